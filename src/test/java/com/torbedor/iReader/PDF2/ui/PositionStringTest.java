/*
 * Checks that PDFUtils.getIntsFromString turns a start and an end position into every page between
 * them. It then saves a highlight with those pages through PDFDBAdapter and expects it back once
 * per page when grouped, and once in the plain list. The second test initialises the adapter on
 * the Robolectric application before any insert or query.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.model.PDFConcurrentArrayList;

/**
 * The position strings marks and search hits rest on: "a-b-P-C" (page at field 2) and "P_C_0"
 * (page at field 0) give the pages a mark or hit spans, and the pages are stored as "3,4".
 */
public class PositionStringTest extends ReaderTestBase {

	@Test
	public void pagesComeFromTheirFieldAsAnInclusiveRange() {
		// Field 2 of "0-0-2-57" is 2 and of "0-0-4-1" is 4, so the result lists 2, 3 and 4; the
		// other fields play no part.
		assertArrayEquals(new int[] { 2, 3, 4 }, PDFUtils.getIntsFromString("0-0-2-57", "0-0-4-1", "-", 2));
		assertArrayEquals(new int[] { 10, 11 }, PDFUtils.getIntsFromString("0-0-10-7", "0-0-11-0", "-", 2));
		// With "_" and field 0, both ends give 3, so a one-page span is a one-element array.
		assertArrayEquals(new int[] { 3 }, PDFUtils.getIntsFromString("3_14_0", "3_18_0", "_", 0));
		// Unreadable, missing or reversed ends drop the mark or hit.
		assertNull(PDFUtils.getIntsFromString("0-0-4-0", "0-0-2-0", "-", 2));
		assertNull(PDFUtils.getIntsFromString(null, "0-0-2-0", "-", 2));
		// "0-0" has no field 2 once split, which also gives null.
		assertNull(PDFUtils.getIntsFromString("0-0", "0-0-2-0", "-", 2));
		assertNull(PDFUtils.getIntsFromString("0-0-x-0", "0-0-2-0", "-", 2));
	}

	@Test
	public void aMarkOverTwoPagesIsStoredAndReadBackOnBoth() {
		PDFDBAdapter db = PDFDBAdapter.getInstance();
		db.init(RuntimeEnvironment.getApplication());
		// The book id is the hash of the path, the same key savedStatus uses for the status row.
		int bookId = "/sdcard/a book.pdf".hashCode();
		assertTrue("such ids can be negative", bookId < 0);
		JNIMarkItem mark = new JNIMarkItem();
		mark.mBookid = bookId;
		mark.mMarkID = 77;
		mark.mStartPos = "0-0-3-120";
		mark.mEndPos = "0-0-4-8";
		// The pages come from the mark's own ends, field 2 of each, giving 3 and 4.
		mark.mPositions = PDFUtils.getIntsFromString(mark.mStartPos, mark.mEndPos, "-", 2);
		db.insertPDFHighLight(mark);

		// Grouping puts the mark under each page it spans. Each copy has mPostion set to that page
		// but keeps the full page list and the end position.
		HashMap<Integer, PDFConcurrentArrayList<JNIMarkItem>> byPage = db.queryPDFHighLightGroupByPage(bookId);
		assertEquals(2, byPage.size());
		for (int page = 3; page <= 4; page++) {
			JNIMarkItem m = byPage.get(page).get(0);
			assertEquals(77, m.mMarkID);
			assertEquals(page, m.mPostion);
			assertArrayEquals(new int[] { 3, 4 }, m.mPositions);
			assertEquals("0-0-4-8", m.mEndPos);
		}
		// The ungrouped list holds the single stored row.
		ArrayList<JNIMarkItem> all = db.queryPDFHighLights(bookId);
		assertEquals(1, all.size());
		assertArrayEquals(new int[] { 3, 4 }, all.get(0).mPositions);
	}
}

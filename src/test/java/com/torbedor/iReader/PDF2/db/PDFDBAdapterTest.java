/*
 * Checks how PDFDBAdapter stores a book's reading status, crop and bookmarks by reading the raw
 * columns and by loading the values back through new PDFBook objects. The raw columns show that
 * booleans are stored inverted. The values read back must equal what was written. Before each
 * test, the shared adapter instance is set up again with the Robolectric application.
 */
package com.torbedor.iReader.PDF2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.graphics.RectF;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFBookMark;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.bean.PDFStatus;

/** The status, crop and bookmark records of db_local_bookmarks, as the reader writes and reads them. */
public class PDFDBAdapterTest extends ReaderTestBase {

	private PDFDBAdapter mDB;

	@Before
	public void openDB() {
		// The adapter is a singleton, so init runs again before every test against the application
		// of the current Robolectric run.
		mDB = PDFDBAdapter.getInstance();
		mDB.init(RuntimeEnvironment.getApplication());
	}

	/** One column of the rows of a table, as stored. */
	private static String stored(String table, String column, int bookid) {
		StringBuilder s = new StringBuilder();
		// The book id goes into the where clause in quotes, and the matching rows are joined with
		// commas, so a table holding two rows for one book would show up as two comma-separated
		// values.
		for (String[] row : readDatabaseRows("select " + column + " from " + table + " where bookid='" + bookid + "'"))
			s.append(s.length() > 0 ? "," : "").append(row[0]);
		return s.toString();
	}

	@Test
	public void statusRowKeepsTheReadingStateWithInvertedBooleans() {
		PDFBook book = new PDFBook("/sdcard/a.pdf");
		// The id is parsed to the int that the rows are keyed by; further down, other books' rows
		// are reached with their path's hashCode as the same kind of key.
		int id = Integer.parseInt(book.getBookId());
		// A new book gets a default row: portrait page view, stored as 0 = true.
		PDFStatus status = book.getStatus();
		assertEquals("0", stored("status", "isportrait", id));
		assertEquals("0", stored("status", "isformat", id));

		status.mIsPortrait = false;
		status.mIsFormat = false;
		status.mPosition = 7;
		status.mScale = 1.5f;
		status.mReadPosition = "7,10,20";
		status.mFormatFlip = 2;
		// updatePDFStatus returns the number of rows it changed: 1 for this book, which already
		// has a row, and 0 for the book without one, as checked below.
		assertEquals(1, mDB.updatePDFStatus(status));
		// The column now reads "1" after mIsPortrait was set to false, which confirms the inverted
		// encoding in the other direction.
		assertEquals("1", stored("status", "isportrait", id));

		// A new PDFBook loads its row again, so the values checked below come from the database
		// and not from the status object just written.
		PDFStatus back = new PDFBook("/sdcard/a.pdf").getStatus();
		assertFalse(back.mIsPortrait);
		assertFalse(back.mIsFormat);
		assertEquals(7, back.mPosition);
		assertEquals(1.5f, back.mScale, 0);
		assertEquals("7,10,20", back.mReadPosition);
		assertEquals(2, back.mFormatFlip);
		// Another book's row is untouched, and a book without a row isn't given one by an update.
		assertTrue(new PDFBook("/sdcard/b.pdf").getStatus().mIsPortrait);
		PDFStatus none = new PDFStatus();
		none.mBookID = "/sdcard/c.pdf".hashCode();
		assertEquals(0, mDB.updatePDFStatus(none));

		// Deleting a book's status removes that book's row and no other.
		assertTrue(mDB.deletePDFStatus(id));
		assertNull(mDB.queryPDFStatus(id));
		assertNotNull(mDB.queryPDFStatus("/sdcard/b.pdf".hashCode()));
	}

	@Test
	public void bookmarkIsUpdatedInPlaceByItsFileAndPage() {
		PDFBookMark mark = new PDFBookMark();
		mark.mPath = "/sdcard/a.pdf";
		mark.mPosition = 3;
		mark.mTime = 1000;
		mDB.insertPDFBookMark(mark);
		mark.mTime = 2000;
		mark.mReadPosition = "3,5,0";
		assertEquals(1, mDB.updatePDFBookMark(mark));
		// The bookmark row is matched by file and page, so the update changes the inserted row in
		// place, and the query returns it with the new time and read position.
		PDFBookMark back = mDB.queryPDFBookMark("/sdcard/a.pdf").get(0);
		assertEquals(2000, back.mTime);
		assertEquals("3,5,0", back.mReadPosition);
	}

	@Test
	public void savedCropComesBackWithTheStatusAndIsReplacedNotAdded() {
		PDFBook book = new PDFBook("/sdcard/a.pdf");
		int id = Integer.parseInt(book.getBookId());
		book.getStatus();
		new PDFBook("/sdcard/b.pdf").getStatus();
		PDFCrop crop = new PDFCrop();
		crop.mRect = new RectF(0.1f, 0.05f, 0.2f, 0.15f);
		crop.mIsCroped = true;
		crop.mIsODDEven = false;
		book.updateCrpo(crop);
		// oddeven is stored inverted like the status flags: mIsODDEven false is stored as "1".
		assertEquals("1", stored("crop", "oddeven", id));

		PDFCrop back = new PDFBook("/sdcard/a.pdf").getStatus().mCrop;
		assertEquals(new RectF(0.1f, 0.05f, 0.2f, 0.15f), back.mRect);
		assertTrue(back.mIsCroped);
		assertFalse(back.mIsODDEven);
		// b.pdf got its default row before a.pdf's crop was saved, so these checks show the crop
		// is kept under its own book id only.
		assertTrue("no crop for the other book", new PDFBook("/sdcard/b.pdf").getStatus().mCrop.isNull());
		assertFalse("nor is it cropped", new PDFBook("/sdcard/b.pdf").getStatus().mCrop.mIsCroped);

		// Restore: the crop is reset and saved again, in place of the old row.
		crop.reset();
		crop.mIsCroped = false;
		book.updateCrpo(crop);
		// stored would list every crop row for this book separated by commas, so a single "0.0"
		// shows the reset crop replaced the old row instead of adding a second one.
		assertEquals("0.0", stored("crop", "left", id));
		back = new PDFBook("/sdcard/a.pdf").getStatus().mCrop;
		assertTrue(back.isNull());
		assertFalse(back.mIsCroped);
	}
}

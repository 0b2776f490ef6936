/*
 * Drives the reader's notes and search UI through views found by fixed window ids, then checks
 * both the screen and the stored data. Notes come from highlight(), which long-presses the page
 * and clicks a tool. They are read back through PDFDBAdapter, keyed by the hash of the book's
 * absolute path. The catalog tests open the catalog on a tab named by its label and act on the
 * note list, found by its adapter type. The search tests type a word into the search window, then
 * check the listed hits, the page a hit jumps to, that page's boxes in mSearchResouts and the
 * toolbar that steps between pages with hits.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.app.PATH;
import com.vellelor.iReaderFreePDF.R;

/** The notes list of the catalog and search. */
public class NotesSearchTest extends ReaderTestBase {

	/**
	 * Looks a view up by id in the activity; it returns null when that window is not attached,
	 * which the tests use to check that a window has closed.
	 */
	private View window(int id) {
		return mActivity.findViewById(id);
	}

	/** The first view under root whose text is that text. */
	private static View withText(View root, String text) {
		// findViewsWithText matches any text that contains the word, ignoring case, so the loop
		// below keeps only a view whose whole text equals it.
		ArrayList<View> out = new ArrayList<View>();
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : out) {
			// The cast holds because plain text matching only returns TextViews.
			if (((TextView) v).getText().toString().equals(text))
				return v;
		}
		return null;
	}

	private static ListView listOf(View root, Class<?> adapter) {
		// The list is picked by the class of its adapter, not by id; findView is given a predicate
		// that tests each view.
		return (ListView) findView(root, v -> v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter()));
	}

	/** Long-presses a word near the top of the shown page and underlines it in orange. */
	private void highlight() {
		View page = formatView();
		// Both coordinates scale with the width: x is 30% of it and y is 20% of it from the top,
		// so y is 216 px on a 1080 px wide page.
		longPress(page, page.getWidth() * 0.3f, page.getWidth() * 0.2f);
		// The tag is the boxed Integer 1, and findViewWithTag compares with equals, so a String
		// tag "1" would not match.
		window(900000003).findViewWithTag(1).performClick();
		pump(400);
	}

	/** Opens the catalog from the reading menu, on a tab (0 bookmarks, 1 notes, 2 contents). */
	private View openCatalog(String tab) {
		openReadingMenu();
		ArrayList<View> out = new ArrayList<View>();
		// The catalogue button is found by its content description; get(0) throws if the menu has
		// none.
		window(900000000).findViewsWithText(out, "catalogue_button", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		out.get(0).performClick();
		pump(800);
		// The tab is chosen by its exact label; withText returns null for an unknown label, and
		// the click then throws.
		withText(window(900000003).findViewById(R.id.zytabview), tab).performClick();
		pump(400);
		return window(900000003);
	}

	private ListView notes() {
		return listOf(window(900000003), PDFNoteAdapter.class);
	}

	/** Goes to a chapter through the catalog's contents tab. */
	private void gotoChapter(int chapter) {
		ListView list = listOf(openCatalog("Contents"), PDFCataAdapter.class);
		// List positions count from zero, so chapter 3 is item 2; no row view is passed.
		list.performItemClick(null, chapter - 1, 0);
		pump(800);
	}

	private List<JNIMarkItem> savedMarks() throws Exception {
		// Stored highlights are keyed by the String hashCode of the book's absolute path.
		return PDFDBAdapter.getInstance().queryPDFHighLights(book().getAbsolutePath().hashCode());
	}

	private void search(String word) {
		openReadingMenu();
		window(900000000).findViewById(R.id.read_more).performClick();
		pump(400);
		// The search entry is found by its text from the string resource, so the match follows the
		// locale the test runs in.
		withText(window(900000001), mActivity.getString(R.string.pdf2_read_search)).performClick();
		pump(600);
		((EditText) window(800000000).findViewById(R.id.search_edit_id)).setText(word);
		window(800000000).findViewById(R.id.reader_searchbtn).performClick();
		pump(800);
	}

	private ListView hits() {
		return (ListView) window(800000000).findViewById(R.id.reading__search_text_view__result);
	}

	@Test
	public void tappingNoteJumpsToItsPage() throws Exception {
		open(book());
		highlight();
		gotoChapter(3);
		// Chapter 3 opens at selection 2, the third page, so the note on page 1 is out of view.
		assertEquals(2, formatView().getSelection());
		openCatalog("Notes");
		ListView notes = notes();
		assertEquals(1, notes.getAdapter().getCount());
		// The only note is at position 0 and was made on the first page, so the jump must bring
		// the selection back to 0.
		notes.performItemClick(notes.getChildAt(0), 0, 0);
		pump(800);
		assertNull("the catalog closes", window(900000003));
		assertEquals(0, formatView().getSelection());
	}

	@Test
	public void editingNoteSavesItsRemarkAndDeletingRemovesIt() throws Exception {
		open(book());
		highlight();
		openCatalog("Notes");
		ListView notes = notes();
		// Calls the long-click listener directly for the first row; item 3 of the dialog that
		// follows opens the remark editor written to next.
		notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
		pickDialogMenuItem(3);
		writeNoteInEditor("my remark");
		// The remark must reach both the stored mark and the list row.
		assertEquals("my remark", savedMarks().get(0).mRemark);
		assertNotNull(withText(notes, "my remark"));

		notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
		// Item 1 deletes this note, the only one, so storage empties and the list is hidden.
		pickDialogMenuItem(1);
		assertTrue(savedMarks().isEmpty());
		assertEquals(View.GONE, notes.getVisibility());
	}

	@Test
	public void deletingAllNotesWaitsForConfirmation() throws Exception {
		open(book());
		highlight();
		gotoChapter(2);
		highlight();
		openCatalog("Notes");
		ListView notes = notes();
		assertEquals(2, notes.getAdapter().getCount());
		notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
		// Item 2 asks to delete all notes, and the negative button must leave both stored.
		pickDialogMenuItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pump(400);
		assertEquals("cancel keeps the notes", 2, savedMarks().size());

		notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
		pickDialogMenuItem(2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The second time the dialog is checked for its delete-all message before it is confirmed.
		assertEquals(mActivity.getString(R.string.pdf2_tanks_tip_all_delete_note), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pump(400);
		assertTrue(savedMarks().isEmpty());
		// Once every note is gone, the empty-list text sits in the list's parent, beside the list.
		assertEquals(mActivity.getString(R.string.pdf2_tip_book_no_bz),
				((TextView) ((View) notes.getParent()).findViewById(R.id.list_null_show_content_id)).getText().toString());
	}

	@Test
	public void exportingNotesWritesTextFile() throws Exception {
		open(book());
		highlight();
		openCatalog("Notes");
		String summary = savedMarks().get(0).mSummary;
		window(900000003).findViewById(R.id.exportNotes).performClick();
		pump(400);
		pickDialogMenuItem(5);
		// The name is the book's file name with ".pdf" removed, then "-", then the localized notes
		// label: book.pdf gives "book-" plus that label.
		String name = book().getName().replace(".pdf", "") + "-" + mActivity.getString(R.string.pdf2_read_bz);
		// The folder from PATH.getNoteBook() is joined with no separator, so it must end with one.
		File file = new File(PATH.getNoteBook() + name + ".txt");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Each note is written as the label, its summary and CRLF, then the note label and CRLF; a
		// note with no remark leaves that line empty.
		assertTrue(text, text.contains("原文：" + summary + "\r\n笔记：\r\n"));
		// The success message is formatted with the path under "iReader/NoteBook/" and no ".txt".
		assertEquals(String.format(mActivity.getString(R.string.pdf2_cloud_my_notebook_Export_SUC), "iReader/NoteBook/" + name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void sendingNotesToAnotherAppOpensChooser() throws Exception {
		// Registers an activity that takes ACTION_SEND of text/plain in the default category, so
		// the send intent has a target to name.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
		open(book());
		highlight();
		openCatalog("Notes");
		window(900000003).findViewById(R.id.exportNotes).performClick();
		pump(400);
		// Item 6 sends the notes; the chooser wraps a send intent bound to that package, with the
		// notes as its text.
		pickDialogMenuItem(6);
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.mail", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("原文：" + savedMarks().get(0).mSummary));
	}

	@Test
	public void exportingWithoutNotesOnlyToasts() throws Exception {
		open(book());
		openCatalog("Notes");
		window(900000003).findViewById(R.id.exportNotes).performClick();
		pump(400);
		// With no notes, export only shows a toast; a dialog that is left over but not showing
		// still passes.
		assertEquals(mActivity.getString(R.string.pdf2_export_note_null), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchListsWordOnPage2AndJumpsThere() throws Exception {
		open(book());
		search("zebra");
		// The end-of-search toast must already be shown when the list is checked.
		assertEquals(mActivity.getString(R.string.pdf2_search_end), ShadowToast.getTextOfLatestToast());
		ListView hits = hits();
		assertEquals("the hit is listed, not \"not found\"", View.VISIBLE, hits.getVisibility());
		// Footer rows are left out, so exactly one row means one hit for the word in the book.
		assertEquals(1, hits.getAdapter().getCount() - hits.getFooterViewsCount());
		Spanned row = (Spanned) ((TextView) hits.getChildAt(0).findViewById(R.id.search_content_id)).getText();
		// The keyword is marked by a ForegroundColorSpan, and the first span must cover exactly
		// "zebra".
		ForegroundColorSpan[] marked = row.getSpans(0, row.length(), ForegroundColorSpan.class);
		assertEquals("the keyword is marked", "zebra",
				row.subSequence(row.getSpanStart(marked[0]), row.getSpanEnd(marked[0])).toString());
		hits.performItemClick(hits.getChildAt(0), 0, 0);
		pump(800);
		assertNull("the search window closes", window(800000000));
		// Selection 1 is page 2, and that page holds one hit box.
		assertEquals(1, formatView().getSelection());
		assertEquals("page 2 boxes the hit", 1, formatView().getPage(1).mSearchResouts.size());
		assertNotNull("the search toolbar shows", window(900000002));
	}

	@Test
	public void aHitBelowTheZoomedViewIsScrolledIntoIt() throws Exception {
		// Builds three Letter pages; only page 2 has its text near the bottom, at y 100 pt, while
		// pages 1 and 3 have theirs at y 700.
		PDDocument doc = new PDDocument();
		for (int p = 1; p <= 3; p++) {
			PDPage pdfPage = new PDPage(PDRectangle.LETTER);
			doc.addPage(pdfPage);
			PDPageContentStream s = new PDPageContentStream(doc, pdfPage);
			s.beginText();
			s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
			s.newLineAtOffset(72, p == 2 ? 100 : 700);
			s.showText(p == 2 ? "A footnote near the bottom" : "Page " + p);
			s.endText();
			s.close();
		}
		open(saveToTempFile("footnote", doc));
		// A double tap zooms the page before searching, so that page 2's line starts out of view.
		doubleTap(160, 200);
		search("footnote");
		hits().performItemClick(hits().getChildAt(0), 0, 0);
		drawFrames(800);
		PDFFormatPage page = (PDFFormatPage) formatView().getPage(1);
		float rate = page.getMarkConvertRate();
		JNIMarkItem hit = page.mSearchResouts.get(0);
		// Converts the first rect's engine y values to view y through the page's mark rate, giving
		// the box's top and bottom on screen.
		float top = page.convertJniY2Y(rate, hit.mRects[0].top), bottom = page.convertJniY2Y(rate, hit.mRects[0].bottom);
		int[] bar = new int[2];
		window(900000002).findViewWithTag("search").getLocationInWindow(bar);
		// The box must lie between the top of the view and the toolbar's search button, both in
		// window coordinates.
		assertTrue("the box at " + top + "-" + bottom + " shows above the toolbar", top >= 0 && bottom <= bar[1]);
	}

	@Test
	public void emptyKeywordOnlyToastsAndNoHitSaysSo() throws Exception {
		open(book());
		// Two spaces count as an empty keyword, so only a toast appears.
		search("  ");
		assertEquals(mActivity.getString(R.string.pdf2_search_keywords_no_null), ShadowToast.getTextOfLatestToast());
		((EditText) window(800000000).findViewById(R.id.search_edit_id)).setText("giraffe");
		window(800000000).findViewById(R.id.reader_searchbtn).performClick();
		pump(800);
		// A miss sets the list to INVISIBLE and shows the keyword, in quotes, in the not-found
		// text.
		assertEquals(View.INVISIBLE, hits().getVisibility());
		TextView said = (TextView) window(800000000).findViewById(R.id.search_keycode_start);
		assertEquals(View.VISIBLE, said.getVisibility());
		assertEquals(String.format(mActivity.getString(R.string.pdf2_search_keywords_null), "\"giraffe\""), said.getText().toString());
	}

	@Test
	public void toolbarStepsPageByPageThroughHits() throws Exception {
		open(book());
		search("Chapter");
		ListView hits = hits();
		hits.performItemClick(hits.getChildAt(0), 0, 0);
		pump(800);
		assertEquals(0, formatView().getSelection());
		// the toolbar takes no tap within 500 ms of the last
		View bar = window(900000002);
		// The first hit is on page 0, so pre has no earlier page and only toasts.
		bar.findViewWithTag("pre").performClick();
		pump(800);
		assertEquals(mActivity.getString(R.string.pdf2_search_reach_first), ShadowToast.getTextOfLatestToast());
		// "Chapter" is found on pages 0 to 3, and each next moves one page.
		for (int p = 1; p < 4; p++) {
			bar.findViewWithTag("next").performClick();
			pump(800);
			assertEquals(p, formatView().getSelection());
		}
		// Past page 3, next only toasts.
		bar.findViewWithTag("next").performClick();
		pump(800);
		assertEquals(mActivity.getString(R.string.pdf2_search_reach_last), ShadowToast.getTextOfLatestToast());
		bar.findViewWithTag("pre").performClick();
		pump(800);
		assertEquals(2, formatView().getSelection());
		assertEquals(1, formatView().getPage(2).mSearchResouts.size());
		// The search button reopens the search window with the old keyword and list, and clears
		// the page's boxes.
		bar.findViewWithTag("search").performClick();
		pump(800);
		assertNull("boxes go with the toolbar", formatView().getPage(2).mSearchResouts);
		assertEquals("Chapter", ((EditText) window(800000000).findViewById(R.id.search_edit_id)).getText().toString());
		assertEquals("the old hits are listed again", 4, hits().getAdapter().getCount() - hits().getFooterViewsCount());
	}

	@Test
	public void steppingSkipsTheOtherHitsOfAPageAndBoxesThemAll() throws Exception {
		open(book());
		search("Line");
		// 80 hits come from four pages of 20 matching lines each.
		assertEquals("20 lines a page", 80, hits().getAdapter().getCount() - hits().getFooterViewsCount());
		// Position 45 falls on the third page, since the pages hold positions 0-19, 20-39 and
		// 40-59, so the selection is 2.
		hits().performItemClick(null, 45, 0);
		pump(800);
		assertEquals(2, formatView().getSelection());
		// Every hit on the page is boxed, not just the one that was tapped.
		assertEquals(20, formatView().getPage(2).mSearchResouts.size());
		View bar = window(900000002);
		// pre skips this page's earlier hits, positions 40 to 44, and moves to page 1, where all
		// 20 hits are boxed.
		bar.findViewWithTag("pre").performClick();
		pump(800);
		assertEquals(1, formatView().getSelection());
		assertEquals(20, formatView().getPage(1).mSearchResouts.size());
		bar.findViewWithTag("next").performClick();
		pump(800);
		assertEquals(2, formatView().getSelection());
	}
}

/*
 * Drives text selection on the first page of the test book through real touch events. Helpers turn
 * PDF points into view pixels, long-press or drag to select, and click buttons of the highlight
 * window found by tag. Results are read back from the highlight table, the clipboard, toasts and
 * started intents. Every test opens the book first, because the helpers read page 0 of the page
 * view.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.vellelor.iReaderFreePDF.R;

/** Selecting text, underlines in colour, notes, copy, share, look-up and deleting. */
public class SelectionTest extends ReaderTestBase {

	/**
	 * Ids by which the highlight window and the note bubble are looked up in the activity's
	 * window.
	 */
	private static final int HIGHLIGHT_WINDOW = 900000003, NOTE_BUBBLE = 900000002;

	private PDFPage page0() {
		return formatView().getPage(0);
	}

	/** View x of a text x in PDF points of page 1 (the words "Line" start at 72 pt). */
	private float x(float pt) {
		// Scales points by the page's mark rate and shifts them by its left edge; with a rate of
		// 0.5 and a left edge of 10, x(80) is 50.
		return page0().mDstRectF.left + pt * page0().getMarkConvertRate();
	}

	/** View y of the middle of line i of page 1 (its baseline is 116 + 24 i pt from the top). */
	private float line(int i) {
		// 112 lies 4 pt above the baseline, inside the 12 pt glyphs; line(2) is top + 160 × rate.
		return page0().mDstRectF.top + (112 + 24 * i) * page0().getMarkConvertRate();
	}

	private void touch(int action, long down, float x, float y) {
		// The down time is kept and the event time is the current clock, so the view sees one
		// gesture that lengthens with each pump.
		mActivity.dispatchTouchEvent(motionEventOn(formatView(), down, SystemClock.uptimeMillis(), action, x, y));
	}

	/** From a press held at (x0, y0), or from a handle when hold is 0, moving the finger to (x1, y1). */
	private boolean drag(float x0, float y0, float x1, float y1, int hold) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x0, y0);
		// A hold of 800 ms lets a long press start the selection; with 0 the looper only idles
		// once, so the finger moves at once, as when grabbing a handle.
		pump(hold);
		for (int k = 1; k <= 5; k++) {
			// Five steps, each a fifth of the way and 50 ms apart; from x 100 to 200, step k = 3
			// lands at 160.
			touch(MotionEvent.ACTION_MOVE, down, x0 + (x1 - x0) * k / 5, y0 + (y1 - y0) * k / 5);
			pump(50);
		}
		// Read while the finger is still down, since the test asks whether the magnifier shows
		// during the drag.
		boolean magnifier = formatView().mIsNeedDrawMagin;
		touch(MotionEvent.ACTION_UP, down, x1, y1);
		pump(400);
		return magnifier;
	}

	/** Selects the word "Line" of line i and picks a colour in the highlight window. */
	private void underline(int i, int colourCode) {
		longPress(formatView(), x(80), line(i));
		// x(80) falls inside the word "Line", which starts at 72 pt.
		clickHighlightButton(colourCode);
	}

	/** Clicks the button of the highlight window that reports this code (or the look-up tag). */
	private void clickHighlightButton(int code) {
		// Clicks the last view with that tag in tree order, then waits 600 ms for the result to
		// show.
		lastWithTag(mActivity.findViewById(HIGHLIGHT_WINDOW), code).performClick();
		pump(600);
	}

	/** The last view with a tag: the look-up tags 3 and 4 come after the colour codes 3 and 4. */
	private static View lastWithTag(View v, Object tag) {
		// A view matches when the Integer code equals its tag. Children are searched after the
		// view itself and each later match replaces an earlier one, so the last match in tree
		// order wins.
		View found = tag.equals(v.getTag()) ? v : null;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = lastWithTag(g.getChildAt(i), tag);
				if (f != null) {
					found = f;
				}
			}
		}
		return found;
	}

	/** Rows of the highlight table: summary, remark, colour. */
	private static List<String[]> rows() {
		// Reads rows straight from the reader's database, so the assertions see only what was
		// stored.
		return readDatabaseRows("select summary, remark, color from highlight");
	}

	/** Tap on the end of a saved underline of page 1, where its note badge hangs. */
	private void tapBadge() {
		// Uses the first mark of page 0, so a saved underline must already exist there.
		JNIMarkItem mark = page0().getMarks().get(0);
		float rate = page0().getMarkConvertRate();
		// 12 dp converted to pixels by the display density; it is added to the end point's x to
		// land on the badge.
		float halfBadge = 12 * mActivity.getResources().getDisplayMetrics().density;
		// The y is the bottom of the mark's last rectangle, converted like the x from page units
		// to view pixels.
		tap(formatView(), page0().convertJniX2X(rate, mark.mTwoPointF.mPoint2.x) + halfBadge,
				page0().convertJniY2Y(rate, mark.mRects[mark.mRects.length - 1].bottom));
		pump(600);
	}

	@Test
	public void dragAndHandleSelectLinesAndTheNextTapSavesThem() throws Exception {
		open(book());
		assertTrue("magnifier while dragging", drag(x(80), line(2), x(200), line(3), 800));
		assertNull("no window after a drag", mActivity.findViewById(HIGHLIGHT_WINDOW));

		// The end handle drags the selection on to line 5.
		JNIMarkItem sel = formatView().getCurrentMark();
		float rate = page0().getMarkConvertRate();
		// The end handle sits at the selection's end point and at the bottom of its last
		// rectangle.
		float hx = page0().convertJniX2X(rate, sel.mTwoPointF.mPoint2.x);
		float hy = page0().convertJniY2Y(rate, sel.mRects[sel.mRects.length - 1].bottom);
		drag(hx, hy, hx, line(5), 100);
		// Extending a selection stores nothing yet.
		assertEquals(0, rows().size());

		tap(formatView(), x(500), line(15));
		pump(600);
		List<String[]> rows = rows();
		assertEquals(1, rows.size());
		assertTrue(rows.get(0)[0], rows.get(0)[0].startsWith("Line 2 of page 1"));
		assertTrue(rows.get(0)[0], rows.get(0)[0].contains("Line 5 of page 1"));
		assertFalse(rows.get(0)[0], rows.get(0)[0].contains("Line 6"));
	}

	@Test
	public void longPressWhereThereIsNoTextSaysSo() throws Exception {
		// A Letter page with no content stream, so the long press finds no text.
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage(PDRectangle.LETTER));
		open(saveToTempFile("blank", doc));
		longPress(formatView(), 160, 200);
		assertEquals(mActivity.getString(R.string.tips_cant_select_notext), ShadowToast.getTextOfLatestToast());
		assertNull(mActivity.findViewById(HIGHLIGHT_WINDOW));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void colourButtonSavesAndDrawsTheUnderline() throws Exception {
		open(book());
		// Colour code 2 stores the summary "Line" and the colour.
		underline(1, 2);
		pump(600);
		List<String[]> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("Line", rows.get(0)[0]);
		// The colour column holds the colour as a signed decimal int; 0xff56bb36 is negative
		// because its top bit is set, and String.valueOf gives the same text.
		assertEquals(String.valueOf(0xff56bb36), rows.get(0)[2]);

		// The pixel count needs the native graphics mode set on this test, under which views draw
		// real pixels into the bitmap.
		Bitmap shot = drawToBitmap(mActivity.getWindow().getDecorView());
		int green = 0;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				if (shot.getPixel(x, y) == 0xff56bb36) {
					green++;
				}
			}
		}
		// More than 20 pixels of exactly that colour anywhere in the window count as the drawn
		// underline.
		assertTrue("green underline drawn: " + green, green > 20);
	}

	@Test
	public void noteIsSavedAndItsBadgeShowsIt() throws Exception {
		open(book());
		longPress(formatView(), x(80), line(1));
		// Code 6 opens the note editor for the selected word.
		clickHighlightButton(6);
		writeNoteInEditor("remember this");
		assertEquals("remember this", rows().get(0)[1]);

		// Next time the book opens, the badge opens the bubble; its text opens the note again.
		reopenBookInNewProcess();
		tapBadge();
		View bubble = mActivity.findViewById(NOTE_BUBBLE);
		assertNotNull("note bubble", bubble);
		// Clicking the bubble's tagging view opens the editor again, holding the stored note.
		findViewOfType(bubble, TaggingView.class).performClick();
		pump(400);
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("remember this", findViewOfType(editor.getWindow().getDecorView(), EditText.class).getText().toString());
	}

	@Test
	public void copyPutsTheSelectionOnTheClipboard() throws Exception {
		open(book());
		longPress(formatView(), x(80), line(0));
		// Code 7 copies the word and stores no row.
		clickHighlightButton(7);
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Line", clipboard.getText().toString());
		assertEquals(mActivity.getString(R.string.pdf2_content_copy), ShadowToast.getTextOfLatestToast());
		assertEquals("copying saves nothing", 0, rows().size());
	}

	@Test
	public void shareSendsTheTextAndItsNote() throws Exception {
		open(book());
		longPress(formatView(), x(80), line(0));
		clickHighlightButton(6);
		writeNoteInEditor("a note");
		// A tap on the saved underline opens the highlight window for it again.
		tap(formatView(), x(80), line(0));
		pump(600);
		// Code 9 shares: the chooser wraps an ACTION_SEND whose text holds both the word and its
		// note.
		clickHighlightButton(9);
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Line") && text.contains("a note"));
	}

	@Test
	public void lookUpOpensTheDictionaryPageAndInstallGoesToThePluginStore() throws Exception {
		open(book());
		longPress(formatView(), x(80), line(0));
		// Tag 3 here is the look-up button, which lastWithTag picks over colour code 3; it opens
		// ActivityDictOnline with the word at the end of its url.
		clickHighlightButton(3);
		Intent lookUp = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityDictOnline.class.getName(), lookUp.getComponent().getClassName());
		assertTrue(lookUp.getStringExtra("url"), lookUp.getStringExtra("url").endsWith("word=Line"));

		longPress(formatView(), x(80), line(0));
		// Tag 10 asks to install; confirming leads to a toast naming the dictionary file.
		clickHighlightButton(10);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump(300);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("dict.utf8.xdb"));
	}

	@Test
	public void deleteRemovesTheUnderline() throws Exception {
		open(book());
		underline(1, 1);
		assertEquals(1, rows().size());
		// Tapping the underline selects the saved mark; code 0 then deletes its row and removes it
		// from the page.
		tap(formatView(), x(80), line(1));
		pump(600);
		clickHighlightButton(0);
		assertEquals(0, rows().size());
		assertTrue(page0().getMarks().isEmpty());
	}

	/** Pages laid out again (after a jump) hold copies of the marks; editing one must reach its row. */
	@Test
	public void underlineEditedAfterItsPageIsLaidOutAgainIsSaved() throws Exception {
		open(book());
		underline(1, 1);
		// Jumping to page 3 and back lays page 1 out again with copies of its marks, so code 4
		// edits a copy and the row must still change colour.
		formatView().setSelection(2);
		pump(600);
		formatView().setSelection(0);
		pump(1000);
		tap(formatView(), x(80), line(1));
		pump(600);
		clickHighlightButton(4);
		assertEquals(String.valueOf(0xffa45fdf), rows().get(0)[2]);
	}
}

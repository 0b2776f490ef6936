/*
 * Tests page movement in the reader: swipes, edge taps, pinches, keys and menu buttons are
 * dispatched as real events. The window is then drawn for a while so scroll and zoom animations
 * finish before positions are read. shownPage finds the page under the view's centre, and saved
 * settings are checked through savedStatus after leaveReader. The four-page test book gives
 * positions 0 to 3 and progress steps of 100.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.vellelor.iReaderFreePDF.R;

/** Turning pages, page-turn mode, zoom, the reading menu and its progress bar. */
public class TurnPagesTest extends ReaderTestBase {

	/**
	 * Id by which the reading menu's window is found; it is present only while the menu shows.
	 */
	private static final int MENU = 900000000;

	/** The page under the centre of the reader's view. */
	private int shownPage() {
		PDFView v = shownPageView();
		for (PDFPage p : v.mPages) {
			// Only the page whose laid-out rectangle holds the view's centre counts; between
			// pages, or with none laid out, the result is -1.
			if (p.mDstRectF.contains(v.getWidth() / 2f, v.getHeight() / 2f)) {
				return p.getPosition();
			}
		}
		return -1;
	}

	/** A finger drawn across the page in 100 ms, then lifted: a fling. */
	private void swipe(float x1, float y1, float x2, float y2) {
		View v = formatView();
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t, MotionEvent.ACTION_DOWN, x1, y1));
		// Ten moves 10 ms apart, then the lift at 100 ms; covering the whole distance in that
		// short time makes the gesture a fling rather than a slow drag.
		for (int i = 1; i <= 10; i++) {
			mActivity.dispatchTouchEvent(motionEventOn(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
		}
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t + 100, MotionEvent.ACTION_UP, x2, y2));
		// The scroll animates only while the window is drawn, so frames are drawn for 800 ms.
		drawFrames(800);
	}

	/** Two fingers on a horizontal line through (cx, cy), spread from ±from to ±to px, then lifted. */
	private void pinch(float cx, float cy, float from, float to) {
		int[] xy = new int[2];
		// Multi-pointer coordinates are given in window terms, so the view's window location is
		// added to each one.
		formatView().getLocationInWindow(xy);
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].pressure = coords[i].size = 1;
		}
		long t = SystemClock.uptimeMillis();
		// Pointer index 1 shifted into the action's index bits marks the second finger in
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger goes down alone at the left point; the second joins in step 0.
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + cx - from, xy[1] + cy, 0));
		for (int i = 0; i <= 10; i++) {
			// The half-spread changes linearly from from to to over 10 steps, 20 ms apart; 40 to
			// 64 spreads the fingers by 64/40 = 1.6, the scale the zoom test expects.
			float d = from + (to - from) * i / 10;
			coords[0].x = xy[0] + cx - d;
			coords[1].x = xy[0] + cx + d;
			coords[0].y = coords[1].y = xy[1] + cy;
			// Step 0 is the second finger's down at the starting spread; the later steps move both
			// fingers.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
			mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// The second finger lifts first, then the first finger lifts at its last x.
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_POINTER_UP | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, coords[0].x, coords[0].y, 0));
		drawFrames(600);
	}

	private void tapPage(float x, float y) {
		tap(formatView(), x, y);
		drawFrames(600);
	}

	private void key(int code) {
		pressKey(code);
		drawFrames(400);
	}

	private void clickInMenu(int id) {
		mActivity.findViewById(id).performClick();
		drawFrames(600);
	}

	/** Reading menu → "reading settings" → a page-turn mode row. */
	private void chooseMode(int row) {
		openReadingMenu();
		ArrayList<View> found = new ArrayList<View>();
		// Finds the menu row by its "reading settings" text in the current language and clicks its
		// parent, which takes the click.
		mActivity.findViewById(MENU).findViewsWithText(found, mActivity.getString(R.string.pdf2_dialog_menu_read_setting),
				View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		drawFrames(600);
		clickInMenu(row);
		// Back closes the settings window once the mode is picked.
		key(KeyEvent.KEYCODE_BACK);
	}

	private SeekBar progressBar() {
		return (SeekBar) mActivity.findViewById(R.id.pdf2_ID__plugin_ctrl_skbProgress);
	}

	/** Drags the progress bar's thumb to a place on the bar (0 = start, 1 = end) and lets go. */
	private void dragProgress(float to) {
		SeekBar bar = progressBar();
		// The thumb's current x in the bar's own coordinates: the left padding plus the thumb's
		// centre, less its offset.
		float from = bar.getPaddingLeft() + bar.getThumb().getBounds().centerX() - bar.getThumbOffset();
		// The target x across the track between the paddings; to = 1 is the track's right end.
		float x = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(bar, t, t, MotionEvent.ACTION_DOWN, from, y));
		// One move halfway, then one to the target, then the lift there.
		mActivity.dispatchTouchEvent(motionEventOn(bar, t, t + 50, MotionEvent.ACTION_MOVE, (from + x) / 2, y));
		mActivity.dispatchTouchEvent(motionEventOn(bar, t, t + 100, MotionEvent.ACTION_MOVE, x, y));
		mActivity.dispatchTouchEvent(motionEventOn(bar, t, t + 150, MotionEvent.ACTION_UP, x, y));
		drawFrames(600);
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void leftRightPagesTurnByEdgeTapsAndSwipes() throws Exception {
		open(book());
		tapRightEdgeOfPageView();
		// A tap 10 px from the right edge turns to page 1, a leftward swipe to 2, and a tap at x
		// 10 back to 1.
		assertEquals(1, shownPage());
		swipe(250, 200, 50, 200);
		assertEquals(2, shownPage());
		tapPage(10, 200);
		assertEquals(1, shownPage());
		swipe(50, 200, 250, 200);
		assertEquals(0, shownPage());
		// Back on page 0, the page's left edge rests at the view's left within 1 px.
		assertEquals(0f, formatView().getCurrentRectF().left, 1f);
	}

	@Test
	public void upDownPagesScrollByEdgeTapsAndFlings() throws Exception {
		open(book());
		// Up-down mode stacks the pages, so a turn scrolls by a distance rather than snapping to a
		// page.
		chooseMode(R.id.turn_up_down_ll);
		float top = formatView().getPage(1).mDstRectF.top;
		tapRightEdgeOfPageView();
		// With a view 400 px high, the tap moves page 1 up by 300 px.
		assertEquals("a tap scrolls three quarters of the view", top - formatView().getHeight() * 3 / 4,
				formatView().getPage(1).mDstRectF.top, 1f);
		swipe(160, 400, 160, 100);
		// The upward fling reaches the end, where the last page's bottom stops at the view's
		// bottom and goes no further.
		assertEquals("flung to the end, whose bottom stops at the view's", formatView().getHeight(),
				formatView().getPage(3).mDstRectF.bottom, 1f);
		assertEquals(3, shownPage());
		tapPage(10, 200);
		// A left-edge tap scrolls back three quarters, so the last page's bottom ends 1.75 view
		// heights down.
		assertEquals(formatView().getHeight() + formatView().getHeight() * 3 / 4, formatView().getPage(3).mDstRectF.bottom, 1f);
	}

	@Test
	public void reflowPagesTurnByEdgeTapsAndSwipes() throws Exception {
		open(book());
		switchBetweenPageViewAndReflow();
		PDFReflowView reflow = reflowView();
		assertEquals(View.VISIBLE, reflow.getVisibility());
		// Reflow numbers its own screen pages, so steps are counted from where it starts.
		int first = reflow.getSelection();
		tap(reflow, reflow.getWidth() - 10, 200);
		drawFrames(800);
		assertEquals(first + 1, reflow.getSelection());
		swipe(250, 200, 50, 200);
		assertEquals(first + 2, reflow.getSelection());
		tap(reflow, 10, 200);
		drawFrames(800);
		assertEquals(first + 1, reflow.getSelection());

		// A back swipe taken back before the finger lifts turns nothing.
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(reflow, t, t, MotionEvent.ACTION_DOWN, 50, 200));
		for (int i = 1; i <= 20; i++) {
			// The finger moves right 30 px a step up to x 200 at step 5, then back 10 px a step to
			// x 50 at step 20, ending where it began.
			mActivity.dispatchTouchEvent(motionEventOn(reflow, t, t + 10 * i, MotionEvent.ACTION_MOVE, i <= 5 ? 50 + 30 * i : 250 - 10 * i, 200));
		}
		mActivity.dispatchTouchEvent(motionEventOn(reflow, t, t + 200, MotionEvent.ACTION_UP, 50, 200));
		drawFrames(800);
		assertEquals(first + 1, reflow.getSelection());
		// A left tap still turns back, so the cancelled gesture left the view able to turn.
		tap(reflow, 10, 200);
		drawFrames(800);
		assertEquals(first, reflow.getSelection());
	}

	@Test
	public void volumeKeysTurnPagesOnlyWhenSetAndNoWindowShows() throws Exception {
		open(book());
		// Without the setting the reader does not take the key, so page 0 stays.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("setting off: the key is the system's", 0, shownPage());
		// Turns the volume-key setting on through the config before the next key.
		new ConfigChanger().enableVolumeKey(true);
		// At the first page, volume up only shows the first-page toast.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_first), latestToast());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(2, shownPage());
		openReadingMenu();
		// While the reading menu is open, the key turns no page.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("the menu is open", 2, shownPage());
	}

	@Test
	public void pageTurnModeIsChosenInReadingSettingsAndSaved() throws Exception {
		open(book());
		chooseMode(R.id.turn_up_down_ll);
		// In up-down mode the pages share a left edge and page 1 starts below page 0; leaving the
		// reader saves mFormatFlip 2.
		assertEquals("stacked", formatView().getPage(0).mDstRectF.left, formatView().getPage(1).mDstRectF.left, 0f);
		assertTrue(formatView().getPage(1).mDstRectF.top > formatView().getPage(0).mDstRectF.bottom);
		leaveReader();
		assertEquals(2, savedStatus().mFormatFlip);

		open(book());
		assertTrue("kept on reopening", formatView().getPage(1).mDstRectF.top > formatView().getPage(0).mDstRectF.bottom);
		// Reopening keeps the stacked layout; left-right mode puts the pages side by side and
		// saves mFormatFlip 3.
		chooseMode(R.id.turn_left_right_ll);
		assertEquals("side by side", formatView().getPage(0).mDstRectF.top, formatView().getPage(1).mDstRectF.top, 0f);
		assertTrue(formatView().getPage(1).mDstRectF.left > formatView().getPage(0).mDstRectF.right);
		leaveReader();
		assertEquals(3, savedStatus().mFormatFlip);
	}

	@Test
	public void pinchZoomsThePageAndTheScaleIsSaved() throws Exception {
		open(book());
		float width = formatView().getCurrentRectF().width();
		pinch(160, 200, 40, 64);
		// Spreading the fingers from 40 to 64 px gives a scale of 1.6 within 0.05, and the current
		// page's width grows by the same factor.
		assertEquals(1.6f, formatView().getScale(), 0.05f);
		assertEquals(width * 1.6f, formatView().getCurrentRectF().width(), width * 0.05f);
		float scale = formatView().getScale();
		leaveReader();
		// The scale is saved when the reader is left.
		assertEquals(scale, savedStatus().mScale, 0.001f);
	}

	@Test
	public void zoomStaysWithinItsLimits() throws Exception {
		open(book());
		// Spreading from 30 to 150 px asks for 5 times and settles at 2; the next pinch, 100 to
		// 30, asks for 0.3 and settles at 1.
		pinch(160, 200, 30, 150);
		assertEquals("a pinch past the maximum springs back to it", 2f, formatView().getScale(), 0.001f);
		pinch(160, 200, 100, 30);
		assertEquals("and one below the minimum to that", 1f, formatView().getScale(), 0.001f);
		doubleTap(160, 200);
		assertEquals("a double tap at the minimum zooms by half", 1.5f, formatView().getScale(), 0.001f);
		doubleTap(160, 200);
		assertEquals("and back", 1f, formatView().getScale(), 0.001f);
	}

	@Test
	public void centreTapOrMenuKeyOpensAndClosesTheReadingMenu() throws Exception {
		open(book());
		openReadingMenu();
		assertNotNull(mActivity.findViewById(MENU));
		assertNotNull(mActivity.findViewById(R.id.read_jump_group_id));
		// A tap on the centre closes the menu again without turning a page; the extra 1200 ms lets
		// the menu leave.
		tapPage(formatView().getWidth() / 2f, formatView().getHeight() / 2f);
		drawFrames(1200);
		assertNull(mActivity.findViewById(MENU));
		assertEquals("no page was turned", 0, shownPage());

		// The options-menu call toggles the reading menu too: open, then closed.
		mActivity.openOptionsMenu();
		drawFrames(600);
		assertNotNull(mActivity.findViewById(MENU));
		mActivity.openOptionsMenu();
		drawFrames(1200);
		assertNull(mActivity.findViewById(MENU));
	}

	@Test
	public void progressBarJumpsAndResetGoesBack() throws Exception {
		// Sets PDFUtils' static previousClickTime to -1 before the reader opens, so no click time
		// left by an earlier test carries into this one.
		Field last = PDFUtils.class.getDeclaredField("previousClickTime");
		last.setAccessible(true);
		last.set(null, -1L);
		open(book());
		tapRightEdgeOfPageView();
		tapRightEdgeOfPageView();
		openReadingMenu();
		// Progress is 100 per page, so page index 2 gives 200.
		assertEquals("the thumb stands at page 3 of 4", 200, progressBar().getProgress());
		// Dragging to the bar's end jumps to the last page and shows "4/4" in the jump label.
		dragProgress(1f);
		assertEquals(3, shownPage());
		assertEquals("4/4", ((TextView) mActivity.findViewById(R.id.read_chap_currJump)).getText().toString());
		assertTrue(mActivity.findViewById(R.id.read_chap_currJump).isShown());
		// Reset returns to the page the jump started from, page index 2.
		clickInMenu(R.id.read_jump_reset);
		assertEquals(2, shownPage());
	}

	@Test
	public void progressBarButtonsStepAPageAPress() throws Exception {
		open(book());
		tapRightEdgeOfPageView();
		openReadingMenu();
		assertEquals(100, progressBar().getProgress());
		// The right and left buttons each move one page and 100 of progress; two lefts from page 2
		// reach 0.
		clickInMenu(R.id.pdf2_ID__plugin_right);
		assertEquals("a press is a page", 200, progressBar().getProgress());
		assertEquals(2, shownPage());
		clickInMenu(R.id.pdf2_ID__plugin_left);
		clickInMenu(R.id.pdf2_ID__plugin_left);
		assertEquals(0, progressBar().getProgress());
		assertEquals(0, shownPage());
	}

	@Test
	public void menuButtonsTurnOnePageAndToastAtTheEnds() throws Exception {
		open(book());
		openReadingMenu();
		// At page 0 the previous button turns nothing and shows a toast.
		clickInMenu(R.id.read_pre_Chap);
		assertEquals(0, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_first), latestToast());
		for (int i = 0; i < 3; i++) {
			clickInMenu(R.id.read_next_Chap);
		}
		assertEquals(3, shownPage());
		assertEquals("the bar follows", 300, progressBar().getProgress());
		// At the last page the next button's text takes the hint colour.
		assertEquals("greyed at the end", mActivity.getResources().getColor(R.color.pdf2_menu_text_hint_col),
				((TextView) mActivity.findViewById(R.id.read_next_Chap)).getCurrentTextColor());
		// Clears old toasts so that the next assertion sees only the toast this click makes.
		ShadowToast.reset();
		clickInMenu(R.id.read_next_Chap);
		assertEquals(3, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_last), latestToast());
		clickInMenu(R.id.read_pre_Chap);
		assertEquals(2, shownPage());
	}

	@Test
	public void swipingPastTheEndsToastsAndTheEndOffersMoreBooks() throws Exception {
		open(book());
		// Swiping back on page 0 shows a toast and starts no activity.
		swipe(50, 200, 250, 200);
		assertEquals(mActivity.getString(R.string.tips_reach_first_page), latestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		for (int i = 0; i < 3; i++) {
			swipe(250, 200, 50, 200);
		}
		assertEquals(3, shownPage());
		// No page at position 4 or beyond is laid out at the end of a four-page book.
		for (PDFPage page : formatView().mPages) {
			assertTrue("no page laid out past the last: " + page.getPosition(), page.getPosition() < 4);
		}
		ShadowToast.reset();
		assertNull("the last page is reached, not passed", shadowOf(mActivity).getNextStartedActivity());
		// One more forward swipe shows the last-page toast and starts ActivityOnline to offer more
		// books.
		swipe(250, 200, 50, 200);
		assertEquals(mActivity.getString(R.string.tips_reach_last_page), latestToast());
		Intent more = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityOnline.class.getName(), more.getComponent().getClassName());
		// The url names the book by its file name without ".pdf".
		String name = book().getName().replace(".pdf", "");
		assertTrue(more.getStringExtra("url"), more.getStringExtra("url").contains("/book/more?page=0&bn=" + name + "&"));
		assertEquals(-1, more.getIntExtra("naviIndex", 0));
		assertEquals("", more.getStringExtra("rightStr"));
	}
}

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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.vellelor.iReaderFreePDF.R;

/** Turning pages, page-turn mode, zoom, the reading menu and its progress bar (J05 to J11). */
public class TurnPagesTest extends ReaderTestBase {

	private static final int MENU = 900000000;

	private PDFFormatView page() {
		return (PDFFormatView) mActivity.findViewById(R.id.pdfformatview);
	}

	/** Lets the window draw, frame by frame, for that much clock time: animations advance only when drawn. */
	private void frames(long ms) {
		View root = mActivity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 25) {
			root.draw(canvas);
			pump(25);
		}
	}

	/** The page under the centre of the reader's view. */
	private int shownPage() {
		PDFView v = page().getVisibility() == View.VISIBLE ? page() : (PDFView) mActivity.findViewById(R.id.pdfreflowview);
		for (PDFPage p : v.mPages) {
			if (p.mDstRectF.contains(v.getWidth() / 2f, v.getHeight() / 2f)) {
				return p.getPosition();
			}
		}
		return -1;
	}

	private MotionEvent event(long down, long at, int action, View v, float x, float y) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return MotionEvent.obtain(down, at, action, xy[0] + x, xy[1] + y, 0);
	}

	/** A finger drawn across the page in 100 ms, then lifted: a fling. */
	private void swipe(float x1, float y1, float x2, float y2) {
		View v = page();
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, v, x1, y1));
		for (int i = 1; i <= 10; i++) {
			mActivity.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, v, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10));
		}
		mActivity.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_UP, v, x2, y2));
		frames(800);
	}

	private void doubleTap(float x, float y) {
		View v = page();
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, v, x, y));
		mActivity.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, v, x, y));
		mActivity.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, v, x, y));
		mActivity.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, v, x, y));
		frames(600);
	}

	/** Two fingers on a horizontal line through (cx, cy), spread from ±from to ±to px, then lifted. */
	private void pinch(float cx, float cy, float from, float to) {
		int[] xy = new int[2];
		page().getLocationInWindow(xy);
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
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + cx - from, xy[1] + cy, 0));
		for (int i = 0; i <= 10; i++) {
			float d = from + (to - from) * i / 10;
			coords[0].x = xy[0] + cx - d;
			coords[1].x = xy[0] + cx + d;
			coords[0].y = coords[1].y = xy[1] + cy;
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
			mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_POINTER_UP | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, coords[0].x, coords[0].y, 0));
		frames(600);
	}

	private void tapPage(float x, float y) {
		tap(page(), x, y);
		frames(600);
	}

	private void tapCentre() {
		tapPage(page().getWidth() / 2f, page().getHeight() / 2f);
	}

	private void tapRightEdge() {
		tapPage(page().getWidth() - 10, page().getHeight() / 2f);
	}

	private void key(int code) {
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(400);
	}

	private void clickInMenu(int id) {
		mActivity.findViewById(id).performClick();
		frames(600);
	}

	/** Reading menu → "reading settings" → a page-turn mode row. */
	private void chooseMode(int row) {
		tapCentre();
		ArrayList<View> found = new ArrayList<View>();
		mActivity.findViewById(MENU).findViewsWithText(found, mActivity.getString(R.string.pdf2_dialog_menu_read_setting),
				View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		frames(600);
		clickInMenu(row);
		key(KeyEvent.KEYCODE_BACK);
	}

	private SeekBar progressBar() {
		return (SeekBar) mActivity.findViewById(R.id.pdf2_ID__plugin_ctrl_skbProgress);
	}

	/** Drags the progress bar's thumb to a place on the bar (0 = start, 1 = end) and lets go. */
	private void dragProgress(float to) {
		SeekBar bar = progressBar();
		float from = bar.getPaddingLeft() + bar.getThumb().getBounds().centerX() - bar.getThumbOffset();
		float x = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, bar, from, y));
		mActivity.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_MOVE, bar, (from + x) / 2, y));
		mActivity.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_MOVE, bar, x, y));
		mActivity.dispatchTouchEvent(event(t, t + 150, MotionEvent.ACTION_UP, bar, x, y));
		frames(600);
	}

	private PDFStatus savedStatus() throws Exception {
		mController.pause().stop().destroy();
		pump(300);
		return PDFDBAdapter.getInstance().queryPDFStatus(book().getAbsolutePath().hashCode());
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// J05 -----------------------------------------------------------------------------------

	@Test
	public void leftRightPagesTurnByEdgeTapsAndSwipes() throws Exception {
		open(book());
		tapRightEdge();
		assertEquals(1, shownPage());
		swipe(250, 200, 50, 200);
		assertEquals(2, shownPage());
		tapPage(10, 200);
		assertEquals(1, shownPage());
		swipe(50, 200, 250, 200);
		assertEquals(0, shownPage());
		assertEquals(0f, page().getCurrentRectF().left, 1f);
	}

	@Test
	public void upDownPagesScrollByEdgeTapsAndFlings() throws Exception {
		open(book());
		chooseMode(R.id.turn_up_down_ll);
		float top = page().getPage(1).mDstRectF.top;
		tapRightEdge();
		assertEquals("a tap scrolls three quarters of the view", top - page().getHeight() * 3 / 4,
				page().getPage(1).mDstRectF.top, 1f);
		swipe(160, 400, 160, 100);
		assertEquals("flung to the end, whose bottom stops at the view's", page().getHeight(),
				page().getPage(3).mDstRectF.bottom, 1f);
		assertEquals(3, shownPage());
		tapPage(10, 200);
		assertEquals(page().getHeight() + page().getHeight() * 3 / 4, page().getPage(3).mDstRectF.bottom, 1f);
	}

	@Test
	public void reflowPagesTurnByEdgeTapsAndSwipes() throws Exception {
		open(book());
		tapCentre();
		clickInMenu(R.id.read_reflow);
		frames(3000);
		PDFReflowView reflow = (PDFReflowView) mActivity.findViewById(R.id.pdfreflowview);
		assertEquals(View.VISIBLE, reflow.getVisibility());
		int first = reflow.getSelection();
		tap(reflow, reflow.getWidth() - 10, 200);
		frames(800);
		assertEquals(first + 1, reflow.getSelection());
		swipe(250, 200, 50, 200);
		assertEquals(first + 2, reflow.getSelection());
		tap(reflow, 10, 200);
		frames(800);
		assertEquals(first + 1, reflow.getSelection());
	}

	@Test
	public void volumeKeysTurnPagesOnlyWhenSetAndNoWindowShows() throws Exception {
		open(book());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("setting off: the key is the system's", 0, shownPage());
		new ConfigChanger().enableVolumeKey(true);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_first), latestToast());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(2, shownPage());
		tapCentre();
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("the menu is open", 2, shownPage());
	}

	// J06 -----------------------------------------------------------------------------------

	@Test
	public void pageTurnModeIsChosenInReadingSettingsAndSaved() throws Exception {
		open(book());
		chooseMode(R.id.turn_up_down_ll);
		assertEquals("stacked", page().getPage(0).mDstRectF.left, page().getPage(1).mDstRectF.left, 0f);
		assertTrue(page().getPage(1).mDstRectF.top > page().getPage(0).mDstRectF.bottom);
		assertEquals(2, savedStatus().mFormatFlip);

		open(book());
		assertTrue("kept on reopening", page().getPage(1).mDstRectF.top > page().getPage(0).mDstRectF.bottom);
		chooseMode(R.id.turn_left_right_ll);
		assertEquals("side by side", page().getPage(0).mDstRectF.top, page().getPage(1).mDstRectF.top, 0f);
		assertTrue(page().getPage(1).mDstRectF.left > page().getPage(0).mDstRectF.right);
		assertEquals(3, savedStatus().mFormatFlip);
	}

	// J07 -----------------------------------------------------------------------------------

	@Test
	public void pinchZoomsThePageAndTheScaleIsSaved() throws Exception {
		open(book());
		float width = page().getCurrentRectF().width();
		pinch(160, 200, 40, 64);
		assertEquals(1.6f, page().getScale(), 0.05f);
		assertEquals(width * 1.6f, page().getCurrentRectF().width(), width * 0.05f);
		assertEquals(page().getScale(), savedStatus().mScale, 0.001f);
	}

	@Test
	public void zoomStaysWithinItsLimits() throws Exception {
		open(book());
		pinch(160, 200, 30, 150);
		assertEquals("a pinch past the maximum springs back to it", 2f, page().getScale(), 0.001f);
		pinch(160, 200, 100, 30);
		assertEquals("and one below the minimum to that", 1f, page().getScale(), 0.001f);
		doubleTap(160, 200);
		assertEquals("a double tap at the minimum zooms by half", 1.5f, page().getScale(), 0.001f);
		doubleTap(160, 200);
		assertEquals("and back", 1f, page().getScale(), 0.001f);
	}

	// J08 -----------------------------------------------------------------------------------

	@Test
	public void centreTapOrMenuKeyOpensAndClosesTheReadingMenu() throws Exception {
		open(book());
		tapCentre();
		assertNotNull(mActivity.findViewById(MENU));
		assertNotNull(mActivity.findViewById(R.id.read_jump_group_id));
		tapCentre();
		frames(1200);
		assertNull(mActivity.findViewById(MENU));
		assertEquals("no page was turned", 0, shownPage());

		mActivity.openOptionsMenu();
		frames(600);
		assertNotNull(mActivity.findViewById(MENU));
		mActivity.openOptionsMenu();
		frames(1200);
		assertNull(mActivity.findViewById(MENU));
	}

	// J09 -----------------------------------------------------------------------------------

	@Test
	public void progressBarJumpsAndResetGoesBack() throws Exception {
		Field last = PDFUtils.class.getDeclaredField("previousClickTime");
		last.setAccessible(true);
		last.set(null, -1L);
		open(book());
		tapRightEdge();
		tapRightEdge();
		tapCentre();
		assertEquals("the thumb stands at page 3 of 4", 200, progressBar().getProgress());
		dragProgress(1f);
		assertEquals(3, shownPage());
		assertEquals("4/4", ((TextView) mActivity.findViewById(R.id.read_chap_currJump)).getText().toString());
		assertTrue(mActivity.findViewById(R.id.read_chap_currJump).isShown());
		clickInMenu(R.id.read_jump_reset);
		assertEquals(2, shownPage());
	}

	@Test
	public void progressBarButtonsStepWithinThePage() throws Exception {
		open(book());
		tapRightEdge();
		tapCentre();
		assertEquals(100, progressBar().getProgress());
		clickInMenu(R.id.pdf2_ID__plugin_right);
		assertEquals("one unit is a hundredth of a page", 101, progressBar().getProgress());
		assertEquals(1, shownPage());
	}

	// J10 -----------------------------------------------------------------------------------

	@Test
	public void menuButtonsTurnOnePageAndToastAtTheEnds() throws Exception {
		open(book());
		tapCentre();
		clickInMenu(R.id.read_pre_Chap);
		assertEquals(0, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_first), latestToast());
		for (int i = 0; i < 3; i++) {
			clickInMenu(R.id.read_next_Chap);
		}
		assertEquals(3, shownPage());
		assertEquals("the bar follows", 300, progressBar().getProgress());
		assertEquals("greyed at the end", mActivity.getResources().getColor(R.color.pdf2_menu_text_hint_col),
				((TextView) mActivity.findViewById(R.id.read_next_Chap)).getCurrentTextColor());
		ShadowToast.reset();
		clickInMenu(R.id.read_next_Chap);
		assertEquals(3, shownPage());
		assertEquals(mActivity.getString(R.string.pdf2_menu_reach_last), latestToast());
		clickInMenu(R.id.read_pre_Chap);
		assertEquals(2, shownPage());
	}

	// J11 -----------------------------------------------------------------------------------

	@Test
	public void swipingPastTheEndsToastsAndTheEndOffersMoreBooks() throws Exception {
		open(book());
		swipe(50, 200, 250, 200);
		assertEquals(mActivity.getString(R.string.tips_reach_first_page), latestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		for (int i = 0; i < 3; i++) {
			swipe(250, 200, 50, 200);
		}
		assertEquals(3, shownPage());
		ShadowToast.reset();
		assertNull("the last page is reached, not passed", shadowOf(mActivity).getNextStartedActivity());
		swipe(250, 200, 50, 200);
		assertEquals(mActivity.getString(R.string.tips_reach_last_page), latestToast());
		Intent more = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivityOnline.class.getName(), more.getComponent().getClassName());
		String name = book().getName().replace(".pdf", "");
		assertTrue(more.getStringExtra("url"), more.getStringExtra("url").contains("/book/more?page=0&bn=" + name + "&"));
		assertEquals(-1, more.getIntExtra("naviIndex", 0));
		assertEquals("", more.getStringExtra("rightStr"));
	}
}

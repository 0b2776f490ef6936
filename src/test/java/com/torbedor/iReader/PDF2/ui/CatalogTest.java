/*
 * Opens the catalog window from the reading menu and works its pager of three tabs with real touch
 * events: chapters with a thumbnail grid, a second page, and bookmarks. It then checks where the
 * reader lands and what SQLite holds. Helpers find the pager page on screen by the scroll offset
 * and read row texts from the list's laid-out children only. Bookmarks are added from the reading
 * menu and compared with the rows of t_local_bookmarks, newest first.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.vellelor.iReaderFreePDF.R;

/** Catalog window: chapters, thumbnails and bookmarks, and its three tabs. */
public class CatalogTest extends ReaderTestBase {

	/** Reading menu → catalog item: the catalog window. */
	private View catalog() {
		chooseReadingMenuItem(1);
		// The window is looked up by this fixed view id, and the tests below treat the same lookup
		// returning null after a row tap as the catalog having closed.
		View cata = mActivity.findViewById(900000003);
		assertNotNull("catalog shown", cata);
		return cata;
	}

	/** Reading menu → header "more" → "bookmark". */
	private void addBookmark() {
		openReadingMenu();
		click(R.id.read_more);
		// The menu opened by read_more is found by a fixed view id too, and item 21 in it is the
		// bookmark command.
		findMenuItemView(mActivity.findViewById(900000001), 21).performClick();
		// Gives the add and its toast time to run before the caller checks them.
		pump(400);
	}

	private static ViewPager pager(View cata) {
		return (ViewPager) cata.findViewById(R.id.chapViewPager);
	}

	/** The page of the catalog's pager now on screen. */
	private static View shownPage(View cata) {
		ViewPager pager = pager(cata);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays its pages side by side, so the child whose left edge equals the
			// current scroll offset is the page on screen; while a scroll is still moving no child
			// matches and the result is null.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Clicks a tab and lets the pager scroll there: the host draws no frames by itself, so the
	 * window is drawn as the screen would be, which runs the pager's scroll animation.
	 */
	private void clickTab(View cata, int index) {
		((ViewGroup) cata.findViewById(R.id.zytabview)).getChildAt(index).performClick();
		drawFrames(1000);
		pump(200);
	}

	private static AbsListView list(View page, int id) {
		return (AbsListView) page.findViewById(id);
	}

	private static ArrayList<String> texts(AbsListView list, int textId) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children are read, so the rows checked must all be on screen; each
			// row's text is taken from its view with the given id.
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** A tap on a row, or a press held past the long-press time. */
	private void touchRow(AbsListView list, int row, boolean longPress) {
		// row is an adapter position, and subtracting the first visible position turns it into a
		// child index: row 5 with position 3 first on screen is child 2.
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		float x = child.getWidth() / 2f, y = child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(child, t, t, MotionEvent.ACTION_DOWN, x, y));
		// A tap holds for 50 ms; a long press holds for the system long-press timeout plus 200 ms,
		// so the long-press callback has fired before the finger lifts.
		pump(longPress ? ViewConfiguration.getLongPressTimeout() + 200 : 50);
		// The up event keeps the down time t, so both events belong to one gesture.
		mActivity.dispatchTouchEvent(motionEventOn(child, t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
		// Leaves time for what the click starts, such as closing the catalog or moving to another
		// page, to finish.
		pump(600);
	}

	/** The pages of the bookmark rows saved in SQLite, newest first. */
	private static List<Integer> bookmarkPages() {
		List<Integer> pages = new ArrayList<Integer>();
		// Sorting by addedtime descending puts the newest bookmark first, the same order the
		// bookmark list shows.
		for (String[] row : readDatabaseRows("select pageindex from t_local_bookmarks order by addedtime desc")) {
			pages.add(Integer.parseInt(row[0]));
		}
		return pages;
	}

	/** Catalog → chapters → a chapter's row: the reader goes to that chapter. */
	private void goToChapter(int row) {
		touchRow(list(shownPage(catalog()), R.id.list_id), row, false);
	}

	/** The PDF page that the reflow view shows. */
	private static int reflowPage() {
		// The first of the PDF page indexes that the current reflow page maps back to.
		return PDFEnginee.getInstance().getPageIndexesFromRLPageIndex()[0];
	}

	/** Catalog → bookmarks tab: the list of bookmarks. */
	private AbsListView bookmarks() {
		View cata = catalog();
		clickTab(cata, 0);
		return list(shownPage(cata), R.id.list_id);
	}

	@Test
	public void chapterListJumpsToTheChapter() throws Exception {
		open(book());
		View cata = catalog();
		// The catalog opens on pager item 2, the chapter page; the bookmark tab is item 0, and
		// item 1 is the other tab.
		assertEquals(2, pager(cata).getCurrentItem());
		View page = shownPage(cata);
		assertTrue(((TextView) page.findViewById(R.id.chaptertv)).getText().toString().contains("4"));
		AbsListView chapters = list(page, R.id.list_id);
		assertEquals(Arrays.asList("Chapter 1", "Chapter 2", "Chapter 3"), texts(chapters, R.id.item_content_id));
		touchRow(chapters, 2, false);
		assertNull("catalog closed", mActivity.findViewById(900000003));
		// Row 2, "Chapter 3", moves the page view to page index 2.
		assertEquals(2, formatView().getSelection());
		// The reader's chapter is the one marked when the list opens again.
		chapters = list(shownPage(catalog()), R.id.list_id);
		// On reopening, only the row of the reader's current chapter has the focus colour; row 0
		// does not.
		int focus = mActivity.getResources().getColor(R.color.pdf2_font_focus_color);
		assertEquals(focus, ((TextView) chapters.getChildAt(2).findViewById(R.id.item_content_id)).getCurrentTextColor());
		assertFalse(focus == ((TextView) chapters.getChildAt(0).findViewById(R.id.item_content_id)).getCurrentTextColor());
	}

	@Test
	public void thumbnailGridJumpsToThePage() throws Exception {
		open(book());
		View page = shownPage(catalog());
		// cataswitch swaps the chapter page between the list and the thumbnail grid, and its label
		// then offers the way back to the chapters.
		click(R.id.cataswitch);
		pump(1500);
		assertEquals(mActivity.getString(R.string.pdf2_catalog_switch_chapter),
				((TextView) page.findViewById(R.id.cataswitch)).getText());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.list_id).getVisibility());
		AbsListView grid = list(page, R.id.grid_id);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Grid cells are labelled from 1, so cell 3 is labelled "4" and tapping it moves the
		// reader to page index 3.
		assertEquals(Arrays.asList("1", "2", "3", "4"), texts(grid, R.id.pdf2_catalog_page_text));
		ImageView thumb = (ImageView) grid.getChildAt(3).findViewById(R.id.pdf2_catalog_chap_thumb);
		assertTrue("page image drawn", thumb.getDrawable() instanceof BitmapDrawable);
		touchRow(grid, 3, false);
		assertNull("catalog closed", mActivity.findViewById(900000003));
		assertEquals(3, formatView().getSelection());
		// Jumping from a thumbnail also takes the engine out of thumbnail mode.
		assertFalse(PDFEnginee.getInstance().isThumbnail());
	}

	@Test
	public void addsOneBookmarkPerPage() throws Exception {
		open(book());
		goToChapter(1);
		addBookmark();
		// The first add on a page succeeds; a second add on the same page shows the failure toast
		// and writes no row, so the table keeps only page index 1.
		assertEquals(mActivity.getString(R.string.pdf2_toast_read_add_mark_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1), bookmarkPages());
		addBookmark();
		assertEquals(mActivity.getString(R.string.pdf2_toast_read_add_mark_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1), bookmarkPages());
	}

	@Test
	public void bookmarkRowJumpsToItsPage() throws Exception {
		open(book());
		goToChapter(2);
		addBookmark();
		goToChapter(0);
		assertEquals(0, formatView().getSelection());
		AbsListView marks = bookmarks();
		// Labels count pages from one, so the mark at page index 2 is shown as 第3页.
		assertEquals(Arrays.asList("第3页"), texts(marks, R.id.item_content_id));
		touchRow(marks, 0, false);
		assertNull("catalog closed", mActivity.findViewById(900000003));
		assertEquals(2, formatView().getSelection());
	}

	@Test
	public void pageViewBookmarkIsReachedFromReflow() throws Exception {
		open(book());
		goToChapter(2);
		addBookmark();
		goToChapter(0);
		switchBetweenPageViewAndReflow();
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		// reflowPage maps the reflow view back to its PDF page, so a mark made in page view at
		// index 2 can be checked from reflow.
		assertEquals(0, reflowPage());
		touchRow(bookmarks(), 0, false);
		pump(1500);
		assertEquals(2, reflowPage());
	}

	@Test
	public void reflowBookmarkIsAddedOnceAndReached() throws Exception {
		open(book());
		switchBetweenPageViewAndReflow();
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		goToChapter(2);
		// Lets reflow lay out again after the jump, so the bookmark is taken on the new page.
		pump(1500);
		addBookmark();
		assertEquals(mActivity.getString(R.string.pdf2_toast_read_add_mark_success), ShadowToast.getTextOfLatestToast());
		addBookmark();
		assertEquals(mActivity.getString(R.string.pdf2_toast_read_add_mark_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(2), bookmarkPages());
		goToChapter(0);
		pump(1500);
		assertEquals(0, reflowPage());
		touchRow(bookmarks(), 0, false);
		pump(1500);
		assertEquals(2, reflowPage());
	}

	@Test
	public void deletesOneBookmark() throws Exception {
		open(book());
		addBookmark();
		goToChapter(2);
		addBookmark();
		AbsListView marks = bookmarks();
		assertEquals(Arrays.asList("第3页", "第1页"), texts(marks, R.id.item_content_id));
		// A long press on row 0, the newest mark at page index 2, opens a dialog menu; its item 1
		// deletes only that mark, and the page-0 mark stays.
		touchRow(marks, 0, true);
		pickDialogMenuItem(1);
		assertEquals(Arrays.asList("第1页"), texts(marks, R.id.item_content_id));
		assertEquals(Arrays.asList(0), bookmarkPages());
	}

	@Test
	public void deletesAllBookmarksOnlyWhenConfirmed() throws Exception {
		open(book());
		addBookmark();
		goToChapter(2);
		addBookmark();
		AbsListView marks = bookmarks();
		View page = shownPage(mActivity.findViewById(900000003));
		// The first pass cancels the confirmation and both marks stay; the second accepts it and
		// empties the table, after which the list is hidden and the empty-state text is shown.
		for (int which : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			touchRow(marks, 0, true);
			pickDialogMenuItem(2);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(mActivity.getString(R.string.pdf2_tanks_tip_all_delete_mark), shadowOf(confirm).getMessage());
			confirm.getButton(which).performClick();
			pump(400);
			if (which == AlertDialog.BUTTON_NEGATIVE) {
				assertEquals(Arrays.asList(2, 0), bookmarkPages());
			}
		}
		assertEquals(Arrays.asList(), bookmarkPages());
		assertEquals(View.GONE, marks.getVisibility());
		assertEquals(mActivity.getString(R.string.pdf2_tip_book_no_mark),
				((TextView) page.findViewById(R.id.list_null_show_content_id)).getText().toString());
	}

	@Test
	public void tabsShowTheirPagesAndTheLastOneReopens() throws Exception {
		open(book());
		View cata = catalog();
		clickTab(cata, 1);
		assertEquals(1, pager(cata).getCurrentItem());
		assertEquals(mActivity.getString(R.string.pdf2_tip_book_no_bz),
				((TextView) shownPage(cata).findViewById(R.id.list_null_show_content_id)).getText().toString());
		// The exportNotes control is visible on tab 1 and hidden again on tab 0.
		assertEquals(View.VISIBLE, cata.findViewById(R.id.exportNotes).getVisibility());
		clickTab(cata, 0);
		assertEquals(mActivity.getString(R.string.pdf2_tip_book_no_mark),
				((TextView) shownPage(cata).findViewById(R.id.list_null_show_content_id)).getText().toString());
		assertEquals(View.GONE, cata.findViewById(R.id.exportNotes).getVisibility());
		pressKey(KeyEvent.KEYCODE_BACK);
		pump(800);
		assertNull("catalog closed", mActivity.findViewById(900000003));
		// After back closes the catalog, it reopens on the last tab used, item 0, not on the
		// chapter page.
		assertEquals(0, pager(catalog()).getCurrentItem());
	}
}

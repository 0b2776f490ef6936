/*
 * Drives the reader activity on Robolectric's main-looper clock to check the work it does over
 * time and across its lifecycle: the rest reminder, the screen-off timeout while reading, and
 * which page a book reopens on. Settings are written to the "read_config" shared preferences
 * before the book is opened. History rows are written through the shelf adapters.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.read.ui.Activity_RestMinder;

/** What the reader does by itself: rest reminder, screen light-up time, shelf and history. */
public class BackgroundTest extends ReaderTestBase {

	/** The reading settings as the settings screen stores them (minutes, 0 = off). */
	private static void readSettings(long restMinutes, int lightUpMinutes) {
		RuntimeEnvironment.getApplication().getSharedPreferences("read_config", Context.MODE_PRIVATE).edit()
				.putLong("mRestMindTime", restMinutes).putInt("mCustomLightUpTime", lightUpMinutes).commit();
	}

	@Test
	public void restReminderComesEveryIntervalWhileReading() throws Exception {
		readSettings(30, 0);
		open(book());
		// With readSettings(30, 0) the interval is 30 minutes and light-up is off, so 29 minutes
		// of fake time start nothing, and the 30th minute starts the reminder.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Intent rest = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Activity_RestMinder.class.getName(), rest.getComponent().getClassName());
		// A further 30 minutes start the reminder again, so it repeats on every interval instead
		// of firing once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertNotNull("and again after the next interval", shadowOf(mActivity).getNextStartedActivity());
		// Not while the reader is in the background.
		mController.pause();
		// Two whole intervals go by after pause, and nothing is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void screenStaysOnForTheLightUpTimeWhileReading() throws Exception {
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		readSettings(0, 2);
		open(book());
		// A light-up time of 2 minutes becomes 2 × 60000 = 120000 ms, replacing the user's 30000
		// while the reader is resumed.
		assertEquals(120000, screenOffTimeout());
		mController.pause();
		assertEquals("the user's own timeout is back", 30000, screenOffTimeout());
		mController.resume();
		assertEquals(120000, screenOffTimeout());
	}

	private static int screenOffTimeout() throws Exception {
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT);
	}

	@Test
	public void bookReadToPageThreeOpensThereAgainAndIsOnTheShelf() throws Exception {
		String path = book().getAbsolutePath();
		open(book());
		PDFView view = formatView();
		for (int i = 0; i < 2; i++) {
			// A tap at 90% of the width and half the height turns one page forward; drawFrames
			// lets the turn finish before the next tap, so two taps move from index 0 to 2.
			tap(view, view.getWidth() * 0.9f, view.getHeight() / 2);
			drawFrames(800);
		}
		assertEquals(2, view.getSelection());
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(mActivity.isFinishing());
		leaveReader();

		BookItem shelf = DBAdapter.getInstance().queryBook(path);
		assertNotNull(shelf);
		assertEquals(12, shelf.mType);
		// The history keeps the zero-based page index, so the third page is stored as 2.
		assertEquals(2, PDFBooksAdapter.getInstance().queryBookByPath(path).getLastPageIndex());

		open(book());
		assertEquals(2, formatView().getSelection());
	}

	@Test
	public void bookWithOnlyAHistoryRecordOpensOnItsLastPage() throws Exception {
		// Read before, but the reader's own status row is gone (never written: the process died
		// before onDestroy); the history kept the page at onPause.
		APP.init(RuntimeEnvironment.getApplication());
		// Only a history record for page index 2 exists and there is no status row, so the start
		// page can come only from the history.
		PDFBooksAdapter.getInstance().insertOrUpdateRecord(new Book_PDF(book().getAbsolutePath(), 2, 1L), false);
		open(book());
		assertEquals(2, formatView().getSelection());
	}
}

/*
 * Shared setup for reader tests under Robolectric: a generated four-page PDF is opened in
 * ActivityPDF2 through the same "FilePath" extra a caller uses. The main looper is driven in small
 * steps with real sleeps, so the rendering worker can finish. Before each test the listed
 * singletons are cleared, and after it the reader is torn down unless the test already did so.
 * Helpers build touch and key events in a view's own coordinates, find views by tag, type or text,
 * read the reader's database and saved status row, and drive dialogs.
 */
package com.torbedor.iReader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.ui.ActivityPDF2;
import com.torbedor.iReader.PDF2.ui.PDFFormatView;
import com.torbedor.iReader.PDF2.ui.PDFReflowView;
import com.torbedor.iReader.PDF2.ui.PDFView;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.vellelor.iReaderFreePDF.R;

/**
 * Opens books in ActivityPDF2 as the app's caller does and drives the main looper while the
 * engine's worker thread renders. Singletons of the app are dropped before each test, so no test
 * sees another's settings or records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {

	/** Four pages of text: "zebra" stands only on page 2; the outline names three chapters. */
	protected static File sBook;

	/**
	 * Set by open and null until a test opens a book, which closeReader checks.
	 */
	protected ActivityController<ActivityPDF2> mController;
	protected ActivityPDF2 mActivity;

	@Before
	public void dropSingletons() throws Exception {
		// Class names under com.torbedor.iReader whose instances are held in static fields.
		String[] names = { "read.Config.ConfigMgr", "DB.DBAdapter", "DB.DBHelper", "DB.PDFBooksAdapter", "DB.SPHelper",
				"DB.SPHelperTemp", "PDF2.db.PDFDBAdapter", "PDF2.PDFConfig", "PDF2.model.PDFEnginee" };
		for (String name : names) {
			Class<?> c = Class.forName("com.torbedor.iReader." + name);
			for (Field f : c.getDeclaredFields()) {
				// Only a static field typed as its own class is cleared, so the next getInstance
				// call builds a fresh object; other static fields keep their values.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void closeReader() {
		// Skips tests that never opened a book and readers a test already left, so the controller
		// is never destroyed twice.
		if (mController != null && !mActivity.isDestroyed()) {
			leaveReader();
		}
	}

	/**
	 * Synchronized and cached in a static field, so the file is written once per run and shared by
	 * all tests.
	 */
	protected static synchronized File book() throws IOException {
		if (sBook == null) {
			PDDocument doc = new PDDocument();
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDDocumentOutline outline = new PDDocumentOutline();
			for (int p = 1; p <= 4; p++) {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				PDPageContentStream s = new PDPageContentStream(doc, page);
				s.beginText();
				s.setFont(font, 18);
				// The heading starts 72 pt from the left and 700 pt from the bottom of the 792 pt
				// Letter page.
				s.newLineAtOffset(72, 700);
				s.showText("Chapter " + p);
				s.setFont(font, 12);
				for (int i = 0; i < 20; i++) {
					s.newLineAtOffset(0, -24);
					// Page numbers in the text start at 1, while the reader's positions start at
					// 0.
					s.showText("Line " + i + " of page " + p + (p == 2 && i == 3 ? " zebra" : "") + " plain words here");
				}
				s.endText();
				s.close();
				// Only pages 1 to 3 get outline entries, each pointing at its own page.
				if (p < 4) {
					PDOutlineItem item = new PDOutlineItem();
					item.setTitle("Chapter " + p);
					item.setDestination(page);
					outline.addLast(item);
				}
			}
			doc.getDocumentCatalog().setDocumentOutline(outline);
			sBook = saveToTempFile("book", doc);
		}
		return sBook;
	}

	/** Saves a document to a new temporary file (deleted on exit) and closes it. */
	protected static File saveToTempFile(String prefix, PDDocument doc) throws IOException {
		File file = File.createTempFile(prefix, ".pdf");
		file.deleteOnExit();
		doc.save(file);
		// The document is closed here, so the caller must not use it afterwards.
		doc.close();
		return file;
	}

	/** Opens a file in the reader and runs the looper until its first page is shown. */
	protected ActivityPDF2 open(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPDF2.class).putExtra("FilePath",
				file.getAbsolutePath());
		// setup runs create, start and resume, and makes the window visible.
		mController = Robolectric.buildActivity(ActivityPDF2.class, intent).setup();
		mActivity = mController.get();
		// The loading sign hides with the first page laid out; its image follows from the worker.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !mActivity.isFinishing()) {
			pump(50);
			// Ready means the loading sign is hidden and the current page holds its bitmap; 500 ms
			// more lets the first frame settle. Without that state the method returns at the limit
			// without failing.
			if (mActivity.findViewById(R.id.pdfloading).getVisibility() != View.VISIBLE
					&& shownPageView().getCurrentPage() != null && shownPageView().getCurrentPage().jBitmap != null) {
				pump(500);
				break;
			}
		}
		return mActivity;
	}

	/** Runs the main looper for that much clock time, giving the worker threads real time too. */
	protected void pump(long ms) {
		// Each 25 ms step advances the looper's clock by 25 ms and sleeps 20 ms of real time;
		// pump(600) is 24 steps and about 480 ms of sleep, and pump(0) only runs what is already
		// due.
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs the tasks due at the final clock time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the looper and draws the window every 25 ms as the screen would: the views' scroll
	 * animations only advance when they are drawn, and the host draws nothing by itself.
	 */
	protected void drawFrames(long ms) {
		View root = mActivity.getWindow().getDecorView();
		// One bitmap the size of the window is drawn into on every frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 25) {
			pump(25);
			root.draw(canvas);
		}
	}

	/** A bitmap of the view's size with the view drawn into it. */
	protected static Bitmap drawToBitmap(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/** The page view of the reader (laid-out PDF pages). */
	protected PDFFormatView formatView() {
		return (PDFFormatView) mActivity.findViewById(R.id.pdfformatview);
	}

	/** The reflow view of the reader (the text divided into screen pages). */
	protected PDFReflowView reflowView() {
		return (PDFReflowView) mActivity.findViewById(R.id.pdfreflowview);
	}

	/** The page view when it shows, else the reflow view. */
	protected PDFView shownPageView() {
		return formatView().getVisibility() == View.VISIBLE ? formatView() : reflowView();
	}

	/** A touch event at a point of a view, given in the view's own coordinates. */
	protected static MotionEvent motionEventOn(View v, long downTime, long eventTime, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Adds the view's window location so that the event dispatched to the activity lands on
		// that point of the view; the meta state is 0.
		return MotionEvent.obtain(downTime, eventTime, action, at[0] + x, at[1] + y, 0);
	}

	/** A tap at a point of a view, given in the view's own coordinates. */
	protected void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t, MotionEvent.ACTION_DOWN, x, y));
		// The up comes 50 ms after the down in event time; nothing is pumped, so callers wait
		// themselves.
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t + 50, MotionEvent.ACTION_UP, x, y));
	}

	/** Two taps in 200 ms at a point of the page view; the window draws while it zooms. */
	protected void doubleTap(float x, float y) {
		View v = formatView();
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t, MotionEvent.ACTION_DOWN, x, y));
		mActivity.dispatchTouchEvent(motionEventOn(v, t, t + 50, MotionEvent.ACTION_UP, x, y));
		// The second press starts 150 ms after the first, 100 ms after the first lift.
		mActivity.dispatchTouchEvent(motionEventOn(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
		mActivity.dispatchTouchEvent(motionEventOn(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
		drawFrames(600);
	}

	/** A press held 900 ms at a point of a view (in the view's own coordinates), then lifted. */
	protected void longPress(View v, float x, float y) {
		long down = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(motionEventOn(v, down, down, MotionEvent.ACTION_DOWN, x, y));
		// The looper runs while the finger is down, so long-press work happens before the lift;
		// the lift's event time is read after the wait.
		pump(900);
		mActivity.dispatchTouchEvent(motionEventOn(v, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
		pump(400);
	}

	/** Presses and releases a key in the reader. */
	protected void pressKey(int keyCode) {
		// A down and an up with only the action and the key code set.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Clicks the view under an id in the activity's window (pop-up windows included). */
	protected void click(int id) {
		mActivity.findViewById(id).performClick();
		pump(400);
	}

	/** A tap near the right edge of the page view turns to the next page; the window draws while it scrolls. */
	protected void tapRightEdgeOfPageView() {
		// 10 px in from the right edge, at half the height.
		tap(formatView(), formatView().getWidth() - 10f, formatView().getHeight() / 2f);
		drawFrames(700);
	}

	/** A tap on the middle of the shown page opens the reading menu; the window draws while it comes in. */
	protected void openReadingMenu() {
		PDFView page = shownPageView();
		// The centre of the page view or the reflow view, whichever is shown.
		tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
		drawFrames(600);
	}

	/** Reading menu → one of its bottom items, by menu item id (1 = catalog, 4 = reading settings...). */
	protected void chooseReadingMenuItem(int id) {
		openReadingMenu();
		// Searches the whole window, hidden views included, for the view tagged with that menu
		// item.
		View item = findMenuItemView(mActivity.getWindow().getDecorView(), id);
		assertNotNull("menu item " + id, item);
		item.performClick();
		pump(800);
	}

	/**
	 * Reading menu → header button that switches page view and reflow view; the window draws while
	 * the text is divided, then waits until the loading sign is gone.
	 */
	protected void switchBetweenPageViewAndReflow() {
		openReadingMenu();
		click(R.id.read_reflow);
		// Draws for 3.2 s while the text is divided, then waits for the loading sign to clear.
		drawFrames(3200);
		waitUntilLoaded();
	}

	/** Runs the looper while the loading sign shows (at most 10 s), then 1.5 s more. */
	protected void waitUntilLoaded() {
		// Polls at most 100 times, 100 ms apart.
		for (int i = 0; i < 100 && mActivity.findViewById(R.id.pdfloading).getVisibility() == View.VISIBLE; i++) {
			pump(100);
		}
		pump(1500);
	}

	/** Leaves the reader (pause, stop, destroy) and lets it save what it keeps. */
	protected void leaveReader() {
		// Tears down in the order the platform uses; the pump lets work posted during teardown
		// run.
		mController.pause().stop().destroy();
		pump(500);
	}

	/** Leaves the reader, and the process forgets what it held: only what was stored stays. */
	protected void leaveReaderAndDropSingletons() throws Exception {
		leaveReader();
		// Clears the singletons so that only stored data survives, as after a process restart.
		dropSingletons();
	}

	/** Leaves the reader and opens the book again in a fresh process. */
	protected void reopenBookInNewProcess() throws Exception {
		leaveReaderAndDropSingletons();
		open(book());
	}

	/** The status row saved for the test book. */
	protected static PDFStatus savedStatus() throws Exception {
		// Initialises the adapter first, since its singleton may have been dropped; the status row
		// is keyed by the hash of the book's absolute path.
		PDFDBAdapter.getInstance().init(RuntimeEnvironment.getApplication());
		return PDFDBAdapter.getInstance().queryPDFStatus(book().getAbsolutePath().hashCode());
	}

	/** The rows a query gives on the reader's database db_local_bookmarks, every column as a string. */
	protected static List<String[]> readDatabaseRows(String sql) {
		// Opens the database file read-only, apart from the app's own connection, and closes it
		// afterwards.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("db_local_bookmarks").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String[]> rows = new ArrayList<String[]>();
		while (c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				// Every column is read as a string, so numbers come back as decimal text.
				row[i] = c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	/** The first view under a root (itself included, hidden views too) that matches. */
	protected static View findView(View root, Predicate<View> match) {
		// Searches depth-first in preorder, the root first and then the children in order;
		// visibility is not checked.
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findView(((ViewGroup) root).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view under a root (itself included, hidden views too) whose tag is a menu item with that id. */
	protected static View findMenuItemView(View root, int id) {
		// Views whose tag is not a MenuItem are passed over.
		return findView(root, v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == id);
	}

	/** The first view under a root (itself included, hidden views too) whose tag is an aliquot with that id. */
	protected static View findAliquotView(View root, int id) {
		return findView(root, v -> v.getTag() instanceof Aliquot && ((Aliquot) v.getTag()).mAliquotId == id);
	}

	/** The first text view under a root (itself included, hidden views too) whose whole text is that text. */
	protected static View findViewWithExactText(View root, String text) {
		return findView(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first view of a type under a root (itself included, hidden views too). */
	protected static <T extends View> T findViewOfType(View root, Class<T> type) {
		// Returns null when nothing matches, because casting null gives null.
		return type.cast(findView(root, type::isInstance));
	}

	/** Clicks the item of the latest context-menu dialog whose aliquot has that id. */
	protected void pickDialogMenuItem(int id) {
		// Searches the latest dialog's window for the view tagged with an aliquot of that id.
		View item = findAliquotView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
		assertNotNull("no menu item " + id, item);
		item.performClick();
		pump(400);
	}

	/** Writes a note in the open note editor and saves it. */
	protected void writeNoteInEditor(String note) {
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fills the first EditText in the dialog, then presses the positive button to save; the
		// 600 ms pump lets the save finish.
		findViewOfType(editor.getWindow().getDecorView(), EditText.class).setText(note);
		editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump(600);
	}
}

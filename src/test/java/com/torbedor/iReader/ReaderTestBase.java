package com.torbedor.iReader;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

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

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.PDF2.ui.ActivityPDF2;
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

	protected ActivityController<ActivityPDF2> mController;
	protected ActivityPDF2 mActivity;

	@Before
	public void dropSingletons() throws Exception {
		String[] names = { "read.Config.ConfigMgr", "DB.DBAdapter", "DB.DBHelper", "DB.PDFBooksAdapter", "DB.SPHelper",
				"DB.SPHelperTemp", "PDF2.db.PDFDBAdapter", "PDF2.PDFConfig", "PDF2.model.PDFEnginee" };
		for (String name : names) {
			Class<?> c = Class.forName("com.torbedor.iReader." + name);
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	@After
	public void closeReader() {
		if (mController != null && !mActivity.isDestroyed()) {
			mController.pause().stop().destroy();
			pump(300);
		}
	}

	protected static synchronized File book() throws IOException {
		if (sBook == null) {
			sBook = File.createTempFile("book", ".pdf");
			sBook.deleteOnExit();
			PDDocument doc = new PDDocument();
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDDocumentOutline outline = new PDDocumentOutline();
			for (int p = 1; p <= 4; p++) {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				PDPageContentStream s = new PDPageContentStream(doc, page);
				s.beginText();
				s.setFont(font, 18);
				s.newLineAtOffset(72, 700);
				s.showText("Chapter " + p);
				s.setFont(font, 12);
				for (int i = 0; i < 20; i++) {
					s.newLineAtOffset(0, -24);
					s.showText("Line " + i + " of page " + p + (p == 2 && i == 3 ? " zebra" : "") + " plain words here");
				}
				s.endText();
				s.close();
				if (p < 4) {
					PDOutlineItem item = new PDOutlineItem();
					item.setTitle("Chapter " + p);
					item.setDestination(page);
					outline.addLast(item);
				}
			}
			doc.getDocumentCatalog().setDocumentOutline(outline);
			doc.save(sBook);
			doc.close();
		}
		return sBook;
	}

	/** Opens a file in the reader and runs the looper until its first page is shown. */
	protected ActivityPDF2 open(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPDF2.class).putExtra("FilePath",
				file.getAbsolutePath());
		mController = Robolectric.buildActivity(ActivityPDF2.class, intent).setup();
		mActivity = mController.get();
		for (int i = 0; i < 1500 && !mActivity.isFinishing(); i++) {
			pump(50);
			if (mActivity.findViewById(R.id.pdfloading).getVisibility() != View.VISIBLE) {
				pump(500);
				break;
			}
		}
		return mActivity;
	}

	/** Runs the main looper for that much clock time, giving the worker threads real time too. */
	protected void pump(long ms) {
		for (long t = 0; t < ms; t += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap at a point of a view, given in the view's own coordinates. */
	protected void tap(View v, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
	}

	/** Clicks the view under an id in the activity's window (pop-up windows included). */
	protected void click(int id) {
		mActivity.findViewById(id).performClick();
		pump(400);
	}
}

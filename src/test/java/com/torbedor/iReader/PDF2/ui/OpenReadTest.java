package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF.core.JNIPDFMessageHandler;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.vellelor.iReaderFreePDF.R;

/** Opening, reading and leaving (J01 to J12). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenReadTest extends ReaderTestBase {

	/** Dark pixels in the reader's window: the page's text. */
	private int darkPixels() {
		View root = mActivity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		int dark = 0;
		for (int y = root.getHeight() / 8; y < root.getHeight() * 7 / 8; y++) {
			for (int x = 0; x < root.getWidth(); x++) {
				if (Color.red(shot.getPixel(x, y)) < 160) {
					dark++;
				}
			}
		}
		return dark;
	}

	@Test
	public void opensBookOnItsFirstPage() throws Exception {
		open(book());
		assertFalse(mActivity.isFinishing());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.pdfformatview).getVisibility());
		assertTrue("the page's text is drawn", darkPixels() > 1000);
	}

	@Test
	public void missingFileClosesWithToast() {
		open(new File("/nonexistent/book.pdf"));
		assertTrue(mActivity.isFinishing());
		assertEquals(mActivity.getString(R.string.pdf2_openbook_fail), ShadowToast.getTextOfLatestToast());
	}

	private PDFView formatView() {
		return (PDFView) mActivity.findViewById(R.id.pdfformatview);
	}

	private PDFView reflowView() {
		return (PDFView) mActivity.findViewById(R.id.pdfreflowview);
	}

	/**
	 * Runs the looper and draws the window every 25 ms as the screen would: the views' scroll
	 * animations only advance when they are drawn, and the host draws nothing by itself.
	 */
	private void frames(long ms) {
		View root = mActivity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (long t = 0; t < ms; t += 25) {
			pump(25);
			root.draw(new Canvas(frame));
		}
	}

	/** A tap on the middle of the page opens the reading menu. */
	private void openMenu(PDFView view) {
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		frames(600);
	}

	/** A tap on the right edge of the page view turns to the next page. */
	private void nextPage() {
		tap(formatView(), formatView().getWidth() - 10f, formatView().getHeight() / 2f);
		frames(700);
	}

	/** The menu's header button that switches page view and reflow view. */
	private void switchMode(PDFView from) {
		openMenu(from);
		mActivity.findViewById(R.id.read_reflow).performClick();
		frames(3000);
	}

	@Test
	public void pageViewLaysPagesSideBySideAndRendersThem() throws Exception {
		open(book());
		PDFView view = formatView();
		for (int i = 0; i < 40 && (view.getPage(0).jBitmap == null || view.getPage(1).jBitmap == null); i++) {
			pump(100);
		}
		PDFPage first = view.getPage(0), second = view.getPage(1);
		assertEquals(0, view.getSelection());
		assertEquals(0f, first.mDstRectF.left, 0.5f);
		assertEquals(view.getWidth(), first.mDstRectF.right, 0.5f);
		assertTrue("page 2 waits to the right", second.mDstRectF.left > first.mDstRectF.right);
		assertTrue(first.jBitmap != null && second.jBitmap != null);
	}

	/** Saves the book's status as last left in reflow view, as the reader does on leaving. */
	private void leftInReflow() throws Exception {
		PDFDBAdapter.getInstance().init(RuntimeEnvironment.getApplication());
		PDFBook saved = new PDFBook(book().getAbsolutePath());
		PDFStatus status = saved.getStatus();
		status.mIsFormat = false;
		saved.updateStatus(status);
	}

	@Test
	public void reflowViewShowsTextPagesWithHeaderAndFooter() throws Exception {
		leftInReflow();
		open(book());
		PDFView view = reflowView();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(16, view.getPageCount());
		PDFPage page = view.getCurrentPage();
		assertEquals(book().getName().replace(".pdf", ""), page.mBookName);
		assertEquals("Chapter 1", page.mChapterName);
		assertEquals("1/16", page.mProgress);
		assertTrue("the text is drawn", darkPixels() > 1000);
	}

	@Test
	public void menuSwitchesPageViewToReflowAndBackAtTheSamePage() throws Exception {
		open(book());
		nextPage();
		switchMode(formatView());
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		assertEquals("Chapter 2", reflowView().getCurrentPage().mChapterName);
		openMenu(reflowView());
		assertEquals(mActivity.getString(R.string.pdf2_exit_reflow),
				((TextView) mActivity.findViewById(R.id.read_reflow)).getText().toString());
		mActivity.findViewById(R.id.read_reflow).performClick();
		frames(3000);
		assertEquals(View.VISIBLE, formatView().getVisibility());
		assertEquals(1, formatView().getSelection());
	}

	@Test
	public void backKeyLeavesAndNextOpeningRestoresModeAndPage() throws Exception {
		open(book());
		nextPage();
		switchMode(formatView());
		int page = reflowView().getSelection();
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		mActivity.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(mActivity.isFinishing());
		mController.pause().stop().destroy();
		pump(500);
		open(book());
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		assertEquals(page, reflowView().getSelection());
		assertEquals("Chapter 2", reflowView().getCurrentPage().mChapterName);
	}

	@Test
	public void reflowIsRefusedForBookWithoutText() throws Exception {
		File scan = File.createTempFile("scan", ".pdf");
		scan.deleteOnExit();
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream s = new PDPageContentStream(doc, page);
		s.addRect(100, 100, 300, 300);
		s.fill();
		s.close();
		doc.save(scan);
		doc.close();
		open(scan);
		switchMode(formatView());
		assertEquals(mActivity.getString(R.string.pdf2_unsupport_pdfreflow), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, formatView().getVisibility());
	}

	@Test
	public void divisionMessagesDriveTheMenuProgress() throws Exception {
		leftInReflow();
		open(book());
		openMenu(reflowView());
		View dividing = mActivity.findViewById(R.id.ll_divider_progress), seek = mActivity.findViewById(R.id.pdf_progress);
		JNIPDFMessageHandler.sendEmptyMessage(90023);
		JNIPDFMessageHandler.sendMessage(90024, 4550, 0);
		pump(100);
		assertEquals(View.VISIBLE, dividing.getVisibility());
		assertEquals(View.GONE, seek.getVisibility());
		assertEquals(45, ((SeekBar) mActivity.findViewById(R.id.divider_progress)).getProgress());
		JNIPDFMessageHandler.sendEmptyMessage(90025);
		pump(100);
		assertEquals(View.GONE, dividing.getVisibility());
		assertEquals(View.VISIBLE, seek.getVisibility());
	}
}

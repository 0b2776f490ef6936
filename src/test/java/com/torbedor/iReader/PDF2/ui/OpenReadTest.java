/*
 * Opens the shared test book, or PDFs built on the spot, and checks what the reader shows. It
 * counts dark pixels in screenshots and reads page fields of the format and reflow views. Mode and
 * position persist between openings: leftInReflow writes a status with mIsFormat false before
 * open, and the back-key test leaves and reopens to find the mode and page restored. The last test
 * feeds division messages to JNIPDFMessageHandler by hand and checks that the menu's progress and
 * the reflow page count follow them.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF.core.JNIPDFMessageHandler;
import com.torbedor.iReader.PDF2.PDFUtil;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.vellelor.iReaderFreePDF.R;

/** Opening, reading and leaving. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenReadTest extends ReaderTestBase {

	/** Dark pixels in the reader's window: the page's text. */
	private int darkPixels() {
		View root = mActivity.getWindow().getDecorView();
		// Counts only rows from h/8 to 7h/8, so 240 to 1680 on a 1920 px window, leaving out the
		// top and bottom eighths.
		return darkPixels(drawToBitmap(root), root.getHeight() / 8, root.getHeight() * 7 / 8);
	}

	/** Dark pixels in the rows top to bottom of a picture. */
	private static int darkPixels(Bitmap shot, int top, int bottom) {
		int dark = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				// A pixel is dark by its red channel alone, below 160; a white background has red
				// 255 and is never counted.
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
		// More than 1000 dark pixels in that band means the text was drawn.
		assertTrue("the page's text is drawn", darkPixels() > 1000);
	}

	@Test
	public void missingFileClosesWithToast() {
		// A path that does not exist must make the activity finish with a toast rather than stay
		// open.
		open(new File("/nonexistent/book.pdf"));
		assertTrue(mActivity.isFinishing());
		assertEquals(mActivity.getString(R.string.pdf2_openbook_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageViewLaysPagesSideBySideAndRendersThem() throws Exception {
		open(book());
		PDFView view = formatView();
		// Polls up to 40 times, pumping 100 ms each, until both of the first two pages have a
		// bitmap; the assertion below fails if either is still missing.
		for (int i = 0; i < 40 && (view.getPage(0).jBitmap == null || view.getPage(1).jBitmap == null); i++) {
			pump(100);
		}
		PDFPage first = view.getPage(0), second = view.getPage(1);
		assertEquals(0, view.getSelection());
		// The first page fills the view width from x 0, within half a pixel, and page 2 starts to
		// the right of it.
		assertEquals(0f, first.mDstRectF.left, 0.5f);
		assertEquals(view.getWidth(), first.mDstRectF.right, 0.5f);
		assertTrue("page 2 waits to the right", second.mDstRectF.left > first.mDstRectF.right);
		assertTrue(first.jBitmap != null && second.jBitmap != null);
		// A book opened for the first time has no crop: its page bitmap still underlies the tiles.
		Bitmap under = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		under.eraseColor(Color.WHITE);
		first.drawFuzzy(new Canvas(under));
		assertTrue("page bitmap drawn", darkPixels(under, 0, under.getHeight()) > 500);
	}

	/** Saves the book's status as last left in reflow view, as the reader does on leaving. */
	private void leftInReflow() throws Exception {
		// The DB is set up with the application here because this runs before open.
		PDFDBAdapter.getInstance().init(RuntimeEnvironment.getApplication());
		PDFBook saved = new PDFBook(book().getAbsolutePath());
		PDFStatus status = saved.getStatus();
		// With mIsFormat false, the next open starts in reflow view.
		status.mIsFormat = false;
		saved.updateStatus(status);
	}

	@Test
	public void reflowViewShowsTextPagesWithHeaderAndFooter() throws Exception {
		leftInReflow();
		open(book());
		PDFView view = reflowView();
		assertEquals(View.VISIBLE, view.getVisibility());
		// The test book lays out as 16 reflow pages, and the header shows the file name without
		// ".pdf", the chapter and the page as n/16.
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
		// Moves to page 2 in page view, so reflow opens at Chapter 2 and switching back keeps
		// selection 1.
		tapRightEdgeOfPageView();
		switchBetweenPageViewAndReflow();
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		assertEquals("Chapter 2", reflowView().getCurrentPage().mChapterName);
		openReadingMenu();
		// In reflow, the same menu item reads as exit reflow.
		assertEquals(mActivity.getString(R.string.pdf2_exit_reflow),
				((TextView) mActivity.findViewById(R.id.read_reflow)).getText().toString());
		mActivity.findViewById(R.id.read_reflow).performClick();
		drawFrames(3000);
		assertEquals(View.VISIBLE, formatView().getVisibility());
		assertEquals(1, formatView().getSelection());
	}

	@Test
	public void aFileNameWithoutExtensionNamesTheBookInReflow() throws Exception {
		// The copy's name has no extension, so the header must show it unchanged.
		File plain = new File(book().getParentFile(), "plainbook");
		Files.copy(book().toPath(), plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
		plain.deleteOnExit();
		open(plain);
		switchBetweenPageViewAndReflow();
		assertEquals("plainbook", reflowView().getCurrentPage().mBookName);
	}

	@Test
	public void backKeyLeavesAndNextOpeningRestoresModeAndPage() throws Exception {
		open(book());
		tapRightEdgeOfPageView();
		switchBetweenPageViewAndReflow();
		int page = reflowView().getSelection();
		pressKey(KeyEvent.KEYCODE_BACK);
		assertTrue(mActivity.isFinishing());
		leaveReader();
		// Reopening must bring back both the reflow mode and the reflow page saved on leaving.
		open(book());
		assertEquals(View.VISIBLE, reflowView().getVisibility());
		assertEquals(page, reflowView().getSelection());
		assertEquals("Chapter 2", reflowView().getCurrentPage().mChapterName);
	}

	@Test
	public void reflowIsRefusedForBookWithoutText() throws Exception {
		// The page holds only a filled rectangle and no text, so reflow is refused with a toast
		// and page view stays.
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream s = new PDPageContentStream(doc, page);
		s.addRect(100, 100, 300, 300);
		s.fill();
		s.close();
		open(saveToTempFile("scan", doc));
		switchBetweenPageViewAndReflow();
		assertEquals(mActivity.getString(R.string.pdf2_unsupport_pdfreflow), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, formatView().getVisibility());
	}

	@Test
	public void divisionMessagesDriveTheMenuProgress() throws Exception {
		leftInReflow();
		open(book());
		openReadingMenu();
		View dividing = mActivity.findViewById(R.id.ll_divider_progress), seek = mActivity.findViewById(R.id.pdf_progress);
		JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MESSAGE_DIVIDE_BEGIN);
		// 4550 shows as 45 on the seek bar, so the value is divided by 100 and the fraction
		// dropped.
		JNIPDFMessageHandler.sendMessage(PDFUtil.MESSAGE_DIVIDE_PROCESS_CHANGE, 4550, 0);
		pump(100);
		assertEquals(View.VISIBLE, dividing.getVisibility());
		assertEquals(View.GONE, seek.getVisibility());
		assertEquals(45, ((SeekBar) mActivity.findViewById(R.id.divider_progress)).getProgress());
		// While dividing, the reflow view reports more pages than the engine has laid out so far;
		// on END it falls back to the engine's count.
		int laidOut = PDFEnginee.getInstance().getRLPageCount();
		assertTrue("no end of the book while dividing", reflowView().getPageCount() > laidOut);
		JNIPDFMessageHandler.sendEmptyMessage(PDFUtil.MESSAGE_DIVIDE_END);
		pump(100);
		assertEquals(View.GONE, dividing.getVisibility());
		assertEquals(View.VISIBLE, seek.getVisibility());
		assertEquals(laidOut, reflowView().getPageCount());
	}
}

/*
 * Builds a one-page PDF with a red picture between two lines of text, opens it in the reflow view
 * and finds the picture by scanning a screenshot for strongly red pixels. Both tests start from
 * that pixel box. One taps its centre and checks the full-screen popup viewer, its save and share
 * buttons, and that back closes it. The other long-presses it and checks where the bar appears and
 * what its Save and Share do. The PDF is built once and kept in a static field, so both tests open
 * the same temp file.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.iReader.ReaderTestBase;
import com.vellelor.iReaderFreePDF.R;

/** Pictures in the reflow view: the full-screen viewer and the long-press bar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest extends ReaderTestBase {

	/**
	 * Built at most once; later calls to pictureBook return the same file.
	 */
	private static File sPictureBook;

	/** One page: text, then a red picture of 120 x 80 px drawn 300 x 200 pt, then text. */
	private static synchronized File pictureBook() throws IOException {
		// The static field outlives each test instance, and the method is synchronized, so only
		// one caller can build the file.
		if (sPictureBook == null) {
			PDDocument doc = new PDDocument();
			PDPage page = new PDPage(PDRectangle.LETTER);
			doc.addPage(page);
			// 120 x 80 is the size the full-screen viewer must report later, which differs from
			// the 300 x 200 pt box the page draws it in.
			BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			// Every pixel gets 0xE01010, which has red 224 and green and blue 16, so it passes the
			// red > 200, green and blue < 60 check in openPictureInReflow.
			for (int y = 0; y < 80; y++)
				for (int x = 0; x < 120; x++)
					img.setRGB(x, y, 0xE01010);
			PDPageContentStream s = new PDPageContentStream(doc, page);
			s.beginText();
			s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
			// PDF y counts up from the bottom of the page, so the first line sits near the top at
			// y 700 pt.
			s.newLineAtOffset(72, 700);
			s.showText("Words before the picture.");
			// The offset is relative to the previous line start, so the second line lands at y
			// 300, below the picture that spans y 420 to 620.
			s.newLineAtOffset(0, -400);
			s.showText("Words after the picture.");
			s.endText();
			// Placed after endText, because an image cannot be drawn inside a text object; the 300
			// x 200 pt box stretches the 120 x 80 image by 2.5 in each direction.
			s.drawImage(LosslessFactory.createFromImage(doc, img), 72, 420, 300, 200);
			s.close();
			sPictureBook = saveToTempFile("picture", doc);
		}
		return sPictureBook;
	}

	/** Opens the book, switches to reflow from the reading menu; the picture's box on the reflow view. */
	private Rect openPictureInReflow() throws IOException {
		open(pictureBook());
		switchBetweenPageViewAndReflow();
		View reflow = reflowView();
		assertEquals(View.VISIBLE, reflow.getVisibility());
		Bitmap shot = drawToBitmap(reflow);
		// Grows a bounding box over every strongly red pixel; it stays null when none is found,
		// which fails the assertion below.
		Rect red = null;
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				int c = shot.getPixel(x, y);
				if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
					if (red == null)
						red = new Rect(x, y, x + 1, y + 1);
					// The seed is a 1 px box at the first red pixel in row-major order, so the top
					// row of the picture, and each later pixel widens it.
					red.union(x, y);
				}
			}
		}
		assertNotNull("the picture is drawn on the reflow page", red);
		return red;
	}

	@Test
	public void tapOnPictureShowsItFullScreenToSaveAndShare() throws Exception {
		Rect red = openPictureInReflow();
		// The 120 px picture must be scaled up in reflow past half the view width rather than
		// shown at its own size.
		assertTrue("laid out as wide as the text", red.width() > reflowView().getWidth() / 2);
		pump(900);
		tap(reflowView(), red.centerX(), red.centerY());
		pump(1500);

		PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(viewer);
		assertTrue(viewer.isShowing());
		View content = viewer.getContentView();
		// The bitmap is read straight from the viewer's ImageView, so the size checks below see
		// the source image and not its on-screen scaling.
		Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) content.findViewById(R.id.book_image)).getDrawable())
				.getBitmap();
		// 120 x 80 matches the BufferedImage in pictureBook, not the 300 x 200 pt box or the width
		// in reflow.
		assertEquals("the engine's picture itself, not the page's pixels", 120, shown.getWidth());
		assertEquals(80, shown.getHeight());
		// Pixel (2, 2) of the viewer's own drawing must be fully opaque.
		assertEquals("the page does not show through", 255, Color.alpha(drawToBitmap(content).getPixel(2, 2)));

		content.findViewById(R.id.download).performClick();
		pump(600); // the viewer ignores a button within 250 ms (wall clock) of the last one
		String toast = ShadowToast.getTextOfLatestToast().toString();
		// Takes the text from the first '/' through ".jpg", so a toast "Saved /a/b.jpg" gives
		// "/a/b.jpg"; a toast lacking either part makes substring throw.
		String path = toast.substring(toast.indexOf('/'), toast.indexOf(".jpg") + 4);
		assertTrue(toast, new File(path).length() > 0);

		content.findViewById(R.id.share).performClick();
		pump(300);
		// getNextStartedActivity takes the next activity start that the shadow recorded, here the
		// one the share button caused.
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("the picture goes with it", "image/*", send.getType());
		// The stream is given as a content URI rather than a file path.
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		// Back must close only the popup; the activity keeps running.
		pressKey(KeyEvent.KEYCODE_BACK);
		pump(800);
		assertFalse("back closes the viewer", viewer.isShowing());
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void longPressOnPictureOffersSaveAndShare() throws Exception {
		Rect red = openPictureInReflow();
		View reflow = reflowView();
		longPress(reflow, red.centerX(), red.centerY());
		// Searches the whole window for a view whose text is exactly "Save".
		View save = findViewWithExactText(mActivity.getWindow().getDecorView(), "Save");
		assertNotNull("the bar shows", save);
		int[] bar = new int[2], page = new int[2];
		save.getLocationInWindow(bar);
		reflow.getLocationInWindow(page);
		// In window coordinates, the reflow view's top plus the picture's bottom is the picture's
		// lower edge, and the Save button must start below it.
		assertTrue("the bar lies below the picture", bar[1] > page[1] + red.bottom);
		save.performClick();
		pump(300);
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, new File(toast.substring(toast.indexOf('/'), toast.indexOf(".jpg") + 4)).length() > 0);

		// Long-presses again so that Share is looked up on a newly shown bar.
		longPress(reflow, red.centerX(), red.centerY());
		findViewWithExactText(mActivity.getWindow().getDecorView(), "Share").performClick();
		pump(300);
		// Only the chooser action is checked; the tap test checks the shared intent's type and
		// stream.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(mActivity).getNextStartedActivity().getAction());
	}
}

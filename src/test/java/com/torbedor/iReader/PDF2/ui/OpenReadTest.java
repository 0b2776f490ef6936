package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.torbedor.iReader.ReaderTestBase;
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
}

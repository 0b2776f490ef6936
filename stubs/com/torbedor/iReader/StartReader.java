package com.torbedor.iReader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

/**
 * The host's part, played under Robolectric: opens the PDF named by -Dpdf in ActivityPDF2 as the
 * app's caller does, runs the main looper until the book has opened and writes a PNG of the whole
 * window. It asserts nothing; the test run leaves it out (its name matches no test pattern).
 * mvn test -Dtest=StartReader -Dsurefire.failIfNoSpecifiedTests=false -Dpdf=/path/book.pdf
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader extends ReaderTestBase {

	@Test
	public void start() throws Exception {
		open(new File(System.getProperty("pdf", "book.pdf")).getAbsoluteFile());
		if (mActivity.isFinishing()) {
			System.out.println("The reader closed: the book could not be opened.");
		} else {
			System.out.println("The book is open.");
			drawFrames(3000);
		}
		Bitmap shot = drawToBitmap(mActivity.getWindow().getDecorView());
		File png = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}

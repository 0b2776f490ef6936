package com.torbedor.iReader;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.PDF2.ui.ActivityPDF2;
import com.vellelor.iReaderFreePDF.R;

/**
 * The host's part, played under Robolectric: opens the PDF named by -Dpdf in ActivityPDF2 as the
 * app's caller does, runs the main looper until the book has opened and writes a PNG of the whole
 * window. It asserts nothing; the test run leaves it out (its name matches no test pattern).
 * mvn test -Dtest=StartReader -Dsurefire.failIfNoSpecifiedTests=false -Dpdf=/path/book.pdf
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {

	@Test
	public void start() throws Exception {
		String path = new File(System.getProperty("pdf", "book.pdf")).getAbsolutePath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPDF2.class).putExtra("FilePath", path);
		ActivityPDF2 activity = Robolectric.buildActivity(ActivityPDF2.class, intent).setup().get();
		long settle = 0;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !activity.isFinishing();) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			View loading = activity.findViewById(R.id.pdfloading);
			if (settle == 0 && loading != null && loading.getVisibility() != View.VISIBLE) {
				settle = System.currentTimeMillis() + 3000; // the opened book's pages are still arriving
			}
			if (settle != 0 && System.currentTimeMillis() > settle) {
				break;
			}
		}
		System.out.println(activity.isFinishing() ? "The reader closed: the book could not be opened." : "The book is open.");
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}

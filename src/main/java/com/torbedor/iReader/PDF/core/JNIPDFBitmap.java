/*
 * Pairs an ARGB_8888 bitmap with a Canvas that draws into it, so native and Java code share one
 * pixel buffer. Instances come from the factory, and clear releases the pixels.
 */
package com.torbedor.iReader.PDF.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.app.APP;

public class JNIPDFBitmap {
	public volatile Bitmap mBitmap;
	private volatile Canvas mCanvas;
	
	public JNIPDFBitmap() {}

	public static JNIPDFBitmap createBitmapARGB8888(int width, int height) {
		JNIPDFBitmap b = null;
		try {
			b = new JNIPDFBitmap();
			b.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			b.mCanvas = new Canvas(b.mBitmap);
		} catch (Throwable e) {
			APP.showToast(R.string.tips_oom);
			APP.getCurrActivity().finish();
			b = null;
		}
		return b;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int width() {
		return null == mBitmap ? 0 : mBitmap.getWidth();
	}

	public int height() {
		return null == mBitmap ? 0 : mBitmap.getHeight();
	}

	public Canvas getCanvas() {
		return mCanvas;
	}

	/**
	 * After this, width and height return 0 and isNullBitmap is true; calling it twice does
	 * nothing more.
	 */
	public void clear() {
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public boolean isNullBitmap() {
		return mBitmap == null || mBitmap.isRecycled();
	}

}

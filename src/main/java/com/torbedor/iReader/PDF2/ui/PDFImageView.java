/*
 * An ImageView that shows the bitmap wrapped by a JNIPDFBitmap, stretched over its bounds with
 * FIT_XY, and keeps the wrapper so it can be read back through the PDFImage contract.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;

/**
 * 图片 这个是用来展示jni返回的原生bitmap的imageView
 * 是用来实现不用bitmap做硬转scale的imageView
 */
public class PDFImageView extends ImageView implements PDFImage{

	public JNIPDFBitmap jBitmap;
	
	public PDFImageView(Context context) {
		super(context);
	}

	public PDFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
	}

	@Override
	public JNIPDFBitmap getJNIBitmap() {
		
		return jBitmap;
	}

	@Override
	public void setJNIBitmap(JNIPDFBitmap jBitmap) {
		this.jBitmap = jBitmap;
		// A null wrapper clears only the background; any image already set stays in place.
		if (jBitmap == null) {
			this.setBackgroundDrawable(null);
			
		} else {
			this.setScaleType(ScaleType.FIT_XY);
			this.setBackgroundDrawable(null);
			this.setImageBitmap(jBitmap.getBitmap());
		}
	}
	
}

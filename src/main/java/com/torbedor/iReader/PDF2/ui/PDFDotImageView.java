/*
 * Draws a filled circle over whatever the ImageView draws, sized to the padded content box, in a
 * colour set through setDotColor.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws a filled dot of the set colour, centred and as large as the view allows.
 */
public class PDFDotImageView extends ImageView
{
	/**
	 * Paint starts out opaque black, so the dot is black until setDotColor is called.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PDFDotImageView(Context context)
	{
		super(context);
	}

	public PDFDotImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDotColor(int color)
	{
		mPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The image, if any, is drawn first and the dot on top of it.
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The radius is half the shorter side. A 48 by 30 view with no padding gets its centre at
		// (24, 15) and a radius of 15.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, mPaint);
	}
}

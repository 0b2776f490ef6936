/*
 * Draws a dark rounded box and a triangle in onDraw, and shifts the padding so children stay
 * inside the box. setTriangle picks the triangle's side and x, and the setPadding override adds
 * room for it on that side.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Speech bubble holding a note: a rounded box with a triangle pointing at the highlight. The
 * triangle's height is added to the padding on its side.
 */
public class TaggingLayout extends FrameLayout {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mBox = new RectF();
	private final int mTriangleWidth;
	private final int mTriangleHeight;
	private int mTriangleX;
	/** True: the bubble sits above the highlight, the triangle at its bottom pointing down. */
	private boolean mAbove = true;
	/**
	 * The padding callers asked for, without the triangle's height; kept so the extra height can
	 * move when the side changes.
	 */
	private int mPaddingTop;
	private int mPaddingBottom;

	public TaggingLayout(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mTriangleWidth = (int) (14 * density);
		mTriangleHeight = (int) (7 * density);
		mPaint.setColor(0xEE333333);
		// A FrameLayout skips onDraw unless this is cleared, and the bubble is drawn there.
		setWillNotDraw(false);
	}

	public int getTriangleHeight() {
		return mTriangleHeight;
	}

	public int getTriangleWidth() {
		return mTriangleWidth;
	}

	/**
	 * @param x left edge of the triangle from the bubble's left edge
	 * @param above whether the bubble sits above the highlight (triangle at the bottom)
	 */
	public void setTriangle(int x, boolean above) {
		mTriangleX = x;
		mAbove = above;
		// Re-applies the stored padding so the extra room follows the triangle to its new side.
		setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		mPaddingTop = top;
		mPaddingBottom = bottom;
		// Example at density 2: triangle height 14; padding 10 and 10 with the bubble above gives
		// top 10 and bottom 24.
		super.setPadding(left, top + (mAbove ? 0 : mTriangleHeight), right, bottom + (mAbove ? mTriangleHeight : 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// base is the box edge the triangle sits on, tip the view edge it points to; the box fills
		// the rest, with a corner radius equal to the triangle height.
		float base = mAbove ? getHeight() - mTriangleHeight : mTriangleHeight;
		float tip = mAbove ? getHeight() : 0;
		mBox.set(0, mAbove ? 0 : base, getWidth(), mAbove ? base : getHeight());
		canvas.drawRoundRect(mBox, mTriangleHeight, mTriangleHeight, mPaint);
		mPath.reset();
		mPath.moveTo(mTriangleX, base);
		mPath.lineTo(mTriangleX + mTriangleWidth, base);
		// The tip lies at the triangle's centre, x plus half its width.
		mPath.lineTo(mTriangleX + mTriangleWidth / 2f, tip);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}

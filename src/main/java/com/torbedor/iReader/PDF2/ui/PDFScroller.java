/*
 * Wraps Scroller so that each animation moves from 0 by a relative amount. computeScrollOffset
 * turns absolute positions into per-frame steps. Scale animations reuse the x axis as a 0 to 10000
 * progress value and interpolate the scale from it. mMode records the last animation started, so
 * the stop and is methods act only on the matching kind. Callers must call computeScrollOffset
 * once per frame and then read getCurrDX, getCurrDY or getCurrScale.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroll, fling and scale animator of PDFAbsView. Every animation starts at offset 0. Each
 * computeScrollOffset call advances one frame and exposes the offset moved since the previous
 * frame (getCurrDX/getCurrDY) or, for a scale animation, the scale of this frame (getCurrScale).
 */
public class PDFScroller extends Scroller
{
	public static final int MODE_SCROLL      = 1;
	public static final int MODE_FLING       = 2;
	public static final int MODE_SCALE       = 4;

	private static final int DEFAULT_DURATION = 250;
	/** A scale animation runs the x offset from 0 to SCALE_STEPS as its progress. */
	private static final int SCALE_STEPS      = 10000;

	/**
	 * The mLast fields hold the absolute position seen at the previous frame; the mCurr fields
	 * hold the step to the present frame.
	 */
	private int   mMode;
	private int   mLastX, mLastY;
	private int   mCurrDX, mCurrDY;
	private float mFromScale, mToScale, mCurrScale;

	public PDFScroller(Context context)
	{
		super(context);
	}

	private void begin(int mode)
	{
		mMode = mode;
		// Positions are reset because every animation restarts at (0, 0); without this, the first
		// step would subtract the end point of the previous animation.
		mLastX = mLastY = mCurrDX = mCurrDY = 0;
	}

	/** Scrolls by dx, dy in the default 250 ms. */
	public void startScroll(int dx, int dy)
	{
		startScroll(dx, dy, DEFAULT_DURATION);
	}

	public void startScroll(int dx, int dy, int duration)
	{
		begin(MODE_SCROLL);
		startScroll(0, 0, dx, dy, duration);
	}

	/** Fling with the release velocity in px/s, unbounded. */
	public void startFly(int velocityX, int velocityY)
	{
		// Bounds of Integer.MIN_VALUE and Integer.MAX_VALUE let the fling run until friction stops
		// it.
		startFly(velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** Fling whose total offset stays within [minX, maxX] and [minY, maxY]. */
	public void startFly(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
	{
		begin(MODE_FLING);
		fling(0, 0, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	public void startScale(float fromScale, float toScale, int duration)
	{
		begin(MODE_SCALE);
		mFromScale = mCurrScale = fromScale;
		mToScale = toScale;
		// Progress runs from 0 to 10000 on x with y fixed at 0, so getCurrDY stays 0 during
		// scaling.
		startScroll(0, 0, SCALE_STEPS, 0, duration);
	}

	@Override
	public boolean computeScrollOffset()
	{
		// Returns false only once the animation has already finished; the frame that reaches the
		// end still returns true, so callers receive its last step.
		if (!super.computeScrollOffset())
			return false;
		int x = getCurrX();
		int y = getCurrY();
		// Steps come from absolute positions. Positions 0, 40 and 100 on three frames give steps
		// of 40 and then 60.
		mCurrDX = x - mLastX;
		mCurrDY = y - mLastY;
		mLastX = x;
		mLastY = y;
		if (mMode == MODE_SCALE)
			mCurrScale = isFinished() ? mToScale : mFromScale + (mToScale - mFromScale) * x / SCALE_STEPS;
		return true;
	}

	public void stopFly()
	{
		// Only a running fling is stopped; a scroll or a scale animation continues.
		if (mMode == MODE_FLING)
			forceFinished(true);
	}

	public void stopScroll()
	{
		if (mMode == MODE_SCROLL)
			forceFinished(true);
	}

	/** Stops a scroll or a fling; a scale animation keeps running. */
	public void stopScroll2()
	{
		if (mMode != MODE_SCALE)
			forceFinished(true);
	}

	public boolean isFling()
	{
		// Each is method needs both the mode and a running state, because mMode keeps its value
		// after the animation ends.
		return mMode == MODE_FLING && !isFinished();
	}

	public boolean isScrolling()
	{
		return mMode == MODE_SCROLL && !isFinished();
	}

	public boolean isScaling()
	{
		return mMode == MODE_SCALE && !isFinished();
	}

	public int getMode()
	{
		return mMode;
	}

	public float getCurrScale()
	{
		return mCurrScale;
	}

	public int getCurrDX()
	{
		return mCurrDX;
	}

	public int getCurrDY()
	{
		return mCurrDY;
	}
}

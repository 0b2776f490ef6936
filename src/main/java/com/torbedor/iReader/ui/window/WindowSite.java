/*
 * Places one view at a fixed pixel rectangle, then plays a scale-in when the window opens and a
 * scale-out when it closes, both around a pivot the caller can set. setBodyView must be called
 * before build, and the pivot set before the animations run.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A popup holding one body view at a given place and size (px). It grows out of, and shrinks back
 * into, its pivot point.
 */
public class WindowSite extends AbsWindow {
	private final int mX, mY, mWidth, mHeight;
	private View mBodyView;
	/**
	 * The default of 0.5 on both axes puts the pivot at the body's centre.
	 */
	private float mPivotX = 0.5f, mPivotY = 0.5f;

	public WindowSite(Context context, int x, int y, int width, int height) {
		super(context);
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		enableAnimation();
	}

	/**
	 * Sets the pivot of the open and close animations as fractions of the body's size: pivotY
	 * (0 top, 1 bottom) and pivotX.
	 */
	public void setWindowPivot(float pivotY, float pivotX) {
		mPivotY = pivotY;
		mPivotX = pivotX;
	}

	public void setBodyView(View view) {
		mBodyView = view;
	}

	@Override
	public void build(int id) {
		super.build(id);
		addRootAt(mBodyView, mX, mY, mWidth, mHeight);
	}

	@Override
	public void onEnterAnimation() {
		mBodyView.startAnimation(windowAnimation(scale(0, 1), false));
	}

	@Override
	public void onCloseAnimation() {
		mBodyView.startAnimation(windowAnimation(scale(1, 0), true));
	}

	private Animation scale(float from, float to) {
		// Both axes scale between the same from and to values, so scale(0, 1) grows the body from
		// a single point at the pivot to its full size without changing its proportions.
		return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, mPivotX, Animation.RELATIVE_TO_SELF,
				mPivotY);
	}
}

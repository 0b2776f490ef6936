/*
 * Builds a two-bar menu window. Both bars are vertical LinearLayouts created in the constructor,
 * so addTitleBar and addButtom can fill them before or after build. build then pins them to the
 * top and bottom of the full-size window. The space between the bars holds no child, so AbsWindow
 * treats a tap there as outside the content. The default animations move only the bottom bar; the
 * title bar moves only through onStartTitleAnimation and onCloseTitleAnimation.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.vellelor.iReaderFreePDF.R;

/**
 * A menu window made of a title bar along the top and a bottom bar along the bottom. build()
 * adds both bars (empty); subclasses fill them with {@link #addTitleBar} and
 * {@link #addButtom}. The bottom bar slides in and out with the window.
 */
public class WindowBase extends AbsWindow {
	/** The title bar's container. */
	protected ViewGroup mTitleBarLayout;
	/** The bottom bar's container (a vertical LinearLayout). */
	protected ViewGroup mButtomLayout;

	public WindowBase(Context context) {
		super(context);
		initBars();
	}

	public WindowBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBars();
	}

	public WindowBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBars();
	}

	/** The bars exist from the start, since callers may pad the title bar before build. */
	private void initBars() {
		mTitleBarLayout = newBar();
		mButtomLayout = newBar();
	}

	@Override
	public void build(int id) {
		super.build(id);
		// WRAP_CONTENT height: each bar is as tall as what was added to it, and zero while empty.
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(ALIGN_PARENT_TOP);
		addView(mTitleBarLayout, titleParams);

		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mButtomLayout, bottomParams);
	}

	private LinearLayout newBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundResource(R.color.pdf2_color_list_bg);
		return bar;
	}

	/** Adds a view to the end of the bottom bar. */
	public void addButtom(ViewGroup view) {
		mButtomLayout.addView(view);
	}

	/** Adds a view to the bottom bar at a position. */
	public void addButtom(ViewGroup view, int index) {
		mButtomLayout.addView(view, index);
	}

	/** Adds a view to the title bar. */
	public void addTitleBar(ViewGroup view, ViewGroup.LayoutParams params) {
		mTitleBarLayout.addView(view, params);
	}

	@Override
	public void onEnterAnimation() {
		// slide(1, 0) starts one bar height below the bar's place, just off the bottom edge, and
		// ends in place. The title bar appears at once.
		mButtomLayout.startAnimation(windowAnimation(slide(1, 0), false));
	}

	@Override
	public void onCloseAnimation() {
		// The closing flag makes windowAnimation attach the listener, so the window is removed
		// when this slide ends.
		mButtomLayout.startAnimation(windowAnimation(slide(0, 1), true));
	}

	/** A slide of the bottom bar by fractions of its own height. */
	private Animation slide(float from, float to) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
	}

	/** Plays an animation on the title bar. */
	public void onStartTitleAnimation(Animation animation) {
		mTitleBarLayout.startAnimation(animation);
	}

	/** Plays a closing animation on the title bar. */
	public void onCloseTitleAnimation(Animation animation) {
		// No listener is attached here, so this animation never removes the window; removal still
		// follows the bottom bar's close animation.
		animation.setFillAfter(true);
		mTitleBarLayout.startAnimation(animation);
	}

	/** Plays an animation on one of the window's views. */
	public void onCloseAnimation(View view, Animation animation) {
		// Null views are skipped, and no fill-after or listener is added.
		if (view != null) {
			view.startAnimation(animation);
		}
	}
}

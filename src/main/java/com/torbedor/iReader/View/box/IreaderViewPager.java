/*
 * The switch is one static flag shared by every pager in the process, so turning it off from
 * anywhere blocks all of them. Both touch paths set it back on at each ACTION_DOWN, so it lasts
 * only until the next gesture starts.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be switched off for the rest of the current gesture. */
public class IreaderViewPager extends ViewPager {

	private static boolean sIsEnable = true;

	public IreaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Switches swiping; the next touch-down on a pager switches it back on. */
	public static void setIsEnable(boolean enable) {
		sIsEnable = enable;
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			sIsEnable = true;
		// The short-circuit keeps the stock pager from seeing the event while disabled, so it
		// neither steals touches from children nor starts a drag.
		return sIsEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			sIsEnable = true;
		return sIsEnable && super.onTouchEvent(ev);
	}
}

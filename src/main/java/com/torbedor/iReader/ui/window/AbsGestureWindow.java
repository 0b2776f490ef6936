/*
 * Overrides the outside-touch check, so disableFocus has no effect here: a touch down outside the
 * content always closes the window and never passes to the views beneath.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A window that a tap outside its content always closes, with or without focus.
 */
public abstract class AbsGestureWindow extends AbsWindow {

	public AbsGestureWindow(Context context) {
		super(context);
	}

	/** Adds the content view with the given size (other layout params are converted). */
	public void addRoot(View view, ViewGroup.LayoutParams params) {
		addView(view, params);
	}

	@Override
	boolean closesOnOutsideTouch() {
		return true;
	}
}

/*
 * Provides a base LinearLayout for menu widgets: stored subject and value colours, a dp-to-pixel
 * helper, and an init hook that runs once from the constructor.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * Base of the menu 'plugin' widgets (a subject header over a body). The constructor calls init,
 * which subclasses override to build their children and read their attributes.
 */
public abstract class ABSPluginView extends LinearLayout {

	/** Colours of the subject and value texts; 0 = unset. */
	protected int mSubjectColor;
	protected int mValueColor;

	public ABSPluginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs inside this constructor, before a subclass's field initializers. A subclass
		// field given a value in its declaration is set again after init returns, which overwrites
		// what init stored there.
		init(context, attrs, 0);
	}

	/**
	 * defStyle is always 0 from this constructor.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
	}

	public void setSubjectColor(int color) {
		mSubjectColor = color;
	}

	/**
	 * Converts using the view's own context, for example 16 dp on a display with density 2 gives
	 * 32 px.
	 */
	protected int dpToPx(int dp) {
		return PDFUtils.dipToPixel(getContext(), dp);
	}
}

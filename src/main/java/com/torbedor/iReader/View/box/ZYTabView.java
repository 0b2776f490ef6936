/*
 * Builds its tabs as equal-weight TextViews and draws the bottom line and the indicator itself in
 * onDraw. setIndexSelected recolours the labels and snaps the indicator to a whole tab.
 * updateSelectDive only slides the indicator and leaves the label colours alone, so colours change
 * only through setIndexSelected. The colour setters do not touch existing tabs; labels pick up new
 * colours on the next setIndexSelected or buildTab.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal tabs with a divider line along the bottom and an indicator under the selected
 * tab that follows the pager's scrolling.
 */
public class ZYTabView extends LinearLayout {

	public interface OnHeadTabClickedListener {
		void onTabClicked(int index, View view);
	}

	private final Paint mPaint = new Paint();
	private int mSelectedColor;
	private int mUnSelectedColor;
	private int mDivColor;
	/**
	 * Kept across buildTab so a rebuilt row keeps its selection; 0 until set.
	 */
	private int mIndex;
	/** Indicator position in tabs, e.g. 1.5 = halfway between tab 1 and tab 2. */
	private float mDivPosition;
	private OnHeadTabClickedListener mListener;

	public ZYTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the line and indicator would never be
		// drawn.
		setWillNotDraw(false);
	}

	public void setSelectedTabColor(int color) {
		mSelectedColor = color;
	}

	public void setUnSelectedTabColor(int color) {
		mUnSelectedColor = color;
	}

	public void setDivColor(int color) {
		mDivColor = color;
	}

	public void setOnTabClickedListener(OnHeadTabClickedListener listener) {
		mListener = listener;
	}

	/** One tab per string resource id. */
	public void buildTab(int[] titleIds) {
		removeAllViews();
		for (int i = 0; i < titleIds.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titleIds[i]);
			tab.setGravity(Gravity.CENTER);
			// Copied to a final local so each click listener reports its own tab's position.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onTabClicked(index, v);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the row, which the width /
			// count sum in onDraw relies on.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setIndexSelected(mIndex);
	}

	public void setIndexSelected(int index) {
		mIndex = index;
		mDivPosition = index;
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == index ? mSelectedColor : mUnSelectedColor);
		invalidate();
	}

	/** Moves the indicator with the pager: page position plus the offset towards the next page. */
	public void updateSelectDive(int position, float positionOffset) {
		mDivPosition = position + positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getChildCount();
		if (count == 0)
			return;
		float density = getResources().getDisplayMetrics().density;
		int height = getHeight();
		mPaint.setColor(mDivColor);
		// The divider is density pixels thick but at least 1 px: 3 px at density 3, 1 px at
		// density 0.75.
		canvas.drawRect(0, height - Math.max(1, density), getWidth(), height, mPaint);
		float tabWidth = getWidth() / (float) count;
		// Example: width 900 with three tabs gives 300 per tab, and position 1 with offset 0.5
		// puts the indicator from 450 to 750.
		float left = mDivPosition * tabWidth;
		mPaint.setColor(mSelectedColor);
		canvas.drawRect(left, height - 2 * density, left + tabWidth, height, mPaint);
	}
}

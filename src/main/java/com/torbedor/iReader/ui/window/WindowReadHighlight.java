/*
 * build creates the selection popup as a vertical panel of three rows. It reads the colour,
 * delete, dictionary and text settings at that moment, so those setters take effect only if called
 * before WindowControl.show. setDictText and setParams also work afterwards, by updating the built
 * views. The colour, delete, note, copy, share and install buttons carry an Integer code as tag
 * and report it through mCodeClick; the look-up buttons go to the separate dict listener.
 * Animation is enabled in the constructor, so the window fades in and out.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.PDF.core.PDFHighLighter;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * The selection window: the four underline colours, delete, note, copy and share, and a
 * dictionary row with the selected text, an encyclopedia and a dictionary look-up (or the
 * dictionary's install guide). Its content is its first child.
 */
public class WindowReadHighlight extends AbsWindow {

	/** The codes passed to {@link #onClick(int)}. */
	public interface OnHighlightClickListener {
		/** 0 and 5 delete, 1 to 4 the colours orange, green, blue, purple, 6 note, 7 copy, 9 share, 10 install the dictionary. */
		public void onClick(int code);
	}

	/** The underline colours, reported as codes 1 to 4. */
	private static final int[] COLORS = { PDFHighLighter.LINE_COLOR_ORANGE, PDFHighLighter.LINE_COLOR_GREEN,
			PDFHighLighter.LINE_COLOR_BLUE, PDFHighLighter.LINE_COLOR_PURPLE };
	/** Tags of the look-up buttons given to the dictionary listener. */
	private static final int TAG_BAIKE = 3, TAG_DICT = 4;

	private int mX, mY, mWidth, mHeight;
	private int mViewHeight, mScreenMargin;
	private final boolean mDictInstalled;
	private boolean mDictGuide;
	private boolean mShowRubber;
	private int mPaintColor;
	/**
	 * Empty rather than null, so build and setDictText can set it directly.
	 */
	private String mDictText = "";
	private OnHighlightClickListener mListener;
	private OnClickListener mDictListener;
	private LinearLayout mContent;
	private TextView mDictTextView;

	/**
	 * @param points        the selection's end points
	 * @param x             left of the window, px
	 * @param y             top of the window, px
	 * @param width         width, px
	 * @param height        height, px
	 * @param showPos       where it shows relative to the selection (0: at x, y)
	 * @param dictInstalled whether the dictionary plugin is installed
	 * @param reserved      passed false; not used
	 */
	public WindowReadHighlight(Context context, TwoPointF points, int x, int y, int width, int height, int showPos,
			boolean dictInstalled, boolean reserved) {
		super(context);
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mDictInstalled = dictInstalled;
		enableAnimation();
	}

	/** Whether the dictionary's install guide has already been shown. */
	public void setDictGuide(boolean shown) {
		mDictGuide = shown;
	}

	/** The current underline colour, marked among the colour buttons. */
	public void setPaintColor(int color) {
		mPaintColor = color;
	}

	/** Whether the delete button shows. */
	public void setShowRubber(boolean show) {
		mShowRubber = show;
	}

	public void setListener(OnHighlightClickListener listener) {
		mListener = listener;
	}

	/** Receives the look-up buttons, tagged 3 (encyclopedia) and 4 (dictionary). */
	public void setDictListener(OnClickListener listener) {
		mDictListener = listener;
	}

	/** The selected text, shown in the dictionary row. */
	public void setDictText(String text) {
		mDictText = text == null ? "" : text;
		if (mDictTextView != null) {
			mDictTextView.setText(mDictText);
		}
	}

	/**
	 * Places the window at x, y with the given size, kept inside the view (viewWidth, viewHeight)
	 * by screenMargin.
	 */
	public void setParams(int x, int y, int width, int height, TwoPointF points, int viewWidth, int viewHeight,
			int showPos, int screenMargin, int margin) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mViewHeight = viewHeight;
		mScreenMargin = screenMargin;
		if (mContent != null) {
			mContent.setLayoutParams(contentParams());
		}
	}

	private LayoutParams contentParams() {
		LayoutParams params = new LayoutParams(mWidth, LayoutParams.WRAP_CONTENT);
		params.leftMargin = mX;
		int y = mY;
		// Pushes the panel up when its bottom would pass the bottom margin: view 1000, margin 20,
		// height 300 and y 800 give 1100 > 980, so y becomes 680. mViewHeight stays 0 until
		// setParams, so a window placed only by the constructor is never pushed up.
		if (mViewHeight > 0 && y + mHeight > mViewHeight - mScreenMargin) {
			y = mViewHeight - mScreenMargin - mHeight;
		}
		// Also keeps the top at least at the margin; this wins if the panel is taller than the
		// view allows.
		params.topMargin = Math.max(y, mScreenMargin);
		return params;
	}

	@Override
	public void build(int id) {
		super.build(id);
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setBackgroundColor(PANEL_BG);

		LinearLayout colors = row();
		for (int i = 0; i < COLORS.length; i++) {
			// COLORS[i] reports code i + 1. The check mark shows on the colour equal to
			// mPaintColor, and on none if no entry matches.
			TextView color = button(colors, COLORS[i] == mPaintColor ? "\u2713" : "", i + 1, mCodeClick);
			color.setBackgroundColor(COLORS[i]);
		}
		if (mShowRubber) {
			button(colors, "Delete", 0, mCodeClick);
		}
		LinearLayout actions = row();
		button(actions, "Note", 6, mCodeClick);
		button(actions, "Copy", 7, mCodeClick);
		button(actions, "Share", 9, mCodeClick);

		LinearLayout dict = row();
		mDictTextView = new TextView(getContext());
		mDictTextView.setTextColor(Color.WHITE);
		mDictTextView.setSingleLine();
		mDictTextView.setEllipsize(TextUtils.TruncateAt.END);
		mDictTextView.setGravity(Gravity.CENTER_VERTICAL);
		mDictTextView.setText(mDictText);
		// Weight 2 against 1 per button. With Baike and Dictionary the text takes half the row,
		// with Baike alone two thirds, and with the install button also half.
		dict.addView(mDictTextView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
		button(dict, "Baike", TAG_BAIKE, mDictListener);
		if (mDictInstalled) {
			button(dict, "Dictionary", TAG_DICT, mDictListener);
		} else if (!mDictGuide) {
			button(dict, "Install dictionary", 10, mCodeClick);
		}

		// Set here too, because a setParams call before build had no view to update.
		mContent.setLayoutParams(contentParams());
		addRoot(mContent);
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		int pad = PDFUtils.dipToPixel2(getContext(), 4);
		row.setPadding(pad, pad, pad, pad);
		// Adds straight to mContent, so mContent must exist before the first row() call.
		mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				PDFUtils.dipToPixel2(getContext(), 44)));
		return row;
	}

	/** A text button tagged with its code. */
	private TextView button(LinearLayout row, String text, int tag, OnClickListener listener) {
		TextView button = newTextButton(text, tag, listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		// 4 raw pixels on each side, not passed through dipToPixel2.
		params.setMargins(4, 0, 4, 0);
		row.addView(button, params);
		return button;
	}

	/**
	 * An instance field initializer runs during construction, so this is set before build uses it
	 * even though it is declared last.
	 */
	private final OnClickListener mCodeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// The tag is the boxed int code from button(), so the cast holds for every button
				// using this listener.
				mListener.onClick((Integer) v.getTag());
			}
		}
	};
}

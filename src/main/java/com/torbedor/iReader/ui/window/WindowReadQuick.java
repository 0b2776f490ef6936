/*
 * Builds a bottom-aligned horizontal bar of three equal-width text buttons and sends every tap to
 * one shared listener, which tells the buttons apart by their tags.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.vellelor.iReaderFreePDF.R;

/**
 * The search toolbar along the bottom: search again, previous and next, tagged "search", "pre"
 * and "next" for the listener. The page beneath stays usable while it shows.
 */
public class WindowReadQuick extends AbsWindow {
	/**
	 * Read when each button is created in build, so setSearchRectListener has to be called before
	 * build or the buttons keep whatever value the field held then.
	 */
	private OnClickListener mListener;

	public WindowReadQuick(Context context) {
		super(context);
		disableFocus();
		enableAnimation();
	}

	/** Receives the taps on the three buttons. */
	public void setSearchRectListener(OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void build(int id) {
		super.build(id);
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(PANEL_BG);
		addButton(bar, R.string.pdf2_read_search, "search");
		addButton(bar, R.string.pdf2_menu_last, "pre");
		addButton(bar, R.string.pdf2_menu_next, "next");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(params);
		addRoot(bar);
	}

	private void addButton(LinearLayout bar, int textId, String tag) {
		TextView button = newTextButton(getResources().getText(textId), tag, mListener);
		// 14 dip is converted to pixels for the screen's density, so every button gets the same
		// vertical touch padding on any device.
		int padding = PDFUtils.dipToPixel2(getContext(), 14);
		button.setPadding(0, padding, 0, padding);
		// Zero width with weight 1 splits the bar's width evenly among the three buttons, whatever
		// the length of their labels.
		bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}

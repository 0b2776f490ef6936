/*
 * The window takes its position, width, items and listener through setters and reads them only in
 * build, so they must be set before WindowControl.show. build makes one padded row per MenuItem,
 * tagged with the item, in a vertical list placed by addRootAt.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A drop-down list of menu items whose top-left corner sits at a margin (px); a tap on an item
 * goes to the {@link ListenerSite}.
 */
public class WindowListSite extends AbsWindow {
	/**
	 * Starts empty, so a list built without setItems has no rows and wraps to zero height.
	 */
	private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	private int mX, mY;
	/**
	 * WRAP_CONTENT unless set, so the list is as wide as its widest row.
	 */
	private int mWidth = LayoutParams.WRAP_CONTENT;
	private ListenerSite mListener;

	public WindowListSite(Context context) {
		super(context);
	}

	public void setMargin(int x, int y) {
		mX = x;
		mY = y;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setItems(ArrayList<MenuItem> items) {
		mItems = items;
	}

	public void setListenerSite(ListenerSite listener) {
		mListener = listener;
	}

	@Override
	public void build(int id) {
		super.build(id);
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(PANEL_BG);
		int padding = PDFUtils.dipToPixel2(getContext(), 12);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSite((MenuItem) v.getTag());
				}
			}
		};
		for (MenuItem item : mItems) {
			TextView row = newTextButton(item.mName, item, click);
			// Replaces newTextButton's centring: the text starts at the left padding and is
			// centred only vertically.
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setVisibility(item.mVISIBLE);
			list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addRootAt(list, mX, mY, mWidth, LayoutParams.WRAP_CONTENT);
	}
}

/*
 * build creates one horizontal row with one button per MenuItem and places it with addRootAt at
 * the constructor's position and size. Each button's tag is its MenuItem, which the shared click
 * listener passes on.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A horizontal bar of menu items at a given place and size (px); a tap on an item goes to the
 * {@link ListenerHorizontalMenu}.
 */
public class WindowHorizontal extends AbsWindow {
	/**
	 * The list is not copied, so changes to the caller's list before show appear in the bar.
	 */
	private final ArrayList<MenuItem> mItems;
	private final int mX, mY, mWidth, mHeight;
	private ListenerHorizontalMenu mListener;

	public WindowHorizontal(Context context, ArrayList<MenuItem> items, int x, int y, int width, int height) {
		super(context);
		mItems = items;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}

	public void setListenerHorizontalMenu(ListenerHorizontalMenu listener) {
		mListener = listener;
	}

	@Override
	public void build(int id) {
		super.build(id);
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(PANEL_BG);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onHorizontalMenu((MenuItem) v.getTag());
				}
			}
		};
		for (MenuItem item : mItems) {
			TextView button = newTextButton(item.mName, item, click);
			button.setVisibility(item.mVISIBLE);
			// Width 0 and weight 1 split the bar evenly among buttons that are not GONE. 600 px
			// with 4 items gives 150 px each; if one item is GONE, the other three get 200 px.
			bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addRootAt(bar, mX, mY, mWidth, mHeight);
	}
}

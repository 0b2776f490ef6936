/*
 * Plain data for one menu entry, filled by its constructor and read directly.
 */
package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;

/** Menu entry: label, icon and id. */
public class MenuItem {

	public int mId;
	public String mName;
	/** Icon drawable id, 0 = none. */
	public int mImageId;
	/** Visibility of the entry's view. */
	public int mVISIBLE = View.VISIBLE;

	public MenuItem(String name, int imageId, int id) {
		mName = name;
		mImageId = imageId;
		mId = id;
	}
}

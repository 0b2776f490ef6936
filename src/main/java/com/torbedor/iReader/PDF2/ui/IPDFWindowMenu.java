/*
 * Lets the reader's menu grid send item clicks and long clicks to its owner, along with the
 * clicked view.
 */
package com.torbedor.iReader.PDF2.ui;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Click callbacks of the reader menu grid; item is the clicked view's tag.
 */
public interface IPDFWindowMenu
{
	public void onClickItem(MenuItem item, View view);

	public void onLongClickItem(MenuItem item, View view);
}

/*
 * WindowHorizontal passes the tapped button's MenuItem, taken from its tag.
 */
package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Item click of a {@link WindowHorizontal}.
 */
public interface ListenerHorizontalMenu {
	public void onHorizontalMenu(MenuItem item);
}

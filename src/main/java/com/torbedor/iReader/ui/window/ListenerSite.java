/*
 * WindowListSite passes the tapped row's MenuItem, taken from its tag.
 */
package com.torbedor.iReader.ui.window;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Item click of a {@link WindowListSite}.
 */
public interface ListenerSite {
	public void onSite(MenuItem item);
}

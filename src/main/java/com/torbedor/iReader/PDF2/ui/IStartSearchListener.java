/*
 * Lets the search UI ask its owner to start or continue a search, using the what codes described
 * on the interface.
 */
package com.torbedor.iReader.PDF2.ui;

/**
 * Search requests: what 1 = new search (obj = keywords String), 2 = continue after the SearchItem
 * obj, 3 = continue before the SearchItem obj.
 */
public interface IStartSearchListener
{
	public void onStartSearch(int what, Object obj);
}

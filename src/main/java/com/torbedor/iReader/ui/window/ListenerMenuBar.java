/*
 * A single-method callback whose four ints arrive exactly as the caller passes them.
 */
package com.torbedor.iReader.ui.window;

/**
 * Title-bar button callback: the window's id, the button's menu id and the place (left, top)
 * where a popup for it may open.
 */
public interface ListenerMenuBar {
	public void onMenuBar(int windowId, int menuId, int left, int top);
}

/*
 * onOpened ends WindowControl.show; onClosed runs when closing starts, before any animation.
 */
package com.torbedor.iReader.ui.window;

/**
 * Open and close callbacks of a window; windowId is the id it was shown under.
 */
public interface ListenerWindowStatus {
	public void onOpened(int windowId);

	public void onClosed(int windowId);
}

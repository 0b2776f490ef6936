/*
 * Keeps the showing windows in insertion order and runs their life cycle together with AbsWindow.
 * show builds, adds and announces a window. close marks it closing, drops it from the map and
 * removes it now or after its close animation. remove detaches it from the view tree. The map
 * holds only windows that are open and not closing, so isShowing and the menu checks read it
 * directly, and the back key always closes the most recently shown window.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

/**
 * Owns an activity's popup windows, keyed by int id. Each window is laid full size over the
 * activity's content view ({@code android.R.id.content}), the latest on top.
 */
public class WindowControl {
	/** The reading menu. */
	private static final int ID_MENU = 900000000;
	/** The menu's panels: settings, brightness, font, the "more" list. */
	private static final int ID_MENU_PANEL = 900000001;
	/** The latest window is the last entry. */
	private final LinkedHashMap<Integer, AbsWindow> mWindows = new LinkedHashMap<Integer, AbsWindow>();
	private final Activity mActivity;

	public WindowControl(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows a window under an id, in place of any window showing under it: the window takes the
	 * id as its view id, is built, added over the content and plays its enter animation.
	 */
	public void show(int id, AbsWindow window) {
		// Runs first, so the old window under this id leaves the map before the new one is put.
		// The new window therefore goes to the end of the insertion order.
		dissmiss(id);
		window.mControl = this;
		// Reset so that a window instance closed earlier can be shown again.
		window.mClosing = false;
		window.setId(id);
		// mControl and the id are set before build, so build can already use getId and close.
		window.build(id);
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		content.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWindows.put(id, window);
		if (window.mEnableAnimation) {
			window.onEnterAnimation();
		}
		window.onOpened();
	}

	/** Closes the window showing under an id, if any. */
	public void dissmiss(int id) {
		AbsWindow window = mWindows.get(id);
		if (window != null) {
			window.close();
		}
	}

	/** Called by {@link AbsWindow#close()}. */
	void close(AbsWindow window) {
		if (window.mClosing) {
			return;
		}
		window.mClosing = true;
		// Removes the entry only if it still belongs to this window, so a window that closes late
		// does not drop a newer window shown under the same id.
		if (mWindows.get(window.getId()) == window) {
			mWindows.remove(window.getId());
		}
		window.onClosed();
		if (window.mEnableAnimation) {
			window.onCloseAnimation();
			// In case the close animation never runs to its end.
			window.removeLater(AbsWindow.ANIM_DURATION * 5);
		} else {
			remove(window);
		}
	}

	/** Takes a window off the screen. */
	void remove(AbsWindow window) {
		// Drops any fill-after animation before the view leaves its parent.
		window.clearAnimation();
		ViewGroup parent = (ViewGroup) window.getParent();
		if (parent != null) {
			parent.removeView(window);
		}
	}

	/** The window showing under an id, or null. */
	public AbsWindow getWindow(int id) {
		return mWindows.get(id);
	}

	public boolean isShowing(int id) {
		return mWindows.containsKey(id);
	}

	/** Whether the reading menu is showing, so that a menu tap closes it. */
	public boolean canCloseMenu() {
		return isShowing(ID_MENU);
	}

	/** Whether no window is showing, so that a menu tap may open the reading menu. */
	public boolean canOpenMenu() {
		return !hasShowWindow();
	}

	/** Whether the reading menu or one of its panels is showing. */
	public boolean hasShowMenu() {
		return isShowing(ID_MENU) || isShowing(ID_MENU_PANEL);
	}

	public boolean hasShowWindow() {
		return !mWindows.isEmpty();
	}

	/**
	 * Lets the windows take a key: while one is showing, the back key closes the latest (when the
	 * key is released) and is consumed. Other keys are left to the caller.
	 */
	public boolean dispathKey(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || mWindows.isEmpty()) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			AbsWindow latest = null;
			// A LinkedHashMap gives no direct last entry, so the loop walks to it. mWindows is
			// non-empty here, so latest is never null.
			for (AbsWindow window : mWindows.values()) {
				latest = window;
			}
			latest.close();
		}
		// The down is consumed too, so the activity never sees half of a back press.
		return true;
	}
}

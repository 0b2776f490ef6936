/*
 * Each helper reads the decor view's current system-UI flags and sets or clears only its own bits,
 * so the calls combine in any order without undoing each other. The tint helpers go through
 * SystemBarTintManager.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.ui.SystemBarTintManager;

/** Status and navigation bar control. */
public class SystemBarUtil {

	/**
	 * IMMERSIVE_STICKY with HIDE_NAVIGATION hides the bar again after a swipe shows it for a
	 * moment. openNavigationBar clears both bits together.
	 */
	private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	public static void openNavigationBar(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_NAVIGATION);
	}

	/** Hides the navigation bar until the user swipes it in. */
	public static void closeNavigationBar(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_NAVIGATION);
	}

	/** Turns the tint of the status bar on or off; a null manager is ignored. */
	public static void setSystemBarEnabled(SystemBarTintManager manager, boolean enabled) {
		if (manager != null) {
			manager.setStatusBarTintEnabled(enabled);
		}
	}

	/** A tint manager for a full-screen activity, tint off. */
	public static SystemBarTintManager getSystemBar(Activity activity) {
		SystemBarTintManager manager = new SystemBarTintManager(activity);
		// The constructor alone leaves the colour as it was; switching the tint off here starts
		// the manager with a transparent bar.
		manager.setStatusBarTintEnabled(false);
		return manager;
	}

	/** For a window that keeps its status bar: the bar is shown, not laid over the content. */
	public static void setSystemBarNoFull(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
}

/*
 * The constructor lets the window draw its own bar backgrounds, which setStatusBarColor needs in
 * order to take effect. The manager holds only the window and keeps no colour of its own.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of an activity, so that it stands out over the reader's page. */
public class SystemBarTintManager {

	private Window mWindow;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	/** On: a black status bar; off: a transparent one. */
	public void setStatusBarTintEnabled(boolean enabled) {
		mWindow.setStatusBarColor(enabled ? Color.BLACK : Color.TRANSPARENT);
	}
}

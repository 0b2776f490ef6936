package com.torbedor.iReader.plugin;

import java.io.File;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;

/**
 * Screen and storage helpers for plugins. The folder path comes from the application context, so
 * APP.init must have run, and the folder is not created here.
 */
public class PluginUtil {

	/** Transition after starting a screen. */
	public static void activityLeftInLeftOut(Activity activity) {
		// Must be called right after startActivity or finish to affect that transition.
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	/** A plugin's folder in the app's own storage, ending with a separator. */
	public static String getPlugDir(String name) {
		// Example: plugin_dict gives files/plugins/plugin_dict/ under the app's data folder.
		return APP.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator
				+ name + File.separator;
	}

	public static void closeNavigationBar(Activity activity) {
		SystemBarUtil.closeNavigationBar(activity);
	}
}

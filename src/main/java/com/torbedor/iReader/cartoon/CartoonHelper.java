/*
 * Reads the system auto-rotate setting through the application context, so APP.init must have run
 * first. A missing setting counts as 0, which means off.
 */
package com.torbedor.iReader.cartoon;

import android.provider.Settings;

import com.torbedor.iReader.app.APP;

public class CartoonHelper {

	/** Whether the orientation sensor may turn the screen: the system's auto-rotate setting. */
	public static boolean isSensorEnable() {
		return Settings.System.getInt(APP.getAppContext().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
}

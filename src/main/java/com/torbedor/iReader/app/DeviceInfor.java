/*
 * Static queries: one compares the running API level with KITKAT, and the other reads the display
 * metrics of the given context's resources, so its width follows the current orientation.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.os.Build;

/** Device capabilities and sizes. */
public class DeviceInfor {

	/** Immersive mode (bars hidden until swiped in) exists from Android 4.4 on. */
	public static boolean isCanImmersive(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** Display width in pixels. */
	public static int DisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

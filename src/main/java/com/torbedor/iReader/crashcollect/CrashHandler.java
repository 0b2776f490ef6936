/*
 * Logs at error level with the full stack trace; no state is kept and nothing is rethrown.
 */
package com.torbedor.iReader.crashcollect;

import android.util.Log;

/**
 * Stand-in for the app's crash reporting, whose server can't be had here: it logs the throwable
 * and sends nothing.
 */
public class CrashHandler {

	private static final String TAG = "CrashHandler";

	public static void throwNativeCrash(Throwable e) {
		Log.e(TAG, "caught", e);
	}
}

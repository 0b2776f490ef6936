/*
 * Writes each settings-statistics event to the Android log at info level under the tag
 * "StaticDataManager", followed by its parameter map.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.HashMap;

import android.util.Log;

/**
 * Stand-in for the collector of the app's daily settings statistics, whose server can't be had
 * here: it logs each event and sends nothing.
 */
public class StaticDataManager {

	private static final String TAG = "StaticDataManager";

	public void event(String name, HashMap<String, String> params) {
		Log.i(TAG, name + " " + params);
	}
}

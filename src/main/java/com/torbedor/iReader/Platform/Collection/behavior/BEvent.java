/*
 * Writes each usage event to the Android log at info level under the tag "BEvent", with any
 * parameter map appended in HashMap's toString form.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.HashMap;

import android.util.Log;

/**
 * Stand-in for the app's usage statistics, whose server can't be had here: it logs each event
 * and sends nothing.
 */
public class BEvent {

	private static final String TAG = "BEvent";

	public static void event(String name) {
		Log.i(TAG, name);
	}

	public static void event(String name, HashMap<String, String> params) {
		Log.i(TAG, name + " " + params);
	}
}

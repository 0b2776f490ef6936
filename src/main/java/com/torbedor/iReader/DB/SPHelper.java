/*
 * Gets and puts int and boolean values in a private SharedPreferences file named by mFile, looked
 * up on the application context for every call. Writes use apply, so the in-memory value changes
 * at once and the disk write happens in the background.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Values kept in the SharedPreferences file "sp_main" of the application context. */
public class SPHelper {
	private static SPHelper mInstance;
	private String mFile;

	SPHelper(String file) {
		mFile = file;
	}

	public static synchronized SPHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SPHelper("sp_main");
		}
		return mInstance;
	}

	/**
	 * Android caches SharedPreferences per file name, so this lookup is cheap, and every call for
	 * the same file sees the same data.
	 */
	private SharedPreferences sp() {
		return APP.getAppContext().getSharedPreferences(mFile, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}
}

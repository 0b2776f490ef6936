/*
 * Reads the font size once from the shared preferences, 0 when it was never set, and has no save
 * of its own.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

/** Render settings: the font size in px, set through ConfigChanger.sizeTo. */
public class Config_Render {
	int mFontSize;

	Config_Render(SharedPreferences sp) {
		mFontSize = sp.getInt("mFontSize", 0);
	}

	public int getFontSize() {
		return mFontSize;
	}
}

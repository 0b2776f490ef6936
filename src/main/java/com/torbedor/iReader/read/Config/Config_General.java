/*
 * Loads the general settings from the shared preferences file and writes all four back together
 * whenever one changes through its change methods.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

/** General settings: the night switch, the shelf's current class, the skin and the day read style. */
public class Config_General {
	public boolean mEnableNight;
	/** Shelf class that new shelf records go to; "" is the shelf without a class. */
	public String mBookShlefCurrClass;
	public String mReaderSkin;
	/** Read style (theme name) of day reading, taken back when night mode ends. */
	String mReadStyleRec;

	Config_General(SharedPreferences sp) {
		mEnableNight = sp.getBoolean("mEnableNight", false);
		mBookShlefCurrClass = sp.getString("mBookShlefCurrClass", "");
		mReaderSkin = sp.getString("mReaderSkin", "default");
		// Defaults to the day theme, so turning night off before it was ever on yields the day
		// theme.
		mReadStyleRec = sp.getString("mReadStyleRec", Config_Read.THEME_DAY);
	}

	public void changeNight(boolean enable) {
		mEnableNight = enable;
		save();
	}

	public void changeReadStyleRec(String style) {
		mReadStyleRec = style;
		save();
	}

	/**
	 * Writes every field, not just the changed one, so a field set directly, as ConfigChanger does
	 * with mReadStyleRec, is persisted by the next save of any kind.
	 */
	void save() {
		ConfigMgr.prefs().edit().putBoolean("mEnableNight", mEnableNight)
				.putString("mBookShlefCurrClass", mBookShlefCurrClass).putString("mReaderSkin", mReaderSkin)
				.putString("mReadStyleRec", mReadStyleRec).apply();
	}
}

/*
 * Loads the reader settings from the shared preferences, with a default for each, and writes them
 * all back in one save. ConfigChanger and changeProtectEyes set a field and then call save;
 * isNightMode reads the theme name.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

/**
 * Reader settings. Fields are read directly; ConfigChanger changes them and calls save. Each field
 * is stored under its own name.
 */
public class Config_Read {
	/** Theme names: a theme starting with THEME_NIGHT is night reading (see PDFConfig.isNightMode). */
	static final String THEME_NIGHT = "theme_bg_yejian";
	static final String THEME_DAY = "theme_bg_default";

	public boolean mProtectEyes;
	/** Brightness as a fraction 0..1, by day and by night. */
	public float mBrightness;
	public float mBrightnessForNight;
	public boolean mEnableAutoBrightness;
	public boolean mEnableAutoBrightnessForNight;
	public boolean mEnableShowImmersive;
	public boolean mEnableShowSysBar;
	/** Progress shown as page/total instead of percent. */
	public boolean mEnableShowPositionByPage;
	/** Traditional-Chinese display. */
	public boolean mLanguage;
	/** Rest reminder interval in minutes, 0 = off. */
	public long mRestMindTime;
	public String mUseTheme;
	public boolean mEnableVolumeKey;
	/** Screen light-up time in minutes, 0 = system setting. */
	public int mCustomLightUpTime;

	/**
	 * Defaults apply on first run or after the file is cleared: half brightness by day, 0.2 at
	 * night, auto brightness on, position shown by page, day theme.
	 */
	Config_Read(SharedPreferences sp) {
		mProtectEyes = sp.getBoolean("mProtectEyes", false);
		mBrightness = sp.getFloat("mBrightness", 0.5f);
		mBrightnessForNight = sp.getFloat("mBrightnessForNight", 0.2f);
		mEnableAutoBrightness = sp.getBoolean("mEnableAutoBrightness", true);
		mEnableAutoBrightnessForNight = sp.getBoolean("mEnableAutoBrightnessForNight", false);
		mEnableShowImmersive = sp.getBoolean("mEnableShowImmersive", false);
		mEnableShowSysBar = sp.getBoolean("mEnableShowSysBar", false);
		mEnableShowPositionByPage = sp.getBoolean("mEnableShowPositionByPage", true);
		mLanguage = sp.getBoolean("mLanguage", false);
		// Stored as a long though ConfigChanger.restMindTimeTo passes an int, so the key must keep
		// being read with getLong.
		mRestMindTime = sp.getLong("mRestMindTime", 0);
		mUseTheme = sp.getString("mUseTheme", THEME_DAY);
		mEnableVolumeKey = sp.getBoolean("mEnableVolumeKey", false);
		mCustomLightUpTime = sp.getInt("mCustomLightUpTime", 0);
	}

	/**
	 * A prefix test, so any theme name beginning with theme_bg_yejian counts as night; mUseTheme
	 * must not be null.
	 */
	public boolean isNightMode() {
		return mUseTheme.startsWith(THEME_NIGHT);
	}

	public void changeProtectEyes(boolean enable) {
		mProtectEyes = enable;
		save();
	}

	/**
	 * Writes all fields in one apply, so a public field assigned directly stays only in memory
	 * until some save runs.
	 */
	void save() {
		ConfigMgr.prefs().edit().putBoolean("mProtectEyes", mProtectEyes).putFloat("mBrightness", mBrightness)
				.putFloat("mBrightnessForNight", mBrightnessForNight)
				.putBoolean("mEnableAutoBrightness", mEnableAutoBrightness)
				.putBoolean("mEnableAutoBrightnessForNight", mEnableAutoBrightnessForNight)
				.putBoolean("mEnableShowImmersive", mEnableShowImmersive)
				.putBoolean("mEnableShowSysBar", mEnableShowSysBar)
				.putBoolean("mEnableShowPositionByPage", mEnableShowPositionByPage)
				.putBoolean("mLanguage", mLanguage).putLong("mRestMindTime", mRestMindTime)
				.putString("mUseTheme", mUseTheme).putBoolean("mEnableVolumeKey", mEnableVolumeKey)
				.putInt("mCustomLightUpTime", mCustomLightUpTime).apply();
	}
}

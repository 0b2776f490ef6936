/*
 * Each setter writes one field of the shared reader or render settings and persists it at once.
 * Night mode also swaps the theme and keeps the day theme in Config_General so it can be restored.
 */
package com.torbedor.iReader.read.Config;

/** Changes the reader settings of ConfigMgr and stores them at once. */
public class ConfigChanger {
	/**
	 * Taken once at construction; it is the same object ConfigMgr holds, so every reader of the
	 * config sees a change at once.
	 */
	private Config_Read mRead = ConfigMgr.getInstance().getReadConfig();

	public void enableShowImmersive(boolean enable) {
		mRead.mEnableShowImmersive = enable;
		mRead.save();
	}

	public void enableShowSysBar(boolean enable) {
		mRead.mEnableShowSysBar = enable;
		mRead.save();
	}

	/**
	 * Night on switches the theme to the night one and remembers the day theme, night off takes
	 * the day theme back; the general night switch follows. The second flag is unused here.
	 */
	public void enableNightMode(boolean enable, boolean refresh) {
		Config_General general = ConfigMgr.getInstance().getGeneralConfig();
		// Only a real change touches the theme, so enabling night twice doesn't overwrite the
		// remembered day theme with the night one.
		if (enable != mRead.isNightMode()) {
			if (enable) {
				// Example: theme_bg_default is remembered and the theme becomes theme_bg_yejian;
				// turning night off restores theme_bg_default.
				general.mReadStyleRec = mRead.mUseTheme;
				mRead.mUseTheme = Config_Read.THEME_NIGHT;
			} else {
				mRead.mUseTheme = general.mReadStyleRec;
			}
			mRead.save();
		}
		// Runs on every call; its save also writes mReadStyleRec, which was set above without a
		// save of its own.
		general.changeNight(enable);
	}

	public void enableNeightAutoBrightness(boolean enable) {
		mRead.mEnableAutoBrightnessForNight = enable;
		mRead.save();
	}

	public void enableAutoBrightness(boolean enable) {
		mRead.mEnableAutoBrightness = enable;
		mRead.save();
	}

	/** @param brightness fraction 0..1 */
	public void neightBrightnessTo(float brightness) {
		mRead.mBrightnessForNight = brightness;
		mRead.save();
	}

	/** @param brightness fraction 0..1 */
	public void brightnessTo(float brightness) {
		mRead.mBrightness = brightness;
		mRead.save();
	}

	public void enableVolumeKey(boolean enable) {
		mRead.mEnableVolumeKey = enable;
		mRead.save();
	}

	/** @param minutes rest reminder interval, 0 = off */
	public void restMindTimeTo(int minutes) {
		mRead.mRestMindTime = minutes;
		mRead.save();
	}

	/** @param minutes screen light-up time, 0 = system setting */
	public void lightUpTimeTo(int minutes) {
		mRead.mCustomLightUpTime = minutes;
		mRead.save();
	}

	public Config_Render getRenderConfig() {
		return ConfigMgr.getInstance().getRenderConfig();
	}

	public void sizeTo(int size) {
		getRenderConfig().mFontSize = size;
		// Config_Render has no save, so the key is written here; it must match the name its
		// constructor reads.
		ConfigMgr.prefs().edit().putInt("mFontSize", size).apply();
	}
}

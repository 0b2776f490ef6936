/*
 * Lazily creates one holder that builds the read, general and render settings from one preferences
 * file. Callers fetch those objects and change their fields; the objects write themselves back.
 */
package com.torbedor.iReader.read.Config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * Holds the app's configuration objects. Their values live in the SharedPreferences file
 * "read_config" of the application context, so they survive a restart; they are read once, when
 * the singleton is built.
 */
public class ConfigMgr {
	private static ConfigMgr mInstance;

	private Config_Read mReadConfig;
	private Config_General mGeneralConfig;
	private Config_Render mRenderConfig;

	/**
	 * All three objects read the same file, so their key names must not overlap.
	 */
	private ConfigMgr() {
		SharedPreferences sp = prefs();
		mReadConfig = new Config_Read(sp);
		mGeneralConfig = new Config_General(sp);
		mRenderConfig = new Config_Render(sp);
	}

	/**
	 * Synchronized, so the first call from any thread reads the preferences exactly once.
	 */
	public static synchronized ConfigMgr getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigMgr();
		}
		return mInstance;
	}

	public Config_Read getReadConfig() {
		return mReadConfig;
	}

	public Config_General getGeneralConfig() {
		return mGeneralConfig;
	}

	Config_Render getRenderConfig() {
		return mRenderConfig;
	}

	/**
	 * Needs APP's context to be ready; apply() in the savers updates the in-memory values at once
	 * and writes to disk in the background.
	 */
	static SharedPreferences prefs() {
		return APP.getAppContext().getSharedPreferences("read_config", Context.MODE_PRIVATE);
	}
}

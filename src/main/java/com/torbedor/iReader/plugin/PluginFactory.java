package com.torbedor.iReader.plugin;

import java.io.File;

/** Plugins by name. A plugin is installed when its folder holds its file. */
public class PluginFactory {
	/** The dictionary plugin's file, the one the reader's engine loads (ActivityPDF2.DICT_PPL_NAME). */
	public static final String DICT_FILE = "dict.utf8.xdb";

	public static LocalPlugin createPlugin(String name) {
		return new LocalPlugin(PluginUtil.getPlugDir(name) + ("plugin_dict".equals(name) ? DICT_FILE : name));
	}

	public static class LocalPlugin {
		private final File mFile;

		LocalPlugin(String path) {
			mFile = new File(path);
		}

		/** Versions are not tracked here, so minVersion and the flag do not change the answer. */
		public boolean isInstall(double minVersion, boolean flag) {
			return mFile.isFile();
		}
	}
}

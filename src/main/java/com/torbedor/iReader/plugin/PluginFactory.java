/*
 * createPlugin maps a name to a file in the plugin's folder: plugin_dict uses ActivityPDF2's
 * dictionary file name, and any other plugin a file named like itself. LocalPlugin only wraps that
 * path, and isInstall checks it afresh on every call.
 */
package com.torbedor.iReader.plugin;

import java.io.File;

import com.torbedor.iReader.PDF2.ui.ActivityPDF2;

/** Plugins by name. A plugin is installed when its folder holds its file. */
public class PluginFactory {
	public static LocalPlugin createPlugin(String name) {
		return new LocalPlugin(PluginUtil.getPlugDir(name) + ("plugin_dict".equals(name) ? ActivityPDF2.DICT_PPL_NAME : name));
	}

	public static class LocalPlugin {
		private final File mFile;

		LocalPlugin(String path) {
			mFile = new File(path);
		}

		/** Versions are not tracked here, so minVersion and the flag do not change the answer. */
		public boolean isInstall(double minVersion, boolean flag) {
			// isFile is false both for a missing path and for a folder.
			return mFile.isFile();
		}
	}
}

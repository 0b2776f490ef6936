/*
 * Opens the dictionary plugin. It gets the plugin_dict folder from PluginUtil, passes that folder
 * to DictWrapper.initDict, and then shows a toast naming the file to copy into the folder.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.PDF2.ui.ActivityPDF2;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.plugin.PluginUtil;

/**
 * Plugin entry points. The plugin store is a server this app cannot have, so installing the
 * dictionary is a stand-in: it makes the plugin's folder and says in a toast which file to put there.
 */
public class Plugin {

	public static void startPluginDICT(Activity activity) {
		String dir = PluginUtil.getPlugDir("plugin_dict");
		DictWrapper.initDict(dir, true);
		APP.showToast("The plugin store is not available. To install the dictionary, copy "
				+ ActivityPDF2.DICT_PPL_NAME + " into " + dir);
	}
}

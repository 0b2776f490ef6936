/*
 * Every folder is built on getRoot, which prefers the app-specific external directory and falls
 * back to internal files when getExternalFilesDir returns null because no external storage is
 * available. APP.init must have run first. Only getImageSaveDir creates its folder.
 */
package com.torbedor.iReader.app;

import java.io.File;

import com.torbedor.iReader.tools.FILE;

/** Folders of the app, under "iReader/" in its own storage; each path ends with a separator. */
public class PATH {

	private static String getRoot() {
		File dir = APP.getAppContext().getExternalFilesDir(null);
		if (dir == null) {
			dir = APP.getAppContext().getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator + "iReader" + File.separator;
	}

	/** Folder of saved images; it is created, since the callers write into it directly. */
	public static String getImageSaveDir() {
		String path = getRoot() + "images" + File.separator;
		FILE.createDir(path);
		return path;
	}

	/** Folder of exported notes; the caller creates it. */
	public static String getNoteBook() {
		return getRoot() + "NoteBook" + File.separator;
	}

	/** The book name without quotation marks, for share texts that quote it themselves. */
	public static String getBookNameNoQuotation(String name) {
		// Example: 《Title》 becomes Title; null gives an empty string.
		return name == null ? "" : name.replaceAll("[\"'“”‘’《》]", "");
	}
}

/*
 * The path lies in a download subfolder of the app's internal files folder, which is not created
 * here. Example: "a.zip" gives files/download/a.zip under the app's data folder.
 */
package com.torbedor.iReader.fileDownload;

import java.io.File;

import com.torbedor.iReader.app.APP;

public class FileDownloadConfig {

	/** Where a download of this name is saved; also its task key. */
	public static String getDownloadFullPath(String name) {
		return APP.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator
				+ name;
	}
}

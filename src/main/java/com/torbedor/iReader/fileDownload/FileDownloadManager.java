/*
 * A lazily created, synchronized singleton. getTask answers null for every key, so callers see no
 * download as under way.
 */
package com.torbedor.iReader.fileDownload;

/** The downloads under way, by key (FileDownloadConfig.getDownloadFullPath). */
public class FileDownloadManager {
	private static FileDownloadManager mInstance;

	public static synchronized FileDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new FileDownloadManager();
		}
		return mInstance;
	}

	/** The task for a key, or null when none is under way: the plugin store starts none here. */
	public FileDownload getTask(String key) {
		return null;
	}
}

package com.torbedor.iReader.fileDownload;

import java.util.HashMap;

/** The downloads under way, by key (FileDownloadConfig.getDownloadFullPath). */
public class FileDownloadManager {
	private static FileDownloadManager mInstance;
	private final HashMap<String, FileDownload> mTasks = new HashMap<String, FileDownload>();

	public static synchronized FileDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new FileDownloadManager();
		}
		return mInstance;
	}

	/** The task for a key, or null when none is under way. */
	public synchronized FileDownload getTask(String key) {
		return mTasks.get(key);
	}
}

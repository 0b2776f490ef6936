/*
 * Eagerly built singleton whose addFeatureTask only logs the task number under the tag TaskMgr.
 */
package com.torbedor.iReader.task;

import android.util.Log;

/**
 * Stand-in for the app's feature tasks (rewards for using a feature), kept on a server that can't
 * be had here: it logs each task and sends nothing.
 */
public class TaskMgr {

	private static final String TAG = "TaskMgr";
	private static final TaskMgr mInstance = new TaskMgr();

	public static TaskMgr getInstance() {
		return mInstance;
	}

	public void addFeatureTask(int task) {
		Log.i(TAG, "feature task " + task);
	}
}

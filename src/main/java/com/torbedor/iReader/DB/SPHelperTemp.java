/*
 * Gives a second singleton, backed by the separate preferences file "sp_temp", with the same get
 * and set methods as SPHelper.
 */
package com.torbedor.iReader.DB;

/** Like SPHelper, in its own file "sp_temp" (guide and switch flags). */
public class SPHelperTemp extends SPHelper {
	/**
	 * This field is separate from SPHelper's, so the two getInstance methods return different
	 * objects backed by different files.
	 */
	private static SPHelperTemp mInstance;

	private SPHelperTemp() {
		super("sp_temp");
	}

	public static synchronized SPHelperTemp getInstance() {
		if (mInstance == null) {
			mInstance = new SPHelperTemp();
		}
		return mInstance;
	}
}

/*
 * Static helpers over java.io.File and Closeable.
 */
package com.torbedor.iReader.tools;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** File helpers. */
public class FILE {

	public static boolean isDirExist(String path) {
		// False both for a missing path and for a path that is a plain file.
		return new File(path).isDirectory();
	}

	/** Creates the folder and any missing parents. */
	public static void createDir(String path) {
		// The result of mkdirs is ignored, so a failure goes unreported; isDirExist can check
		// afterwards.
		new File(path).mkdirs();
	}

	/** Closes quietly; null is allowed. */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

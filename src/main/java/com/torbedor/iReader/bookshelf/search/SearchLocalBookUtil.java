/*
 * A thin wrapper over core.getPinYin with its second argument fixed to false.
 */
package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.JNI.core;

/** Helpers for searching the local books of the shelf. */
public class SearchLocalBookUtil {

	/** Full pinyin of a name: "中文a" gives "zhongwena". */
	public static String getPinYin(String name) {
		return core.getPinYin(name, false);
	}
}

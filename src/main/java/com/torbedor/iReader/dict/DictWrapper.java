/*
 * Look-up URLs are built afresh from URL.getHost, so they follow a changed server setting. The
 * text is form-encoded first, so spaces become plus signs and other reserved characters become
 * percent escapes.
 */
package com.torbedor.iReader.dict;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

/** The dictionary plugin's folder and the look-up pages for a text, on the app's server. */
public class DictWrapper {

	/**
	 * @param dir the dictionary plugin's folder
	 * @param isCreate makes the folder when it is missing, so the dictionary file can be put there
	 */
	public static void initDict(String dir, boolean isCreate) {
		if (isCreate) {
			FILE.createDir(dir);
		}
	}

	/** Encyclopedia page for a text. */
	public static String generateBaikeSearchUrl(String text) {
		return URL.getHost() + "/baike?word=" + encode(text);
	}

	/** Dictionary page for a text. */
	public static String generateIcibaSearchUrl(String text) {
		return URL.getHost() + "/dict?word=" + encode(text);
	}

	private static String encode(String text) {
		try {
			// A null text gives an empty word parameter instead of an exception. Every Java
			// platform supports UTF-8, so the catch is not reached in practice.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

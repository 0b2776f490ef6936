/*
 * Returns fixed strings: a share text template and the two type values stored in MessageReq.mType.
 */
package com.torbedor.iReader.Platform.Share;

/** Share text and type constants. */
public class ShareUtil {

	/** Share text; %s is the book name. */
	public static String getDefault() {
		// String.format(getDefault(), "Book") gives: From the book “Book”.
		return "From the book \u201c%s\u201d";
	}

	public static String getTypeImage() {
		return "image";
	}

	public static String getTypeNote() {
		return "note";
	}
}

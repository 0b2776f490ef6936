/*
 * Gives one constant answer, so a caller's time-sort branch is always taken.
 */
package com.torbedor.iReader.bookshelf.ui;

/** Helpers of the bookshelf screen. */
public class BookSHUtil {

	/** The shelf here has one order, the most recently read book first. */
	public static boolean isTimeSort() {
		return true;
	}
}

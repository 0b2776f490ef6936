/*
 * Compile-time debug switch; while false, code guarded by it can be left out at compile time.
 */
package com.torbedor.iReader.PDF2;

public final class PDFDebug {
	public static final boolean DEBUG = false;
}

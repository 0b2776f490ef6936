/*
 * Receives search events from the native core: start, each hit with its position and surrounding
 * text, and an end flag telling whether the whole document was searched.
 */
package com.torbedor.iReader.PDF.core;

import android.graphics.RectF;

public interface JNIPDFSearchCallback {
	public void onFind(String key, String position_start, String context_summary);
	public void onFindEx(String key, String pos, String preCxt, RectF[] lines);
	public void onSearchStart();
	public void onSearchEnd(boolean is_full_searched);
}

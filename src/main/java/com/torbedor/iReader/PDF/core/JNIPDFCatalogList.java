/*
 * Wraps a native handle to a document's table of contents: count, each entry's name, level and
 * page, and page-to-chapter lookup.
 */
package com.torbedor.iReader.PDF.core;

public class JNIPDFCatalogList {
	private long m_coreHandle = 0;
	public JNIPDFCatalogList(long h) {
		m_coreHandle = h;
	}
	
	public native String  getCatalogName(int catalog_index);
	public native int     getCatalogLevel(int catalog_index);
	public native int     getCatalogCount();
	public native int     getPageIndexByCatalogIndex(int catalog_index);
	public native int     getChapterIndexByPageIndex(int page_index);
}

/*
 * Plain holder for one contents entry: its name, level, id and the catalog list it came from.
 */
package com.torbedor.iReader.PDF.core;

public class PDFChapter {
	public String mChapterName;
	public int mLevel;
	public int mChapterId;
	public JNIPDFCatalogList mCatalogList;
}

// Stands in for the native library pdfcore, which can't be had here: the document outline that
// ShadowPDFCore.getCatalogList fills from PDFBox, flattened in pre-order.
package com.torbedor.iReader.PDF.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(JNIPDFCatalogList.class)
public class ShadowJNIPDFCatalogList {
	final List<String> mNames = new ArrayList<String>();
	/** Depth, 1 for a top-level item. */
	final List<Integer> mLevels = new ArrayList<Integer>();
	/** 0-based page of each item. */
	final List<Integer> mPages = new ArrayList<Integer>();

	@Implementation
	protected String getCatalogName(int index) {
		return index >= 0 && index < mNames.size() ? mNames.get(index) : null;
	}

	@Implementation
	protected int getCatalogLevel(int index) {
		return index >= 0 && index < mLevels.size() ? mLevels.get(index) : 1;
	}

	@Implementation
	protected int getCatalogCount() {
		return mNames.size();
	}

	@Implementation
	protected int getPageIndexByCatalogIndex(int index) {
		return index >= 0 && index < mPages.size() ? mPages.get(index) : 0;
	}

	/** The last item, in list order, that starts on the page or before it; -1 if none. */
	@Implementation
	protected int getChapterIndexByPageIndex(int page) {
		int found = -1;
		for (int i = 0; i < mPages.size(); i++) {
			if (mPages.get(i) <= page)
				found = i;
		}
		return found;
	}
}

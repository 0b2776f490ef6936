/*
 * Six integer margins for a page: left, right, top, bottom, head top, tail bottom.
 */
package com.torbedor.iReader.PDF2.bean;

public class PDFPageInfo {
	public int mMarginLeft;

	public int mMarginRight;

	public int mMarginTop;

	public int mMarginBottom;

	public int mHeadMarinTop;

	public int mTailMarinBottom;
}

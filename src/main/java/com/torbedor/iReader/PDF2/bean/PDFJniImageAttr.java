/*
 * Plain holder for formatIndex, nodeIndex, rlPageIndex and a Rect.
 */
package com.torbedor.iReader.PDF2.bean;

import android.graphics.Rect;

public class PDFJniImageAttr {
	
	 public int formatIndex;
	 public int nodeIndex;
	 public int rlPageIndex;
	 public Rect rect;

}

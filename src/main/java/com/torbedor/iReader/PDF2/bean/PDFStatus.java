/*
 * Per-book reading state that PDFBook.getStatus loads or creates and updateStatus saves. It holds
 * the position, scale and font size, separate flip animations for fixed and reflow layouts,
 * orientation, and mIsFormat, which selects the fixed layout.
 */
package com.torbedor.iReader.PDF2.bean;

import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;

public class PDFStatus {
	public int mBookID;
	public String mPath;
	public int mPosition;
	public String mReadPosition;
	public float mScale=1.0f;
	public float mMinScale=1;
	public float mFontSize;
	public PDFCrop mCrop;
	
	public int mFormatFlip=PDFFlipType.FLIP_ANIM_HORSLIDE;
	public int mReflowFlip=PDFFlipType.FLIP_ANIM_COVER;
	
	public int mSupportReflow;
	
	public boolean mIsPortrait=true;
	
	public boolean mIsFormat =true;

	public int mPageStyle=PDFConstant.PAGE_STYLE_1;
	
	
}

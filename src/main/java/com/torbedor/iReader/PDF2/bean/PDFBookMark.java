/*
 * Plain bookmark record that PDFBook.addBookMark fills and the database stores per path.
 */
package com.torbedor.iReader.PDF2.bean;

public class PDFBookMark{
	public int mBookID;
	public String mPath;
	public long mTime;
	public int mRLPosition;
	public int mPosition;
	public String mReadPosition;
	public boolean mIsFormatMark;
}

/*
 * Builds a shelf record from a file path, naming it after the file and stamping both the read and
 * update times with the current clock.
 */
package com.torbedor.iReader.read.Book;

import java.io.File;

/** A record of the bookshelf (table booklist of DBAdapter). */
public class BookItem {
	/** Row id, 0 until the record is inserted. */
	public int mID;
	public String mFile;
	public String mName;
	/** Book type; 12 is a PDF. */
	public int mType;
	public String mClass;
	public String mPinYin;
	public String mPinYinAll;
	public long mReadTime;
	public long mLastUpdateDate;

	/** A record for a file; the name is the file name without its extension. */
	public BookItem(String path) {
		mFile = path;
		mName = new File(path).getName();
		// dot > 0 keeps a leading dot, so ".hidden" stays whole, while "a.b.pdf" loses only its
		// last part and becomes "a.b".
		int dot = mName.lastIndexOf('.');
		if (dot > 0) {
			mName = mName.substring(0, dot);
		}
		mReadTime = mLastUpdateDate = System.currentTimeMillis();
	}
}

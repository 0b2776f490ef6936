/*
 * Holds one PDF's reading position and turns it into a shelf record by looking its path up in the
 * shelf database.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.DB.DBAdapter;

/** Last page and last read time of one PDF (table pdfbooks of PDFBooksAdapter). */
public class Book_PDF {
	public String mPath;
	public int mLastPageIndex;
	public long mLastReadedTime;

	public Book_PDF(String path, int lastPageIndex, long lastReadedTime) {
		mPath = path;
		mLastPageIndex = lastPageIndex;
		mLastReadedTime = lastReadedTime;
	}

	public int getLastPageIndex() {
		return mLastPageIndex;
	}

	public void setLastPageIndex(int index) {
		mLastPageIndex = index;
	}

	public void setLastReadedTime(long time) {
		mLastReadedTime = time;
	}

	/** The shelf record of this book, or a new unsaved one when the shelf has none. */
	public BookItem toBookItem() {
		// Looks the record up by path through the DBAdapter singleton; a missing record yields a
		// fresh BookItem with mID 0 and both times set to now.
		BookItem book = DBAdapter.getInstance().queryBook(mPath);
		return book != null ? book : new BookItem(mPath);
	}
}

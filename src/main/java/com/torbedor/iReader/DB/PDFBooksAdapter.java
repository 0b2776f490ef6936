/*
 * Keeps one pdfbooks row per PDF path, holding the last page index and the last read time.
 * queryBookByPath always returns a Book_PDF for a non-null path, so the caller needs no separate
 * first-open branch. insertOrUpdateRecord writes the record back either as an upsert or as an
 * update only.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.read.Book.Book_PDF;

/** Last page and last read time of each PDF (table pdfbooks), by file path. */
public class PDFBooksAdapter {
	private static PDFBooksAdapter mInstance;

	public static synchronized PDFBooksAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new PDFBooksAdapter();
		}
		return mInstance;
	}

	/**
	 * The stored record of a path; a PDF opened for the first time gets a new record on page 0,
	 * which insertOrUpdateRecord stores. Null only for a null path.
	 */
	public Book_PDF queryBookByPath(String path) {
		if (path == null) {
			return null;
		}
		// Columns are read by position, so the order lastpage, readtime in the SELECT must match
		// getInt(0) and getLong(1).
		Cursor c = DBHelper.db().rawQuery("SELECT lastpage, readtime FROM pdfbooks WHERE path = ?", new String[] { path });
		try {
			// When no row exists, the record is built in memory only; nothing is written until
			// insertOrUpdateRecord runs.
			return c.moveToFirst() ? new Book_PDF(path, c.getInt(0), c.getLong(1)) : new Book_PDF(path, 0, 0);
		} finally {
			c.close();
		}
	}

	/** Stores the record; with onlyUpdate a record that isn't stored yet is not added. */
	public void insertOrUpdateRecord(Book_PDF book, boolean onlyUpdate) {
		ContentValues v = new ContentValues();
		v.put("path", book.mPath);
		v.put("lastpage", book.mLastPageIndex);
		v.put("readtime", book.mLastReadedTime);
		if (onlyUpdate) {
			// An update matches only an existing row, so for a path never saved it changes
			// nothing.
			DBHelper.db().update("pdfbooks", v, "path=?", new String[] { book.mPath });
		} else {
			// CONFLICT_REPLACE removes the row with the same path primary key and inserts this
			// one, so repeated saves keep a single row per path.
			DBHelper.db().insertWithOnConflict("pdfbooks", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}

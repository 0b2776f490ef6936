/*
 * Stores and reads bookshelf rows in the booklist table, one row per file path, using the shared
 * writable database from DBHelper.db(). queryBook turns one row into a BookItem, and updateBook
 * writes every mapped column back by id. insertBook stores a new row and then moves it to the top
 * of the shelf, so the reorder must come after the insert that assigns the id. The values method
 * builds the column set that insert and update share. Only pushBookToFirstOrder writes shelforder.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.read.Book.BookItem;

/**
 * The bookshelf's records (table booklist), one per file path. The shelf shows the highest
 * shelforder first.
 */
public class DBAdapter {
	private static DBAdapter mInstance;

	/**
	 * Creates the adapter lazily; it keeps no state of its own, so every caller works through the
	 * same database.
	 */
	public static synchronized DBAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new DBAdapter();
		}
		return mInstance;
	}

	/** The record for a file path, or null. */
	public BookItem queryBook(String path) {
		// A null projection reads every column, so each getColumnIndex below finds its column.
		// Because path is UNIQUE, at most one row matches.
		Cursor c = DBHelper.db().query("booklist", null, "path=?", new String[] { path }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The path comes from the argument rather than the row, and shelforder is not read
			// into the item.
			BookItem book = new BookItem(path);
			book.mID = c.getInt(c.getColumnIndex("id"));
			book.mName = c.getString(c.getColumnIndex("name"));
			book.mType = c.getInt(c.getColumnIndex("type"));
			book.mClass = c.getString(c.getColumnIndex("class"));
			book.mPinYin = c.getString(c.getColumnIndex("pinyin"));
			book.mPinYinAll = c.getString(c.getColumnIndex("pinyinall"));
			book.mReadTime = c.getLong(c.getColumnIndex("readtime"));
			book.mLastUpdateDate = c.getLong(c.getColumnIndex("lastupdate"));
			return book;
		} finally {
			c.close();
		}
	}

	/** Adds the record at the front of the shelf and sets its mID. */
	public void insertBook(BookItem book) {
		// SQLiteDatabase.insert returns -1 on failure, for example a second row with an existing
		// path. In that case mID becomes -1, and the reorder below matches no row.
		book.mID = (int) DBHelper.db().insert("booklist", null, values(book));
		pushBookToFirstOrder(book.mID);
	}

	public void updateBook(BookItem book) {
		DBHelper.db().update("booklist", values(book), "id=?", new String[] { String.valueOf(book.mID) });
	}

	public void pushBookToFirstOrder(int id) {
		// The new order is one more than the current maximum over all rows, so with orders 0, 3
		// and 5 the book gets 6. IFNULL turns a NULL maximum into 0. A book that already holds the
		// maximum still moves up by one.
		DBHelper.db().execSQL("UPDATE booklist SET shelforder = (SELECT IFNULL(MAX(shelforder), 0) + 1 FROM booklist)"
				+ " WHERE id = ?", new Object[] { id });
	}

	/**
	 * Leaves out id and shelforder, so updateBook never changes a book's position on the shelf.
	 */
	private static ContentValues values(BookItem book) {
		ContentValues v = new ContentValues();
		v.put("path", book.mFile);
		v.put("name", book.mName);
		v.put("type", book.mType);
		v.put("class", book.mClass);
		v.put("pinyin", book.mPinYin);
		v.put("pinyinall", book.mPinYinAll);
		v.put("readtime", book.mReadTime);
		v.put("lastupdate", book.mLastUpdateDate);
		return v;
	}
}

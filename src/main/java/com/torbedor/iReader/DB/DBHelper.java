/*
 * Opens the application's "ireader" SQLite database at schema version 1 and creates its two
 * tables, booklist and pdfbooks, on first run. DBAdapter and PDFBooksAdapter reach it only through
 * db().
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

/** Opens the "ireader" database of the application context: the shelf and the PDF records. */
class DBHelper extends SQLiteOpenHelper {
	private static DBHelper mInstance;

	private DBHelper() {
		super(APP.getAppContext(), "ireader", null, 1);
	}

	/**
	 * The helper is created on the first call. getWritableDatabase opens the file, runs onCreate
	 * when the database is new, and returns the instance the helper keeps open.
	 */
	static synchronized SQLiteDatabase db() {
		if (mInstance == null) {
			mInstance = new DBHelper();
		}
		return mInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A unique path means a second insert of the same file fails. shelforder starts at 0 until
		// pushBookToFirstOrder raises it.
		db.execSQL("CREATE TABLE booklist (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE NOT NULL,"
				+ " name TEXT, type INTEGER, class TEXT, pinyin TEXT, pinyinall TEXT, readtime INTEGER,"
				+ " lastupdate INTEGER, shelforder INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE pdfbooks (path TEXT PRIMARY KEY, lastpage INTEGER, readtime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

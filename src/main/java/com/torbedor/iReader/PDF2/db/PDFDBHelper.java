/*
 * Opens the local SQLite database "db_local_bookmarks" at schema version 5, and on first creation
 * builds the highlight, crop, status and bookmark tables from the SQL that PDFDBAdapter supplies.
 */
package com.torbedor.iReader.PDF2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PDFDBHelper extends SQLiteOpenHelper
{
    static final int DATABASE_VERSION = 5;

    public PDFDBHelper(Context context)
    {
        super(context, "db_local_bookmarks", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(PDFDBAdapter.getSQLCreatePDFHighLightList());
        db.execSQL(PDFDBAdapter.getSQLCreatePDFCrop());
        db.execSQL(PDFDBAdapter.getSQLCreatePDFStatus());
        db.execSQL(PDFDBAdapter.getSQLCreatePDFBookMark());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs every table update on any version change, whatever oldVersion and newVersion are.
        PDFDBAdapter.updateTableHighLight(db);
        PDFDBAdapter.updateTableCrop(db);
        PDFDBAdapter.updateTableStatus(db);
        PDFDBAdapter.updateTableBookMark(db);
    }

    /**
     * Left empty so that opening with a lower version than the stored one keeps the data, instead
     * of throwing SQLiteOpenHelper's default downgrade exception.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}

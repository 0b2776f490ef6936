/*
 * Stores per-book PDF reading state in one SQLite database through a lazily created singleton:
 * view status, page crop, highlights and bookmarks, each in its own table. The static methods
 * build or upgrade the four tables against a database they are given. The instance methods run
 * inserts, updates, deletes and queries against the connection that init opens. Booleans are
 * written as VALUE_TRUE (0) or VALUE_FALSE (1), and every read compares against those constants in
 * the same way. A caller must run init before any instance method; close drops the singleton, so
 * the next getInstance needs init again.
 */
package com.torbedor.iReader.PDF2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.text.TextUtils;

import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFBookMark;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.model.PDFConcurrentArrayList;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton DAO holding the open connection in mDB; the instance methods that go through mDB
 * expect init to have set it.
 */
public class PDFDBAdapter {

	/**
	 * Name of the database file shared by the four tables.
	 */
	public static final String DATABASE_NAME = "db_local_bookmarks";
	public static final int DATABASE_VER = 5;
	private SQLiteDatabase mDB;
	private PDFDBHelper mDBHelper;	// 数据库辅助类
	/**
	 * The one shared instance; close resets it to null so getInstance builds a fresh,
	 * uninitialised adapter next time.
	 */
	private static PDFDBAdapter mAdapter;
	/**
	 * Separator used when highlight page lists are joined into text and split back.
	 */
	public static final String VALUE_COMMA = ",";
	public static final String VALUE_DOT = ".";
	/**
	 * Booleans are stored inverted: false as 1 and true as 0, so a column holding 0 or null reads
	 * back as true in the equality checks below.
	 */
	public static final int VALUE_FALSE = 1;
	public static final int VALUE_TRUE = 0;
	
	/**
	 * The caller appends a double-quoted table name; the returned row's sql column holds that
	 * table's CREATE statement, or there is no row if the table does not exist.
	 */
	private static final String SQL_QUERY_MASTER = "select * from sqlite_master  where type=\"table\" and tbl_name=";
	/**
	 * The caller appends a numeric book id; the left outer join still returns the status row for a
	 * book with no crop row, and its crop columns are then null.
	 */
	private static final String SQL_QUERY_STATUS = "select * from status left outer join crop on status.bookid=crop.bookid where status.bookid=";
	
	
	//table	
	public static final String TABLENAME_PDFSTATUS = "status";
	/**
	 * Row key shared by all four tables; highlights are updated by it.
	 */
	public static final String KEY_ID 					= "_id";
	public static final String KEY_BOOK_ID 				= "bookid";	
	public static final String KEY_STATUS_SCALE 		= "scale";
	public static final String KEY_STATUS_MINSCALE 		= "minscale";
	public static final String KEY_STATUS_POSITION 		= "position";
	public static final String KEY_STATUS_READPOSITION 	= "readposition";
	public static final String KEY_STATUS_FORMATFLIP 	= "formatflip";
	public static final String KEY_STATUS_REFLOWFLIP 	= "reflowflip";
	public static final String KEY_STATUS_ISPORTRAIT 	= "isportrait";
	public static final String KEY_STATUS_ISFORMAT 		= "isformat";
	public static final String KEY_STATUS_REFLOWFONTSIZE = "reflowfountsize";
	public static final String KEY_STATUS_REFLOWSTYLE 	= "reflowstyle";
	public static final String KEY_STATUS_SUPPORTREFLOW = "supportreflow";
	
	
	/**
	 * Crop columns use their own names, such as cposition, so they stay apart from the status
	 * columns in the joined status query.
	 */
	public static final String TABLENAME_PDFCROP = "crop";
	public static final String KEY_CORP_CROPED 			= "croped";
	public static final String KEY_CROP_POSITION 		= "cposition";
	public static final String KEY_CROP_LEFT 			= "left";
	public static final String KEY_CROP_TOP 			= "top";
	public static final String KEY_CROP_RIGHT 			= "right";
	public static final String KEY_CROP_BOTTOM 			= "bottom";
	public static final String KEY_CROP_ODDEVEN 		= "oddeven";
	public static final String KEY_CROP_BAK1 			= "cbakup1";
	public static final String KEY_CROP_BAK2 			= "cbakup2";
	public static final String KEY_CROP_BAK3 			= "cbakup3";
	public static final String KEY_CROP_BAK4 			= "cbakup4";
	
	/**
	 * Bookmarks are keyed by the file path in fileidentity, not by a numeric book id.
	 */
	public static final String TABLENAME_PDFBOOKMARK = "t_local_bookmarks";
	
	public static final String KEY_BOOKMARK_POSITION 	= "pageindex";
	public static final String KEY_BOOKMARK_TIME 		= "addedtime";
	public static final String KEY_BOOKMARK_PATH 		= "fileidentity";
	public static final String KEY_BOOKMARK_READPOSITION 	= "readposition";
	public static final String KEY_BOOKMARK_BAK1 		= "extfield";
	public static final String KEY_BOOKMARK_ISFORMATMARK= "isformatmark";
	public static final String KEY_BOOKMARK_RLPOSITION= "rlposition";
	
	
	/**
	 * One row per highlight; its pages are stored as a comma-joined list in the position column.
	 */
	public static final String TABLENAME_PDFHIGHLIGHT = "highlight";
	public static final String KEY_HIGHLIGHT_MARKID 	= "markid";
	public static final String KEY_HIGHLIGHT_SUMMARY 	= "summary";
	public static final String KEY_HIGHLIGHT_REMARK 	= "remark";
	public static final String KEY_HIGHLIGHT_TIME 		= "time";
	public static final String KEY_HIGHLIGHT_COLOR 		= "color";
	public static final String KEY_HIGHLIGHT_POSITION 	= "position";
	public static final String KEY_HIGHLIGHT_POSITION_S = "positionstart";
	public static final String KEY_HIGHLIGHT_POSITION_E = "positionend";
	public static final String KEY_HIGHLIGHT_CHAPTERNAME= "chapter_name";
	public static final String KEY_HIGHLIGHT_FORMATREADPOS= "formatreadpos";
	public static final String KEY_HIGHLIGHT_REFLOWREADPOS= "reflowreadpos";
	
	
	
	public static final String KEY_HIGHLIGHT_BAK3 		= "bakup3";
	public static final String KEY_HIGHLIGHT_BAK4 		= "bakup4";
	public static final String KEY_HIGHLIGHT_BAK5 		= "bakup5";
	public static final String KEY_HIGHLIGHT_BAK6 		= "bakup6";

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private PDFDBAdapter(){

	}
	
	/**
	 * Double-checked creation: the lock is taken only while no instance exists, and the second
	 * null check stops two threads that both passed the first check from each creating one.
	 */
	public static PDFDBAdapter getInstance(){
		if (mAdapter == null){
			synchronized (PDFDBAdapter.class) {
				if (mAdapter == null){
					mAdapter = new PDFDBAdapter();
				}
			}
		}
		return mAdapter;
	}
	
	
	/**
	 * Idempotent: the helper and the writable connection are each created only on the first call,
	 * so calling again with another Context keeps the first connection.
	 */
	public void init(Context ctx){
		if (mDBHelper == null){
			mDBHelper = new PDFDBHelper(ctx);
		}
		if (mDB == null){
			mDB = mDBHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Pair of column name and SQL type text used by the CREATE builders.
	 */
	static class Field{
		public String FieldName;
		public String FieldType;
		public Field(String fieldName, String fieldType){
			FieldName = fieldName;
			FieldType = fieldType;
		}
	}
	
	/**
	 * Builds the highlight CREATE statement; "if not exists" leaves an existing table unchanged.
	 */
	public static synchronized String getSQLCreatePDFHighLightList()
	{	
		ArrayList<Field> fd_list = new ArrayList<Field>();
		fd_list.add(new Field(KEY_ID, "integer primary key autoincrement"));
		fd_list.add(new Field(KEY_BOOK_ID, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_POSITION, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_CHAPTERNAME, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_MARKID, "integer"));
		fd_list.add(new Field(KEY_HIGHLIGHT_SUMMARY, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_REMARK, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_TIME, "integer"));
		fd_list.add(new Field(KEY_HIGHLIGHT_COLOR, "integer"));
		fd_list.add(new Field(KEY_HIGHLIGHT_POSITION_S, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_POSITION_E, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_FORMATREADPOS, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_REFLOWREADPOS, "text"));		
		fd_list.add(new Field(KEY_HIGHLIGHT_BAK3, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_BAK4, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_BAK5, "text"));
		fd_list.add(new Field(KEY_HIGHLIGHT_BAK6, "text"));
		
				
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TABLENAME_PDFHIGHLIGHT);
		sb.append(" (");
		
		// Each column becomes "name type", and a comma follows every entry but the last index,
		// giving e.g. "(_id integer primary key autoincrement,bookid text,...)".
		int j = fd_list.size();
		for(int i=0; i<j; i++)
		{
			Field curField = fd_list.get(i);
			if(curField != null){
				sb.append(curField.FieldName);
				sb.append(" ");
				sb.append(curField.FieldType);
				if(i != j-1){
					sb.append(",");
				}
			}
		}
		sb.append(");");
		
		return sb.toString();
	}
	
	
	
	/**
	 * Builds the crop CREATE statement the same way; the rectangle edges are declared as text
	 * columns.
	 */
	public static synchronized String getSQLCreatePDFCrop()
	{	
		ArrayList<Field> fd_list = new ArrayList<Field>();
		fd_list.add(new Field(KEY_ID, "integer primary key autoincrement"));
		fd_list.add(new Field(KEY_BOOK_ID, "text"));
		fd_list.add(new Field(KEY_CROP_LEFT, "text"));
		fd_list.add(new Field(KEY_CROP_TOP, "text"));
		fd_list.add(new Field(KEY_CROP_RIGHT, "text"));
		fd_list.add(new Field(KEY_CROP_BOTTOM, "text"));
		fd_list.add(new Field(KEY_CROP_ODDEVEN, "integer"));
		fd_list.add(new Field(KEY_CORP_CROPED, "integer"));
		fd_list.add(new Field(KEY_CROP_POSITION, "integer"));
		fd_list.add(new Field(KEY_CROP_BAK1, "integer"));
		fd_list.add(new Field(KEY_CROP_BAK2, "integer"));
		fd_list.add(new Field(KEY_CROP_BAK3, "text"));
		fd_list.add(new Field(KEY_CROP_BAK4, "text"));
		
				
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TABLENAME_PDFCROP);
		sb.append(" (");
		
		int j = fd_list.size();
		for(int i=0; i<j; i++)
		{
			Field curField = fd_list.get(i);
			if(curField != null){
				sb.append(curField.FieldName);
				sb.append(" ");
				sb.append(curField.FieldType);
				if(i != j-1){
					sb.append(",");
				}
			}
		}
		sb.append(");");
		
		return sb.toString();
	}
	
	
	
	/**
	 * Builds the status CREATE statement, which already includes minscale and supportreflow for
	 * new installs.
	 */
	public static synchronized String getSQLCreatePDFStatus()
	{		
		ArrayList<Field> fd_list = new ArrayList<Field>();
		fd_list.add(new Field(KEY_ID, "integer primary key autoincrement"));
		fd_list.add(new Field(KEY_BOOK_ID, "text"));
		fd_list.add(new Field(KEY_STATUS_SCALE, "text"));
		fd_list.add(new Field(KEY_STATUS_MINSCALE, "text"));
		fd_list.add(new Field(KEY_STATUS_POSITION, "integer"));
		fd_list.add(new Field(KEY_STATUS_READPOSITION, "text"));
		fd_list.add(new Field(KEY_STATUS_FORMATFLIP, "text"));
		fd_list.add(new Field(KEY_STATUS_REFLOWFLIP, "text"));
		fd_list.add(new Field(KEY_STATUS_ISPORTRAIT, "text"));
		fd_list.add(new Field(KEY_STATUS_ISFORMAT, "text"));
		fd_list.add(new Field(KEY_STATUS_REFLOWFONTSIZE, "text"));
		fd_list.add(new Field(KEY_STATUS_REFLOWSTYLE, "text"));
		fd_list.add(new Field(KEY_STATUS_SUPPORTREFLOW, "integer"));
		
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TABLENAME_PDFSTATUS);
		sb.append(" (");
		
		int j = fd_list.size();
		for(int i=0; i<j; i++)
		{
			Field curField = fd_list.get(i);
			if(curField != null){
				sb.append(curField.FieldName);
				sb.append(" ");
				sb.append(curField.FieldType);
				if(i != j-1){
					sb.append(",");
				}
			}
		}
		sb.append(");");
		
		return sb.toString();
	}
	
	
	/**
	 * Builds the bookmark CREATE statement, keyed by path rather than book id.
	 */
	public static synchronized String getSQLCreatePDFBookMark()
	{		
		ArrayList<Field> fd_list = new ArrayList<Field>();
		fd_list.add(new Field(KEY_ID, "integer primary key autoincrement"));
		fd_list.add(new Field(KEY_BOOKMARK_PATH, "text"));
		fd_list.add(new Field(KEY_BOOKMARK_POSITION, "integer"));
		fd_list.add(new Field(KEY_BOOKMARK_TIME, "text"));
		fd_list.add(new Field(KEY_BOOKMARK_BAK1, "text"));
		fd_list.add(new Field(KEY_BOOKMARK_READPOSITION, "text"));
		fd_list.add(new Field(KEY_BOOKMARK_ISFORMATMARK, "text"));
		fd_list.add(new Field(KEY_BOOKMARK_RLPOSITION, "integer"));
		
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append(TABLENAME_PDFBOOKMARK);
		sb.append(" (");
		
		int j = fd_list.size();
		for(int i=0; i<j; i++)
		{
			Field curField = fd_list.get(i);
			if(curField != null){
				sb.append(curField.FieldName);
				sb.append(" ");
				sb.append(curField.FieldType);
				if(i != j-1){
					sb.append(",");
				}
			}
		}
		sb.append(");");
		
		return sb.toString();
	}

	/**
	 * Creates the status table if absent, otherwise adds each later column that its stored CREATE
	 * text lacks.
	 */
	public static synchronized void updateTableStatus(SQLiteDatabase dbDAL){
		// The table name is wrapped in double quotes to complete the comparison in
		// SQL_QUERY_MASTER.
		Cursor c = dbDAL.rawQuery(SQL_QUERY_MASTER + "\"" + TABLENAME_PDFSTATUS + "\"", null);
		if (c.moveToFirst()) {
			String sql = c.getString(c.getColumnIndex("sql"));
			// Presence is tested by substring search of the stored CREATE text, so a column is
			// added only once; after an ALTER, SQLite's stored text includes the new column.
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_STATUS_SUPPORTREFLOW)) {
				String sql_alterTable = "alter table " + TABLENAME_PDFSTATUS + " add column " + KEY_STATUS_SUPPORTREFLOW + "  integer";
				dbDAL.execSQL(sql_alterTable);
			}
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_STATUS_MINSCALE)) {
				String sql_alterTable = "alter table " + TABLENAME_PDFSTATUS + " add column " + KEY_STATUS_MINSCALE + "  text";
				dbDAL.execSQL(sql_alterTable);
			}
		}else{
			String sql = getSQLCreatePDFStatus();
			dbDAL.execSQL(sql);
		}
		c.close();
	}
	
	/**
	 * Same upgrade pattern for bookmarks: three columns may be added, each independently of the
	 * others.
	 */
	public static synchronized void updateTableBookMark(SQLiteDatabase dbDAL){
		Cursor c = dbDAL.rawQuery(SQL_QUERY_MASTER + "\"" + TABLENAME_PDFBOOKMARK + "\"", null);
		if (c.moveToFirst()) {
			String sql = c.getString(c.getColumnIndex("sql"));
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_BOOKMARK_READPOSITION)) {
				String sql_alterTable = "alter table " + TABLENAME_PDFBOOKMARK + " add column " + KEY_BOOKMARK_READPOSITION + "  text";
				dbDAL.execSQL(sql_alterTable);
			}
			
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_BOOKMARK_RLPOSITION)) {
				String sql_alterTable = "alter table " + TABLENAME_PDFBOOKMARK + " add column " + KEY_BOOKMARK_RLPOSITION + "  text";
				dbDAL.execSQL(sql_alterTable);
			}
			
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_BOOKMARK_ISFORMATMARK)) {
				String sql_alterTable = "alter table " + TABLENAME_PDFBOOKMARK + " add column " + KEY_BOOKMARK_ISFORMATMARK + "  integer";
				dbDAL.execSQL(sql_alterTable);
			}
		}else{
			String sql = getSQLCreatePDFBookMark();
			dbDAL.execSQL(sql);
		}
		c.close();
	}
	
	/**
	 * Same pattern for crop; only the croped column is checked for.
	 */
	public static synchronized void updateTableCrop(SQLiteDatabase dbDAL){
		Cursor c = dbDAL.rawQuery(SQL_QUERY_MASTER + "\"" + TABLENAME_PDFCROP + "\"", null);
		if (c.moveToFirst()) {
			String sql = c.getString(c.getColumnIndex("sql"));
			if (!TextUtils.isEmpty(sql) && !sql.contains(KEY_CORP_CROPED))
			{
				String sql_alterTable = "alter table " + TABLENAME_PDFCROP + " add column " + KEY_CORP_CROPED + "  integer";
				dbDAL.execSQL(sql_alterTable);
			}
		}else{
			String sql = getSQLCreatePDFCrop();
			dbDAL.execSQL(sql);
		}
		c.close();
	}
	
	/**
	 * Highlights get no column upgrades; the table is created only when it is missing.
	 */
	public static synchronized void updateTableHighLight(SQLiteDatabase dbDAL){
		Cursor c = dbDAL.rawQuery(SQL_QUERY_MASTER + "\"" + TABLENAME_PDFHIGHLIGHT + "\"", null);
		if (!c.moveToFirst()) {
			String sql = getSQLCreatePDFHighLightList();
			dbDAL.execSQL(sql);
		}
		c.close();
	}
	/**
	 * 添加高亮
	 * @param item
	 * @return
	 */
	public synchronized long insertPDFHighLight(JNIMarkItem item) {
		// Writes every highlight field except _id, which autoincrement assigns; the returned value
		// is the new row id from insert.
		ContentValues values = new ContentValues();
		values.put(KEY_BOOK_ID, item.mBookid);
		values.put(KEY_HIGHLIGHT_MARKID, item.mMarkID);
		values.put(KEY_HIGHLIGHT_SUMMARY, item.mSummary);
		values.put(KEY_HIGHLIGHT_REMARK, item.mRemark);
		values.put(KEY_HIGHLIGHT_TIME, item.mTime);
		values.put(KEY_HIGHLIGHT_COLOR, item.mColor);
		values.put(KEY_HIGHLIGHT_POSITION_S, item.mStartPos);
		values.put(KEY_HIGHLIGHT_POSITION_E, item.mEndPos);		
		values.put(KEY_HIGHLIGHT_CHAPTERNAME, item.mChapterName);	
		values.put(KEY_HIGHLIGHT_FORMATREADPOS, item.mFormatReadpos);			
		values.put(KEY_HIGHLIGHT_REFLOWREADPOS, item.mReflowReadpos);	
		
		// Pages are joined with commas, e.g. {3,4,5} becomes "3,4,5"; an empty array stores ""
		// which the queries read back as no pages.
		StringBuilder pos = new StringBuilder();
		for (int i=0;i<item.mPositions.length;i++){
			pos.append(item.mPositions[i]);
			if (i<item.mPositions.length-1){
				pos.append(VALUE_COMMA);
			}
		}
		
		values.put(KEY_HIGHLIGHT_POSITION, pos.toString());

		// Fails with a NullPointerException if init has not set mDB.
		return mDB.insert(TABLENAME_PDFHIGHLIGHT, null, values);
	}
	
	/**
	 * Writes back summary, remark, time, color, book id and the start and end positions; the page
	 * list, chapter and read positions are left as stored.
	 */
	public synchronized int updatePDFHighLight(JNIMarkItem highLight) {
		int ret = 0;
		
		// The caller's item is changed in place. Its time becomes now, and a color of 0 becomes
		// the fixed default PDFConstant.DEFAULT_COLOR (-36352) before saving.
		highLight.mTime = System.currentTimeMillis();
		highLight.mColor = (highLight.mColor == 0) ? PDFConstant.DEFAULT_COLOR : highLight.mColor;
		ContentValues values = new ContentValues();
		
		values.put(KEY_HIGHLIGHT_SUMMARY, highLight.mSummary);
		values.put(KEY_HIGHLIGHT_REMARK, highLight.mRemark);
		values.put(KEY_HIGHLIGHT_TIME, highLight.mTime);
		values.put(KEY_HIGHLIGHT_COLOR, highLight.mColor);
		values.put(KEY_BOOK_ID, highLight.mBookid);
		values.put(KEY_HIGHLIGHT_POSITION_S, highLight.mStartPos);
		values.put(KEY_HIGHLIGHT_POSITION_E, highLight.mEndPos);
		
		// The row is matched by the highlight's _id; any exception is printed and 0 is returned,
		// as when no row matched.
		try {
			// 根据ID更新
			ret = mDB.update(TABLENAME_PDFHIGHLIGHT, values, KEY_ID + "=" + highLight.mId,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}
	
	/**
	 * Matches on markid, not on _id; true only when at least one row was removed.
	 */
	public synchronized boolean deletePDFHighLight(int markid) {
		return mDB.delete(TABLENAME_PDFHIGHLIGHT, KEY_HIGHLIGHT_MARKID + "=" + markid, null)>0;
	}
	
	/**
	 * Removes every highlight stored for the book.
	 */
	public synchronized boolean deletePDFHighLightByBookId(long bookId) {
		return mDB.delete(TABLENAME_PDFHIGHLIGHT, KEY_BOOK_ID + "=" + bookId, null)>0;
	}
	
	
	/**将所有的marks按页存放
	 * @param bookid
	 * @return
	 */
	public HashMap<Integer, PDFConcurrentArrayList<JNIMarkItem>> queryPDFHighLightGroupByPage(int bookid) {
		// Builds a map from page number to the highlights on that page; a highlight covering
		// several pages gets one item per page.
		HashMap<Integer, PDFConcurrentArrayList<JNIMarkItem>> map = new  HashMap<Integer, PDFConcurrentArrayList<JNIMarkItem>>();
		Cursor c = mDB.query(TABLENAME_PDFHIGHLIGHT, null, KEY_BOOK_ID + "=" + bookid, null,
				null, null, null);	
		// Reads until the cursor is exhausted; any exception, such as a page that is not an
		// integer, stops reading and returns the pages gathered so far.
		while (true) {
			try {
				if (c.moveToNext()){
					String positionText = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION));
					// An empty position string gives zero fields, so that row adds nothing to the
					// map.
					String[] fields = positionText.length() == 0 ? new String[0] : positionText.split(",");
					int[] intFields = new int[fields.length];
					for (int i=0;i<fields.length;i++){
						int pos = Integer.parseInt(fields[i]);
						intFields[i] = pos;
						// A new item per page lets each copy carry its own page in mPostion, e.g.
						// "3,5" yields one item in bucket 3 and one in bucket 5.
						JNIMarkItem mark = new  JNIMarkItem();
						mark.mPositions = intFields;
						mark.mBookid = bookid;
						
						mark.mId = c.getInt(c.getColumnIndex(KEY_ID));
						mark.mMarkID = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_MARKID));
						mark.mStartPos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
						mark.mEndPos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));
						mark.mSummary = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_SUMMARY));
						mark.mRemark = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REMARK));;
						mark.mTime = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_TIME));
						mark.mColor = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_COLOR));;
						mark.mFormatReadpos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_FORMATREADPOS));
						mark.mReflowReadpos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REFLOWREADPOS));
						// Page this copy of the highlight is filed under.
						mark.mPostion = pos;
						
						// Buckets are created on first use, so only pages that have highlights
						// appear as keys.
						PDFConcurrentArrayList<JNIMarkItem> pagemarks = map.get(pos);
						if (pagemarks == null){
							pagemarks = new PDFConcurrentArrayList<JNIMarkItem>();
							map.put(pos, pagemarks);
						}
						pagemarks.add(mark);
						
					}
				} else {
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
		c.close();
		
		return 	map;
	}
	
	
	/**
	 * Returns one item per highlight row for the book, newest first by time, with the full page
	 * list parsed into mPositions.
	 */
	public ArrayList<JNIMarkItem> queryPDFHighLights(int bookid){
		ArrayList<JNIMarkItem> marks = new ArrayList<JNIMarkItem>();
		String selection = KEY_BOOK_ID + "=? ";
		String []selectionArgs = {""+bookid};
		// Unlike the grouped query, the book id is bound as an argument rather than concatenated.
		Cursor c = mDB.query(TABLENAME_PDFHIGHLIGHT, null, selection, selectionArgs, 
				null, null, KEY_HIGHLIGHT_TIME + " desc");
		
		while(true){
			try {
				if (c.moveToNext()){
					JNIMarkItem mark = new  JNIMarkItem();
					mark.mBookid = bookid;
					mark.mId = c.getInt(c.getColumnIndex(KEY_ID));
					
					String positionText = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION));
					// Same parsing as above: "" gives an empty array and "2,7" gives {2,7}.
					String[] fields = positionText.length() == 0 ? new String[0] : positionText.split(",");
					mark.mPositions = new int[fields.length];
					for (int i=0;i<fields.length;i++){
						int pos = Integer.parseInt(fields[i]);
						mark.mPositions[i] = pos;
					}
					mark.mMarkID = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_MARKID));
					mark.mStartPos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
					mark.mEndPos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));
					mark.mSummary = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_SUMMARY));
					mark.mRemark = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REMARK));;
					mark.mTime = c.getLong(c.getColumnIndex(KEY_HIGHLIGHT_TIME));
					mark.mChapterName = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_CHAPTERNAME));
					mark.mColor = c.getInt(c.getColumnIndex(KEY_HIGHLIGHT_COLOR));
					mark.mReflowReadpos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_REFLOWREADPOS));
					mark.mFormatReadpos = c.getString(c.getColumnIndex(KEY_HIGHLIGHT_FORMATREADPOS));
					marks.add(mark);
				}else{
					break;
				}
			} catch (Exception e) {
				break;
			}
		}
		c.close();
		return marks;
	}
	

	/**
	 * Inserts a crop row; the rectangle edges go into text columns and the two flags are stored
	 * with the inverted boolean encoding.
	 */
	public synchronized long insertPDFCrop(PDFCrop crop) {
		ContentValues values = new ContentValues();
		values.put(KEY_BOOK_ID, crop.mBookid);
		values.put(KEY_CROP_LEFT, crop.mRect.left);
		values.put(KEY_CROP_TOP, crop.mRect.top);
		values.put(KEY_CROP_RIGHT, crop.mRect.right);
		values.put(KEY_CROP_BOTTOM, crop.mRect.bottom);		
		// true stores 0 and false stores 1, matching the reads in queryPDFCrop and queryPDFStatus.
		values.put(KEY_CROP_ODDEVEN, crop.mIsODDEven ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_CORP_CROPED, crop.mIsCroped ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_CROP_POSITION, crop.mPosition);		
		
		return mDB.insert(TABLENAME_PDFCROP, null, values);
	}
	
	/**
	 * Removes all crop rows for the book; true if any were removed.
	 */
	public boolean deletePDFCrop(int bookid) {
		return mDB.delete(TABLENAME_PDFCROP, KEY_BOOK_ID + "=" + bookid, null)>0;
	}
	
	/**
	 * Updates every crop row of crop.mBookid; the book id itself is not rewritten.
	 */
	public synchronized int updatePDFCrop(PDFCrop crop) {
		int ret = 0;
		ContentValues values = new ContentValues();

		values.put(KEY_CROP_LEFT, crop.mRect.left);
		values.put(KEY_CROP_TOP, crop.mRect.top);
		values.put(KEY_CROP_RIGHT, crop.mRect.right);
		values.put(KEY_CROP_BOTTOM, crop.mRect.bottom);		
		values.put(KEY_CROP_ODDEVEN, crop.mIsODDEven ? VALUE_TRUE : VALUE_FALSE);
		
		values.put(KEY_CORP_CROPED, crop.mIsCroped ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_CROP_POSITION, crop.mPosition);	
		try {
			// Exceptions are printed and give 0, the same result as no matching row.
			ret = mDB.update(TABLENAME_PDFCROP, values, KEY_BOOK_ID + "=" + crop.mBookid,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns null when the book has no crop row; otherwise the first row is read.
	 */
	public PDFCrop queryPDFCrop(int bookid) {
	
		PDFCrop crop = null;
		Cursor cursorCrop = mDB.query(TABLENAME_PDFCROP, null, KEY_BOOK_ID + "=" + bookid, null,
				null, null, null);
		
		// Only the first matching row is used, so any further rows for the same book are ignored.
		if(cursorCrop.moveToFirst()){
			crop = new PDFCrop();
			crop.mPosition = cursorCrop.getInt(cursorCrop.getColumnIndex(KEY_CROP_POSITION));
			crop.mRect = new RectF();
			crop.mRect.left = cursorCrop.getFloat(cursorCrop.getColumnIndex(KEY_CROP_LEFT));
			crop.mRect.top = cursorCrop.getFloat(cursorCrop.getColumnIndex(KEY_CROP_TOP));
			crop.mRect.right = cursorCrop.getFloat(cursorCrop.getColumnIndex(KEY_CROP_RIGHT));
			crop.mRect.bottom = cursorCrop.getFloat(cursorCrop.getColumnIndex(KEY_CROP_BOTTOM));
			// A stored 0 reads as true and any other value as false.
			crop.mIsODDEven = cursorCrop.getInt(cursorCrop.getColumnIndex(KEY_CROP_ODDEVEN)) == VALUE_TRUE ? true : false;
			crop.mIsCroped = cursorCrop.getInt(cursorCrop.getColumnIndex(KEY_CORP_CROPED)) == VALUE_TRUE ? true : false;		
		}
		cursorCrop.close();	
			
		return crop;
	}

	/**
	 * Inserts a full status row; nothing here checks whether the book already has one, so callers
	 * decide between insert and update.
	 */
	public synchronized long insertPDFStatus(PDFStatus status) {
		ContentValues values = new ContentValues();
		values.put(KEY_BOOK_ID, status.mBookID);
		values.put(KEY_STATUS_SCALE, status.mScale);
		values.put(KEY_STATUS_MINSCALE, status.mMinScale);		
		values.put(KEY_STATUS_POSITION, status.mPosition);
		values.put(KEY_STATUS_READPOSITION, status.mReadPosition);
		// Portrait and format flags use the inverted encoding: true becomes 0.
		values.put(KEY_STATUS_ISPORTRAIT, status.mIsPortrait ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_STATUS_ISFORMAT, status.mIsFormat ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_STATUS_FORMATFLIP, status.mFormatFlip);
		values.put(KEY_STATUS_REFLOWFLIP, status.mReflowFlip);
		values.put(KEY_STATUS_REFLOWFONTSIZE, status.mFontSize);
		values.put(KEY_STATUS_REFLOWSTYLE, status.mPageStyle);
		values.put(KEY_STATUS_SUPPORTREFLOW, status.mSupportReflow);
		
		return mDB.insert(TABLENAME_PDFSTATUS, null, values);
	}
	
	/**
	 * Removes the status rows of the book but not its crop rows.
	 */
	public boolean deletePDFStatus(int bookid) {
		return mDB.delete(TABLENAME_PDFSTATUS, KEY_BOOK_ID + "=" + bookid, null)>0;
	}
	
	/**
	 * 更新status的所有属性
	 * @param status
	 * @return
	 */
	public synchronized int updatePDFStatus(PDFStatus status) {
		// Rewrites every status column except bookid for all rows of status.mBookID; exceptions
		// are printed and return 0.
		int ret = 0;
		ContentValues values = new ContentValues();
		
		values.put(KEY_STATUS_SCALE, status.mScale);
		values.put(KEY_STATUS_MINSCALE, status.mMinScale);
		values.put(KEY_STATUS_POSITION, status.mPosition);
		values.put(KEY_STATUS_READPOSITION, status.mReadPosition);
		values.put(KEY_STATUS_ISPORTRAIT, status.mIsPortrait ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_STATUS_ISFORMAT, status.mIsFormat ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_STATUS_FORMATFLIP, status.mFormatFlip);
		values.put(KEY_STATUS_REFLOWFLIP, status.mReflowFlip);
		values.put(KEY_STATUS_REFLOWFONTSIZE, status.mFontSize);
		values.put(KEY_STATUS_REFLOWSTYLE, status.mPageStyle);
		values.put(KEY_STATUS_SUPPORTREFLOW, status.mSupportReflow);
		
		
		try {
			// 根据bookid更新
			ret = mDB.update(TABLENAME_PDFSTATUS, values, KEY_BOOK_ID + "=" + status.mBookID,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * 查询PDFStatus对应的信息，连同crop数据
	 * @param bookid
	 * @return
	 */
	public PDFStatus queryPDFStatus(int bookid) {
		// Returns null when the book has no status row; otherwise a status with its crop attached.
		PDFStatus status = null;
		// The joined query returns the status columns together with the crop columns for the same
		// book.
		Cursor cursor = mDB.rawQuery(SQL_QUERY_STATUS + bookid, null);		
		// Only the first joined row is read.
		if(cursor.moveToFirst()){
			status = new PDFStatus();
		
			status.mBookID = bookid;
			status.mScale = cursor.getFloat(cursor.getColumnIndex(KEY_STATUS_SCALE));
			status.mMinScale = cursor.getFloat(cursor.getColumnIndex(KEY_STATUS_MINSCALE));
			status.mPosition = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_POSITION));
			status.mReadPosition = cursor.getString(cursor.getColumnIndex(KEY_STATUS_READPOSITION));
			status.mIsPortrait = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_ISPORTRAIT)) == VALUE_TRUE ? true : false;	
			status.mFormatFlip = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_FORMATFLIP));
			status.mReflowFlip = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_REFLOWFLIP));
			status.mIsFormat = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_ISFORMAT)) == VALUE_TRUE ? true : false;
			status.mFontSize = cursor.getFloat(cursor.getColumnIndex(KEY_STATUS_REFLOWFONTSIZE));
			status.mPageStyle = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_REFLOWSTYLE));
			status.mSupportReflow = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_SUPPORTREFLOW));
			
			
			
			// crop数据
			PDFCrop crop = new PDFCrop();
			// The crop is built even when no crop row exists; its null columns then read as 0
			// values.
			crop.mPosition = cursor.getInt(cursor.getColumnIndex(KEY_CROP_POSITION));
			crop.mRect = new RectF();
			crop.mRect.left = cursor.getFloat(cursor.getColumnIndex(KEY_CROP_LEFT));
			crop.mRect.top = cursor.getFloat(cursor.getColumnIndex(KEY_CROP_TOP));
			crop.mRect.right = cursor.getFloat(cursor.getColumnIndex(KEY_CROP_RIGHT));
			crop.mRect.bottom = cursor.getFloat(cursor.getColumnIndex(KEY_CROP_BOTTOM));
			
			crop.mIsODDEven = cursor.getInt(cursor.getColumnIndex(KEY_CROP_ODDEVEN)) == VALUE_TRUE ? true : false;
			// Without a crop row the column is null, which getInt reads as 0 (true): not cropped.
			crop.mIsCroped = !cursor.isNull(cursor.getColumnIndex(KEY_CORP_CROPED)) && cursor.getInt(cursor.getColumnIndex(KEY_CORP_CROPED)) == VALUE_TRUE;
			status.mCrop = crop;
		}

		cursor.close();
		return status;
	}
	
	//-------------------------------------------------
	/**
	 * 添加书签
	 * @param item
	 * @return
	 */
	public synchronized long insertPDFBookMark(PDFBookMark item) {
		// Inserts a bookmark keyed by file path; the return value is the new row id.
		ContentValues values = new ContentValues();
		values.put(KEY_BOOKMARK_PATH, item.mPath);
		values.put(KEY_BOOKMARK_POSITION, item.mPosition);
		values.put(KEY_BOOKMARK_TIME, item.mTime);		
		values.put(KEY_BOOKMARK_READPOSITION, item.mReadPosition);
		// A format-mode mark stores 0 and any other mark stores 1.
		values.put(KEY_BOOKMARK_ISFORMATMARK, item.mIsFormatMark ? VALUE_TRUE : VALUE_FALSE);
		values.put(KEY_BOOKMARK_RLPOSITION, item.mRLPosition);
		
		return mDB.insert(TABLENAME_PDFBOOKMARK, null, values);
	}
	
	/**
	 * 删除书签
	 * @param item
	 * @return
	 */
	public boolean deleteBookMark(PDFBookMark item) {
		// Deletes the marks for this path on item.mPosition; the position is bound as its decimal
		// text.
		return mDB.delete(TABLENAME_PDFBOOKMARK, KEY_BOOKMARK_PATH + "=? and " + KEY_BOOKMARK_POSITION + " =? ", new String[]{item.mPath, item.mPosition+""}) > 0;
	}
	
	public boolean deleteBookMark(String path) {
		// Deletes every bookmark for the path; a null path becomes the text "null" through the
		// concatenation.
		return mDB.delete(TABLENAME_PDFBOOKMARK, KEY_BOOKMARK_PATH + "=?  ", new String[]{path + ""}) > 0;
	}
	
	
	/**
	 * 判断书签是否存在
	 * @param
	 * @return
	 */
	public synchronized boolean isBookMarkExists(PDFBook book) {
		// Checks whether the book's current place already has a bookmark, using the status
		// returned by book.getStatus().
		boolean ret = false;
		
		// 判断当前页书签是否已经存在
		String selection = "";
		String[] selectionArg = null;
		PDFStatus status = book.getStatus();
		int itemNum = 0;
		
		try{
			Cursor cursor = null;
			// In format mode a mark matches by path and page number.
			if (status.mIsFormat){
				selection = KEY_BOOKMARK_PATH + "=? and " + KEY_BOOKMARK_POSITION + "=?";
				selectionArg = new String[]{PDFUtils.getNoneNullString(book.mPath), status.mPosition + ""};
				cursor = mDB.query(TABLENAME_PDFBOOKMARK, null, selection, selectionArg, null, null, null);
			}else{
				// In the other mode a mark matches by path, the text read position, and a stored
				// isformatmark of 1.
				selection = KEY_BOOKMARK_PATH + "=? and " + KEY_BOOKMARK_READPOSITION + "=? and "
					+ KEY_BOOKMARK_ISFORMATMARK + "=?";
				
				selectionArg = new String[]{PDFUtils.getNoneNullString(book.mPath), PDFUtils.getNoneNullString(status.mReadPosition), VALUE_FALSE + ""};
				cursor = mDB.query(TABLENAME_PDFBOOKMARK, null, selection, selectionArg, null, null, null);
			}
			if (cursor != null) {
				itemNum = cursor.getCount();
				cursor.close();
			}
		}catch (Exception e) {
		}
		// Any exception during the lookup leaves the count at 0, so the method then reports no
		// bookmark.
		if (itemNum > 0) {
			ret = true;
		}
		
		return ret;
	}

	
	/**
	 * 更新书签
	 * @param item
	 * @return
	 */
	public synchronized int updatePDFBookMark(PDFBookMark item) {
		// Updates time, read position and format flag of the mark at the item's path and position;
		// the position written back is the same one used to find the row.
		int ret = 0;
		ContentValues values = new ContentValues();
		values.put(KEY_BOOKMARK_POSITION, item.mPosition);
		values.put(KEY_BOOKMARK_TIME, item.mTime);
		values.put(KEY_BOOKMARK_READPOSITION, item.mReadPosition);
		values.put(KEY_BOOKMARK_ISFORMATMARK, item.mIsFormatMark  ? VALUE_TRUE : VALUE_FALSE);

		// Exceptions are printed and give 0, the same as no matching row.
		try {
			ret = mDB.update(TABLENAME_PDFBOOKMARK, values, KEY_BOOKMARK_PATH + "=? and " + KEY_BOOKMARK_POSITION + " =? ",
					new String[]{item.mPath, item.mPosition +""});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 查询磁盘保存的PDFBookmark
	 */
	public ArrayList<PDFBookMark> queryPDFBookMark(String path) {
		// Returns the bookmarks for one path, newest first by the stored time.
		ArrayList<PDFBookMark> bookMarks = new ArrayList<PDFBookMark>();
		
		Cursor cursor = mDB.query(TABLENAME_PDFBOOKMARK, null, KEY_BOOKMARK_PATH + "= ?", new String[]{path}, null, null, KEY_BOOKMARK_TIME + " desc");
		while(cursor.moveToNext()){
			PDFBookMark mark = new PDFBookMark();
			// The id is derived from the path's hashCode, since the table stores no numeric book
			// id.
			mark.mBookID = path.hashCode();
			mark.mPath = path;
			mark.mPosition = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_POSITION));;
			mark.mTime = cursor.getLong(cursor.getColumnIndex(KEY_BOOKMARK_TIME));
			mark.mReadPosition = cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_READPOSITION));
			// A missing read position is rebuilt from the page, e.g. page 12 gives "12,0,0".
			if (PDFUtils.isEmptyText(mark.mReadPosition)){
				mark.mReadPosition = mark.mPosition + VALUE_COMMA + VALUE_TRUE + VALUE_COMMA + VALUE_TRUE;
			}
			// Anything but 1 reads as a format mark, so a null column, which reads as 0, counts as
			// one.
			mark.mIsFormatMark = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_ISFORMATMARK)) != VALUE_FALSE ? true : false;;
			mark.mRLPosition = cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_RLPOSITION));;
			bookMarks.add(mark);
		}
		cursor.close();
		return bookMarks;
	}
	
//-------------------------------------------------
	/**
	 * 执行sql语句
	 * @param sql
	 */
	public synchronized void execSQL(String sql){
		// Runs any statement on the open connection; errors are printed and swallowed, so callers
		// cannot tell whether it ran.
		try{
			mDB.execSQL(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 判断highlight表是否存在
	 */
	public boolean queryPDFHighLightTableExist() {
		// Reports whether the highlight table exists by counting matching rows in sqlite_master.
		boolean ret = true;
		Cursor c = null;
		int count = -1;
		// 判断表是否存在
		String sql = "select count(*) from sqlite_master where type == ? and name == ?";
		try {
			// The query returns a single count row, so the loop reads it once and stops.
			c = mDB.rawQuery(sql, new String[] { "table","highlight" });
			while (c.moveToNext()) {
				count = c.getInt(0);
				break;
			}
		} catch (Exception e) {
		} finally {
			// close the cursor
			c.close();
		}
		// Count stays at -1 if the query threw, so a failed check also reports false.
		if (count <= 0) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Resets every book's status row to portrait, format mode, the slide flip for format mode and
	 * the cover flip for reflow.
	 */
	public boolean restore() {
		boolean ret = true;
		ContentValues values = new ContentValues();
		
		values.put(KEY_STATUS_ISPORTRAIT, VALUE_TRUE);
		values.put(KEY_STATUS_ISFORMAT, VALUE_TRUE);
		values.put(KEY_STATUS_FORMATFLIP, PDFFlipType.FLIP_ANIM_SLIDE);
		values.put(KEY_STATUS_REFLOWFLIP, PDFFlipType.FLIP_ANIM_COVER);
		
		// No where clause, so every status row is updated; false when there are no rows or the
		// update throws.
		try {
			// 全部更新
			int count = mDB.update(TABLENAME_PDFSTATUS, values, null, null);
			if (count <= 0){
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;

	}
	
	/**
	 * 关闭sqlite--db_local_bookmarks
	 */
	public synchronized void close(){
		// The singleton is dropped only when a connection was open, forcing the next user to call
		// getInstance and init again.
		if (mDB != null){
			mDB.close();
			mAdapter = null;
		}
	}
}

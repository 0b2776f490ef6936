/*
 * Keeps one PDF book's highlights, bookmarks, crop and reading status in step across in-memory
 * caches, the PDFDBAdapter database and the PDFEnginee renderer. Highlights live in two caches: a
 * flat list with the newest entry first, and a map from page index to per-page clones, so a mark
 * spanning pages appears under each page. setPDFEnginee must be called before initJniMark,
 * addMark, delMark or clearMark. getStatus must run before addMark, addBookMark or
 * isBookMarkExsit, since those read the cached status without a null check.
 */
package com.torbedor.iReader.PDF2.bean;

import android.graphics.PointF;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.model.PDFConcurrentArrayList;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PDFBook {
	/**
	 * Loaded lazily by getBookMark, so addBookMark and delBookMark change this cache only once it
	 * exists and otherwise touch just the database.
	 */
	private ArrayList<PDFBookMark> mBookMarks;
	/**
	 * Path hash used as the key for highlight, crop and status rows; bookmarks are queried by path
	 * instead.
	 */
	private int mBookId;
	public String mPath;
	private PDFDBAdapter mDB;
	private PDFEnginee mEnginee;
	/**
	 * Page index to clones of every highlight touching that page; each clone's mPostion holds that
	 * page, and delMark drops a page's entry once its list empties.
	 */
	private HashMap<Integer, PDFConcurrentArrayList<JNIMarkItem>> mPageMarks;
	private ArrayList<JNIMarkItem> mMarks;
	private PDFStatus mStatus;
	/**
	 * -1 means unset; getCatalogPosition replaces it with 2 on first read.
	 */
	private int mCatalogPosition = -1;
	private boolean mIsCatalog = true;
	
	private float mPageWHRate;

	public PDFBook(String path) {
		this.mPath = path;
		mBookId = path.hashCode();
		mDB = PDFDBAdapter.getInstance();
	}

	public void setPDFEnginee(PDFEnginee enginee) {
		mEnginee = enginee;
	}

	/**
	 * Returns null when the page map is not loaded or no pages are given; otherwise returns clones
	 * of the marks on the listed pages, skipping any mark that PDFUtils.containsMark matches among
	 * those already collected, so callers can change the result without touching the cache.
	 */
	public PDFConcurrentArrayList<JNIMarkItem> getPageMark(int[] pageIndex) {
		PDFConcurrentArrayList<JNIMarkItem> marks = null;
		if (mPageMarks != null && pageIndex != null) {
			marks = new PDFConcurrentArrayList<JNIMarkItem>();
			for (int i = 0; i < pageIndex.length; i++) {
				ArrayList<JNIMarkItem> tmpMarks = mPageMarks.get(pageIndex[i]);
				if (tmpMarks != null) {
					for (int j = 0; j < tmpMarks.size(); j++) {
						JNIMarkItem tmpMark=tmpMarks.get(j);
						if(!PDFUtils.containsMark(marks, tmpMark))
							marks.add(tmpMark.clone());
					}
				}
			}
		}
		return marks;
	}

	public ArrayList<JNIMarkItem> getMark() {
		if (mMarks == null) {
			mMarks = mDB.queryPDFHighLights(mBookId);
		}
		return mMarks;
	}

	/**
	 * Replaces both caches from the database even if getMark already loaded one, then hands every
	 * stored highlight to the engine.
	 */
	public void initJniMark() {
		mPageMarks = mDB.queryPDFHighLightGroupByPage(mBookId);
		
		mMarks = mDB.queryPDFHighLights(mBookId);
		for (int i = 0; i < mMarks.size(); i++)
			mEnginee.addMark(mMarks.get(i));
	}

	/**
	 * A null item or one without rects is ignored, and an item that already has a nonzero mMarkID
	 * is only re-stamped and updated. A new item takes its range, text and pages from the engine's
	 * current selection. It is dropped if no pages can be parsed from that range.
	 */
	public void addMark(JNIMarkItem item, ArrayList<JNIMarkItem> curPageMarks) {
		if(item ==null || item.mRects ==null)
			return;
		item.mTime = System.currentTimeMillis();
		if (item.mMarkID != 0) {
			updateMark(item, true);
			return;
		}
		item.mStartPos = mEnginee.getSelectionPosition(true);
		item.mEndPos = mEnginee.getSelectionPosition(false);
		item.mSummary = mEnginee.getSelectionContent();
		item.mMarkType = JNIMarkItem.TYPE_NOTE;
		item.mBookid = mBookId;
		item.mPositions = PDFUtils.getIntsFromString(item.mStartPos, item.mEndPos, "-", 2);
		if(item.mPositions==null)
			return;
		// In reflow mode the engine's current reading position is kept as well, so the mark can be
		// found again in that layout.
		if(!mStatus.mIsFormat)
			item.mReflowReadpos = mEnginee.getPositionCur();
		item.mIsFormat = mStatus.mIsFormat;
		// When mergerMark reports that the new mark took over a neighbour's range, the method
		// returns here without inserting a row.
		if(mergerMark(item,curPageMarks))
			return;
		// Casting the millisecond clock to int keeps only its low 32 bits; delMark later deletes
		// the row by this id.
		item.mMarkID = (int) System.currentTimeMillis();
		item.mId = mDB.insertPDFHighLight(item);
		if (mPageMarks != null) {
			PDFConcurrentArrayList<JNIMarkItem> list = null;
			for (int i = 0; i < item.mPositions.length; i++) {
				list = mPageMarks.get(item.mPositions[i]);
				if (list == null) {
					list = new PDFConcurrentArrayList<JNIMarkItem>();
					mPageMarks.put(item.mPositions[i], list);
				}
				
				// Each page gets its own clone stamped with that page index, unless containsMark
				// already finds the mark in that page's list.
				if(!PDFUtils.containsMark(list,item)){
					JNIMarkItem tmpItem=item.clone();
					tmpItem.mPostion=item.mPositions[i];
					list.add(tmpItem);
				}
			}
		}
		if (mMarks != null) {
			mMarks.add(0, item);
		}

		mEnginee.addMark(item);
	}

	/**
	 * 
	 * @param jniMark
	 *            笔记 可能是paint 也可能是添加评注
	 * @param paint
	 *            true 同时更新笔记列表并移到最前
	 */
	public void updateMark(JNIMarkItem jniMark, boolean paint) {
		mDB.updatePDFHighLight(jniMark);
		// A mark with no page positions updates only the database row and, with paint set, the
		// flat list.
		int count =(jniMark.mPositions == null?0:jniMark.mPositions.length);
		
		for (int i = 0; i < count; i++) {
			ArrayList<JNIMarkItem> items = mPageMarks.get(jniMark.mPositions[i]);
			JNIMarkItem markItem = PDFUtils.getMark(items, jniMark);
			if (markItem != null)
				markItem.update(jniMark);
		}
		
		if(paint){
			JNIMarkItem item=PDFUtils.getMark(mMarks, jniMark);
			if (item != null){
				item.update(jniMark);
				mMarks.remove(item);
				mMarks.add(0, item);
			}
		}
	}

	/**
	 * Removes every per-page copy, then the flat-list entry, the engine's mark and the database
	 * row by mMarkID, and finally posts MSG_DELETE_MARK carrying the mark through APP.sendMessage.
	 */
	public void delMark(JNIMarkItem mark) {
		if (mPageMarks != null && mark.mPositions != null) {
			ArrayList<JNIMarkItem> list = null;
			for (int i = 0; i < mark.mPositions.length; i++) {
				list = mPageMarks.get(mark.mPositions[i]);
				if (list != null) {
					JNIMarkItem item = PDFUtils.getMark(list, mark);
					list.remove(item);
					if (list.size() == 0)
						mPageMarks.remove(mark.mPositions[i]);

				}
			}
		}
		JNIMarkItem markItem = PDFUtils.getMark(mMarks, mark);
		mMarks.remove(markItem);
		mEnginee.delMark(mark);
		mDB.deletePDFHighLight(mark.mMarkID);

		Message msg = Message.obtain();
		msg.obj = mark;
		msg.what = PDFConstant.MSG_DELETE_MARK;
		APP.sendMessage(msg);
	}
	
	/**
	 * Empties both caches in place rather than dropping them, so any lists already handed out are
	 * also cleared. It then removes all marks from the engine and all rows for this book id.
	 */
	public void clearMark() {
		if(mMarks!=null)
			mMarks.clear();
		if(mPageMarks!=null){
			for(ArrayList<JNIMarkItem> items : mPageMarks.values())
				items.clear();
			mPageMarks.clear();
		}
		mEnginee.deleteAllMark();
		mDB.deletePDFHighLightByBookId(mBookId);
	}

	public ArrayList<PDFBookMark> getBookMark() {
		if (mBookMarks == null) {
			mBookMarks = mDB.queryPDFBookMark(mPath);
		}
		return mBookMarks;
	}

	/**
	 * In fixed-layout mode the caller's page and position are stored as given. In reflow mode the
	 * first page index the engine reports and its current position are used instead; if the engine
	 * reports no page, nothing is stored and false is returned. The result is true unless the
	 * insert returns -1.
	 */
	public boolean addBookMark(int curPage, String rlPageReadPos) {
		PDFBookMark bookMark = new PDFBookMark();
		bookMark.mBookID = mBookId;
		bookMark.mPath = mPath;
		bookMark.mTime = System.currentTimeMillis();
		if (mStatus.mIsFormat) {
			bookMark.mPosition = curPage;
			bookMark.mReadPosition = rlPageReadPos;
		} else {
			int[] index = mEnginee.getPageIndexesFromRLPageIndex();
			if (index == null || index.length == 0)
				return false;
			bookMark.mPosition = index[0];
			bookMark.mReadPosition = mEnginee.getPositionCur();
		}
		bookMark.mIsFormatMark = mStatus.mIsFormat;
		if (mBookMarks != null)
			mBookMarks.add(0, bookMark);
		return mDB.insertPDFBookMark(bookMark) != -1;
	}

	public void delBookMark(PDFBookMark mark) {
		if (mBookMarks != null)
			mBookMarks.remove(mark);
		mDB.deleteBookMark(mark);
	}

	public void clearBookMark() {
		if (mBookMarks != null)
			mBookMarks.clear();
		mDB.deleteBookMark(mPath);
	}

	/**
	 * In reflow mode the status position is first refreshed from the engine, before this book is
	 * passed to the database query.
	 */
	public boolean isBookMarkExsit() {
		if (!mStatus.mIsFormat){
			mStatus.mReadPosition = mEnginee.getPositionCur();
		}
		return mDB.isBookMarkExists(this);
	}
	
	public PDFCrop getCrop(){
		return mDB.queryPDFCrop(mBookId);
	}

	public void addCrop(PDFCrop crop) {
		crop.mBookid = mBookId;

		mDB.insertPDFCrop(crop);
	}

	public void deleteCrop() {
		mDB.deletePDFCrop(mBookId);
	}

	/**
	 * Replaces the crop by deleting every crop row for the book id and then inserting the new one;
	 * addCrop stamps the book id.
	 */
	public void updateCrpo(PDFCrop crop) {
		deleteCrop();
		addCrop(crop);
	}

	/**
	 * The first call loads the status from the database. If no row exists, it creates a portrait
	 * default and inserts it at once so later updateStatus calls have a row to change. The path is
	 * copied onto the loaded or created status, and later calls return the cached object directly.
	 */
	public PDFStatus getStatus() {
		if (mStatus != null)
			return mStatus;
		else
			mStatus = mDB.queryPDFStatus(mBookId);
		if (mStatus == null) {
			mStatus = new PDFStatus();
			mStatus.mBookID = mBookId;
			mStatus.mIsPortrait = true;
			addStatus(mStatus);
		}
		mStatus.mPath = mPath;
		return mStatus;
	}

	public void addStatus(PDFStatus status) {
		mDB.insertPDFStatus(status);
	}

	public void updateStatus(PDFStatus status) {
		mDB.updatePDFStatus(status);
	}

	/**
	 * The hash may be negative, so the returned text can begin with a minus sign.
	 */
	public String getBookId() {
		return Integer.toString(mBookId);
	}

	public String getBookName() {
		// "/sdcard/a/book.pdf" gives "book": the text between the last slash and the last dot
		// after it; a file name without a dot is the whole name.
		String name = mPath.substring(mPath.lastIndexOf("/") + 1);
		int dot = name.lastIndexOf(".");
		return dot < 0 ? name : name.substring(0, dot);
	}

	public void setCatalogPosition(int sCatalogPosition) {
		mCatalogPosition = sCatalogPosition;
	}

	public int getCatalogPosition() {
		if (mCatalogPosition == -1)
			mCatalogPosition = 2;
		return mCatalogPosition;
	}
	
	/**
	 * Compares the new mark with each existing mark on the current page that has endpoints. Pairs
	 * rejected by the two compareTwoPoint tests are skipped. For each remaining mark, the new item
	 * takes over its start and/or end when the tests allow, appends its remark after a newline,
	 * and the old mark is fully deleted through delMark. Returns true, after telling the engine to
	 * merge, only when an endpoint was taken over; marks can be deleted even when it returns
	 * false.
	 */
	private boolean mergerMark(JNIMarkItem item,ArrayList<JNIMarkItem> curPageMarks ){
		if(curPageMarks==null ||curPageMarks.size()==0)
			return false;
		
		PointF newStart=item.mTwoPointF.mPoint1;
		PointF newEnd=item.mTwoPointF.mPoint2;
		int newPostion=item.mPostion;
		
		boolean widened=false;
		JNIMarkItem tmpItem;
		PointF tmpStart;
		PointF tmpEnd;

		for(int i=0;i<curPageMarks.size();i++){
			tmpItem=curPageMarks.get(i);
			if(tmpItem.mTwoPointF==null)
				continue;
			tmpStart=tmpItem.mTwoPointF.mPoint1;
			tmpEnd=tmpItem.mTwoPointF.mPoint2;
			
			if(PDFUtils.compareTwoPoint(newStart, tmpEnd)|| !PDFUtils.compareTwoPoint(newEnd, tmpStart))
				continue;
			
			//merger add
			if(PDFUtils.compareTwoPoint(newStart, tmpStart)){
				item.mTwoPointF.mPoint1=tmpItem.mTwoPointF.mPoint1;
				item.mStartPos=tmpItem.mStartPos;
				newStart=tmpStart;
				float startLineHeoff=item.mTwoPointF.mPoint1.y-item.mRects[0].height();
				widened=true;
			}
				
			if(!PDFUtils.compareTwoPoint(newEnd, tmpEnd)){
				item.mTwoPointF.mPoint2=tmpItem.mTwoPointF.mPoint2;
				item.mEndPos=tmpItem.mEndPos;
				newEnd=tmpEnd;
				widened=true;
			}
			
			if(!TextUtils.isEmpty(tmpItem.mRemark))
				item.mRemark=(TextUtils.isEmpty(item.mRemark)?"":item.mRemark+"\n")+tmpItem.mRemark;
			
			//删除tmp 处理数据库和视图显示	
			delMark(tmpItem);
			// Stepping i back keeps the element that shifted into this slot from being skipped.
			curPageMarks.remove(i--);
		}
	
		if(widened){
			mEnginee.mergeMark(item);
		}
		
		return widened;
	}

	/**
	 * Refreshes this path's bookshelf record: pinyin forms of its name, with an empty string when
	 * the name is empty, and read and update times. When the shelf sorts by time, the book is also
	 * moved to the front. Nothing happens if the path has no record.
	 */
	public void updateBook() {
		BookItem book = DBAdapter.getInstance().queryBook(mPath);
		if(book != null)
		{
			String name ="";
			if(!TextUtils.isEmpty(book.mName))
				name = book.mName;
			
			book.mPinYin =  core.getPinYinStr(name);
			book.mPinYinAll =   SearchLocalBookUtil.getPinYin(name);
			book.mReadTime = System.currentTimeMillis();
			book.mLastUpdateDate = System.currentTimeMillis();
			
			DBAdapter.getInstance().updateBook(book);
			
			if(BookSHUtil.isTimeSort())
				DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
		}
	
	}

	public void setPageWHRate(float pageWHRate) {
		this.mPageWHRate = pageWHRate;
	}
	
	public float getPageWHRate() {
		return mPageWHRate;
	}
	
	
	public boolean isCatalog() {
		return mIsCatalog;
	}
	
	public void setShowCatalog(boolean value) {
		this.mIsCatalog = value;
	}
}

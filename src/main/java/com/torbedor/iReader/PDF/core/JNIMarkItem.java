/*
 * Holds one annotation, highlight or search hit exchanged with the native PDF core, adding mark
 * identity, colour, text positions and drawing rectangles to the search result type. Callers read
 * and write the public fields directly. clone copies the main mark fields into a new item, and
 * update copies over only the editable ones.
 */
package com.torbedor.iReader.PDF.core;

import android.graphics.PointF;
import android.graphics.RectF;

import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Search.SearchItem;

public class JNIMarkItem extends SearchItem implements Cloneable {
	public static final int TYPE_NOTE = 0;
	public static final int TYPE_HIGHLIGHT = 1;
	public static final int TYPE_SEARCH = 2;

	public int mPostion;
	public int mBookid;
	public long mId;
	public int mMarkID;
	public int mMarkType;
	public int mColor;
	public String mStartPos;
	public String mEndPos;
	public String mSummary;
	public String mChapterName;
	public String mRemark;
	public TwoPointF mTwoPointF;
	public RectF mRectBound; /*标注框矩形区*/
	public RectF[] mRects; /*标注Mark图形区（圈划）*/
	public RectF[] mSearchRects;
	public long mTime;
	public int[] mPositions;
	public String mReflowReadpos;
	public String mFormatReadpos;
	public boolean mIsFormat;

	public JNIMarkItem() {
		super();
	}

	@Override
	public String toString() {
		return "JNIMarkItem [mMarkType=" + mMarkType + ", mMarkID=" + mMarkID + ", mStartPos=" + mStartPos
				+ ", mEndPos=" + mEndPos + "]";
	}

	@Override
	public JNIMarkItem clone() {
		JNIMarkItem item = new JNIMarkItem();
		item.mId = mId;
		item.mBookid = mBookid;
		item.mMarkID = mMarkID;
		item.mStartPos = mStartPos;
		item.mEndPos = mEndPos;
		item.mSummary = mSummary;
		item.mPositions = mPositions;
		item.mColor = mColor;
		item.mRemark = mRemark;
		item.mTime = mTime;
		if (mTwoPointF != null) {
			item.mTwoPointF = new TwoPointF();
			if (mTwoPointF.mPoint1 != null) {
				item.mTwoPointF.mPoint1 = new PointF();
				item.mTwoPointF.mPoint1.set(mTwoPointF.mPoint1);
			}
			if (mTwoPointF.mPoint2 != null) {
				item.mTwoPointF.mPoint2 = new PointF();
				item.mTwoPointF.mPoint2.set(mTwoPointF.mPoint2);
			}
		}
		return item;
	}

	/**
	 * Takes only summary, colour, remark and time from item; id, book, mark id and start and end
	 * positions stay as they were.
	 */
	public void update(JNIMarkItem item) {
		mSummary = item.mSummary;
		mColor = item.mColor;
		mRemark = item.mRemark;
		mTime = item.mTime;
	}
}

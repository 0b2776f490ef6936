/*
 * Crop settings for one book that can travel in a Parcel, with parity-based odd/even page handling
 * and an all-zero rectangle meaning no crop.
 */
package com.torbedor.iReader.PDF2.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class PDFCrop implements Parcelable
{
	public int mPosition;
	public int mBookid;
	public boolean mIsODDEven = true;
	public boolean mIsAuto =false;
	public boolean mIsCroped = false;
	public RectF mRect;
	
	/**
	 * True only in odd/even mode when the page's parity differs from mPosition's; with mPosition
	 * 0, page 3 gives true and page 4 gives false.
	 */
	public boolean isODD(int pageIndex){
		return mIsODDEven && (mPosition %2!=pageIndex %2);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order is the flag array (auto, odd-even, cropped), then position, then rect, and
	 * readFromParcel must read it back in the same order. mBookid is not written, so a parceled
	 * copy comes back with 0.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeBooleanArray(new boolean[] { mIsAuto, mIsODDEven, mIsCroped });
		out.writeInt(mPosition);
		mRect.writeToParcel(out, flags);
	}

	public static final Creator<PDFCrop> CREATOR = new Creator<PDFCrop>() {

		public PDFCrop createFromParcel(Parcel in) {
			PDFCrop c = new PDFCrop();
			// readFromParcel fills mRect in place, so it needs a rect to exist first.
			c.mRect = new RectF();
			c.readFromParcel(in);
			return c;
		}

		public PDFCrop[] newArray(int size) {
			return new PDFCrop[size];
		}
	};

	public void readFromParcel(Parcel in) {
		boolean[] tmp = new boolean[3];
		in.readBooleanArray(tmp);
		mIsAuto = tmp[0];
		mIsODDEven = tmp[1];
		mIsCroped = tmp[2];

		mPosition = in.readInt();
		
		mRect.readFromParcel(in);
	}
	
	/**
	 * A missing rect and one with all four edges at zero both count as no crop; reset produces the
	 * latter.
	 */
	public boolean isNull(){
		return mRect==null || (mRect.left==0 && mRect.right==0 && mRect.top==0 && mRect.bottom==0);
	}
	
	public void reset(){		
		if(mRect==null)
			mRect=new RectF();
		else
			mRect.set(0,0,0,0);		
	}
}

/*
 * A Runnable that carries a tag and an optional type code, which is 0 unless given.
 */
package com.torbedor.iReader.PDF2.model;

public abstract class PDFRunnable implements Runnable {
	public String mTag = null;
	public int mType ;
	public PDFRunnable(String tag){
		mTag = tag;
	}
	public PDFRunnable(String tag, int type){
	    mTag = tag;
	    mType = type;
	}
}

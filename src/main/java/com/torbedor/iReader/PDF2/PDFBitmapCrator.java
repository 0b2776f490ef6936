/*
 * Pools square JNIPDFBitmap buffers in two static lists. createBitmap hands one out and records it
 * as in use, cacheInUseBitmap moves every in-use bitmap back to the cache for reuse, and destory
 * empties both lists, calling clear on each valid bitmap.
 */
package com.torbedor.iReader.PDF2;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;

import java.util.ArrayList;

public class PDFBitmapCrator {

	private static ArrayList<JNIPDFBitmap> mCacheBitmaps = new ArrayList<JNIPDFBitmap>();
	private static ArrayList<JNIPDFBitmap> mInUseBitmaps = new ArrayList<JNIPDFBitmap>();
	
	public static JNIPDFBitmap createBitmap(int a_nWidth){
		JNIPDFBitmap jnibitmap = null;
		int idx = 0;
		// reuse the first still-valid cached bitmap, dropping invalid ones
		while(mCacheBitmaps.size()>0){
			jnibitmap = mCacheBitmaps.remove(idx);
			if(!isNullBitmap(jnibitmap))
				break;
		}
		// Reached when the cache was empty or every entry in it was invalid. Only here is a_nWidth
		// used, so a reused bitmap keeps its own size.
		if(isNullBitmap(jnibitmap)){
			jnibitmap = JNIPDFBitmap.createBitmapARGB8888(a_nWidth, a_nWidth);
		}
		mInUseBitmaps.add(jnibitmap);
		return jnibitmap;
	}
	
	public static void cacheInUseBitmap(){
		mCacheBitmaps.addAll(mInUseBitmaps);
		mInUseBitmaps.clear();
		
	}
	
	public static void destoryCachesBitmap(){
		JNIPDFBitmap bitmap =null;
		int idx = 0;
		while(mCacheBitmaps.size()>0){
			bitmap = mCacheBitmaps.remove(idx);
			if(!isNullBitmap(bitmap))
				bitmap.clear();
		}
	}
	
	public static void destoryInUseBitmap(){
		JNIPDFBitmap bitmap =null;
		int idx = 0;
		while(mInUseBitmaps.size()>0){
			bitmap = mInUseBitmaps.remove(idx);
			if(!isNullBitmap(bitmap))
				bitmap.clear();
		}
	}
	
	public static void destory(){
		destoryCachesBitmap();
		destoryInUseBitmap();
	}
	
	/**
	 * Invalid means no wrapper, no Android bitmap inside it, or a recycled one.
	 */
	private static boolean isNullBitmap(JNIPDFBitmap a_jnibitmap){
		return a_jnibitmap == null || a_jnibitmap.mBitmap == null || a_jnibitmap.mBitmap.isRecycled();
	}
}

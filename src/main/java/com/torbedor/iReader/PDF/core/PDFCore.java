/*
 * Java face of the native engine in libpdfcore. Almost every method is native; static ones need no
 * instance, while instance ones act on one core object. The JNI-named public search methods just
 * forward to private natives. Methods prefixed RL use their own page numbering, and
 * getPageIndexesFromRLPageIndex returns an array, so one such page can map to several page
 * indices. Positions travel as strings, and several getters take a caller-owned RectF or
 * JNIPDFBitmap and return a boolean.
 */
package com.torbedor.iReader.PDF.core;

import android.graphics.Rect;
import android.graphics.RectF;

public class PDFCore {
    /**
     * No Java code assigns this handle; it stays 0 unless native code writes it.
     */
    private long m_coreHandle        = 0;
    
    /**
     * Public wrappers for the private search natives below, each passing its arguments through
     * unchanged.
     */
    public void setJNISearchCallback(JNIPDFSearchCallback callback) {
    	setSearchCallback(callback);
    }
    
    public void onJNISearchText(String keywords, String start_pos, int direction) {
    	searchText(keywords, start_pos, direction);
    }
    
    public void enterJNISearchHighlight(String keywords) {
    	enterSearchHighlight(keywords);
    }
    
    public boolean isJNIInSearchHighlight() {
    	return isInSearchHighlight();
    }
    
    public void exitJNISearchHighlight() {
    	exitSearchHighlight();
    }
    
    public void exitJNISearch() {
    	exitSearch();
    }
    
	static {
		// Runs when the class is first initialised, before any native method can be called; if the
		// library cannot be loaded, class initialisation fails.
		System.loadLibrary("pdfcore");
	}

	/**
	 * Static natives take everything they need as arguments and need no PDFCore instance.
	 */
	public static native int compareReadPos(String left, String right);

	public static native void setWorkDir(String dir);
	public static native void setDictPath(String path);
	public static native void setMinMoveDistance(int distance);

    public static native int getPageIndex(String position);

    /**
     * Static overload works from a file path with width and height. The instance overload further
     * down takes long and short axis lengths instead.
     */
    public static native boolean extractCover(String path,
                                          int width, int height,
                                          JNIPDFBitmap bmp);

    private native void setSearchCallback(JNIPDFSearchCallback callback);
    private native void searchText(String keywords, String start_pos, int direction);
    private native void enterSearchHighlight(String keywords);
    private native boolean isInSearchHighlight();
    private native void exitSearchHighlight();
    private native void exitSearch();

    public native boolean init(JNIPDFCoreRenderer renderer);
    public native void onSurfaceCreate();
    public native void onSurfaceChange(int w, int h);

    /**
     * Returns an int rather than a boolean, so callers read the outcome from the value.
     */
    public native int  openDoc(String file, String password);
    public native void closeDoc();
    public native boolean isDocOpened();
    public native boolean openPosition(String position);
    public native void applyConfigChange();
    /**
     * These getters write into the RectF or bitmap the caller passes in and report through the
     * boolean.
     */
    public native boolean getPageOriSize(int pageIndex, RectF rect);
    public native boolean getPageMargin(int pageIndex, RectF rect);
    public native boolean getPageTypeAreaBox(int pageIndex, RectF rect);
    public native boolean getPageOriginalBitmap(int pageIndex, JNIPDFBitmap bmp);

    public native int  getPageCount();
    public native void setPageMargin(float left, float top, float right, float bottom,
					 boolean even_odd, boolean is_absolute);
    public native void setAutoClip(boolean clip_to_width);
    public native void setEnableClip(boolean enable_clip);
    public native void setPreloadForwardLoadCount(int count);
    public native void setPreloadBackwardLoadCount(int count);
    public native void setPreloadIsWaitRenderComplete(boolean is_wait);
    
    public native void onGotoPage(int page_index, int x, int y);
    public native void onGotoPosition(String position);
    public native boolean extractCover(int longAxis, int shortAxis, JNIPDFBitmap bmp);
    

	/**
	 * Fills out_bmp for page index, given the rect and the view size.
	 */
	public native boolean getPageThumbnail(int index, Rect rect, JNIPDFBitmap out_bmp,
                                         int view_width, int view_height);

    public native void setCurtPageIndex(int index);
    /**
     * Passes a PDFHighLighter to the core as its draw callback.
     */
    public native void setDrawCallback(PDFHighLighter callback);
    
    public native boolean selectPoint(int page_index, float x, float y);
    public native boolean selectRect(int page_index, float x1, float y1, float x2, float y2, boolean isWrapSelected);
    
    public native String getSelectionPosition(boolean isStart);
    
    public native int getPageIndexCur();
    public native void setScreenScale(float scale);
    public native void setScreenMargin(int left, int top, int right, int bottom);
    public native float getScreenScale();
    
    /**
     * Two overloads: one mark, or an array of marks in one call.
     */
    public native boolean addMark(JNIMarkItem item);
    public native boolean addMark(JNIMarkItem[] item);
    /**
     * Marks are addressed by id together with type, so the same id may be deleted under different
     * types.
     */
    public native void deleteMark(int mark_ID, int markType);
    public native void deleteAllMark();
    
    public native void setActionTrigger(int layerType, float left, float top, float right, float bottom);
    public native boolean findAction(int x, float y, float width);
	
	public native void setBGColor(int color);
    
	public native String getSelectionContent();
	public native RectF getSelectionBoundRect();
    public native RectF[] getSelectionLineRects();
    public native String getMarkContent(int pageIndex, int markID, int markType);
    public native RectF getMarkTriggerRect(int pageIndex, int markType, int markID);
    public native RectF getMarkBoundRect(int pageIndex, int markType, int markID);
    public native RectF[] getMarkLineRects(int pageIndex, int markType, int markID);
    /**
     * 获得Mark位置坐标描述符
     */
    public native String getMarkPosition(int pageIndex, int markID, int markType, boolean fromStart);
    /**
     * Returns the contents wrapper; PDFChapter keeps a reference to it per entry.
     */
    public native JNIPDFCatalogList getCatalogList();

    public native void destroy();
    public native String getChapterNameCur();
    public native int getChapterIndexCur();
    public native int getBookType();
    public native String getPositionCur();
    public native void setHorizontalRead(boolean isHorizonRead);
    public native void setReflowRead(boolean isReflowRead);
    public native void setDoubleTabScale(float screenScale);
    /**
     * Result is an array, so callers must handle any length, including empty.
     */
    public native int[] getPageIndexesFromRLPageIndex(int pageIndex);
    
    public native void setRLPadding(int Left, int Top, int Right, int Bottom);
    
    public native void gotoRLSearchPosition(String pos);
    public native RectF[] getRLSearchRects(int rlPageIndex, String start, String end);
    public native void setRLPageClip(float Left, float Top, float Right, float Bottom, boolean isEvenAndOdd, boolean isInverse);
    public native String getRLReadPosition(int baseOffset);

    
    /**
     * Returns raw image bytes for the given reflowed page at the requested width and height.
     */
    public native byte[] getRLActiveImageData(int rlPageIndex, int width, int height);
    public native void setRLActiveImageBorder(float Left, float Top, float Right, float Bottom);
    public native float getRLFontSize();
    public native void setRLFontSize(float left);
    public native void setRLLineSpace(float left);
    public native void setRLLineSpaceInner(float left);
    public native void setRLParaSpace(float left);
    public native void setRLParaSpaceInner(float left);
    public native void setRLNeedReverseFontColor(boolean b);
    
    public native int getRLPageIndexCur();
    public native int getRLPageCount();
    public native void setRLMargin(int l, int t, int r, int b);
    public native void setRLTextIndent(float indent);
    public native boolean hasRLNextPage(int page);
    public native boolean hasRLPrevPage(int page);
}

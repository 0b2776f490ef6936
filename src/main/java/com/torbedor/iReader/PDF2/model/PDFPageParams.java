/*
 * Holds a page's rendered JNIPDFBitmap and two page rectangles; the bitmap field is volatile, so
 * other threads see each new assignment.
 */
package com.torbedor.iReader.PDF2.model;

import android.graphics.RectF;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;

public class PDFPageParams
{
    public volatile JNIPDFBitmap mJBitmap;
    public RectF                 mPageRectF;
    public RectF                 mOriRectF;
}

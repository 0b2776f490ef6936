/*
 * Holds one drawable piece of a PDF page for its view: a native bitmap wrapper plus a list of
 * PDFBlockAttribute entries, each mapping a source rect of the bitmap to a destination rect for a
 * given position. draw paints the loaded entries for one position, using a snapshot from
 * createCache if one exists and discarding it afterwards. setBitmap invalidates the view only when
 * dstRectF overlaps the view's measured bounds, and reset cancels each entry's pending request
 * before clearing the list.
 */
package com.torbedor.iReader.PDF2.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.PDFUtils;

import java.util.ArrayList;

/**
 * 此类作为view绘制基本单位,图形分割,放大单位
 */
public class PDFBlock
{
    public JNIPDFBitmap                 jBitmap;

    public RectF                        srcRectF;
    public RectF                        dstRectF;

    /**
     * Magnifier blocks are skipped by draw.
     */
    public boolean                      mIsMagnifeBlock; // 标志是否为放大镜

    String                              index;
    private PDFAbsView                  mView;

    public ArrayList<PDFBlockAttribute> attributes = new ArrayList<PDFBlockAttribute>();
    public ArrayList<PDFBlockAttribute> cacheAttributes;

    private static final String         TAG        = "PDFBlock";

    protected Paint                     mBitmapPaint;
    Paint                               paint;
    Paint                               paint2;

    public PDFBlock(PDFAbsView view)
    {
        mView = view;
        mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public void draw(Canvas canvas, int position)
    {
        // 绘制
        if (mIsMagnifeBlock) {
            // 放大镜不在此绘制
        } else {
            ArrayList<PDFBlockAttribute> list = null;
            // The snapshot is used for one draw only; destoryCache afterwards makes the next draw
            // use the live list unless createCache runs again.
            if (cacheAttributes != null) {
                list = cacheAttributes;
            } else {
                list = attributes;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PDFBlockAttribute bAttr = list.get(i);
                if (bAttr != null) {
                    if (canvas != null && jBitmap != null) {
                        if (!PDFUtils.isRecycle(jBitmap.getBitmap())) {
                            // Only loaded entries for the requested position are painted, and none
                            // while PDFUtils.isRecycle reports the bitmap as recycled.
                            if (bAttr.position == position && bAttr.isLoaded) {
                                if (bAttr.dstR != null)
                                    canvas.drawBitmap(jBitmap.getBitmap(), bAttr.srcR, bAttr.dstR, mBitmapPaint);
                            }
                        }
                    }
                }
            }
            destoryCache();
        }
    }

    public void setBitmap(JNIPDFBitmap bitmap)
    {
        this.jBitmap = bitmap;
        // dstRectF must be set first; e.g. with an 1800 px tall view, a block whose top is 1900 is
        // outside and triggers no redraw.
        if (!isOutside())
            mView.invalidate();
    }

    public void createCache()
    {

        cacheAttributes = new ArrayList<PDFBlockAttribute>();
        for (int i = 0; i < attributes.size(); i++) {
            // Each entry is cloned, so later changes to attributes do not alter the snapshot.
            cacheAttributes.add(attributes.get(i).clone());
        }
    }

    public void destoryCache()
    {
        if (cacheAttributes != null) {
            cacheAttributes.clear();
            cacheAttributes = null;
        }
    }

    public void reset()
    {
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i) != null) {
                // Pending requests are cancelled before their entries are dropped.
                attributes.get(i).cancelRequest();
            }
        }

        attributes.clear();
    }

    /**
     * 更新数据
     */
    public void updateBlockAttr()
    {
        for (int i = 0; i < attributes.size(); i++) {
            PDFBlockAttribute bAttr = attributes.get(i);
            if (bAttr != null) {
                bAttr.updateDstAndSrc();
            }
        }
    }

    // 判断是否在mView视口之外
    private boolean isOutside()
    {
        return dstRectF.top >= mView.getMeasuredHeight() || dstRectF.bottom <= 0
                || dstRectF.left >= mView.getMeasuredWidth() || dstRectF.right <= 0;
    }

    public void destory()
    {
        // Unlike reset, this clears the entries without cancelling their requests.
        attributes.clear();
        destoryCache();
    }
}

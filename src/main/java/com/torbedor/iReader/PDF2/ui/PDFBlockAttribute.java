/*
 * Holds the geometry of one rendered tile of a PDF page and turns it into the rectangles used to
 * draw it. updateDstRate stores the tile's clipRect, which is in page coordinates, as fractional
 * insets from the page edges. updateDstAndSrc then rebuilds the screen rectangle dstR from
 * page.mDstRectF after the page moves or scales, and derives srcR, the part of jBitmap to copy.
 * updateDstRate needs page and clipRect set first; updateDstAndSrc alone is enough while the tile
 * keeps the same share of the page.
 */
package com.torbedor.iReader.PDF2.ui;

import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.PDF2.model.PDFRequest;

public class PDFBlockAttribute implements Cloneable
{
    /** 是否可以绘制(由于加载原因导致的绘制禁止) **/
    public boolean isLoaded;
    /** 中间计算变量,目标绘制区域参考值(相对于页左上角的比率) **/
    RectF          dstRate;
    /** 中间计算变量 ,目标绘制的精确值
     *  ,如果滑动只需要计算偏移,不需要计算此值,此值为需要绘制到屏幕上的目标范围  **/
    RectF          dstR;
    /** 中间计算变量 ,源绘制的精确值,,如果滑动只需要计算偏移,不需要计算此值,绘制用 **/
    Rect           srcR;
    
    public String         index;
    public RectF          clipRect;
    public JNIPDFBitmap   jBitmap;
    /** 绘制页 **/
    public PDFPage        page;
    /** 加载当前块面 **/
    public PDFRequest<?>  request;
    public int            position;
    public float          offsetX;
    public float          offsetY;
    public PDFBlock       block;                                   // 所属Rect块面
    
    /**
     * left and top are fractions of the page size, but right and bottom are fractions measured in
     * from the right and bottom edges: for a page 1000 wide and clipRect.right 600, dstRate.right
     * is 0.4.
     */
    public void updateDstRate()
    {
        float pWidth = page.mDstRectF.width();
        float pHeight = page.mDstRectF.height();
        dstRate = new RectF(clipRect.left / pWidth,
                clipRect.top / pHeight,
                (pWidth - clipRect.right) / pWidth,
                (pHeight - clipRect.bottom) / pHeight);
        updateDstAndSrc();
    }
    
    public void updateDstAndSrc()
    {
        updateDstR();
        updateSrcR();
    }
    
    /**
     * Turns the insets back into screen coordinates against the page's current rectangle: with
     * dstRate.right 0.4 and the page now at left 50 and 2000 wide, right is 50 + 0.6 * 2000 =
     * 1250. The existing RectF is reused where possible, and dstR becomes null only when no
     * dstRate has been computed.
     */
    private void updateDstR()
    {
        if (dstRate != null)
        {
            float pWidth = page.mDstRectF.width();
            float pHeight = page.mDstRectF.height();
            float pLeft = page.mDstRectF.left;
            float pTop = page.mDstRectF.top;
            float left = pLeft + dstRate.left * pWidth;
            float top = pTop + dstRate.top * pHeight;
            float right = pLeft + (1.0f - dstRate.right) * pWidth;
            float bottom = pTop + (1.0f - dstRate.bottom) * pHeight;
            if (dstR == null)
            {
                dstR = new RectF(left, top, right, bottom);
            }
            else
            {
                dstR.set(left, top, right, bottom);
            }
        }
        else
        {
            dstR = null;
        }
    }
    
    /**
     * When jBitmap is missing or empty, srcR keeps whatever it held before.
     */
    private void updateSrcR()
    {
        if (jBitmap != null && !jBitmap.isNullBitmap())
        {
            int bwidth = jBitmap.getBitmap().getWidth();
            int bheight = jBitmap.getBitmap().getHeight();
            int w = Math.round(clipRect.width());
            int h = Math.round(clipRect.height());
            // A bitmap exactly the rounded clip size is drawn whole, which a null srcR signals.
            // Otherwise a clip-sized window is cut at the rounded offsets: a 256.4x300 clip at
            // offset (256, 0) in a 512x300 bitmap gives (256, 0, 512, 300).
            if (w == bwidth && h == bheight)
            {
                srcR = null;
            }
            else
            {
                int l = Math.round(offsetX);
                int t = Math.round(offsetY);
                int r = l + w;
                int b = t + h;
                if (srcR == null)
                {
                    srcR = new Rect(l, t, r, b);
                }
                else
                {
                    srcR.set(l, t, r, b);
                }
            }
        }
        
    }
    
    /**
     * The request reference is left in place after the engine finishes it.
     */
    public void cancelRequest()
    {
        if (request != null)
        {
            PDFEnginee.getInstance().finish(request);
        }
    }
    
    public String toString()
    {
        String result = "null";
        // Any failure while formatting, such as a missing page or bitmap, leaves the result as the
        // text "null".
        try
        {
            result = position + ":" + //
                    "[" + index + "]" //
                    + clipRect.toShortString() + " "
                    + " x " + offsetX + " y " + offsetY //
                    + " w/h " + page.mDstRectF.width() + "/" + page.mDstRectF.height() //
                    + " bw/h " + jBitmap.getBitmap().getWidth() + "/" + jBitmap.getBitmap().getHeight()
                    + " cw/h " + (clipRect.width() + offsetX) + "/" + (clipRect.height() + offsetY);
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    /**
     * The copy gets new rectangles but shares page and jBitmap with this attribute. index, request
     * and block are not copied and stay null. Any exception during copying is printed, and the
     * method then returns null.
     */
    @Override
    protected PDFBlockAttribute clone()
    {
        PDFBlockAttribute attr = null;
        try
        {
            attr = new PDFBlockAttribute();
            attr.isLoaded = isLoaded;
            attr.dstRate = new RectF(dstRate);
            attr.dstR = new RectF(dstR);
            if(srcR == null)
            {
                attr.srcR = null;
            }
            else
            {
                attr.srcR = new Rect(srcR);
            }
            attr.clipRect = new RectF(clipRect);
            attr.page = page;
            attr.jBitmap = jBitmap;
            attr.offsetX = offsetX;
            attr.offsetY = offsetY;
            attr.position = position;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            attr = null;
        }
        return attr;
    }
    
    /**
     * Only position, dstRate and the two offsets are compared; clipRect, bitmap and page are
     * ignored.
     */
    public boolean equalsTo(PDFBlockAttribute attribute)
    {
        return !(attribute == null || attribute.position != position
                || !attribute.dstRate.equals(dstRate)
                || attribute.offsetX != offsetX
                || attribute.offsetY != offsetY);
    }
}

/*
 * Shows a magnified copy of the page area around a touch point while text is being edited. The
 * constructor builds a PDFBlock flagged as a magnifier block, with its own ARGB8888 bitmap sized
 * to the source window. updateRect centres that window on the point, keeps it inside the view and
 * picks whether the lens is drawn above or below. draw then scales the canvas by mMaginRate and
 * paints the block bitmap, the marks of the block's pages and the nine-patch frame. updateRect has
 * to run before draw, or the window stays at the view origin.
 */
package com.torbedor.iReader.PDF2.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * <p><b>Package</b> iReader.PDF2.ui</p>
 * <p><b>Project</b> ChaoZhuoReader</p>
 * <p><b>Classname</b> PDFMagnifier.java</p>
 * <p><b>Description</b>文本编辑放大镜</p>
 */

public class PDFMagnifier {
    private PDFView mView;
    PDFBlock mBlock;

    //放大镜相关
    private final float mMaginRate = 1.2f;		//放大镜放大系数

    private Drawable mMagnifierNinePatch;
    private int mMagniWidth;
    private int mMagniHeight;
    private Rect mMagniSrcR;

    private float mOffsetX;
    private float mOffsetY;

    private int mViewWidth;
    private int mViewHeight;

    public PDFMagnifier(PDFView v){
        mView=v;
        mMagnifierNinePatch = mView.getResources().getDrawable(R.drawable.pdf2_magnifier_plus);
        // The width is 120dip divided by the rate, so it shows as 120dip once draw scales it by
        // 1.2; at density 2 that is 240px/1.2 = 200px.
        mMagniWidth = (int) (PDFUtils.dipToPixel(v.getContext(), 120)/mMaginRate);
        // The height is 1.5 times the frame's intrinsic height, over the rate; for an intrinsic
        // height of 80, 160 - 40 = 120, and 120/1.2 = 100.
        mMagniHeight = (int)(((mMagnifierNinePatch.getIntrinsicHeight()<<1) - (mMagnifierNinePatch.getIntrinsicHeight()>>1))/mMaginRate);

        mMagniSrcR = new Rect(0, 0, mMagniWidth, mMagniHeight);
        // The frame's bounds stay at the origin; draw moves the canvas to the window's corner
        // before painting it.
        mMagnifierNinePatch.setBounds(mMagniSrcR);

        mBlock =new PDFBlock(mView);
        mBlock.mIsMagnifeBlock=true;
        mBlock.jBitmap= JNIPDFBitmap.createBitmapARGB8888(mMagniWidth, mMagniHeight);
        // The source and destination share one RectF, so updateRect's change to srcRectF also
        // moves dstRectF.
        mBlock.dstRectF=mBlock.srcRectF=new RectF(0,0,mMagniWidth, mMagniHeight);
    }
    //更新放大镜位置
    public void updateRect(int x,int y){
        mViewWidth=mView.getViewWidth();
        mViewHeight=mView.getViewHeight();

        // The window is centred on (x, y) and then shifted back inside the view; the right and
        // bottom checks run last, so they win when the window is larger than the view.
        int srcL = x - (mMagniWidth >> 1);
        int srcT = y - (mMagniHeight >> 1);
        int srcR = srcL + mMagniWidth;
        int srcB = srcT + mMagniHeight;
        mMagniSrcR.set(srcL, srcT, srcR, srcB);
        if(srcL<0){
            mMagniSrcR.offset(-mMagniSrcR.left, 0);
        }
        if(srcR>mViewWidth){
            mMagniSrcR.offset(mViewWidth - mMagniSrcR.right, 0);
        }
        if(srcT<0){
            mMagniSrcR.offset(0, -mMagniSrcR.top);
        }
        if(srcB>mViewHeight){
            mMagniSrcR.offset(0, mViewHeight-mMagniSrcR.bottom);
        }
        // A negative offset lifts the lens above the finger; it is applied after scaling, so it is
        // scaled once more on screen.
        mOffsetY =-mMagniHeight*mMaginRate * mMaginRate;
        // This uses the unclamped top. With a height of 100 the offset is -144, and srcT = 50
        // gives -94, so the lens flips below.
        if(srcT+mOffsetY<0){
            mOffsetY =-mOffsetY;
        }

        mBlock.srcRectF.set(mMagniSrcR.left,mMagniSrcR.top,mMagniSrcR.right,mMagniSrcR.bottom);
    }
    public void draw(Canvas canvas){
        canvas.save();

        // Scaling about the window's top-left corner keeps that corner fixed while the content
        // grows right and down.
        canvas.scale(mMaginRate, mMaginRate, mMagniSrcR.left, mMagniSrcR.top);
        canvas.translate(mOffsetX, mOffsetY);
        // The clip stops the bitmap and the marks from spilling past the lens.
        canvas.clipRect(mMagniSrcR);
        canvas.drawBitmap(mBlock.jBitmap.getBitmap(),null,mMagniSrcR,null);

        // The marks are drawn under the same transform, so they are magnified together with the
        // page image.
        for(int i=0;i<mBlock.attributes.size();i++){
            mBlock.attributes.get(i).page.drawMark(canvas);
        }

        canvas.translate(mMagniSrcR.left, mMagniSrcR.top);
        mMagnifierNinePatch.draw(canvas);

        // Restoring undoes the scale, translate and clip, so later drawing on this canvas is
        // unaffected.
        canvas.restore();
    }
}

/*
 * Draws one reflowed page: the page bitmap is stretched into mDstRectF, then a header with the
 * book and chapter names and a footer with progress, clock and a battery gauge are painted over
 * it. The constructor converts every size from dip to pixels and builds the four paints once, so
 * drawing allocates no paints. Marks map from bitmap to screen by a plain offset of the
 * destination rectangle's top-left corner. Loading follows visibility: it starts when the page is
 * shown and stops when it is hidden, and a bitmap that arrives while the page is visible triggers
 * a redraw.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * 功能：用于展示重排页面
 */
public class PDFReflowPage extends PDFPage{
	private int mTextSize;
	private Paint mLeftPaint;
	private Paint mRightPaint;
	//电池
	private Paint mBatteryPaint;
	private Paint mBatteryFillPaint;
	private int mBatteryWidth;
	private int mBatteryHeight;
	private int mBatteryMarginTime;
	private int mBatteryHeadWidth;
	private int mBatteryHeadHeight;
	private int mBatteryStrokeWidth;
	private int mBatteryMarginInner;
	private int mBatteryInnerWidth;
	private PDFReflowView mReflowView;

    
    /**
     * 构造函数
     * @param view PDF视图
     */
	public PDFReflowPage(PDFView view) {
		super(view);
		mReflowView = (PDFReflowView) view;
		mIsFormat = false;
		Context c = view.getContext();
		mTextSize = PDFUtils.dipToPixel(c, 11);
		mBatteryWidth = PDFUtils.dipToPixel(c, 15);
		mBatteryHeight = PDFUtils.dipToPixel(c, 8);
		mBatteryMarginTime = PDFUtils.dipToPixel(c, 5);
		mBatteryHeadWidth = PDFUtils.dipToPixel(c, 1.5f);
		mBatteryHeadHeight = PDFUtils.dipToPixel(c, 3);
		mBatteryStrokeWidth = 1;
		// With a stroke of 1 the inner margin is (int) 2.5 = 2, so the fill area is the outline
		// width minus 4 pixels.
		mBatteryMarginInner = (int) (mBatteryStrokeWidth * 2.5f);
		mBatteryInnerWidth = mBatteryWidth - mBatteryMarginInner * 2;
		int color;
		color = Color.parseColor("#5A5952");
		mLeftPaint = new Paint();
		mLeftPaint.setTextSize(mTextSize);
		mLeftPaint.setColor(color);
		mLeftPaint.setTextAlign(Paint.Align.LEFT);
		mRightPaint = new Paint();
		mRightPaint.setTextSize(mTextSize);
		mRightPaint.setColor(color);
		mRightPaint.setTextAlign(Paint.Align.RIGHT);
		mBatteryPaint = new Paint();
		mBatteryPaint.setColor(color);
		mBatteryPaint.setStrokeWidth(mBatteryStrokeWidth);
		mBatteryPaint.setStyle(Paint.Style.STROKE);
		mBatteryFillPaint = new Paint();
		mBatteryFillPaint.setColor(color);
		mBatteryFillPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void setPosition(int position) {
		super.setPosition(position);
	}
	
    /**
     * 加载
     * @param drawBitmap 文档内容
     */
	@Override
	public void setBitmap(JNIPDFBitmap drawBitmap) {
		super.setBitmap(drawBitmap);
		setIsLoad(true);
		// A page that is not visible only stores the bitmap and is drawn when it is shown.
		if(isVisible()) {
			invalidate();
		}
	}
	
	@Override
	float getMarkConvertRate() {
		// Both converters ignore this rate and only translate, because the reflowed bitmap is
		// drawn unscaled relative to mDstRectF's corner.
		return 1;
	}

	@Override
	float convertJniX2X(float rate, float srcX) {
		return mDstRectF.left + srcX;
	}

	@Override
	float convertJniY2Y(float rate, float srcY) {
		// Returns 0 while no destination rectangle has been assigned yet.
		return mDstRectF != null ? mDstRectF.top + srcY : 0;
	}

    /**
     * 内容渲染
     * @param canvas 画布
     */
	@Override
	boolean drawDistinct(Canvas canvas) {
		boolean result = false;
		// A missing or recycled bitmap falls back to the day or night background colour, and false
		// tells the caller that no content was drawn.
		if (jBitmap != null
				&& mDstRectF != null
				&& !PDFUtils.isRecycle(jBitmap.getBitmap())) {
			canvas.drawBitmap(jBitmap.getBitmap(), null, mDstRectF, mBitmapPaint);
			drawHeadAndTail(canvas);
			result = true;
		} else {
			canvas.drawColor(PDFConfig.getInstance().isNightMode() ? PDFConstant.NIGHT_BG_COLOR_SUPERSTRATUM : PDFConstant.DAY_BG_COLOR_SUPERSTRATUM);
		}
		return result;
	}
	
	@Override
	void drawIndex(Canvas canvas) {
		// The page index is shown only after the view reports that pagination has finished.
		if (mReflowView.isDivideEnd()) {
			super.drawIndex(canvas);
		}
	}
    
    /**
     * 绘制头部和底部
     * @param canvas 画布
     */
    private void drawHeadAndTail(Canvas canvas) {
    	if (mPageInfo != null) {
    		float left = mDstRectF.left + mPageInfo.mMarginLeft;
    		float right = mDstRectF.right - mPageInfo.mMarginRight;
    		// This is a text baseline, so adding mTextSize keeps the header glyphs below the head
    		// margin.
    		float top = mDstRectF.top + mPageInfo.mHeadMarinTop + mTextSize;
    		float bottom = mDstRectF.bottom - mPageInfo.mTailMarinBottom;
            //左上角文件名
            if(!TextUtils.isEmpty(mBookName)) {
                // Names are shortened by getLimitString to a limit of 12.
                canvas.drawText(getLimitString(mBookName, 12), left, top, mLeftPaint);
            }
            //右上角章节名
            if(!TextUtils.isEmpty(mChapterName)) {
                canvas.drawText(getLimitString(mChapterName, 12), right, top, mRightPaint);
            }
            //左下角页脚
			if (!TextUtils.isEmpty(mProgress) && mReflowView.isDivideEnd()) {
				canvas.drawText(mProgress, left, bottom, mLeftPaint);
			}
			//电池
			float batteryEnd = right - mBatteryHeadWidth;
			float batteryStart = batteryEnd - mBatteryWidth;
			float batteryTop = bottom - mBatteryHeight;
			// Centres the head vertically on the body; both halves use integer division.
			float headTop = bottom - mBatteryHeight / 2
					- mBatteryHeadHeight / 2;
			//时间
			canvas.drawText(mView.getFormatTime(), batteryStart - mBatteryMarginTime,
					bottom, mRightPaint);
			//电池外框
			canvas.drawRect(batteryStart, batteryTop, batteryEnd, bottom, mBatteryPaint);
			//电池电量
			float batteryFillLeft = batteryStart + mBatteryMarginInner - mBatteryStrokeWidth;
			float batteryFillTop = batteryTop + mBatteryMarginInner - mBatteryStrokeWidth;
			// The fill width is the inner width multiplied by getBatteryLevel(), so a level of 0.5
			// with an inner width of 26 fills 13 pixels.
			float batteryFillRight = batteryFillLeft + mBatteryInnerWidth * mView.getBatteryLevel();
			float batteryFillBottom = bottom - mBatteryMarginInner;
			canvas.drawRect(batteryFillLeft, batteryFillTop, batteryFillRight,
					batteryFillBottom, mBatteryFillPaint);
			//电池头
			canvas.drawRect(batteryEnd, headTop, batteryEnd + mBatteryHeadWidth, headTop
					+ mBatteryHeadHeight, mBatteryFillPaint);
    	}
    }

	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		// Visibility drives loading, which is why initPage marks only the middle page visible.
		if (isVisible) {
			startLoading();
		} else {
			stopLoading();
		}
	}

}

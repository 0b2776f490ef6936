package com.torbedor.iReader.PDF.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtil;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * Selection and mark drawing helper handed to the native core as its draw callback. setPoints
 * stores the two selection ends, the touch point and two line heights, and drawHand paints the
 * drag handles from them in one of two shapes chosen by SelectMode. drawSelectRects keeps the
 * selection rectangles and posts them to the app. The paints are static and rebuilt by every
 * constructor call, so the latest instance's display density sets stroke width for all.
 */
public class PDFHighLighter {

	private static final String TAG = "PDFHighLighter";
	
	/**
	 * Handle radius in dp; the constructor converts it to pixels for mRadius.
	 */
	public static final int RADIUS = 8;

	public final static int LINE_COLOR_PURPLE = 0xffa45fdf;// 紫色

	public final static int LINE_COLOR_BLUE = 0xff42a9f1;// 蓝色
	
	public final static int LINE_COLOR_GREEN = 0xff56bb36;// 绿色
	
	public final static int LINE_COLOR_ORANGE = 0xffff7200;// 橙色
	
	public final static int HIGHLIGHT_COLOR = 0x552e4f51; // 文本，高亮颜色
	
	public final static int SEARCH_KEYWORDS_COLOR = 0xffffa200; // 文本，搜索高亮颜色

	public static final int HIGHLIGHT_MARKLINE_COLOR = 0xffff7800; // 标注下划线，高亮颜色

	public static final int HIGHLIGHT_MARKLINE_WIDTH = 2;
	
	/**
	 * Static paints, shared by every instance and replaced each time one is built.
	 */
	private static Paint mPaintHighlight;  //文本，高亮颜色
	
	private static Paint mPaintSearchKeyWords;//文本，搜索高亮颜色
	
	private static Paint mPaintHighlightRemark; //标注下划线。高亮颜色
	
	private static float mColorLightPercent;
	
	public static enum SelectMode{
		line, rect
	}
	
	private TwoPointF mTwoPointF;
    
	private SelectMode mSelectMode;
	
	private PointF mTouchPointF;
	
	private float mRadius;
	
	private static Paint mPaintHighlightSelect;
	
	private RectF[]	mRects;
	
	/**
	 * Heights used by drawHand to place the top and bottom handles.
	 */
	private float  mLineTopH;
	private float  mLineBomH;
	
	private Drawable mMarkDrawablePurple;
	private GradientDrawable mMarkBgDrawablePurple;
	
	private Drawable mMarkDrawableBlue;
	private GradientDrawable mMarkBgDrawableBlue;
	
	private Drawable mMarkDrawableGreen;
	private GradientDrawable mMarkBgDrawableGreen;
	
	private Drawable mMarkDrawableOrange;
	private GradientDrawable mMarkBgDrawableOrange;
	
	private Context mContext;
	
	/**
	 * Converts radius and line width from dp to pixels for this context, then recreates all four
	 * static paints.
	 */
	public PDFHighLighter(Context context) {
		
		mContext = context;
		mTwoPointF = new TwoPointF();
		mTouchPointF = new PointF();
		mRadius = PDFUtils.dipToPixel(context, RADIUS);
		int lineSize = PDFUtils.dipToPixel(context, HIGHLIGHT_MARKLINE_WIDTH);
		//颜色透明选集
		mPaintHighlight = new Paint();
		mPaintHighlight.setColor(HIGHLIGHT_COLOR);
		//搜索关键字颜色
		mPaintSearchKeyWords = new Paint();
		mPaintSearchKeyWords.setColor(SEARCH_KEYWORDS_COLOR);
		//下划线颜色
		mPaintHighlightRemark = new Paint();
		mPaintHighlightRemark.setColor(HIGHLIGHT_MARKLINE_COLOR);
		mPaintHighlightRemark.setStrokeWidth(lineSize);
		//线或者区域框
		mPaintHighlightSelect = new Paint();
		mPaintHighlightSelect.setStrokeWidth(lineSize);
	}
	
	public Paint getPaintHighlight() {
		return mPaintHighlight;
	}

	public Paint getPaintHighlightRemark() {
		return mPaintHighlightRemark;
	}

	public Paint getPaintSearchKeyWords() {
		return mPaintSearchKeyWords;
	}
	
	public Paint getmPaintHighlightSelect() {
		return mPaintHighlightSelect;
	}

	public SelectMode getSelectMode() {
		return mSelectMode;
	}

	/**
	 * Returns the mode just stored.
	 */
	public SelectMode setSelectMode(SelectMode mSelectMode) {
		this.mSelectMode = mSelectMode;
		return this.mSelectMode;
	}
	
	public PointF getTouchPointF() {
		return mTouchPointF;
	}

	public TwoPointF getTwoPointF() {
		return mTwoPointF;
	}

	public float getLineH(boolean isTop) {
		if (isTop) {
			return mLineTopH;
		} else {
			return mLineBomH;
		}
	}
	
	/**
	 * x1,y1 and x2,y2 are the selection ends and x3,y3 the touch point. Values are written into
	 * the existing point objects rather than new ones, so references taken from getTwoPointF or
	 * getTouchPointF see them.
	 */
	public void setPoints(float lineH1,float lineH2,float x1,float y1, float x2, float y2,float x3, float y3) {
		mTwoPointF.mPoint1.x = x1;
		mTwoPointF.mPoint1.y = y1;
		mTwoPointF.mPoint2.x = x2;
		mTwoPointF.mPoint2.y = y2;
		mTouchPointF.x = x3;
		mTouchPointF.y = y3;
		
		mLineTopH = lineH1;
		mLineBomH = lineH2;
		
		Message msg = new Message();
		msg.what = PDFUtil.MSG_HIGHLIGHT_REDRAW;
		msg.obj = mTwoPointF;
	}
	
	/**
	 * In rect mode, each end point gets a circle and a stem. The top circle's centre sits one
	 * radius above point 1, and its stem runs down mLineTopH. The bottom circle sits one radius
	 * below point 2, with its stem running up mLineBomH. Example: radius 16, point 1 at (100,200)
	 * and mLineTopH 30 gives a circle centred at (100,184) and a line from y 200 to 230. In line
	 * mode there are only circles: one at point 1 moved down by mLineTopH, and one at point 2.
	 */
	public  void drawHand(Canvas canvas){
		float topLeftX = mTwoPointF.mPoint1.x;
		float topLeftY = mTwoPointF.mPoint1.y;
		float bottomRightX = mTwoPointF.mPoint2.x;
		float bottomRightY = mTwoPointF.mPoint2.y;
		if(mSelectMode == SelectMode.rect) {
			canvas.drawCircle(topLeftX, topLeftY - mRadius, mRadius, mPaintHighlightSelect);
			canvas.drawLine(topLeftX, topLeftY, topLeftX, topLeftY + mLineTopH, mPaintHighlightSelect);
			canvas.drawCircle(bottomRightX, mRadius + bottomRightY, mRadius, mPaintHighlightSelect);
			canvas.drawLine(bottomRightX, bottomRightY, bottomRightX, bottomRightY - mLineBomH, mPaintHighlightSelect);
		} else { 

			//打点高亮滑框
			canvas.drawCircle(topLeftX, topLeftY + mLineTopH, mRadius, mPaintHighlightSelect);
			canvas.drawCircle(bottomRightX, bottomRightY , mRadius, mPaintHighlightSelect);
		}
		
	}
	
	public void showHighLightView() {
	}
	
	public void hideHighLightView() {
	}
	
	public void requestRefreshView() {
	}

	public RectF[] getSelectRects() {
		return mRects;
	}

	/**
	 * Keeps rects for getSelectRects and posts them as MSG_JNI_GETMARK; receivers read them from
	 * the Bundle key jnimark_rect.
	 */
	public void drawSelectRects(RectF[] rects) {
		mRects = rects;
		Message msg = Message.obtain();
		msg.what = PDFConstant.MSG_JNI_GETMARK;
		Bundle b = new Bundle();
		b.putSerializable("jnimark_rect", rects);
		msg.setData(b);
		APP.sendMessage(msg);
	}

	public void drawMarkAfterDrawPage(JNIPDFBitmap bitmap, int markType, int markId, RectF[] lineRects) {
	}

	public void drawMarkTrigger(JNIPDFBitmap bitmap, int markType, int markID, RectF markTriggerRect) {
	}
	
	/**
	 * Routes color through changeColorByLight only when lightP is positive; zero or negative sets
	 * color directly.
	 */
	private static void setDrawableColorByLight(GradientDrawable gradient, int color, float lightP) {
		if(lightP > 0){
			int lightColor = changeColorByLight(color, lightP);
			gradient.setColor(lightColor);
		}else{
			gradient.setColor(color);
		}
	}
	
	private static int changeColorByLight(int color, float lightP) {
		return color;
	}

	public void drawAuxiliaryImage(int type, JNIPDFBitmap bitmap,
			float x, float y, RectF triggerRect, RectF areaRect) {
	}
}

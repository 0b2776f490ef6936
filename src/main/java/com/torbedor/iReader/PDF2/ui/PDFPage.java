/*
 * Represents one page of the PDF reader view and paints it onto the view's canvas. It holds the
 * page's on-screen rectangle, its rendered bitmap, its saved marks, the mark being edited and the
 * search hits. Until the page is marked loaded, draw shows a loading background with the page
 * number and an animated ball drawable. After that, it clips to the visible part of the page and
 * paints the background and the subclass content, then marks and search hits. Subclasses supply
 * the scale factor and the conversion from engine (JNI) page units to view pixels. Taps on marks
 * and remark badges are passed to an OnMarkClickListener.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFPageInfo;
import com.torbedor.iReader.PDF2.model.PDFConcurrentArrayList;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.PDF2.model.PDFRequest;
import com.torbedor.iReader.PDF2.model.PDFThread;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.ui.extension.view.BallProgressBarDrawable;

import java.util.ArrayList;

public abstract class PDFPage {

	public static final int BOOK_LENGTH_LIMIT = 12;

	protected PDFPageInfo mPageInfo;
	/**
	 * Saved marks, drawn and hit-tested in list order. The field can be swapped by setMarks or set
	 * to null by clearMark, so every reader null-checks it.
	 */
	public PDFConcurrentArrayList<JNIMarkItem> mMarks = new PDFConcurrentArrayList<JNIMarkItem>(); // 用于绘制
	public ArrayList<JNIMarkItem> mSearchResouts = new ArrayList<JNIMarkItem>();
	/**
	 * Mark being created or edited. It is drawn over the saved marks with the view's shared
	 * paints. commitCurrentMark, reset and destory clear it, as does deleMark when the ids match.
	 */
	private JNIMarkItem mCurMark;
	/**
	 * Volatile, so a bitmap stored by one thread is visible to the next read on any other thread.
	 */
	public volatile JNIPDFBitmap jBitmap;

	/**
	 * Page rectangle in view coordinates; it may extend past the view. While it is null, no
	 * loading indicator, page number or clip is drawn.
	 */
	public RectF mDstRectF;
	protected RectF mOriRectF;
	public Rect mSrcRect;

	public PDFRequest<?> mRequest;
	private boolean mIsLoaded = false;
	public int mPosition;
	public String mIndex;
	protected String mProgress;

	/**
	 * Tap radius for the start and end handles in clickMarkSE, set to 25dp.
	 */
	private int mMarkClickOffset; // 点击标记端点的偏移量
	private OnMarkClickListener mMarkClickListener;
	/**
	 * The remark badge is a rounded rect 25dp wide and 10dp tall, centred vertically on the end of
	 * the mark's last underline.
	 */
	private int mRemakWidth;
	private int mHalfRemakHeight;
	private int mRemarkCorner;
	private Path mRemarkPath;

	/**
	 * In night mode this decides whether mark colours are converted. It also decides which rect
	 * set the search hits use: mRects when true, mSearchRects when false.
	 */
	public boolean mIsFormat = true;

	protected Paint mPositionPaint;
	private float mPositionTextSize;
	private Paint.FontMetricsInt mFontMetricsInt;
	private int mLoadingBg;
	protected Paint mBitmapPaint;
	private BallProgressBarDrawable mLoadingDrawable;
	protected PDFView mView;

	public String mBookName;
	public String mChapterName;

	/**
	 * When true, drawMark adds start and end drag handles to mCurMark.
	 */
	boolean mNeedDrawSE;

	/**
	 * When false, draw, invalidate and postInvalidate do nothing.
	 */
	private boolean mIsVisibility = true;

	private int mCycleRadio;
	private Paint mMarkPaint;
	private Paint mRemarkDotPaint;
	private int mRemarkDotRadio;
	private int mRemarkDotPadding;

	public interface OnPageLoadedListener {
		public void onPageLoaded();
	}

	/**
	 * One-shot listener: setOriRectf fires it once and then clears it.
	 */
	public OnPageLoadedListener mLoadedListener;

	/**
	 * Converts all dp sizes to pixels once and sets up the paints. The page starts in the loading
	 * state with the animation already running.
	 */
	public PDFPage(PDFView view) {
		mView = view;
		Context context = view.getContext();
		Resources res = view.getResources();
		mMarkClickOffset = PDFUtils.dipToPixel(context, 25);
		mRemakWidth = PDFUtils.dipToPixel(context, 25);
		mHalfRemakHeight = PDFUtils.dipToPixel(context, 5);
		mRemarkCorner = PDFUtils.dipToPixel(context, 1.5f);
		mRemarkPath = new Path();

		mCycleRadio = PDFUtils.dipToPixel(context, 3);
		mMarkPaint = new Paint();
		mMarkPaint.setStrokeWidth(PDFUtils.dipToPixel(context, 2));
		mRemarkDotPaint = new Paint();
		mRemarkDotPaint.setColor(Color.WHITE);
		mRemarkDotRadio = PDFUtils.dipToPixel(context, 1f);
		mRemarkDotPadding = PDFUtils.dipToPixel(context, 5f);

		mPositionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPositionPaint.setColor(res.getColor(R.color.pdf2_page_loading_text_col));
		mPositionTextSize = res.getDimension(R.dimen.pdf2_loading_text_size);
		mPositionPaint.setTextSize(mPositionTextSize);
		mFontMetricsInt = mPositionPaint.getFontMetricsInt();
		mLoadingBg = res.getColor(R.color.pdf2_page_loading_bg);

		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		mLoadingDrawable = new BallProgressBarDrawable();
		// The view is the drawable's callback, so the drawable's own invalidations repaint the
		// view.
		mLoadingDrawable.setCallback(mView);
		startLoading();
	}

	public void setCurrentMark(JNIMarkItem mark) {
		mCurMark = mark;
		invalidate();
	}

	/**
	 * A null argument empties the current list in place rather than dropping it; if the field was
	 * already null, it stays null. Any other list is stored by reference and then shared with the
	 * caller.
	 */
	public void setMarks(PDFConcurrentArrayList<JNIMarkItem> marks) {
		if (marks == null && mMarks != null) {
			mMarks.clear();
			return;
		}
		mMarks = marks;
	}

	public ArrayList<JNIMarkItem> getMarks() {
		return mMarks;
	}

	public void commitCurrentMark() {
		mCurMark = null;
	}

	/**
	 * Off-screen or hidden pages draw nothing.
	 */
	void draw(Canvas c) {
		if (isOutScreen() || !isVisible()) {
			return;
		}
		if (!mIsLoaded) {
			drawLoading(c);
		} else {
			// The clip is saved here and removed by the matching restore, so it does not leak into
			// the next page's drawing.
			c.save();
			clipCanvas(c);
			drawBackground(c);
			drawFuzzy(c);
			// drawDistinct returns false when it has no page content, and then marks and search
			// hits are skipped.
			if (drawDistinct(c)) {
				drawMark(c);
				drawSearchResout(c);
			}
			c.restore();
		}
	}

	/**
	 * Example for x: a 1000px-wide page and a 100px-wide drawable give x = 450 plus the page's
	 * left edge. y is shifted down by half the text size, so the balls sit below the page number.
	 */
	private void drawLoading(Canvas c) {
		c.save();
		clipCanvas(c);
		c.drawColor(mLoadingBg);
		drawIndex(c);
		// Restore before the early return, so save and restore stay balanced.
		if (mDstRectF == null || mLoadingDrawable == null || mLoadingDrawable.getBounds() == null) {
			c.restore();
			return;
		}
		int x = (int) ((mDstRectF.width() - mLoadingDrawable.getBounds().width()) / 2f + mDstRectF.left);
		int y = (int) ((mDstRectF.height() - mLoadingDrawable.getBounds().height()) / 2f + mDstRectF.top
				+ mPositionTextSize / 2f);
		c.translate(x, y);
		mLoadingDrawable.draw(c);
		// Asks for another frame each time it draws, which keeps the animation running while the
		// page is on screen and not loaded.
		ViewCompat.postInvalidateOnAnimation(mView);
		c.restore();
	}

	void drawIndex(Canvas c) {
		if (mDstRectF == null || mFontMetricsInt == null)
			return;
		// Centres the text's font box vertically in the page. Example: top 0, bottom 1000, metrics
		// top -30 and bottom 8 give (1000 + 22) / 2 = 511. The number is then raised by half the
		// text size so it sits above the loading balls.
		int baseline = (int) ((mDstRectF.bottom + mDstRectF.top - mFontMetricsInt.bottom - mFontMetricsInt.top) / 2f);
		mPositionPaint.setTextAlign(Paint.Align.CENTER);
		c.drawText(mIndex, mDstRectF.centerX(), baseline - mPositionTextSize / 2f, mPositionPaint);
	}

	/**
	 * Empty hook, called after the background and before drawDistinct.
	 */
	void drawFuzzy(Canvas c) {
	}

	void drawBackground(Canvas c) {
		c.drawColor(Color.WHITE);
	}

	abstract boolean drawDistinct(Canvas c);

	/**
	 * Each saved mark draws one line along the bottom of each rect in the mark's colour. In night
	 * mode that colour is converted only when mIsFormat is false. A mark with a remark also gets a
	 * badge after its last rect.
	 */
	void drawMark(Canvas c) {
		float markConvertRate = getMarkConvertRate();
		if (markConvertRate == 0)
			return;
		if (mMarks != null) {
			for (int i = 0; i < mMarks.size(); i++) {
				JNIMarkItem mark = mMarks.get(i);
				if (mark == null) {
					continue;
				}
				RectF[] rs = mark.mRects;
				if (PDFUtils.IS_NIGHT_MODE) {
					if (!mIsFormat) {
						mMarkPaint.setColor(PDFUtils.transformToNightColor(mark.mColor));
					} else {
						mMarkPaint.setColor(mark.mColor);
					}
				} else {
					mMarkPaint.setColor(mark.mColor);
				}
				// After the loop these hold the end of the last rect, which positions the badge.
				float x = 0;
				float y = 0;
				float endX = 0;
				float endY = 0;
				if (rs != null) {
					for (int j = 0; j < rs.length; j++) {
						x = convertJniX2X(markConvertRate, rs[j].left);
						y = convertJniY2Y(markConvertRate, rs[j].bottom);
						endX = convertJniX2X(markConvertRate, rs[j].right);
						endY = convertJniY2Y(markConvertRate, rs[j].bottom);
						c.drawLine(x, y, endX, endY, mMarkPaint);
					}
					if (!TextUtils.isEmpty(mark.mRemark)) {
						mRemarkPath.reset();
						// Example at 3px per dp: endX 200 and endY 300 give a badge from (200,
						// 285) to (275, 315). Three white dots are drawn at its centre and 5dp to
						// either side.
						RectF r = new RectF(endX, endY - mHalfRemakHeight, endX + mRemakWidth, endY + mHalfRemakHeight);
						mRemarkPath.addRoundRect(r, mRemarkCorner, mRemarkCorner, Path.Direction.CCW);
						c.drawPath(mRemarkPath, mMarkPaint);
						c.drawCircle(r.centerX(), r.centerY(), mRemarkDotRadio, mRemarkDotPaint);
						c.drawCircle(r.centerX() - mRemarkDotPadding, r.centerY(), mRemarkDotRadio, mRemarkDotPaint);
						c.drawCircle(r.centerX() + mRemarkDotPadding, r.centerY(), mRemarkDotRadio, mRemarkDotPaint);
					}
				}
			}
		}

		// The mark currently being edited is drawn over the saved ones. TYPE_NOTE is an underline
		// and TYPE_HIGHLIGHT a filled highlight; other types draw nothing.
		if (mCurMark == null || mCurMark.mRects == null) {
			return;
		}
		for (int i = 0; i < mCurMark.mRects.length; i++) {
			RectF r = mCurMark.mRects[i];
			switch (mCurMark.mMarkType) {
			case JNIMarkItem.TYPE_NOTE:
				refreshSunNightColor(mView.getMarkPaint());
				c.drawLine(convertJniX2X(markConvertRate, r.left), convertJniY2Y(markConvertRate, r.bottom),
						convertJniX2X(markConvertRate, r.right), convertJniY2Y(markConvertRate, r.bottom),
						mView.getMarkPaint());
				break;
			case JNIMarkItem.TYPE_HIGHLIGHT:
				refreshSunNightColor(mView.getHighLightPaint());
				c.drawRect(convertJniR2R(markConvertRate, r), mView.getHighLightPaint());
				break;
			default:
				break;
			}
		}

		// Drag handles sit at the start of the first rect and the end of the last rect. TYPE_NOTE
		// puts dots on the underline. Other types draw bars over the line height, with a dot above
		// the start and one below the end.
		if (mNeedDrawSE) {
			// Handle positions are rounded to whole pixels. Start uses the first rect's left, top
			// and bottom; end uses the last rect's right, top and bottom.
			int startX = Math.round(convertJniX2X(markConvertRate, mCurMark.mRects[0].left));
			int startY = Math.round(convertJniY2Y(markConvertRate, mCurMark.mRects[0].top));
			int startY2 = Math.round(convertJniY2Y(markConvertRate, mCurMark.mRects[0].bottom));

			int endX = Math
					.round(convertJniX2X(markConvertRate, mCurMark.mRects[mCurMark.mRects.length - 1].right));
			int endY = Math
					.round(convertJniY2Y(markConvertRate, mCurMark.mRects[mCurMark.mRects.length - 1].top));
			int endY2 = Math.round(convertJniY2Y(markConvertRate, mCurMark.mRects[mCurMark.mRects.length - 1].bottom));

			if (mCurMark.mMarkType == JNIMarkItem.TYPE_NOTE) {
				c.drawCircle(startX, startY2, mCycleRadio, mView.getMarkPaint());
				c.drawCircle(endX, endY2, mCycleRadio, mView.getMarkPaint());
			} else {
				c.drawLine(startX, startY, startX, startY2, mView.getMarkPaint());
				c.drawLine(endX, endY, endX, endY2, mView.getMarkPaint());
				c.drawCircle(startX, startY - mCycleRadio, mCycleRadio, mView.getMarkPaint());
				c.drawCircle(endX, endY2 + mCycleRadio, mCycleRadio, mView.getMarkPaint());
			}
		}
	}

	/**
	 * Fills every hit rect, converted to view pixels, with the view's search paint.
	 */
	private void drawSearchResout(Canvas c) {
		RectF[] rs;
		if (mSearchResouts == null) {
			return;
		}
		float markConvertRate = getMarkConvertRate();
		if (markConvertRate == 0)
			return;
		for (int i = 0; i < mSearchResouts.size(); i++) {
			JNIMarkItem searchItem = mSearchResouts.get(i);
			if (mIsFormat) {
				rs = searchItem.mRects;
			} else {
				rs = searchItem.mSearchRects;
			}
			if (rs != null) {
				for (int j = 0; j < rs.length; j++) {
					c.drawRect(convertJniR2R(markConvertRate, rs[j]), mView.getSearchPaint());
				}
			}
		}
	}

	/**
	 * Scale from engine units to view pixels. A zero return skips mark and search drawing.
	 */
	abstract float getMarkConvertRate();

	/**
	 * Intersects the page with the view bounds. Example: a page spanning x -50 to 1200 in a
	 * 1080px-wide view is clipped to 0–1080.
	 */
	private void clipCanvas(Canvas c) {
		if (mDstRectF == null || mView == null) {
			return;
		}
		float leftb = Math.max(0, mDstRectF.left);
		float topb = Math.max(0, mDstRectF.top);
		float rightb = Math.min(mView.getViewWidth(), mDstRectF.right);
		float bottomb = Math.min(mView.getViewHeight(), mDstRectF.bottom);
		c.clipRect(leftb, topb, rightb, bottomb);
	}

	public void setSearchResoult(ArrayList<JNIMarkItem> searchs) {
		mSearchResouts = searchs;
	}

	/**
	 * Repaints only when the page is on screen. An off-screen page picks up the bitmap on its next
	 * draw.
	 */
	public void setBitmap(JNIPDFBitmap bitmap) {
		jBitmap = bitmap;
		if (jBitmap != null) {
			jBitmap.getBitmap().getDensity();
			jBitmap.getBitmap().setDensity(50);
		}
		if (isOutScreen()) {
			return;
		}
		mView.invalidate();
	}

	/**
	 * invalidate must be called on the UI thread; postInvalidate may be called from any thread.
	 * Both do nothing while the page is hidden.
	 */
	public void invalidate() {
		if (mIsVisibility) {
			mView.invalidate();
		}
	}

	public void postInvalidate() {
		if (mIsVisibility) {
			mView.postInvalidate();
		}
	}

	/**
	 * Keeps the height and centres the page vertically; a page taller than the view is pinned to
	 * top 0. Example: a 1000px page in a 1920px view gets top 460 and bottom 1460. mDstRectF must
	 * not be null.
	 */
	public void centerVertical() {
		float height = mDstRectF.height();
		float offsetY = Math.max(0, (mView.getViewHeight() - height) / 2);
		mDstRectF.top = offsetY;
		mDstRectF.bottom = offsetY + height;
	}

	abstract float convertJniX2X(float convertRate, float x);

	abstract float convertJniY2Y(float convertRate, float y);

	/**
	 * Remark badges are tested before rects. Moving x left by half the badge width makes
	 * clickMarkSE's end-point test measure from the badge centre, and a result of 1 counts as a
	 * badge hit. Rects are then enlarged by 90% of their size up and left and 10% down and right.
	 * Example: x 100–200, y 50–70 becomes x 10–210, y 32–72. The first hit wins and the tap is
	 * consumed.
	 */
	public boolean onSingleTapConfirmed(int x, int y) {
		float markConvertRate = getMarkConvertRate();
		if (mMarks == null) {
			return false;
		}
		int size = mMarks.size();
		for (int i = 0; i < size; i++) {
			JNIMarkItem mark = mMarks.get(i);
			if (mark == null) {
				continue;
			}
			if (!TextUtils.isEmpty(mark.mRemark)) {
				if (clickMarkSE(mark, x - mRemakWidth / 2, y) == 1) {
					onRemarkClick(mark);
					return true;
				}
			}
			RectF[] rects = mark.mRects;
			if (rects == null) {
				continue;
			}
			for (int j = 0; j < rects.length; j++) {
				RectF r = convertJniR2R(markConvertRate, rects[j]);
				float width = r.right - r.left;
				float height = r.bottom - r.top;
				r.set(r.left - width * 0.9f, r.top - height * 0.9f, r.right + width * 0.1f, r.bottom + height * 0.1f);
				if (r.contains(x, y)) {
					onMarkClick(mark);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 0 for the start handle, 1 for the end handle and -1 for neither. The end point is
	 * p2.x at the last rect's bottom; the start point is p1. When both points are within range and
	 * p1 and p2 are horizontally close, the nearer one wins. A tie goes to the point tested first.
	 */
	public int clickMarkSE(JNIMarkItem mark, float x, float y) {
		if (mark == null || mark.mTwoPointF == null || mark.mRects == null) {
			return -1;
		}
		int res = -1;
		float markConvertRate = getMarkConvertRate();

		PointF p1 = mark.mTwoPointF.mPoint1;
		PointF p2 = mark.mTwoPointF.mPoint2;
		// Held on the same lock that reset uses while clearing marks.
		synchronized (PDFThread.mLock) {
			double len1 = Math.hypot(convertJniX2X(markConvertRate, p2.x) - x,
					convertJniY2Y(markConvertRate, mark.mRects[mark.mRects.length - 1].bottom) - y); // 尾指针
			if (len1 < mMarkClickOffset) { // 尾指针
				if (Math.abs(p1.x - p2.x) < mMarkClickOffset) { // 首尾横向距离接近
					double len2 = Math.hypot(convertJniX2X(markConvertRate, p1.x) - x,
							convertJniY2Y(markConvertRate, p1.y) - y);
					if (len2 < mMarkClickOffset && len2 <= len1) { // 首指针
						res = 0;
					} else {
						res = 1;
					}
				} else {
					res = 1;
				}
			} else {
				double len2 = Math.hypot(convertJniX2X(markConvertRate, p1.x) - x,
						convertJniY2Y(markConvertRate, p1.y) - y); // 首指针
				if (len2 < mMarkClickOffset) { // 首指针
					if (Math.abs(p1.x - p2.x) < mMarkClickOffset) { // 首尾横向距离接近
						if (len1 < mMarkClickOffset && len1 <= len2) { // 尾指针
							res = 1;
						} else {
							res = 0;
						}
					} else {
						res = 0;
					}
				} else {
					res = -1;
				}
			}
		}
		return res;
	}

	/**
	 * Any stored mark matching the item is removed first. Re-adding therefore replaces it and
	 * moves it to the end, so it is drawn last. A null list is recreated first.
	 */
	public void addMark(JNIMarkItem item) {
		if (mMarks == null) {
			mMarks = new PDFConcurrentArrayList<JNIMarkItem>();
		}
		mMarks.remove(PDFUtils.getMark(mMarks, item));
		mMarks.add(item);
	}

	/**
	 * When the item has the id of the edit mark, only the edit mark is cleared and the saved list
	 * is left as is.
	 */
	public void deleMark(JNIMarkItem item) {
		if (mCurMark != null && item.mMarkID == mCurMark.mMarkID) { // 临时记录
			mCurMark = null;
		} else if (mMarks != null) {
			mMarks.remove(PDFUtils.getMark(mMarks, item));
		}
		invalidate();
	}

	/**
	 * Copies the item into its matching stored mark in place. Nothing happens when there is no
	 * match, and no repaint is requested.
	 */
	public void updateMark(JNIMarkItem item) {
		JNIMarkItem mark = PDFUtils.getMark(mMarks, item);
		if (mark != null) {
			mark.update(item);
		}
	}

	/**
	 * Drops the list entirely; a later addMark or setMarks supplies a new one.
	 */
	public void clearMark() {
		if (mMarks != null) {
			mMarks.clear();
			mMarks = null;
		}
	}

	/**
	 * Passes the view-pixel top-left of the first rect and bottom-right of the last rect. The mark
	 * needs at least one rect.
	 */
	public void onMarkClick(JNIMarkItem mark) {
		if (mMarkClickListener == null || mark == null) {
			return;
		}
		TwoPointF twoPointF = new TwoPointF();
		twoPointF.mPoint1 = new PointF();
		twoPointF.mPoint2 = new PointF();
		float markConvertRate = getMarkConvertRate();
		twoPointF.mPoint1.x = convertJniX2X(markConvertRate, mark.mRects[0].left);
		twoPointF.mPoint1.y = convertJniY2Y(markConvertRate, mark.mRects[0].top);
		twoPointF.mPoint2.x = convertJniX2X(markConvertRate, mark.mRects[mark.mRects.length - 1].right);
		twoPointF.mPoint2.y = convertJniY2Y(markConvertRate, mark.mRects[mark.mRects.length - 1].bottom);
		mMarkClickListener.onMarkClick(twoPointF, this, mark);
	}

	/**
	 * Gives the listener a fixed-size rect whose top-left is the end point used for the badge hit
	 * test.
	 */
	public void onRemarkClick(JNIMarkItem mark) {
		if (mMarkClickListener == null || mark == null) {
			return;
		}
		float markConvertRate = getMarkConvertRate();
		int x = (int) convertJniX2X(markConvertRate, mark.mTwoPointF.mPoint2.x);
		int y = (int) convertJniY2Y(markConvertRate, mark.mRects[mark.mRects.length - 1].bottom);
		Rect rect = new Rect(x, y, x + 50, y + 20);
		mMarkClickListener.onRemarkClick(rect, this, mark);
	}

	/**
	 * Returns a new rect on each call, so callers may change it; onSingleTapConfirmed enlarges it.
	 */
	RectF convertJniR2R(float markConvertRate, RectF r) {
		RectF rect = new RectF();
		rect.left = convertJniX2X(markConvertRate, r.left);
		rect.top = convertJniY2Y(markConvertRate, r.top);
		rect.right = convertJniX2X(markConvertRate, r.right);
		rect.bottom = convertJniY2Y(markConvertRate, r.bottom);
		return rect;
	}

	public interface OnMarkClickListener {
		void onMarkClick(TwoPointF twoPointF, PDFPage page, JNIMarkItem mark);

		void onRemarkClick(Rect remarkRect, PDFPage page, JNIMarkItem mark);
	}

	public void setOnMarkClickListener(OnMarkClickListener listener) {
		mMarkClickListener = listener;
	}

	/**
	 * Unlike reset, this also stops and drops the loading drawable and clears the bitmap. It does
	 * not cancel the pending request.
	 */
	public void destory() {
		stopLoading();
		if (mMarks != null) {
			mMarks.clear();
		}
		mSearchResouts = null;
		mCurMark = null;
		mRemarkPath.reset();
		mIsLoaded = false;
		mLoadingDrawable = null;
		if (jBitmap != null) {
			jBitmap.clear();
		}
	}

	/**
	 * Cancels the request and clears marks under PDFThread.mLock, which clickMarkSE also takes.
	 * The page returns to the loading state, but the animation restarts only through
	 * onScrollChanged or startLoading.
	 */
	public void reset() {
		synchronized (PDFThread.mLock) {
			cancelRequest();

			if (mMarks != null) {
				mMarks.clear();
			}
			mSearchResouts = null;
			mCurMark = null;
			mRemarkPath.reset();
		}
		mIsLoaded = false;
	}

	public void cancelRequest() {
		if (mRequest != null) {
			PDFEnginee.getInstance().finish(mRequest);
		}
	}

	public void setPosition(int p) {
		mPosition = p;
		// One-based label: position 0 is shown as "1".
		mIndex = new StringBuilder().append(p + 1).toString();
	}

	public int getPosition() {
		return mPosition;
	}

	public void setProgress(String progress) {
		mProgress = progress;
	}

	/**
	 * Setting true also stops the loading animation. Setting false does not restart it.
	 */
	public void setIsLoad(boolean flag) {
		mIsLoaded = flag;
		if (mIsLoaded) {
			stopLoading();
		}
	}

	public boolean isLoaded() {
		return mIsLoaded;
	}

	public void startLoading() {
		mLoadingDrawable.startBallAnimation();
	}

	public void stopLoading() {
		if (mLoadingDrawable != null)
			mLoadingDrawable.stopBallAnimation();
	}

	/**
	 * Stops the animation off screen and restarts it on screen while the page is unloaded.
	 */
	public void onScrollChanged() {
		if (isOutScreen()) {
			stopLoading();
		} else if (!mIsLoaded) {
			startLoading();
		}
	}

	public void setOriRectf(RectF oriRectf) {
		mOriRectF = oriRectf;
		if (mLoadedListener != null) {
			mLoadedListener.onPageLoaded();
			mLoadedListener = null;
		}
	}

	boolean isOutScreen() {
		return PDFUtils.isOutScreen(mDstRectF, mView.getViewWidth(), mView.getViewHeight());
	}

	void addBlock(PDFBlock pdfBlock) {
	}

	void removeBlock(PDFBlock pdfBlock) {

	}

	public boolean isVisible() {
		return mIsVisibility;
	}

	public void setVisible(boolean isVisible) {
		this.mIsVisibility = isVisible;
	}

	public boolean contains(float x, float y) {
		return mDstRectF.contains(x, y);
	}

	public void setPageInfo(PDFPageInfo pageInfo) {
		this.mPageInfo = pageInfo;
	}

	public Drawable getLoadingDrawable() {
		return mLoadingDrawable;
	}

	/**
	 * Returns null or empty input unchanged. Example: "abcdefghijklmnop" with a limit of 12 gives
	 * "abcdefghijkl...".
	 */
	public String getLimitString(String str, int limitLength) {
		if (!TextUtils.isEmpty(str)) {
			if (str.length() > limitLength) {
				str = str.substring(0, limitLength) + "...";
			}
		}
		return str;
	}

	/**
	 * 根据日间/夜间模式刷新画笔颜色
	 * 
	 * @param paint
	 *            需要转换颜色的画笔
	 */
	private void refreshSunNightColor(Paint paint) {

		// In night mode the colour is converted only when mIsFormat is false. In day mode it
		// always goes through the sun-colour conversion.
		if (PDFUtils.IS_NIGHT_MODE) { // 夜间
			if (mIsFormat) {
				paint.setColor(paint.getColor());
			} else {
				paint.setColor(PDFUtils.transformToNightColor(paint.getColor()));
			}
		} else { // 日间
			paint.setColor(PDFUtils.transformTosSunColor(paint.getColor()));
		}
	}
}

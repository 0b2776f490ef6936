/*
 * Abstract Android view that shows a PDF as a list of PDFPage objects and handles drawing, text
 * selection into marks, search highlighting and tap navigation. onDraw has each page draw itself
 * and then draws the magnifier on top. A long press picks the visible page under the finger as
 * mNotingPage and sets a selection anchor. Moves report the anchor and the finger to
 * IMarkCallback. Selection rectangles come back through setCurrentMark, which creates or updates
 * mCurMark, and the release finishes it. Taps first save any pending mark, then fall through to
 * the JNI listener, the pages, the edge zones and the click listener, while subclasses supply page
 * layout, navigation and magnifier placement.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF2.PDFBitmapCrator;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.model.PDFThread;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipCoverListener;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipHorSlidListener;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipSlidListener;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.task.TaskMgr;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PDFView extends PDFAbsView {

	private static final String TAG = "PDFView";
	/**
	 * ARGB colour with a partly transparent alpha byte, so highlighted search keywords stay
	 * readable underneath.
	 */
	public static final int SEARCH_KEYWORDS_COLOR = 0x55FFA200;
	/**
	 * Page position, matched against PDFPage.getPosition() by getPage; it is not an index into
	 * mPages.
	 */
	protected int mSelection;
	protected int mFlipType;
	/**
	 * Fixed end of a selection in JNI coordinates, set on long press and moved to one end of the
	 * mark when a selection handle is grabbed; getMarkPoint sends it as the first point.
	 */
	protected PointF mStartRointF;
	protected RectF mStartRectF;

	protected IPDFCallback mCallback;
	protected IMarkCallback mMarkCallback;
	/**
	 * The magnifier is drawn only while this is true; selection updates set it, and long-press
	 * release and touch up clear it.
	 */
	public boolean mIsNeedDrawMagin;
	private float mMarkStartX;
	private float mMarkStartY;

	private Paint mMarkPaint;
	private Paint mSearchPaint;
	private Paint mHighLightPaint;
	private Vibrator mVibrator;
	/**
	 * Mark being edited; setCurrentMark creates it only while mNotingPage is set, and every path
	 * that clears mNotingPage also clears this field.
	 */
	private JNIMarkItem mCurMark;
	protected PDFPage mNotingPage;

	protected int mViewHeight;
	protected int mViewWidth;
	protected int mPageCount;

	protected OnScrollListener mOnScrollListener;
	private View.OnClickListener mOnClickListener;
	protected PDFMagnifier mMaginfiler;
	public ArrayList<PDFPage> mPages = new ArrayList<PDFPage>();
	protected int mLoadingRes;
	private String mFormatTime;
	private float mBatteryLevel;
	private OnJNIClickListener mJniClickListener;
	/**
	 * Result of saveCurrentMark recorded in onSingleTapUp; when true, onSingleTapConfirmed does
	 * nothing else.
	 */
	private boolean mIsExistUnEditMark;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initData();
	}

	public PDFView(Context context) {
		this(context, null);
	}

	private void initPaint() {
		mMarkPaint = new Paint();
		mMarkPaint.setStrokeWidth(PDFUtils.dipToPixel(getContext(), 2));
		// Same preference key and default as the colour given to new marks in setCurrentMark.
		mMarkPaint.setColor(SPHelper.getInstance().getInt("HighlightColor", PDFConstant.DEFAULT_COLOR));
		mSearchPaint = new Paint();
		mSearchPaint.setColor(SEARCH_KEYWORDS_COLOR);
		mHighLightPaint = new Paint();
		mHighLightPaint.setColor(0x552E4F51);

	}

	private void initData() {
		// Screen size is used until setViewDimens supplies the real view size.
		mViewHeight = getResources().getDisplayMetrics().heightPixels;
		mViewWidth = getResources().getDisplayMetrics().widthPixels;
		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Subclasses can return false here, leaving mMaginfiler null; every use below checks for
		// null.
		if (enablemMaginfiler()) {
			mMaginfiler = new PDFMagnifier(this);
		}
	}
	
	/**
	 * Also forwards the size to the flip listener, so its scrolling uses the same bounds as this
	 * view.
	 */
	public void setViewDimens(int w, int h){
		mViewWidth = w;
		mViewHeight = h;
		if(mFlipListener != null){
			mFlipListener.setViewDimens(mViewWidth, mViewHeight);
		}
	}
	
	protected boolean  enablemMaginfiler(){
		return true;
	}
	
	public int getViewWidth(){
		return mViewWidth;
	}
	
	public int getViewHeight(){
		return mViewHeight;
	}
	

	public Paint getMarkPaint() {
		return mMarkPaint;
	}

	public Paint getSearchPaint() {
		return mSearchPaint;
	}

	public Paint getHighLightPaint() {
		return mHighLightPaint;
	}

	public void setMarkCallback(IMarkCallback call) {
		mMarkCallback = call;
	}

	public PDFPage getCurrentPage() {
		return getPage(mSelection);
	}

	/**
	 * Linear search by page position; returns null when no loaded page has that position.
	 */
	public PDFPage getPage(int position) {
		PDFPage page = null;
		for (int i = 0; i < mPages.size(); i++) {
			page = mPages.get(i);
			if (page.getPosition() == position) {
				return page;
			}
		}

		return null;
	}

	/**
	 * Does nothing unless a long press chose mNotingPage, and rectfs needs at least one element.
	 * The first call vibrates for 100 ms, creates a TYPE_NOTE mark in the saved highlight colour
	 * and turns the magnifier on. Later calls only refresh the endpoints, text and rects.
	 */
	public void setCurrentMark(RectF rectfs[], String content) {
		if (mNotingPage != null) {
			if (mCurMark == null) {
				mVibrator.vibrate(100);
				mCurMark = new JNIMarkItem();
				mCurMark.mTwoPointF = new TwoPointF();
				mCurMark.mMarkType = JNIMarkItem.TYPE_NOTE;
				mCurMark.mColor = SPHelper.getInstance().getInt("HighlightColor", PDFConstant.DEFAULT_COLOR);
				mIsNeedDrawMagin = true;
				mCurMark.mPostion = mNotingPage.mPosition;
				mStartRectF = new RectF(rectfs[0]);
				if (mMaginfiler != null) {
					onAddMagnifier(mMaginfiler.mBlock);
				}
			}

			// Endpoints are the left edge of the first rect and the right edge of the last, each
			// at its vertical middle; a first rect (10,20,50,40) gives point1 (10,30).
			float desX1 = rectfs[0].left;
			float desY1 = rectfs[0].top + (rectfs[0].bottom - rectfs[0].top) / 2.0f;
			float desX2 = rectfs[rectfs.length-1].right;
			float desY2 = rectfs[rectfs.length-1].top + (rectfs[rectfs.length-1].bottom - rectfs[rectfs.length-1].top) / 2.0f;
			mCurMark.mTwoPointF.mPoint1 = new PointF(desX1, desY1);
			mCurMark.mTwoPointF.mPoint2 = new PointF(desX2, desY2);
			mCurMark.mSummary = content;
			mCurMark.mRects = rectfs;
			mNotingPage.setCurrentMark(mCurMark);
			// Cancels the MSG_TOUCH_SCROLL that onLongClick queued with a 550 ms delay, once a
			// selection has actually produced a mark.
			mEventHandler.removeMessages(MSG_TOUCH_SCROLL);
		}
	}

	public JNIMarkItem getCurrentMark() {
		return mCurMark;
	}

	/**
	 * markItems must not be empty; only its first item picks the page and the rect that is
	 * scrolled into view, and all items are given to that page.
	 */
	public void enterSearch(ArrayList<JNIMarkItem> markItems) {
		final JNIMarkItem item = markItems.get(0);
		final int pos = item.mPositions[0];
		if (pos != mSelection) {
			setSelection(pos);
		}

		final PDFPage page = getPage(pos);
		page.setSearchResoult(markItems);
		page.mLoadedListener = new PDFPage.OnPageLoadedListener() {
			@Override
			public void onPageLoaded() {

				// The scroll is computed only once the page has loaded, because the conversion
				// rate from JNI to view coordinates depends on it.
				float rate = page.getMarkConvertRate();

				int startX = (int) page.convertJniX2X(rate, item.mRects[0].left);
				int startY = (int) page.convertJniY2Y(rate, item.mRects[0].top);
				int endX = (int) page.convertJniX2X(rate, item.mRects[0].right);
				int endY = (int) page.convertJniY2Y(rate, item.mRects[0].bottom);

				// If both edges fall outside, the right-edge rule wins. Width 1080 and endX 1200
				// give dx = 1080 - 1200 - 200 = -320, which leaves a 200 px margin.
				int dx = 0;
				if (startX < 0)
					dx = -startX;
				if (endX > mViewWidth)
					dx = mViewWidth - endX - 200;

				int dy = 0;
				if (startY < 0)
					dy = -startY;
				if (endY > mViewHeight)
					dy = mViewHeight - endY - 200;
				if (mFlipListener != null)
					mFlipListener.scrollBy(dx, dy);
			}
		};

	}

	/**
	 * initPage runs only when a callback is set; setSelectionValue changes the field without
	 * notifying anyone.
	 */
	public void setSelection(int position) {
		mSelection = position;
		if (mCallback != null) {
			mCallback.onPageSelected(position);
			initPage();
		}
	}

	public void setSelectionValue(int pos) {
		mSelection = pos;
	}

	public int getSelection() {
		return mSelection;
	}

	public void exitSearch() {
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).setSearchResoult(null);
		}
		invalidate();
	}

	/**
	 * The JNI listener may consume the press. Otherwise any pending mark is saved and cleared, and
	 * the first page whose rect contains the point and is visible becomes mNotingPage.
	 */
	public void onLongClick(int x, int y) {
		if(mJniClickListener == null || !mJniClickListener.onLongClick(mSelection, x, y)){
			if (mNotingPage != null || mCurMark != null) {
				saveCurrentMark();
				mCurMark = null;
				mNotingPage = null;
				invalidate();
			}
			mNotingPage = null;
			for (int i = 0; i < mPages.size(); i++) {
				PDFPage page = mPages.get(i);
				if (page.mDstRectF.contains(x, y) && page.isVisible()) {
					mNotingPage = page;
					break;
				}
			}

			if (mNotingPage != null) {
				if (mMaginfiler != null) {
					mMaginfiler.updateRect(x, y);
				}
				// Selection start and end handles stay hidden while the selection is being
				// dragged; onLongClickUp shows them again.
				mNotingPage.mNeedDrawSE = false;
				// Identity conversion here; these package-private methods can be overridden to map
				// view coordinates to JNI coordinates.
				mMarkStartX = convertX2JniX(x);
				mMarkStartY = convertY2JniY(y);
				mStartRointF = new PointF(mMarkStartX, mMarkStartY);
				if (mMarkCallback != null) {
					mMarkCallback.onSelectPoint(mNotingPage.getPosition(), mStartRointF);
				}
				mEventHandler.sendEmptyMessageDelayed(MSG_TOUCH_SCROLL, 550);
			}
		}

	}

	float convertX2JniX(int x) {
		return x;
	}

	float convertY2JniY(int y) {
		return y;
	}

	/**
	 * Calls with no movement are ignored completely.
	 */
	public void onLongClickMove(int x, int y, int dx, int dy) {
		if (dx != 0 || dy != 0) {
			mIsNeedDrawMagin = true;
			if (mMaginfiler != null) {
				mMaginfiler.updateRect(x, y);
			}
			// Any movement turns the current mark back into TYPE_NOTE, unless mNeedDrawSE is
			// already true.
			if (mCurMark != null && !mNotingPage.mNeedDrawSE) {
				mCurMark.mMarkType = JNIMarkItem.TYPE_NOTE;
			}
			if (mMarkCallback != null && mNotingPage != null) {
				mMarkCallback.onSelectRect(mNotingPage.getPosition(), getMarkPoint(x, y));
				if (mMaginfiler != null) {

					onAddMagnifier(mMaginfiler.mBlock);
				}
			}
		}
	}

	PointF[] getMarkPoint(int x, int y) {
		return new PointF[] { mStartRointF, new PointF(x, y) };
	}

	/**
	 * Stops any scrolling in progress and hides the magnifier whether or not a page was chosen.
	 */
	public void onLongClickUp(boolean isMoveed) {
		mScroller.stopScroll2();
		mIsNeedDrawMagin = false;
		if (mNotingPage != null) {
			// A long press released without moving turns the existing mark into TYPE_HIGHLIGHT,
			// which is passed to onMarkClick below instead of being added.
			if (!isMoveed && mCurMark != null) {
				mCurMark.mMarkType = JNIMarkItem.TYPE_HIGHLIGHT;
			}
			mNotingPage.mNeedDrawSE = true;
			invalidate();
			// A completed drag is recorded as an event and as feature task 21.
			if(isMoveed){
				BEvent.event("ps_slide_p");
				TaskMgr.getInstance().addFeatureTask(21);
			}
		}
		// Only a press that did not move reaches here with TYPE_HIGHLIGHT; the page handles it as
		// a click on that mark.
		if (mCurMark != null && mCurMark.mMarkType == JNIMarkItem.TYPE_HIGHLIGHT) {
			mNotingPage.onMarkClick(mCurMark);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tg", isMoveed? "1":"0");
		// The event name depends on whether the cover flip is active; tg records whether the press
		// moved.
		BEvent.event(mFlipType == PDFFlipType.FLIP_ANIM_COVER ? "ps_slide_pc":"ps_slide_p", map);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no pages, every event is consumed and nothing reaches the parent.
		if (mPages != null && mPages.size() != 0) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				float y = event.getY();

				if (mCurMark != null) {
					// clickMarkSE returns -1 when neither selection handle was hit. A result of 0
					// pins the anchor to the right end of the last rect, so the start handle
					// moves; any other result pins it to the left of the first rect, so the end
					// handle moves.
					int result = mNotingPage.clickMarkSE(mCurMark, x, y);
					if (result == -1) {
						return super.onTouchEvent(event);
					}

					if (result == 0) {
						RectF r = mCurMark.mRects[mCurMark.mRects.length - 1];
						mStartRectF.set(r.right, r.top, r.right, r.bottom);
						mStartRointF.set(r.right, (r.bottom + r.top) / 2);
					} else {
						RectF r = mCurMark.mRects[0];
						mStartRectF.set(r.left, r.top, r.left, r.bottom);
						mStartRointF.set(r.left, (r.bottom + r.top) / 2);
					}
					// Switching the touch mode makes the following drag continue the existing
					// selection instead of starting a new press.
					mTocuhMode = TOUCH_MODE_LONGCLICK_MOVE;
					return super.onTouchEvent(event);
				}
				break;
			}
		} else {
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Order is save a pending mark, then the JNI listener, then visible on-screen pages containing
	 * the point, then the edge zones, then the click listener.
	 */
	public void onSingleTapConfirmed(int x, int y) {
		if (mIsExistUnEditMark || saveCurrentMark()) {

		} else if(mJniClickListener == null || !mJniClickListener.onClick(mSelection , x, y)){
			for (int i = 0; i < mPages.size(); i++) {
				PDFPage page = mPages.get(i);
				if (page.isVisible() && !page.isOutScreen()) {
					if (page.contains(x, y)) {
						if (page.onSingleTapConfirmed(x, y)) {
							return;
						}
					}
				}
			}

			if (isTapLeftEdge(x, y)) {
				onTapLeftEdge();
			} else if (isTapRightEdge(x, y)) {
				onTapRightEdge();
			} else if (mOnClickListener != null) {
				mOnClickListener.onClick(this);
			}
		}
	}

	/**
	 * Edge zones are the outer quarters; width 1080 gives x < 270 for left and x > 810 for right.
	 */
	protected boolean isTapLeftEdge(float x, float y) {
		return x < mViewWidth / 4;
	}

	protected boolean isTapRightEdge(float x, float y) {
		return x > mViewWidth * 3 / 4;
	}

	protected void onTapLeftEdge() {
		// Scrolls by three quarters of the view height over 250 ms: positive for the left edge,
		// negative for the right. A height of 1920 gives 1440.
		mScroller.startScroll(0, mViewHeight * 3 / 4, 250);
		invalidate();
	}

	protected void onTapRightEdge() {
		mScroller.startScroll(0, -mViewHeight * 3 / 4, 250);
		invalidate();
	}

	void onAddMark() {
		if (mMarkCallback != null && mCurMark != null) {
			mMarkCallback.onAddMark(mCurMark);
		}
	}

	public PDFPage getNotingPage() {
		return mNotingPage;
	}

	/**
	 * Commits the mark on its page and clears both mark fields, so the next long press starts
	 * fresh.
	 */
	public void commitMark() {
		if (mNotingPage != null) {
			mNotingPage.commitCurrentMark();
		}
		mNotingPage = null;
		mCurMark = null;
		invalidate();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	public void setCallBack(IPDFCallback c) {
		mCallback = c;
	}

	public IPDFCallback getCallback() {
		return mCallback;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mPages == null ||mPages.size() < 1)
			return;
		drawPage(canvas);
		drawMagnifier(canvas);
	}

	protected void drawMagnifier(Canvas canvas) {
		if (mIsNeedDrawMagin && mMaginfiler != null) {
			mMaginfiler.draw(canvas);
		}
	}

	protected void drawPage(Canvas canvas) {
		if(mPages == null) return ;
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).draw(canvas);
		}
	}

	public void onAddPage(PDFPage page) {
		onAddPage(page, true);
	}

	/**
	 * When needShowLoading is false, the page is flagged as loaded up front, so no loading state
	 * is shown.
	 */
	public void onAddPage(PDFPage page, boolean needShowLoading) {
		page.reset();
		if (!needShowLoading)
			page.setIsLoad(true);
		if (mCallback != null) {
			mCallback.onAddPage(page);
		}
	}

	public void onTouchUp(int vx, int vy) {
		mIsNeedDrawMagin = false;
	}

	/**
	 * Unlike setSelection, this does not call initPage.
	 */
	public void onPageSelected(int position) {
		setSelectionValue(position);
		if (mCallback != null) {
			mCallback.onPageSelected(position);
		}
	}

	protected abstract void initPage();

	public abstract boolean gotoNextPage();

	public abstract boolean gotoPrePage();

	public abstract void setProgress(int progress, int secondaryProgress, boolean fromUser);

	protected abstract boolean isEffectPosition(int pos);

	protected abstract void onAddMagnifier(PDFBlock block);

	public void invalidate(RectF rect) {
		invalidate((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}

	public void destory() {
		// Holding PDFThread.mLock serialises page destruction with other code that locks the same
		// object.
		synchronized (PDFThread.mLock) {
			destoryPages();
			setCallBack(null);
		}
	}

	protected void destoryPages() {
		if (mPages == null) {
			return;
		}

		// The decrement and increment cancel out, so index 0 is always destroyed and removed until
		// the list is empty; afterwards PDFBitmapCrator.cacheInUseBitmap is called.
		int i = 0;
		while (mPages.size() > 0) {
			mPages.get(i).destory();
			mPages.remove(i);
			i--;
			i++;
		}
		PDFBitmapCrator.cacheInUseBitmap();
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {
		// Claiming every drawable lets any drawable's invalidate and schedule calls reach this
		// view.
		return true;
	}

	public interface IPDFCallback {
		void onAddPage(PDFPage page);

		void onPageSelected(int index);
	}

	public interface IMarkCallback {
		void onSelectPoint(int index, PointF point);

		void onSelectRect(int index, PointF[] rectFs);

		void onAddMark(JNIMarkItem item);
	}

	/**
	 * Acts only when the type changes. Cover flip gets a listener only on PDFReflowView, and the
	 * slide types only on PDFFormatView; any other combination clears the touch listener. initPage
	 * then rebuilds the pages.
	 */
	public void setFlipAnimation(int flipAnim) {
		if (flipAnim != mFlipType) {
			mFlipType = flipAnim;
			switch (mFlipType) {
			case PDFFlipType.FLIP_ANIM_COVER:
				if (this instanceof PDFReflowView)
					setTouchListener(new PDFFlipCoverListener(this));
				else
					setTouchListener(null);
				break;
			case PDFFlipType.FLIP_ANIM_SLIDE:
				if (this instanceof PDFFormatView)
					setTouchListener(new PDFFlipSlidListener(this));
				else
					setTouchListener(null);
				break;

			case PDFFlipType.FLIP_ANIM_HORSLIDE:
				if (this instanceof PDFFormatView)
					setTouchListener(new PDFFlipHorSlidListener(this));
				else
					setTouchListener(null);
				break;
			default:
				break;
			}
			initPage();
		}
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	/**
	 * The read position is just the selected page position as text; setReadPosition ignores its
	 * input here.
	 */
	public String getReadPosition() {
		return String.valueOf(mSelection);
	}

	public void setReadPosition(String pos) {

	}

	public void deleMark(JNIMarkItem item) {
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).deleMark(item);
		}
		invalidate();
	}

	public void clearMar() {
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).clearMark();
		}
		invalidate();
	}

	public void updateMark(JNIMarkItem item) {
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).updateMark(item);
		}
		invalidate();
	}

	public void setJniClickListener(OnJNIClickListener l){
		mJniClickListener = l;
	}
	
	public void setFormatTime(String formatTime) {
		mFormatTime = formatTime;
		invalidate();
	}

	public String getFormatTime() {
		// Falls back to the current time formatted as HH:mm when no time has been set; the result
		// is kept.
		if (TextUtils.isEmpty(mFormatTime)) {
			mFormatTime = PDFUtils.getFormatTime("HH:mm");
		}
		return mFormatTime;
	}

	public void setBatteryLevel(float batteryLevel) {
		// Redraws only when the level actually changes.
		if (batteryLevel != mBatteryLevel) {
			mBatteryLevel = batteryLevel;
			invalidate();
		}
	}

	public float getBatteryLevel() {
		return mBatteryLevel;
	}

	public void onSingleTapUp(int x, int y) {
		mIsExistUnEditMark = saveCurrentMark();
	}

	/**
	 * TYPE_NOTE marks go to the callback and mNotingPage is kept; any other type is dropped from the
	 * page and both fields are cleared. Returns true only if a mark was pending.
	 */
	public boolean saveCurrentMark() {
		boolean hadPendingMark = false;
		if (mCurMark != null && mNotingPage != null) {
			if (mCurMark.mMarkType == JNIMarkItem.TYPE_NOTE) {
				onAddMark();
				mCurMark = null;
			} else {
				mNotingPage.setCurrentMark(null);
				mCurMark = null;
				mNotingPage = null;
			}
			hadPendingMark = true;
		}
		return hadPendingMark;
	}

	/**
	 * True only on the first page, when the current page's left edge is within 10 px of 0.
	 */
	public boolean isReachTop() {
		PDFPage page = getCurrentPage();
		return (mPages != null && mPages.size() != 0 && page != null && (Math.abs(page.mDstRectF.left) < 10)
				&& mSelection == 0);
	}

	/**
	 * True only on the last page, when the current page's right edge is within 10 px of the view
	 * width.
	 */
	public boolean isReachBottom() {
		PDFPage page = getCurrentPage();
		return (mPages != null && mPages.size() != 0 && page != null && (Math.abs(page.mDstRectF.right - mViewWidth) < 10) && mSelection == mPageCount - 1);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public interface OnScrollListener {
		void onScrollTop();

		void onScrollBottom();
	}

	public interface OnJNIClickListener {
		boolean onClick(int position, int x, int y);
		boolean onLongClick(int position, int x, int y);
	}
	public void setLodingDrawable(int resId) {
		mLoadingRes = resId;
	}
}

/*
 * Base Android view that turns raw touches into page gestures (drag, fling, pinch zoom, double-tap
 * zoom, taps and long-press drags) and forwards them to a PDFFlipListener. onTouchEvent first
 * feeds each event to a GestureDetector for taps, long presses and drags, then to its own
 * down/move/up handlers, which track mTocuhMode and compute a clamped pinch scale. Timed scrolls,
 * flings and scale animations run in PDFScroller; dispatchDraw steps that scroller on every frame
 * and passes the current offset or scale to the listener, invalidating until it stops. Delayed
 * messages on mEventHandler tell the listener and subclasses when a timed scroll or scale should
 * count as finished.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipListener;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;

/**
 * Subclasses customise behaviour by overriding onTouchDown, onTocuhMove, onTocuhUp,
 * onScaleStarted, onScaleFinished and cancelScrollWhenActionDown.
 */
public abstract class PDFAbsView extends View
{
    private static final String TAG = "PDFAbsView";

    // view状态,空闲|缩放|移动
    public static final int   TOUCH_MODE_IDLE           = 0;                        // 默认状态,空闲
    public static final int   TOUCH_MODE_DOWN           = 1;                        // 点击手指在view上
    public static final int   TOUCH_MODE_SCALE          = 2;                        // 缩放
    public static final int   TOUCH_MODE_SCROLL         = 3;                        // 拉动屏幕
    public static final int   TOUCH_MODE_LONGCLICK_MOVE = 4;                        // 长按之后移动
    public static final int   TOUCH_MODE_LONGCLICK_DOWN = 5;                        // 长按

    /**
     * Message codes for mEventHandler; the two finished messages are posted with a delay of the
     * animation time plus a small margin, so they arrive after the animation has run.
     */
    public static final int   MSG_TOUCH_SCROLL          = 0;
    public static final int   MSG_TOUCH_SCROLLFINISHED  = 1;
    public static final int   MSG_TOUCH_SCALEFINISHED   = 2;

    /**
     * Written only through setTouchMode; onTocuhUp returns it to TOUCH_MODE_IDLE at the end of
     * every up or cancel.
     */
    protected int             mTocuhMode;                                           // 手指触摸类型
    protected PDFScroller     mScroller;                                            // view控制器

    private GestureDetector   mDetector;
    private GestureListener   mGestureListener;

    // 手势操作
    private VelocityTracker   mVelocityTracker;                                     // 手势跟踪

    /**
     * Shared by onTouchDown, onTocuhMove and the detector's onDown and onScroll; all of them
     * update it, so each delta is measured from the latest update by any of them.
     */
    private int               mLastX, mLastY;

    /**
     * Squared so that move distances can be compared without a square root; the slop is halved
     * with integer division, e.g. a scaled slop of 15 gives 7 and a square of 49.
     */
    private float             mTouchSlopSquare;                                     // 触摸间距的平方

    // Scale.
    protected float           mMaxScale         = 2f;                               // 最大放大倍数
    protected float           mMinScale         = 1f;                               // 最小放大倍数
    /**
     * Double tap at the minimum scale zooms to mMinScale * 1.5, capped at mMaxScale.
     */
    private final float       SCALE_AUTO_RATE   = 1.5f;                             // 自动放大倍率
    /**
     * A pinch may overshoot to between mMinScale * 0.5 and mMaxScale * 4 (0.5 to 8 with the
     * defaults); onTocuhUp animates any value outside [min, max] back.
     */
    private final float       SCALE_MIN_RATE    = 0.5f;                             // 自动缩小倍率(与最小倍数的比)
    private final float       SCALE_MAX_RATE    = 4f;                               // 自动放大倍率(与最大倍数的比)

    /**
     * Set from the finger midpoint on pointer-down or from the double-tap position; dispatchDraw
     * reuses it for every frame of a scale animation.
     */
    private Point             mScaleCenterPoint;                                    // 放大中心
    private float             mScaleStartDistance;                                  // 放大起始点距离
    private float             mScaleStartScale;                                     // 放大起始倍数

    protected float           mScale            = 1f;                               // 当前缩放倍率
    /**
     * Reset to true on each down; the first diagonal move sets it to whether horizontal motion is
     * at least as large as vertical.
     */
    protected boolean         mIsIntercept      = true;

    protected PDFFlipListener mFlipListener;
    /**
     * Once true, the drag direction in mIsIntercept is fixed for the rest of the gesture.
     */
    protected boolean         mIsHold;
    /**
     * Marks that a pinch actually called scaleTo during this gesture, so release must call
     * onScaleFinished.
     */
    private boolean           mIsScaled;
    /**
     * Decided on ACTION_DOWN; gates tap, long-press and double-tap handling and is returned from
     * the detector's onDown.
     */
    private boolean           mGestureHandleEvent;
    protected boolean         mIsScaling;

    private boolean           mEnableScale      = true;                             // 是否允许缩放

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    protected Handler         mEventHandler     = new Handler()
                                                {

                                                    @Override
                                                    public void handleMessage(Message msg)
                                                    {
                                                        switch (msg.what) {
                                                            // While a touch is in progress this forces scroll
                                                            // mode, and it always shows a toast that nothing can
                                                            // be selected.
                                                            case MSG_TOUCH_SCROLL:
                                                            {
                                                                // 滚动无效全部返回拉动状态
                                                                if (mTocuhMode != TOUCH_MODE_IDLE)
                                                                    setTouchMode(TOUCH_MODE_SCROLL);
                                                                APP.showToast(getResources().getString(
                                                                        R.string.tips_cant_select_notext));
                                                                break;
                                                            }
                                                            // Posted by startScroll; ACTION_DOWN removes it, so
                                                            // a touch during the animation skips the callback.
                                                            case MSG_TOUCH_SCROLLFINISHED:
                                                            {
                                                                if (null != mFlipListener)
                                                                    mFlipListener.onScrollFinished();
                                                                break;
                                                            }
                                                            case MSG_TOUCH_SCALEFINISHED:
                                                            {
                                                                // Arrives 280 ms after a 250 ms scale animation
                                                                // starts, from onTocuhUp or onDoubleTap.
                                                                onScaleFinished(false);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                };

    public PDFAbsView(Context context)
    {
        this(context, null);
    }

    public PDFAbsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mScroller = new PDFScroller(getContext());

        // Creates mDetector and mGestureListener, which onTouchEvent uses on every event, so it
        // must run during construction.
        enableDoubleTap(true);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Integer division before widening to float.
        float touchSlop = configuration.getScaledTouchSlop() / 2;
        int scrollSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The tracker is recycled at the end of a non-scale release, so it is obtained again on
        // the next event.
        initVelocityTrackerIfNotExists();

        final int actionMasked = event.getActionMasked();
        // This runs before the detector sees the event, so mGestureHandleEvent is already set when
        // the detector calls onDown.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // 在播放动画时按下,如果点在了按钮范围内不停止
            boolean onscrollCanStop = cancelScrollWhenActionDown(event.getX(), event.getY());
            // 在惯性滑动过程中@按下，不允许拖动翻页和双击翻页
            mGestureHandleEvent = !mScroller.isFling() && !mScroller.isScrolling();
            mGestureHandleEvent = mScroller.isFinished();
            // Taps and long presses that start during a fling are ignored by the listeners; the
            // fling itself is stopped right below.
            mGestureHandleEvent = !mScroller.isFling();
            // 停止滚动和翻页
            mScroller.stopFly();
            // The default returns true; a subclass can return false to let a timed scroll keep
            // running, for example when the press lands on a button.
            if (onscrollCanStop)
                mScroller.stopScroll();

            // A scroll stopped by this touch must not later report onScrollFinished.
            if (mEventHandler.hasMessages(MSG_TOUCH_SCROLLFINISHED)) {
                mEventHandler.removeMessages(MSG_TOUCH_SCROLLFINISHED);
            }
        }
        // The detector goes first, so onLongPress and onScroll can change mTocuhMode before
        // onTocuhMove and onTocuhUp read it.
        mDetector.onTouchEvent(event);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTocuhMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTocuhUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger during a long press is ignored rather than starting a pinch.
                if (mTocuhMode == TOUCH_MODE_LONGCLICK_DOWN || mTocuhMode == TOUCH_MODE_LONGCLICK_MOVE)
                    break;
                if (mEnableScale) {
                    setTouchMode(TOUCH_MODE_SCALE);
                    int index = event.getActionIndex();
                    int cX = (int) event.getX(index);
                    int cY = (int) event.getY(index);
                    // Midpoint between the first finger's last position and the new finger, e.g.
                    // (100,100) and (300,500) give (200,300).
                    mScaleCenterPoint = new Point((mLastX + cX) >> 1, (mLastY + cY) >> 1);
                    // Baseline finger distance for the pinch ratio, e.g. (100,100) to (400,500)
                    // gives 500.
                    mScaleStartDistance = (int) Math.hypot(cX - mLastX, cY - mLastY);
                    mScaleStartScale = mScale;
                    onScaleStarted(false);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", "0");
                    // Analytics tag: "0" marks a pinch, "1" marks a double tap.
                    BEvent.event("pdfScaling", map);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void initVelocityTrackerIfNotExists()
    {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    protected void onTouchDown(MotionEvent event)
    {
        // A long-press drag keeps its mode across a new down.
        if (mTocuhMode != TOUCH_MODE_LONGCLICK_MOVE)
            setTouchMode(TOUCH_MODE_DOWN);
        mIsScaled = false;
        mIsIntercept = true;
        mIsHold = false;
        mLastX = (int) event.getX();
        mLastY = (int) event.getY();
        // Cleared so that the release velocity reflects only this gesture.
        mVelocityTracker.clear();
        mVelocityTracker.addMovement(event);
        mScroller.stopFly();
    }

    protected void onTocuhMove(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int dx = x - mLastX;
        int dy = y - mLastY;
        mLastX = x;
        mLastY = y;

        // Tiny jitter below the slop is dropped only while a long press is held, so it does not
        // turn into a long-press drag; mLastX/mLastY are already updated.
        int distanceSquare = (dx * dx) + (dy * dy);
        if (distanceSquare < mTouchSlopSquare) {
            if (mTocuhMode == TOUCH_MODE_LONGCLICK_DOWN)
                return;
        }

        // The direction is chosen at the first move where both dx and dy are nonzero, e.g. dx=5,
        // dy=-3 sets intercept true; purely straight moves leave it undecided.
        if (!mIsHold) {
            if (dx != 0 && dy != 0) {
                mIsIntercept = Math.abs(dx) >= Math.abs(dy);
                mIsHold = true;
            }
        }

        // The first move after a plain down becomes a drag.
        if (mTocuhMode == TOUCH_MODE_DOWN)
            setTouchMode(TOUCH_MODE_SCROLL);

        if (mTocuhMode == TOUCH_MODE_LONGCLICK_DOWN)
            setTouchMode(TOUCH_MODE_LONGCLICK_MOVE);

        switch (mTocuhMode) {
            case TOUCH_MODE_SCALE:
                if (event.getPointerCount() == 2) {
                    if (mEnableScale) {
                        // Pointer 1 is the second finger; x and y come from getX()/getY(), which
                        // read pointer 0.
                        int cX = (int) event.getX(1);
                        int cY = (int) event.getY(1);
                        float curScaleDistance = (float) Math.hypot(x - cX, y - cY);
                        // 当前距离/起始距离：当前距离与起始距离距离的冲量
                        float dScale = curScaleDistance / mScaleStartDistance;
                        // 当前倍率=起始倍率*原倍率： 当前倍率等于倍远倍率乘以冲量
                        float toScale = mScaleStartScale * dScale;
                        // 防止超出倍率范围
                        toScale = Math.min(mMaxScale * SCALE_MAX_RATE, toScale);
                        toScale = Math.max(mMinScale * SCALE_MIN_RATE, toScale);

                        // The new scale goes only to the listener; mScale changes only through
                        // setScale.
                        if (mFlipListener != null)
                            // 设置中心放大
                            mFlipListener.scaleTo(toScale, mScaleCenterPoint);
                        mIsScaled = true;
                    }
                }
                break;
            case TOUCH_MODE_SCROLL:
                // Only drag moves feed the tracker, whose velocity onTocuhUp reads.
                mVelocityTracker.addMovement(event);
                break;
            case TOUCH_MODE_LONGCLICK_MOVE:
                if (mFlipListener != null)
                    mFlipListener.onLongClickMove(x, y, dx, dy);
                break;
        }
    }

    protected void onTocuhUp(MotionEvent event)
    {
        mScroller.stopFly();
        if (mEnableScale) {
            // e.g. mScale 2.6 with a max of 2 animates from 2.6 to 2 over 250 ms, and
            // onScaleFinished runs from the message 280 ms later.
            if (mScale < mMinScale || mScale > mMaxScale) {
                // 需要自动调整到最合适的倍率
                float toScale = (mScale < mMinScale) ? mMinScale : mMaxScale;
                mScroller.startScale(mScale, toScale, 250);
                invalidate();
                mEventHandler.sendEmptyMessageDelayed(MSG_TOUCH_SCALEFINISHED, 250 + 30);
            } else {
                if (mIsScaled) {
                    onScaleFinished(false);
                }
            }
        }

        // The mode at release chooses the callback: nothing for pinch, onLongClickUp(true) after a
        // long-press drag, onLongClickUp(false) for a still long press.
        switch (mTocuhMode) {
            case TOUCH_MODE_SCALE:
                break;
            case TOUCH_MODE_LONGCLICK_MOVE:
                if (mFlipListener != null)
                    mFlipListener.onLongClickUp(true);
                break;
            case TOUCH_MODE_LONGCLICK_DOWN:
                if (mFlipListener != null)
                    mFlipListener.onLongClickUp(false);
                break;
            // Covers idle, down and drag.
            default:
                mVelocityTracker.addMovement(event);
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                final int xVelocity = (int) mVelocityTracker.getXVelocity();
                final int yVelocity = (int) mVelocityTracker.getYVelocity();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // onTouchUp is skipped during a scale animation or when the detector's onDown
                // reset handled and its base onSingleTapUp or onLongPress then set it.
                if (!mScroller.isScaling() && !mGestureListener.handled && mFlipListener != null)
                    mFlipListener.onTouchUp(xVelocity, yVelocity);
                break;
        }
        // Every release or cancel ends idle.
        setTouchMode(TOUCH_MODE_IDLE);
    }

    private void setTouchMode(int mode)
    {
        mTocuhMode = mode;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        try {
            // Each frame advances the animation and forwards a scale (with the stored center) or a
            // scroll delta, then invalidates to request the next frame until computeScrollOffset
            // returns false.
            if (!mScroller.isFinished()) {
                if (mScroller.computeScrollOffset()) {
                    // 模式4为缩放动画
                    if (mScroller.getMode() == PDFScroller.MODE_SCALE && mFlipListener != null) {
                        mFlipListener.scaleTo(mScroller.getCurrScale(), mScaleCenterPoint);
                    } else {
                        if (mFlipListener != null)
                            mFlipListener.scrollBy(mScroller.getCurrDX(), mScroller.getCurrDY());
                    }
                    invalidate();
                }
            }
        } catch (Exception e) {
        }
    }

    protected void onScaleStarted(boolean onDbClick)
    {
        // 如果没结束动画,让动画结束
        mEventHandler.removeMessages(MSG_TOUCH_SCALEFINISHED);
        mIsScaling = true;
    }

    protected void onScaleFinished(boolean onDbClick)
    {
        mIsScaling = false;
    }

    protected boolean cancelScrollWhenActionDown(float x, float y)
    {
        return true;
    }

    // 布局接口

    public void setScale(float scale)
    {
        // The only writer of mScale in this class; pinch and scale animation report scales only
        // through mFlipListener.scaleTo.
        mScale = scale;
    }

    public float getScale()
    {
        return mScale;
    }

    public float getMinScale()
    {
        return mMinScale;
    }

    public void enableScale(boolean enable)
    {
        mEnableScale = enable;
    }

    private boolean mEnableDoubleTap = true;

    // 是否能双击
    public void enableDoubleTap(boolean enable)
    {
        // Each call builds a new detector. When disabled, the base listener is used and the
        // double-tap listener that SimpleOnGestureListener supplies is removed, so no double taps
        // are detected.
        mEnableDoubleTap = enable;
        if (!mEnableDoubleTap) {
            mGestureListener = new GestureListener();
            mDetector = new GestureDetector(getContext(), mGestureListener);
            mDetector.setOnDoubleTapListener(null);
        } else {
            mGestureListener = new DoubleTapGestureListener();
            mDetector = new GestureDetector(getContext(), mGestureListener);
        }
    }

    // 设置移动
    public void startScroll(int endX, int endY, int time)
    {
        // If an earlier timed scroll is still pending, its finish is reported right away, then a
        // new finish is posted at time + 20 ms, e.g. 300 ms gives 320 ms.
        mScroller.startScroll(endX, endY, time);
        invalidate();
        if (mEventHandler.hasMessages(MSG_TOUCH_SCROLLFINISHED)) {
            mEventHandler.removeMessages(MSG_TOUCH_SCROLLFINISHED);
            if (mFlipListener != null)
                mFlipListener.onScrollFinished();
        }
        mEventHandler.sendEmptyMessageDelayed(MSG_TOUCH_SCROLLFINISHED, time + 20);
    }

    /** 停止 */
    public void stopScroll()
    {
        mScroller.stopScroll();
    }

    /** 开启惯性滑动 */
    public void startFly(int xVelocity, int yVelocity)
    {
        // 惯性滑动
        mScroller.startFly(xVelocity, yVelocity);
        invalidate();
    }

    /** 开启惯性滑动并设置边界 */
    public void startFly(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        mScroller.startFly(velocityX, velocityY, minX, maxX, minY, maxY);
        invalidate();
    }

    public PDFScroller getScroller()
    {
        return mScroller;
    }

    public void setTouchListener(PDFFlipListener l)
    {
        mFlipListener = l;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Reset in onDown and set by the base onSingleTapUp and onLongPress; onTocuhUp then skips
         * onTouchUp.
         */
        protected boolean handled      = false;
        /**
         * True from onDown until the first onScroll, telling the listener which scroll callback
         * starts a drag.
         */
        protected boolean isActionDown = false;

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Without double-tap detection, a tap is reported as confirmed as soon as the finger
            // lifts.
            if (mGestureHandleEvent)
                if (mFlipListener != null) {
                    mFlipListener.onSingleTapConfirmed((int) e.getX(), (int) e.getY());
                }
            handled = true;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (mGestureHandleEvent) {
                // Later moves become TOUCH_MODE_LONGCLICK_MOVE, and release reports onLongClickUp.
                setTouchMode(TOUCH_MODE_LONGCLICK_DOWN);
                if (mFlipListener != null) {
                    mFlipListener.onLongClick((int) e.getX(), (int) e.getY());
                }
            }
            handled = true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {

            // The delta is measured from mLastX/mLastY rather than taken from distanceX/distanceY.
            if (mTocuhMode != TOUCH_MODE_SCALE && mTocuhMode != TOUCH_MODE_LONGCLICK_MOVE) {
                setTouchMode(TOUCH_MODE_SCROLL);
                int x = (int) e2.getX();
                int y = (int) e2.getY();
                int dx = x - mLastX;
                int dy = y - mLastY;
                mLastX = x;
                mLastY = y;

                if (null != mFlipListener)
                    mFlipListener.onScroll(isActionDown, x, y, dx, dy);

                isActionDown = false;
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            isActionDown = true;
            handled = false;
            mLastX = (int) e.getX();
            mLastY = (int) e.getY();
            // onTouchEvent ignores the detector's result, so this value does not stop later
            // callbacks.
            return mGestureHandleEvent;
        }

    }

    private class DoubleTapGestureListener extends GestureListener
    {

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // Double tap does nothing when double tap or scaling is disabled, or during a fling.
            if (!mEnableDoubleTap || !mGestureHandleEvent || mEnableScale == false) {
                return false;
            }
            // 双击
            float toScale;
            // Toggles: any scale other than the minimum returns to it; at the minimum, e.g. min 1
            // and max 2, it zooms to 1.5.
            if (mScale != mMinScale)
                toScale = mMinScale;
            else {
                toScale = mMinScale * SCALE_AUTO_RATE;
                toScale = Math.min(toScale, mMaxScale);
            }
            mScaleStartScale = mScale;
            mScaleCenterPoint = new Point((int) e.getX(), (int) e.getY());
            // A 250 ms animation, stepped in dispatchDraw, with its finish message 30 ms after its
            // end.
            mScroller.startScale(mScale, toScale, 250);
            onScaleStarted(true);
            invalidate();
            mEventHandler.sendEmptyMessageDelayed(MSG_TOUCH_SCALEFINISHED, 250 + 30);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tg", "1");
            BEvent.event("pdfScaling", map);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {

            // Fires only once the double-tap timeout has passed without a second tap.
            if (mGestureHandleEvent && mFlipListener != null)
                mFlipListener.onSingleTapConfirmed((int) e.getX(), (int) e.getY());

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Fires on every lift, including the first tap of a double tap, and leaves handled
            // unchanged.
            if (mGestureHandleEvent && mFlipListener != null) {
                mFlipListener.onSingleTapUp((int) e.getX(), (int) e.getY());
            }
            return true;
        }

    }
}

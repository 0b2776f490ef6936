/*
 * All placement is one rectangle, mShowRect: gestures and animations change it, and updateMatrix
 * maps the bitmap's intrinsic bounds onto it. The setters should run before setImageBitmap, since
 * in first-fix mode it may start the opening at once. Opening waits for a laid-out view, places
 * the image at the start position and initial scale, then may animate to the centred fit rect.
 * Touches pinch and pan; on lifting, settle snaps the image back to fit or to the edges; a tap or
 * dismiss animates it to the page rect and reports the close.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * Full-screen image viewer. The image opens at its place in the page (the preview rect) and
 * grows to fit the view; it can then be pinched, dragged, and closed with a tap or dismiss(),
 * which shrinks it back to the preview rect.
 */
public class PinchImageView extends ImageView {

	public interface onImageViewStateChangeListener {
		void onShareShow();

		void onShareHide();

		/** The image has reached its place on screen. */
		void onImageViewShow();

		/** The viewer has closed. */
		void onImageViewDismiss();
	}

	private static final long DURATION = 250;
	private static final float MAX_ZOOM = 4f;

	/** Where the image is drawn, in view coordinates. */
	private final RectF mShowRect = new RectF();
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private ValueAnimator mAnimator;
	private onImageViewStateChangeListener mListener;
	private Rect mImageViewRect;
	private Bitmap mBgBitmap;
	/** The frame as a nine-patch, made once; null when the bitmap carries no chunk. */
	private NinePatch mBgNinePatch;
	private int mStartX;
	private int mStartY;
	/**
	 * Applied to the drawable's intrinsic size; 0.5 opens a 400×300 bitmap as 200×150.
	 */
	private float mInitScale = 1f;
	private boolean mIsFirstFix;
	private boolean mNeedAnimationOnShow;
	/**
	 * Set when a first-fix bitmap arrives before the view has a width; onLayout then starts the
	 * opening.
	 */
	private boolean mPendingShow;
	/**
	 * Once set, nothing here clears it, so later touches and dismiss calls are ignored.
	 */
	private boolean mDismissing;

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				RectF fit = getFitRect();
				float factor = detector.getScaleFactor();
				// Caps the width at four times the fit width. Example: fit 1000, shown 3800 and
				// factor 1.1 would give 4180, so the factor becomes 4000/3800 ≈ 1.053. There is no
				// lower cap; settle restores the fit.
				if (fit != null && mShowRect.width() * factor > fit.width() * MAX_ZOOM)
					factor = fit.width() * MAX_ZOOM / mShowRect.width();
				float fx = detector.getFocusX();
				float fy = detector.getFocusY();
				// Each edge's distance from the focus is multiplied by the factor, so the point
				// under the fingers stays put.
				mShowRect.set(fx + (mShowRect.left - fx) * factor, fy + (mShowRect.top - fy) * factor,
						fx + (mShowRect.right - fx) * factor, fy + (mShowRect.bottom - fy) * factor);
				updateMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous position minus the current one, hence
				// the negation to move with the finger.
				mShowRect.offset(-distanceX, -distanceY);
				updateMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed taps exclude the first tap of a double tap.
				dismiss();
				return true;
			}
		});
	}

	/** When set, the next bitmap opens at the starting position; otherwise it takes the current place. */
	public void setIsFirstFix(boolean isFirstFix) {
		mIsFirstFix = isFirstFix;
	}

	/** The image's place in the page, where dismiss() takes it back to. */
	public void setImageViewRect(Rect rect) {
		mImageViewRect = rect;
	}

	/** Frame drawn around the image (a nine-patch if the bitmap carries one). */
	public void setImageViewBgNinePath(Bitmap bitmap) {
		mBgBitmap = bitmap;
		byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
		// The chunk format is checked before NinePatch is built; a null bitmap clears both fields
		// and so removes the frame.
		mBgNinePatch = chunk != null && NinePatch.isNinePatchChunk(chunk) ? new NinePatch(bitmap, chunk) : null;
	}

	/** Centre of the image when it opens. */
	public void setStartingPosition(int x, int y) {
		mStartX = x;
		mStartY = y;
	}

	/** Whether the image grows to fit by itself; otherwise it stays until a gesture ends. */
	public void setisNeedAnimationOnShow(boolean need) {
		mNeedAnimationOnShow = need;
	}

	/** Scale of the opening image against the bitmap's size. */
	public void setInitalScale(float scale) {
		mInitScale = scale;
	}

	public void setonImageViewStateChangeListener(onImageViewStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A view that isn't laid out yet has width 0; the opening then waits for onLayout.
		if (mIsFirstFix) {
			mPendingShow = true;
			if (getWidth() > 0)
				startShow();
		} else {
			// Reuses the current mShowRect for the new bitmap.
			updateMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Any other layout just re-applies the current placement.
		if (mPendingShow && getWidth() > 0)
			startShow();
		else
			updateMatrix();
	}

	private void startShow() {
		// Cleared first so later layouts don't restart the opening.
		mPendingShow = false;
		Drawable d = getDrawable();
		if (d == null)
			return;
		float w = d.getIntrinsicWidth() * mInitScale / 2;
		float h = d.getIntrinsicHeight() * mInitScale / 2;
		// Example: a 400×300 bitmap at scale 0.5 with start (500, 800) gives the rect 400,725 to
		// 600,875.
		mShowRect.set(mStartX - w, mStartY - h, mStartX + w, mStartY + h);
		updateMatrix();
		Runnable shown = new Runnable() {
			@Override
			public void run() {
				// dismiss sets mDismissing before it cancels the opening animation, and cancelling
				// still runs the end callback; this check keeps a dismissed viewer from reporting
				// itself shown.
				if (mListener != null && !mDismissing) {
					mListener.onImageViewShow();
					mListener.onShareShow();
				}
			}
		};
		// Without a fit rect (no width yet or no intrinsic size) animateTo runs the callback at
		// once without moving anything.
		if (mNeedAnimationOnShow)
			animateTo(getFitRect(), shown);
		else
			shown.run();
	}

	/** Shrinks the image back to its place in the page, then reports the viewer closed. */
	public void dismiss() {
		if (mDismissing)
			return;
		mDismissing = true;
		if (mListener != null)
			mListener.onShareHide();
		// Without a page rect the target is the current rect, so the animation only waits its 250
		// ms before reporting the close. The page rect is used as view coordinates.
		animateTo(mImageViewRect != null ? new RectF(mImageViewRect) : new RectF(mShowRect), new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onImageViewDismiss();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No gestures while an animation runs, so the finger and the animator never both move the
		// rect.
		if (mDismissing || (mAnimator != null && mAnimator.isRunning()))
			return true;
		mScaleDetector.onTouchEvent(event);
		// Panning is fed only while no pinch is in progress, so a pinch doesn't also drag the
		// image.
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Every lift or cancel settles, the lift of a tap included; a later tap confirmation's
		// dismiss cancels that settle animation.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			settle();
		// Returning true claims the whole gesture, so this view receives every later event of it.
		return true;
	}

	/** After a gesture: back to fit if smaller than that, else no gap at an edge that could be filled. */
	private void settle() {
		RectF fit = getFitRect();
		if (fit == null)
			return;
		// Only width is compared; the fit rect keeps the aspect, so the height shrinks with it.
		if (mShowRect.width() < fit.width()) {
			animateTo(fit, null);
			return;
		}
		float dx = offsetInto(mShowRect.left, mShowRect.right, getWidth());
		float dy = offsetInto(mShowRect.top, mShowRect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			RectF to = new RectF(mShowRect);
			to.offset(dx, dy);
			animateTo(to, null);
		}
	}

	/** Shift that centres a span shorter than size, or closes a gap at either end of a longer one. */
	private static float offsetInto(float start, float end, int size) {
		// Example with size 1000: the span 200..900 is shorter, so a shift of -50 centres it at
		// 150..850.
		if (end - start <= size)
			return (size - start - end) / 2;
		// Longer spans: 100..1400 shifts by -100 to close the left gap, -600..800 shifts by 200 to
		// close the right one, and -100..1500 stays.
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	private RectF getFitRect() {
		Drawable d = getDrawable();
		// Null before layout or when the drawable reports no intrinsic size, such as -1.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return null;
		// The smaller ratio makes both sides fit. Example: view 1080×1920 and bitmap 400×300 give
		// ratios 2.7 and 6.4, so 1080×810 with top 555.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		float w = d.getIntrinsicWidth() * scale;
		float h = d.getIntrinsicHeight() * scale;
		return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	private void animateTo(final RectF to, final Runnable end) {
		// Cancelling the previous animator still runs its end callback, so a pending show or close
		// report still fires.
		if (mAnimator != null)
			mAnimator.cancel();
		if (to == null) {
			if (end != null)
				end.run();
			return;
		}
		// The start is copied so the animation runs from where the image is now, whatever a
		// gesture left.
		final RectF from = new RectF(mShowRect);
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// getAnimatedFraction is the interpolated fraction, so with the default
				// interpolator the motion eases in and out.
				float t = animation.getAnimatedFraction();
				mShowRect.set(from.left + (to.left - from.left) * t, from.top + (to.top - from.top) * t,
						from.right + (to.right - from.right) * t, from.bottom + (to.bottom - from.bottom) * t);
				updateMatrix();
			}
		});
		if (end != null) {
			mAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					end.run();
				}
			});
		}
		mAnimator.start();
	}

	private void updateMatrix() {
		Drawable d = getDrawable();
		// An empty rect means no placement yet, so the matrix is left as it is.
		if (d == null || mShowRect.isEmpty())
			return;
		// FILL stretches the bitmap to the rect; the aspect holds only because every rect set here
		// keeps it. setImageMatrix takes effect because the scale type is MATRIX.
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), mShowRect,
				Matrix.ScaleToFit.FILL);
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The frame reaches 3 dp beyond the image on each side and is drawn before super, so it
		// sits behind the image.
		if (!PDFUtils.isRecycle(mBgBitmap) && !mShowRect.isEmpty()) {
			RectF frame = new RectF(mShowRect);
			float border = 3 * getResources().getDisplayMetrics().density;
			frame.inset(-border, -border);
			if (mBgNinePatch != null)
				mBgNinePatch.draw(canvas, frame);
			else
				canvas.drawBitmap(mBgBitmap, null, frame, null);
		}
		super.onDraw(canvas);
	}
}

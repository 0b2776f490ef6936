/*
 * An ImageView that shows a rendered page bitmap and overlays a crop rectangle the user can drag,
 * dimming everything outside it and drawing its border and corner marks. Touches flow from
 * onTouchEvent into onDragCropRect, which picks a drag target from the press point in getCropMode
 * and then moves a corner, an edge or the whole rectangle in updateCropRect, clamped to the image
 * area mImageRect. The rectangle is built on the first draw after setJNIBitmap from the fractional
 * insets in the PDFCrop, and getCrop converts it back into such insets. mImageRect depends on both
 * the measured height and the bitmap, so onMeasure, setjBitmap and setJNIBitmap each recompute it.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.bean.PDFCrop;

public class PDFCropView extends ImageView implements PDFImage
{
	/**
	 * Crop settings read when the rectangle is first built and written back by getCrop; its mRect
	 * holds insets from each image edge as fractions of the image width or height.
	 */
	private PDFCrop mCrop;
	
	private OnCropListener mCropListener;
	
	/**
	 * Set only by setJNIBitmap; until then onDraw builds no crop rectangle, so mCropRect stays
	 * null and touches are never treated as drags.
	 */
	private boolean mHasLoadbitmap;
	
	/**
	 * Area in view pixels where the bitmap sits; every drag is clamped inside it, inset by the
	 * corner stroke width.
	 */
	private RectF mImageRect = new RectF();
	
	private int mViewHeigh;
	
	private int mViewWidth;

	private Paint mCropLinePaint;
	
	private int mCropLinePaintWidth;
	
	private Paint mCropCornerPaint;
	
	/**
	 * Crop rectangle in view pixels, null until the first draw after setJNIBitmap.
	 */
	private RectF mCropRect;
	
	private int mCropCornerPaintWidth;
	
	private int mCropCornerLength;
	
	private JNIPDFBitmap jBitmap;
	
	/**
	 * Drag target chosen on ACTION_DOWN and reset to CROP_MODE_NONE on up or cancel.
	 */
	private int mCropMode = CROP_MODE_NONE;

	/**
	 * Corners run clockwise from top-left (0 top-left, 1 top-right, 2 bottom-right, 3
	 * bottom-left), lines run top, right, bottom, left (4 to 7), and 8 moves the whole rectangle.
	 */
	public static final int CROP_MODE_CORNER1 = 0;

	public static final int CROP_MODE_CORNER2 = 1;

	public static final int CROP_MODE_CORNER3 = 2;

	public static final int CROP_MODE_CORNER4 = 3;

	public static final int CROP_MODE_LINE1 = 4;

	public static final int CROP_MODE_LINE2 = 5;

	public static final int CROP_MODE_LINE3 = 6;

	public static final int CROP_MODE_LINE4 = 7;

	public static final int CROP_MODE_ALL = 8;
	
	public static final int CROP_MODE_NONE = -1;

	/**
	 * Last touch position; each move applies only the delta since the previous event, so drags are
	 * incremental.
	 */
	private int mActionX;
	
	private int mActionY;
	
	private int mCropDragDx;
	
	private int mCropDragDy;
	
	/**
	 * Half the measured view width, set in onMeasure; mCropMinHeigh is set in setImageRect.
	 */
	private int mCropMinWidth;
	
	private int mCropMinHeigh;
	
	/**
	 * Size of the grab zone around each edge, 50 dp, so 100 px at density 2.0.
	 */
	private int mCropTouchWidth;
	
	/**
	 * Small black bitmap that drawCropRect stretches over each region outside the crop rectangle.
	 */
	private Bitmap mCropShadowBitmap;

	private Rect mCropShadowRect;
	
	private Paint mCropBimapPaint;
	
	/**
	 * Size saved before a whole-rectangle move so the far edge can be placed after the near edge
	 * is clamped.
	 */
	private float mTempCropWidth;

	private float mTempCropHeigh;

	private int mCropMargin;
	
	/**
	 * The margin as a fraction of the display width, e.g. 20 px on a 1080 px display gives about
	 * 0.0185.
	 */
	private float mCropMarginRate;

	/**
	 * Set on the first touch event of any kind, even a tap that drags nothing, and never cleared
	 * here.
	 */
	private boolean mIsCropChanged;

	public PDFCropView(Context context)
	{
		super(context);
		initData();
	}

	public PDFCropView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData();
	}

	public PDFCropView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initData();
	}

	private void initData()
	{
		Resources mResources = getResources();
		mCropLinePaintWidth = (int) mResources.getDimension(R.dimen.pdf2_crop_rect_line_width);
		mCropCornerPaintWidth = (int) mResources.getDimension(R.dimen.pdf2_crop_rect_corner_width);
		mCropCornerLength = (int) mResources.getDimension(R.dimen.pdf2_crop_rect_corner_length);
		mCropMargin = (int) mResources.getDimension(R.dimen.pdf2_crop_rect_marging);
		mCropMarginRate = (1.0f * mCropMargin) / mResources.getDisplayMetrics().widthPixels;
		mCropTouchWidth = (int) (50 * mResources.getDisplayMetrics().density);
		
		mCropLinePaint = new Paint();
		mCropLinePaint.setColor(getResources().getColor(R.color.pdf2_crop_line_col));
		mCropLinePaint.setStrokeWidth(mCropLinePaintWidth);
		
		mCropCornerPaint = new Paint();
		mCropCornerPaint.setColor(getResources().getColor(R.color.pdf2_crop_line_col));
		mCropCornerPaint.setStrokeWidth(mCropCornerPaintWidth);
		
		// The shadow is drawn from a tiny solid black bitmap scaled to each target rect, so one
		// bitmap serves all four regions.
		mCropShadowBitmap = Bitmap.createBitmap(mCropMargin, mCropMargin, Bitmap.Config.ARGB_8888);
		Canvas mTempCanvas = new Canvas(mCropShadowBitmap);
		mTempCanvas.drawColor(Color.BLACK);
		
		mCropBimapPaint = new Paint();
		// Alpha 50 of 255 draws the black at about 20% opacity, dimming the area outside the crop
		// rather than hiding it.
		mCropBimapPaint.setAlpha(50);
		
		mCropShadowRect = new Rect(0, 0, mCropMargin, mCropMargin);
		
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = getMeasuredWidth();
		mViewHeigh = getMeasuredHeight();
		// A view measured 1080 px wide gives a minimum crop width of 540 px.
		mCropMinWidth = mViewWidth >> 1;
		// The image rect depends on mViewHeigh, so it must be recomputed after every measure.
		setImageRect();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mIsCropChanged )
		{
			mIsCropChanged = true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A new press marks the crop as user-set; onCropStart clears the same flag again.
			if(mCrop !=null )
			{
				mCrop.mIsAuto = false;
			}
			onCropStart();
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// The listener gets the rectangle before onDragCropRect resets the drag state;
			// ACTION_CANCEL is not reported.
			onCropEnd(mCropRect);
		}
		// While a drag target is active the event is consumed; otherwise the ImageView handles it.
		if(onDragCropRect(event))
		{
			return true;
		}
		return super.onTouchEvent(event);
	}

	protected void onDraw(Canvas mCanvas)
	{
		// The base ImageView drawing is skipped when there is no bitmap or it reports a null
		// bitmap, so only the crop overlay is drawn.
		if(jBitmap != null && !jBitmap.isNullBitmap())
		{
			super.onDraw(mCanvas);
		}
		if(mHasLoadbitmap)
		{
			// initCropRect does work only while mCropRect is null, so later draws just paint the
			// overlay.
			initCropRect();
			drawCropRect(mCanvas);
		}

	}

	/**
	 * Unlike setJNIBitmap, this neither sets the displayed image nor enables the overlay; it only
	 * updates the bitmap used for layout and listener checks.
	 */
	public void setjBitmap(JNIPDFBitmap jBitmap)
	{
		this.jBitmap = jBitmap;
		setImageRect();
	}

	public void clearjBitmap()
	{
		// Calls clear on the bitmap and drops the reference; the drawable already shown and
		// mImageRect are left unchanged.
		if(jBitmap != null )
		{
			jBitmap.clear();
			jBitmap = null;
		}
	}

	private boolean onDragCropRect(MotionEvent ev)
	{
		boolean iSDragCrop = false;
		RectF cropRect = mCropRect;
		if (cropRect != null)
		{
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				mActionX = (int) ev.getX();
				mActionY = (int) ev.getY();
				// If the press is in no grab zone, getCropMode leaves mCropMode as it was, which
				// is NONE after the previous up or cancel.
				getCropMode(mActionX, mActionY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCropMode != CROP_MODE_NONE)
				{
					// Keeps a scrolling parent from taking the gesture once a drag has started.
					getParent().requestDisallowInterceptTouchEvent(true);
					int mX = (int) ev.getX();
					int mY = (int) ev.getY();
					mCropDragDx = mX - mActionX;
					mCropDragDy = mY - mActionY;
					updateCropRect(mCropDragDx, mCropDragDy);
					mActionX = mX;
					mActionY = mY;
					invalidate();
				}
				else
				{
					// With no target the move is passed on without changing any state.
					return false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// After this reset mCropMode is NONE, so the method returns false and the up event
				// reaches the ImageView.
				mCropMode = CROP_MODE_NONE;
				mCropDragDx = 0;
				mCropDragDy = 0;
				mActionX = 0;
				mActionY = 0;
				break;
			}
			if(mCropMode != CROP_MODE_NONE)
			{
				iSDragCrop = true;
			}
			
		}
		return iSDragCrop;
	}

	private int getCropMode(int mX, int mY)
	{
		// Distances are absolute, so a press just outside an edge, within the grab width, still
		// selects it.
		int left = Math.round(Math.abs(mX - mCropRect.left));
		int top = Math.round(Math.abs(mY - mCropRect.top));
		int right = Math.round(Math.abs(mX - mCropRect.right));
		int bottom = Math.round(Math.abs(mY - mCropRect.bottom));
		// Corners are tested before edges, so a press near two edges grabs the corner. With a grab
		// width of 100, a rect at left 100, top 200 and a press at (150, 250), both distances are
		// 50 and the top-left corner is chosen.
		if (top < mCropTouchWidth && left < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_CORNER1;
		}
		else if (top < mCropTouchWidth && right < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_CORNER2;
		}
		else if (right < mCropTouchWidth && bottom < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_CORNER3;
		}
		else if (bottom < mCropTouchWidth && left < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_CORNER4;
		}
		else if (top < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_LINE1;
		}
		else if (right < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_LINE2;
		}
		else if (bottom < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_LINE3;
		}
		else if (left < mCropTouchWidth)
		{
			mCropMode = CROP_MODE_LINE4;
		}
		else if (mX >= mCropRect.left + mCropTouchWidth 
				&& mX <= mCropRect.right - mCropTouchWidth
				&& mY >= mCropRect.top + mCropTouchWidth
				&& mY <= mCropRect.bottom - mCropTouchWidth)
		{
			mCropMode = CROP_MODE_ALL;
		}
		return mCropMode;
	}

	private void drawCropRect(Canvas mCanvas)
	{
		RectF cropRect = mCropRect;
		if (cropRect != null)
		{
			
			// The four shadow strips are the full-height left strip, the top strip right of the
			// left edge, the right strip below the top, and the bottom strip between the sides, so
			// they cover everything outside the crop without overlapping.
			mCanvas.drawBitmap(mCropShadowBitmap, mCropShadowRect, 
					new Rect(0, 0, (int)mCropRect.left, mViewHeigh), mCropBimapPaint);
			
			mCanvas.drawBitmap(mCropShadowBitmap, mCropShadowRect, 
					new Rect((int)mCropRect.left, 0,mViewWidth, (int)mCropRect.top), mCropBimapPaint);
			
			mCanvas.drawBitmap(mCropShadowBitmap, mCropShadowRect, 
					new Rect((int)mCropRect.right, (int)mCropRect.top,mViewWidth, mViewHeigh), mCropBimapPaint);
			
			mCanvas.drawBitmap(mCropShadowBitmap, mCropShadowRect, 
					new Rect((int)mCropRect.left, (int)mCropRect.bottom,(int)mCropRect.right, mViewHeigh), mCropBimapPaint);
			
			// 画截图边框线
			mCanvas.drawLine(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, mCropLinePaint);
			mCanvas.drawLine(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mCropLinePaint);
			mCanvas.drawLine(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, mCropLinePaint);
			mCanvas.drawLine(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom, mCropLinePaint);
			// 画边框四角
			int mCornerW = mCropCornerPaintWidth >> 1;
			// Each corner gets a horizontal and a vertical arm of mCropCornerLength, shifted
			// outward by half the corner stroke so the thick marks sit outside the thin border;
			// with a 6 px stroke the shift is 3 px.
			mCanvas.drawLine(mCropRect.left, mCropRect.top - mCornerW, mCropRect.left + mCropCornerLength, mCropRect.top - mCornerW,
					mCropCornerPaint);
			mCanvas.drawLine(mCropRect.left - mCornerW, mCropRect.top - mCropCornerPaintWidth, mCropRect.left - mCornerW, mCropRect.top
					+ mCropCornerLength, mCropCornerPaint);

			mCanvas.drawLine(mCropRect.right, mCropRect.top - mCornerW, mCropRect.right - mCropCornerLength, mCropRect.top - mCornerW,
					mCropCornerPaint);
			mCanvas.drawLine(mCornerW + mCropRect.right, mCropRect.top - mCropCornerPaintWidth, mCornerW + mCropRect.right, mCropRect.top
					+ mCropCornerLength, mCropCornerPaint);

			mCanvas.drawLine(mCropRect.left, mCornerW + mCropRect.bottom, mCropRect.left + mCropCornerLength, mCornerW + mCropRect.bottom,
					mCropCornerPaint);
			mCanvas.drawLine(mCropRect.left - mCornerW, mCropCornerPaintWidth + mCropRect.bottom, mCropRect.left - mCornerW, mCropRect.bottom
					- mCropCornerLength, mCropCornerPaint);

			mCanvas.drawLine(mCropRect.right, mCornerW + mCropRect.bottom, mCropRect.right - mCropCornerLength, mCornerW + mCropRect.bottom,
					mCropCornerPaint);
			mCanvas.drawLine(mCornerW + mCropRect.right, mCropCornerPaintWidth + mCropRect.bottom, mCornerW + mCropRect.right, mCropRect.bottom
					- mCropCornerLength, mCropCornerPaint);

		}
	}

	private void updateCropRect(int mDx, int mDy)
	{
		// A zero delta would change nothing, so it returns before any clamping.
		if(mDx == 0 && mDy  == 0)
			return;
		switch (mCropMode)
		{
		case CROP_MODE_CORNER1:
			mCropRect.left += mDx;
			mCropRect.top += mDy;
			// The outer bound is applied first and the minimum size last, so minimum size wins.
			// With image left 0, stroke 6, right 900 and minimum width 540, a left edge dragged to
			// -20 becomes 6 and one dragged to 400 becomes 360.
			mCropRect.left = Math.min(Math.max(mImageRect.left + mCropCornerPaintWidth, mCropRect.left), mCropRect.right - mCropMinWidth);
			mCropRect.top =  Math.min(Math.max(mImageRect.top + mCropCornerPaintWidth, mCropRect.top), mCropRect.bottom - mCropMinHeigh);
			break;
		case CROP_MODE_CORNER2:
			mCropRect.right += mDx;
			mCropRect.top += mDy;
			// For right and bottom edges the order is mirrored: clamp to the image, then push out
			// to keep the minimum size.
			mCropRect.right = Math.max(Math.min(mImageRect.right - mCropCornerPaintWidth, mCropRect.right) , mCropRect.left + mCropMinWidth );
			mCropRect.top = Math.min(Math.max(mImageRect.top + mCropCornerPaintWidth ,mCropRect.top), mCropRect.bottom - mCropMinHeigh);
			break;
		case CROP_MODE_CORNER3:
			mCropRect.right += mDx;
			mCropRect.bottom += mDy;
			mCropRect.right = Math.max(Math.min(mImageRect.right - mCropCornerPaintWidth, mCropRect.right), mCropRect.left + mCropMinWidth);
			mCropRect.bottom = Math.max(Math.min(mImageRect.bottom - mCropCornerPaintWidth, mCropRect.bottom), mCropRect.top + mCropMinHeigh);
			break;
		case CROP_MODE_CORNER4:
			mCropRect.left += mDx;
			mCropRect.bottom += mDy;
			mCropRect.left = Math.min(Math.max(mImageRect.left + mCropCornerPaintWidth, mCropRect.left), mCropRect.right - mCropMinWidth);
			mCropRect.bottom = Math.max(Math.min(mImageRect.bottom - mCropCornerPaintWidth, mCropRect.bottom), mCropRect.top + mCropMinHeigh);
			break;
		case CROP_MODE_LINE1:
			mCropRect.top +=  mDy;
			mCropRect.top = Math.min( Math.max(mImageRect.top + mCropCornerPaintWidth,mCropRect.top), mCropRect.bottom - mCropMinHeigh);
			break;
		case CROP_MODE_LINE2:
			mCropRect.right += mDx;
			mCropRect.right = Math.max(Math.min(mImageRect.right - mCropCornerPaintWidth, mCropRect.right) , mCropRect.left + mCropMinWidth );
			break;
		case CROP_MODE_LINE3:
			mCropRect.bottom += mDy;
			mCropRect.bottom = Math.max(Math.min(mImageRect.bottom - mCropCornerPaintWidth, mCropRect.bottom), mCropRect.top + mCropMinHeigh);
			break;
		case CROP_MODE_LINE4:
			mCropRect.left += mDx;
			mCropRect.left = Math.min( Math.max(mImageRect.left + mCropCornerPaintWidth,mCropRect.left), mCropRect.right - mCropMinWidth);
			break;
		// The leading edge in the drag direction is moved and clamped, then the opposite edge is
		// placed from the saved size. With left 10, width 500, image left 0, stroke 6 and dx -20,
		// left becomes 6 and right 506.
		case CROP_MODE_ALL:
			mTempCropWidth = mCropRect.width();
			mTempCropHeigh = mCropRect.height();
			if (mDx < 0)
			{
				mCropRect.left += mDx;
				mCropRect.left =  Math.max(mImageRect.left + mCropCornerPaintWidth, mCropRect.left);
				mCropRect.right = mCropRect.left + mTempCropWidth;
			}
			else
			{
				mCropRect.right += mDx;
				mCropRect.right = Math.min(mImageRect.right - mCropCornerPaintWidth, mCropRect.right);
				mCropRect.left = mCropRect.right - mTempCropWidth;
			}
			if (mDy < 0)
			{
				mCropRect.top += mDy;
				mCropRect.top =  Math.max(mImageRect.top + mCropCornerPaintWidth,mCropRect.top);
				mCropRect.bottom = mCropRect.top + mTempCropHeigh;
			}
			else
			{
				mCropRect.bottom += mDy;
				mCropRect.bottom =  Math.min(mImageRect.bottom - mCropCornerPaintWidth,mCropRect.bottom);
				mCropRect.top = mCropRect.bottom - mTempCropHeigh;
			}
			break;
		}
	}

	public void setCrop(PDFCrop mCrop)
	{
		// Affects the rectangle only if set before the first draw that builds mCropRect; after
		// that it only changes which object getCrop writes into.
		this.mCrop = mCrop;
	}

	public void setCropLinePaint(Paint mCropLinePaint)
	{
		this.mCropLinePaint = mCropLinePaint;
		// The new paint is used from the next draw, which invalidate schedules.
		invalidate();
	}
	
	public JNIPDFBitmap getJNIBitmap()
	{
		return jBitmap;
	}

	public void setJNIBitmap(JNIPDFBitmap b)
	{
		this.jBitmap = b;
		if (jBitmap == null)
		{
			setImageBitmap(null);
		}
		else
		{
			setImageBitmap(jBitmap.getBitmap());
		}
		// The image rect must be recomputed before the flag below lets onDraw build the crop
		// rectangle from it.
		setImageRect();
		mHasLoadbitmap = true;
	}
	
	private void setImageRect()
	{
		if (jBitmap != null)
		{
			// The bitmap sits at the left edge with its own width and is centered vertically. A
			// 1600 px tall view with a 1000x1200 bitmap gives top 200 and bottom 1400, and a
			// minimum crop height of 600.
			mImageRect.set(0, (mViewHeigh - jBitmap.height()) / 2, jBitmap.width(), mViewHeigh - (mViewHeigh - jBitmap.height()) / 2);
			mCropMinHeigh = jBitmap.height()/2;
		}else
		{
			// Without a bitmap the whole view counts as the image and the minimum height is just
			// twice the corner stroke.
			mImageRect.set(0, 0, mViewWidth, mViewHeigh);
			mCropMinHeigh = 2*mCropCornerPaintWidth;
		}
	}
	
	private void initCropRect()
	{
		if (mCropRect == null)
		{
			mCropRect = new RectF();
			if (mCrop != null && null != mCrop.mRect)
			{
				float mImageWidth = mImageRect.width();
				float mImageHeigh = mImageRect.height();
				// Fractional insets become pixels, e.g. an image 1000 px wide with left inset 0.1
				// gives left 100; each edge is kept at least the stroke width inside the view.
				mCropRect.left = Math.max(mImageRect.left + (mCrop.mRect.left * mImageWidth) , mCropCornerPaintWidth);
				mCropRect.right = Math.min(mImageRect.right - (mCrop.mRect.right * mImageWidth),mViewWidth -mCropCornerPaintWidth);
				mCropRect.top = Math.max(mImageRect.top + (mCrop.mRect.top * mImageHeigh) , mCropCornerPaintWidth);
				mCropRect.bottom = Math.min(mImageRect.bottom -(mCrop.mRect.bottom * mImageHeigh) , mViewHeigh -mCropCornerPaintWidth);
				//如果是空的截图
				if(mCrop.isNull())
				{
					// For a crop whose isNull() is true, the sides are pulled in to at least
					// mCropMargin from the view edges.
					mCropRect.left = Math.max(mCropRect.left, mCropMargin);
					mCropRect.right = Math.min(mCropRect.right, mViewWidth - mCropMargin);
				}
			}
			else
			{
				// Without stored insets the crop starts as the whole image, or the whole view if
				// the image rect is empty.
				if(mImageRect.isEmpty())
				{
					mCropRect.set(0, 0, mViewWidth, mViewHeigh);
				}
				else
				{
					mCropRect.set(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom);
				}
			}
			// Reports the initial rectangle, passing mCropRect itself, so the listener sees the
			// same object that later drags change.
			onCropEnd(mCropRect);
		}
	}

	public PDFCrop getCrop()
	{
		if (mCrop != null)
		{
			if (mCropRect != null)
			{
				RectF mCropR = new RectF();
				// Pixels become insets from each image edge: with an image 0 to 1000 wide and a
				// crop from 100 to 900, left and right are both 0.1.
				mCropR.left = (mCropRect.left - mImageRect.left  )* 1.0f / mImageRect.width();
				mCropR.right = (mImageRect.right - mCropRect.right) * 1.0f / mImageRect.width();
				mCropR.top = (mCropRect.top - mImageRect.top )* 1.0f / mImageRect.height();
				mCropR.bottom = (mImageRect.bottom - mCropRect.bottom)  * 1.0f / mImageRect.height();
				
				// A crop edge lying outside the image gives a negative inset, which is stored as
				// 0. A crop set without a rect gets one here.
				if (this.mCrop.mRect == null)
					this.mCrop.mRect = new RectF();
				this.mCrop.mRect.left = Math.max(0, mCropR.left);
				this.mCrop.mRect.right = Math.max(0, mCropR.right);
				this.mCrop.mRect.top = Math.max(0, mCropR.top);
				this.mCrop.mRect.bottom = Math.max(0, mCropR.bottom);
				
				return mCrop;
			}
		}
		// Null is returned until both a crop has been set and the rectangle has been built by a
		// draw.
		return null;
	}
	
	/**设置图片剪切监听*/
	public void setOnCropListener(OnCropListener l)
	{
		this.mCropListener = l;
	}

	/**
	 * Both callbacks fire only while a bitmap is set.
	 */
	public interface OnCropListener
	{
		/**手指触点按下到图片时调用*/
		void onCropStart();

		/**手指离开图片时调用*/
		void onCropEnd(RectF r);
	}
	
	private void onCropStart()
	{
		if(mCrop !=null )
		{
			// Clearing the auto flag here as well covers every path that starts a touch.
			mCrop.mIsAuto = false;
		}
		if(mCropListener != null && jBitmap!= null)
		{
			mCropListener.onCropStart();
		}
	}
	
	private void onCropEnd(RectF r)
	{
		// Called on each release and once when the rectangle is first built.
		if(mCropListener != null && jBitmap!= null)
		{
			mCropListener.onCropEnd(r);
		}
	}

	public boolean isCropChanged()
	{
		// Reports whether any touch has reached the view, not whether the rectangle actually
		// moved.
		return mIsCropChanged;
	}
}

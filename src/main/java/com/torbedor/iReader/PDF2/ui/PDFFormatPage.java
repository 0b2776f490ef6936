/*
 * Paints a page of the formatted PDF view in layers: a white background, the page bitmap trimmed
 * by the view's crop margins, a snapshot of where the page last sat in the view's drawing cache,
 * and then its attached blocks. Native page coordinates become screen coordinates by scaling them
 * with a crop-aware rate and then shifting them by the drawn rect and the crop offsets.
 * updatePageSize records the page's real size and asks the parent view to change the stored page
 * height when the two differ. createCache records the page's cache area and getCacheDstR replays
 * it, and reset and destory clear that record.
 */
package com.torbedor.iReader.PDF2.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.PDF2.bean.PDFCrop;

import java.util.ArrayList;

/**
 * 批注页
 */
public class PDFFormatPage extends PDFPage {
	
	/**
	 * Cast in the constructor, so the parent must really be a PDFFormatView.
	 */
	private PDFFormatView mPDFFormatView;
	/**
	 * Drawn over the page by drawDistinct, in the order they were added.
	 */
	private ArrayList<PDFBlock> mBlocks = new ArrayList<PDFBlock>();
	private Rect mCacheSrcR;//屏幕上截取的rect 单位为px
	/**
	 * Fraction of the drawn width or height that lay beyond each visible edge, so the cache area
	 * can be rebuilt after the page rect moves or scales.
	 */
	private RectF mCacheDstRate;//截取区域相对页面左上右下四边的比例 单位为rate
	/**
	 * Set only by updatePageSize, and only when it gets a positive height.
	 */
	RectF mInitRect; //当这个rect为null的时候，代表页高还不确定 
	
	public PDFFormatPage(PDFView parent) {
		super(parent);
		mPDFFormatView = (PDFFormatView) parent;
	}

	@Override
	void drawBackground(Canvas c) {
		c.drawColor(Color.WHITE);
	}
	
	@Override
	void drawFuzzy(Canvas c) {
		
		if (jBitmap != null && jBitmap.getBitmap() != null) {
			PDFCrop crop = mPDFFormatView.getCrop();
			
			if (crop != null) {
				int witdh = (int) mOriRectF.width();
				int height = (int) mOriRectF.height();
				RectF cropr = mPDFFormatView.getCrop().mRect;
				// Crop fractions become a source rect in bitmap pixels: a 600x800 page with crop
				// left 0.1, right 0.05, top 0.1 and bottom 0.05 gives top 80 and bottom 760, and
				// on even pages left 60 and right 570.
				int top = (int) (height * cropr.top);
				int bottom = (int) (height * (1 - cropr.bottom));
				int left;
				int right;
				// When isODD holds for this position, the left and right fractions swap, so the
				// same example gives left 30 and right 540.
				if (crop.isODD(mPosition)) {
					left = (int) (witdh * cropr.right);
					right = (int) (witdh *  (1 - cropr.left));
				} else {
					left = (int) (witdh * cropr.left);
					right = (int) (witdh *  (1 - cropr.right));
				}
				Rect rect = new Rect(left, top, right, bottom);
				c.drawBitmap(jBitmap.getBitmap(), rect, mDstRectF, mBitmapPaint);
			} else {
				c.drawBitmap(jBitmap.getBitmap(), null, mDstRectF, mBitmapPaint);
			}

		} 

		// The snapshot is drawn only when a cache area was recorded and the view is not redrawing
		// its cache, and it is mapped onto where the page sits now.
		if (mCacheDstRate != null && !mPDFFormatView.isNeedDrawOnCache()) {
			c.drawBitmap(mPDFFormatView.getDrawingCache(), mCacheSrcR, getCacheDstR(), null);
		}
	}

	@Override
	boolean drawDistinct(Canvas c) {
		for (int i = 0; i < mBlocks.size(); i++) {
			mBlocks.get(i).draw(c, mPosition);
		}
		return true;
	}

	@Override
	public void centerVertical() {
		float height = mDstRectF.height();
		// Top is clamped at 0, so a page taller than the view is pinned to the top instead of
		// being centered.
		float top = Math.max(0, (mPDFFormatView.getViewHeight() - height) / 2);
		mDstRectF.top = top;
		mDstRectF.bottom = top + height;
	}

	/*
	 * jni 坐标到屏幕坐标的换算倍率，包含裁剪比例
	 */
	@Override
	float getMarkConvertRate() {
		// Screen pixels per native unit are the drawn width over the original width, times the
		// view's crop rate; this is 0 until mOriRectF is set.
		return mOriRectF != null ? (mDstRectF.width() * mPDFFormatView.getCropRate() / mOriRectF.width()) : 0;
	}
	
	
	
	/* (non-Javadoc)
	 * 根据一个点（jni 返回的点）
	 * 跟实际draw的dstRect算出 在os上的 点
	 *  ori -> dst 又跟 crop 的 leftVertical有关系
	 */
	@Override
	float convertJniX2X(float rate, float x) {
		// The crop's left margin depends on the page position, so odd and even pages can shift by
		// different amounts.
		return mDstRectF.left + (x * rate) - mPDFFormatView.getCropLeft(mPosition);
	}
	
	/* (non-Javadoc)
	 * 根据一个点（jni 返回的点）
	 * 跟实际draw的dstRect算出 在os上的 点
	 *  ori -> dst 又跟 crop 的 HorizonTop有关系
	 */
	@Override
	float convertJniY2Y(float rate, float y) {
		// Returns 0 when either the drawn rect or the view is missing.
		return mDstRectF != null && mPDFFormatView != null? mDstRectF.top + (y * rate) - mPDFFormatView.getCropTop() : 0 ;
	}

	@Override
	RectF convertJniR2R(float rate, RectF r) {
		RectF rt = new RectF();
		rt.left = convertJniX2X(rate,r.left);
		rt.top = convertJniY2Y(rate,r.top);
		rt.right = convertJniX2X(rate,r.right);
		rt.bottom = convertJniY2Y(rate,r.bottom);
		
		return rt;
		
	}

	
	
	
	/**
	 * Compares the native height minus the top and bottom crop fractions with the drawn height
	 * divided by the scale: a height of 1000 with crop 0.1 gives 900, and a drawn height of 1700
	 * at scale 2 gives 850, so the delta of 50 exceeds 4 and the view grows this page by 50. A
	 * height that is not positive changes nothing.
	 */
	public boolean updatePageSize(RectF rectf) {
		
		float height = rectf.height();
		float topBottomCropRate = 0;
		boolean reSize = false;
		
		if (mPDFFormatView.getCrop() != null && !mPDFFormatView.getCrop().isNull()) {
			topBottomCropRate = mPDFFormatView.getCrop().mRect.top + mPDFFormatView.getCrop().mRect.bottom;
		}
		
		if (height >0 ) {
			mInitRect = rectf;
			int heightDelta = Math.round(height * (1 - topBottomCropRate) -  mDstRectF.height() / mPDFFormatView.getScale());
			if (Math.abs(heightDelta) > 2 * mPDFFormatView.getScale()) {
				reSize =  true;
				mPDFFormatView.updatePageHeight(mPosition, heightDelta);
			}
			
		}
		return reSize;
	}
	
	
	public boolean isSizeConfirm() {
		return mInitRect != null;
	}
	
	@Override
	public void destory() {
		super.destory();
		destoryCache();
	}
	
	@Override
	public void reset() {
		super.reset();
		destoryCache();
	}
	
	public void destoryCache() {
		mCacheDstRate = null;
		mCacheSrcR = null;
	}
	
	/**
	 * 记录本页在屏幕可见部分的截取区域及其相对页面的比例
	 */
	public void createCache() {
		// The old record is dropped first, so a page fully outside the view is left with no cache
		// and drawFuzzy skips the snapshot.
		destoryCache();
		int vw = mPDFFormatView.getViewWidth();
		int vh = mPDFFormatView.getViewHeight();
		if (mDstRectF.top >= vh || mDstRectF.bottom <= 0) return;
		
		float visibleLeft = Math.max(mDstRectF.left, 0);
		float visibleTop = Math.max(mDstRectF.top, 0);
		float visibleRight = Math.min(mDstRectF.right, vw);
		float visibleBottom = Math.min(mDstRectF.bottom, vh);
		float fw = mDstRectF.width();
		float fh = mDstRectF.height();
		float fx = mDstRectF.left;
		float fy = mDstRectF.top;
		mCacheSrcR = new Rect(Math.round(visibleLeft), Math.round(visibleTop), Math.round(visibleRight), Math.round(visibleBottom));
		
		
		// A page spanning -200 to 800 in a view 1000 px tall gives a top fraction of 0.2 and a
		// bottom fraction of 0.
		mCacheDstRate = new RectF((visibleLeft - fx)/fw, (visibleTop - fy)/fh, (mDstRectF.right - visibleRight)/fw, (mDstRectF.bottom - visibleBottom)/fh);


	}
	
	public Rect getCacheDstR(){
		if (mCacheDstRate == null) return null;
		float fw = mDstRectF.width();
		float fh = mDstRectF.height();
		float fx = mDstRectF.left;
		float fy = mDstRectF.top;
		// Built from the current page rect, so if the page has scaled since createCache the
		// snapshot area scales with it; returns null when nothing was recorded.
		return new Rect(Math.round(fx + fw * mCacheDstRate.left), 
						Math.round(fy + fh * mCacheDstRate.top),
						Math.round(fx + fw * (1 - mCacheDstRate.right)),
						Math.round(fy + fh * (1 - mCacheDstRate.bottom))
					);
	}
	
	@Override
	void addBlock(PDFBlock block) {
		mBlocks.add(block);
	}
	
	@Override
	void removeBlock(PDFBlock block) {
		mBlocks.remove(block);
	}
	
}

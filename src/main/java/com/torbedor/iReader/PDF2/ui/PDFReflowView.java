/*
 * Shows reflowed pages through a fixed row of mCacheNum PDFReflowPage objects, three by default,
 * with the current page at index mCacheNum / 2 and each neighbour holding mSelection offset by its
 * distance from that index. Page turns go through the flip listener using the cover animation; a
 * successful turn moves mSelection and reports it through onPageSelected. Before pagination ends
 * (mIsDivideEnd false), forward and back checks ask IReflowCallback whether the neighbouring
 * reflowed pages are ready and show a wait toast if not; afterwards they check against mPageCount
 * and toast at the first or last page. initPage does nothing until a callback is set, so
 * setCallBack must come before pages exist.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;
import com.torbedor.iReader.app.APP;

/**
 * 功能：重排视图
 */
public class PDFReflowView extends PDFView{
    /**
     * Number of page objects kept in mPages.
     */
    private int mCacheNum;
    /**
     * Index in mPages of the page currently on screen.
     */
    private int mCurrentNum;
    /**
     * Set through setIsDivideEnd; switches the navigation checks, footer progress, page index and
     * isReachBottom between reflow-in-progress and finished behaviour.
     */
    private boolean mIsDivideEnd;
    private IReflowCallback mReflowCallback;
    /**
     * Queries on reflow state that the navigation checks use before pagination has finished.
     */
    public interface IReflowCallback extends PDFView.IPDFCallback{
    	boolean hasRLNextPage();
    	boolean hasRLPrevPage();
    	boolean isRLPageReady(int index);
		boolean isJNIPageRefreshed(int index);
		String getReadPosition();
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 配置
     */
    public PDFReflowView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mCacheNum = 3;
        // With 3 cached pages the current index is 1: one page before it and one after.
        mCurrentNum = mCacheNum / 2;
        // Double-tap and zoom are disabled in this view.
        enableDoubleTap(false);
    	enableScale(false);
    }

    /**
     * 设置视图个数
     * @param n 个数
     */
    public void setNum(int n){
        // Only the counters change; the next initPage sees the size mismatch and rebuilds the page
        // list.
        mCacheNum = n;
        mCurrentNum = mCacheNum/2;
    }
    
    /**
     * 获取视图个数
     */
    public int getCacheNum() {
    	return mCacheNum;
    }
    
    /**
     * 获取当前页视图下标
     */
    public int getCurrentNum() {
    	return mCurrentNum;
    }

    /**
     * 设置视图回调（PDF）
     * @param callback 回调
     */
    public void setCallBack(IReflowCallback callback) {
        super.setCallBack(callback);
        mReflowCallback = callback;
        // Builds the pages at once, since initPage returns early without a callback.
        initPage();
    }
    
    @Override
    protected void initPage() {
        if (mCallback != null) {
            // Existing pages are reused only when their count equals mCacheNum; otherwise they
            // are dropped and new pages are created.
            boolean isReuse = mPages.size() == mCacheNum;
            if (!isReuse)
                mPages.clear();
            for (int i = 0; i < mCacheNum; i++) {
                PDFReflowPage page = null;
                if (isReuse) {
                	page = (PDFReflowPage) mPages.get(i);
                } else {
                	page = new PDFReflowPage(this);
                }
                // Each page is reset and any pending request cancelled before it receives a new
                // position.
                page.reset();
                page.cancelRequest();
                // Only the middle page becomes visible, which starts its loading and stops loading
                // on the others.
                page.setVisible(i == mCurrentNum);
                page.mDstRectF = new RectF(0,0,mViewWidth,mViewHeight);
                // With mSelection 10 and mCurrentNum 1 the three pages get positions 9, 10 and 11.
                page.setPosition(mSelection + (i - mCurrentNum));
                page.mSrcRect = new Rect(0,0,mViewWidth,mViewHeight);
                if (!isReuse) {
                	mPages.add(page);
                }
                onAddPage(page);
            }
        }
    }

    @Override
    public boolean gotoPrePage() {
        boolean result = true;
        // For any flip type other than cover, the method returns true and changes nothing.
        switch (mFlipType) {
            case PDFFlipType.FLIP_ANIM_COVER:
            	result = mFlipListener.gotoPrePage();
            	if (result) {
            		// The selection moves only when the flip listener accepts the turn.
            		mSelection--;
            		if (mCallback != null) {
            			mCallback.onPageSelected(mSelection);
            		}
            	}
                break;
        }
        return result;
    }
    
    @Override
    public boolean gotoNextPage() {
    	boolean result = true;
        switch (mFlipType) {
	        case PDFFlipType.FLIP_ANIM_COVER:
	        	result = mFlipListener.gotoNextPage();
	        	if (result) {
		        	mSelection++;
		        	if (mCallback != null) {
		        		mCallback.onPageSelected(mSelection);
		        	}
	        	}
	            break;
        }
        return result;
    }
    
    @Override
    protected void onTapLeftEdge() {
        gotoPrePage();
    }

    @Override
    protected void drawPage(Canvas canvas) {
    	// Pages are drawn from the last index to the first, so lower indices paint over higher
    	// ones; the flip shadow goes on top.
    	for (int i = mPages.size() - 1; i >= 0 ; i--) {
    		PDFPage page = mPages.get(i);
    		page.draw(canvas);
    	}
        if (mFlipListener != null) {
        	mFlipListener.drawShadow(canvas);
        }
    }

    
    @Override
    protected void onTapRightEdge() {
        gotoNextPage();
    }

    @Override
    protected void onAddMagnifier(PDFBlock block) {
        // Copies the block's source rectangle from mNotingPage's bitmap into the block's bitmap at
        // its origin, then redraws the current page; any exception or error from the copy is
        // ignored.
        PDFPage page = mPages.get(mCurrentNum);
        PDFBlockAttribute att = new PDFBlockAttribute();
        att.page = mNotingPage;
        block.attributes.clear();
        block.attributes.add(att);
        int dstW = (int)block.srcRectF.width();
        int dstH = (int)block.srcRectF.height();  
        Rect rect = new Rect(0, 0, dstW, dstH);
        Rect src = new Rect(rect);
        src.offset((int)block.srcRectF.left, (int)block.srcRectF.top);
        try {
        	block.jBitmap.getCanvas().drawBitmap(mNotingPage.jBitmap.getBitmap(), src, rect, null);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        page.invalidate();
    }
    
    /**
     * 刷新分页
     * @param isNewJump	是否为跳转
     */
    public void refresh(boolean isNewJump) {
    	// A jump rebuilds every page around mSelection; otherwise each page is re-requested at its
    	// current position.
    	if (isNewJump) {
            initPage();
    	} else {
	    	for (int i = 0; i < mPages.size(); i++) {
	    		PDFPage page = mPages.get(i);
	    		onAddPage(page, isNewJump);
	    	}
    	}
    }
    
    /**
     * 刷新指定页
     * @param position 当前页
     */
    public void refreshPage(int position) {
    	for (int i = 0; i < mPages.size(); i++) {
    		PDFPage p = mPages.get(i);
    		// Only the first page holding that position is reloaded.
    		if (p.mPosition == position) {
    			onAddPage(p, false);
    			break;
    		}
    	}
    }
    
    /**
     * 更新下标(RL使用)
     * @param current 当前页
     */
    public void updateIndex(int current) {
    	for (int i = 0; i < mPages.size(); i++) {
    		PDFPage p = mPages.get(i);
    		// With current 20 and mCurrentNum 1 the positions become 19, 20 and 21; pending
    		// requests take the new position too.
    		p.mPosition = i - mCurrentNum + current;
    		if (p.mRequest != null) {
    			p.mRequest.mPosition = p.mPosition;
    		}
		}
    }

    @Override
    protected boolean cancelScrollWhenActionDown(float x, float y) {
        // A touch that starts in either edge zone cancels scrolling.
        return isTapLeftEdge(x,y) || isTapRightEdge(x,y);
    }

    @Override
    protected boolean isEffectPosition(int position) {
        // The argument is ignored; only mSelection must lie in the range 0 to mPageCount - 1.
        return mSelection > -1 && mSelection < mPageCount;
    }
    
    @Override
    public String getReadPosition() {
    	String result;
    	// The callback's read position takes precedence over the base view's.
    	if (mReflowCallback != null) {
    		result = mReflowCallback.getReadPosition();
    	} else {
    		result =  super.getReadPosition();
    	}
    	return result;
    }
    
    /**
     * 设置是否分页完成
     * @param isDivideEnd 是否完成
     */
    public void setIsDivideEnd(boolean isDivideEnd) {
    	mIsDivideEnd = isDivideEnd;
    }
    
    /**
     * 分页是否完成
     * @return 是否完成
     */
    public boolean isDivideEnd() {
    	return mIsDivideEnd;
    }
    
    /**
     * 判断是否有下页内容
     * @return 是否有
     */
    public boolean hasNextPage() {
        boolean result = false;
    	if (mPages.size() == 0) {
    		result = false;
    	} else if (mPages.size() <= mCurrentNum) {
    		result = false;
    	} else {
    		PDFPage currentPage = mPages.get(mCurrentNum);
	    	if (mIsDivideEnd) {
				// At the last page a toast is shown and false returned; with one page left,
				// forward is allowed only while the current page is not shifted left of the view.
				if (mSelection >= mPageCount - 1) {
					APP.showToast(getResources().getString(R.string.tips_reach_last_page));
				} else if (mSelection == mPageCount -2) { //还剩最后一页
					if (currentPage.mDstRectF.left >= 0) {
						result = true;
					}
				} else {
					result = true;
				}
	    	} else {
	    		// Relies on mReflowCallback having been set through setCallBack; both the next
	    		// reflowed page and the current one must be ready.
	    		if(!mReflowCallback.hasRLNextPage()) {
					APP.showToast(getResources().getString(R.string.tips_please_wait_reflow));
	    		} else if (!mReflowCallback.isJNIPageRefreshed(mSelection)) {
					APP.showToast(getResources().getString(R.string.tips_please_wait_reflow));
	    		} else {
	    			if (currentPage.mDstRectF.left < 0) {  //渲染时左边有偏移
	    				if (mReflowCallback.isJNIPageRefreshed(mSelection + 1)) { //查看右边一页是否重排完成
	    					result = true;
	    				}
	    			} else {
	    				result = true;
	    			}
	    		}
	    	}
    	}
		return result;
    }
    
    /**
     * 判断是否有上页内容
     * @return 是否有
     */
    public boolean hasPrePage() {
    	boolean result = false;
    	if (mPages.size() == 0) {
    		result = false;
    	} else if (mCurrentNum - 1 < 0 || mCurrentNum - 1 >= mPages.size()) {
    		result = false;
    	} else {
    		PDFPage prePage = mPages.get(mCurrentNum - 1);
	    	if (mIsDivideEnd) {
				// At the first page a toast is shown; at position 1, going back is allowed only
				// while the previous page is not visible.
				if (mSelection <= 0) {
					APP.showToast(getResources().getString(R.string.tips_reach_first_page));
					result = false;
				} else if (mSelection == 1) {
					if (!prePage.isVisible()) {
						result = true;
					}
				} else {
					result = true;
				}
	    	} else {
	    		if(!mReflowCallback.hasRLPrevPage()) {
					APP.showToast(getResources().getString(R.string.tips_please_wait_reflow));
	    		} else if (!mReflowCallback.isJNIPageRefreshed(mSelection)) {
					APP.showToast(getResources().getString(R.string.tips_please_wait_reflow));
	    		} else {
	    			if (prePage.isVisible()) {
	    				if (mReflowCallback.isJNIPageRefreshed(mSelection - 1)) { // 判断上一页是否已经重排完
	    					result = true;
	    				}
	    			} else {
	    				result = true;
	    			}
	    		}
	    	}
    	}
        return result;
    }
    
    @Override
    public void setProgress(int currentPage, int totalPage, boolean isPercent) {
    	// With currentPage 5, total 10 and mCurrentNum 1, pages get positions 4, 5 and 6 and
    	// labels 5/10, 6/10 and 7/10; Math.min keeps a page past the end at the total, and in
    	// percent mode position 5 gives 60 before formatting.
    	mPageCount = totalPage;
    	for (int i = 0; i < mPages.size(); i++) {
    		PDFPage page = mPages.get(i);
    		page.setPosition(currentPage + i - mCurrentNum);
            if (isPercent) {
            	page.setProgress(PDFUtils.simpleFormatProgress(Math
    					.min(page.mPosition + 1, totalPage) * 100f
    					/ totalPage, true)
    					+ "%");
            } else {
            	page.setProgress(Math.min(page.mPosition + 1, totalPage) + "/"
                        + totalPage);
            }
    	}
        invalidate();
    }
    
    @Override
    public void onAddPage(PDFPage page) {
    	onAddPage(page, true);
    }
    
    @Override
    public void onAddPage(PDFPage page, boolean isNewJump) {
    	// The page's old native bitmap is cleared and dropped before the page is re-requested.
    	if (page.jBitmap != null) {
    		page.jBitmap.clear();
    		page.jBitmap = null;
    		System.gc();
    	}
    	page.setIsLoad(true);
    	super.onAddPage(page, isNewJump);
    }
    
    /**
     * 获取划选的bitmap
     * @param rect  划选的区域
     */
    public Bitmap getSelectBitmap(Rect rect) {
    	Bitmap result = null;
    	PDFPage page = getCurrentPage();
    	if (page != null) {
    		if (page.jBitmap != null) {
    			if (page.jBitmap.getBitmap() != null) {
    				// Crops one pixel inside the top and left edges: rect (10, 20, 110, 70) gives
    				// x 11, y 21, 99 by 49; Bitmap.createBitmap throws if that area falls outside
    				// the bitmap.
    				result = Bitmap.createBitmap(page.jBitmap.getBitmap(), rect.left + 1, rect.top + 1, rect.width() - 1, rect.height() - 1);
    			}
    		}
    	}
    	return result;
    }
    
    @Override
    public boolean isReachBottom() {
    	if (mPages == null || mPages.size() == 0) {
    		return false;
    	}
    	// Before pagination finishes, the bottom is never reported as reached.
    	return mIsDivideEnd ? super.isReachBottom() : false;
    }
	
	@Override
	public void onTouchUp(int velocityX, int velocityY) {
		super.onTouchUp(velocityX, velocityY);
        if(mOnScrollListener != null){
            // Top and bottom callbacks fire only when the release has a negative x velocity.
            if(isReachTop() && velocityX < 0){
                mOnScrollListener.onScrollTop();
            }else if(isReachBottom() && velocityX < 0){
                mOnScrollListener.onScrollBottom();
            }
        }
	}
	
	@Override
	public void setFlipAnimation(int type) {
		// The requested type is ignored and cover is always used, which is the only type the
		// page-turn methods act on.
		super.setFlipAnimation(PDFFlipType.FLIP_ANIM_COVER);
	}
}

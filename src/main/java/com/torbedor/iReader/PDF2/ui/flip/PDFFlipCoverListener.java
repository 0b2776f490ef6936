/*
 * Drives a cover-style page flip for a reflow view. Going forward, the current page slides left to
 * uncover the next page lying at rest beneath it; going back, the previous page slides in from the
 * left over the current one. Pages sit in a window of cacheNum pages indexed around getCurrentNum.
 * Drags move their destination rectangles, onTouchUp starts the settling scroll, and
 * onScrollFinished rotates the window and resets every rectangle. mIsScrollStart, set on touch
 * down, gates later drag moves.
 */
package com.torbedor.iReader.PDF2.ui.flip;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.PDF2.ui.PDFReflowView;
import com.torbedor.iReader.PDF2.ui.PDFView;

public class PDFFlipCoverListener extends PDFAbsFlipListener {

    /**
     * True only when the drag begun on the last touch down may turn a page; stays false when no
     * page exists in the drag direction.
     */
    private boolean mIsScrollStart;
    
    private int mSlideShapeWidth;
    private PDFReflowView mReflowView;
	private GradientDrawable mRightGradientDrawable;
	
	public PDFFlipCoverListener(PDFView view) {
		super(view);
        // The cast means only a PDFReflowView can be passed; any other view throws
        // ClassCastException.
        this.mReflowView = (PDFReflowView) view;
        mRightGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                new int[] { 0x00000000, 0x55333333 });
        // Width of the shadow strip, 10dp converted to pixels.
        mSlideShapeWidth = PDFUtils.dipToPixel(view.getContext(), 10);
    }
	
	/**
	 * 移动并刷新界面
	 */
	@Override
    public void onScroll(boolean isActionDown, int x, int y, int dx, int dy) {
		if (mPages.size() == 0) 
            return;
        int curNum = mReflowView.getCurrentNum();
		// Reads the pages on both sides of curNum, so curNum must be at least 1 here.
		PDFPage prePage = mPages.get(curNum - 1);
		PDFPage curPage = mPages.get(curNum);
		// On the first move of a drag, the sign of dx picks the direction: positive goes back,
		// negative goes forward, and a direction with no page ends the drag here.
		if (isActionDown) {
            mIsScrollStart = false;
            if (!((dx > 0 && mReflowView.hasPrePage())
                || (dx < 0 && mReflowView.hasNextPage())))  return;
            mIsScrollStart = true;
            // If an earlier flip left the current or previous page mid-slide, that flip is first
            // settled by the move helpers.
            if (dx < 0 && curPage.mDstRectF.left < 0) {//有下一页
				moveItemToNext();
			} else if (dx > 0 && prePage.isVisible()) {//有上一页
				moveItemToPre();
			} else if (curPage.mDstRectF.left == 0) {
                if (dx > 0) {//上一页
                    prePage.setVisible(true);
	                // Places the previous page so its right edge sits under the finger, e.g. right
	                // 0 and x 120 give an offset of 120.
	                float offsetX = x - prePage.mDstRectF.right;
                    prePage.mDstRectF.offset(offsetX, 0);
                } else {//下一页
                    // Lays the next page at rest under the current one before the current one
                    // starts sliding.
                    PDFPage page = mPages.get(curNum + 1);
                    page.setVisible(true);
                    page.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
                    // The clamp keeps the current page's left edge at or below 0: left -10 with dx
                    // 30 gives offX 10, ending at 0.
                    int offX = curPage.mDstRectF.left + dx > 0 ? -(int) curPage.mDstRectF.left : dx;
                    curPage.mDstRectF.offset(offX, 0);
                }
            }
        } else if (mIsScrollStart) {
            // Later moves drag whichever page is sliding: the previous page if shown, else the
            // current page, with the next page kept visible beneath.
            if (prePage.isVisible()) {
				prePage.mDstRectF.offset(dx, 0);
			} else {
                int offX = curPage.mDstRectF.left + dx > 0 ? -(int) curPage.mDstRectF.left : dx;//左边界不超过0
                curPage.mDstRectF.offset(offX, 0);
                PDFPage page = mPages.get(curNum + 1);
				page.setVisible(true);
				page.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
        	}
        }
        mView.invalidate();
    }

    /**
     * 刷新所有界面
     */
    @Override
    public void onScrollFinished() {
        if (mPages.size() == 0) 
            return;
        int curNum = mReflowView.getCurrentNum();
        int cacheNum = mReflowView.getCacheNum();
		PDFPage prePage = null;
        if (mPages.size() > curNum - 1) {
            prePage = mPages.get(curNum - 1);
        }
        PDFPage curPage = mPages.get(curNum);
		// A current page moved off to the left counts as a forward turn: the oldest page leaves
		// the front of the window and returns at the end as the page cacheNum positions ahead.
		if (curPage.mDstRectF.left < 0) {// 下一页
			PDFPage page = mPages.remove(0);
            page.setPosition(page.mPosition + cacheNum);
			page.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
			mPages.add(page);
			mView.onAddPage(page);
    	} else if (prePage != null && prePage.isVisible() && prePage.mDstRectF.centerX() > 0) {// 上一页
			// Going back, the last page moves to the front with its position lowered by cacheNum.
			// A previous page that scrolled back out (centre left of the view) turns nothing.
			PDFPage page = mPages.remove(cacheNum - 1);
            page.setPosition(page.mPosition - cacheNum);
			page.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
			mPages.add(0, page);
			mView.onAddPage(page);
        }
        // Resets every page in the window to full size, shows only the current index and reports
        // its position; a hidden page equal to getNotingPage has its mark saved.
        for (int i = 0; i < cacheNum; i++) {
			PDFPage page = mPages.get(i);
			page.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
			if (i == curNum) {
				page.setVisible(true);
                mView.onPageSelected(page.mPosition);
            } else {
				page.setVisible(false);
				if (page == mReflowView.getNotingPage()) {
					mReflowView.saveCurrentMark();
				}
            }
        }
        mView.invalidate();
    }

    /**
     * 整体滚动
     */
	@Override
	public void scrollBy(int dx, int dy) {
        // Applies one step of a scroll to the moving page; it fetches curNum + 1, so a page must
        // exist after the current one.
        int curNum = mReflowView.getCurrentNum();
        PDFPage curPage = mPages.get(curNum);
		PDFPage prePage = mPages.get(curNum - 1);
        PDFPage nextPage = mPages.get(curNum + 1);
        if (prePage.isVisible()) {
			prePage.mDstRectF.offset(dx, 0);
        } else {
			nextPage.setVisible(true);
			nextPage.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
			curPage.mDstRectF.offset(dx, 0);
        }
		mView.invalidate();
	}

    @Override
    public void onTouchUp(int xSpeed, int ySpeed) {
        if (mPages.size() == 0) 
            return;
        int curNum = mReflowView.getCurrentNum();
        PDFPage prePage = mPages.get(curNum - 1);
		PDFPage curPage = mPages.get(curNum);
		// A touch up with no speed and nothing displaced does nothing, not even the base
		// forwarding.
		if(!(xSpeed == 0 && ySpeed == 0 && curPage.mDstRectF.left == 0 && !prePage.isVisible())){
            super.onTouchUp(xSpeed, ySpeed);
			if (mIsScrollStart) {
				// A positive x speed finishes a back turn; otherwise it finishes a forward turn.
				if(xSpeed > 0) {// 上一页
					if (prePage.isVisible()) {
						// Slides the previous page until its right edge reaches the view width,
						// e.g. right 300 on a 1080 view scrolls 780.
						mView.startScroll((int) (mViewWidth - prePage.mDstRectF.right), 0, 150);
					} else {
						// Since right equals left plus width, this returns the current page to
						// left 0: left -200 on a 1080 view gives right 880 and a scroll of 200.
						mView.startScroll((int) (mViewWidth - curPage.mDstRectF.right), 0, 350);
					}
				} else{// 下一页
					if (prePage.isVisible()) {
						// Scrolls the sliding page until its right edge reaches 0, fully off the
						// left.
						mView.startScroll((int) -prePage.mDstRectF.right, 0, 350);
					} else {
						mView.startScroll((int) -curPage.mDstRectF.right, 0, 350);
					}
				}
			} else {
                // The drag never started, so whichever page is displaced is settled without regard
                // to speed.
                if (prePage.isVisible()) {
                    mView.startScroll((int) (mViewWidth - prePage.mDstRectF.right), 0, 150);
                } else if (curPage.mDstRectF.left < 0){
                    mView.startScroll((int) -curPage.mDstRectF.right, 0, 350);
                }
            }
        }
    }

    /**
     * 从当前页移动到后一页
     */
    private int moveItemToNext() {
        // Returns the x distance for startScroll. A previous page mid-slide is sent off the left;
        // otherwise a current page already shifted left is retired by rotating the window, and the
        // page now at curNum is reset to full size to slide a full width.
        int curNum = mReflowView.getCurrentNum();
        int cacheNum = mReflowView.getCacheNum();
		PDFPage prePage = mPages.get(curNum - 1);
		PDFPage curPage = mPages.get(curNum);
		int dx;
		if (prePage.isVisible()) {
			dx = -(int) prePage.mDstRectF.right;
        } else {
			if (curPage.mDstRectF.left < 0) {
				curPage.setVisible(false);
				// Moves the oldest page to the end, cacheNum positions ahead, so index curNum now
				// holds the next page, which is then reported as selected.
				PDFPage page = mPages.remove(0);
                page.setPosition(page.mPosition + cacheNum);
				mPages.add(page);
				mView.onPageSelected(mPages.get(curNum).mPosition);
				mView.onAddPage(page);
            }
			curPage = mPages.get(curNum);
			curPage.setVisible(true);
			curPage.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
			dx = -mViewWidth;
        }
		return dx;
    }

    /**
     * 从当前页移动到前一页
     */
    private int moveItemToPre() {
        // Returns the x distance for startScroll: a current page shifted left is brought back to
        // 0; otherwise the previous page is parked one width to the left and slid a full width in.
        int curNum = mReflowView.getCurrentNum();
        int cacheNum = mReflowView.getCacheNum();
		PDFPage prePage = mPages.get(curNum - 1);
		PDFPage curPage = mPages.get(curNum);
		int toX;
		if (curPage.mDstRectF.left < 0) {
			toX = (int) -curPage.mDstRectF.left;
        } else {
            // A previous page already shown becomes the new current: it is set at rest, and the
            // last page moves to the front, cacheNum positions lower, to serve as the new previous
            // page.
            if(prePage.isVisible()) {
				prePage.mDstRectF.set(0, 0, mViewWidth, mViewHeight);
				PDFPage page = mPages.remove(mPages.size() - 1);
                page.setPosition(page.mPosition - cacheNum);
				mPages.add(0, page);
				mView.onPageSelected(mPages.get(curNum).mPosition);
				mView.onAddPage(page);
            }
			prePage = mPages.get(curNum - 1);
			prePage.setVisible(true);
			prePage.mDstRectF.set(-mViewWidth, 0, 0, mViewHeight);
			toX = mViewWidth;
        }
		return toX;
    }

    @Override
	public boolean gotoNextPage() {
		boolean result = mReflowView.hasNextPage();
		if (result) {
			mView.startScroll(moveItemToNext(), 0, 350);
		}
		return result;
	}

    @Override
	public boolean gotoPrePage() {
		boolean result = mReflowView.hasPrePage();
		if (result) {
            // Settles the window first, so moveItemToPre starts from pages at rest.
            onScrollFinished();
			mView.startScroll(moveItemToPre(), 0, 350);
		}
		return result;
	}

	@Override
	public void drawShadow(Canvas canvas) {
        // sx is the right edge of the sliding page; 0 means no page is sliding, so no shadow is
        // drawn.
        int sx = 0;
		int curNum = mReflowView.getCurrentNum();
        PDFPage prePage = mPages.get(curNum - 1);
		PDFPage curPage = mPages.get(curNum);
        if (prePage.isVisible() && prePage.mDstRectF.right > 0) {
			sx = (int) prePage.mDstRectF.right;
        } else if (curPage.mDstRectF.left < 0) {
			sx = (int) curPage.mDstRectF.right;
        }
        if (sx != 0) {
            // The gradient strip starts at the sliding page's edge and extends mSlideShapeWidth
            // pixels to its right over the full height.
            mRightGradientDrawable.setBounds(sx, 0, sx + mSlideShapeWidth, mViewHeight);
            mRightGradientDrawable.draw(canvas);
        }
	}

}

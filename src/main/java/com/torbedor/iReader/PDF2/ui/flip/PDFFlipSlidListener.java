/*
 * Drives continuous vertical scrolling of loaded pages and tile blocks in a PDFFormatView, which
 * the constructor requires by casting the view. scrollBy is the core path: it clamps the requested
 * delta against the document's first and last pages and the current page's horizontal bounds. It
 * then offsets every page rect and block, saves a note whose page leaves the screen, and recycles
 * pages and blocks that scroll away, except after a zoom. scaleTo rescales the rects, restacks the
 * pages with divider gaps and calls the same scrollBy with changeScale true, while
 * onScrollFinished picks the selection once motion ends.
 */
package com.torbedor.iReader.PDF2.ui.flip;

import android.graphics.Point;
import android.graphics.RectF;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.ui.PDFBlock;
import com.torbedor.iReader.PDF2.ui.PDFFormatView;
import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.PDF2.ui.PDFView;

import java.util.ArrayList;

public class PDFFlipSlidListener extends PDFAbsFlipListener {

    private String TAG = "PDFFlipSlidListener";
    private RectF mTmpRectF;
    /**
     * Same object as mView, held with the narrower type for the format-specific calls.
     */
    PDFFormatView mFormatView;

    public PDFFlipSlidListener(PDFView view) {
        super(view);
        mFormatView = (PDFFormatView) view;
    }

    @Override
    public void onTouchUp(int velocityX, int velocityY) {
        super.onTouchUp(velocityX, velocityY);
        // A fling starts only when one velocity component exceeds 100 in magnitude; a slower
        // release just stops where the drag left it.
        if (Math.abs(velocityX) > 100 || Math.abs(velocityY) > 100) {
            mView.startFly(velocityX, velocityY);
        }
    }

    @Override
    public void onScroll(boolean firstScroll, int lastMotionX, int lastMotionY, int deltaX,
                         int deltaY) {
        scrollBy(deltaX, deltaY);
    }


    @Override
    public void onScrollFinished() {
        int divHeight = mFormatView.getDividHeight();
        for (int i = 0; i < mPages.size(); i++) {
            PDFPage page = mPages.get(i);
            // Picks the first loaded page, in list order, that straddles the top edge, with the
            // divider gap counted as part of the page below: with divHeight 10, a page whose top
            // is 8 still qualifies because 8 - 10 <= 0.
            if (page.mDstRectF.top - divHeight <= 0 && page.mDstRectF.bottom >= 0) {
                mView.setSelectionValue(page.mPosition);
                break;
            }
        }
    }

    @Override
    public void scrollBy(int deltaX, int deltaY) {
        scrollBy(deltaX, deltaY, false);
        // Margins are refreshed only for drag scrolls; the scale path calls the three-argument
        // overload directly and skips this.
        mFormatView.refreshMargin();
    }


    public void scrollBy(int deltaX, int deltaY, boolean changeScale) {
        //changeScale 为 true 表示由缩放触发的移动
        if (deltaX == 0 && deltaY == 0) {
            return;
        }
        if (mPages.size() == 0) {
            return;
        }
        int selection = mView.getSelection();

        PDFPage currentpage = mView.getCurrentPage();
        PDFPage firstpage = mView.getPage(0);
        // This is the current page's own rect, not a copy, so the clamps below read its live
        // edges.
        mTmpRectF = currentpage.mDstRectF;
        if (selection < 0) {
            return;
        }
        // Pins the document's first page so its top never moves below 0: top -30 with deltaY 50
        // gives deltaY 30, leaving top at 0.
        if (firstpage != null && firstpage.mDstRectF.top + deltaY > 0) {
            deltaY = (int) -firstpage.mDstRectF.top;
        }

        // All pages share one horizontal clamp taken from the current page's rect. Its left edge
        // stays at or left of 0, and its right edge stays at or right of mViewWidth. The centring
        // that a zoom to the minimum scale asks for is not clamped.
        if (mView.getScale() > mView.getMinScale() || !changeScale) {
            // Example: left -20 with deltaX 50 gives deltaX 20, so left ends at exactly 0.
            if (mTmpRectF.left + deltaX >= 0) {
                deltaX = (int) -mTmpRectF.left;
            } else {
                if (mTmpRectF.right + deltaX <= mViewWidth) {
                    deltaX = (int) (mViewWidth - mTmpRectF.right);
                }
            }
        }


        int size = mPages.size();
        PDFPage lastpage = mPages.get(size - 1);

        PDFPage lastDocPage = mView.getPage(mView.getPageCount() - 1);
        // Only when the document's final page is loaded is its bottom kept at or below
        // mViewHeight: bottom 1000, height 800, deltaY -300 gives deltaY -200; with a single
        // loaded page all vertical movement is cancelled instead.
        if (lastpage.getPosition() == mView.getPageCount() - 1) {
            //已加载到最后一页，底部不移出屏幕
            if (lastpage.mDstRectF.bottom + deltaY < mViewHeight) {
                if (size > 1) {
                    deltaY = (int) (mViewHeight - lastpage.mDstRectF.bottom);
                } else {
                    deltaY = 0;
                }
            }
        } else if (lastDocPage != null && lastDocPage.mDstRectF.bottom + deltaY < mViewHeight) {
            deltaY = (int) (mViewHeight - lastDocPage.mDstRectF.bottom);
        }


        for (int i = 0; i < size; i++) {
            PDFPage page = mPages.get(i);
            page.mDstRectF.offset(deltaX, deltaY);

            page.onScrollChanged();
            // Fires for each page spanning the vertical midline, at 400 when mViewHeight is 800.
            if (page.mDstRectF.top < mViewHeight / 2 && page.mDstRectF.bottom >= mViewHeight / 2) {
                mView.onPageSelected(page.mPosition);
            }
        }

        ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            ArrayList<PDFBlock> blockLst = blocks.get(i);
            for (int j = 0; j < blockLst.size(); j++) {
                PDFBlock block = blockLst.get(j);
                // Both block rects move by the same clamped delta as the pages, so tiles stay
                // aligned with their page.
                block.dstRectF.offset(deltaX, deltaY);
                block.srcRectF.offset(deltaX, deltaY);
            }
        }

        //拖动，点击笔记之后，如果中间笔记，滑出屏幕，自动保存笔记
        PDFPage notingPage = mFormatView.getNotingPage();
        if (notingPage != null && PDFUtils.isOutScreen(notingPage.mDstRectF, mFormatView.getViewWidth(), mFormatView.getViewHeight())) {
            mFormatView.saveCurrentMark();
        }

        //scale对页面不进行移动
        if (!changeScale) {
            // Recycling runs only for drag moves, so page and block order is left unchanged by a
            // zoom.
            movePageVertical(deltaX,deltaY,changeScale);
            moveBlockVertical();
        }

        for (int i = 0; i < blocks.size(); i++) {
            ArrayList<PDFBlock> blockLst = blocks.get(i);
            for (int j = 0; j < blockLst.size(); j++) {
                PDFBlock block = blockLst.get(j);
                // Attributes are refreshed after recycling so they reflect each block's final
                // position.
                block.updateBlockAttr();
            }
        }

        mFormatView.invalidate();
    }

    @Override
    public boolean gotoNextPage() {
        boolean result = false;
        // Scrolls by the negative of the next page's left and top so that corner lands at the view
        // origin, passing 150 as the duration; returns false when getPage yields null.
        int curPosition = mFormatView.getSelection();
        PDFPage page = mFormatView.getPage(curPosition + 1);
        if (page != null) {
            result = true;
            int left = Math.round(page.mDstRectF.left);
            int top = Math.round(page.mDstRectF.top);
            mFormatView.startScroll(-left, -top, 150);
        }
        return result;
    }

    @Override
    public boolean gotoPrePage() {
        boolean result = false;
        int curPosition = mFormatView.getSelection();
        // Mirror of gotoNextPage for the page before the selection.
        PDFPage page = mView.getPage(curPosition - 1);
        if (page != null) {
            result = true;
            int left = Math.round(page.mDstRectF.left);
            int top = Math.round(page.mDstRectF.top);
            mView.startScroll(-left, -top, 150);
        }
        return result;
    }

    @Override
    public void scaleTo(float scale, Point scaleP) {
        super.scaleTo(scale, scaleP);

        if (mPages == null || mPages.size() == 0) {
            return;
        }
        if (scaleP == null) {
            return;
        }
        // Ratio of the new scale to the current one: from 2 to 3 gives rate 1.5; it must be taken
        // before setScale below changes getScale.
        float rate = scale / mView.getScale();
        PDFPage page;
        RectF rectF, previousrectF = null;
        for (int i = 0; i < mPages.size(); i++) {
            page = mPages.get(i);
            rectF = page.mDstRectF;
            PDFUtils.scaleRect(rectF, rate);
            if (previousrectF != null) {
                // Scaling changes the gaps between pages, so each page is moved to sit one divider
                // below the previous one: previous bottom 1500, divider 10, top 1480 gives dy 30.
                float dy = previousrectF.bottom + mFormatView.getDividHeight() - rectF.top;
                rectF.offset(0, dy);
            }
            previousrectF = rectF;
        }

        //同时修改段落的坐标
        ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            ArrayList<PDFBlock> blocklst = blocks.get(i);
            for (int j = 0; j < blocklst.size(); j++) {
                PDFBlock block = blocklst.get(j);
                // Only destination rects are scaled; source rects keep their values.
                PDFUtils.scaleRect(block.dstRectF, rate);
            }
        }

        mView.setScale(scale);

        //重新计算crop数据
        mFormatView.updateCropData(scale);

        //以缩放中心点为基准保持位置不变
        if (mView.getScale() > mView.getMinScale()) {
            // Shifts by scaleP times (1 - rate): x 200 at rate 1.5 gives deltaX -100.
            scrollBy((int) (scaleP.x * (1 - rate)), (int) (scaleP.y * (1 - rate)), true);
        } else {
            //缩小到最小比例时水平居中
            int viewscrollY = 0;
            // At minimum scale a one-page document also snaps its top to 0; otherwise only
            // horizontal centring applies, e.g. width 1080, page 800, left 50 gives deltaX 90.
            if (mView.getPageCount() == 1) {
                viewscrollY = Math.round(-mPages.get(0).mDstRectF.top);
            }
            scrollBy((int) ((mViewWidth - mPages.get(0).mDstRectF.width()) / 2 - mPages.get(0).mDstRectF.left), viewscrollY, true);
        }
    }

    /**
     * Treats mPages as a ring when the document has more than two pages, with index 1 expected at
     * the screen top. If that page drops below the top, the last loaded page is reused as the page
     * before the first one, given the first page's height and one divider gap above it. If it
     * rises fully above the top, the first page is reused after the last one. At most one page is
     * recycled per call, and only while a neighbouring document page exists.
     */
    private void movePageVertical(int deltaX,int deltaY, boolean changeScale){
        PDFPage page;
        if (mView.getPageCount() > 2) {
            PDFPage screenToppage = mPages.get(1);
            PDFPage lastpage = mPages.get(mPages.size() - 1);
            if (screenToppage.mDstRectF.top > 0) {
                //scroll to preious page
                if (screenToppage.getPosition() > 1) {
                    PDFPage firstpage = mPages.get(0);
                    page = mPages.remove(mPages.size() - 1);
                    page.setPosition(firstpage.getPosition() - 1);
                    page.mDstRectF.bottom = firstpage.mDstRectF.top - mFormatView.getDividHeight();
                    page.mDstRectF.top = page.mDstRectF.bottom - firstpage.mDstRectF.height();
                    mPages.add(0, page);
                    mView.onAddPage(page);
                }
            } else if (screenToppage.mDstRectF.bottom < 0) {
                //scroll to next page
                if (lastpage.getPosition() < mFormatView.getPageCount() - 1) {
                    page = mPages.remove(0);
                    page.setPosition(lastpage.getPosition() + 1);
                    page.mDstRectF.top = lastpage.mDstRectF.bottom + mFormatView.getDividHeight();
                    page.mDstRectF.bottom = page.mDstRectF.top + lastpage.mDstRectF.height();
                    mPages.add(page);
                    mView.onAddPage(page);
                }
            }
        }
    }

    /**
     * Keeps a grid of tile rows in view by reusing rows and columns from the opposite edge. Each
     * reused block copies its neighbour's rects and is offset by one block height or width, then
     * is passed to onAddBlock. Each while loop repeats until its edge condition holds. Grids with
     * fewer than three rows are left alone.
     */
    private void moveBlockVertical(){
        PDFBlock nextBlock, previousBlock;
        ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
        if (blocks == null || blocks.size() < 3) {
            return;
        }
        ArrayList<PDFBlock> previousblocklst, nextblocklst;
        int totalRowNum = blocks.size();
        // Row 1 has moved below the top edge, so the bottom row is moved above row 0; each row
        // must have as many blocks as row 0.
        while (blocks.get(1).get(0).dstRectF.top > 0) {//top
            previousblocklst = blocks.get(0);
            nextblocklst = blocks.remove(totalRowNum - 1);
            for (int i = 0; i < nextblocklst.size(); i++) {
                nextBlock = nextblocklst.get(i);
                previousBlock = previousblocklst.get(i);
                nextBlock.dstRectF.set(previousBlock.dstRectF);
                nextBlock.dstRectF.offset(0, -previousBlock.dstRectF.height());
                nextBlock.srcRectF.set(previousBlock.srcRectF);
                nextBlock.srcRectF.offset(0, -previousBlock.srcRectF.height());
                mFormatView.onAddBlock(nextBlock);

            }
            blocks.add(0, nextblocklst);
        }

        // Row totalRowNum - 2 no longer reaches the bottom edge, so the top row is appended below
        // the last one.
        while (blocks.get(totalRowNum - 2).get(0).dstRectF.bottom < mViewHeight) {//bottom
            previousblocklst = blocks.get(totalRowNum - 1);
            nextblocklst = blocks.remove(0);
            for (int i = 0; i < nextblocklst.size(); i++) {
                nextBlock = nextblocklst.get(i);
                previousBlock = previousblocklst.get(i);
                nextBlock.dstRectF.set(previousBlock.dstRectF);
                nextBlock.dstRectF.offset(0, previousBlock.dstRectF.height());
                nextBlock.srcRectF.set(previousBlock.srcRectF);
                nextBlock.srcRectF.offset(0, previousBlock.srcRectF.height());

                mFormatView.onAddBlock(nextBlock);

            }
            blocks.add(nextblocklst);
        }

        while (blocks.get(0).get(blocks.get(0).size() - 2).dstRectF.right < mViewWidth) {//right  只剩下两个段落时，无法加载新的列的段落，所以提前一个，以便加载新的列的段落
            for (int i = 0; i < blocks.size(); i++) {
                previousblocklst = blocks.get(i);
                previousBlock = previousblocklst.get(previousblocklst.size() - 1);

                nextBlock = previousblocklst.remove(0);
                nextBlock.dstRectF.set(previousBlock.dstRectF);
                nextBlock.dstRectF.offset(previousBlock.dstRectF.width(), 0);
                nextBlock.srcRectF.set(previousBlock.srcRectF);
                nextBlock.srcRectF.offset(previousBlock.srcRectF.width(), 0);
                previousblocklst.add(nextBlock);

                mFormatView.onAddBlock(nextBlock);

            }
        }

        // Column 1 has moved right of the left edge, so each row's last block is moved in front of
        // its first.
        while (blocks.get(0).get(1).dstRectF.left > 0) {//left
            for (int i = 0; i < blocks.size(); i++) {
                previousblocklst = blocks.get(i);
                previousBlock = previousblocklst.get(0);

                nextBlock = previousblocklst.remove(previousblocklst.size() - 1);
                nextBlock.dstRectF.set(previousBlock.dstRectF);
                nextBlock.dstRectF.offset(-previousBlock.dstRectF.width(), 0);
                nextBlock.srcRectF.set(previousBlock.srcRectF);
                nextBlock.srcRectF.offset(-previousBlock.srcRectF.width(), 0);
                previousblocklst.add(0, nextBlock);

                mFormatView.onAddBlock(nextBlock);
            }

        }


    }
}

/*
 * Lays out a sliding window of PDF pages, either stacked top to bottom in slide mode or side by
 * side in horizontal-slide mode. It covers the view with a grid of square tiles, computes each
 * tile's overlap with the pages as clip rectangles, and reports them to an IFomatCallback for
 * rendering. Page sizes come from setInitRect; a crop shrinks them and raises the scale so the
 * cropped width fills the same space. Pages (mPages) and tiles (mBlocks) are rebuilt together,
 * pages first, because tile placement reads page rectangles. setInitRect must come before setCrop
 * and setReadPosition, which both read the uncropped rect.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.PDF2.PDFBitmapCrator;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;

import java.util.ArrayList;

/**
 * Relies on inherited state such as mPages, mSelection, mScale, mMinScale, mMaxScale, mViewWidth,
 * mViewHeight and mNotingPage. Every page it creates is a PDFFormatPage, which the casts in
 * onPageSelected and onScaleFinished depend on.
 */
public class PDFFormatView extends PDFView {
    /**
     * 额外显示页数
     */
    private int mPageNum = 5;
    /**
     * pdf页面宽高
     */
    private int mPageWidth;
    /**
     * Unscaled page size, uncropped after setInitRect and cropped after setCrop. initPDFPage
     * multiplies both by mScale to get the on-screen page size.
     */
    private int mPageHeight;

    /**
     * Top offset that centers a page shorter than the view; only the horizontal layout uses it.
     */
    private int mPageOffsetY;
    /**
     * block rows and columns
     */
    private int mRowNum = 8;
    /**
     * The tile side is the short view side divided by this count. The row count above is
     * overwritten by initBlocks from the long side.
     */
    private int mColumnNum = 4;

    /**
     * Grid size actually built: the counts plus mOffsetNum, swapped in landscape.
     */
    private int mTotalRowNum;
    private int mTotalColumNum;

    /**
     * Uncropped page rectangle; crop margins in pixels and read-position offsets are measured
     * against it.
     */
    private RectF mInitRectF;

    /**
     * extra blocks around the visible area
     */
    private int mOffsetNum = 3;

    private int mDividerColor = Color.GREEN;
    private Paint mDividerPaint;
    /**
     * Gap between consecutive pages; setDividerHeight sets it and mHDividerWidth to the same
     * value.
     */
    private int mVDividerHeight;
    private int mHDividerWidth;

    /**
     * Crop margins in pixels at the crop rate, filled by updateCropData. They are added to tile
     * clip rects and mark coordinates to map cropped screen positions back into the full page.
     */
    private int mCropLeft;
    private int mCropRight;
    private int mCropTop;
    /**
     * Scale at which the cropped page width matches the uncropped width; 1 when no crop is set.
     */
    private float mCropRate = 1;

    public static final String TAG = "PDFFormatView";
    /**
     * Pending scroll offsets {dx, dy} from setReadPosition. The next initPDFPage applies them and
     * sets this back to null.
     */
    private int[] mReadPositions;

    private Paint mBackgroundPaint;

    /**
     * Width of the band along each view edge in which a long-press drag auto-scrolls the page.
     */
    private int mMarkFingerPadding;

    /**
     * used in background create drawingCache
     */
    private Canvas mCacheCanvas;
    /**
     * Offscreen bitmap, with its canvas, used for one frame after a scale change.
     * createDrawingCache creates it and destoryCache frees it.
     */
    private Bitmap mDrawingCacheBitamp;
    /**
     * Set when a scale change needs the cached frame; onDraw clears it after drawing once.
     */
    public boolean mIsNeedDrawScaleCache;


    /**
     * Crop of the page whose mRect edges are fractions of page width or height.
     */
    private PDFCrop mCrop;
    /**
     * True in slide mode (vertical stack), false in horizontal-slide mode; set by
     * setFlipAnimation.
     */
    protected boolean mIsVertical = true;
    private IFomatCallback mFomatCallback;
    /**
     * Tiles are square, so this always equals mBlockWidth.
     */
    private int mBlockHeight;
    private int mBlockWidth;

    /**
     * Rows of tiles, all built with equal length, so loops use the length of row 0 for every row.
     */
    private ArrayList<ArrayList<PDFBlock>> mBlocks;
    /**
     * Scratch references reused by the tile and divider loops rather than allocated per iteration.
     */
    private ArrayList<PDFBlock> mBlockRows;
    private PDFBlock mTmpBlock;
    private RectF mTmpRectF;

    public PDFFormatView(Context context) {
        this(context, null);
    }

    public PDFFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs();
    }

    /**
     * Dividers default to 15dp and the edge band to 80dp, converted to pixels through
     * PDFUtils.dipToPixel.
     */
    private void initAttrs() {
        mDividerPaint = new Paint();
        mDividerPaint.setColor(mDividerColor);

        mVDividerHeight = PDFUtils.dipToPixel(getContext(), 15);
        mHDividerWidth = PDFUtils.dipToPixel(getContext(), 15);

        mMarkFingerPadding = PDFUtils.dipToPixel(getContext(), 80);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.BLACK);

    }

    /**
     * Rebuilds the tile grid at once. rowNum is replaced by the value initBlocks derives from the
     * view height.
     */
    public void setRowAndColNum(int rowNum, int colNum) {
        this.mRowNum = rowNum;
        this.mColumnNum = colNum;
        initBlocks();
    }

    /**
     * mOffsetNum is how many extra tiles are added to each grid dimension beyond the visible ones;
     * the grid is rebuilt at once.
     */
    public void setOffsetNum(int offsetNum) {
        this.mOffsetNum = offsetNum;
        initBlocks();
    }

    /**
     * In vertical mode, returns the position of the first loaded page whose bottom plus divider
     * reaches half the view height. Example: view height 1000, page bottoms at 300 and 1200 with
     * 15px dividers; 315 < 500 but 1215 >= 500, so the second page wins. Otherwise, or if no page
     * qualifies, the selection is returned.
     */
    public int getCenterPosition() {
        if (mPages == null || mPages.size() == 0 || !mIsVertical) {
            return mSelection;
        } else {
            for (int i = 0; i < mPages.size(); i++) {
                PDFPage page = mPages.get(i);
                if (page.mDstRectF.bottom + mVDividerHeight >= mViewHeight / 2) {
                    return page.getPosition();
                }
            }
        }
        return mSelection;
    }

    /**
     * Refuses at the first page or when there are no pages. The flip listener performs the move,
     * and only horizontal mode steps mSelection here, so in vertical mode onPageSelected receives
     * the selection unchanged.
     */
    @Override
    public boolean gotoPrePage() {
        boolean ok = false;
        if (mSelection == 0 || mPageCount == 0) {
            ok = false;
        } else {
            aboratScroll();
            mFlipListener.gotoPrePage();
            if (!mIsVertical) {
                mSelection--;
            }
            if (mCallback != null) {
                mCallback.onPageSelected(mSelection);
            }
            ok = true;
        }
        return ok;
    }

    /**
     * Mirror of gotoPrePage, refusing at the last page instead.
     */
    @Override
    public boolean gotoNextPage() {
        boolean ok = false;
        if (mSelection == mPageCount - 1 || mPageCount == 0) {
            ok = false;
        } else {
            aboratScroll();
            mFlipListener.gotoNextPage();
            if (!mIsVertical) {
                mSelection++;
            }
            if (mCallback != null) {
                mCallback.onPageSelected(mSelection);
            }
            ok = true;
        }
        return ok;
    }

    private void aboratScroll() {
    }

    /**
     * Encodes the selection and the view's top-left corner as fractions of the uncropped page,
     * using the current page's rect and the crop edges (all 0 without a crop). Example: page left
     * -200, width 1000, crop left and right 0.1 gives x = 200/1000 × 0.8 + 0.1 = 0.26. Falls back
     * to the parent's string when there is no current page.
     */
    @Override
    public String getReadPosition() {

        PDFPage page = getCurrentPage();
        if (page == null)
            return super.getReadPosition();

        float top = 0, bottom = 0, left = 0, right = 0;
        if (mCrop != null && mCrop.mRect != null) {
            RectF rectF = mCrop.mRect;
            top = rectF.top;
            bottom = rectF.bottom;
            left = rectF.left;
            right = rectF.right;
        }
        float x = (-page.mDstRectF.left / page.mDstRectF.width() * (1 - left - right) + left);
        float y = (-page.mDstRectF.top / page.mDstRectF.height() * (1 - top - bottom)
                + top);
        return mSelection + "," + x + "," + y;
    }

    /**
     * Inverse of getReadPosition. Strings with fewer than three fields are ignored. A parse
     * failure leaves that field and every later one at its default: the current selection and 0
     * rates.
     */
    @Override
    public void setReadPosition(String readpos) {
        if (TextUtils.isEmpty(readpos)) {
            return;
        }
        String xy[] = readpos.split(",");
        if (xy.length >= 3) {
            int selection = getSelection();
            float xRate = 0, yRate = 0;
            try {
                selection = Integer.parseInt(xy[0]);
                xRate = Float.parseFloat(xy[1]);
                yRate = Float.parseFloat(xy[2]);
            } catch (Exception e) {
            }

            float topRate = 0, bottomRate = 0, leftRate = 0, rightRate = 0;
            if (mCrop != null && mCrop.mRect != null) {
                RectF rectF = mCrop.mRect;
                topRate = rectF.top;
                bottomRate = rectF.bottom;
                leftRate = rectF.left;
                rightRate = rectF.right;
            }

            // Undoes the crop mapping. Example: x 0.26 with crop 0.1 on each side gives (0.26 −
            // 0.1) / 0.8 = 0.2. An uncropped width of 1250 is 1000 cropped, so at scale 1 dx =
            // −200.
            float percentx = (xRate - leftRate) / (1 - leftRate - rightRate);
            float percenty = (yRate - topRate) / (1 - topRate - bottomRate);

            int mCurrentPageWidth = (int) (mInitRectF.width() * (1 - leftRate - rightRate));
            int mCurrentPageHeight = (int) (mInitRectF.height() * (1 - topRate - bottomRate));
            // 计算渲染的左右的截取偏移量

            int dx = (int) (-mCurrentPageWidth * percentx * mScale);
            int dy = (int) (-mCurrentPageHeight * percenty * mScale);
            // Stored rather than applied: initPDFPage reads these offsets when pages are next laid
            // out.
            mReadPositions = new int[]{dx, dy};
            setSelection(selection);
        }

    }


    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Existing pages do not move, so new gaps take effect at the next layout; drawDivider uses the
     * new size at once.
     */
    public void setDividerHeight(int h) {
        mVDividerHeight = h;
        mHDividerWidth = h;
    }

    public int getDividHeight() {
        return mVDividerHeight;
    }

    public void setMarkFingerPadding(int padding) {
        mMarkFingerPadding = padding;
    }


    /**
     * c becomes both the base callback and the format callback. The page count is read from it,
     * then pages and tiles are built, so setInitRect should already have supplied the page size.
     */
    public void setCallBack(IFomatCallback c) {
        super.setCallBack(c);
        mFomatCallback = c;
        mPageCount = c.getPageCount();
        initPDFPage();
        initBlocks();
    }

    /**
     * Rebuilds pages before tiles, since tile overlap is computed from page rectangles.
     */
    @Override
    protected void initPage() {
        initPDFPage();
        initBlocks();
        invalidate();

    }


    /**
     * Does nothing without a callback. Otherwise lays out up to mPageNum pages around mSelection
     * at the current scale, consumes mReadPositions, and makes the first page in the list
     * mNotingPage.
     */
    protected void initPDFPage() {
        if (mCallback == null) {
            return;
        }
        if (mPages != null)
            destoryPages();
        // The number of loaded pages never exceeds the document page count, and the cap persists
        // across later calls.
        mPageNum = Math.min(mPageNum, mFomatCallback.getPageCount());
        float PageScaleWidth = mPageWidth * mScale;
        float PageScaleHeight = mPageHeight * mScale;
        // Vertical centering offset for pages shorter than the view; e.g. a 1200 view with an 800
        // scaled page gives 200.
        if (PageScaleHeight < mViewHeight)
            mPageOffsetY = (int) ((mViewHeight - PageScaleHeight) / 2);
        else
            mPageOffsetY = 0;

        // require the left of page correct
        int dx = mReadPositions != null && mScale != mMinScale ? mReadPositions[0] : 0;
        // The stored dx applies only when zoomed past the minimum scale, so at minimum scale pages
        // start at x 0.
        int dy = mReadPositions != null ? mReadPositions[1] : 0;
        PDFPage prePage = null;

        // Applies when the last page is selected, a scaled page is shorter than the view, and the
        // pages together are taller. Pages are stacked upward from the view bottom so the last
        // page ends flush with it. Example: with 3 loaded pages and selection 9, the loop builds
        // 9, 8, then 7, inserting each at the front to keep mPages ascending.
        if (mIsVertical && (mSelection == mPageCount - 1 && PageScaleHeight < mViewHeight) && mPageCount * PageScaleHeight > mViewHeight) {
            // if current page is last page, mPages require config reverse

            for (int i = mPageNum - 1; i >= 0; i--) {
                PDFPage page = new PDFFormatPage(this);

                float left = dx;
                float right = left + PageScaleWidth;
                float top;
                float bottom;
                if (prePage != null) {
                    // Each earlier page ends one divider above the top of the page built before
                    // it.
                    bottom = prePage.mDstRectF.top - mVDividerHeight;
                } else {
                    bottom = mViewHeight;
                }
                top = bottom - PageScaleHeight;

                page.mDstRectF = new RectF(left, top, right, bottom);
                page.setPosition(mSelection - (mPageNum - 1 - i));
                page.mSrcRect = new Rect(0, 0, mPageWidth, mPageHeight);

                page.onScrollChanged();
                prePage = page;
                mPages.add(0, page);
                onAddPage(page);

            }
        } else {
            // Otherwise the window starts one page before the selection, unless the selection is 0
            // or only one page is loaded.
            for (int i = 0; i < mPageNum; i++) {
                PDFPage page = new PDFFormatPage(this);

                float left, top, right, bottom;
                if (mIsVertical) {
                    left = dx;
                    right = left + PageScaleWidth;
                    if (prePage != null) {
                        top = prePage.mDstRectF.bottom + mVDividerHeight;
                    } else if (mSelection == 0 || mPageNum == 1) {
                        top = 0;
                    } else {
                        // The page before the selection sits one page plus divider above dy, so
                        // the selected page begins at dy. Example: dy 0, scaled height 800,
                        // divider 15 puts it at top −815 and the selected page at 0.
                        top = dy - (mVDividerHeight + PageScaleHeight);
                    }

                    bottom = top + PageScaleHeight;

                } else {

                    // At minimum scale the stored vertical offset is dropped.
                    if (mScale == mMinScale)
                        dy = 0;

                    top = mPageOffsetY;

                    bottom = top + PageScaleHeight;
                    if (prePage != null) {
                        left = prePage.mDstRectF.right + mHDividerWidth;
                    } else if (mSelection == 0 || mPageNum == 1) {
                        left = 0;
                    } else {
                        // Same one-page shift as the vertical case, applied along x.
                        left = dx - (mHDividerWidth + PageScaleWidth);
                    }
                    right = left + PageScaleWidth;

                }


                page.mDstRectF = new RectF(left, top, right, bottom);
                // Position matches the layout start: the selection plus i, minus 1 when a
                // preceding page was placed.
                page.setPosition(i + mSelection - (mSelection == 0 || mPageNum == 1 ? 0 : 1));
                page.mSrcRect = new Rect(0, 0, mPageWidth, mPageHeight);

                page.onScrollChanged();
                prePage = page;
                mPages.add(page);
                onAddPage(page);

                // In horizontal mode only pages taller than the view take the stored vertical
                // offset.
                if (!mIsVertical && dy != 0) {
                    if (page.mDstRectF.height() > mViewHeight) {
                        page.mDstRectF.offset(0, dy);
                    }
                }

            }
        }
        //设定当前读的页面
        mNotingPage = mPages.get(0);
        //reset page position
        mReadPositions = null;
        // A scale above the maximum raises the maximum rather than being clamped.
        if (mScale > mMaxScale) {
            mMaxScale = mScale;
        }
    }

    /**
     * Grows or shrinks a loaded page by heightDelta and shifts its neighbours to keep the gaps.
     */
    public void updatePageHeight(int position, int heightDelta) {

        if (mPages.size() == 0)
            return;
        // Index into mPages relative to the first loaded page. Positions outside the loaded pages
        // are ignored.
        int index = position - (mPages.get(0).getPosition());
        if (index >= 0 && index <= mPages.size() - 1) {
            if (mIsVertical) {
                PDFPage page = mPages.get(index);
                // A page ending above the view bottom grows upward and pushes earlier pages up;
                // otherwise it grows downward and pushes later pages down. Example: bottom 600 in
                // a 1000-high view with delta 100 moves the top up 100 and shifts every earlier
                // page by −100.
                if (page.mDstRectF.bottom + mVDividerHeight < mViewHeight) {
                    page.mDstRectF.top -= heightDelta;
                    for (int i = 0; i < index; i++) {
                        mPages.get(i).mDstRectF.offset(0, -heightDelta);
                    }
                } else {
                    page.mDstRectF.bottom += heightDelta;
                    for (int i = index + 1; i < mPages.size(); i++) {
                        mPages.get(i).mDstRectF.offset(0, heightDelta);
                    }
                }
            } else {
                // Horizontal pages only extend downward and are re-centered while shorter than the
                // view.
                PDFPage page = mPages.get(index);
                page.mDstRectF.bottom += heightDelta;
                if (page.mDstRectF.height() < mViewHeight)
                    page.centerVertical();
            }
            // Tiles are re-attached to the moved pages.
            refresh(true);
        }

    }

    /**
     * A cached refresh is skipped while scaling. Otherwise it recomputes each tile's page overlap
     * in place. A non-cached refresh saves the read position, rebuilds pages and tiles, then
     * restores it.
     */
    public void refresh(boolean isUseCache) {
        if (!mIsScaling || !isUseCache) {
            if (isUseCache) {

                for (int i = 0; i < mBlocks.size(); i++) {
                    for (int j = 0; j < mBlocks.get(0).size(); j++) {
                        PDFBlock currentBlock = mBlocks.get(i).get(j);
                        onAddBlock(currentBlock);
                    }
                }
            } else {
                String position = getReadPosition();
                initPage();
                setReadPosition(position);
            }
        }

    }


    public void setFlipAnimation(int type) {
        // Only slide and horizontal slide are accepted, anything else becomes slide, and only slide
        // is vertical.
        if (type != PDFFlipType.FLIP_ANIM_SLIDE && type != PDFFlipType.FLIP_ANIM_HORSLIDE) {
            type = PDFFlipType.FLIP_ANIM_SLIDE;
        }
        mIsVertical = type == PDFFlipType.FLIP_ANIM_SLIDE;
        super.setFlipAnimation(type);

    }


    /**
     * Needs a callback. Tiles are square, with side = short view side / mColumnNum, and rows cover
     * the long side, rounded up. Example: 1080×1920 portrait with 4 columns gives 270px tiles;
     * 1920/270 = 7.1, so 8 rows, and an offset of 3 builds 11 rows × 7 columns. A zero column
     * count or view size makes the side 0, and the modulo below throws ArithmeticException.
     */
    private void initBlocks() {
        if (mCallback == null)
            return;
        if (mBlocks == null)
            mBlocks = new ArrayList<ArrayList<PDFBlock>>();
        else
            destoryBlocks();
        // block 根据列计算

        boolean isPortrait = mViewWidth < mViewHeight;
        int w = isPortrait ? mViewWidth : mViewHeight;
        int h = isPortrait ? mViewHeight : mViewWidth;
        mBlockHeight = mBlockWidth = w / mColumnNum;

        boolean divis = (h % mBlockWidth) == 0;
        if (divis)
            mRowNum = h / mBlockWidth;
        else
            mRowNum = (h / mBlockWidth) + 1;

        // In landscape the long side runs across, so row and column counts swap; 1920×1080 builds
        // 7 rows × 11 columns.
        if (isPortrait) {
            mTotalRowNum = mRowNum + mOffsetNum;
            mTotalColumNum = mColumnNum + mOffsetNum;
        } else {
            mTotalRowNum = mColumnNum + mOffsetNum;
            mTotalColumNum = mRowNum + mOffsetNum;

        }


        for (int i = 0; i < mTotalRowNum; i++) {

            mBlockRows = new ArrayList<PDFBlock>();

            // The grid starts one tile above and one tile left of the view origin, so partly
            // visible tiles exist while pages are scrolled.
            int y = (i - 1) * mBlockHeight;
            for (int j = 0; j < mTotalColumNum; j++) {
                PDFBlock block = new PDFBlock(this);
                int x = (j - 1) * mBlockWidth;
                block.dstRectF = new RectF(x, y, x + mBlockWidth, y + mBlockHeight);

                block.srcRectF = new RectF(block.dstRectF);
                // Each tile owns its own bitmap of side mBlockWidth; destoryBlocks releases it
                // through PDFBlock.destory.
                block.jBitmap = PDFBitmapCrator.createBitmap(mBlockWidth);
                // The "row,column" index is copied into every attribute made for this tile.
                block.index = i + "," + j;
                mBlockRows.add(block);
                onAddBlock(block);

            }
            mBlocks.add(mBlockRows);
        }
    }

    /**
     * Recomputes the magnifier tile's page overlap while the magnifier is shown.
     */
    public void refreshMargin() {
        if (mIsNeedDrawMagin)
            onAddBlock(mMaginfiler.mBlock);
    }

    public void invalidate() {
        super.invalidate();
    }

    public void invalidate(int l, int t, int r, int b) {

        super.invalidate(l, t, r, b);
    }


    /**
     * Nothing is drawn until both pages and tiles exist. After a scale change, one frame goes
     * through the offscreen bitmap: background, pages and dividers are drawn into it and copied to
     * the screen. The flag is then cleared so later frames draw directly. The magnifier always
     * goes straight onto the screen canvas, above everything else.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlocks == null || mPages == null || mPages.size() == 0) {
            return;
        }
        Canvas c;
        if (isNeedDrawOnCache()) {
            c = mCacheCanvas;
        } else {
            c = canvas;
        }

        drawBackground(c);
        drawPage(c);
        drawDivider(c);

        if (isNeedDrawOnCache()) {
            canvas.drawBitmap(mDrawingCacheBitamp, 0, 0, null);
            mIsNeedDrawScaleCache = false;
        }
        drawMagnifier(canvas);

    }

    protected void drawBackground(Canvas c) {
        c.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
    }

    /**
     * True only when a cache canvas exists and a scale change asked for it.
     */
    boolean isNeedDrawOnCache() {
        return mCacheCanvas != null && mIsNeedDrawScaleCache;
    }

    // draws the dividers between pages
    private void drawDivider(Canvas canvas) {
        // Vertical mode draws a strip below each page across its width. Horizontal mode draws one
        // to the right of each page over its height and skips it during a pinch. A divider size of
        // 0 draws nothing.
        if (mIsVertical) {
            if (mVDividerHeight != 0) {
                for (int i = 0; i < mPages.size(); i++) {
                    mTmpRectF = mPages.get(i).mDstRectF;
                    canvas.drawRect(mTmpRectF.left, mTmpRectF.bottom, mTmpRectF.right,
                            mTmpRectF.bottom + mVDividerHeight, mDividerPaint);
                }
            }
        } else {

            if (mHDividerWidth != 0 && !mIsScaling) {
                for (int i = 0; i < mPages.size(); i++) {
                    mTmpRectF = mPages.get(i).mDstRectF;
                    canvas.drawRect(mTmpRectF.right, mTmpRectF.top, mTmpRectF.right + mHDividerWidth,
                            mTmpRectF.bottom, mDividerPaint);
                }
            }

        }
    }

    /**
     * recalculate the block rects from the first page's position and
     * re-attach the blocks to the pages
     */
    private void resetBlockRect() {
        // The grid is shifted one tile up or left only when the first page starts above or left of
        // the view. Example: a first page top of −50 with 270px tiles puts row 0 at y −270. Source
        // and destination rects are reset to the same value, and every tile is re-attached.
        if (mBlocks == null || mPages == null || mPages.get(0) == null
                || mPages.get(0).mDstRectF == null)
            return;
        boolean extendsLeft = mPages.get(0).mDstRectF.left < 0;
        boolean extendsUp = mPages.get(0).mDstRectF.top < 0;
        for (int i = 0; i < mBlocks.size(); i++) {

            mBlockRows = mBlocks.get(i);
            int y = (extendsUp ? i - 1 : i) * mBlockHeight;
            for (int j = 0; j < mBlocks.get(0).size(); j++) {
                mTmpBlock = mBlockRows.get(j);
                int x = (extendsLeft ? j - 1 : j) * mBlockWidth;
                mTmpBlock.srcRectF = new RectF(x, y, x + mBlockWidth,
                        y + mBlockHeight);
                mTmpBlock.dstRectF = new RectF(mTmpBlock.srcRectF);
                onAddBlock(mTmpBlock);
            }

        }
    }

    /**
     * Horizontal pages are centered vertically as they are added.
     */
    @Override
    public void onAddPage(PDFPage page) {
        super.onAddPage(page);
        if (!mIsVertical)
            page.centerVertical();
    }

    /**
     * Assumes the current page is a PDFFormatPage. The previous mInitRectF is kept when the page
     * has no rect of its own.
     */
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (((PDFFormatPage) getCurrentPage()).mInitRect != null)
            mInitRectF = ((PDFFormatPage) getCurrentPage()).mInitRect;

    }

    protected void onScaleStarted(boolean isFromDouble) {
        super.onScaleStarted(isFromDouble);
    }

    /**
     * In horizontal mode, every other loaded page is re-placed beside the selected one. Then, if
     * the callback reports a new scale, the frame, page and tile caches are rebuilt, the scale is
     * reported and tiles are re-laid. Otherwise each tile's source rect is synced to its
     * destination.
     */
    protected void onScaleFinished(boolean isFromDouble) {
        super.onScaleFinished(isFromDouble);

        if (!mIsVertical) {

            RectF centerPageRect = getCurrentRectF();
            for (int i = 0; i < mPages.size(); i++) {
                // 设置page的有关信息
                PDFPage currentPage = mPages.get(i);
                if (currentPage.getPosition() != mSelection) {
                    // Without a loaded selected page there is nothing to align to.
                    if (centerPageRect == null) {
                        continue;
                    }
                    currentPage.setVisible(true);
                    currentPage.centerVertical();

                    // Places the page a whole number of page-plus-divider widths from the selected
                    // page. Example: selected left 100, width 900, divider 15, page two positions
                    // earlier gives target left 100 − 2 × 915 = −1730. Later pages get a negative
                    // count, so they land to the right.
                    float dx = centerPageRect.left
                            - (mSelection - currentPage.getPosition())
                            * (currentPage.mDstRectF.width() + mHDividerWidth
                    ) - currentPage.mDstRectF.left;
                    currentPage.mDstRectF.offset(dx, 0);

                }
            }
        }

        if (isScaleChanged()) {
            mIsNeedDrawScaleCache = true;
            createDrawingCache();
            for (int i = 0; i < mPages.size(); i++) {
                ((PDFFormatPage) mPages.get(i)).createCache();
            }
            for (int i = 0; i < mBlocks.size(); i++) {
                mBlockRows = mBlocks.get(i);
                for (int j = 0; j < mBlocks.get(0).size(); j++) {
                    mTmpBlock = mBlockRows.get(j);
                    mTmpBlock.createCache();

                }
            }
            invalidate();
            mFomatCallback.onPageScaled(mScale);
            resetBlockRect();
        } else {
            if (mBlocks != null) {
                for (int i = 0; i < mBlocks.size(); i++) {
                    mBlockRows = mBlocks.get(i);
                    for (int j = 0; j < mBlocks.get(0).size(); j++) {
                        mTmpBlock = mBlockRows.get(j);
                        mTmpBlock.srcRectF = new RectF(mTmpBlock.dstRectF);
                    }
                }
                invalidate();
            }
        }
    }


    private boolean isScaleChanged() {
        // False when no format callback is set.
        return mFomatCallback != null && mFomatCallback.isScaleChanged(mScale);
    }

    /**
     * Hides the magnifier. A fling with positive velocity on the scrolling axis while at the top
     * reports onScrollTop; a negative one at the bottom reports onScrollBottom.
     */
    public void onTouchUp(int velocityX, int velocityY) {
        mIsNeedDrawMagin = false;

        if (mOnScrollListener != null) {
            if (isReachTop()
                    && ((mIsVertical && velocityY > 0) || (!mIsVertical && velocityX > 0))) {
                mOnScrollListener.onScrollTop();
            } else if (isReachBottom()
                    && ((mIsVertical && velocityY < 0) || (!mIsVertical && velocityX < 0))) {
                mOnScrollListener.onScrollBottom();
            }
        }
    }

    /**
     * Null when the selected page is not among the loaded pages.
     */
    public RectF getCurrentRectF() {
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).getPosition() == mSelection)
                return mPages.get(i).mDstRectF;
        }
        return null;
    }

    /**
     * Rebuilds pages and tiles only once setCallBack has supplied a format callback.
     */
    public void requestLayoutInner() {
        if (mFomatCallback != null) {
            initPDFPage();
            initBlocks();
        }

    }

    /**
     * A null rect is ignored. Sets the uncropped page size, which a later setCrop replaces with
     * the cropped size.
     */
    public void setInitRect(RectF rect) {
        if (rect != null) {
            mInitRectF = rect;
            mPageWidth = (int) rect.width();
            mPageHeight = (int) rect.height();
        }

    }

    /**
     * Crop edges are fractions, so the cropped size is the uncropped size times (1 − left − right)
     * and (1 − top − bottom). Needs setInitRect first. Returns true only when pages were laid out
     * again, which requires a callback and a crop that differs from the last one.
     */
    public boolean setCrop(PDFCrop crop, boolean isForceSet) {
        boolean isCrop = false;
        if (crop != null && crop.mRect != null && mInitRectF != null) {
            boolean isDifferent = true;
            if (mCrop != null) {
                isDifferent = !mCrop.equals(crop);
            }
            mCrop = crop;
            mPageWidth = (int) (mInitRectF.width() * (1 - mCrop.mRect.left - mCrop.mRect.right));
            mPageHeight = (int) (mInitRectF.height() * (1 - mCrop.mRect.top - mCrop.mRect.bottom));


            //calculate render rate
            float rate = 1.0f / (1 - mCrop.mRect.left - mCrop.mRect.right);
            // rate = 1 / (1 − left − right) makes the cropped width fill the former width; a crop
            // of 0.1 on each side gives 1.25. It becomes the minimum scale and, with a callback,
            // the current scale, reported even when the crop is unchanged.
            updateCropData(rate);
            mCropRate = rate;
            mMinScale = rate;
            mMaxScale = Math.max(mMinScale, mMaxScale);
            if (mFomatCallback != null) {
                mScale = rate;
                mFomatCallback.onPageScaled(mScale);
                if (isDifferent) {
                    initPDFPage();
                    resetBlockRect();
                    isCrop = true;
                }
            }
        }
        return isCrop;
    }

    public PDFCrop getCrop() {
        return mCrop;
    }

    /**
     * Pages for which the crop's isODD is true take the right margin; the result is 0 without a
     * crop.
     */
    public int getCropLeft(int pageIndex) {
        return mCrop == null ? 0 : mCrop.isODD(pageIndex) ? mCropRight
                : mCropLeft;
    }

    public int getCropTop() {
        return mCropTop;
    }

    public float getCropRate() {
        return mCropRate;
    }

    /**
     * Pixel margin = fraction × uncropped size × scale; 0.1 of a 1000-wide page at 1.25 gives 125.
     * Needs mInitRectF.
     */
    public void updateCropData(float scale) {
        if (mCrop != null && mCrop.mRect != null) {
            mCropLeft = (int) (mCrop.mRect.left * mInitRectF.width() * scale);
            mCropRight = (int) (mCrop.mRect.right * mInitRectF.width() * scale);
            mCropTop = (int) (mCrop.mRect.top * mInitRectF.height() * scale);
        }
    }

    /**
     * The bitmap is made once at the current view size and reused. Each call wraps it in a new
     * canvas and clears it to black.
     */
    public void createDrawingCache() {
        if (mDrawingCacheBitamp == null) {
            mDrawingCacheBitamp = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
            mDrawingCacheBitamp.setDensity(getResources().getDisplayMetrics().densityDpi);
        }
        mCacheCanvas = new Canvas(mDrawingCacheBitamp);
        mCacheCanvas.drawColor(Color.BLACK);
    }

    /**
     * Recycles the bitmap and drops the canvas too, so isNeedDrawOnCache is false until
     * createDrawingCache runs again.
     */
    public void destoryCache() {
        if (mDrawingCacheBitamp != null) {
            mDrawingCacheBitamp.recycle();
            mDrawingCacheBitamp = null;
            mCacheCanvas = null;
        }
    }

    public Bitmap getDrawingCache() {
        // returns the drawing cache bitmap
        return mDrawingCacheBitamp;
    }


    public void setMaxScale(float scale) {
        mMaxScale = scale;
    }


    /**
     * Releases the parent's resources, then every tile.
     */
    public void destory() {
        super.destory();
        destoryBlocks();

    }

    /**
     * i and j stay 0: the head of each list is destroyed and removed until the list is empty. This
     * leaves mBlocks as an empty list that initBlocks can refill.
     */
    private void destoryBlocks() {

        if (mBlocks != null) {
            int i = 0;
            while (mBlocks.size() > 0) {
                mBlockRows = mBlocks.get(i);
                int j = 0;
                while (mBlockRows.size() > 0) {
                    mTmpBlock = mBlockRows.get(j);
                    mTmpBlock.destory();
                    mBlockRows.remove(j);
                }
                mBlocks.remove(i);
            }

        }
    }

    /**
     * Maps a view x onto the noting page. It subtracts the page left, adds the crop margin for the
     * page's parity, then divides by the page's convert rate. Example: x 500, left 100, margin
     * 125, rate 2 gives 262.5. mNotingPage must be set.
     */
    float convertX2JniX(int x) {
        float convertX = 0;
        float rate = mNotingPage.getMarkConvertRate();
        if (mCrop != null && mCrop.isODD(mNotingPage.getPosition())) {
            convertX = ((x - mNotingPage.mDstRectF.left + mCropRight) / rate);
        } else
            convertX = ((x - mNotingPage.mDstRectF.left + mCropLeft) / rate);
        return convertX;
    }

    /**
     * Same mapping along y, using the top crop margin.
     */
    float convertY2JniY(int y) {
        float rate = mNotingPage.getMarkConvertRate();
        return (y - mNotingPage.mDstRectF.top + mCropTop) / rate;
    }

    /**
     * The first point is the converted touch, as in the two methods above. The second is derived
     * from mStartRectF and that point by PDFUtils.getFastPoint.
     */
    PointF[] getMarkPoint(int x, int y) {
        PointF p = new PointF();
        float rate = mNotingPage.getMarkConvertRate();
        if (mCrop != null && mCrop.isODD(mNotingPage.getPosition()))
            p.x = (x - mNotingPage.mDstRectF.left + mCropRight) / rate;
        else
            p.x = (x - mNotingPage.mDstRectF.left + mCropLeft) / rate;
        p.y = (y - mNotingPage.mDstRectF.top + mCropTop) / rate;
        PointF p2 = PDFUtils.getFastPoint(mStartRectF, p);
        return new PointF[]{p, p2};
    }

    /**
     * Shifts tile clip rects from cropped page space into full-page space by the same per-parity
     * margin as getCropLeft.
     */
    int getBlockOffsetX(int position) {
        return mCrop == null ? 0 : mCrop.isODD(position) ? mCropRight
                : mCropLeft;
    }

    /**
     * The top margin applies to every page.
     */
    int getBlockOffsetY(int position) {
        return mCropTop;
    }

    /**
     * With no noting page, the magnifier is hidden. Otherwise, when the finger is within
     * mMarkFingerPadding of an edge and moving toward it, an offset is chosen that brings the
     * matching page edge to the view edge. Vertical offsets also require the page to extend past
     * that edge. Example: x 50, padding 240, dx −5 and page left −300 give offsetX 300.
     */
    public void onLongClickMove(int x, int y, int dx, int dy) {

        if (mNotingPage == null) {

            mIsNeedDrawMagin = false;
            invalidate();
        } else {
            super.onLongClickMove(x, y, dx, dy);

            int offsetX = 0;
            int offsetY = 0;
            if (dx < 0 && x - mMarkFingerPadding <= 0) {
                offsetX = (int) -mNotingPage.mDstRectF.left;
            }
            if (dx > 0 && mMarkFingerPadding + x >= mViewWidth) {
                offsetX = (int) (mViewWidth - mNotingPage.mDstRectF.right);
            }
            if (dy > 0 && mMarkFingerPadding + y >= mViewHeight
                    && mNotingPage.mDstRectF.bottom > mViewHeight) {
                offsetY = -(int) (mNotingPage.mDstRectF.bottom - mViewHeight);
            }

            if (dy < 0 && y - mMarkFingerPadding <= 0 && mNotingPage.mDstRectF.top < 0) {
                offsetY = (int) -mNotingPage.mDstRectF.top;
            }
            // A scroll starts only inside the edge band, with the scroller idle and some offset
            // nonzero; leaving the band stops any scroll at once.
            if (x <= mMarkFingerPadding || x >= mViewWidth - mMarkFingerPadding
                    || y <= mMarkFingerPadding || y >= mViewHeight - mMarkFingerPadding) {
                if (mScroller.isFinished() && (offsetX != 0 || offsetY != 0)) {
                    mScroller.startScroll(offsetX, offsetY);
                    invalidate();
                }
            } else {
                mScroller.forceFinished(true);
            }

        }

    }

    protected void onAddMagnifier(PDFBlock block) {
        onAddBlock(block);
    }

    /**
     * add block to page will calculate the crossed PageCrop
     *
     * @param block
     */
    public void onAddBlock(PDFBlock block) {
        // Clones of the tile's prior attributes are kept before reset so new results can be
        // compared with what was already loaded. A null list leads to a single onAddBlock report
        // rather than per-attribute ones.
        ArrayList<PDFBlockAttribute> attributes = null;
        if (block.attributes != null) {
            attributes = new ArrayList<PDFBlockAttribute>();
            for (int i = 0; i < block.attributes.size(); i++) {
                PDFBlockAttribute attr = block.attributes.get(i);
                if (attr != null)
                    attributes.add(attr.clone());
            }
        }
        block.reset();
        boolean isCalc = false;
        for (int t = 0; t < mPages.size(); t++) {
            PDFPage currentPage = mPages.get(t);
            // The tile is detached from every page before being attached anew.
            currentPage.removeBlock(block);

            // Attributes present after reset are kept, and the tile is attached to each page whose
            // position they name.
            if (block.attributes.size() > 0) {
                for (int i = 0; i < block.attributes.size(); i++) {
                    if (block.attributes.get(i).position == currentPage.getPosition())
                        currentPage.addBlock(block);
                }
            } else {
                // Pages are scanned in order, and scanning stops after the first hit. The calc
                // methods add the following page themselves when the tile runs past the hit page.
                if (isCalc)
                    break;
                if (mIsVertical){
                    isCalc = calcVerBlockAttribute(block, currentPage);}
                else
                    isCalc = calcHorBlockAttribute(block, currentPage);

                if (isCalc)
                    currentPage.addBlock(block);
            }

        }
        if (isCalc && block.attributes != null && block.attributes.size() > 0) {
            //block offset
            for (int i = 0; i < block.attributes.size(); i++) {
                PDFBlockAttribute attr = block.attributes.get(i);
                if (attr != null) {
                    // Clip rects are moved from cropped to full-page coordinates.
                    if (attr.clipRect != null)
                        attr.clipRect.offset(getBlockOffsetX(attr.position), getBlockOffsetY(attr.position));
                }
            }
            if (mFomatCallback == null)
                return;
            // An attribute equal to an already loaded old one is marked loaded instead of being
            // re-reported; only new ones go to onAddBlockAttribute.
            if (attributes != null) {
                for (int i = 0; i < block.attributes.size(); i++) {
                    PDFBlockAttribute bta = block.attributes.get(i);
                    if (bta == null)
                        continue;
                    boolean isSame = false;
                    for (int k = 0; k < attributes.size(); k++) {
                        if (attributes.get(k).isLoaded && attributes.get(k).equalsTo(bta)) {
                            isSame = true;
                            break;
                        } else {
                            isSame = false;
                        }
                    }

                    if (!isSame)
                        mFomatCallback.onAddBlockAttribute(block, bta);
                    else
                        bta.isLoaded = true;
                }
            } else
                mFomatCallback.onAddBlock(block);
        }
    }


    /**
     * calculate block in some pages
     *
     * @param block
     * @param page
     * @return true if the block overlaps the page vertically
     */
    private boolean calcVerBlockAttribute(PDFBlock block, PDFPage page) {
        // The result reflects only the vertical test, which uses strict bounds on the tile's top
        // or bottom edge. Example: against a page spanning 0–800, a tile at 0–270 passes through
        // its bottom, but one spanning −100–900 fails because neither edge lies inside. Attributes
        // are added only when the tile also overlaps horizontally.
        boolean isIn = false;
        RectF dstRectF = page.mDstRectF;
        if ((block.srcRectF.top > page.mDstRectF.top && block.srcRectF.top < page.mDstRectF.bottom) || (block.srcRectF.bottom > dstRectF.top && block.srcRectF.bottom < dstRectF.bottom)) {
            isIn = true;
            if (!(block.srcRectF.left >= page.mDstRectF.right || block.srcRectF.right <= page.mDstRectF.left)) {
                block.attributes.add(getBlockAttribute(block, page));
                // A tile crossing the page bottom gets a second attribute for the next position
                // via getPage.
                if (block.srcRectF.bottom > page.mDstRectF.bottom && page.getPosition() < mPageCount - 1) {
                    block.attributes.add(getBlockAttribute(block, getPage(page.getPosition() + 1)));
                }
            }
        }
        return isIn;
    }

    private boolean calcHorBlockAttribute(PDFBlock block, PDFPage page) {
        // Same as the vertical test with the axes swapped, except the tile's left edge may equal
        // the page left. Null attributes are not added.
        boolean isIn = false;
        RectF pageRect = page.mDstRectF;
        RectF blockRect = block.srcRectF;
        if ((blockRect.left >= pageRect.left && blockRect.left < pageRect.right) || (blockRect.right > pageRect.left && blockRect.right < pageRect.right)) {
            isIn = true;
            if (!(blockRect.top >= pageRect.bottom || blockRect.bottom <= pageRect.top)) {
                PDFBlockAttribute result = getBlockAttribute(block, page);
                if (result != null) {
                    block.attributes.add(result);
                }
                if (blockRect.right > pageRect.right && page.getPosition() < mPageCount - 1) {
                    PDFBlockAttribute result2 = getBlockAttribute(block, getPage(page.getPosition() + 1));
                    if (result2 != null)
                        block.attributes.add(result2);
                }
            }
        }
        return isIn;
    }

    /**
     * build the attribute of a block on a page
     *
     * @param block
     * @param page
     * @return the attribute, or null if block or page is null
     */
    private PDFBlockAttribute getBlockAttribute(PDFBlock block, PDFPage page) {
        // The clip rect is the tile in page-local coordinates, clamped to the page. offsetX and
        // offsetY record how far the tile starts before the page. Example: a tile left 50 before
        // the page left gives offsetX 50 and clip left 0. Returns null if page or block is null.
        PDFBlockAttribute attribute = null;
        if (page != null && block != null) {
            attribute = new PDFBlockAttribute();
            RectF pageRect = page.mDstRectF;
            RectF blockRect = block.srcRectF;
            attribute.position = page.getPosition();
            attribute.index = block.index;
            float left = blockRect.left - pageRect.left;
            float top = blockRect.top - pageRect.top;
            float right = blockRect.right - pageRect.left;
            float bottom = blockRect.bottom - pageRect.top;

            if (left < 0) {
                attribute.offsetX = -left;
                left = 0;
            }
            if (top < 0) {
                attribute.offsetY = -top;
                top = 0f;
            }
            if (blockRect.bottom > pageRect.bottom) {
                bottom = pageRect.height();
            }
            if (blockRect.right > pageRect.right) {
                right = pageRect.width();
            }
            attribute.clipRect = new RectF(left, top, right, bottom);
            attribute.position = page.getPosition();
            attribute.jBitmap = block.jBitmap;
            attribute.page = page;
            attribute.updateDstRate();
        }
        return attribute;
    }

    public ArrayList<ArrayList<PDFBlock>> getBlocks() {
        return mBlocks;
    }

    public boolean isIntercept() {
        return mIsIntercept;
    }

    /**
     * Valid positions are 0 to mPageCount − 1.
     */
    @Override
    protected boolean isEffectPosition(int position) {
        return position > -1 && position < mPageCount;
    }

    /**
     * Edge taps turn the page in horizontal mode; vertical mode keeps the parent's handling.
     */
    protected void onTapLeftEdge() {
        if (mIsVertical)
            super.onTapLeftEdge();
        else
            gotoPrePage();
    }

    protected void onTapRightEdge() {
        if (mIsVertical)
            super.onTapRightEdge();
        else
            gotoNextPage();
    }

    public void setProgress(int total, int pos, boolean relayout) {

    }

    /**
     * In vertical mode the top is reached when getPage(0) gives a page whose top is within 3px of
     * the view top.
     */
    public boolean isReachTop() {
        boolean b = false;
        if (mPages == null || mPages.size() == 0)
            return b;
        if (mIsVertical) {
            PDFPage page = getPage(0);
            if (page != null)
                b = Math.abs(page.mDstRectF.top) <= 3;
        } else {
            b = super.isReachTop();
        }
        return b;
    }

    /**
     * In vertical mode the bottom is reached when getPage for the last position gives a page whose
     * bottom is within 3px of the view bottom.
     */
    public boolean isReachBottom() {
        boolean b = false;
        if (mPages == null || mPages.size() == 0)
            return b;
        if (mIsVertical) {
            PDFPage page = getPage(mPageCount - 1);
            if (page != null)
                b = Math.abs(page.mDstRectF.bottom - mViewHeight) <= 3;
        } else {
            b = super.isReachBottom();
        }
        return b;
    }

    /**
     * Supplies the page count, which setCallBack reads once, and receives tile placements and
     * scale changes. isScaleChanged decides whether onScaleFinished rebuilds the caches.
     */
    public interface IFomatCallback extends IPDFCallback {


        /**
         * notify the block is add on some page;
         *
         * @param block
         */
        public void onAddBlock(PDFBlock block);

        /**
         * notify the attribute is add on some page
         *
         * @param block
         * @param attribute
         */
        public void onAddBlockAttribute(PDFBlock block, PDFBlockAttribute attribute);

        /**
         * notify the page scale
         *
         * @param pageScale
         */
        public void onPageScaled(float pageScale);

        /**
         * notify the scale is changed
         */
        public boolean isScaleChanged(float mScale);

        int getPageCount();
    }

}

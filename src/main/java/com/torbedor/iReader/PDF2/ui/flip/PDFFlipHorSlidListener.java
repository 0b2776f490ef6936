/*
 * Drives horizontal, page-by-page browsing of a PDF view. Drags arrive through onScroll and
 * scrollBy, which clamp the move against the current page's rect and then shift page and tile
 * rects together. Pages and tile rows and columns sit in fixed-size lists that are reused as
 * rings: a slot that scrolls past one edge moves to the other end with a new position and rect. On
 * release, onTouchUp chooses a free fling, a snap back or a settle on the neighbouring page, and
 * it updates the selection before the settle scroll starts. scaleTo rescales every rect to the new
 * scale and then scrolls to hold the focus point or to center the page.
 */
package com.torbedor.iReader.PDF2.ui.flip;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.ui.PDFBlock;
import com.torbedor.iReader.PDF2.ui.PDFFormatView;
import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.PDF2.ui.PDFView;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * PDF View界面事件处理，主要包括滑动，点击，动画
 */
public class PDFFlipHorSlidListener extends PDFAbsFlipListener {
	/**
	 * Upper bound on the settle animation, applied after the velocity-based duration is worked
	 * out.
	 */
	private static final int MAX_SETTLE_DURATION = 350; // ms
	PDFFormatView mFormatView;
	private String TAG = "PDFFlipHorSlidListener";
	private RectF mTmpRectF;
	/**
	 * Display width in pixels, used to size the snap distance for the duration; the view's own
	 * width is kept separately in mViewWidth.
	 */
	private int mScreenWidth;

	public PDFFlipHorSlidListener(PDFView view) {
		super(view);
		mFormatView = (PDFFormatView) view;
		DisplayMetrics metric = mFormatView.getContext().getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
	}

	@Override
	public void onTouchUp(int velocitX, int velocitY) {
		super.onTouchUp(velocitX, velocitY);
		RectF r = mFormatView.getCurrentRectF();
		if (r == null)
			return;
		int selection = mFormatView.getSelection();
		int divider = mFormatView.getDividHeight();
		int pageCount = mFormatView.getPageCount();
		// A release faster than 500 in X counts as a fling; slower releases settle by how far a
		// page edge has moved past the view's midpoint.
		if (Math.abs(velocitX) > 500) {
			if (mFormatView.getScale() >= 1.0 && (r.left > 0 || r.right < mViewWidth)) {
				if (Math.abs(velocitX) > Math.abs(velocitY)) {// 水平滑动
					if (r.left > 0 && velocitX > 0 && selection > 0) {
						// This assumes the previous page has the current width and sits divider to the
						// left. For example, left 300, width 1000 and divider 20 give a scroll of 720,
						// which brings that page's left edge from -720 to 0.
						setCurrentPositionInternal2(-r.left + r.width() + divider, selection - 1, true, velocitX);
					} else if (r.left > 0 && velocitX < 0) {
						// The page was pulled right but the fling goes left, so stay on this page
						// and bring its left edge back to 0.
						setCurrentPositionInternal2(-r.left, selection, true, velocitX);
					} else if (r.right < mViewWidth && velocitX < 0 && selection < pageCount - 1) {
						// This brings the next page's left edge (r.right + divider) to 0.
						setCurrentPositionInternal2(-r.right - divider, selection + 1, true, velocitX);
					} else if (r.right < mViewWidth && velocitX > 0) {
						// The fling goes right while there is a gap on the right, so push the
						// right edge back to the view's right edge.
						setCurrentPositionInternal2(mViewWidth - r.right, selection, true, velocitX);
					}
				} else {// 垂直滑动
					// A mostly vertical fling never changes page; it only snaps a displaced edge
					// back with the fixed 150 ms scroll.
					if (r.left > 0) {
						setCurrentPositionInternal(-r.left, selection, true);
					} else if (r.right < mViewWidth) {
						setCurrentPositionInternal(mViewWidth - r.right, selection, true);
					}
				}

			} else if (mFormatView.getScale() >= 1.0) {
				// The page covers the view width, so it flings freely within bounds: X runs from
				// viewWidth - right (right edge flush) to -left (left edge flush), and Y runs the
				// same way.
				int startX = (int) (mViewWidth - r.right);
				int endX = (int) -r.left;
				int startY = (int) (mViewHeight - r.bottom);
				int endY = (int) -r.top;
				mFormatView.startFly(velocitX, velocitY, startX, endX, startY,
						endY);
			}
		} else {
			if (r.left > 0) {
				// On a slow release, go back a page only when the left gap is at least half the
				// view width and a previous page exists. With a width of 1080, left 600 selects
				// the previous page and left 400 snaps back.
				if (r.left < mViewWidth >> 1 || selection == 0) {
					setCurrentPositionInternal2(-r.left, mFormatView.getSelection(), false, velocitX);
				} else {
					setCurrentPositionInternal2(-r.left + r.width() + divider, selection - 1, false, velocitX);
				}
			} else if (r.right < mViewWidth) {
				// The mirror case: move to the next page when the right edge is left of the
				// midpoint and this is not the last page.
				if (r.right < mViewWidth >> 1 && selection < pageCount - 1) {
					setCurrentPositionInternal2(-r.right - divider, selection + 1, false, velocitX);
				} else {
					setCurrentPositionInternal2(mViewWidth - r.right, selection, false, velocitX);
				}

			}
		}

	}

	/**
	 * Selects position, firing onPageSelected only when it changes, then moves by scrModX. A slow
	 * release of at most 50 px jumps at once; anything else animates for a time derived from the
	 * release velocity, capped at MAX_SETTLE_DURATION.
	 */
	private void setCurrentPositionInternal2(float scrModX, int position, boolean fastSlide, int velocitX) {
		int selection = mFormatView.getSelection();
		if (position != selection) {
			mFormatView.setSelectionValue(position);
			mFormatView.onPageSelected(position);
		}
		if (!fastSlide && !(Math.abs(scrModX) > 50)) {
			scrollBy((int) scrModX, 0);
		} else {
			int duration = 0;
			velocitX = Math.abs(velocitX);
			if (velocitX > 0) {
				int halfScreenWidth = mScreenWidth / 2;
				float distanceRatio = Math.min(1f, 1.0f * Math.abs(scrModX) / mScreenWidth);
				float distance = halfScreenWidth + halfScreenWidth *
						Util.distanceInfluenceForSnapDuration(distanceRatio);
				float s = Math.abs(distance / velocitX);
				// The factor 4 stretches the time. For example, a distance of 800 at velocity 4000
				// gives 0.2 s, and 200 * 4 = 800 ms, which the cap then cuts to 350.
				duration = Math.round(1000.0f * s) * 4;
			} else {
				// With no velocity, the time grows with the fraction of the view width: 540 of
				// 1080 gives (0.5 + 1) * 100 = 150 ms.
				float pageDelta = Math.abs(scrModX) / mView.getWidth();
				duration = (int) ((pageDelta + 1) * 100);
			}
			duration = Math.min(duration, MAX_SETTLE_DURATION);
			mFormatView.startScroll((int) scrModX, 0, duration);
		}
	}

	/**
	 * Same as setCurrentPositionInternal2 but with a fixed 150 ms animation; it is used for
	 * vertical flings.
	 */
	private void setCurrentPositionInternal(float scrModX, int position, boolean fastSlide) {
		int selection = mFormatView.getSelection();
		if (position != selection) {
			mFormatView.setSelectionValue(position);
			mFormatView.onPageSelected(position);
		}
		if (!fastSlide && !(Math.abs(scrModX) > 50)) {
			scrollBy((int) scrModX, 0);
		} else {
			mFormatView.startScroll((int) scrModX, 0, 150);
		}
	}

	@Override
	public void onScroll(boolean isActionDown, int x, int y, int distanceX, int distanceY) {
		scrollBy(distanceX, distanceY);
	}

	@Override
	public void scrollBy(int x, int y) {
		// Only this two-argument form calls refreshMargin, so moves made while scaling skip it.
		scrollBy(x, y, false);
		mFormatView.refreshMargin();
	}

	/**
	 * 移动页面和分块，isSetScale为true时表示由缩放引起的移动
	 * @param x
	 * @param y
	 * @param isSetScale
	 */
	public void scrollBy(int x, int y, boolean isSetScale) {
		// A zero move does nothing, and neither does a move before any page is laid out.
		if ((x == 0 && y == 0) || mPages.size() == 0) {
			return;
		}
		// Clamping applies only at or above the minimum scale; below it the move is applied
		// unchanged.
		if (mFormatView.getScale() >= mFormatView.getMinScale()) {
			mTmpRectF = mFormatView.getCurrentRectF();
			if (mTmpRectF != null) {
				int dy = getOffsetY();

				// While scaling, the page may not leave a gap on its left, but its right edge is
				// not limited.
				if (isSetScale) {
					if (mTmpRectF.left + x >= 0) {
						x = (int) -mTmpRectF.left;
					}
				} else {
					// While dragging, only the first page is stopped at the left and only the last
					// at the right; middle pages may be pulled past the edge to reveal a
					// neighbour.
					if (mFormatView.getSelection() == 0 &&
							mTmpRectF.left + x >= 0) {
						x = (int) -mTmpRectF.left;
					} else if (mFormatView.getSelection() == mFormatView.getPageCount() - 1 &&
							mTmpRectF.right + x < mViewWidth) {
						x = (int) (mViewWidth - mTmpRectF.right);
					}
				}

				// The top may not go below dy and the bottom may not rise above viewHeight - dy,
				// where dy is the centering gap from getOffsetY.
				if (mTmpRectF.top + y >= dy) {
					y = (int) (dy - mTmpRectF.top);
				} else if (mTmpRectF.bottom + y <= mViewHeight - dy) {
					y = (int) (mViewHeight - mTmpRectF.bottom - dy);
				}

				// 以下处理单页滑动时候，由于滑动的rect已经超出了边界，但是mTmpRectF报的页码还是当前页面
				if (!isSetScale && (dy > 0 || mTmpRectF.left > 5 || mViewWidth - mTmpRectF.right > 5)) {
					y = 0;
				}

				// View未处于拦截事件的状态时，水平方向限制在当前页内
				if (!mFormatView.isIntercept()) {
					if (mTmpRectF != null) {
						if (mTmpRectF.left + x >= 0) {
							x = (int) -mTmpRectF.left;
						}
						if (mTmpRectF.right + x < mViewWidth) {
							x = (int) (mViewWidth - mTmpRectF.right);
						}
					}
				}

			}
		}

		// Only the selected page moves vertically; the other pages follow the drag in X alone, so
		// they stay on one horizontal strip.
		for (int i = 0; i < mPages.size(); i++) {
			PDFPage p = mPages.get(i);
			if (p.getPosition() == mFormatView.getSelection()) {
				p.mDstRectF.offset(x, y);
			} else {
				p.mDstRectF.offset(x, 0);
			}
			p.onScrollChanged();
		}

		ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
		for (int i = 0; i < blocks.size(); i++) {
			ArrayList<PDFBlock> blockRow = blocks.get(i);
			for (int j = 0; j < blockRow.size(); j++) {
				PDFBlock b = blockRow.get(j);
				// Both tile rects are shifted, so srcRectF tracks the screen position here as
				// well.
				b.dstRectF.offset(x, y);
				b.srcRectF.offset(x, y);
			}
		}

		// A page under annotation has its mark saved once it leaves the screen.
		PDFPage p = mFormatView.getNotingPage();
		if (p != null &&
				PDFUtils.isOutScreen(p.mDstRectF, mFormatView.getViewWidth(),
						mFormatView.getViewHeight())) {
			mFormatView.saveCurrentMark();
		}

		// Slots are recycled only on drags, never during scaling.
		if (!isSetScale) {
			movePageHorizontal(x, y, isSetScale);
			moveBlockHorizontal();
		}

		// Tile attributes are refreshed after recycling so that moved tiles pick up their new
		// rects.
		for (int i = 0; i < blocks.size(); i++) {
			ArrayList<PDFBlock> blockRow = blocks.get(i);
			for (int j = 0; j < blockRow.size(); j++) {
				PDFBlock b = blockRow.get(j);
				b.updateBlockAttr();
			}
		}

		mFormatView.invalidate();
	}

	@Override
	public boolean gotoNextPage() {
		// Scrolls by minus the next page's top-left so that corner lands at the view origin; the
		// selection is not changed here. Returns false when getPage gives null.
		boolean jumpSuccess = false;
		PDFPage p = mFormatView.getPage(mFormatView.getSelection() + 1);
		if (p != null) {
			jumpSuccess = true;
			int left = Math.round(p.mDstRectF.left);
			int top = Math.round(p.mDstRectF.top);
			mFormatView.startScroll(-left, -top, 150);
		}
		return jumpSuccess;
	}

	@Override
	public boolean gotoPrePage() {
		boolean jumpSuccess = false;
		PDFPage p = mFormatView.getPage(mFormatView.getSelection() - 1);
		if (p != null) {
			jumpSuccess = true;
			int left = Math.round(p.mDstRectF.left);
			int top = Math.round(p.mDstRectF.top);
			mFormatView.startScroll(-left, -top, 150);
		}
		return jumpSuccess;
	}

	@Override
	public void scaleTo(float scale, Point point) {
		super.scaleTo(scale, point);
		// Ratio of the new scale to the current one, so it must be read before setScale below.
		// Going from 1.0 to 1.5 gives 1.5, which multiplies every page rect and tile dstRectF.
		float modValue = scale / mFormatView.getScale();
		for (int i = 0; i < mPages.size(); i++) {
			PDFPage p = mPages.get(i);
			RectF rect = p.mDstRectF;
			PDFUtils.scaleRect(rect, modValue);
			// Neighbouring pages are hidden while zooming.
			if (p.getPosition() != mFormatView.getSelection()) {
				p.setVisible(false);
			}
		}

		ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
		for (int i = 0; i < blocks.size(); i++) {
			ArrayList<PDFBlock> blockRow = blocks.get(i);
			for (int j = 0; j < blockRow.size(); j++) {
				PDFBlock b = blockRow.get(j);
				PDFUtils.scaleRect(b.dstRectF, modValue);
			}
		}

		mFormatView.setScale(scale);
		mFormatView.updateCropData(scale);
		// Above the minimum scale, the shift is point * (1 - modValue): a focus x of 400 going
		// from scale 1 to 2 shifts by -400. At or below the minimum, the current page is centered
		// instead.
		if (scale > mFormatView.getMinScale()) {
			scrollBy((int) (point.x * (1 - modValue)),
					(int) (point.y * (1 - modValue)), true);
		} else {
			RectF r = mFormatView.getCurrentRectF();
			if (r != null) {
				scrollBy((int) ((mViewWidth - r.width()) / 2F - r.left),
						(int) ((mViewHeight - r.height()) / 2F - r.top),
						true);
			}
		}
	}

	/**
	 * Keeps the page window around the screen by moving one slot from one end to the other once
	 * the page in slot 1 has scrolled far enough; this only runs with more than two pages.
	 */
	private void movePageHorizontal(int x, int y, boolean isSetScale) {
		if (mFormatView.getPageCount() > 2) {
			PDFPage screenLeftpage = mPages.get(1);
			// There is a gap left of slot 1 and an earlier page exists, so the last slot becomes
			// the page before the first, with the same width and placed one divider to its left.
			if (screenLeftpage.mDstRectF.left > 0 && screenLeftpage.getPosition() > 1) {
				PDFPage firstpage = mPages.get(0);
				PDFPage page = mPages.remove(mPages.size() - 1);
				page.setPosition(firstpage.getPosition() - 1);
				// With the first page's left at 0, a divider of 20 and a width of 1000, the new
				// right is -20 and the new left is -1020.
				page.mDstRectF.right = firstpage.mDstRectF.left - mFormatView.getDividHeight();
				page.mDstRectF.left = page.mDstRectF.right - firstpage.mDstRectF.width();
				mPages.add(0, page);
				mFormatView.onAddPage(page);
			}

			// Once slot 1 is fully off to the left, the first page moves to the end as the next
			// position, while the last page is not the book's last.
			if (screenLeftpage.mDstRectF.right < 0
					&& mPages.get(mPages.size() - 1).getPosition() < mFormatView.getPageCount() - 1) {
				PDFPage lastpage = mPages.get(mPages.size() - 1);
				PDFPage page = mPages.remove(0);
				page.setPosition(lastpage.getPosition() + 1);
				page.mDstRectF.left = lastpage.mDstRectF.right + mFormatView.getDividHeight();
				page.mDstRectF.right = page.mDstRectF.left + lastpage.mDstRectF.width();
				mPages.add(page);
				mFormatView.onAddPage(page);
			}
		}
	}

	/**
	 * Recycles tile rows and columns as a ring so the grid keeps covering the view. Each moved
	 * tile is set one tile size beyond the opposite edge and reported through onAddBlock. Needs at
	 * least three rows, and row 0 is read at indexes 1 and size - 2.
	 */
	private void moveBlockHorizontal() {
		ArrayList<ArrayList<PDFBlock>> blocks = mFormatView.getBlocks();
		if (blocks.size() < 3)
			return;
		int blockRowSize = blocks.size();

		int offsetY = getOffsetY();
		// While the second row's top sits below the centering gap, the bottom row moves above the
		// first. blockRowSize stays valid because each pass removes one row and adds one back.
		while (blocks.get(1).get(0).dstRectF.top - offsetY > 0f) {
			ArrayList<PDFBlock> lastBlockRow = blocks.get(0);
			ArrayList<PDFBlock> blockRow = blocks.remove(blockRowSize - 1);
			for (int i = 0; i < blockRow.size(); i++) {
				PDFBlock b = blockRow.get(i);
				PDFBlock lastBlock = lastBlockRow.get(i);
				b.dstRectF.set(lastBlock.dstRectF);
				b.dstRectF.offset(0, -lastBlock.dstRectF.height());
				b.srcRectF.set(lastBlock.srcRectF);
				b.srcRectF.offset(0, -lastBlock.srcRectF.height());
				mFormatView.onAddBlock(b);
			}
			blocks.add(0, blockRow);
		}

		// While the second-to-last row's bottom, plus the gap, lies above the view's bottom, the
		// top row moves below the last.
		while (blocks.get(blockRowSize - 2).get(0).dstRectF.bottom + offsetY < mViewHeight) {
			ArrayList<PDFBlock> lastBlockRow = blocks.get(blockRowSize - 1);
			ArrayList<PDFBlock> blockRow = blocks.remove(0);
			for (int i = 0; i < blockRow.size(); i++) {
				PDFBlock b = blockRow.get(i);
				PDFBlock lastBlock = lastBlockRow.get(i);
				b.dstRectF.set(lastBlock.dstRectF);
				b.dstRectF.offset(0, lastBlock.dstRectF.height());
				b.srcRectF.set(lastBlock.srcRectF);
				b.srcRectF.offset(0, lastBlock.srcRectF.height());
				mFormatView.onAddBlock(b);
			}
			blocks.add(blockRow);
		}

		// When the second-to-last column ends inside the view, each row's first tile moves past
		// its last.
		while (blocks.get(0).get(blocks.get(0).size() - 2).dstRectF.right < mViewWidth) {
			for (int i = 0; i < blocks.size(); i++) {
				ArrayList<PDFBlock> blockRow = blocks.get(i);
				PDFBlock lastBlock = blockRow.get(blockRow.size() - 1);
				PDFBlock b = blockRow.remove(0);
				b.dstRectF.set(lastBlock.dstRectF);
				b.dstRectF.offset(lastBlock.dstRectF.width(), 0);
				b.srcRectF.set(lastBlock.srcRectF);
				b.srcRectF.offset(lastBlock.srcRectF.width(), 0);
				blockRow.add(b);
				mFormatView.onAddBlock(b);
			}
		}

		// When the second column starts right of 0, each row's last tile moves before its first.
		while (blocks.get(0).get(1).dstRectF.left > 0) {
			for (int i = 0; i < blocks.size(); i++) {
				ArrayList<PDFBlock> blockRow = blocks.get(i);
				PDFBlock lastBlock = blockRow.get(0);
				PDFBlock b = blockRow.remove(blockRow.size() - 1);
				b.dstRectF.set(lastBlock.dstRectF);
				b.dstRectF.offset(-lastBlock.dstRectF.width(), 0);
				b.srcRectF.set(lastBlock.srcRectF);
				b.srcRectF.offset(-lastBlock.srcRectF.width(), 0);
				blockRow.add(0, b);
				mFormatView.onAddBlock(b);
			}
		}
	}

	/**
	 * Vertical centering gap when the current page is shorter than the view, otherwise 0; for
	 * example, a view of 1920 and a page of 1500 give 210.
	 */
	private int getOffsetY() {
		int offsetY = 0;
		RectF r = mFormatView.getCurrentRectF();
		if (r != null) {
			offsetY = (int) (mViewHeight - r.height()) / 2;
			if (offsetY < 0) {
				offsetY = 0;
			}
		}
		return offsetY;
	}

	@Override
	public void onScrollFinished() {

	}

}

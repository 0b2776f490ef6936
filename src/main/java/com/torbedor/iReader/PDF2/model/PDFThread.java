/*
 * Background worker that takes render requests from a shared blocking queue and draws either a
 * page block or a whole page through the native PDF core, then hands the result to the delivery
 * object. The static lock lets only one worker render through the core at a time. Pausing uses a
 * flag plus a lock, and quitting uses a flag plus an interrupt. A request whose render fails goes
 * to the tail of the shared waiting list. On exit the worker marks its slot stopped in the request
 * queue and notifies its listeners.
 */
package com.torbedor.iReader.PDF2.model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF.core.PDFCore;
import com.torbedor.iReader.PDF2.ui.PDFBlockAttribute;
import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class PDFThread extends Thread {
	private static final String TAG = "PDFThread";
	private final BlockingQueue<PDFRequest<?>> mQueue;
	private final AtomicBoolean mPause = new AtomicBoolean(false);
	/**
	 * Static, so block and page renders from every PDFThread instance run one at a time against
	 * the core.
	 */
	public static Object mLock = new Object();
	private PDFExecutorDelivery mDelivery;
	private Object mPauseLock = new Object();
	/**
	 * Requests whose render failed or whose page size is still unknown are put here, removed first
	 * so each appears at most once, at the tail.
	 */
	private PDFConcurrentArrayList<PDFRequest<?>> mWaitRequest;
	private PDFRequestQueue mRequestQueue;
	private PDFCore mCore;
	private Integer mThreadIndex;
	private volatile boolean mQuit = false;
	private volatile boolean mIsFinished = true;

	public PDFThread(Integer theadIndex, PDFRequestQueue queue, PDFConcurrentArrayList<PDFRequest<?>> waitRequest,
			PDFExecutorDelivery delivery, PDFCore core) {
		mThreadIndex = theadIndex;
		mQueue = queue.getQueue();
		mRequestQueue = queue;
		mWaitRequest = waitRequest;
		mDelivery = delivery;
		mCore = core;
		setName(TAG);
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	@Override
	public synchronized void start() {
		// Set before the thread runs, so a worker that quits at once still ends finished.
		mIsFinished = false;
		super.start();
	}

	/**
	 * The interrupt wakes a thread blocked in take() or wait(); the flag then makes run() exit
	 * through onFinished.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	/**
	 * The flag is cleared before notifying, so the woken worker does not wait again.
	 */
	public void resumeTask() {
		mPause.set(false);
		synchronized (mPauseLock) {
			mPauseLock.notifyAll();
		}
	}

	/**
	 * Takes effect only at the next loop pass; a render already running completes.
	 */
	public void pauseTask() {
		mPause.set(true);
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				if (mQuit) {
					onFinished();
					return;
				}
				// The flag is read under the lock that resumeTask notifies with, so a resume
				// between the check and the wait is not lost.
				synchronized (mPauseLock) {
					if (mPause.get()) {
						mPauseLock.wait();
					}
				}
				if (mQuit) {
					onFinished();
					return;
				}

				// Blocks until a request arrives; an interrupt from quit() lands in the
				// InterruptedException handler.
				PDFRequest<?> request = mQueue.take();
				

				// 忽略已取消的请求
				if (!request.isCanceled()) {
					switch (request.getReqType()) {
					// 区块位图请求
					case PDFRequest.REQ_BLOCK:
						synchronized (mLock) {
							loadBlockBitmap((PDFBlockRequest) request);
						}

						break;
					// 整页位图请求
					case PDFRequest.REQ_PAGE:
						synchronized (mLock) {
							loadPageBitmap((PDFPageRequest) request);
						}
						break;
					}
					//如果type大于等于10000，则调用runnable,说明是拓展的类型
					if (request.getReqType() >= PDFRequest.REQ_COMMON) {
						Runnable runnable = request.getRunnable();
						if (runnable != null) {
							runnable.run();
						}
					}

					// Checked again after the work, so a quit during a long render exits before
					// another request is taken.
					if (mQuit) {
						onFinished();

						return;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt without quit only restarts the loop.
				if (mQuit) {
					onFinished();
					return;
				}
				continue;
			} catch (Exception e) {
				// Any other failure is printed and the worker keeps serving, so one bad request
				// does not end the thread.
				e.printStackTrace();
				continue;
			}

		}

	}

	/**
	 * Renders the block's clip rectangle of the page into the block's own bitmap at its offset;
	 * posts the bitmap on success, otherwise requeues the request.
	 */
	private void loadBlockBitmap(PDFBlockRequest request) {
		PDFBlockAttribute blockAttribute = request.blockAttribute;
		if (blockAttribute.jBitmap != null) {
			RectF bitmapR = new RectF();
			mCore.getPageTypeAreaBox(blockAttribute.position, bitmapR);
			if (!isClipEffect(bitmapR, blockAttribute.clipRect)) {
			}
			int left = Math.round(blockAttribute.clipRect.left);
			int top = Math.round(blockAttribute.clipRect.top);
			int right = Math.round(blockAttribute.clipRect.right);
			int bottom = Math.round(blockAttribute.clipRect.bottom);
			Rect clipR = new Rect(left, top, right, bottom);
			int offsetX = Math.round(blockAttribute.offsetX);
			int offsetY = Math.round(blockAttribute.offsetY);
			int bitmapWidth = blockAttribute.jBitmap.getBitmap().getWidth();
			int bitmapHeight = blockAttribute.jBitmap.getBitmap().getHeight();
			// The clip is shrunk to the space left in the bitmap past the offset: width 256,
			// offsetX 10, clip width 260 gives dx = -14, so right moves in by 14.
			int dx = bitmapWidth - offsetX - clipR.width();
			int dy = bitmapHeight - offsetY - clipR.height();
			if (dx < 0)
				clipR.right = clipR.right + dx;
			if (dy < 0)
				clipR.bottom = clipR.bottom + dy;
			boolean rendered = false;
			// The recycled check is made inside the bitmap's monitor, just before drawing into it.
			synchronized (blockAttribute.jBitmap.mBitmap) {
				if (blockAttribute.jBitmap.mBitmap == null || blockAttribute.jBitmap.mBitmap.isRecycled()) {
					return;
				}
				rendered = mCore.getPageThumbnail(blockAttribute.position, clipR, blockAttribute.jBitmap, offsetX, offsetY);
			}
			if (rendered) {
				PDFResponse<JNIPDFBitmap> response = new PDFResponse<JNIPDFBitmap>(blockAttribute.jBitmap);
				mDelivery.postResponse(request, response);
			} else {
				// 添加到缓存队列尾部
				mWaitRequest.remove(request);
				mWaitRequest.add(request);
			}
		}
	}

	/**
	 * Formatted pages render at the page's original size into a new bitmap; other pages render the
	 * mSrcRect size into a new opaque bitmap. On success the params are posted, mark and search
	 * rectangles are refreshed and the page is redrawn.
	 */
	private void loadPageBitmap(PDFPageRequest request) {
		PDFPageParams params = new PDFPageParams();
		PDFPage page = request.page;
		if (page != null) {
			RectF pageSize = new RectF();
			mCore.getPageTypeAreaBox(page.getPosition(), pageSize);
			// A zero-height type area leaves mPageRectF unset.
			if (pageSize.height() != 0)
				params.mPageRectF = pageSize;

			RectF oriSize = new RectF();
			mCore.getPageOriSize(page.getPosition(), oriSize);

			// A formatted page whose original size is not known yet is requeued instead of
			// rendered into a zero-sized bitmap.
			if (page.mIsFormat && (oriSize.width() == 0 || oriSize.height() == 0)) {
				// 添加到缓存队列尾部
				mWaitRequest.remove(request);
				mWaitRequest.add(request);
			} else {

				params.mOriRectF = oriSize;
				boolean rendered = false;
				if (page.mIsFormat) {
					if (page.jBitmap != null)
						page.jBitmap.clear();
					params.mJBitmap = JNIPDFBitmap.createBitmapARGB8888((int) oriSize.width(), (int) oriSize.height());
					if (params.mJBitmap.mBitmap != null && !params.mJBitmap.mBitmap.isRecycled()) {
						rendered = mCore.getPageOriginalBitmap(page.getPosition(), params.mJBitmap);
					} else {
						return;
					}
				} else {
					params.mJBitmap = page.jBitmap;
					int width = page.mSrcRect.width();
					int height = page.mSrcRect.height();
					System.currentTimeMillis();
					if (params.mJBitmap != null)
						params.mJBitmap.clear();
					params.mJBitmap = JNIPDFBitmap.createBitmapARGB8888(width, height);
					if (params.mJBitmap == null)
						return;
					params.mJBitmap.mBitmap.setHasAlpha(false);
					Rect clipR = new Rect(0, 0, width, height);
					rendered = mCore.getPageThumbnail(page.getPosition(), clipR, params.mJBitmap, 0, 0);
				}
				if (rendered) {
					PDFResponse<PDFPageParams> response = new PDFResponse<PDFPageParams>(params);
					mDelivery.postResponse(request, response);
					// Done after posting; postInvalidate lets this worker ask the page to redraw.
					getMarkLineRects(page);
					getSearchRects(page);
					page.postInvalidate();
				} else {
					// 添加到缓存队列尾部
					mWaitRequest.remove(request);
					mWaitRequest.add(request);
				}

			}
		}
	}

	/**
	 * Fills each mark's line rectangles from the core and sets its two end points: the top-left of
	 * the first rectangle and the top-right of the last. On non-formatted pages a mark with no
	 * rectangles is removed, and i-- keeps the index on the item that shifted into its place.
	 */
	private void getMarkLineRects(PDFPage page) {
		if (page.mMarks == null)
			return;
		for (int i = 0; i < page.mMarks.size(); i++) {
			JNIMarkItem item = page.mMarks.get(i);
			if (item == null)
				continue;
			if (page.mIsFormat) {
				item.mRects = mCore.getMarkLineRects(page.mPosition, item.mMarkType, item.mMarkID);
			} else {
				RectF[] lineRects = mCore.getMarkLineRects(page.mPosition, item.mMarkType, item.mMarkID);
				if (lineRects == null) {
					page.mMarks.remove(item);
					i--;
					continue;
				} else
					item.mRects = lineRects;
			}
			if (item.mRects != null) {
				item.mTwoPointF = new TwoPointF();
				item.mTwoPointF.mPoint1 = new PointF();
				item.mTwoPointF.mPoint2 = new PointF();
				item.mTwoPointF.mPoint1.x = item.mRects[0].left;
				item.mTwoPointF.mPoint1.y = item.mRects[0].top;
				item.mTwoPointF.mPoint2.x = item.mRects[item.mRects.length - 1].right;
				item.mTwoPointF.mPoint2.y = item.mRects[item.mRects.length - 1].top;

			}
		}
	}

	/**
	 * Search rectangles are refreshed only for non-formatted pages.
	 */
	private void getSearchRects(PDFPage page) {
		if (page.mIsFormat || page.mSearchResouts == null)
			return;

		for (int i = 0; i < page.mSearchResouts.size(); i++) {
			JNIMarkItem item = page.mSearchResouts.get(i);
			item.mSearchRects = mCore.getRLSearchRects(page.getPosition(), item.mStartPos, item.mEndPos);
		}
	}

	/**
	 * @Title: isClipEffect
	 * @Description: 裁切有效性
	 * @param bitmapR
	 * @param clipR
	 * @return boolean
	 */
	private boolean isClipEffect(RectF bitmapR, RectF clipR) {
		// True when the box is missing or zero-width, or when it fully contains the clip: box
		// (0,0,600,800) with clip (10,10,300,400) gives true.
		return bitmapR == null || bitmapR.width() == 0
				|| (bitmapR != null && bitmapR.left <= clipR.left && bitmapR.top <= clipR.top
						&& bitmapR.right >= clipR.right && bitmapR.bottom >= clipR.bottom);
	}

	/**
	 * Called on this worker thread from onFinished, in the order they were added.
	 */
	private ArrayList<OnThreadFinished> mListeners = new ArrayList<OnThreadFinished>();

	/**
	 * @Title: addOnThreadFinishListener
	 * @Description: 添加监听线程结束
	 * @param l
	 *            void
	 */
	public void addOnThreadFinishListener(OnThreadFinished l) {
		if (l != null)
			mListeners.add(l);
	}

	public interface OnThreadFinished {
		/**
		 * @Title: onThreadFinish
		 * @Description: 线程已结束
		 * @return void
		 */
		public void onThreadFinish();
	}

	/**
	 * Marks the thread finished before telling the request queue and the listeners.
	 */
	private void onFinished() {
		mIsFinished = true;
		mRequestQueue.setThreadStoped(mThreadIndex);
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onThreadFinish();
		}
	}

}

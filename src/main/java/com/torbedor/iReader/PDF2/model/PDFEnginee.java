/*
 * Coordinates a native PDF core (PDFCore) with a background request queue and the reader's page,
 * block and image views. A lazily created singleton reads the book path from ActivityPDF2, starts
 * the queue thread and opens the document when it is first built. Bitmap requests go straight to
 * mQueue only for pages the core has reported through onJNIloadBitmap, which are tracked in
 * mReadiedBitmap; other requests park in mWaitQueue until that callback moves them. Mode changes
 * such as reflow, orientation, scale, style and night colours first drop pending requests, because
 * renders made under the old settings would no longer match, and then reconfigure the core.
 */
package com.torbedor.iReader.PDF2.model;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF.core.JNIPDFCatalogList;
import com.torbedor.iReader.PDF.core.JNIPDFCoreRenderer;
import com.torbedor.iReader.PDF.core.JNIPDFSearchCallback;
import com.torbedor.iReader.PDF.core.PDFCore;
import com.torbedor.iReader.PDF.core.PDFHighLighter;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFJniImageAttr;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.ui.ActivityPDF2;
import com.torbedor.iReader.PDF2.ui.PDFBlock;
import com.torbedor.iReader.PDF2.ui.PDFBlockAttribute;
import com.torbedor.iReader.PDF2.ui.PDFFormatPage;
import com.torbedor.iReader.PDF2.ui.PDFImage;
import com.torbedor.iReader.PDF2.ui.PDFPage;
import com.torbedor.iReader.app.APP;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.TreeSet;

/** pdf 引擎层，负责组织以及协调各个不同的对象 */
public class PDFEnginee {

	private static final String TAG = "PDFEnginee";
	/**
	 * Cleared by destory, so the next getInstance call builds a new engine and reopens the
	 * document.
	 */
	private static PDFEnginee instance;
	private PDFCore mCore;

	/**
	 * Font size in the units shown to the user; sizeTo steps mStatus.mFontSize by the difference
	 * between this value and the requested one.
	 */
	private int mSize;
	private PDFRequestQueue mQueue;// Action queue for bitmap expect current page.
	private PDFConcurrentArrayList<PDFRequest<?>> mWaitQueue = new PDFConcurrentArrayList<PDFRequest<?>>();// JNI is not alive,waiting queue.
	/**
	 * Page indexes the core has reported as rendered. It is a set, so a repeated report adds
	 * nothing. clearCurRequest and setScreenScale empty it, and onPageCacheDestory removes a
	 * single page.
	 */
	private TreeSet<Integer> mReadiedBitmap = new TreeSet<Integer>();

	/**
	 * Requests held here for a page are moved to mQueue when that page's response shows its size
	 * did not change.
	 */
	private PDFConcurrentArrayList<PDFRequest<?>> mWaitBlockQueue = new PDFConcurrentArrayList<PDFRequest<?>>();

	private TreeSet<Integer> mSizeComfirmPageQueue = new TreeSet<Integer>(); // 保存完全读取数据并刷新页面尺寸的page
	/**
	 * Last index passed to setCurtPageIndex. Starting at -1 lets the first call for any real page
	 * index through.
	 */
	private int mJniSelection = -1;
	/**
	 * Decides whether enterReflowMode resumes from the saved reader position and whether
	 * exitReflowMode restores the saved scale.
	 */
	private boolean mIsFromShelf;
	private boolean mIsThumbnail;
	private boolean mIsSearching;

	private PDFStatus mStatus;
	private PDFBook mBook;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mSurfacewidth; // 排版模式下当前surface的宽度
	private RectF mPageRectf; // 当前页的尺寸

	private PDFConfig mConfig;

	/**
	 * Needs APP.getCurrActivity() and ActivityPDF2.mPDFPath to be set before the first getInstance
	 * call. Screen size is read once here; orientation changes later swap these two values instead
	 * of reading them again. The queue thread starts before the core opens the document.
	 */
	private PDFEnginee() {
		Activity activity = APP.getCurrActivity();
		mBook = new PDFBook(ActivityPDF2.mPDFPath);
		mBook.setPDFEnginee(this);
		mStatus = mBook.getStatus();
		mConfig = PDFConfig.getInstance();

		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		//------------init-------------
		mCore = new PDFCore();
		mQueue = new PDFRequestQueue(mCore, mWaitQueue);
		mQueue.start();
		mCore.init(new JNIPDFCoreRenderer() {

			@Override
			public void requestRender() {

			}
		});

		mCore.setDrawCallback(new PDFHighLighter(activity));
		mCore.openDoc(ActivityPDF2.mPDFPath, null);
	}

	public void setSize(int size) {
		mSize = size;
	}

	public int getSize() {
		return mSize;
	}

	/**
	 * Built lazily on the first call. Concurrent first callers are serialised on the class lock
	 * and checked again, so only one engine gets built.
	 */
	public static PDFEnginee getInstance() {
		if (instance == null) {
			synchronized (PDFEnginee.class) {
				if (instance == null) {
					instance = new PDFEnginee();
				}
			}
		}
		return instance;
	}

	public PDFBook getBook() {
		return mBook;
	}

	public PDFCore getCore() {
		return mCore;
	}

	public void addOnThreadFinishListener(PDFThread.OnThreadFinished listener) {
		mQueue.addOnThreadFinishListener(listener);
	}

	/**
	 * mSupportReflow is derived only while it is still unchecked, as the core's book type plus
	 * one; a book type of 0 is stored as 1. Only portrait mode configures the core here.
	 */
	public void enterPDF() {

		// init supportreflow
		if (mStatus.mSupportReflow == PDFConstant.PDF_SUPPORT_REFLOW_UNCHECK) {
			mStatus.mSupportReflow = mCore.getBookType() + 1;
		}

		if (mStatus.mIsPortrait) {
			// 竖板，还原上次设置值
			mCore.onSurfaceChange(mScreenWidth, mScreenHeight);
			mSurfacewidth = mScreenWidth;
			// Format mode restores the saved scale, preloads one page on each side and jumps to
			// the saved page before applying the config.
			if (mStatus.mIsFormat) {
				mCore.setScreenScale(mStatus.mScale);
				mCore.setPreloadBackwardLoadCount(1);
				mCore.setPreloadForwardLoadCount(1);
				mCore.setCurtPageIndex(mStatus.mPosition);
				mCore.applyConfigChange();
			} else {
				// 排版模式
				enterReflowMode(true);
			}
		}
	}

	public void setDictPath(String path) {
		PDFCore.setDictPath(path);
	}

	/**
	 * Reconfigures only when the requested width differs from the surface width times the current
	 * scale. For example, a 1080 px surface at scale 1.0 with a requested width of 1080 changes
	 * nothing. Thumbnails render at scale 1, with the caller's preload counts.
	 */
	public void enterThumbnail(float useableViewWidth, float useableViewHeight, int backwardLoadCount, int forwardLoadCount, int position) {

		if (useableViewWidth != mSurfacewidth * mCore.getScreenScale()) {
			clearCurRequest();
			mIsThumbnail = true;
			mCore.onSurfaceChange((int) useableViewWidth, (int) useableViewHeight);
			mCore.setScreenScale(1);
			mCore.setCurtPageIndex(position);
			mCore.setPreloadBackwardLoadCount(backwardLoadCount);
			mCore.setPreloadForwardLoadCount(forwardLoadCount);
			mCore.applyConfigChange();
		}
	}

	public float getFontSize() {
		return mStatus.mFontSize;
	}

	public void enterReflowMode(boolean isFromShelf) {

		mIsFromShelf = isFromShelf;

		clearCurRequest();
		// Reflow keeps two pages preloaded on each side, where format mode keeps one.
		mCore.setPreloadBackwardLoadCount(2);
		mCore.setPreloadForwardLoadCount(2);

		File tmp = new File("/mnt/sdcard/iReader/pdfreflow/tmp");
		if (!tmp.exists()) {
			tmp.mkdirs();
		}

		mCore.setWorkDir("/mnt/sdcard/iReader/pdfreflow/");
		mCore.setRLMargin(mConfig.mReflowPageMarginTop, mConfig.mReflowPageMarginRight, mConfig.mReflowPageMarginBottom, mConfig.mReflowPageMarginLeft);
		// The core starts with style 1's spacing, and setStyle skips the style it thinks is set, so
		// a saved style is set from scratch.
		int style = mStatus.mPageStyle;
		mStatus.mPageStyle = 0;
		setStyle(style);
		if (mStatus.mCrop != null && mStatus.mCrop.mRect != null) {
			mCore.setRLPageClip(mStatus.mCrop.mRect.top, mStatus.mCrop.mRect.right, mStatus.mCrop.mRect.bottom, mStatus.mCrop.mRect.left, mStatus.mCrop.mIsODDEven, false);
		}
		mCore.setBGColor(mConfig.isNightMode() ? PDFConstant.NIGHT_BG_COLOR_FLOOR : PDFConstant.DAY_BG_COLOR_FLOOR);
		mCore.setRLNeedReverseFontColor(mConfig.isNightMode() ? true : false);
		mCore.setReflowRead(true);

		// An unset font size of zero gets the default derived from dp. mSize is then recomputed
		// from the pixel size on the next step in either case.
		if (mStatus.mFontSize == 0) {
			mStatus.mFontSize = PDFUtils.dipToPixel2(APP.getCurrActivity(), PDFUtils.FONT_DEFAULT_SIZE_DP);
			mSize = PDFUtils.FONT_INIT_SHOW_SIZE;//初始有的字号
		}
		mSize = (int) PDFUtils.pxToShowSize(APP.getCurrActivity(), (int) mStatus.mFontSize);
		mCore.setRLFontSize(mStatus.mFontSize);
		mCore.setRLMargin(mConfig.mReflowPageMarginTop, mConfig.mReflowPageMarginRight, mConfig.mReflowPageMarginBottom, mConfig.mReflowPageMarginLeft);
		setStyle(mStatus.mPageStyle);
		if (mStatus.mCrop != null && mStatus.mCrop.mRect != null) {
			mCore.setRLPageClip(mStatus.mCrop.mRect.top, mStatus.mCrop.mRect.right, mStatus.mCrop.mRect.bottom, mStatus.mCrop.mRect.left, mStatus.mCrop.mIsODDEven, false);
		}
		mCore.setBGColor(mConfig.isNightMode() ? PDFConstant.NIGHT_BG_COLOR_FLOOR : PDFConstant.DAY_BG_COLOR_FLOOR);
		mCore.setRLNeedReverseFontColor(mConfig.isNightMode() ? true : false);
		mCore.setReflowRead(true);

		// Resumes from the saved reader-position string only when entered from the shelf and a
		// position was saved. Otherwise it jumps to the saved page index with zero offsets.
		if (mIsFromShelf && mStatus.mReadPosition != null) {

			mCore.onGotoPosition(mStatus.mReadPosition);
		} else {

			mCore.onGotoPage(mStatus.mPosition, 0, 0);
		}

	}

	/**
	 * Leaves reflow with one page preloaded on each side. The saved scale is restored only when
	 * reflow was entered from the shelf.
	 */
	public void exitReflowMode() {

		clearCurRequest();
		mCore.setReflowRead(false);
		mCore.setPreloadBackwardLoadCount(1);
		mCore.setPreloadForwardLoadCount(1);

		if (mIsFromShelf) {
			mCore.setScreenScale(mStatus.mScale);
			mCore.setPreloadBackwardLoadCount(1);
			mCore.setPreloadForwardLoadCount(1);
		}
		mCore.onGotoPage(mStatus.mPosition, 0, 0);
	}

	/**
	 * Pending requests are cleared even when the size does not change. Both branches add
	 * (twiceSize - mSize) * singlePixel. For example, with mSize 4, twiceSize 6 and singlePixel 2,
	 * the font size grows by 4 px. The core config is not applied here.
	 */
	public void sizeTo(int twiceSize) {
		clearCurRequest();
		
		if (twiceSize != mSize) {
			int singlePixel = PDFUtils.dipToPixel2(APP.getCurrActivity(), PDFUtils.FONT_CHANGE_RATIO);

			if (twiceSize > mSize) {
				mStatus.mFontSize += (twiceSize - mSize) * singlePixel;
			} else {
				mStatus.mFontSize -= (mSize - twiceSize) * singlePixel;
			}

			mSize = twiceSize;
			mCore.setRLFontSize(mStatus.mFontSize);

		}

	}

	public void setAutoClip(boolean autoClip) {
		mCore.setAutoClip(autoClip);
		mCore.applyConfigChange();
	}

	public boolean getPageMargin(int pageIndex, RectF margin) {
		return mCore.getPageMargin(pageIndex, margin);
	}

	/**
	 * Restores the orientation surface and saved scale, then queues the saved page index. Because
	 * mIsThumbnail is already false at that point, setCurtPageIndex queues only if the index
	 * differs from the last one recorded.
	 */
	public void exitThumbnail() {
		if (mIsThumbnail) {
			clearCurRequest();
			mIsThumbnail = false;
			setHorizontalRead(mStatus.mIsPortrait ? false : true, mStatus.mScale);
			setCurtPageIndex(mStatus.mPosition);
		}
	}

	public boolean isThumbnail() {
		return mIsThumbnail;
	}

	/** 对应于jni的render */
	public void onJNIloadBitmap(int pos) {
		mReadiedBitmap.add(pos);

		for (int i = 0; i < mWaitQueue.size(); i++) {
			PDFRequest<?> request = mWaitQueue.get(i);
			if (request == null) {
				continue;
			}

			if (request.mPosition == pos) {
				mQueue.add(mWaitQueue.remove(i--));
			}
		}
	}

	public void onPageCacheDestory(int position) {

		mReadiedBitmap.remove(position);
	}

	/**
	 * Drops attributes whose clip rectangle has a negative width or height, stepping i back after
	 * each removal, and loads the rest.
	 */
	public void loadBitmap(PDFBlock block) {
		for (int i = 0; i < block.attributes.size(); i++) {
			PDFBlockAttribute attrs = block.attributes.get(i);
			if (attrs.clipRect.width() < 0 || attrs.clipRect.height() < 0) {
				block.attributes.remove(attrs);
				i--;
				continue;
			}
			loadBitmap(block, attrs);
		}
	}

	/**
	 * The page behind the reference must still exist when this is called. The page is removed from
	 * the size-confirmed set so it counts as unconfirmed until its response arrives.
	 */
	public void loadBitmap(final WeakReference<PDFPage> page) {
		if (mSizeComfirmPageQueue.contains(page.get().getPosition())) {
			mSizeComfirmPageQueue.remove(page.get().getPosition());
		}

		PDFPageRequest req = new PDFPageRequest(new PDFResponse.Listener<PDFPageParams>() {

			@Override
			public void onResponse(PDFPageParams resoult) {
				if (page == null)
					return;

				PDFPage pdfPage = page.get();
				if (pdfPage == null)
					return;
				// The page counts as size-confirmed even when the response carries no bitmap.
				mSizeComfirmPageQueue.add(page.get().getPosition());

				if (resoult.mJBitmap.getBitmap() == null) {
					return;
				}
				resoult.mJBitmap.getBitmap().prepareToDraw();
				pdfPage.setBitmap(resoult.mJBitmap);
				if (!(pdfPage instanceof PDFFormatPage)) {
					return;
				}
				((PDFFormatPage) pdfPage).setOriRectf(resoult.mOriRectF);
				// compare size
				boolean isSizeChanged = ((PDFFormatPage) pdfPage).updatePageSize(PDFUtils.scaleRect(resoult.mPageRectF, 1 / getScale()));
				if (!isSizeChanged) {
					// 尺寸未修改
					for (int i = 0; i < mWaitBlockQueue.size(); i++) {
						PDFRequest<?> request = mWaitBlockQueue.get(i);
						if (request.mPosition == pdfPage.getPosition()) {
							mQueue.add(mWaitBlockQueue.remove(i--));
						}
					}
				}
			}
		});

		req.mPosition = page.get().getPosition();
		req.page = page.get();
		// The page keeps a reference to its latest request.
		page.get().mRequest = req;

		//如果核心已经加载解析过,执行
		if (mReadiedBitmap.contains(page.get().getPosition())) {
			mQueue.add(req);
		} else {
			// 由于需要等待核心加载解析,后放入等待队列.
			mWaitQueue.add(req);
		}
	}

	/** 销毁引擎 */
	public void destory() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				long curr = System.currentTimeMillis();
				mCore.destroy();
			}
		}).start();

		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * A runnable type of 0 is mapped to REQ_COMMON, so typed clears such as clearCurRequest(int)
	 * can single these requests out.
	 */
	public void runInThread(PDFRunnable runnable) {
		PDFCommonRequest request = new PDFCommonRequest(null);
		request.setReqType(runnable.mType == 0 ? PDFRequest.REQ_COMMON : runnable.mType);
		request.setRunnable(runnable);
		mQueue.add(request);
	}

	/** mangifer放大镜 */
	public void loadBitmap(PDFImage iv, int position) {
		//mangifer layer only required the bitmap exist
		if (iv.getJNIBitmap() != null) {
			loadBitmap(iv, position, null);
		}
	}

	/**
	 * The clip rectangle covers the image's whole current bitmap. Nothing is queued when the image
	 * has no bitmap.
	 */
	public void loadBitmap(PDFImage iv, int position, IEngineeListener listener) {

		PDFBlockAttribute attribute = new PDFBlockAttribute();
		attribute.position = position;
		attribute.jBitmap = iv.getJNIBitmap();
		if (attribute.jBitmap != null) {
			attribute.clipRect = new RectF(0, 0, attribute.jBitmap.width(), attribute.jBitmap.height());
			loadBitmap(iv, attribute, listener);
		}
	}

	/**
	 * Any earlier request stored in the image's tag is removed from the queue first, so each image
	 * has at most one pending request in mQueue.
	 */
	public void loadBitmap(final PDFImage iv, PDFBlockAttribute attribute, final IEngineeListener listener) {
		if (iv.getTag() instanceof PDFRequest) {
			finish((PDFBlockRequest) iv.getTag());
		}

		PDFBlockRequest request = new PDFBlockRequest(new PDFResponse.Listener<JNIPDFBitmap>() {

			@Override
			public void onResponse(JNIPDFBitmap data) {
				iv.setJNIBitmap(data);
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});

		request.blockAttribute = attribute;
		request.mPosition = attribute.position;
		attribute.request = request;
		iv.setTag(request);
		if (mReadiedBitmap.contains(attribute.position)) {// if bitmap loaded.do jni action.
			mQueue.add(request);
		} else {
			mWaitQueue.add(request);
		}
	}

	/**
	 * Non-magnifier blocks first withdraw their previous request. Rectangles with a negative left
	 * or top, a non-positive right or bottom, or an empty width or height are ignored.
	 */
	public void loadBitmap(final PDFBlock block, final PDFBlockAttribute attribute) {
		if (attribute == null || block == null) {
			return;
		}

		if (!block.mIsMagnifeBlock && attribute.request != null) {
			mQueue.remove(attribute.request);
		}

		if (attribute.clipRect.right <= 0 || attribute.clipRect.bottom <= 0 || attribute.clipRect.left < 0 || attribute.clipRect.top < 0 || attribute.clipRect.width() <= 0 || attribute.clipRect.height() <= 0) {
			return;
		}

		PDFBlockRequest request = new PDFBlockRequest(new PDFResponse.Listener<JNIPDFBitmap>() {

			@Override
			public void onResponse(JNIPDFBitmap data) {
				block.setBitmap(data);
				attribute.isLoaded = true;
				// attribute.page must be set before the response arrives, since it is marked
				// loaded together with the attribute.
				attribute.page.setIsLoad(true);
			}
		});

		request.blockAttribute = attribute;
		request.mPosition = attribute.position;
		attribute.request = request;
		attribute.block = block;
		if (mReadiedBitmap.contains(attribute.position)) {// if bitmap loaded.do jni action.
			mQueue.add(request);
		} else {
			mWaitQueue.add(request);
		}

	}

	/** 移除请求 */
	@SuppressWarnings("rawtypes")
	public void finish(PDFRequest<?> request) {
		if (mQueue != null) {
			mQueue.remove(request);
		}
	}

	public void setScreenScale(final float scale) {
		// Scales closer than 0.0001 count as equal, which avoids a full reload caused by float
		// rounding.
		if (Math.abs(scale - mCore.getScreenScale()) < 0.0001) {
			return;
		}
		// Only page requests (REQ_PAGE) survive. Every page is marked not ready because renders at
		// the old scale no longer apply. The core change itself runs on the queue thread, after the
		// requests already queued.
		clearCurRequestExcept(PDFRequest.REQ_PAGE);

		mReadiedBitmap.clear();
		runInThread(new PDFRunnable("setScreenScale") {
			@Override
			public void run() {
				mCore.setScreenScale(scale);
				mCore.applyConfigChange();
			}
		});
	}

	/** 选择Rect */
	public void onSelectRect(int position, float startX, float startY, float endX, float endY, boolean formatChange) {
		mCore.selectRect(position, startX, startY, endX, endY, formatChange);
	}

	/**
	 * The merge message is sent before the selection. The selection spans the item's two stored
	 * points on its page, with formatChange false.
	 */
	public void mergeMark(JNIMarkItem item) {

		APP.sendEmptyMessage(PDFConstant.MSG_JNI_MERGEMARK);

		PointF pt1 = item.mTwoPointF.mPoint1;
		PointF pt2 = item.mTwoPointF.mPoint2;
		mCore.selectRect(item.mPostion, pt1.x, pt1.y, pt2.x, pt2.y, false);
	}

	/**
	 * Mark changes run on the queue thread, after the requests queued before them.
	 */
	public void addMark(final JNIMarkItem item) {
		runInThread(new PDFRunnable("addMark") {
			@Override
			public void run() {
				mCore.addMark(item);
			}
		});
	}

	public void delMark(final JNIMarkItem item) {
		runInThread(new PDFRunnable("delMark") {
			@Override
			public void run() {
				mCore.deleteMark(item.mMarkType, item.mMarkID);
			}
		});
	}

	public void deleteAllMark() {
		runInThread(new PDFRunnable("deleteAllMark") {
			@Override
			public void run() {
				mCore.deleteAllMark();
			}
		});
	}

	/** 选取点 */
	public void onSelectPoint(int position, float x, float y) {
		// Ignored until the core has reported the page as rendered.
		if (mReadiedBitmap.contains(position)) {
			mCore.selectPoint(position, x, y);
		}
	}

	/** 当前可显区域 */
	public RectF getPageTypeAreaBox(int pageIndex) {
		RectF rectf = new RectF();
		mCore.getPageTypeAreaBox(pageIndex, rectf);
		return rectf;
	}

	public RectF getPageOriSize(int pageIndex) {
		RectF rectf = new RectF();
		mCore.getPageOriSize(pageIndex, rectf);
		return rectf;
	}

	public int getPageCount() {
		return mCore.getPageCount();
	}

	public String getPositionCur() {

		// Format mode returns the core's current position; reflow returns the position of the
		// current reflow page.
		return mStatus.mIsFormat ? mCore.getPositionCur() : mCore.getRLReadPosition(mCore.getRLPageIndexCur());
	}

	public RectF getPageDimens() {

		return mPageRectf;
	}

	/**
	 * Before queuing, any pending index change is removed, so only the latest one runs. In
	 * thumbnail mode it queues even when the index is unchanged.
	 */
	public void setCurtPageIndex(final int index) {
		if (mIsThumbnail || mJniSelection != index) {
			mJniSelection = index;
			clearCurRequest(PDFRequest.REQ_COMMON_SETINDEX);
			runInThread(new PDFRunnable("setCurtPageIndex", PDFRequest.REQ_COMMON_SETINDEX) {
				@Override
				public void run() {

					mCore.setCurtPageIndex(index);
				}
			});
		}
	}

	/** 获取目录 */
	public JNIPDFCatalogList getCatalogList() {
		return mCore.getCatalogList();
	}

	/** 获取位置 */
	public String getSelectionPosition(boolean selectionStart) {

		return mCore.getSelectionPosition(selectionStart);
	}

	/** 获取字符串 */
	public String getSelectionContent() {
		return mCore.getSelectionContent();
	}

	/** 退出搜索 */
	public void exitJNISearch() {
		Log.v("Chw", "\tmCore.exitJNISearch();");
		mCore.exitJNISearch();
		mIsSearching = false;
	}

	/** 设置回调 */
	public void setJNISearchCallback(JNIPDFSearchCallback callback) {
		mCore.setJNISearchCallback(callback);
	}

	/** 搜索 */
	public void onJNISearchText(final String input, final String startPos, final int direction) {
		// Any running search is stopped before the new one starts.
		if (mIsSearching) {
			mCore.exitJNISearch();
		}
		mCore.onJNISearchText(input, startPos, direction);
		mIsSearching = true;
	}

	public boolean isHorizontalRead() {
		return !mStatus.mIsPortrait;
	}

	/**
	 * Landscape swaps the stored screen width and height for the surface. The scale is applied
	 * only in format mode.
	 */
	public void setHorizontalRead(boolean horizontal, float scale) {
		clearCurRequest();
		if (horizontal) {
			mCore.setPreloadBackwardLoadCount(1);
			mCore.setPreloadForwardLoadCount(1);
			mCore.onSurfaceChange(mScreenHeight, mScreenWidth);
			mSurfacewidth = mScreenHeight;
		} else {
			mCore.setPreloadBackwardLoadCount(1);
			mCore.setPreloadForwardLoadCount(1);
			mCore.onSurfaceChange(mScreenWidth, mScreenHeight);
			mSurfacewidth = mScreenWidth;
		}

		if (mStatus.mIsFormat) {
			mCore.setScreenScale(scale);
		}

		mCore.applyConfigChange();

	}

	/** 当前章节索引 */
	public String getChapterName(int pageIndex) {
		// Maps the page to its chapter index in the catalogue, then looks up that chapter's name.
		JNIPDFCatalogList catalogList = mCore.getCatalogList();
		int chapterIndex = catalogList.getChapterIndexByPageIndex(pageIndex);
		return catalogList.getCatalogName(chapterIndex);
	}

	public float getScale() {
		return mCore.getScreenScale();
	}

	public void exitJNISearchHighlight() {
		mCore.exitJNISearchHighlight();
	}

	public void clearRequest() {
		mQueue.clear();
	}

	// 操作线程
	public void pause() {
		mQueue.pause();
	}

	public void resume() {
		mQueue.resume();
	}

	public void start() {
		mQueue.start();
	}

	public boolean threadIsStoped() {
		return mQueue != null ? mQueue.threadIsStoped() : true;
	}

	public void stop() {
		mQueue.stop();
	}

	// 请求管理
	public void clearCurRequest() {
		mWaitQueue.clear();
		mQueue.clear();
		mReadiedBitmap.clear();
	}

	/**
	 * Removes only requests of the given type from both queues. The wait list steps i back after
	 * each removal; mQueue is pruned through its iterator.
	 */
	public void clearCurRequest(int reqType) {
		PDFRequest<?> request;
		//clear commonQueue
		for (int i = 0; i < mWaitQueue.size(); i++) {
			request = mWaitQueue.get(i);
			if (request == null) {
				continue;
			}
			if (request.getReqType() == reqType) {
				mWaitQueue.remove(i--);
			}
		}
		//clear mQueue
		Iterator<PDFRequest<?>> iterator = mQueue.getQueue().iterator();
		while (iterator.hasNext()) {
			PDFRequest<?> queuedRequest = iterator.next();
			if (queuedRequest.getReqType() == reqType) {
				iterator.remove();
			}
		}

	}

	/**
	 * The inverse of clearCurRequest(int): only requests of the given type survive, and null
	 * entries in either queue are removed.
	 */
	public void clearCurRequestExcept(int reqType) {
		PDFRequest<?> request;
		//clear commonQueue
		for (int i = 0; i < mWaitQueue.size(); i++) {
			request = mWaitQueue.get(i);
			if (request != null && request.getReqType() == reqType) {
				continue;
			}
			mWaitQueue.remove(i--);
		}
		//clear mQueue
		Iterator<PDFRequest<?>> iterator = mQueue.getQueue().iterator();
		while (iterator.hasNext()) {
			PDFRequest<?> queuedRequest = iterator.next();
			if (queuedRequest != null && queuedRequest.getReqType() == reqType) {
				continue;
			}
			iterator.remove();
		}

	}

	public boolean hasRLNextPage() {
		return mCore.hasRLNextPage(mCore.getRLPageIndexCur());
	}

	public boolean hasRLPrevPage() {
		return mCore.hasRLPrevPage(mCore.getRLPageIndexCur());
	}

	public boolean isJNIPageRefreshed(int pageIndex) {
		return mReadiedBitmap.contains(pageIndex);
	}

	/**
	 * Reflow page indexes are checked against the same ready set as format pages.
	 */
	public boolean isRLPageReady(int readerPageIndex) {

		return mReadiedBitmap.contains(readerPageIndex);
	}

	public int getRLPageIndexCur() {

		return mCore.getRLPageIndexCur();
	}

	public int[] getPageIndexesFromRLPageIndex() {

		return getPageIndexesFromRLPageIndex(getRLPageIndexCur());
	}

	public int[] getPageIndexesFromRLPageIndex(int rlPageIndex) {
		return mCore.getPageIndexesFromRLPageIndex(rlPageIndex);
	}

	// pdf position
	public void onGotoPosition(String position) {
		mCore.onGotoPosition(position);
	}

	public void onGotoPage(int dstPageIndex, int left, int topOffset) {

		mCore.onGotoPage(dstPageIndex, left, topOffset);
	}

	public boolean findAction(int position, float x, float y) {
		return mCore.findAction(position, x, y);
	}

	public void gotoRLSearchPosition(final String position) {

		mCore.gotoRLSearchPosition(position);
	}

	public byte[] getRLActiveImageData(PDFJniImageAttr atrr) {

		return mCore.getRLActiveImageData(getRLPageIndexCur(), atrr.formatIndex, atrr.nodeIndex);
	}

	/**
	 * Returns early when the style is already set, and clears pending requests before changing
	 * spacing. For example, PAGE_STYLE_2 uses no indent and 0.5 spacing. An unknown style is
	 * stored but leaves the core unchanged. The config is not applied here.
	 */
	public void setStyle(int style) {
		if (style == mStatus.mPageStyle) {
			return;
		}
		mStatus.mPageStyle = style;
		clearCurRequest(); // 清空请求队列
		switch (style) {
			case PDFConstant.PAGE_STYLE_1:
				mCore.setRLTextIndent(2f);
				mCore.setRLLineSpace(0.75f);
				mCore.setRLLineSpaceInner(0.75f);
				mCore.setRLParaSpaceInner(0.75f);
				break;
			case PDFConstant.PAGE_STYLE_2:
				mCore.setRLTextIndent(0f);
				mCore.setRLLineSpace(0.5f);
				mCore.setRLLineSpaceInner(0.5f);
				mCore.setRLParaSpaceInner(0.5f);
				break;
			case PDFConstant.PAGE_STYLE_3:
				mCore.setRLTextIndent(2f);
				mCore.setRLLineSpace(1f);
				mCore.setRLLineSpaceInner(1f);
				mCore.setRLParaSpaceInner(1f);
				break;
			case PDFConstant.PAGE_STYLE_4:
				mCore.setRLTextIndent(2f);
				mCore.setRLLineSpace(0.5f);
				mCore.setRLLineSpaceInner(0.5f);
				mCore.setRLParaSpaceInner(0.5f);
				break;

			default:
				break;
		}
	}

	public int getStatusType() {
		return mStatus.mPageStyle;
	}

	public void applyRLConfigChange() {
		mCore.applyConfigChange();
	}

	/**
	 * Format mode searches from "0_0_0". Reflow starts at the first source page of the current
	 * reflow page, so indexes {5, 6} give "5_0_0". The result is null when the core returns no
	 * indexes.
	 */
	public String getSearchPosition() {
		String position = null;
		if (mStatus.mIsFormat) {
			position = "0_0_0";
		} else {
			int[] index = getPageIndexesFromRLPageIndex();
			if (index != null) {
				position = index[0] + "_0_0";
			}
		}
		return position;
	}

	public int getRLPageCount() {
		return mCore.getRLPageCount();
	}

	public void setRLNeedReverseFontColor(boolean _nightMode) {
		// Pending renders used the old colours, so they are dropped.
		clearCurRequest(); // 清空请求队列
		mCore.setBGColor(_nightMode ? PDFConstant.NIGHT_BG_COLOR_FLOOR : PDFConstant.DAY_BG_COLOR_FLOOR);
		mCore.setRLNeedReverseFontColor(_nightMode);
	}

	public void setRLPageClip(float top, float right, float bottom, float left, boolean clipOddAndEven, boolean isInverse) {
		mCore.setRLPageClip(top, right, bottom, left, clipOddAndEven, isInverse);
	}

	public int getBookType() {
		return mCore.getBookType();
	}

	/**
	 * Sets the core's reflow font size directly, leaving mStatus.mFontSize and mSize unchanged.
	 */
	public void setCoreSize(int size) {
		mCore.setRLFontSize(size);
	}
}

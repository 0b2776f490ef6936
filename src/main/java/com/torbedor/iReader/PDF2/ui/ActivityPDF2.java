/*
 * Runs the PDF reading screen. A shared PDFEnginee singleton opens and renders the book and
 * reports back through Handler messages, which onHandleMessage dispatches. Pages are shown either
 * by a fixed-layout PDFFormatView or by a reflowed PDFReflowView, and mPDFView always points at
 * whichever of the two is active. mStatus carries the per-book reading state (mode, page, scale,
 * crop, flip type, orientation), is changed in place throughout, and is written back to the book
 * in onDestroy. The first page-refresh message, arriving while the active view has no callback,
 * builds that view; isViewInited checks that same callback to gate menu actions.
 */
package com.torbedor.iReader.PDF2.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFCatalogList;
import com.torbedor.iReader.PDF.core.PDFHighLighter;
import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.PDF2.PDFBitmapCrator;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFConstant;
import com.torbedor.iReader.PDF2.PDFUtil;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.PDF2.bean.PDFBookMark;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.bean.PDFJniImageAttr;
import com.torbedor.iReader.PDF2.bean.PDFMenu;
import com.torbedor.iReader.PDF2.bean.PDFPageInfo;
import com.torbedor.iReader.PDF2.bean.PDFStatus;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.PDF2.model.PDFSearcher;
import com.torbedor.iReader.PDF2.model.PDFThread;
import com.torbedor.iReader.PDF2.ui.flip.PDFFlipType;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.IShareEdit;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerHorizontalMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowHorizontal;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowSite;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * mControl and mHandler are not declared here, so they come from ActivityBase. Popups are shown
 * and dismissed through mControl by numeric window id, and several handlers test those ids to
 * decide what is open.
 */
public class ActivityPDF2 extends ActivityBase {

	private static final String TAG = "ActivityPDF2";
	/**
	 * Appended to the dictionary plugin directory in onResume to build the dictionary file path
	 * handed to the engine.
	 */
	public static final String DICT_PPL_NAME = "dict.utf8.xdb";
	public static final String DICT = "dict";

	// 工具
	private PDFEnginee mPDFEnginee;
	/**
	 * Both views are set up in initView; only one is visible at a time, and switching modes also
	 * reassigns mPDFView.
	 */
	private PDFFormatView mPDFFormatView;
	private PDFReflowView mPDFReflowView;
	/**
	 * Alias for whichever view is currently active, so most handlers work the same way in either
	 * mode.
	 */
	private PDFView mPDFView;
	private ConfigChanger mConfigChanger;
	private PDFSearcher mSearcher;
	private SystemBarTintManager mTintManager;

	// 数据
	private PDFBook mBook;
	/**
	 * Live state object from mBook.getStatus(); fields are changed in place, and
	 * mBook.updateStatus in onDestroy persists them.
	 */
	private PDFStatus mStatus;
	/**
	 * The mark the highlight popup and note actions operate on. It is set by mark clicks and
	 * onAddMark, and the highlight methods read it without checking, so it must be set before the
	 * popup opens.
	 */
	private JNIMarkItem mMarkItem;

	private PDFConfig mConfig;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * System screen-off timeout read in onResume so that uninitRestMindAndOffScreen can restore it
	 * on pause.
	 */
	private int mScreenTimeOut;

	// UI
	private PDFWindowRead mWindowMenu;
	private PDFLoadingView mLoadingView;
	/**
	 * Page that also receives a newly stored mark; when it is null, only the book record gets the
	 * mark.
	 */
	private PDFPage mNotingPage;

	// 夜间模式
	private View mPDFNight;

	// 状态
	private volatile boolean mIsRecyleResource;
	/**
	 * Set in onDestroy. After that, onHandleMessage drops every message, and recyleResource is
	 * allowed to proceed.
	 */
	private boolean mIsActStop;
	/**
	 * Path taken from the "FilePath" intent extra. It is the key for both book-record lookups.
	 * Being static, it is shared by all instances.
	 */
	public static String mPDFPath;
	/**
	 * Set by MSG_JNI_MERGEMARK. The next MSG_JNI_GETMARK then writes its rectangles into mMarkItem
	 * and stores it, instead of showing a live selection, and clears the flag again.
	 */
	private boolean mIsMerge;
	/**
	 * False until the engine reports the end of reflow pagination. While false, the reflow view is
	 * given 20000 as its page count and pages carry no progress text.
	 */
	private boolean mIsDivideEnd;
	/**
	 * True when rotation came from the menu's rotate button rather than the sensor.
	 * onConfigurationChanged and resetViewOnConfigChanged branch on it, and
	 * resetViewOnConfigChanged clears it.
	 */
	private boolean mIsClickHVBtton;
	/**
	 * True while the search toolbar is open; only then does reflow onAddPage attach search hits to
	 * new pages.
	 */
	private boolean mIsSearchMode;
	/**
	 * Set by JNIClickListener just before asking the engine for an action, so that
	 * MESSAGE_CLICK_ACTION_RECT can choose between the long-press menu and the image viewer.
	 */
	private boolean mIsReflowLongClick;

	private boolean mIsNightMode = false;							// 是否处于夜间模式
	/**
	 * Set by onAdjustScreen. onConfigurationChanged rebuilds the view only when it is set and
	 * resets it, so configuration changes this code did not request are ignored.
	 */
	private boolean mIsNeedConfigChange = false;					// 是否需要横竖屏变换
	private BroadcastReceiver mMainReceiver;
	/**
	 * Last reflow pagination progress, kept so a freshly built menu window can show it.
	 */
	private int mDivideProgress;
	private Book_PDF mBook_PDF;

	/**
	 * Centre page captured before pages are torn down on rotation; used by the rotate-button
	 * rebuild.
	 */
	private int mFormatPoistion;
	/**
	 * Both rectangles are computed once in initPDFFormatView and applied by
	 * resetViewOnConfigChanged after a rotate-button turn.
	 */
	private RectF mVInitRect;										// 竖排初始化
	private RectF mHInitRect;										// 横排初始化

	/**
	 * Stays at -1 until a flip type is recorded for portrait; onAdjustScreen restores it only when
	 * it is not -1.
	 */
	private int mFlipTypeOnVerticalScreen = -1;// 上次竖屏时的翻页方式
	/**
	 * Captured in onCreate before immersive mode is switched off for reading; onDestroy puts it
	 * back.
	 */
	private boolean mEnableShowImmersive = false;// 原始的沉浸式状态
	/**
	 * Computed in saveReadingPosition and passed to closeBook in onPause.
	 */
	private boolean mReadOver = false;

	/**
	 * Image viewer created lazily on the first image click and nulled when it is dismissed.
	 * onKeyDown offers keys to it first.
	 */
	private PDFInnerImageView mInnerImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Android requires window features to be requested before content is set, which happens
		// later in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Any Throwable during setup is reported through CrashHandler and the activity finishes,
		// so a half-built reader is never shown.
		try {
			PDFUtils.initFontConfig(this);
			// initData must run first, because initView reads mStatus and mConfig, which initData
			// assigns.
			initData();
			initView();
			// Saves the user's immersive setting and then turns it off while reading; onDestroy
			// restores the saved value.
			mEnableShowImmersive = mConfig.isEnableShowImmersive();
			mConfigChanger.enableShowImmersive(false);
			BEvent.event("bk_pdf");
			TaskMgr.getInstance().addFeatureTask(20);
		} catch (Throwable e) {
			if (e != null) {
				e.printStackTrace();
				CrashHandler.throwNativeCrash(e);
			}
			finish();
		}
	}

	/** 尝试获取数据库中的PDF书对象 */
	private Book_PDF tryGetBookMeta() {
		// Returns null when the path has no stored record; callers check for null.
		return PDFBooksAdapter.getInstance().queryBookByPath(mPDFPath);
	}

	/** 初始化数据 */
	private void initData() {
		PDFDBAdapter.getInstance().init(this);
		mPDFPath = getIntent().getStringExtra("FilePath");
		mPDFEnginee = PDFEnginee.getInstance();
		// The book and its status come from the engine singleton, not from mPDFPath, so the engine
		// must already hold the book when this runs.
		mBook = mPDFEnginee.getBook();
		mBook_PDF = tryGetBookMeta();
		if (mBook_PDF != null) {
			Log.v(TAG, "mBook_PDF.getLastPageIndex():" + mBook_PDF.getLastPageIndex());
		}
		mStatus = mBook.getStatus();
		// A stored position of 0 falls back to the database's last page. For example, status 0
		// with a saved last page of 42 resumes at 42. A genuine first-page position is therefore
		// also replaced whenever a record exists.
		if (mStatus.mPosition == 0 && mBook_PDF != null) {
			mStatus.mPosition = mBook_PDF.getLastPageIndex();
		}
		mConfig = PDFConfig.getInstance();
		mConfig.init(this);
		mConfigChanger = new ConfigChanger();
		mSearcher = new PDFSearcher();
		initSeachListener();

		// Captured once. Later code treats them as portrait width and height and passes them
		// swapped to setViewDimens whenever mStatus.mIsPortrait is false.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		// When the saved state is landscape, onAdjustScreen asks for the other orientation and
		// sets mIsNeedConfigChange, so the resulting configuration change rebuilds the view.
		if (!(mStatus.mIsPortrait)) {
			if (mStatus.mIsFormat) {
				updateScale(false);
			}
			onAdjustScreen();
		}
		
		// Resets the catalog window's static scroll memory so a newly opened book starts its lists
		// at the top.
		PDFCataWindow.gMarkLastIndex = 0;
		PDFCataWindow.gMarkLastOffset = 0;
		PDFCataWindow.gNotesLastIndex = 0;
		PDFCataWindow.gNotesLastOffset = 0;
	}

	/** 初始化视图 */
	private void initView() {
		// Set before setContentView so that the layout inflates with this theme.
		setTheme(R.style.Theme_BookBrowser);
		setContentView(R.layout.pdf2_browser);
		mLoadingView = (PDFLoadingView) findViewById(R.id.pdfloading);
		if (mStatus.mIsFormat) {
			// Shows the 1-based page number while loading; mPosition 4 shows "5".
			mLoadingView.setText((mStatus.mPosition + 1) + "");
		}
		mLoadingView.setOnClickListener(mOnClickListener);
		mLoadingView.start();

		mPDFFormatView = (PDFFormatView) findViewById(R.id.pdfformatview);
		mPDFReflowView = (PDFReflowView) findViewById(R.id.pdfreflowview);

		// Both views get the same click, mark and scroll listeners, so a mode switch only has to
		// change visibility and mPDFView.
		mPDFFormatView.setMarkCallback(mMarkCallback);
		mPDFFormatView.setOnClickListener(mOnClickListener);
		mPDFFormatView.setFlipAnimation(mStatus.mFormatFlip);
		mPDFFormatView.mMinScale = mStatus.mMinScale;
		mPDFFormatView.setOnScrollListener(mOnScrollListener);
		mPDFFormatView.setLodingDrawable(R.anim.pdf2_loading_frame);

		mPDFReflowView.setMarkCallback(mMarkCallback);
		mPDFReflowView.setOnClickListener(mOnClickListener);
		mPDFReflowView.setFlipAnimation(mStatus.mReflowFlip);
		mPDFReflowView.setJniClickListener(new JNIClickListener());
		mPDFReflowView.setOnScrollListener(mOnScrollListener);
		mPDFReflowView.setLodingDrawable(R.anim.pdf2_loading_frame);

		// The chosen view has no callback yet. It becomes usable only when the first
		// MESSAGE_NEED_REFRESHPAGE runs initPDFFormatView or initPDFReflowView.
		if (mStatus.mIsFormat) {
			mPDFView = mPDFFormatView;
		} else {
			mPDFView = mPDFReflowView;
		}

		mPDFNight = findViewById(R.id.pdfnight);
		// Night mode starts on if either the global reading config or the PDF config asks for it,
		// and the static PDFUtils.IS_NIGHT_MODE flag is kept in step.
		if (ConfigMgr.getInstance().getReadConfig().isNightMode() || mConfig.isEnableNight()) {
			mIsNightMode = true;
			PDFUtils.IS_NIGHT_MODE = mIsNightMode;
		}
		updateNightMode();
	}


	/**
	 * Central dispatcher for engine and self-posted messages. Once onDestroy has set mIsActStop,
	 * every message is ignored, so late engine callbacks cannot touch released views.
	 */
	protected void onHandleMessage(Message msg) {
		if (!mIsActStop) {
			switch (msg.what) {
			case 10101: // 分享图片
				// msg.obj carries the path of an image file already saved for sharing.
				String filepath = (String) msg.obj;
				shareImage(filepath);
				break;

			case PDFConstant.MSG_JNI_GETMARK:
				onJNIEventGetMark(msg);
				break;
			case PDFConstant.MSG_JNI_MERGEMARK:
				// Only raises the flag; the merge itself happens when the next MSG_JNI_GETMARK
				// arrives.
				mIsMerge = true;
				break;
			case PDFConstant.MSG_CLEAR_MARK:
				mPDFView.clearMar();
				break;
			// Both open-failure codes end the same way: a toast, then the activity closes.
			case PDFUtil.MSG_JNI_BOOK_OPEN_FAIL:
			case PDFUtil.MSG_JNI_BOOK_OPEN_NOTSUPPORT:
				APP.showToast(R.string.pdf2_openbook_fail);
				finish();
				break;
			case PDFUtil.MSG_JNI_BOOK_OPEN_SUCESS:// 打开书成功
				// After a successful open, the engine is told to enter the document, then a shelf
				// record is ensured. A failure while recording is only printed, and the book stays
				// open.
				mPDFEnginee.enterPDF();
				try {
					initPdfBookRecord();
				} catch (Throwable e) {
					if (e != null) {
						e.printStackTrace();
					}
				}
				break;
			case PDFConstant.MSG_UPDATE_MARK_BYCHAPTER:
				mPDFView.updateMark((JNIMarkItem) msg.obj);
				break;
			case PDFConstant.MSG_DELETE_MARK:
				mPDFView.deleMark((JNIMarkItem) msg.obj);
				break;
			case PDFConstant.MSG_CLEAR_BOOKMARK:
				mPDFView.invalidate();
				break;
			case PDFUtil.MESSAGE_NEED_REFRESHPAGE:
				onJNIEventRefreshPage(msg);
				break;

			case PDFUtil.MESSAGE_DIVIDE_PROCESS_CHANGE:
				onJNIEventDivideProgressChange(msg);
				break;
			case PDFUtil.MESSAGE_DIVIDE_BEGIN:
				onJNIEventDivide(msg, true);
				break;
			case PDFUtil.MESSAGE_DIVIDE_END:
				onJNIEventDivide(msg, false);
				break;
			case PDFUtil.MESSAGE_CLICK_ACTION_RECT:
				Log.v(TAG, "JNIClickListener MESSAGE_CLICK_ACTION_RECT");
				// A long press shows the save/share menu and clears the flag. A plain click opens
				// the image viewer unless PDFUtils.isDoubleClick(800) reports it as a repeat.
				if (mIsReflowLongClick) {
					onJNIEventImageLongPress((PDFJniImageAttr) msg.obj);
					mIsReflowLongClick = false;
				} else if (!PDFUtils.isDoubleClick(800)) {
					onJNIEventImage((PDFJniImageAttr) msg.obj, false);
				}
				break;

			case 451:// 休息提醒
				// Posted by initRestMindAndOffScreen and onEventRest after the configured number
				// of minutes.
				onEventRest();
				break;
			case PDFUtil.MESSAGE_PAGECACHE_DESTORY:
				mPDFEnginee.onPageCacheDestory(msg.arg1);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Adds a shelf record for the path if the general book database has none, using type 12 and
	 * the shelf's current class. An existing record is left unchanged, and a null path does
	 * nothing.
	 */
	private void initPdfBookRecord() {
		if (mPDFPath != null) {
			BookItem book = DBAdapter.getInstance().queryBook(mPDFPath);
			if (book == null) {
				book = new BookItem(mPDFPath);
				book.mType = 12;
				book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
				DBAdapter.getInstance().insertBook(book);
			}
		}
	}

	// 不支持手势
	protected boolean isEnableGuesture() {
		// Overrides the base activity hook and reports gestures as disabled for this reader.
		return false;
	}

	// 打开书
	private void initPDFFormatView() {
		mPDFFormatView.setVisibility(View.VISIBLE);
		mPDFReflowView.setVisibility(View.INVISIBLE);

		mPDFView = mPDFFormatView;
		mLoadingView.stop();

		// The view's dimensions follow the saved orientation, using the portrait screen values
		// swapped for landscape.
		if (mStatus.mIsPortrait) {
			mPDFView.setViewDimens(mScreenWidth, mScreenHeight);
		} else {
			mPDFView.setViewDimens(mScreenHeight, mScreenWidth);
		}

		mPDFFormatView.setRowAndColNum(mConfig.mBlockRowNum, mConfig.mBlockColumnNum);
		mPDFFormatView.setOffsetNum(mConfig.mBlockOffsetNum);
		mPDFFormatView.setScale(mStatus.mScale);

		// The engine's box is at the current scale, and dividing by mStatus.mScale brings it back
		// to scale 1. whRate is height over width, so a 600x800 box gives 1.333.
		RectF r = mPDFEnginee.getPageTypeAreaBox(mStatus.mPosition);
		PDFUtils.scaleRect(r, 1.0f / mStatus.mScale);
		float whRate = r.height() / r.width();
		// Keeps the measured rectangle for the current orientation and builds the other at that
		// orientation's full width. With a 1080x1920 screen and rate 1.333, the landscape
		// rectangle is 1920 wide by 2560 high.
		if (mStatus.mIsPortrait) {
			mVInitRect = r;
			mHInitRect = new RectF(0, 0, mScreenHeight, mScreenHeight * whRate);
		} else {
			mHInitRect = r;
			mVInitRect = new RectF(0, 0, mScreenWidth, mScreenWidth * whRate);
		}
		// The book stores the same ratio so that other code can size pages without asking the
		// engine again.
		mBook.setPageWHRate(whRate);
		mPDFFormatView.setInitRect(r);
		mPDFFormatView.setCrop(mStatus.mCrop, true);

		mPDFFormatView.setDividerColor(Color.BLACK);
		mPDFFormatView.setDividerHeight(PDFUtils.dipToPixel(this, 4));

		// With no saved position, one is built as "<page>,0,0"; page 7 gives "7,0,0".
		if (TextUtils.isEmpty(mStatus.mReadPosition)) {
			mStatus.mReadPosition = mStatus.mPosition+",0,0";
		}
		mPDFFormatView.setReadPosition(mStatus.mReadPosition);
		mPDFFormatView.setCallBack(mFormatCallback);
		mPDFFormatView.setVisibility(View.VISIBLE);

		// Landscape reading always uses the vertical slide flip, and the choice is stored in the
		// status.
		if (!(isScreenPortrait())) {
			mStatus.mFormatFlip = PDFFlipType.FLIP_ANIM_SLIDE;
		}
		mPDFFormatView.setFlipAnimation(mStatus.mFormatFlip);
		refreshMarkPaint();


		// Only one view is used at a time, so the other view's resources are released on a
		// background thread without blocking the UI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mPDFReflowView.destory();
			}
		}).start();

		// Points the engine's cache at the page the view has centred on.
		mPDFEnginee.setCurtPageIndex(mPDFFormatView.getCenterPosition());
	}

	/** 初始化RL页面 */
	private void initPDFReflowView(boolean isInit) {
		// Mirror of initPDFFormatView for reflow mode. It also drops format-mode bitmaps through
		// PDFBitmapCrator.destory, and setCallBack below is what marks the reflow view as ready.
		mPDFFormatView.setVisibility(View.INVISIBLE);
		mPDFReflowView.setVisibility(View.VISIBLE);

		PDFBitmapCrator.destory();
		mLoadingView.stop();

		mPDFView = mPDFReflowView;
		if (mStatus.mIsPortrait) {
			mPDFView.setViewDimens(mScreenWidth, mScreenHeight);
		} else {
			mPDFView.setViewDimens(mScreenHeight, mScreenWidth);
		}

		refreshMarkPaint();
		mPDFReflowView.setCallBack(mReflowCallback);

		new Thread(new Runnable() {
			@Override
			public void run() {
				mPDFFormatView.destory();
			}
		}).start();
	}

	private void refreshMarkPaint() {
		// Uses the same "HighlightColor" preference that highlightByColor writes, so new
		// selections are drawn in the last colour chosen.
		mPDFView.getMarkPaint().setColor(SPHelper.getInstance().getInt("HighlightColor", PDFConstant.DEFAULT_COLOR));
	}

	private void exitReflowMode() {
		// Maps the current reflow page back to an original page. Only a first index below 9000
		// replaces mStatus.mPosition; otherwise the previous page is kept. The read position is
		// then reset to the start of that page.
		int[] positions = mPDFEnginee.getPageIndexesFromRLPageIndex();
		if (positions != null && positions[0] < 9000) {
			mStatus.mPosition = positions[0];
			mStatus.mReadPosition = mStatus.mPosition+",0,0";
		}
		mPDFView = mPDFFormatView;
		mPDFView.setVisibility(View.VISIBLE);
		mPDFReflowView.setVisibility(View.GONE);

		// The reflow view is torn down before the engine leaves reflow mode. The loading indicator
		// stays until the next page-refresh message either builds the format view or stops the
		// indicator.
		mPDFReflowView.destory();
		mPDFEnginee.exitReflowMode();

		mLoadingView.setText("");
		mLoadingView.start();
	}

	private void initSeachListener() {
		// Forwards searcher events to the search window. An event is dropped when no window of
		// that type is registered under the search id, for example after the user closed it.
		mSearcher.setListener(new PDFSearcher.OnSearchListener() {
			// Returns null unless the window registered under the search id really is a
			// PDFWindowReadSearch.
			private PDFWindowReadSearch getWindow() {
				AbsWindow win = mControl.getWindow(800000000);
				if (win instanceof PDFWindowReadSearch) {
					win = (PDFWindowReadSearch) win;
				} else {
					win = null;
				}
				return (PDFWindowReadSearch) win;
			}
			@Override
			public void onSearchStart() {
				PDFWindowReadSearch win = getWindow();
				if (win != null) {
					win.onSearchStart();
				}
			}
			@Override
			public void onSearchComplete(boolean isFinish, boolean hasSearch) {
				PDFWindowReadSearch win = getWindow();
				if (win != null) {
					// isFinish selects the final callback, which receives whether anything was
					// found; otherwise the window gets an intermediate result update.
					if (isFinish) {
						win.onSearchEnd(hasSearch);
					} else {
						win.onSearchOK();
					}
				}
			}
			@Override
			public void onSearchChange() {
				PDFWindowReadSearch win = getWindow();
				if (win != null) {
					win.onSearchChange();
				}
			}
		});
	}

	/** 点击事件 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onOpenMenu();
		}
	};

	@Override
	protected void onDestroy() {
		// Order matters. Engine search and the engine thread are stopped first. mIsActStop then
		// blocks further messages, and the read position is copied from the live view before
		// anything is destroyed.
		if (mPDFEnginee != null) {
			mPDFEnginee.exitJNISearch();
			mPDFEnginee.stop();
		}
		mIsActStop = true;

		try {
			if (mSearcher != null) {
				mSearcher.clearSearchData();
			}
			if (mStatus != null && mPDFView != null) {
				mStatus.mReadPosition = mPDFView.getReadPosition();
			}
			if (mBook != null && mStatus != null) {
				mBook.updateStatus(mStatus);
			}
			// recyleResource needs the engine thread to be stopped. It is called both from this
			// listener and directly, so whichever comes last performs the release.
			mPDFEnginee.addOnThreadFinishListener(new PDFThread.OnThreadFinished() {
				@Override
				public void onThreadFinish() {
					recyleResource();
				}
			});
			recyleResource();

			exitReader();
			// Restores the immersive setting saved in onCreate and, when it was on, also turns the
			// system bar display off. Exceptions in this block are swallowed so that
			// super.onDestroy still runs.
			mConfigChanger.enableShowImmersive(mEnableShowImmersive);
			if (mEnableShowImmersive) {
				mConfigChanger.enableShowSysBar(false);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Runs the release only once, and only after onDestroy and after the engine thread has
	 * stopped. It frees the active view, the format bitmaps and the engine, then requests garbage
	 * collection.
	 */
	private synchronized void recyleResource() {
		if (!mIsRecyleResource && mIsActStop && mPDFEnginee.threadIsStoped()) {
			mIsRecyleResource = true;
			if (mPDFView != null) {
				mPDFView.destory();
			}
			PDFBitmapCrator.destory();
			if (mPDFEnginee != null) {
				mPDFEnginee.destory();
			}
			System.gc();
		}
	}

	/** 打开菜单 */
	private void onOpenMenu() {
		// Toggles the main menu. If it can be closed it is dismissed; otherwise a new
		// PDFWindowRead is built each time, configured for the current mode, and shown after a
		// short delay.
		if (mControl.canCloseMenu()) {
			mControl.dissmiss(900000000);
		} else if (mControl.canOpenMenu()) {
			SystemBarUtil.openNavigationBar(this);// 菜单弹出的时候，一律打开底部导航栏
			mWindowMenu = new PDFWindowRead(this);
			mWindowMenu.setPDFBook(mBook);
			// When the system bar is configured hidden, it is shown for the duration of the menu
			// and the menu is padded by the header height; onClosed hides it again.
			if(!mConfig.isEnableShowSysBar()){
				SystemBarUtil.setSystemBarEnabled(mTintManager, true);
				showSystemStatusBar();
				mWindowMenu.setBarPadding(IMenu.MENU_HEAD_HEI);
			}
			mWindowMenu.isImmersive = DeviceInfor.isCanImmersive(this) && mConfig.isEnableShowImmersive();
			// Night state is re-read from the config each time the menu opens, so the menu's check
			// mark matches.
			mIsNightMode = mConfig.isNightMode();
			PDFUtils.IS_NIGHT_MODE = mIsNightMode;
			mWindowMenu.setNightCheck(mConfig.isEnableNight());
			mWindowMenu.setCol(4);
			// Format mode gets the page menu without pagination progress. Reflow mode shows the
			// progress until pagination ends and first syncs mStatus.mPosition from the reflow
			// page, accepting only indexes below 9000.
			if (mStatus.mIsFormat) {
				mWindowMenu.setDivProgressVisibility(false);
				mWindowMenu.setMenus(PDFMenu.initPDFReadMenu(this));
			}
			else {
				if (mIsDivideEnd) {
					mWindowMenu.setDivProgressVisibility(false);
				} else {
					mWindowMenu.setDivProgress(mDivideProgress);
				}
				int[] positions = mPDFEnginee.getPageIndexesFromRLPageIndex();
				if (positions != null && positions[0] < 9000) {
					mStatus.mPosition = positions[0];
				}
				mWindowMenu.setMenus(PDFMenu.initPDFRLReadMenu(this));
			}

			mWindowMenu.setListenerWindowStatus(new ListenerWindowStatus() {
				@Override
				public void onOpened(int windowId) {
				}
				@Override
				public void onClosed(int windowId) {
					if(!mConfig.isEnableShowSysBar()){// 退出菜单时，隐藏状态栏
						SystemBarUtil.setSystemBarEnabled(mTintManager, false);
						hideSystemStatusBar();
					}
					// 当亮度菜单没显示的时候，把底部导航隐藏。
					if (!mControl.isShowing(900000001)) {
						SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
					}
				}
			});
			mWindowMenu.setListenerMenuBar(new ListenerMenuBar() {
				@Override
				public void onMenuBar(int windowId, int menuId, int left, int top) {
					switch (menuId) {
					case 1:
						// Exit: the menu is dismissed first and finish is posted 200 ms later.
						mControl.dissmiss(windowId);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 200);
						break;
					case 2:
						showSearchUI();
						BEvent.event(mStatus.mIsFormat ? "bkmu02_p" : "bkmu02_pc");
						break;
					case 3:
						int msgId;
						// A bookmark is refused when one already exists at the current place or
						// when addBookMark reports failure; each case shows its own toast.
						if (mBook.isBookMarkExsit()) {
							msgId = R.string.pdf2_toast_read_add_mark_fail;
						} else {
							if (mBook.addBookMark(mPDFView.getSelection(), mPDFView.getReadPosition())) {
								msgId = R.string.pdf2_toast_read_add_mark_success;
							} else {
								msgId = R.string.pdf2_toast_read_add_mark_fail;
							}
						}
						APP.showToast(getResources().getString(msgId));// 因为添加了底部导航，需要把它隐藏
						SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
						BEvent.event(mStatus.mIsFormat ? "bookmark_add_p" : "bookmark_add_pc");
						break;
					case 4:
						// 点击更多
						if (isViewInited()) {
							// Keeps the 150 dp "more" menu on screen. With a 1080 px display, a
							// 450 px menu and left at 800, the sum 1250 overflows, so left becomes
							// 1080 - 450 - 10 = 620.
							int menuWidth = PDFUtils.dipToPixel(APP.getAppContext(), 150);
							int displayWidth = DeviceInfor.DisplayWidth(ActivityPDF2.this);
							if (displayWidth - (left + menuWidth) < 0) {
								left = displayWidth - menuWidth - 10;
							}
							ListenerMenuBar listener = this;
							// 菜单弹出来
							PDFReadHeadMoreMenu windiw = new PDFReadHeadMoreMenu();
							windiw.init(mControl, listener, left, top, menuWidth);
							boolean pdfMoreValue = mStatus.mIsFormat;
							BEvent.event(mStatus.mIsFormat ? "func_more_p" : "func_more_pc");
						}
						break;
					case 36:
						// 分页 连读 切换
						mControl.dissmiss(mWindowMenu.getId());
						// Switching to reflow is refused for documents the engine marked as not
						// reflowable; the mode flag is not changed in that case.
						if (mStatus.mIsFormat && mStatus.mSupportReflow == PDFConstant.PDF_SUPPORT_REFLOW_FALSE) {
							APP.showToast(R.string.pdf2_unsupport_pdfreflow);
							break;
						}
						mStatus.mIsFormat = !mStatus.mIsFormat;
						mWindowMenu.updateReflowText();
						if (!mStatus.mIsFormat) {
							// Entering reflow resets the pagination state and shows loading. The
							// engine re-paginates and reports through the divide and refresh
							// messages handled in onHandleMessage.
							mIsDivideEnd = false;
							mLoadingView.setText("");
							mLoadingView.start();

							long before = System.currentTimeMillis();
							mPDFEnginee.enterReflowMode(false);
							mPDFView = mPDFReflowView;
							BEvent.event("agComp");
							TaskMgr.getInstance().addFeatureTask(23);
						} else {
							mPDFView = mPDFFormatView;
							exitReflowMode();
						}
						// Any search is ended and its results cleared on a mode switch. Night mode
						// is reapplied because it works differently per mode: an overlay in format
						// mode, reversed font colour in reflow.
						exitSearch(true);
						updateNightMode();
						HashMap<String, String> eventMap = new HashMap<String, String>();
						eventMap.put("tg", mIsNightMode ? "0" : "1");
						BEvent.event(mStatus.mIsFormat ? "agComp" : "agCompc");
						break;
					default:
						break;
					}
				}
			});

			mWindowMenu.setIWindowMenu(new IPDFWindowMenu() {
				@Override
				public void onLongClickItem(MenuItem item, View v) {
				}

				@Override
				public void onClickItem(MenuItem item, View v) {
					if (null != item) {
						switch (item.mId) {
						// The catalog opens 200 ms after the menu is dismissed, and only once the
						// active view is ready.
						case 1:
							if (isViewInited()) {
								mControl.dissmiss(mWindowMenu.getId());
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										showChapList(false);
									}
								}, 200);
								BEvent.event(mStatus.mIsFormat ? "catalog_p" : "catalog_pc");
							}
							break;
						case 4:
							// The settings window depends on the active view: page settings for
							// format mode, font settings for reflow.
							if (mPDFView == mPDFFormatView) {// 闪页阅读设置
								onMenuReadSetting();
								BEvent.event("readSet_P");
							} else {
								// 连读设置
								showMenuFont();
								BEvent.event("readSet_Pc");
							}
							mControl.dissmiss(mWindowMenu.getId());
							break;
						case 11:
							if (isViewInited()) {
								mControl.dissmiss(mWindowMenu.getId());
								BEvent.event("cutPaper");
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Starts the crop screen with request code 1, passing the
										// centre page and the current crop; onActivityResult
										// applies the returned crop.
										Intent intent = new Intent(ActivityPDF2.this, ActivityPDFCrop.class);
										Bundle b = new Bundle();
										b.putInt("crop_position", mPDFFormatView.getCenterPosition());
										b.putParcelable("crop_data", mStatus.mCrop);
										intent.putExtras(b);
										startActivityForResult(intent, 1);
									}
								}, 200);
							}
							break;
						case 14:
							if (isViewInited()) {
								// Toggles night mode and logs the new state, "1" for on.
								onMenuNightMode();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("tg", mIsNightMode ? "1" : "0");
								BEvent.event("nightMode_open", map);
							}
							break;
						default:
							break;
						}
					}
				}
			});
			// Progress bar wiring is done before the delayed show so that it reflects the position
			// at the moment of opening.
			initWindowReadProgress(mWindowMenu);
			// The delay is 100 ms when immersive mode is active and 0 otherwise. Whether to close
			// or open is decided again when the runnable runs, because state may change in
			// between.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mControl.canCloseMenu()) {
						mControl.dissmiss(900000000);
					} else if (mControl.canOpenMenu()) {
						mControl.show(900000000,mWindowMenu);
						BEvent.event(mStatus.mIsFormat ? "bkmu_p" : "bkmu_pc");
						mWindowMenu.setNextText(R.string.pdf2_menu_next);
						mWindowMenu.setPreText(R.string.pdf2_menu_last);
						mWindowMenu.hideChapName();
						updatePreNextText(mPDFView.getSelection());
					}
				}
			}, DeviceInfor.isCanImmersive(this) && mConfig.isEnableShowImmersive() ? 100 : 0);
		}
	}

	/** 打开阅读设置菜单 */
	private void onMenuReadSetting() {
		// Format-mode settings window for protect-eyes, flip direction, rotation and the full
		// settings screen, with the brightness controls embedded.
		final PDFWindowReadMore readMoreMenu = new PDFWindowReadMore(this);

		readMoreMenu.isImmersive = isEnableImmersive();
		readMoreMenu.setOnMenuOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if ("PROTECT_EYES".equals(tag)) {
					onMenuProtectEyes(readMoreMenu);
				} else if ("LEFT_RIGHT".equals(tag)) {
					// The left/right flip type is remembered for portrait only, so a later return
					// from landscape can restore it.
					setFlipType(PDFFlipType.FLIP_ANIM_HORSLIDE);
					boolean isScreenPortrt = isScreenPortrait();
					readMoreMenu.setReadModeByPage(true, isScreenPortrt);
					if (isScreenPortrt) {// 只记录竖屏时的读法，横屏时默认不变
						mFlipTypeOnVerticalScreen = PDFFlipType.FLIP_ANIM_HORSLIDE;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("set", "2");
					BEvent.event("pageTurn_mode", map);
				} else if ("UP_DOWN".equals(tag)) {
					setFlipType(PDFFlipType.FLIP_ANIM_SLIDE);
					boolean isScreenPortrt = isScreenPortrait();
					readMoreMenu.setReadModeByPage(false, isScreenPortrt);
					if (isScreenPortrt) {// 只记录竖屏时的读法，横屏时默认不变
						mFlipTypeOnVerticalScreen = PDFFlipType.FLIP_ANIM_SLIDE;
					}

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("set", "1");
					BEvent.event("pageTurn_mode", map);
				} else if ("ADJUST_SCREEN_LL".equals(tag)) {
					// Flagging the rotate button before onAdjustScreen makes the coming
					// configuration change take the delayed rebuild path that resets scale and the
					// initial rectangle.
					mIsClickHVBtton = true;
					onAdjustScreen();// 转屏
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tg", isScreenPortrait() ? "1" : "0");
					BEvent.event("screenDirc_mode_p", map);
					mControl.dissmiss(readMoreMenu.getId());
				} else if ("SETTING".equals(tag)) {
					onEnterSetting();// 点击系统设置
					BEvent.event("moreSetup_p");
					mControl.dissmiss(readMoreMenu.getId());
				}

			}
		});
		readMoreMenu.setOnMenuLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String tag = (String) v.getTag();
				// A long press on the protect-eyes item opens its settings screen and consumes the
				// event.
				if ("PROTECT_EYES".equals(tag)) {
					gotoProtectEyes();
					mControl.dissmiss(readMoreMenu.getId());
				}
				return true;
			}
		});
		showMenuBright(readMoreMenu.getWindowReadBright());
		mControl.show(900000001, readMoreMenu);
		readMoreMenu.getWindowReadBright().showPDFSystemLight();// 显示手动调节亮屏的亮度numberbar数据
		readMoreMenu.switchAdjustScreenStatus(isScreenPortrait());
		// In portrait the window reflects the stored flip type. In landscape, opening the window
		// forces the vertical slide.
		if (isScreenPortrait()) {// 竖屏可调节上下切换与左右切换
			readMoreMenu.setReadModeByPage(mStatus.mFormatFlip == PDFFlipType.FLIP_ANIM_HORSLIDE, true);
		} else {
			setFlipType(PDFFlipType.FLIP_ANIM_SLIDE);// 横屏强制使用上下切换
			readMoreMenu.setReadModeByPage(false, false);
		}

	}

	/** 打开保护视力 */
	private void gotoProtectEyes() {
		// 进入保护视力页面
		Intent intent = new Intent(this, ActivitySettingProtectEyes.class);
		startActivity(intent);
		PluginUtil.activityLeftInLeftOut(this);
	}

	/** 连读设置 */
	private void showMenuFont() {

		final PDFWindowReadFont win = new PDFWindowReadFont(this);
		win.isImmersive = isEnableImmersive();
		win.setListenerWindowStatus(new ListenerWindowStatus() {

			@Override
			public void onOpened(int windowId) {

			}

			@Override
			public void onClosed(int windowId) {
				// 关闭时把底部导航隐藏。
				SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
			}
		});
		// The window is given the engine's current font size as its starting value.
		win.setListener(mPDFEnginee.getSize(), new PDFListenerFont() {
			@Override
			public void onChangeFontSize(int size) {
				// The new size is set, the reflow config is re-applied, and the view is refreshed;
				// the event is logged with the chosen size.
				mPDFEnginee.sizeTo(size);
				mPDFEnginee.applyRLConfigChange();
				mIsDivideEnd = false;
				if (!mStatus.mIsFormat) {
					mPDFReflowView.setIsDivideEnd(false);
					mIsDivideEnd = false;
				}
				mPDFReflowView.setIsDivideEnd(false);
				mPDFReflowView.refresh(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", size + "");
				BEvent.event("bkmu0501_pc", map);
			}

			@Override
			public boolean onChangeHVLayout() {
				if (!mStatus.mIsFormat) {
					mPDFReflowView.setIsDivideEnd(false);
					mIsDivideEnd = false;
				}
				// Rotation goes through onAdjustScreen; returning true reports the change as
				// handled and the window is dismissed.
				onAdjustScreen();
				mControl.dissmiss(win.getId());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tg", isScreenPortrait() ? "1" : "0");
				BEvent.event("screenDirc_mode_pc", map);
				return true;
			}

			@Override
			public void onProtectEyes() {
				HashMap<String, String> eventMap = new HashMap<String, String>();
				// The toggle helper is called with the negated current state, then the state is
				// read back to update the switch and the log event.
				Util.changeProtectEyesMIUI(!mConfig.isProtectEyes());
				if (mConfig.isProtectEyes()) {
					// 打开
					TaskMgr.getInstance().addFeatureTask(4);
					win.switchProtectEyesStatus(true);
					eventMap.put("tg", "1");
				} else {
					// 关闭
					win.switchProtectEyesStatus(false);
					eventMap.put("tg", "0");
				}
				BEvent.event("ep_pdfc", eventMap);
			}

			@Override
			public void onChangeStyle(int type) {
				if (!mStatus.mIsFormat) {
					mPDFReflowView.setIsDivideEnd(false);
					mIsDivideEnd = false;
				}
				// Same sequence as a size change: set the style, apply the reflow config, refresh
				// the pages.
				mPDFEnginee.setStyle(type);
				mPDFEnginee.applyRLConfigChange();
				mPDFReflowView.refresh(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", type + "");
				BEvent.event("bkmu0604_pc", map);
			}
		});

		win.setViewLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				gotoProtectEyes();
				mControl.dissmiss(win.getId());
				return true;
			}
		});
		win.switchAdjustScreenStatus(isScreenPortrait());
		showMenuBright(win.getWindowReadBright());
		mControl.show(900000001, win);
	}

	/** 保护视力 */
	private void onMenuProtectEyes(PDFWindowReadMore winMenu) {
		HashMap<String, String> eventMap = new HashMap<String, String>();
		// Same toggle as the font window, but for the format-mode window: negate, read back, then
		// update the switch and log.
		PDFUtils.changeProtectEyesMIUI(!mConfig.isProtectEyes());
		if (mConfig.isProtectEyes()) {// 打开
			TaskMgr.getInstance().addFeatureTask(4);
			winMenu.switchProtectEyesStatus(true);
			eventMap.put("tg", "1");
			BEvent.event(mStatus.mIsFormat ? "ep_pdf" : "ep_pdfc", eventMap);
		} else {// 关闭
			winMenu.switchProtectEyesStatus(false);
			eventMap.put("tg", "0");
			BEvent.event(mStatus.mIsFormat ? "ep_pdf" : "ep_pdfc", eventMap);
		}
	}

	/** 设置类型 */
	private void setFlipType(int type) {
		// Applies the flip to the active view and stores it in the status field for the current
		// mode, so format and reflow keep separate flip types.
		mPDFView.setFlipAnimation(type);
		if (mStatus.mIsFormat) {
			mStatus.mFormatFlip = type;
		} else {
			mStatus.mReflowFlip = type;
		}
	}

	/** 调整屏幕 */
	private void onAdjustScreen() {
		// Chooses the target from the current orientation and sets mIsNeedConfigChange first, so
		// onConfigurationChanged acts on the change this call triggers.
		mIsNeedConfigChange = true;
		int orientation;
		if (!isScreenPortrait()) {// 从横屏切换为竖屏
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			if (mFlipTypeOnVerticalScreen != -1) {
				setFlipType(mFlipTypeOnVerticalScreen);
			}
		} else {// 从竖屏切换为横屏
			// Landscape uses the sensor-driven variant when CartoonHelper.isSensorEnable reports
			// it available; otherwise a fixed landscape.
			if (CartoonHelper.isSensorEnable()) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			// Going landscape in format mode remembers the current flip for portrait and forces
			// the vertical slide.
			if (mStatus.mIsFormat && mPDFView != null) {
				mFlipTypeOnVerticalScreen = mStatus.mFormatFlip;
				setFlipType(PDFFlipType.FLIP_ANIM_SLIDE);// 进入横屏阅读时强制使用上下切换
			}
		}
		super.setRequestedOrientation(orientation);
	}

	/** 更新缩放比例 */
	private void updateScale(boolean isCrop) {
		// Only a crop update changes the scale. A missing or zero-width crop gives 1.0; otherwise
		// left and right are treated as fractions of the width, so left 0.1 and right 0.15 give 1
		// / 0.75 = 1.333.
		if (isCrop) {
			if (mStatus.mCrop == null || mStatus.mCrop.mRect.width() == 0) {
				mStatus.mScale = 1.0f;
			} else {
				mStatus.mScale = 1 / (1 - mStatus.mCrop.mRect.left - mStatus.mCrop.mRect.right);
			}
		}
	}

	/** 开启/关闭 夜间模式 */
	private void onMenuNightMode() {
		// Flips the local flag, mirrors it into the static PDFUtils flag, updates the menu check
		// and reapplies.
		mIsNightMode = (!mIsNightMode);
		PDFUtils.IS_NIGHT_MODE = (mIsNightMode);
		mWindowMenu.setNightCheck(mIsNightMode);
		updateNightMode();
	}

	/** 更新夜间模式 */
	private void updateNightMode() {
		// Format mode darkens by showing the mPDFNight overlay. Reflow mode hides the overlay and
		// has the engine reverse font colours, then refreshes pages. Brightness is reapplied in
		// both modes.
		if (mIsNightMode) {
			mConfigChanger.enableNightMode(true, false);
			setBrightnessToConfig();
			if (mStatus.mIsFormat) {
				mPDFNight.setVisibility(View.VISIBLE);
			} else {
				mPDFNight.setVisibility(View.GONE);
				mPDFEnginee.setRLNeedReverseFontColor(mIsNightMode);
				mPDFEnginee.applyRLConfigChange();
				mPDFReflowView.refresh(false);
			}
		} else {
			mConfigChanger.enableNightMode(false, false);
			setBrightnessToConfig();

			if (mStatus.mIsFormat) {
				mPDFNight.setVisibility(View.GONE);
			} else {
				mPDFNight.setVisibility(View.GONE);
				mPDFEnginee.setRLNeedReverseFontColor(mIsNightMode);
				mPDFEnginee.applyRLConfigChange();
				mPDFReflowView.refresh(false);
			}
		}
	}

	/** 设置 */
	@SuppressWarnings("deprecation")
	public void setBrightnessToConfig() {
		// Night or day brightness is chosen by the global reading config. Auto mode writes
		// BRIGHTNESS_OVERRIDE_NONE so the system value applies. A manual value is raised to at
		// least 0.03, and the negated comparison also maps NaN to 0.03.
		Window window = getWindow();
		WindowManager.LayoutParams params = getWindow().getAttributes();

		boolean autoBrightNess = false;
		float brightness;
		if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
			brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
			autoBrightNess = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
		} else {
			brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
			autoBrightNess = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
		}
		if (autoBrightNess) {
			brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			if (!(brightness >= 0.03f)) {
				brightness = 0.03f;
			}
		}
		params.screenBrightness = brightness;
		window.setAttributes(params);
	}

	/** 进入系统设置 */
	private void onEnterSetting() {
		// Opens the PDF settings screen 200 ms later, with its immersive option hidden.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ActivityPDF2.this, ActivitySettingPDF.class);

				intent.putExtra("showImmersive", false);
				startActivity(intent);
				PluginUtil.activityLeftInLeftOut(ActivityPDF2.this);
			}
		}, 200);
	}

	/** 分享图片 */
	private void shareImage(String filePath) {
		// An empty path means the save failed and only a toast is shown. Otherwise the default
		// share text is filled with the book name, and the book id is attached as JSON; a JSON
		// failure is ignored and sharing still proceeds.
		if (!TextUtils.isEmpty(filePath)) {
			String text = ShareUtil.getDefault();
			text = String.format(text, PATH.getBookNameNoQuotation(mBook.getBookName()));
			MessageReqImage mr = new MessageReqImage(getString(R.string.pdf2_share_title), text, text,
					mStatus.mIsFormat ? "pdf" : "pdf_c", ShareUtil.getTypeImage(), filePath);
			try {
				JSONObject obj = new JSONObject();
				obj.put("id", String.valueOf(mBook.getBookId()));
				mr.add(obj.toString());
			} catch (Exception e) {
			}
			Share.getInstance().onShare(this, ShareEnum.NOTE, mr, new ShareStatus());
		} else {
			APP.showToast(R.string.pdf2_image_save_fail);
		}
	}

	/** 显示屏幕亮度调解界面 */
	private void showMenuBright(final PDFWindowReadBright win) {
		// Wires the brightness panel embedded in a settings window. Stored brightness is a 0–1
		// fraction shown as a percent, so 0.45 appears as 45, and onChangeBright divides by 100 to
		// store it again.
		win.isImmersive = DeviceInfor.isCanImmersive(this) && mConfig.isEnableShowImmersive();
		win.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onOpened(int windowId) {
			}

			@Override
			public void onClosed(int windowId) {
				SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
			}
		});

		boolean isSys = false;
		int currBright = 0;
		if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
			isSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
			currBright = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100);
		} else {
			isSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
			currBright = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
		}
		win.init(100, 10, currBright, 1, isSys);

		mConfig.changeNight(mConfig.isNightMode());
		if (!mConfig.isEnableNight()) {
			mConfig.changeReadStyleRec();
		}else {
			TaskMgr.getInstance().addFeatureTask(9);
		}
		// Switching to system brightness follows the device setting; switching off reapplies the
		// stored value. Night and day keep separate auto flags.
		win.setListenerBright(new PDFListenerBright() {
			@Override
			public void onSwitchSys(boolean isSys) {
				if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
					mConfigChanger.enableNeightAutoBrightness(isSys);
				} else {
					mConfigChanger.enableAutoBrightness(isSys);
				}

				if (isSys) {
					setBrightnessToSystem();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tg", "1");
					BEvent.event(mStatus.mIsFormat ? "systemLumi_p" : "systemLumi_pc", map);
				} else {
					setBrightnessToConfig();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("tg", "0");
					BEvent.event(mStatus.mIsFormat ? "systemLumi_p" : "systemLumi_pc", map);
				}
			}

			@Override
			public void onSwitchNight(boolean isSys) {
			}

			@Override
			public void onChangeBright(float bright) {
				// Moving the slider stores the new value and turns auto brightness off for the
				// current mode, and the auto switch is updated to match.
				if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
					mConfigChanger.neightBrightnessTo(bright / 100);
					mConfigChanger.enableNeightAutoBrightness(false);
					win.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight);
				} else {
					mConfigChanger.brightnessTo(bright / 100);
					mConfigChanger.enableAutoBrightness(false);
					win.onChangeSysSwitch(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
				}
				win.setEnableSysBright(false);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("val", String.valueOf(bright));
				BEvent.event(mStatus.mIsFormat ? "lumi_setting_p" : "lumi_setting_pc", hashMap);
				setBrightnessToConfig();

			}

		});

		win.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles protect-eyes and swaps the icon and text colour to match the new state.
				Util.changeProtectEyesMIUI(!mConfig.isProtectEyes());
				if(mConfig.isProtectEyes()){
					TaskMgr.getInstance().addFeatureTask(4);
					win.setEyeProctectBg(R.drawable.pdf2_menu_eyes_icon2, "#888bb900");
				}else{
					win.setEyeProctectBg(R.drawable.pdf2_menu_eyes_icon1, "#999999");
				}
			}
		});
	}

	// 搜索界面
	private void showSearchUI() {
		// Opens the search window under the search id. When it closes, the searcher is stopped and
		// the keyboard hidden. Picking a result opens the search toolbar and goes to the hit.
		if (mSearcher != null) {
			SystemBarUtil.openNavigationBar(ActivityPDF2.this);
			final PDFWindowReadSearch win = new PDFWindowReadSearch(this, mSearcher);
			win.isImmersive = isEnableImmersive();
			win.setListenerWindowStatus(new ListenerWindowStatus() {
				@Override
				public void onOpened(int windowId) {
				}

				@Override
				public void onClosed(int windowId) {
					if (windowId == win.getId()) {
						try {
							if (mSearcher != null) {
								mSearcher.exit();
							}
							win.hideInput();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 关闭时把底部导航隐藏。
					SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
				}
			});

			mControl.show(800000000, win);
			win.loadSearchRecord();
			win.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SystemBarUtil.closeNavigationBar(ActivityPDF2.this);
					mControl.dissmiss(win.getId());

					JNIMarkItem item = (JNIMarkItem) win.mSearchBaseAdapter.getItem(position);
					if (item != null) {
						// Format mode highlights all hits on the selected page; reflow mode moves
						// the engine to the hit's start offset.
						mSearcher.setSelectPosition(item.mPositions[0]);
						showSearchToolBar();
						if (mStatus.mIsFormat) {
							mPDFFormatView.enterSearch(mSearcher.getPageSearchResoult());
						} else {
							mPDFEnginee.gotoRLSearchPosition(item.mStartPos);
						}
					}
				}
			});
		}
	}

	// 退出搜索模式
	private void exitSearch(boolean isClearData) {
		// Clears search state in engine, view and flag. isClearData decides whether the result
		// list survives for a later reopen.
		if (mPDFEnginee != null) {
			mPDFEnginee.exitJNISearch();
		}
		mPDFView.exitSearch();
		mIsSearchMode = false;
		if (mSearcher != null && isClearData) {
			mSearcher.clearSearchData();
		}
	}

	// 搜索模式下的工具栏（重新搜索、上一处、下一处）
	private void showSearchToolBar() {
		// Toolbar for the search mode. Opening it sets mIsSearchMode, and closing exits search but
		// keeps results, so the "search" button can reopen the list unchanged.
		final WindowReadQuick win = new WindowReadQuick(this);
		win.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onOpened(int windowId) {
				mIsSearchMode = true;
			}

			@Override
			public void onClosed(int windowId) {
				exitSearch(false);// 退出搜索模式，保留搜索数据
			}
		});
		win.setSearchRectListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that PDFUtils.isDoubleClick(500) reports as repeats are ignored.
				if (!PDFUtils.isDoubleClick(500)) {
					if (v.getTag() instanceof String) {
						String tag = (String) v.getTag();
						if (tag.equals("search")) {
							win.close();
							showSearchUI();
						} else if (tag.equals("pre")) {
							// After a successful move, format mode highlights the page's hits,
							// while reflow mode jumps to the first hit on the new page, so that
							// page's result list must not be empty.
							if (mSearcher.gotoPrevPage()) {
								ArrayList<JNIMarkItem> searchs = mSearcher.getPageSearchResoult();
								if (mStatus.mIsFormat) {
									mPDFView.enterSearch(searchs);
								} else {
									mPDFEnginee.gotoRLSearchPosition(searchs.get(0).mStartPos);
								}
							} else {
								APP.showToast(R.string.pdf2_search_reach_first);
							}
						} else if (tag.equals("next")) {
							if (mSearcher.gotoNextPage()) {
								ArrayList<JNIMarkItem> searchs = mSearcher.getPageSearchResoult();
								if (mStatus.mIsFormat) {
									mPDFView.enterSearch(searchs);
								} else {
									mPDFEnginee.gotoRLSearchPosition(searchs.get(0).mStartPos);
								}
							} else {
								APP.showToast(R.string.pdf2_search_reach_last);
							}
						}
					}
				}
			}
		});
		mControl.show(900000002, win);
	}

	private void showChapList(boolean isFisrtShow) {
		// Catalog window with chapters, bookmarks and notes. On close, the selected entry is
		// remembered in the book and the engine leaves thumbnail mode.
		final PDFCataWindow mWindowCata = new PDFCataWindow(this, mBook);
		mControl.show(900000003, mWindowCata);
		mWindowCata.show();

		mWindowCata.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onOpened(int windowId) {
			}

			@Override
			public void onClosed(int windowId) {
				mBook.setCatalogPosition(mWindowCata.getSelection());
				mPDFEnginee.exitThumbnail();
			}
		});
		mWindowCata.setOnCataItemClickListener(new PDFCatalogView.OnCatalogItemClickListener() {
			@Override
			public void onItemLongClick(final Object object) {
				// Long-press context menus are only offered for bookmarks and notes, not for
				// chapters.
				if (object instanceof PDFBookMark) {
					mWindowCata.openListMarkContextMenu(ActivityPDF2.this, object);
				} else if (object instanceof JNIMarkItem) {
					mWindowCata.openListNoteContextMenu(ActivityPDF2.this, object);
				}
			}

			@Override
			public void onItemClick(Object obj) {
				mControl.dissmiss(900000003);
		
				// An Integer is a page index. Format mode selects the page, while reflow mode asks
				// the engine to go to that page's start.
				if (obj instanceof Integer) {
					int position = ((Integer) obj).intValue();
					if (mStatus.mIsFormat) {
						mPDFView.setSelection(position);
					} else {
						mPDFEnginee.onGotoPage(position, 0, 0);
					}
					BEvent.event(mStatus.mIsFormat ? "bkmu0901_p" : "bkmu0901_pc");
				} else if (obj instanceof JNIMarkItem) {
					JNIMarkItem item = (JNIMarkItem) obj;
					if (mStatus.mIsFormat) {
						mPDFView.setSelection(item.mPositions[0]);
					} else {
						mPDFEnginee.onGotoPosition(item.mStartPos);
					}
					BEvent.event(mStatus.mIsFormat ? "bkmarkList_p" : "bkmarkList_pc");
				} else if (obj instanceof PDFBookMark) {
					// Bookmarks record the mode they were made in. In format mode a format mark
					// restores the exact read position and a reflow mark only its page; in reflow
					// a format mark opens its page and a reflow mark its stored position.
					PDFBookMark mark = (PDFBookMark) obj;
					if (mStatus.mIsFormat) {
						if (mark.mIsFormatMark) {
							mPDFView.setReadPosition(mark.mReadPosition);
						} else {
							mPDFView.setSelection(mark.mPosition);
						}
					} else {
						if (mark.mIsFormatMark) {
							mPDFEnginee.onGotoPage(mark.mPosition, 0, 0);
						} else {
							mPDFEnginee.onGotoPosition(mark.mReadPosition);
						}
					}
					BEvent.event(mStatus.mIsFormat ? "notesList_p" : "notesList_pc");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Resume work mirrors onPause: the dictionary and engine resume, the layout is reapplied,
		// and the rest timer, screen timeout and broadcast receiver are set up again.
		super.onResume();
		DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
		mPDFEnginee.resume();
		mPDFEnginee.setDictPath(PluginUtil.getPlugDir("plugin_dict")
				+ DICT_PPL_NAME);
		initActivityLayout();
		initRestMindAndOffScreen();
		initBroadcastReceiver();
		if (mBook_PDF != null) {
			ExperienceOpenBookManager.getInstance().openBook(mBook_PDF.toBookItem());
		}
		// 没有菜单显示时，关闭底部导航栏
		if (!(mControl.isShowing(900000001) || mControl.isShowing(900000000) || mControl
				.isShowing(800000000))) {
			PluginUtil.closeNavigationBar(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPDFEnginee.pause();
		uninitRestMindAndOffScreen();
		unInitBroadcastReceiver();
		// The reading position is saved before closeBook so that closeBook receives the current
		// value of mReadOver.
		saveReadingPosition();
		if (mBook_PDF != null) {
			ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), mBook_PDF.toBookItem(), mReadOver);
		}
	}

	private void saveReadingPosition() {
		// Only runs when the book has a database record. mReadOver is true on the last page, so
		// with 120 pages a selection of 119 counts as read to the end.
		if (mBook_PDF != null) {
			Book_PDF currentBookMeta = mBook_PDF;
			currentBookMeta.setLastReadedTime(Calendar.getInstance().getTime().getTime());
			currentBookMeta.setLastPageIndex(mStatus.mPosition);
			PDFBooksAdapter.getInstance().insertOrUpdateRecord(currentBookMeta, false);
			mReadOver = (mPDFView.getSelection() == mPDFView.getPageCount() - 1) ? true : false;
		}
	}

	private void initActivityLayout() {
		// Skipped while a menu is shown. A hidden system bar means fullscreen plus a tint manager,
		// which onOpenMenu later uses to show the bar temporarily.
		if (!mControl.hasShowMenu()) {
			if(!mConfig.isEnableShowSysBar()){// 隐藏底部导航栏与顶部状态栏
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mTintManager = SystemBarUtil.getSystemBar(this);
			}else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				SystemBarUtil.setSystemBarNoFull(this);
			}
		}
	}

	// 阅读进度
	private void initWindowReadProgress(final PDFWindowRead win) {

		// The progress bar is 1-based. The selection and read position at opening are captured so
		// that "Reset" can return to them.
		win.initWindowReadProgress(mPDFView.getPageCount(), 1,
				mPDFView.getSelection() + 1, 1);
		final int showWinFlowPos = mPDFView.getSelection();
		final String showWinReflowPos = mPDFView.getReadPosition();

		win.setListenerSeek(new PDFListenerSeek() {
			@Override
			public void onSeek(View v, int progress, int max) {
				if (isViewInited()) {
					// The seek value divided by MAX_PEREN is a 1-based page, so a quotient of 10
					// selects index 9.
					win.setPagePercent(progress / PDFWindowRead.MAX_PEREN, max / PDFWindowRead.MAX_PEREN);
					int pos = progress / win.MAX_PEREN - 1;
					mPDFView.setSelection(pos);
					updatePreNextText(pos);
					BEvent.event(mStatus.mIsFormat ? "page_adjust_p" : "page_adjust_pc");
				}
			}

			@Override
			public void adjust(View v, int progress, int max) {
				if (progress >= 0 && max > 0) {
					win.setRemindVisible(View.VISIBLE);
					win.setPagePercent(progress / win.MAX_PEREN, max / win.MAX_PEREN);
				}
			}
		});
		win.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isViewInited()) {
					String tagCommond = (String) v.getTag();
					int mLastFlowPos = mPDFView.getSelection();
					String mLastReflowPos = mPDFView.getReadPosition();

					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Reset is debounced for one second. Format mode compares page indexes and
					// reflow mode compares read-position strings; nothing moves when already
					// there.
					if (tagCommond.equalsIgnoreCase("Reset")) {
						if (!PDFUtils.isDoubleClick(1000)) {
							if (mStatus.mIsFormat && mLastFlowPos != showWinFlowPos) {
								mPDFView.setSelection(showWinFlowPos);
								int pos = mPDFView.getSelection();
								updatePreNextText(pos);
								updateMenuReset(mPDFView.getSelection());
							} else if (!mStatus.mIsFormat && showWinReflowPos != null
									&& !showWinReflowPos.equals(mLastReflowPos)) {
								mPDFEnginee.onGotoPosition(showWinReflowPos);
							}
						}
						BEvent.event(mStatus.mIsFormat ? "retProgress_p" : "retProgress_pc");
					} else if (tagCommond.equalsIgnoreCase("Pre")) {
						// The new index is derived from the selection before the move. At the last
						// page, a failed "Next" pins the progress to the last index, which is 0
						// for an empty document.
						if (mPDFView.gotoPrePage()) {
							int pos = mLastFlowPos - 1;
							updateMenuReset(pos);
							updatePreNextText(pos);
							hashMap.put("tg", String.valueOf(0));
							BEvent.event("bkmu1002", hashMap);
						} else {
							APP.showToast(R.string.pdf2_menu_reach_first);
						}
					} else if (tagCommond.equalsIgnoreCase("Next")) {
						if (mPDFView.gotoNextPage()) {
							int pos = mLastFlowPos + 1;
							updateMenuReset(pos);
							updatePreNextText(pos);
							hashMap.put("tg", String.valueOf(1));
							BEvent.event("bkmu1002", hashMap);
						} else {
							updateMenuReset(Math.max(mPDFView.getPageCount() - 1, 0));
							updatePreNextText(Math.max(mPDFView.getPageCount() - 1, 0));
							APP.showToast(R.string.pdf2_menu_reach_last);
						}
					}
				}
			}
		});
	}

	private void updateMenuReset(int pos) {
		updateMenuReset(pos, true);
	}

	/**
	 * Updates only while the main menu is showing. needUpdateRL=false leaves the reminder and
	 * percent untouched, as used when pagination ends.
	 */
	private void updateMenuReset(int pos, boolean needUpdateRL) {
		if (mControl.isShowing(900000000)) {
			int pageCount = mPDFView.getPageCount();
			mWindowMenu.setProgressParam(pageCount, 1, (pos + 1));
			if (needUpdateRL) {
				mWindowMenu.setRemindVisible(View.VISIBLE);
				mWindowMenu.setPagePercent((pos + 1), pageCount);
			}
		}
	}

	/**
	 * Greys "previous" at index 0 and "next" at the last index, and only while the main menu is
	 * showing.
	 */
	private void updatePreNextText(int pos) {
		if (mControl.isShowing(900000000)) {
			int textColor = getResources().getColor(R.color.pdf2_menu_text_col);
			int textHintColor = getResources().getColor(R.color.pdf2_menu_text_hint_col);
			if (pos > 0) {
				mWindowMenu.setPreTextColor(textColor);
			} else {
				mWindowMenu.setPreTextColor(textHintColor);
			}
			if (pos < (mPDFView.getPageCount() - 1)) {
				mWindowMenu.setNextTextColor(textColor);
			} else {
				mWindowMenu.setNextTextColor(textHintColor);
			}
		}
	}

	// 退出页面
	public void finish() {
		// Persists the book, then clears every pending handler message and runnable, so delayed
		// menu shows, finishes or rest reminders cannot fire after closing.
		if (mBook != null) {
			mBook.updateBook();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.finish();
	}

	// 退出阅读器
	private void exitReader() {
		// Stops the loading animation and releases the PDF config; called from onDestroy.
		if (mLoadingView != null) {
			mLoadingView.stop();
		}
		if (mConfig != null) {
			mConfig.destory();
		}
	}

	private boolean isEnableImmersive() {
		return DeviceInfor.isCanImmersive(ActivityPDF2.this) && mConfig.isEnableShowImmersive();
	}

	// 显示笔记的窗口
	private final void showHighLigthWindow(TwoPointF twoPointF, boolean isSetCallBack, final boolean isUpdate) {
		// The popup is 350 dp wide, capped to the view width minus a 10 dp margin, at x = 5 dp.
		// Its y is the first point plus half the popup height; when that falls outside the view it
		// is centred, so h 1800 and wh 450 give 675.
		int w = mPDFFormatView.getMeasuredWidth();
		int h = mPDFFormatView.getMeasuredHeight();
		int margin = PDFUtils.dipToPixel(this, 10);
		int ww = PDFUtils.dipToPixel(this, 350);
		int wh = PDFUtils.dipToPixel(this, 150);
		int screenMargin = PDFUtils.dipToPixel(this, 5);
		int showPos = 0;
		float x = screenMargin;
		float y = twoPointF.mPoint1.y + wh / 2;
		if ((y < 0) || (y > h)) {
			y = (h - wh) >> 1;
		}

		if (ww > w) {
			ww = w - margin;
		}

		final WindowReadHighlight win = new WindowReadHighlight(this, twoPointF, (int) x, (int) y, ww, wh, showPos,
				PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false), false);
		win.setDictGuide(SPHelperTemp.getInstance().getBoolean("guideDict", false));
		// The default colour is the same int as the first colour in the palette below.
		int color = SPHelper.getInstance().getInt("HighlightColor", PDFConstant.DEFAULT_COLOR);
		win.setPaintColor(color);
		// Focus is enabled only when the caller asks for callbacks; the eraser is offered only for
		// items already stored as notes.
		if (isSetCallBack) {
			win.enableFocus();
		} else {
			win.disableFocus();
		}
		win.setShowRubber(mMarkItem.mMarkType == JNIMarkItem.TYPE_NOTE);

		win.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onOpened(int windowId) {
			}

			@Override
			public void onClosed(int windowId) {
				win.getId();
			}
		});

		win.setListener(new WindowReadHighlight.OnHighlightClickListener() {
			@Override
			public void onClick(int code) {
				// Codes 0 and 5 delete. Codes 1–4 pick a colour, logged as "1" to "4". Code 6
				// edits the note, 7 copies, 9 shares, and 10 closes the popup and offers the
				// dictionary install.
				switch (code) {
				case 0:
					highlightDelete();
					break;
				case 1: {
					highlightByColor(PDFHighLighter.LINE_COLOR_ORANGE);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("color", "1");
					BEvent.event(mStatus.mIsFormat ? "ps_color_p" : "ps_color_pc", map);
				}
					break;
				case 2: {
					highlightByColor(PDFHighLighter.LINE_COLOR_GREEN);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("color", "2");
					BEvent.event(mStatus.mIsFormat ? "ps_color_p" : "ps_color_pc", map);
				}
					break;
				case 3: {
					highlightByColor(PDFHighLighter.LINE_COLOR_BLUE);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("color", "3");
					BEvent.event(mStatus.mIsFormat ? "ps_color_p" : "ps_color_pc", map);
				}
					break;
				case 4: {
					highlightByColor(PDFHighLighter.LINE_COLOR_PURPLE);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("color", "4");
					BEvent.event(mStatus.mIsFormat ? "ps_color_p" : "ps_color_pc", map);
				}
					break;
				case 6:// 提醒编辑
					highlightNote();

					break;
				case 7:// 复制
					highlightCopy();
					break;
				case 5:
					highlightDelete();
					break;
				case 9:
					highlightShare();
					HashMap<String, String> shareMap = new HashMap<String, String>();
					shareMap.put("pos", mStatus.mIsFormat ? "pdf" : "pdf_c");
					BEvent.event("share", shareMap);
					break;
				case 10:
					exitHighlight();
					alertDictInstall();
					break;
				default:
					break;
				}
			}
		});

		// Captured now so that dictionary lookups use the summary shown when the popup opened.
		final String finalContent = mMarkItem.mSummary;

		win.setDictListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitHighlight();
				Intent intent = new Intent(ActivityPDF2.this, ActivityDictOnline.class);

				// The tag must parse as an integer; 3 and 4 choose the search URL, and any other
				// tag starts the lookup screen without one.
				if (Integer.parseInt(v.getTag().toString()) == 3) {
					intent.putExtra("url", DictWrapper.generateBaikeSearchUrl(finalContent));
					BEvent.event(mStatus.mIsFormat ? "ps_baidu_p" : "ps_baidu_pc");
				} else if (Integer.parseInt(v.getTag().toString()) == 4) {
					intent.putExtra("url", DictWrapper.generateIcibaSearchUrl(finalContent));
				}

				startActivity(intent);
				PluginUtil.activityLeftInLeftOut(ActivityPDF2.this);
			}
		});

		mControl.show(900000003, win);
		win.setDictText(finalContent);
		win.setParams((int) x, (int) y, ww, wh, twoPointF, w, h, showPos, screenMargin, margin);
	}

	// 分享笔记
	private void highlightShare() {
		// Summary and remark are read before exitHighlight; the JSON "remark" flag tells the share
		// screen whether a non-empty remark is present.
		String content = "";
		String remark = "";
		if (mMarkItem != null) {
			content = mMarkItem.mSummary;
			remark = mMarkItem.mRemark;
		}
		exitHighlight();
		MessageReqNote mr = new MessageReqNote(getString(R.string.pdf2_share_note_remark), content, remark, mStatus.mIsFormat ? "pdf"
				: "pdf_c", ShareUtil.getTypeNote(), "");
		mr.mBookName = mBook.getBookName();
		mr.mAuthor = "";
		mr.isHideEdit = false;
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", String.valueOf(mBook.getBookId()));
			obj.put("remark", !PDFUtils.isEmptyText(remark));
			mr.add(obj.toString());
		} catch (Exception e) {
		}
		Share.getInstance().onShare(this, ShareEnum.NOTE, mr, new ShareStatus());
	}

	// 提醒安装词典
	private void alertDictInstall() {

		// An existing download task for the dictionary plugin goes straight to the plugin flow.
		// Otherwise a confirm dialog is shown, where event 1 carries a Boolean answer.
		String key = FileDownloadConfig.getDownloadFullPath("plugin_dict");
		FileDownload task = FileDownloadManager.getInstance().getTask(key);
		boolean isDownloading = task != null;

		if (isDownloading) {
			Plugin.startPluginDICT(this);
		} else {
			String title = getString(R.string.pdf2_dict_dlg_restmind_title);
			String msg = getString(R.string.pdf2_dict_dlg_notinstall_message);
			int resourceId = R.array.pdf2_alert_btn_tip_install_dict;
			ListenerDialogEvent run = new ListenerDialogEvent() {
				@Override
				public void onEvent(int event, Object currObj, Object param, int index) {
					if (event == 1) {
						HashMap<String, String> map = new HashMap<String, String>();
						boolean confim = (Boolean) currObj;
						if (confim) {
							Plugin.startPluginDICT(ActivityPDF2.this);
							map.put("tg", "1");
						} else {
							map.put("tg", "0");
						}
						BEvent.event(mStatus.mIsFormat ? "dict_p" : "dict_pc", map);
					}
				}
			};
			APP.showDialog_custom(title, msg, resourceId, run, true, null);
		}

	}

	// 删除笔记
	private void highlightDelete() {
		// Removes the mark from the book, then closes the popup and commits the view's mark state.
		mBook.delMark(mMarkItem);
		exitHighlight();
		if (mStatus.mIsFormat) {
			BEvent.event("ps_delete_p");
		} else {
			BEvent.event("ps_delete_pc");
		}
	}

	// 提醒编辑
	private void highlightNote() {
		// The mark is stored first so that the edit has a saved item to update. Confirming saves
		// the remark, turns the item into a note, updates it and closes the note bubble window.
		onAddMark(mMarkItem);
		String remark = mMarkItem.mRemark;
		String summary = mMarkItem.mSummary;
		Bundle bundle = UIShareEdit.initBundle(getString(R.string.pdf2_read_bz), "", summary, "", "",
				TextUtils.isEmpty(remark) ? "" : remark, false);

		UIShareEdit edit = new UIShareEdit(this, R.array.pdf2_alert_btn_light_note, new IShareEdit() {
			@Override
			public void onEdit(String msg, String params) {
				mMarkItem.mRemark = msg;
				mMarkItem.mMarkType = JNIMarkItem.TYPE_NOTE;
				mBook.updateMark(mMarkItem, true);

				mControl.dissmiss(900000002);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tg", "1");
				BEvent.event(mStatus.mIsFormat ? "ps_note_p" : "ps_note_pc", map);
			}
		}, bundle);
		edit.setIconSummaryText(getString(R.string.pdf2_note_edit_content_title));
		edit.show();
	}
	
	private void highlightByColor(int color) {
		// The chosen colour becomes the default for later highlights and for the view's mark
		// paint. Storing the mark turns a plain selection into a note.
		SPHelper.getInstance().setInt("HighlightColor", color);
		mMarkItem.mMarkType = JNIMarkItem.TYPE_NOTE;
		mMarkItem.mColor = color;
		onAddMark(mMarkItem);
		mPDFView.getMarkPaint().setColor(color);
		exitHighlight();
	}

	// 复制笔记
	@SuppressLint("NewApi")
	private void highlightCopy() {
		final String content = mMarkItem.mSummary;
		// Below Honeycomb only the older text clipboard exists; newer versions use the content
		// clipboard service.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(content);
		} else {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) getApplicationContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		}

		APP.showToast(getResources().getString(R.string.pdf2_content_copy));
		exitHighlight();
		if (mStatus.mIsFormat) {
			BEvent.event("ps_copy_p");
		} else {
			BEvent.event("ps_copy_pc");
		}
	}

	private void exitHighlight() {
		// Posted so that the popup is dismissed and the mark committed after the current click
		// handling has returned.
		APP.getCurrHandler().post(new Runnable() {
			@Override
			public void run() {
				mControl.dissmiss(900000003);
				mPDFView.commitMark();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The crop screen is the only activity started for a result here, so any returned extras
		// are read as its "crop_data". The crop is stored in status and book and applied without
		// reinitialising the view.
		if (data == null || data.getExtras() == null) {
			return;
		}
		mStatus.mCrop = (PDFCrop) data.getExtras().getParcelable("crop_data");
		mBook.updateCrpo(mStatus.mCrop);
		mPDFFormatView.setCrop(mStatus.mCrop, false);
	}

	private void onAddMark(JNIMarkItem mark) {
		// The page's existing marks are passed to the book along with the new one before the page
		// itself gets it; with no page, only the book is updated. Dismissal of the popup is
		// posted.
		mMarkItem = mark;
		mNotingPage = mPDFView.getNotingPage();
		if (mNotingPage != null) {
			mBook.addMark(mark, mNotingPage.getMarks());
			mNotingPage.addMark(mark);
		} else {
			mBook.addMark(mark, null);
		}
		mPDFView.commitMark();
		APP.getCurrHandler().post(new Runnable() {
			@Override
			public void run() {
				mControl.dissmiss(900000003);
			}
		});
	}

	private PDFPage.OnMarkClickListener mMarkClickListener = new PDFPage.OnMarkClickListener() {
		// Opens the highlight popup for a tapped mark, filling an empty summary from the engine's
		// current selection text.
		@Override
		public void onMarkClick(TwoPointF point, PDFPage page, final JNIMarkItem mark) {
			mNotingPage = page;
			mMarkItem = mark;
			if (TextUtils.isEmpty(mMarkItem.mSummary)) {
				mMarkItem.mSummary = mPDFEnginee.getSelectionContent();
			}
			showHighLigthWindow(point, true, false);
		}
		@Override
		public void onRemarkClick(Rect r, PDFPage page, final JNIMarkItem mark) {
			mNotingPage = page;
			mMarkItem = mark;
			String remark = mark.mRemark;
			showNoteView(remark, r, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					highlightNote();
				}
			});
		}
	};
	
	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////// 横竖屏切换是事件 /////////////////////////////
	// /////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only changes requested by onAdjustScreen are handled. Work runs under PDFThread.mLock so
		// the engine thread cannot render into pages while they are torn down.
		if (mIsNeedConfigChange) {
			mIsNeedConfigChange = false;
			boolean isPortrait = isScreenPortrait();

			synchronized (PDFThread.mLock) {
				mLoadingView.start();
				mLoadingView.setText(mStatus.mIsFormat ? mStatus.mPosition + 1 + "" : null);

				mStatus.mIsPortrait = (isPortrait);
				if (mStatus.mIsFormat) {
					// The centre page must be read before destoryPages clears the view's pages.
					mFormatPoistion = mPDFFormatView.getCenterPosition();
				}

				mPDFView.destoryPages();
				// 判断是否是转屏按钮转屏的，还是方向感应转屏的
				if (mIsClickHVBtton) {
					mStatus.mMinScale = mPDFView.mMinScale;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							resetViewOnConfigChanged();
						}
					}, 20);
				} else {
					resetViewOnConfigChanged();
				}
			}
		}
	}

	// OnConfigurationChanged后重置控件布值与缓存等数据
	private void resetViewOnConfigChanged() {
		if (mStatus.mIsPortrait) {
			mPDFView.setViewDimens(mScreenWidth, mScreenHeight);
		} else {
			mPDFView.setViewDimens(mScreenHeight, mScreenWidth);
		}

		// The engine's landscape flag and scale are set first: the view's minimum scale after a
		// button turn, the saved scale otherwise.
		mPDFEnginee.setHorizontalRead(!(mStatus.mIsPortrait), (mIsClickHVBtton ? mPDFView.mMinScale : mStatus.mScale));
		if (mStatus.mIsFormat) {
			if (mIsClickHVBtton) {
				mPDFEnginee.setCurtPageIndex(mFormatPoistion);// 清空缓存与重置缓存位置
			} else {
				mPDFEnginee.setCurtPageIndex(mStatus.mPosition);// 清空缓存与重置缓存位置
			}

			// After a sensor turn only the engine cache is reset. A button turn also resets the
			// maximum scale (2.5 portrait, 2.0 landscape), the initial rectangle, the scale, the
			// crop, the layout and the block cache.
			if (!mIsClickHVBtton) {
				return;
			}
			mIsClickHVBtton = false;
			if (mStatus.mIsPortrait) {
				mPDFFormatView.setMaxScale(2.5f);
				mPDFFormatView.setInitRect(mVInitRect);
			} else {
				mPDFFormatView.setMaxScale(2.0f);
				mPDFFormatView.setInitRect(mHInitRect);
			}

			mPDFFormatView.setScale(mPDFFormatView.mMinScale);

			mPDFFormatView.setCrop(mStatus.mCrop, true);
			mPDFFormatView.requestLayoutInner();
			mPDFFormatView.destoryCache();
		} else {
			// Reflow mode always re-enters reflow and re-paginates from scratch, which clears the
			// divide flags and rebuilds the pages.
			mPDFEnginee.enterReflowMode(false);
			mIsDivideEnd = false;
			mPDFReflowView.setIsDivideEnd(false);// 重新排版
			mPDFReflowView.destoryPages();
			mPDFReflowView.initPage();
		}
		System.gc();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res;
		// While a selection or current mark exists, touches inside the popup reach it normally.
		// Outside it, ACTION_DOWN closes the popup and goes to the page view, and all other events
		// are consumed.
		if (mPDFView.getCurrentMark() != null) {
			AbsWindow win = mControl.getWindow(900000003);
			if (win != null) {
				Rect visibleRect = new Rect();
				win.getChildAt(0).getGlobalVisibleRect(visibleRect);
				if (visibleRect.contains((int) ev.getX(), (int) ev.getY())) {
					res = super.dispatchTouchEvent(ev);
				} else {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						mControl.dissmiss(900000003);
						mPDFView.onTouchEvent(ev);
					}
					res = true;
				}
			} else {
				// With a mark but no popup, every event goes straight to the page view and
				// bypasses normal dispatch.
				mPDFView.onTouchEvent(ev);
				res = true;
			}
		} else {
			res = super.dispatchTouchEvent(ev);
		}
		return res;
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////// 音量键实现上下翻页 /////////////////////////////
	// /////////////////////////////////////////////////////////////////////

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res;
		// In immersive mode, Back with the menu open closes the menu and finishes 100 ms later,
		// instead of only closing the menu.
		if(mControl.isShowing(900000000) && DeviceInfor.isCanImmersive(this) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			mControl.dissmiss(900000000);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
			res = true;
		} else if (!mControl.dispathKey(event)) {
			// 高亮笔记时，按键处理
			if (mPDFView.getCurrentMark() != null) {
				mPDFView.commitMark();
				res = true;
			} else {
				boolean isVolumeKey = mConfig.isEnableVolumeKey();
				// 阅读时屏幕的翻页设置
				if (isVolumeKey && !mControl.hasShowWindow()) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_VOLUME_UP:
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (!mPDFView.gotoPrePage()) {
								APP.showToast(R.string.pdf2_menu_reach_first);
							}
						}
						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (!mPDFView.gotoNextPage()) {
								APP.showToast(R.string.pdf2_menu_reach_last);
							}
						}
						return true;
					}
				}
				res = super.dispatchKeyEvent(event);
			}
		} else {
			res = true;
		}
		return res;
	}

	/** 显示笔记信息 */
	private final void showNoteView(final String noteText, final Rect lightRect, final View.OnClickListener listner) {
		// Sizes the note bubble to its text plus padding and pointer, centred above the highlight
		// with a 5 dp gap. A highlight from 200 to 400 with a 300 px bubble gives x = 300 − 150 =
		// 150, then x is clamped into the view.
		int widowWidth = mPDFFormatView.getMeasuredWidth();
		int widowHeight = mPDFFormatView.getMeasuredHeight();
		float widowMidVer = 1;

		int paddingLR = getResources().getDimensionPixelSize(R.dimen.pdf2_padding_margin_15);
		int paddingTB = getResources().getDimensionPixelSize(R.dimen.pdf2_padding_margin_10);
		int maxTxtWidth = DeviceInfor.DisplayWidth(this) - paddingLR * 4;
		TaggingLayout taggingLayout = new TaggingLayout(this);
		TaggingView taggingView = new TaggingView(this, noteText, maxTxtWidth);

		int needWidth = paddingLR * 2 + taggingView.mWidth;
		int needHeight = paddingTB * 2 + taggingView.mHeight + taggingLayout.getTriangleHeight();
		int maxHeight = needHeight;
		int maxWidth = needWidth;
		int x = lightRect.left + (lightRect.right - lightRect.left) / 2 - needWidth / 2;
		int y = lightRect.top - needHeight - PDFUtils.dipToPixel(this, 5);
		int triangleWidth = taggingLayout.getTriangleWidth();
		if (x < 0) {
			x = paddingLR;
		} else if (x + needWidth > widowWidth) {
			x = widowWidth - needWidth - paddingLR;
		}
		// The pointer offset is measured from the bubble's left edge, so it stays under the
		// highlight centre after clamping.
		int txtTrianglePosition = lightRect.left + (lightRect.right - lightRect.left) / 2 - (triangleWidth / 2 + x);
		taggingLayout.setTriangle(txtTrianglePosition, true);

		// If the bubble does not fit above, it goes below when there is more room there, with the
		// pointer flipped and a vertical pivot of 0; otherwise its height is cut to the room
		// above.
		if (y < 0) {
			int topMaxHeight = lightRect.top - 5;// 标注框顶部到屏幕顶部的距离
			int bottomMaxHeight = widowHeight - lightRect.bottom - 5;// 标注框底到屏幕底部的距离
			if (topMaxHeight < bottomMaxHeight) {// 上方空间不够
				y = lightRect.bottom;
				maxHeight = bottomMaxHeight > needHeight ? needHeight : bottomMaxHeight;
				taggingLayout.setTriangle(txtTrianglePosition, false);
				widowMidVer = 0;
			} else {
				maxHeight = topMaxHeight > needHeight ? needHeight : topMaxHeight;
				y = lightRect.top - maxHeight;
			}
		}

		ScrollView scollView = new ScrollView(this);
		scollView.setLayoutParams(new WindowManager.LayoutParams(maxTxtWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		scollView.addView(taggingView);
		scollView.setVerticalScrollBarEnabled(false);
		taggingLayout.addView(scollView);
		taggingLayout.setBackgroundColor(Color.TRANSPARENT);
		taggingLayout.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		if (listner != null) {
			taggingView.setOnClickListener(listner);
		}

		WindowSite windowNote = new WindowSite(this, x, y, maxWidth, maxHeight);
		// The horizontal pivot is the fraction of the bubble width where the highlight centre
		// lies; centre 300, x 150 and width 300 give 0.5.
		if (widowMidVer == 0) {
			x = lightRect.left + (lightRect.right - lightRect.left) / 2 - x;
			float offx = x * 1.0f / needWidth;
			windowNote.setWindowPivot(widowMidVer, offx);
		} else {
			x = lightRect.left + (lightRect.right - lightRect.left) / 2 - x;
			float offx = x * 1.0f / needWidth;
			windowNote.setWindowPivot(widowMidVer, offx);
		}

		windowNote.setBodyView(taggingLayout);
		mControl.show(900000002, windowNote);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////// 初始化休息提醒/自定义锁屏时间/广播 /////////////////////////////
	// /////////////////////////////////////////////////////////////////////

	/** 初始化休息提醒与自定义锁屏时间 */
	private void initRestMindAndOffScreen() {
		// 休息提醒
		mHandler.removeMessages(451);
		long rstTime = mConfig.getRestMindTime();
		if (rstTime > 0) {
			// The rest reminder is configured in minutes, so 30 schedules message 451 after
			// 1,800,000 ms; 0 disables it.
			mHandler.sendEmptyMessageDelayed(451, rstTime * 1000 * 60);
		}
		// 自定义锁屏
		try {
			// Saves the system timeout before overriding it. A custom time of 0 leaves it alone,
			// and anything up to 15 s becomes 15,000 ms. Writing system settings can fail without
			// permission, and failures are only printed.
			mScreenTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			int timeout = mConfig.getCustomLightUpTime() * 60 * 1000;
			if (timeout != 0) {
				if (timeout <= 15000) {
					timeout = 15000;
				}
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** 取消初始化休息提醒与自定义锁屏时间 */
	private void uninitRestMindAndOffScreen() {
		mHandler.removeMessages(451);
		// Restores the saved timeout, but only when a custom time was applied, and never below
		// 15,000 ms.
		int timeout = mConfig.getCustomLightUpTime() * 60 * 1000;
		if (timeout != 0) {
			mScreenTimeOut = mScreenTimeOut > 15000 ? mScreenTimeOut : 15000;
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, mScreenTimeOut);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** 图片点击事件 */
	private final void onJNIEventImage(PDFJniImageAttr imageAttr, boolean isExportPic) {
		// The rectangle is copied and shifted down by the status bar height when the bar is shown.
		// The viewer is created once and reused until dismissed, and its thumbnail comes from the
		// reflow view.
		Rect imgRect = new Rect(imageAttr.rect);

		if (mConfig.isEnableShowSysBar()) {// 有顶部导航
			int statusBarHeight = Util.getStatusBarHeight(this);
			imgRect.top = imgRect.top + statusBarHeight;
			imgRect.bottom = imgRect.bottom + statusBarHeight;
		}
		if (mInnerImageView == null) {
			mInnerImageView = new PDFInnerImageView(this, (ViewGroup) findViewById(R.id.pdfroot), imgRect,
					new PinchImageView.onImageViewStateChangeListener() {

						@Override
						public void onShareShow() {
						}

						@Override
						public void onShareHide() {
						}
						@Override
						public void onImageViewShow() {
						}
						@Override
						public void onImageViewDismiss() {
							mInnerImageView = null;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("tg", "0");
							BEvent.event("picture_pc", map);
						}

					});
		}

		mInnerImageView.setThumbBitmap(mPDFReflowView.getSelectBitmap(imageAttr.rect));
		mInnerImageView.showImage(imageAttr, isExportPic, false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tg", "1");
		BEvent.event("picture_pc", map);
	}

	/** 初始化广播 */
	private void initBroadcastReceiver() {
		// The clock updates on each minute tick. Battery level is level over scale, so 45 of 100
		// gives 0.45; the battery broadcast is sticky, so registering delivers the current state
		// at once.
		mMainReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					mPDFView.setFormatTime(PDFUtils.getFormatTime("HH:mm"));
				} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int intLevel = intent.getIntExtra("level", 0);
					int intScale = intent.getIntExtra("scale", 100);
					mPDFView.setBatteryLevel(intLevel / (float) intScale);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mMainReceiver, filter);
	}

	/** 注销广播 */
	private void unInitBroadcastReceiver() {
		// Unregistering can throw if the receiver was never registered, so failures are only
		// printed and the reference is kept.
		if (mMainReceiver != null) {
			try {
				unregisterReceiver(mMainReceiver);
				mMainReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onJNIEventRefreshPage(Message msg) {
		int position = msg.arg1;
		// The engine loads the page's bitmap. The first refresh, seen as a view without a
		// callback, loads marks and builds the active view; later ones only stop the loading
		// indicator.
		mPDFEnginee.onJNIloadBitmap(position);
		if (mPDFView.getCallback() == null) {
			mBook.initJniMark();
			if (mStatus.mIsFormat) {
				initPDFFormatView();
			} else {
				initPDFReflowView(true);
			}
		} else {
			mLoadingView.stop();
		}
		if (!mStatus.mIsFormat) {
			// In reflow mode, the view jumps when the engine's current page differs from its
			// selection; otherwise only that page is redrawn.
			int jniPosition = mPDFEnginee.getRLPageIndexCur();
			if (jniPosition != mPDFReflowView.getSelection()) {
				mPDFReflowView.setSelection(jniPosition);
			} else {
				mPDFReflowView.refreshPage(position);
			}
		}
	}

	private void onJNIEventGetMark(Message msg) {
		Bundle data = msg.getData();
		RectF[] rs = (RectF[]) data.getSerializable("jnimark_rect");
		// Without a pending merge the rectangles become the live selection; with one, they and the
		// selected text are stored into mMarkItem, which is added to the book and the noting page.
		if (!mIsMerge) {
			mPDFView.setCurrentMark(rs, "");
		} else {
			mMarkItem.mRects = rs;
			mMarkItem.mSummary = mPDFEnginee.getSelectionContent();
			if (mNotingPage != null) {
				mBook.addMark(mMarkItem, null);
				mNotingPage.addMark(mMarkItem);
			} else {
				mBook.addMark(mMarkItem, null);
			}
			mIsMerge = false;
		}

		ViewCompat.postInvalidateOnAnimation(mPDFView);
	}


	/** 休息提醒，并安排下一次提醒 */
	private void onEventRest() {
		// Shows the rest reminder and schedules the next one with the current setting; removing
		// queued 451 messages first avoids duplicates.
		Intent restReminderIntent = new Intent();
		restReminderIntent.setClass(ActivityPDF2.this, Activity_RestMinder.class);
		startActivity(restReminderIntent);
		mHandler.removeMessages(451);
		long rstTime = mConfig.getRestMindTime();
		mConfig.getRestMindTime();
		if (rstTime > 0) {
			mHandler.sendEmptyMessageDelayed(451, rstTime * 1000 * 60);
		}
	}

	private void onJNIEventDivideProgressChange(Message msg) {
		// Integer division by 100, so arg1 4567 gives 45.
		mDivideProgress = msg.arg1 / 100;
		if (mWindowMenu!=null) {
			mWindowMenu.setDivProgress(mDivideProgress);
		}
	}

	private void onJNIEventDivide(Message msg, boolean isStart) {
		// At the start, the page count is 20000 and the progress bar is visible. At the end, the
		// real count, the page progress and the menu's reset and prev/next state are updated.
		mIsDivideEnd = !isStart;
		if (mWindowMenu != null) {// 该窗口可能不存在
			mWindowMenu.setDivProgressVisibility(isStart);
		}

		mPDFReflowView.setPageCount(mIsDivideEnd ? mPDFEnginee.getRLPageCount() : 20000);
		if (mIsDivideEnd) {
			mPDFReflowView.setProgress(mPDFEnginee.getRLPageIndexCur(), mPDFEnginee.getRLPageCount(),
					!ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage);
			updateMenuReset(mPDFEnginee.getRLPageIndexCur(), false);
			updatePreNextText(mPDFEnginee.getRLPageIndexCur());
		}
		mPDFReflowView.setIsDivideEnd(mIsDivideEnd);
	}

	/**
	 * Records whether the gesture was a long press before asking the engine for an action at the
	 * point, so a following MESSAGE_CLICK_ACTION_RECT is handled accordingly.
	 */
	private class JNIClickListener implements PDFView.OnJNIClickListener {
		@Override
		public boolean onClick(int pageIndex, int x, int y) {
			mIsReflowLongClick = false;
			return mPDFEnginee.findAction(pageIndex, x, y);
		}
		@Override
		public boolean onLongClick(int pageIndex, int x, int y) {
			mIsReflowLongClick = true;
			return mPDFEnginee.findAction(pageIndex, x, y);
		}
	}

	private final void onJNIEventImageLongPress(final PDFJniImageAttr imageAttr) {
		// Places a 140x50 dp menu centred over the image and clamped to the view; with 3x density,
		// an image from 100 to 300 gives x = 200 − 210 = −10, clamped to 0.
		Rect imgRect = imageAttr.rect;
		int w = mPDFView.getWidth();
		int ww = Util.dipToPixel(this, 140);
		int x = imgRect.left + (imgRect.right - imgRect.left) / 2 - (ww >> 1);
		if (x < 0) {
			x = 0;
		}
		int right = x + ww;
		if (right > w) {
			x = x - (right - w);
		}
		int wh = Util.dipToPixel(this, 50);
		int margin = Util.dipToPixel(this, 5);
		int screenHeight = mPDFView.getMeasuredHeight();
		// Placed 5 dp below the image, above it when that overflows, and centred on the image when
		// above is off-screen too.
		int y = imgRect.bottom + margin;
		if (y + wh > screenHeight) {
			y = imgRect.top - wh - margin;
		}
		if (y < 0) {
			y = imgRect.top + (imgRect.bottom - imgRect.top) / 2 - (wh >> 1);
		}

		WindowHorizontal win = new WindowHorizontal(this, IMenu.initReadLongImage(), x, y, ww, wh);
		win.setListenerHorizontalMenu(new ListenerHorizontalMenu() {
			@Override
			public void onHorizontalMenu(MenuItem item) {
				mControl.dissmiss(900000001);
				switch (item.mId) {
				case 2:
					// Both actions save to a file named by the MD5 of "rlPage_format_node", so the
					// same image keeps one file; item 2 shares it after saving and item 7 only
					// reports the saved path.
					String dstPath = PATH.getImageSaveDir() + MD5.getMD5(imageAttr.rlPageIndex + "_"
							+ imageAttr.formatIndex + "_" + imageAttr.nodeIndex) + ".jpg";

					Bitmap bm = mPDFReflowView.getSelectBitmap(imageAttr.rect);
					if (bm == null || !(PDFUtils.saveImage(bm, dstPath))) {
						APP.showToast(R.string.pdf2_image_save_fail);
					} else {
						shareImage(dstPath);
					}
					break;
				case 7:
					if (imageAttr != null) {
						dstPath = PATH.getImageSaveDir() + MD5.getMD5(imageAttr.rlPageIndex + "_"
								+ imageAttr.formatIndex + "_" + imageAttr.nodeIndex) + ".jpg";

						float rate = imageAttr.rect.height() * 1.0f / imageAttr.rect.width();

						int scaledWidth = APP.getResources().getDisplayMetrics().widthPixels;
						int scaledHeight = (int) (scaledWidth * rate);
						bm = mPDFReflowView.getSelectBitmap(imageAttr.rect);
						if (PDFUtils.saveImage(bm, dstPath)) {
							BEvent.event("imageDwn");
							String msg = String.format(APP.getString(R.string.pdf2_image_save_success), dstPath);
							APP.showToast(msg);
						} else {
							APP.showToast(R.string.pdf2_image_save_fail);
						}
					} else {
						APP.showToast(R.string.pdf2_image_save_fail);
					}
					break;

				default:
					break;
				}
			}
		});

		mControl.show(900000001, win);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so the options menu exists. onMenuOpened then opens the reader's own menu
		// and returns false, so the system menu panel does not appear.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		onOpenMenu();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open image viewer gets key presses first and may consume them.
		if(mInnerImageView!=null&&mInnerImageView.onKeyDown(keyCode, event)) {
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private boolean isViewInited() {
		// A view counts as ready once its callback is set, which happens in initPDFFormatView or
		// initPDFReflowView.
		return mPDFView.getCallback() != null;
	}

	// 滚动到首页/末页的监听器
	private PDFView.OnScrollListener mOnScrollListener = new PDFView.OnScrollListener(){
		// Reaching the first or last page shows a toast in format mode. Reaching the bottom in
		// either mode also opens a recommendations URL carrying the UTF-8 encoded book name.
		@Override
		public void onScrollTop() {
			if (mStatus.mIsFormat) {
				APP.showToast(getString(R.string.tips_reach_first_page));
			}
		}
		@Override
		public void onScrollBottom() {
			if (mStatus.mIsFormat) {
				APP.showToast(getString(R.string.tips_reach_last_page));
			}

			//阅读到最后一页推荐相似的书籍
			try {
				PDFUtils.startURL(
						URL.appendURLParam(URL.URL_MORE_BOOK + 0 + "&bn=" + URLEncoder.encode(mBook.getBookName(), "UTF-8")),
						-1, "");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	
	private PDFFormatView.IFomatCallback mFormatCallback = new PDFFormatView.IFomatCallback() {

		@Override
		public void onAddPage(PDFPage pdfPage) {
			// A new page gets its marks and click listener. The engine receives a WeakReference,
			// so a queued load does not keep a discarded page alive.
			pdfPage.setMarks(mBook.getPageMark(new int[] { pdfPage.getPosition() }));
			pdfPage.setOnMarkClickListener(mMarkClickListener);
			mPDFEnginee.loadBitmap(new WeakReference<PDFPage>(pdfPage));
		}

		@Override
		public void onAddBlock(PDFBlock pdfBlock) {
			mPDFEnginee.loadBitmap(pdfBlock);
		}

		@Override
		public void onAddBlockAttribute(PDFBlock pdfBlock, PDFBlockAttribute attribute) {
				mPDFEnginee.loadBitmap(pdfBlock, attribute);
		}

		@Override
		public void onPageSelected(int pageIndex) {
			// The engine's cache follows the selected page, and in format mode the status position
			// does too.
			mPDFEnginee.setCurtPageIndex(pageIndex);
			if (mStatus.mIsFormat) {
				mStatus.mPosition = pageIndex;
			}
		}

		@Override
		public void onPageScaled(float scale) {
			// The engine and the status both keep the new zoom; isScaleChanged compares against
			// the engine's copy.
			mPDFEnginee.setScreenScale(scale);
			mStatus.mScale = scale;
		}

		@Override
		public int getPageCount() {
			return mPDFEnginee.getPageCount();
		}

		@Override
		public boolean isScaleChanged(float scale) {
			return scale != mPDFEnginee.getScale();
		}
	}; 

	private PDFReflowView.IReflowCallback mReflowCallback = new PDFReflowView.IReflowCallback() {

		@Override
		public void onAddPage(PDFPage pdfPage) {
			// Reflow page margins come from the config. Progress is blank before pagination ends,
			// then "n/total" (position 9 of 120 gives "10/120"), or a percent when page display is
			// off (10 × 100 / 120, about 8.33).
			PDFPageInfo info = new PDFPageInfo();
			info.mMarginLeft = mConfig.mReflowPageMarginLeft;
			info.mMarginRight = mConfig.mReflowPageMarginRight;
			info.mHeadMarinTop = mConfig.mReflowPageHeadMarginTop;
			info.mTailMarinBottom = mConfig.mReflowPageTailMarginBottom;

			pdfPage.setPageInfo(info);
			if (!mIsDivideEnd) {
				pdfPage.setProgress(null);
			} else if (ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage) {
				pdfPage.setProgress((pdfPage.mPosition + 1) + "/" + mPDFEnginee.getRLPageCount());
			} else {
				pdfPage.setProgress(PDFUtils.simpleFormatProgress(((pdfPage.mPosition + 1) * 100.0f) /
						(mPDFEnginee.getRLPageCount()), true)
						+ "%");
			}

			pdfPage.mBookName = mBook.getBookName();

			long time0 = System.currentTimeMillis();
			// The chapter name, marks and search hits are looked up through the original pages
			// this reflow page maps to; search hits are attached only in search mode.
			int[] positions = mPDFEnginee.getPageIndexesFromRLPageIndex(pdfPage.mPosition);
			if (positions != null) {
				JNIPDFCatalogList cataList = mPDFEnginee.getCatalogList();
				int index = cataList.getChapterIndexByPageIndex(positions[0]);
				pdfPage.mChapterName = (cataList.getCatalogName(index));
			}

			pdfPage.setMarks(mBook.getPageMark(positions));
			if (mIsSearchMode) {
				pdfPage.setSearchResoult(mSearcher.getRlPageSearchResoult(positions));
			}
			pdfPage.setOnMarkClickListener(mMarkClickListener);


			mPDFEnginee.loadBitmap(new WeakReference<PDFPage>(pdfPage));
		}

		@Override
		public boolean isRLPageReady(int index) {
			return mPDFEnginee.isRLPageReady(index);
		}

		@Override
		public boolean hasRLPrevPage() {
			return mPDFEnginee.hasRLPrevPage();
		}

		@Override
		public boolean hasRLNextPage() {
			return mPDFEnginee.hasRLNextPage();
		}

		@Override
		public void onPageSelected(int pageIndex) {
			mPDFEnginee.setCurtPageIndex(pageIndex);
		}

		@Override
		public String getReadPosition() {
			return mPDFEnginee.getPositionCur();
		}

		@Override
		public boolean isJNIPageRefreshed(int position) {
			return mPDFEnginee.isJNIPageRefreshed(position);
		}
	};

	PDFView.IMarkCallback mMarkCallback = new PDFView.IMarkCallback() {

		@Override
		public void onSelectRect(int pageIndex, PointF[] p) {
			// A rectangle selection is forwarded only with exactly two non-null points; a point
			// selection only with a non-null point.
			if (p != null && p.length==2 && p[0]!=null&&p[1]!=null) {
				mPDFEnginee.onSelectRect(pageIndex, p[0].x, p[0].y, p[1].x, p[1].y, true);
			}
		}

		@Override
		public void onSelectPoint(int pageIndex, PointF p) {
			if (p != null) {
				mPDFEnginee.onSelectPoint(pageIndex, p.x, p.y);
			}
		}


		@Override
		public void onAddMark(JNIMarkItem mark) {
			ActivityPDF2.this.onAddMark(mark);
		}
	};
}

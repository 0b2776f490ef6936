/*
 * Full-screen screen for setting a page crop: it reads the page index and any saved crop from the
 * intent and renders the page into the crop view through the shared engine. When the engine
 * reports this page loaded, an empty crop is filled with the page margin and marked automatic.
 * After each crop gesture a notice menu offers commit, cancel, restore and odd/even symmetry.
 * Committing or saving on back stores the view's crop as the result with code 1. finish() frees
 * the bitmap, turns auto clip off and leaves thumbnail mode.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF.core.JNIPDFBitmap;
import com.torbedor.iReader.PDF2.PDFUtil;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.model.IEngineeListener;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

import java.util.HashMap;

public class ActivityPDFCrop extends ActivityBase {
	private PDFCrop mCrop;
	private int mPosition;
	private PDFEnginee mEnginee;
	private PDFCropView mCropView;
	private PDFCropNotice mNoticeView;
	private PDFLoadingView mLoadingView;
	private boolean mIsOddChanged;

	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// JNI页面加载完成
		case PDFUtil.MESSAGE_NEED_REFRESHPAGE:
			// Messages for other pages are ignored.
			if (msg.arg1 == mPosition) {
				mEnginee.onJNIloadBitmap(mPosition);
				// With no usable crop, one is created or completed and filled with the engine's
				// margin for this page, marked automatic; a saved crop is kept and marked manual.
				if (mCrop == null || mCrop.isNull()) {
					if (mCrop == null) {
						mCrop = new PDFCrop();
						mCrop.mRect = new RectF();
					}
					if (mCrop.mRect == null)
						mCrop.mRect = new RectF();
					mCrop.mIsAuto = true;
					mEnginee.getPageMargin(mPosition, mCrop.mRect);
				} else {
					mCrop.mIsAuto = false;
				}
				mCropView.setCrop(mCrop);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getIntentData();
		initView();
		loadBitmap();
	}

	private void initView() {
		setContentView(R.layout.pdf2_crop_layout);
		mCropView = (PDFCropView) findViewById(R.id.cropview);
		mCropView.setOnCropListener(new CropListener());

		mLoadingView = (PDFLoadingView) findViewById(R.id.pdfloading);
		// Shown 1-based.
		mLoadingView.setText((mPosition + 1) + "");
		mLoadingView.start();
	}

	private void getIntentData() {
		mPosition = getIntent().getIntExtra("crop_position", 0);
		Parcelable obj = getIntent().getParcelableExtra("crop_data");
		if (obj instanceof PDFCrop) {
			mCrop = (PDFCrop) obj;
		}
	}

	/**
	 * In horizontal reading the bitmap spans the screen width and keeps the page's aspect ratio: a
	 * 600x800 area on a 1080-pixel screen gives 1080x1440. Otherwise it takes the page's unscaled
	 * size, and a zero side falls back to the screen size.
	 */
	private void loadBitmap() {
		mEnginee = PDFEnginee.getInstance();
		RectF rect = mEnginee.getPageTypeAreaBox(mPosition);
		// Dividing by the engine scale gives the area in unscaled units.
		PDFUtils.scaleRect(rect, 1 / mEnginee.getScale());
		boolean isH = mEnginee.isHorizontalRead();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int width;
		int height;
		if (isH) {
			width = screenWidth;
			height = (int) ((rect.height() * width) / rect.width());
		} else {
			width = (int) rect.width();
			height = (int) rect.height();
		}
		if (width == 0)
			width = screenWidth;
		if (height == 0)
			height = screenHeight;
		mCropView.setjBitmap(JNIPDFBitmap.createBitmapARGB8888(width, height));
		// Thumbnail mode at screen size is used when reading horizontally or zoomed.
		if (isH || mEnginee.getScale() != 1) {
			width = screenWidth;
			height = screenHeight;
			mEnginee.enterThumbnail(width, height, 1, 1, mPosition);
		}

		// Kept on for this screen only; finish() turns it off.
		mEnginee.setAutoClip(true);
		mEnginee.loadBitmap(mCropView, mPosition, new IEngineeListener() {

			@Override
			public void onSuccess() {
				mLoadingView.stop();
			}

			@Override
			public void onFail() {

			}
		});
	}

	@Override
	protected boolean isEnableGuesture() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back with a changed crop or a changed odd/even setting opens a save prompt and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && (mIsOddChanged || mCropView.isCropChanged())) {
			ret = true;
			String message = getResources().getString(R.string.pdf2_dict_dlg_restmind_title);
			String save = getResources().getString(R.string.pdf2_save_crop);
			APP.showDialog_custom(message, save, R.array.pdf2_alert_btn_light_note, new ListenerDialogEvent() {
				@Override
				public void onEvent(int event, Object currObj, Object param, int index) {
					// Button 0 saves, any later button discards, and both close the screen.
					if (index == 0) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tg", "4");
						BEvent.event("cutPaper01", map);
						mCrop.mIsCroped = true;
						saveCrop();
						finish();
					}
					if (index > 0) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tg", "5");
						BEvent.event("cutPaper01", map);
						finish();
					}
				}
			}, true, null, new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean l_return = false;
					// Back on the prompt closes the screen without saving.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tg", "3");
						BEvent.event("cutPaper01", map);
						finish();
						l_return = true;
					}
					return l_return;
				}
			});
		}
		if (!ret)
			return super.onKeyUp(keyCode, event);
		else
			return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tg", "3");
		BEvent.event("cutPaper01", map);
	}

	class CropListener implements PDFCropView.OnCropListener {
		@Override
		public void onCropStart() {
			dismisCropNotice();
		}

		@Override
		public void onCropEnd(RectF r) {
			showCropNotice(r);
		}
	}

	@Override
	public void finish() {
		// Releases the bitmap and restores the engine's auto clip and thumbnail state before the
		// activity ends.
		mCropView.clearjBitmap();
		mEnginee.setAutoClip(false);
		mEnginee.exitThumbnail();
		mLoadingView.stop();
		super.finish();
	}

	private void showCropNotice(RectF r) {
		// A new notice is built for every gesture and shown under the same id dismisCropNotice
		// removes.
		mNoticeView = new PDFCropNotice(this);
		mNoticeView.setCrop(mCrop);
		mNoticeView.disableAnimation();
		mNoticeView.setRelativeRectF(r);
		mControl.show(900000003, mNoticeView);
		mNoticeView.setOnCropClickListener(new PDFCropNotice.OnCropClickListener() {
			@Override
			public void onClick(int id) {
				HashMap<String, String> map = new HashMap<String, String>();
				switch (id) {
				// 确定裁切
				case PDFCropNotice.OnCropClickListener.MENU_ID_COMMIT:
					mCrop.mIsCroped = true;
					saveCrop();
					map.put("tg", "1");
					BEvent.event("cutPaper01", map);
					finish();
					break;
				// 取消
				case PDFCropNotice.OnCropClickListener.MENU_ID_CANCEL:
					map.put("tg", "0");
					BEvent.event("cutPaper01", map);
					finish();
					break;
				// 还原
				case PDFCropNotice.OnCropClickListener.MENU_ID_RESTORE:
					// Restore sets the reset crop as the result directly and does not go through
					// saveCrop.
					mCrop.mIsCroped = false;
					mCrop.reset();
					setResult(mCrop);
					map.put("tg", "2");
					BEvent.event("cutPaper01", map);
					finish();
					break;

				// 切换奇偶页对称
				case PDFCropNotice.OnCropClickListener.MENU_ID_ODDEVEN:
					// Both flags flip, so toggling twice leaves mIsOddChanged false and that alone
					// no longer triggers the save prompt.
					mCrop.mIsODDEven = !mCrop.mIsODDEven;
					mIsOddChanged = !mIsOddChanged;
					map.put("tg", mCrop.mIsODDEven ? "1" : "0");
					BEvent.event("symMode", map);
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEnginee.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEnginee.pause();
	}

	private void setResult(PDFCrop crop) {
		Intent it = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("crop_data", crop);
		it.putExtras(bundle);
		// Result code 1, with the crop under the same "crop_data" key getIntentData reads.
		setResult(1, it);
	}

	private void dismisCropNotice() {
		mControl.dissmiss(900000003);
		mNoticeView = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches outside the notice go straight to the crop view and are consumed; touches on the
		// notice take the normal dispatch path.
		if (mNoticeView == null || !mNoticeView.contains(ev.getX(), ev.getY()))
			mCropView.onTouchEvent(ev);
		else
			return super.dispatchTouchEvent(ev);
		return true;
	}

	private void saveCrop() {
		// The view's crop replaces mCrop, is marked manual and gets this page's position; the
		// odd/even choice is read from the notice view.
		mCrop = mCropView.getCrop();

		if (mCrop != null) {
			mCrop.mIsAuto = false;
			mCrop.mPosition = mPosition;
			mCrop.mIsODDEven = mNoticeView.isOdd();
			BEvent.event("cutPaper");

			TaskMgr.getInstance().addFeatureTask(22);
			setResult(mCrop);
		}
	}
}

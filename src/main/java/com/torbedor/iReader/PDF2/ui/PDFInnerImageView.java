/*
 * Shows an image embedded in a PDF page in a full-screen popup, using a PinchImageView that opens
 * from the image's preview rect on the page. showImage shows a thumbnail first, decoding one from
 * the engine if none was set. Once the view reports it is shown, setLaragePathBitmap decodes a
 * screen-sized copy and swaps it in. Save and share write the best bitmap on hand to a file named
 * from the image's indices. Dismissal closes the popup, recycles its bitmaps and nulls mImageView.
 */
package com.torbedor.iReader.PDF2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFJniImageAttr;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * 图片查看器类
 */
public class PDFInnerImageView {
	private PopupWindow mImagePopupWindow = null;
	private PinchImageView mImageView = null;// 要展示的原图
	private ViewGroup mBaseView = null;
	private Rect mImageRect = null;// 预览图rect
	private Activity mContext = null;
	private FrameLayout mImageParent = null;
	private PinchImageView.onImageViewStateChangeListener mViewStateChangeListener = null;// 发生变化的监听
	/**
	 * When true, showImage turns off the opening animation.
	 */
	private boolean mIsMutilPoint = false;//是否多点模式
	private Bitmap mThumbBitmap = null;//预览图Bitmap
	private Bitmap mBgBitmap = null;//背景Bitmap
	private ImageView mTvSaveLocal = null;//保存到本地
	private ImageView mTvShare = null;//分享
	private RelativeLayout mLLShare = null;
	/**
	 * Time of the last accepted tap, shared by both the save and the share button.
	 */
	private long mCurrentTimes = 0;
	/**
	 * Screen-sized decode; when it is missing or recycled, saving falls back to mThumbBitmap.
	 */
	private Bitmap mLarageBitmap = null;//当前显示的大图资源
	private PDFJniImageAttr mAttr;//图的属性	
	
	public PDFInnerImageView(Activity context, ViewGroup baseview, Rect rect,
			PinchImageView.onImageViewStateChangeListener stateChangeListener) {
		mContext = context;
		mBaseView = baseview;
		mImageRect = rect;
		mViewStateChangeListener = stateChangeListener;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		mImageParent = (FrameLayout) inflater.inflate(R.layout.pdf2_innerimage_pop, null);		
		mImageView = (PinchImageView) mImageParent.findViewById(R.id.book_image);		
		mImagePopupWindow = new PopupWindow(mImageParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置全屏展示
		mLLShare = (RelativeLayout) mImageParent.findViewById(R.id.llShare);
		mTvSaveLocal = (ImageView) mImageParent.findViewById(R.id.download);
		mTvShare = (ImageView) mImageParent.findViewById(R.id.share);
		// The share bar starts hidden and is toggled by the PinchImageView callbacks.
		mLLShare.setVisibility(View.INVISIBLE);
		
		mTvSaveLocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap within 250 ms of the last accepted save or share tap is ignored.
				if (System.currentTimeMillis() - mCurrentTimes > 250) {
					mCurrentTimes = System.currentTimeMillis();
					if (mAttr != null) {
						// The file name is the MD5 of the page, format and node indices, so saving
						// the same image again writes to the same file.
						String path = PATH.getImageSaveDir() + MD5.getMD5(mAttr.rlPageIndex + "_" + mAttr.formatIndex + "_" + mAttr.nodeIndex) + ".jpg";
						boolean result = PDFUtils.saveImage(PDFUtils.isRecycle(mLarageBitmap) ? mThumbBitmap : mLarageBitmap, path);
						if (result) {
							BEvent.event("imageDwn");
							String showText = String.format(APP.getString(R.string.pdf2_image_save_success), path);
							APP.showToast(showText);
						} else {
							APP.showToast(R.string.pdf2_image_save_fail);
						}
					} else {
						APP.showToast(R.string.pdf2_image_save_fail);
					}
				}
			}
		});

		mTvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - mCurrentTimes > 250) {
					mCurrentTimes = System.currentTimeMillis();
					// With no current app handler, nothing happens, not even a toast.
					if (mAttr != null && APP.getCurrHandler() != null) {
						if (mAttr != null) {
							final String path = PATH.getImageSaveDir() + MD5.getMD5(mAttr.rlPageIndex + "_" + mAttr.formatIndex + "_" + mAttr.nodeIndex) + ".jpg";
							boolean result = PDFUtils.saveImage(PDFUtils.isRecycle(mLarageBitmap) ? mThumbBitmap : mLarageBitmap, path);
							if (result && APP.getCurrHandler() != null) {
								// Pending messages with what 10101 are removed first, so only the
								// latest saved path is queued for the handler.
								APP.getCurrHandler().removeMessages(10101);
								Message msg = APP.getCurrHandler().obtainMessage();
								msg.what = 10101;
								msg.obj = path;
								APP.getCurrHandler().sendMessage(msg);
							} else {
								APP.showToast(R.string.pdf2_image_save_fail);
							}
						} else {
							APP.showToast(R.string.pdf2_image_save_fail);
						}
					}
				}
			}
		});
	}
	
	public void setThumbBitmap(Bitmap mBitmap) {
		mThumbBitmap = mBitmap;
	}
	
	public void showImage(PDFJniImageAttr attr, boolean isMutiPoint, boolean autoClose) {
		mAttr = attr;
		mImageView.setIsFirstFix(true);
		mIsMutilPoint = isMutiPoint;//标记是否多点模式

		// A thumbnail given through setThumbBitmap is reused; otherwise one is decoded at the
		// preview rect size, and showing stops if that decode fails.
		if(mThumbBitmap == null){
			mThumbBitmap = getBitmap(mAttr, mAttr.rect.width(), mAttr.rect.height());
			if(mThumbBitmap == null) return;
		}

		mBgBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.pdf2_image_frame_bg);
		
		mImageView.setImageViewRect(mImageRect);
		mImageView.setImageViewBgNinePath(mBgBitmap);
		mImageView.setStartingPosition(mImageRect.centerX(), mImageRect.centerY());
		mImageView.setisNeedAnimationOnShow(isMutiPoint? false: true);
		// The starting scale maps the thumbnail's width onto the preview rect's width, so the
		// image opens at its size on the page.
		mImageView.setInitalScale((float)mImageRect.width() / mThumbBitmap.getWidth());
		mImageView.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
			
			public void onImageViewShow() {
				setLaragePathBitmap();
			}
			
			@Override
			public void onImageViewDismiss() {
				if(mViewStateChangeListener != null)	// 通知外部监听
					mViewStateChangeListener.onImageViewDismiss();
				hideHidePowWindow();	// 删除popwindow
				// From here on isShow returns false and dismiss does nothing.
				mImageView = null;
				mIsMutilPoint = false;
			}
			
			public void onShareShow() {
				mLLShare.setVisibility(View.VISIBLE);
			}
			
			public void onShareHide() {
				mLLShare.setVisibility(View.INVISIBLE);
			}
		});
		// The popup is shown at the window origin before the thumbnail is set on the view.
		mImagePopupWindow.showAtLocation(mBaseView, Gravity.NO_GRAVITY, 0, 0);
		mImageView.setImageBitmap(mThumbBitmap);
	}
	
	public boolean isShow(){
		return mImageView != null && mImageView.isShown();
	}
	
	public void dismiss(){
		if(mImageView != null && mImageView.isShown()){
			mImageView.dismiss();
		} 
	}
	
	public boolean getIsMutilPoint() {
		return mIsMutilPoint;
	}
	
	public void setIsMutilPoint(boolean mutilPoint) {
		this.mIsMutilPoint = mutilPoint;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		return mImageView.onTouchEvent(event);
	}

	/**
	 * Back and menu close a shown viewer, while volume and search keys are swallowed as long as it
	 * is shown. Any other key, or any key while the viewer is hidden, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShow()) {
				dismiss();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (isShow()) {
				dismiss();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SEARCH:
			if (isShow()) {
				return true;
			}
			break;
		}
		return false;
	}
	
	private void hideHidePowWindow(){
		// The bitmaps are recycled only if the popup was still showing.
		if(mImagePopupWindow != null && mImagePopupWindow.isShowing()){
			mImagePopupWindow.dismiss();
			// 回收
			if(mThumbBitmap != null && !mThumbBitmap.isRecycled()){
				mThumbBitmap.recycle();
				mThumbBitmap = null;				
			}
			if(mBgBitmap != null && !mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
				mBgBitmap = null;				
			}
			if (mLarageBitmap != null && !mLarageBitmap.isRecycled()) {
				mLarageBitmap.recycle();
				mLarageBitmap = null;
			}
			System.gc();
		}
	}

	public void setLaragePathBitmap() {

		mImageView.setIsFirstFix(false);
		// Fits the aspect ratio to the screen, trying full width first and then clamping the
		// height: a 400x800 rect on a 1080x1920 screen gives 2160, which is clamped to 1920 with
		// width 960.
		float rate = mAttr.rect.height() * 1.0f / mAttr.rect.width();
		int realWidth = mImageView.getResources().getDisplayMetrics().widthPixels; 
		int realHeight = (int)(realWidth * rate);
		if(realHeight > mImageView.getResources().getDisplayMetrics().heightPixels){
			realHeight = mImageView.getResources().getDisplayMetrics().heightPixels;
			realWidth = (int)(realHeight / rate);
		}
		// If this decode returns null, the thumbnail stays on screen.
		mLarageBitmap = getBitmap(mAttr, realWidth, realHeight);
		if(null != mLarageBitmap&&!mLarageBitmap.isRecycled()){
			mImageView.setImageBitmap(mLarageBitmap);
		}
	}
	
	/**
	 * Decodes the engine's image bytes in two passes: the first reads only the dimensions, and the
	 * second subsamples by the smaller of the rounded width and height ratios, at least 1. For
	 * example, 2000x1500 into 500x500 gives ratios 4 and 3, so the sample size is 3. Any exception
	 * or error, out-of-memory included, yields null.
	 */
	public static Bitmap getBitmap(PDFJniImageAttr attr, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		try {
			byte[] data = PDFEnginee.getInstance().getRLActiveImageData(attr);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int height = options.outHeight;
			int width = options.outWidth;
			options.inJustDecodeBounds = false;
			int inSampleSize = 1; // 不缩放
			int sx = Math.round((float) width / maxWidth);
			int sy = Math.round((float) height / maxHeight);
			inSampleSize = Math.min(sx, sy);
			if(inSampleSize < 1) inSampleSize = 1;
			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return bitmap;
	}
}

/*
 * onCreate makes APP ready (context and current activity) before creating its WindowControl.
 * onResume registers again, since another screen may have taken over while this one was paused.
 * onDestroy unregisters and clears mHandler's queue, so messages still pending for a finished
 * screen are dropped. Subclasses override onHandleMessage, and because mHandler uses the main
 * looper it runs on the UI thread whatever thread sent the message.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Base activity of the app. While it is in front it is APP's current activity, so the messages
 * sent through APP (among them every message of the PDF engine) arrive at onHandleMessage, on the
 * main looper.
 */
public class ActivityBase extends Activity {

	/** Popup windows laid over this activity's content. */
	protected WindowControl mControl;

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APP.init(this);
		// Registered here as well as in onResume, so messages sent between onCreate and onResume
		// already reach this screen.
		APP.setCurrActivity(this, mHandler);
		mControl = new WindowControl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		APP.setCurrActivity(this, mHandler);
	}

	@Override
	protected void onDestroy() {
		APP.removeCurrActivity(this);
		// Passing null removes every pending callback and message of this handler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Messages of mHandler and of APP's send methods; the base ignores them. */
	protected void onHandleMessage(Message msg) {
	}

	/**
	 * Whether the app's swipe gestures may act on this screen. The base handles no gesture;
	 * screens that use every touch themselves answer false.
	 */
	protected boolean isEnableGuesture() {
		return true;
	}

	public boolean isScreenPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void showSystemStatusBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void hideSystemStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Lets the window follow the system brightness again. */
	public void setBrightnessToSystem() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
	}
}

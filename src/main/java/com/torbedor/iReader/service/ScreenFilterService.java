/*
 * Adds one coloured view to the window manager in onCreate and removes it in onDestroy, so the
 * filter lasts exactly as long as the service is started. The service can't be bound.
 */
package com.torbedor.iReader.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Eye-protection filter: while the service runs, a warm translucent view lies over the whole
 * screen. It needs the "draw over other apps" permission; without it the service stops itself.
 */
public class ScreenFilterService extends Service {
	/** Amber at about 19% opacity. */
	private static final int FILTER_COLOR = 0x30FFA000;

	private View mFilterView;

	@Override
	public void onCreate() {
		super.onCreate();
		// From Android O overlays must use TYPE_APPLICATION_OVERLAY; the flags let touches and
		// focus pass to the windows below and let the view cover the whole screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		View view = new View(this);
		view.setBackgroundColor(FILTER_COLOR);
		try {
			getWindowManager().addView(view, lp);
			// Kept only after a successful add, so onDestroy never removes a view that was never
			// added.
			mFilterView = view;
		} catch (RuntimeException e) {
			// No overlay permission: the window manager refuses the view.
			Log.w("ScreenFilterService", "overlay refused", e);
			// stopSelf leads to onDestroy, which then finds no view to remove.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		if (mFilterView != null) {
			getWindowManager().removeView(mFilterView);
			mFilterView = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}
}

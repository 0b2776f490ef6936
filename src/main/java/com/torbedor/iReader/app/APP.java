/*
 * Holds three statics: the application context set by init, and the foreground activity with its
 * handler, which ActivityBase sets on create and resume and clears on destroy. The send methods
 * copy the volatile handler into a local before testing it, so a concurrent removeCurrActivity
 * cannot null it between the check and the use. The resource, string and start helpers use the
 * application context and need init first. The dialog helpers build on the current activity and
 * need one registered. All dialog buttons share one click listener that maps the pressed button to
 * an index and an event code for ListenerDialogEvent.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

/**
 * App-wide static helper. ActivityBase registers the foreground activity and its handler here,
 * so the send methods, which any thread may call, reach that activity's onHandleMessage on the
 * main looper. A message sent while no activity is registered is dropped.
 */
public class APP {

	/** Skin provider; null while only the built-in skin exists. */
	public static ITheme mITheme;

	/**
	 * The application context rather than the caller's, so holding it statically keeps no activity
	 * alive; null until init runs.
	 */
	private static Context mAppContext;
	/**
	 * Volatile because the send methods read these from any thread while the main thread changes
	 * them.
	 */
	private static volatile Activity mCurrActivity;
	private static volatile Handler mCurrHandler;

	/** Sets the application context; a Service that runs without an activity calls it too. */
	public static void init(Context context) {
		mAppContext = context.getApplicationContext();
	}

	/** Makes an activity and its handler the current ones (ActivityBase.onCreate and onResume). */
	public static void setCurrActivity(Activity activity, Handler handler) {
		mCurrActivity = activity;
		mCurrHandler = handler;
	}

	/** Forgets the activity if it is still the current one (ActivityBase.onDestroy). */
	public static void removeCurrActivity(Activity activity) {
		// Identity check: a newer activity may already have registered in its onCreate or onResume
		// before the old one's onDestroy runs, and the old one must not clear it.
		if (mCurrActivity == activity) {
			mCurrActivity = null;
			mCurrHandler = null;
		}
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	public static Activity getCurrActivity() {
		return mCurrActivity;
	}

	public static Handler getCurrHandler() {
		return mCurrHandler;
	}

	public static void sendMessage(Message msg) {
		// Reading the field once keeps the null test and the send on the same handler.
		Handler h = mCurrHandler;
		if (h != null) {
			h.sendMessage(msg);
		}
	}

	public static void sendMessage(int what, int arg1, int arg2) {
		Handler h = mCurrHandler;
		if (h != null) {
			h.sendMessage(h.obtainMessage(what, arg1, arg2));
		}
	}

	public static void sendEmptyMessage(int what) {
		Handler h = mCurrHandler;
		if (h != null) {
			h.sendEmptyMessage(what);
		}
	}

	/**
	 * msg must be a fresh Message, because a Message already queued cannot be queued again.
	 */
	public static void sendMessageDelay(Message msg, long delay) {
		Handler h = mCurrHandler;
		if (h != null) {
			h.sendMessageDelayed(msg, delay);
		}
	}

	public static void sendMessageDelay(int what, Object obj, long delay) {
		Handler h = mCurrHandler;
		if (h != null) {
			h.sendMessageDelayed(h.obtainMessage(what, obj), delay);
		}
	}

	public static Resources getResources() {
		// Needs init to have run, as do getString and getPackageName.
		return mAppContext.getResources();
	}

	public static String getString(int id) {
		return mAppContext.getString(id);
	}

	public static String getPackageName() {
		return mAppContext.getPackageName();
	}

	/** Starts an activity from the application context, so it needs no activity at hand. */
	public static void startActivity(Intent intent) {
		// Without NEW_TASK, starting an activity from a non-activity context throws
		// AndroidRuntimeException.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mAppContext.startActivity(intent);
	}

	public static void showToast(int id) {
		showToast(getString(id));
	}

	/** Shows a short toast; from a worker thread it is posted to the main looper. */
	public static void showToast(final String text) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mAppContext, text, Toast.LENGTH_SHORT).show();
			}
		};
		// Toasts need a looper thread and worker threads usually have none, so from them the toast
		// is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/**
	 * The app keeps no status of an open book outside the reader, which saves its own, so there
	 * is nothing to clear before an online page opens.
	 */
	public static void clearBookStatus() {
	}

	/**
	 * Switches the app's swipe between screens, which the reader turns off while its seek bar is
	 * dragged. This app has no such swipe (ActivityBase handles no gesture), so there is nothing
	 * to switch.
	 */
	public static void setEnableScrollToLeft(boolean enable) {
	}

	public static void setEnableScrollToRight(boolean enable) {
	}

	/**
	 * Dialog with the buttons of a string-array resource. The second button declines: it reports
	 * event 2 (see ListenerDialogEvent).
	 */
	public static void showDialog(String title, String msg, int buttonsId, ListenerDialogEvent listener,
			boolean cancelable) {
		// Needs a current activity, whose resources supply the button labels.
		show(title, msg, mCurrActivity.getResources().getStringArray(buttonsId), listener, cancelable, null, null, true);
	}

	/** Dialog with the buttons of a string-array resource; every button reports event 1. */
	public static void showDialog_custom(String title, String msg, int buttonsId, ListenerDialogEvent listener,
			boolean cancelable, Object param) {
		showDialog_custom(title, msg, buttonsId, listener, cancelable, param, null);
	}

	/** As above; keys reach onKeyListener before the dialog handles them. */
	public static void showDialog_custom(String title, String msg, int buttonsId, ListenerDialogEvent listener,
			boolean cancelable, Object param, DialogInterface.OnKeyListener onKeyListener) {
		show(title, msg, mCurrActivity.getResources().getStringArray(buttonsId), listener, cancelable, param,
				onKeyListener, false);
	}

	/** Message dialog with one OK button; listener may be null. */
	public static void showDialog_OK(String title, String msg, ListenerDialogEvent listener, Object param) {
		// Cancelable is fixed to true, so Back reports event 2 through the cancel listener.
		show(title, msg, new String[] { mCurrActivity.getString(android.R.string.ok) }, listener, true, param, null,
				false);
	}

	/**
	 * Shows an AlertDialog on the current activity: labels[0] is the positive button, labels[1]
	 * the negative and labels[2] the neutral one.
	 */
	private static void show(String title, String msg, String[] labels, final ListenerDialogEvent listener,
			boolean cancelable, final Object param, DialogInterface.OnKeyListener onKeyListener,
			final boolean secondDeclines) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mCurrActivity).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setOnKeyListener(onKeyListener);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Maps the builder's button constants to indices into labels: BUTTON_POSITIVE
				// gives 0, BUTTON_NEGATIVE 1 and anything else (the neutral button) 2.
				int index = which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
				if (listener != null) {
					// The arguments are the event code, whether the positive button was pressed,
					// the caller's param and the button index. Trace with secondDeclines true:
					// negative gives (2, false, param, 1) and positive gives (1, true, param, 0).
					// With it false, every button gives event 1.
					listener.onEvent(secondDeclines && index > 0 ? 2 : 1, Boolean.valueOf(index == 0), param, index);
				}
			}
		};
		// labels must hold at least one entry, or this throws; entries after the third are not
		// used.
		builder.setPositiveButton(labels[0], click);
		if (labels.length > 1) {
			builder.setNegativeButton(labels[1], click);
		}
		if (labels.length > 2) {
			builder.setNeutralButton(labels[2], click);
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					// Back on a cancelable dialog reports event 2 with index -1, a value no button
					// uses.
					listener.onEvent(2, Boolean.FALSE, param, -1);
				}
			}
		});
		builder.show();
	}
}

/*
 * Base for the popup windows, and the window's half of the show/close protocol. WindowControl.show
 * sets mControl, clears mClosing, builds and adds the window, then plays onEnterAnimation and
 * calls onOpened. close() hands back to WindowControl.close, which sets mClosing and calls
 * onClosed, then either removes the window at once or plays onCloseAnimation. That animation's
 * listener posts mRemover, with removeLater as a fallback. dispatchTouchEvent uses contains() and
 * closesOnOutsideTouch() to decide whether a tap closes the window, reaches its content or passes
 * beneath.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A popup window: a full-size layer that {@link WindowControl} lays over the activity's content
 * under an int id (which becomes the view id). Subclasses create their views in
 * {@link #build(int)}. A touch outside the window's content closes it while it has focus (the
 * default); without focus such touches go to the views beneath.
 */
public abstract class AbsWindow extends RelativeLayout {
	/** How long the default open and close animations last, in ms. */
	static final int ANIM_DURATION = 200;

	protected LayoutInflater mInflater;
	/** Whether the window is shown in immersive mode (system bars hidden). */
	public boolean isImmersive;

	/**
	 * Set by WindowControl.show. While it is null, close() and mRemover do nothing, so a window
	 * that was never shown cannot close itself.
	 */
	WindowControl mControl;
	boolean mEnableAnimation;
	/**
	 * Set when closing starts: a second close is then ignored, and touches pass through during the
	 * close animation. show clears it again.
	 */
	boolean mClosing;
	private boolean mFocus = true;
	private ListenerWindowStatus mListenerWindowStatus;

	/**
	 * Posted at the animation's end and also by removeLater, so it can run twice.
	 * WindowControl.remove checks the parent, so the later run finds none and does nothing.
	 */
	private final Runnable mRemover = new Runnable() {
		@Override
		public void run() {
			if (mControl != null) {
				mControl.remove(AbsWindow.this);
			}
		}
	};

	/**
	 * Set on close animations: the window is taken off the screen when the animation ends.
	 */
	protected Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posted, since a view must not be removed while it is drawing its animation.
			post(mRemover);
		}
	};

	public AbsWindow(Context context) {
		super(context);
		init(context);
	}

	public AbsWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Creates the window's views. WindowControl.show calls it with the window's id before the
	 * window is added; subclasses call super.build(id) first.
	 */
	public void build(int id) {
	}

	/**
	 * Closes the window through its controller: the status listener hears onClosed, then the close
	 * animation (if enabled) plays and the window is removed.
	 */
	public void close() {
		if (mControl != null) {
			mControl.close(this);
		}
	}

	/**
	 * Whether a point in screen coordinates falls on the window's content, i.e. on one of its
	 * visible children.
	 */
	protected boolean contains(float x, float y) {
		// One Rect is reused for every child. A child whose getGlobalVisibleRect returns false,
		// such as one wholly off screen, never counts as content.
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && child.getGlobalVisibleRect(rect)
					&& rect.contains((int) x, (int) y)) {
				return true;
			}
		}
		return false;
	}

	public void enableAnimation() {
		mEnableAnimation = true;
	}

	public void disableAnimation() {
		mEnableAnimation = false;
	}

	/** Touches outside the content close the window (the default). */
	public void enableFocus() {
		mFocus = true;
	}

	/** Touches outside the content pass to the views beneath and leave the window open. */
	public void disableFocus() {
		mFocus = false;
	}

	/** Plays the open animation; run by WindowControl.show when animation is enabled. */
	public void onEnterAnimation() {
		// Fades from alpha 0 to 1 with no listener attached, since nothing waits for the open to
		// finish.
		startAnimation(windowAnimation(new AlphaAnimation(0, 1), false));
	}

	/**
	 * Plays the close animation. It must end in {@link #mAnimationListener}, which removes the
	 * window.
	 */
	public void onCloseAnimation() {
		startAnimation(windowAnimation(new AlphaAnimation(1, 0), true));
	}

	/**
	 * Gives an open or close animation the windows' duration; a closing one stays at its end and
	 * ends in {@link #mAnimationListener}.
	 */
	protected Animation windowAnimation(Animation anim, boolean closing) {
		anim.setDuration(ANIM_DURATION);
		if (closing) {
			// Holds the faded or slid-out state after the end, so the window does not flash back
			// at full view before mRemover runs.
			anim.setFillAfter(true);
			anim.setAnimationListener(mAnimationListener);
		}
		return anim;
	}

	/** Adds the window's content view, with the layout params it carries. */
	public void addRoot(View view) {
		addView(view);
	}

	/** Adds the window's content view at a place and size (px). */
	protected void addRootAt(View view, int x, int y, int width, int height) {
		// With no rules set, the margins alone place the view. x=100, y=50 puts its top-left 100
		// px right and 50 px down from the window's corner, which show lays over the whole content
		// view.
		LayoutParams params = new LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
		addRoot(view);
	}

	public void setListenerWindowStatus(ListenerWindowStatus listener) {
		mListenerWindowStatus = listener;
	}

	void onOpened() {
		if (mListenerWindowStatus != null) {
			// getId is the id WindowControl.show set, so one listener can tell windows apart.
			mListenerWindowStatus.onOpened(getId());
		}
	}

	void onClosed() {
		if (mListenerWindowStatus != null) {
			mListenerWindowStatus.onClosed(getId());
		}
	}

	/** Schedules the removal in case no close animation reaches its end. */
	void removeLater(long delay) {
		postDelayed(mRemover, delay);
	}

	/** Whether a touch down outside the content closes the window. */
	boolean closesOnOutsideTouch() {
		return mFocus;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A closing window lets every touch through to what lies beneath.
		if (mClosing) {
			return false;
		}
		// contains() takes window coordinates, as getGlobalVisibleRect gives them.
		int[] at = new int[2];
		getLocationInWindow(at);
		// Only ACTION_DOWN is tested. Once a gesture starts on the content, its moves and up go
		// there even if they leave it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !contains(ev.getX() + at[0], ev.getY() + at[1])) {
			if (!closesOnOutsideTouch()) {
				// Returning false lets the parent offer the down to the views beneath this layer.
				return false;
			}
			// The down is consumed, so the tap that closes the window does not also act on the
			// page.
			close();
			return true;
		}
		// Touches on the content never fall through to the page beneath.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** Background of the windows that build their few views in code. */
	protected static final int PANEL_BG = 0xee333333;

	/** A white, centred text button carrying a tag, for the windows that build their views in code. */
	protected TextView newTextButton(CharSequence text, Object tag, OnClickListener listener) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// Click listeners read the item or code back from this tag.
		button.setTag(tag);
		button.setOnClickListener(listener);
		return button;
	}
}

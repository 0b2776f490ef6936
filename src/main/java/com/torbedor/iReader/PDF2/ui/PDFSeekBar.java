/*
 * Shows a value picker whose logical range [mSeekMin, mSeekMax] is mapped onto a zero-based
 * IreaderSeekBar, with step buttons on the left and right and a text label for the current value.
 * init inflates the layout and reads styled attributes, then build sets the range, wires the
 * listeners and tags each side button with its Aliquot step. Drags, taps and held buttons all go
 * through showText, which refreshes the label and reports each change through
 * PDFListenerSeek.adjust. The final value goes out through PDFListenerSeek.onSeek, either when a
 * drag ends or 100 ms after the last button step.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.View.box.ABSPluginView;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.IreaderSeekBar;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;

import java.text.NumberFormat;

public class PDFSeekBar extends ABSPluginView {

	/**
	 * Message code for the debounced onSeek callback posted by tryCallBack.
	 */
	private static final int MSG_SEEK_JUMP = 2;
	private TextView mValueTextView;
	private TextView mSubjecTextView;
	private TextView mLeftTextView;
	private TextView mRightTextView;
	private IreaderSeekBar mSeekBar;
	public String mShowText;
	public int mSeekMax;
	public int mSeekMin;
	public int mDefaultValue;
	private String mShowSubject;

	private boolean isRepeat;
	private boolean isFloat;
	private ListenerSeekBtnClick mListenerSeekBtnClick;
	private PDFListenerSeek mListenerSeek;

	/**
	 * Kept so a value set before init can still be pushed to the seek bar once it exists.
	 */
	private boolean mIsJustDownThumb = false;

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			showText();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// While the thumb is dragged, paging and app-level left/right scrolling are switched
			// off, so the drag isn't taken as a swipe.
			IreaderViewPager.setIsEnable(false);
			APP.setEnableScrollToLeft(false);
			APP.setEnableScrollToRight(false);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			showText();
			if (mListenerSeek != null)
				mListenerSeek.onSeek(PDFSeekBar.this, mSeekBar.getProgress() + mSeekMin, mSeekMax);
		}
	};

	private OnLongClickListener mLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The tag is the Aliquot that build attached to this side button, and it carries the
			// step applied.
			Aliquot aliquot = (Aliquot) v.getTag();
			repeatChange(v, aliquot);
			return true;
		}
	};

	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Aliquot aliquot = (Aliquot) v.getTag();
			onSeekBtnClick(aliquot);
		}
	};

	// 延时回调
	private Handler mHandler = new Handler() {

		// Only MSG_SEEK_JUMP is acted on; because tryCallBack removes any pending copy first, a
		// burst of steps ends in one onSeek.
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SEEK_JUMP:
					showText();
					if (mListenerSeek != null)
						mListenerSeek.onSeek(PDFSeekBar.this, mSeekBar.getProgress() + mSeekMin, mSeekMax);

					break;

				default:
					break;
			}
		};
	};

	public PDFSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFSeekBar(Context context) {
		this(context, null);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// The layout is inflated before super.init and before the findViewById calls below, so the
		// child views exist when they are looked up.
		LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_view_seekbar, this, true);
		super.init(context, attrs, defStyle);

		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pdf2_plugin_attr);
		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject)) {
			mSubjectColor = a.getColor(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject, 0);
		}

		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject_Value)) {
			mValueColor = a.getColor(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject_Value, 0);
		}

		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_Subject)) {
			mShowSubject = a.getString(R.styleable.pdf2_plugin_attr_pdf2_plugin_Subject);
		}

		mLeftTextView = (TextView) findViewById(R.id.pdf2_ID__plugin_left);
		mRightTextView = (TextView) findViewById(R.id.pdf2_ID__plugin_right);
		mSubjecTextView = (TextView) findViewById(R.id.pdf2_ID__plugin_subject);
		mValueTextView = (TextView) findViewById(R.id.pdf2_ID__plugin_subject_value);
		mSeekBar = (IreaderSeekBar) findViewById(R.id.pdf2_ID__plugin_ctrl_skbProgress);

		mSeekBar.setIsJustDownThumb(mIsJustDownThumb);
		if (TextUtils.isEmpty(mShowSubject)) {
			((View) mSubjecTextView.getParent()).setVisibility(View.GONE);
		} else {
			mSubjecTextView.setText(mShowSubject);
		}

		// The subject color is also used for the value text, unless a separate value color
		// overrides it below.
		if (mSubjectColor != 0) {
			mSubjecTextView.setTextColor(mSubjectColor);
			mValueTextView.setTextColor(mSubjectColor);
		}

		if (mValueColor != 0) {
			mValueTextView.setTextColor(mValueColor);
		}

		isRepeat = true;
		a.recycle();
	}

	public void setIsJustDownThumb(boolean isJustDownThumb) {
		this.mIsJustDownThumb = isJustDownThumb;
		if (mSeekBar != null) {
			mSeekBar.setIsJustDownThumb(isJustDownThumb);
		}
	}

	/**
	 * Returns at once if either Aliquot is null, leaving no listeners or tags attached. Example:
	 * max 20, min 5, cur 8 gives a bar max of 15 and a bar progress of 3.
	 */
	public void build(int iSeekMax, int iSeekMin, int iSeekCur, Aliquot aliquotLeft, Aliquot aliquotRight,
			boolean isFloat) {
		if (aliquotLeft == null || aliquotRight == null)
			return;
		this.isFloat = isFloat;
		mSeekMin = iSeekMin;
		mSeekMax = iSeekMax;
		mDefaultValue = iSeekCur;

		setSeekBarMax();
		setSeekProgress(mDefaultValue);
		showText();

		if (aliquotLeft.mBackgroundId != 0) {
			mLeftTextView.setBackgroundResource(aliquotLeft.mBackgroundId);
		}

		if (aliquotRight.mBackgroundId != 0) {
			mRightTextView.setBackgroundResource(aliquotRight.mBackgroundId);
		}

		if (!TextUtils.isEmpty(aliquotLeft.mContent)) {
			mLeftTextView.setText(aliquotLeft.mContent);
		}

		if (!TextUtils.isEmpty(aliquotRight.mContent)) {
			mRightTextView.setText(aliquotRight.mContent);
		}

		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mLeftTextView.setOnClickListener(mClickListener);
		mRightTextView.setOnClickListener(mClickListener);
		mLeftTextView.setOnLongClickListener(mLongClickListener);
		mRightTextView.setOnLongClickListener(mLongClickListener);

		mLeftTextView.setTag(aliquotLeft);
		mRightTextView.setTag(aliquotRight);
	}

	public void setListenerBtnSeek(ListenerSeekBtnClick listener) {
		mListenerSeekBtnClick = listener;
	}

	public void setListenerSeek(PDFListenerSeek listener) {
		mListenerSeek = listener;
	}

	public void setRepeat(boolean v) {
		isRepeat = v;
	}

	public void setProgress(int value) {
		setSeekProgress(value);
		showText();
	}

	/**
	 * Unlike setProgress, this does not call showText, so the label keeps its old text until the
	 * next change.
	 */
	public void setSeekParam(int max, int min, int defaultValue) {
		mSeekMax = max;
		mSeekMin = min;
		setSeekBarMax();
		setSeekProgress(defaultValue);
	}

	/**
	 * While the button stays pressed, this re-runs itself every 100 ms and steps once each time.
	 * After release, or when repeat is off, it schedules a single debounced onSeek.
	 */
	private void repeatChange(final View view, final Aliquot aliquot) {
		onAjust(aliquot);

		if (isRepeat) {
			if (view.isPressed()) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						repeatChange(view, aliquot);
					}
				}, 100);
			} else {
				tryCallBack();
			}
		} else {
			tryCallBack();
		}
	}

	/**
	 * With no button listener, the view steps itself. Otherwise it only reports the raw zero-based
	 * progress and the step, and flags whether the result would go past the bar max or below 0,
	 * without changing the progress.
	 */
	private void onSeekBtnClick(Aliquot aliquot) {
		if (mListenerSeekBtnClick == null) {
			onAjust(aliquot);
			tryCallBack();
		} else {
			boolean isMax = false;
			boolean isMin = false;
			int value = aliquot.mAliquotValue + mSeekBar.getProgress();
			if (value > mSeekBar.getMax()) {
				isMax = true;
			} else if (value < 0) {
				isMin = true;
			}

			mListenerSeekBtnClick.onClick(mSeekBar.getProgress(), aliquot.mAliquotValue, isMax, isMin);
		}
	}

	private void onAjust(Aliquot aliquot) {
		// The step is added to the zero-based progress and clamped to [0, bar max]. Example:
		// progress 14, max 15, step +5 gives 19, which is clamped to 15.
		int value = aliquot.mAliquotValue + mSeekBar.getProgress();
		if (value >= mSeekBar.getMax()) {
			value = mSeekBar.getMax();
		} else if (value <= 0) {
			value = 0;
		}
		mSeekBar.setProgress(value);
		showText();
		mSeekBar.postInvalidate();
	}

	private void showText() {
		int progress = getSeekCurrProgress();
		// In float mode the label is a percentage of the bar's own range rather than the logical
		// value. Example: progress 3 of max 15 shows 20.00%.
		if (isFloat)
			mShowText = createProgress(mSeekBar.getProgress(), mSeekBar.getMax());
		else
			mShowText = String.valueOf(progress);

		mValueTextView.setText(mShowText);
		if (mListenerSeek != null)
			mListenerSeek.adjust(this, progress, mSeekMax);
	}

	private void tryCallBack() {
		mHandler.removeMessages(MSG_SEEK_JUMP);
		mHandler.sendEmptyMessageDelayed(MSG_SEEK_JUMP, 100);
	}

	@Override
	public void setSubjectColor(int color) {
		super.setSubjectColor(color);
	}

	private static String createProgress(int value, int count) {

		String result = null;
		double progress = 0;

		if (count == 0) {
			result = "0.00%";
		} else {
			progress = (double) value / count;
			// Ratios this close to 1 are forced to exactly 100%.
			if (progress >= 0.99999)
				progress = 1.0;
			// The percent format follows the default locale, with at least two fraction digits.
			NumberFormat nt = NumberFormat.getPercentInstance();
			nt.setMinimumFractionDigits(2);
			result = nt.format(progress);
		}

		return result;
	}

	private void setSeekBarMax() {
		// An empty range (max equal to min) gives a bar max of 0, which createProgress shows as
		// "0.00%".
		if (mSeekBar != null)
			mSeekBar.setMax(mSeekMax - mSeekMin);
	}

	public void setSeekProgress(int pro) {
		if (mSeekBar != null) {
			mSeekBar.setProgress(pro - mSeekMin);
		}
	}

	private int getSeekCurrProgress() {
		return mSeekBar != null ? mSeekBar.getProgress() + mSeekMin : 0;
	}

	public View getLeftView() {
		return mLeftTextView;
	}

	public View getRightView() {
		return mRightTextView;
	}
}

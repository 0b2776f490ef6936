/*
 * Turns the button row into a stepper that adjusts a displayed value between fixed bounds, using
 * the aliquot's signed mAliquotValue as the step. A tap runs one adjustment, and a long press
 * repeats it every 100 ms until the button is released. After each run, tryCallBack enables or
 * disables buttons at the bounds. It also debounces a final onAliquot_Seek through a Handler,
 * while onAdjustSeek reports every single step.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.model.PDFEnginee;

import java.util.ArrayList;

/**
 * 带有滑动参数的Aliquot 菜单div
 */
public class PDFLine_Aliquots_Seek extends PDFLine_Aliquots
{
	/** 延迟通知当前数值的消息 */
	private static final int MSG_SEEK_JUMP = 2;
	/** 持续触发监听发生 */
	private boolean isRepeat;
	/** Aliquot持有属性 */
	private int mAliquotCurr, mAliquotMax, mAliquotMin;
	/** Aliquot监听接口 */
	private PDFListenerAliquot_Seek mListenerAliquot_Seek;

	public PDFLine_Aliquots_Seek(Context context)
	{
		this(context, null);
	}

	public PDFLine_Aliquots_Seek(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The listeners must exist before build runs, because buildChild copies mLongClickListener
		// onto each frame at that point. Calling setListenerAliquot later replaces the stepping
		// handler.
		init();
	}

	private void init()
	{
		mLongClickListener = new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				repeatChange(v, (PDFAliquot) v.getTag());
				return true;
			}
		};
		mListenerAliquot = new PDFListenerAliquot()
		{
			@Override
			public void onAliquot(View view, PDFAliquot aliquot)
			{
				onAjust(aliquot);
				tryCallBack(aliquot);
			}
		};
		// Repeating on long press is on by default.
		isRepeat = true;
	}

	/**
	 * @param _Aliquots
	 * @param _Max
	 * @param _Min
	 * @param _Curr
	 */
	public void build(ArrayList<PDFAliquot> _Aliquots, int _Max, int _Min, int _Curr)
	{
		super.build(_Aliquots);
		mAliquotMax = _Max;
		mAliquotMin = _Min;
		mAliquotCurr = _Curr;
		// The value shows only when a header was built, that is, when a subject is set.
		setShowValue(String.valueOf(mAliquotCurr));
	}

	public void buildForFont(ArrayList<PDFAliquot> _Aliquots, int _Max, int _Min, int _Curr)
	{
		super.buildForFont(_Aliquots);
		mAliquotMax = _Max;
		mAliquotMin = _Min;
		mAliquotCurr = _Curr;
		setShowValue(String.valueOf(mAliquotCurr));
	}

	public void build(ArrayList<PDFAliquot> _Aliquots, boolean hasSplit, int _Max, int _Min, int _Curr)
	{
		super.build(_Aliquots, hasSplit);
		mAliquotMax = _Max;
		mAliquotMin = _Min;
		mAliquotCurr = _Curr;
		setShowValue(String.valueOf(mAliquotCurr));
	}

	public void setRepeat(boolean _IsRepeat)
	{
		isRepeat = _IsRepeat;
	}

	public void setListenerAliquot_Seek(PDFListenerAliquot_Seek _Listener)
	{
		mListenerAliquot_Seek = _Listener;
	}

	/**
	 * 处理数据
	 * 
	 * @param _Aliquot
	 */
	protected void onAjust(PDFAliquot _Aliquot)
	{
		// The step's size is converted to pixels from its absolute value. It is then negated when
		// the step is zero or negative, so a step of -2 moves the font by minus the pixel value of
		// 2 × FONT_CHANGE_RATIO dip.
		int stepPx = PDFUtils.dipToPixel2(getContext(), Math.abs(_Aliquot.mAliquotValue) * PDFUtils.FONT_CHANGE_RATIO);
		if (_Aliquot.mAliquotValue <= 0)
			stepPx = -stepPx;
		int newFontSize = (int) (stepPx + PDFEnginee.getInstance().getFontSize());
		// mAliquotMax and mAliquotMin are compared with the resulting font size, while
		// mAliquotCurr is the shown value and is clamped to FONT_SHOW_MAX and FONT_SHOW_MIN. For
		// example, a current value of 5 with a step of +1 becomes 6 when the new size stays below
		// the maximum.
		if (newFontSize >= mAliquotMax)
		{
			mAliquotCurr = PDFUtils.FONT_SHOW_MAX;
		}
		else if (newFontSize <= mAliquotMin)
		{
			mAliquotCurr = PDFUtils.FONT_SHOW_MIN;
		}
		else
		{
			mAliquotCurr = mAliquotCurr + _Aliquot.mAliquotValue;
			if (mAliquotCurr >= PDFUtils.FONT_SHOW_MAX)
				mAliquotCurr = PDFUtils.FONT_SHOW_MAX;
			else if (mAliquotCurr <= PDFUtils.FONT_SHOW_MIN)
				mAliquotCurr = PDFUtils.FONT_SHOW_MIN;
		}
		setShowValue(String.valueOf(mAliquotCurr));
		if (mListenerAliquot_Seek != null)
			mListenerAliquot_Seek.onAdjustSeek(mAliquotMax, mAliquotMin, mAliquotCurr);
	}

	private void repeatChange(final View view, final PDFAliquot aliquot)
	{
		onAjust(aliquot);
		// Returning true from the long-click consumes the press, so no tap adjustment follows.
		// When repeating is off, or the view is released or disabled, the run ends after this
		// single step.
		if (!isRepeat || !view.isPressed() || !view.isEnabled())
		{
			tryCallBack(aliquot);
		}
		else
		{
			// 按住不放时每100毫秒重复调整
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// A button released before this repeat ends the run without another step.
					if (view.isPressed())
						repeatChange(view, aliquot);
					else
						tryCallBack(aliquot);
				}
			}, 100);
		}
	}

	/**
	 * 是否要启用控件的变化、以及回调监听
	 * 
	 * @param _Aliquot
	 */
	private void tryCallBack(PDFAliquot _Aliquot)
	{
		// At either bound, the button just pressed is disabled and the others are enabled. Between
		// the bounds, every button is enabled.
		if (PDFUtils.FONT_SHOW_MAX == mAliquotCurr)
		{
			disableAliquot_EX(_Aliquot.mAliquotId);
		}
		else if (PDFUtils.FONT_SHOW_MIN == mAliquotCurr)
		{
			disableAliquot_EX(_Aliquot.mAliquotId);
		}
		else
		{
			enableAliquot_ALL();
		}
		// Clearing the pending message before sending a new one means that rapid steps produce a
		// single onAliquot_Seek, sent 100 ms after the last one.
		mHandler.removeMessages(MSG_SEEK_JUMP);
		mHandler.sendEmptyMessageDelayed(MSG_SEEK_JUMP, 100);
	}

	/**
	 * A Handler built with no looper argument binds to the looper of the thread that creates this
	 * view.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_SEEK_JUMP:
				setShowValue(String.valueOf(mAliquotCurr));
				if (mListenerAliquot_Seek != null)
					mListenerAliquot_Seek.onAliquot_Seek(mAliquotMax, mAliquotMin, mAliquotCurr);
				break;
			}
		}
	};
}

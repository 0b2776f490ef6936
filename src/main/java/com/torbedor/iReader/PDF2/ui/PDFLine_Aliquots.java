/*
 * Builds a menu row of tappable buttons, one per PDFAliquot, under an optional header that shows a
 * subject and a value. Each build variant inflates one frame per aliquot and stores the aliquot as
 * that frame's tag. It then fills the frame from the aliquot in buildChild. The enable, disable,
 * tip and lookup methods later find buttons by reading those tags and matching mAliquotId. Clicks
 * go through one shared listener that hands the tagged aliquot to mListenerAliquot. mBodyLayout
 * stays null until a build call with non-empty input runs, so the per-id methods need a prior
 * build.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.View.box.ABSPluginView;
import com.torbedor.iReader.cache.VolleyLoader;

import java.util.ArrayList;

/**
 * 标准电子书 Aliquot 菜单div
 */
public class PDFLine_Aliquots extends ABSPluginView
{
	private TextView mSubjectTextView;
	private TextView mValueTextView;
	protected View.OnLongClickListener mLongClickListener;
	protected PDFListenerAliquot mListenerAliquot;
	private LinearLayout mBodyLayout;
	/**
	 * The header is built only when this text is non-empty, so without a subject attribute
	 * mSubjectTextView and mValueTextView stay null.
	 */
	private String mShowSubject;
	/**
	 * Read only by the single-aliquot build, and applied there only when non-zero.
	 */
	private int mSpace;
	/**
	 * Read when the header is built, so setGoneValue has an effect only if it is called before a
	 * build method.
	 */
	private boolean mGoneValue;

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle)
	{
		super.init(context, attrs, defStyle);
		// 自定义属性：1 主题颜色，2 数值颜色，3 主题文字
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pdf2_plugin_attr);
		// Each attribute is read only when present, so colours that are absent keep the values
		// already held in the inherited fields.
		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject))
			mSubjectColor = a.getColor(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject, 0);
		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject_Value))
			mValueColor = a.getColor(R.styleable.pdf2_plugin_attr_pdf2_plugin_color_Subject_Value, 0);
		if (a.hasValue(R.styleable.pdf2_plugin_attr_pdf2_plugin_Subject))
			mShowSubject = a.getString(R.styleable.pdf2_plugin_attr_pdf2_plugin_Subject);
		a.recycle();
		isDisable = false;
	}

	/**
	 * Gates disableAliquot and disableAliquot_EX. While it is false, those two calls change
	 * nothing.
	 */
	private boolean isDisable;

	public void setDisable(boolean isDisable)
	{
		this.isDisable = isDisable;
	}

	public void setGoneValue()
	{
		mGoneValue = true;
	}

	/**
	 * Safe to call before a build or without a subject, because the value view exists only after
	 * buidHead has run.
	 */
	protected void setShowValue(String _ShowValue)
	{
		if (mValueTextView != null)
			mValueTextView.setText(_ShowValue);
	}

	/**
	 * 创建默认的主题风格头部
	 */
	private void buidHead()
	{
		// The layout is inflated with no parent, so lpHead below supplies its layout parameters
		// when it is added.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_default_box_subject, null);
		LinearLayout.LayoutParams lpHead = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpHead.gravity = Gravity.CENTER_VERTICAL;
		view.setOrientation(LinearLayout.HORIZONTAL);
		mSubjectTextView = (TextView) view.findViewById(R.id.pdf2_ID__plugin_subject);
		mValueTextView = (TextView) view.findViewById(R.id.pdf2_ID__plugin_subject_value);
		lpHead.topMargin = dpToPx(10);
		lpHead.bottomMargin = dpToPx(10);
		mSubjectTextView.setText(mShowSubject);
		if (mGoneValue)
			mValueTextView.setVisibility(View.GONE);
		this.addView(view, lpHead);
		// The subject colour is applied to both texts first, then a non-zero value colour
		// overrides the value text. A zero colour means the layout's colour is left as it is.
		if (mSubjectColor != 0)
		{
			mSubjectTextView.setTextColor(mSubjectColor);
			mValueTextView.setTextColor(mSubjectColor);
		}
		if (mValueColor != 0)
			mValueTextView.setTextColor(mValueColor);
	}

	public LinearLayout getBody()
	{
		return mBodyLayout;
	}

	public void setSpace(int space)
	{
		mSpace = space;
	}

	/**
	 * Each call appends a new header and body to this view and repoints mBodyLayout at the newest
	 * body. Null or empty input adds nothing.
	 */
	public void build(ArrayList<PDFAliquot> _Aliquots)
	{
		int len = 0;
		if (_Aliquots != null)
			len = _Aliquots.size();
		if (len > 0)
		{
			setOrientation(VERTICAL);
			// 分类主题
			if (!TextUtils.isEmpty(mShowSubject))
				buidHead();
			// 内容
			mBodyLayout = new LinearLayout(getContext());
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				addView(mBodyLayout, lp);
			}
			// One params object with weight 1 is passed for every button, so all buttons get equal
			// weight in the horizontal body.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			{
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				mBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
				FrameLayout buttonFrame;
				for (int i = 0; i < len; i++)
				{
					PDFAliquot Aliquot = _Aliquots.get(i);
					{
						buttonFrame = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_view_frame_button, null);
						buttonFrame.setTag(Aliquot);
						mBodyLayout.addView(buttonFrame, params);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonFrame.getLayoutParams();
						// Every button, the first one included, gets a 17 dip left margin.
						lp.leftMargin = PDFUtils.dipToPixel(getContext(), 17);
						buttonFrame.setLayoutParams(lp);
					}
					buildChild(buttonFrame);
				}
			}
		}
	}

	/**
	 * Same flow as build, except each button gets its own params object so that index 1 alone can
	 * be weighted differently.
	 */
	public void buildForFont(ArrayList<PDFAliquot> _Aliquots)
	{
		int len = 0;
		if (_Aliquots != null)
			len = _Aliquots.size();
		if (len > 0)
		{
			setOrientation(VERTICAL);
			// 分类主题
			if (!TextUtils.isEmpty(mShowSubject))
				buidHead();
			// 内容
			mBodyLayout = new LinearLayout(getContext());
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				addView(mBodyLayout, lp);
			}
			FrameLayout buttonFrame;
			for (int i = 0; i < len; i++)
			{
				PDFAliquot Aliquot = _Aliquots.get(i);
				{
					buttonFrame = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_view_frame_button, null);
					buttonFrame.setTag(Aliquot);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// The second button gets weight 1.3 and all others get 1. A list with one
					// entry therefore uses weight 1 throughout.
					if (i == 1)
						params.weight = 1.3f;
					else
						params.weight = 1;
					params.gravity = Gravity.CENTER;
					mBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
					mBodyLayout.addView(buttonFrame, params);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonFrame.getLayoutParams();
					buttonFrame.setLayoutParams(lp);
				}
				buildChild(buttonFrame);
			}
		}
	}

	/**
	 * Builds a body holding exactly one button, aligned by the given gravity. With isIMG set, the
	 * inner text view shows only the aliquot's drawable as its background and buildChild is
	 * skipped, so no text, tip or long-click is set.
	 */
	public void build(PDFAliquot aliquot, boolean isIMG, int gravity)
	{
		if (aliquot != null)
		{
			setOrientation(VERTICAL);
			// 分类主题
			if (!TextUtils.isEmpty(mShowSubject))
				buidHead();
			// 内容
			mBodyLayout = new LinearLayout(getContext());
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				addView(mBodyLayout, lp);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			{
				params.weight = 1;
				params.gravity = gravity;
				FrameLayout buttonFrame = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_view_frame_button, null);
				buttonFrame.setTag(aliquot);
				mBodyLayout.addView(buttonFrame, params);
				TextView tView = (TextView) buttonFrame.getChildAt(0);
				// When mSpace is set, it becomes equal left and right margins on the inner text
				// view, and the gravity is applied there as well.
				if (mSpace != 0)
				{
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tView.getLayoutParams();
					lp.leftMargin = mSpace;
					lp.rightMargin = mSpace;
					lp.gravity = gravity;
				}
				if (isIMG)
				{
					tView.setBackgroundResource(aliquot.mSrcRightDrawableId);
					buttonFrame.setBackgroundResource(aliquot.mBackgroundId);
					buttonFrame.setOnClickListener(mClickListener);
				}
				else
				{
					buildChild(buttonFrame);
				}
			}
		}
	}

	/**
	 * Equal-weight row with 5 dp margins on each side of every button. For example, two
	 * neighbouring buttons end up 10 dp apart (5 + 5).
	 */
	public void build(ArrayList<PDFAliquot> _Aliquots, boolean hasSplit)
	{
		int len = 0;
		if (_Aliquots != null)
			len = _Aliquots.size();
		if (len > 0)
		{
			setOrientation(VERTICAL);
			// 分类主题
			if (!TextUtils.isEmpty(mShowSubject))
				buidHead();
			// 内容
			mBodyLayout = new LinearLayout(getContext());
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				addView(mBodyLayout, lp);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			{
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				params.leftMargin = dpToPx(5);
				params.rightMargin = dpToPx(5);
				FrameLayout buttonFrame;
				for (int i = 0; i < len; i++)
				{
					PDFAliquot Aliquot = _Aliquots.get(i);
					{
						buttonFrame = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.pdf2_plugin_view_frame_button, null);
						buttonFrame.setTag(Aliquot);
						mBodyLayout.addView(buttonFrame, params);
					}
					buildChild(buttonFrame);
				}
			}
		}
	}

	/**
	 * Expects the inflated frame to hold the label TextView at child 0 and the tip TextView at
	 * child 1, and the aliquot as its tag.
	 */
	protected void buildChild(FrameLayout _ButtonFrame)
	{
		PDFAliquot aliquot = (PDFAliquot) _ButtonFrame.getTag();
		TextView tView = (TextView) _ButtonFrame.getChildAt(0);
		TextView tipTextView = (TextView) _ButtonFrame.getChildAt(1);
		// 主题
		tView.setText(aliquot.mContent);
		// A text size of -1 or a colour of 0 keeps what the layout defines.
		if (aliquot.mTextSize != -1)
			tView.setTextSize(aliquot.mTextSize);
		if (aliquot.mAliquotColor != 0)
			tView.setTextColor(aliquot.mAliquotColor);
		setCompoundDrawable(tView, aliquot);
		// tip
		if (!TextUtils.isEmpty(aliquot.mTipContent))
		{
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(aliquot.mTipContent);
		}
		if (aliquot.mTipBackgroundId != 0)
		{
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setBackgroundResource(aliquot.mTipBackgroundId);
		}
		_ButtonFrame.setBackgroundResource(aliquot.mBackgroundId);
		// 设置事件
		_ButtonFrame.setOnClickListener(mClickListener);
		// The base class never assigns mLongClickListener, so long-clicks do nothing unless a
		// subclass sets it before building.
		_ButtonFrame.setOnLongClickListener(mLongClickListener);
	}

	/**
	 * Shows the tip view of the first button whose id matches. It stops at that button, so later
	 * buttons with the same id are left untouched.
	 */
	public void enableVisibility_New(int id)
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			if (aliquot.mAliquotId == id)
			{
				buttonFrame.getChildAt(1).setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 取消new样式
	 * 
	 * @param id
	 */
	public void disableVisibility_New(int id)
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			if (aliquot.mAliquotId == id)
			{
				buttonFrame.getChildAt(1).setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 启用所有控件
	 */
	public void enableAliquot_ALL()
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			if (!buttonFrame.isEnabled())
				buttonFrame.setEnabled(true);
		}
	}

	/**
	 * 禁用当前id的控件，启用其他控件
	 */
	public void disableAliquot_EX(int id)
	{
		// Disables the matching button and enables every other one, but only while isDisable is
		// true. Otherwise no state changes.
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			boolean enabled = !(aliquot.mAliquotId == id);
			if (buttonFrame.isEnabled() != enabled)
				if (isDisable)
					buttonFrame.setEnabled(enabled);
		}
	}

	/**
	 * 只启用当前id的控件，禁用其他控件
	 */
	public void enableAliquot_EX(int id)
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			// Unlike disableAliquot_EX, this applies whatever the value of isDisable.
			boolean enabled = aliquot.mAliquotId == id;
			if (buttonFrame.isEnabled() != enabled)
				buttonFrame.setEnabled(enabled);
		}
	}

	public void disableAliquot(int id)
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			// Stops at the first match, and only when isDisable is true.
			if (aliquot.mAliquotId == id && isDisable)
			{
				buttonFrame.setEnabled(false);
				break;
			}
		}
	}

	public void enableAliquot(int id)
	{
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			PDFAliquot aliquot = (PDFAliquot) buttonFrame.getTag();
			if (aliquot.mAliquotId == id)
			{
				buttonFrame.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Returns the first tagged aliquot with a matching id, or null when no button matches.
	 */
	public PDFAliquot getAliquot(int id)
	{
		PDFAliquot aliquot;
		final int count = mBodyLayout.getChildCount();
		FrameLayout buttonFrame;
		for (int i = 0; i < count; i++)
		{
			buttonFrame = (FrameLayout) mBodyLayout.getChildAt(i);
			aliquot = (PDFAliquot) buttonFrame.getTag();
			if (aliquot.mAliquotId == id)
				return aliquot;
		}
		return null;
	}

	/**
	 * The aliquot is read from the clicked view's tag, so only frames built by this class should
	 * be given this listener.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mListenerAliquot != null)
				mListenerAliquot.onAliquot(v, (PDFAliquot) v.getTag());
		}
	};

	public void setListenerAliquot(PDFListenerAliquot _Listener)
	{
		this.mListenerAliquot = _Listener;
	}

	/**
	 * 按对齐方式设置文字图标，无对应方向时设为背景
	 */
	private void setCompoundDrawable(TextView tView, PDFAliquot aliquot)
	{

		// The bitmap is fetched through VolleyLoader, keyed by the drawable resource id.
		if (aliquot.mSrcRightDrawableId != 0)
		{
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), aliquot.mSrcRightDrawableId);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
			// set to the bitmap size first.
			bd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Only exact LEFT, RIGHT, TOP or BOTTOM values place an icon beside the text. A
			// combined value such as LEFT|CENTER_VERTICAL falls through to the default and becomes
			// the background.
			switch (aliquot.mGravity)
			{
			case Gravity.LEFT:
				tView.setCompoundDrawables(bd, null, null, null);
				break;
			case Gravity.RIGHT:
				tView.setCompoundDrawables(null, null, bd, null);
				break;
			case Gravity.TOP:
				tView.setCompoundDrawables(null, bd, null, null);
				break;
			case Gravity.BOTTOM:
				tView.setCompoundDrawables(null, null, null, bd);
				break;
			case Gravity.CENTER:
			default:
				tView.setBackgroundResource(aliquot.mSrcRightDrawableId);
				break;
			}
		}

	}

	@Override
	public void setSubjectColor(int subjectColor)
	{

	}

	public PDFLine_Aliquots(Context context)
	{
		this(context, null);
	}

	public PDFLine_Aliquots(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

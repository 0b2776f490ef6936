/*
 * A reading-settings popup with a stepped font-size control, an eye-protection toggle, a
 * portrait/landscape toggle, a row of four reading-style icons and an embedded brightness panel.
 * Call setListener with the starting font size and listener before build, and call
 * switchAdjustScreenStatus before build so the orientation label is right. Font-size changes go
 * through mListenerAliquot_Seek into updateFontSize and then to PDFListenerFont. Each click goes
 * through mOnClickListener, which sends it to the listener by view id. For a style icon it sends
 * the icon's tag and then disables the chosen icon.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFMenu;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.torbedor.iReader.ui.extension.view.ImageViewStyle;
import com.torbedor.iReader.ui.extension.view.TextViewAutoSize;
import com.torbedor.iReader.ui.window.WindowBase;

public class PDFWindowReadFont extends WindowBase {
    public static int gLastItemIndex = 0;
    private PDFLine_Aliquots_Seek mFontSizeButton;
    private TextViewAutoSize mTextSize;
    private FrameLayout mTextSizeAdd;
    private FrameLayout mTextSizeReduce;
    private int mCurrValue;
    private PDFListenerFont mListenerFont;
    private View.OnLongClickListener mOnLongClickListener;
    private ViewGroup mStyleLayout;
    private int mSelectedThemeIndex;

    private TextView mTextViewHV;
    private TextView mTextViewProtectEyes;
    private Context mContext;
    private boolean mIsScreenPortrait;

    /**
     * Created in every constructor but never built as a window on its own; only its buildView
     * runs. Configure it through getWindowReadBright (init and listeners) before build, otherwise
     * its bar gets max and min 0 and progress -1.
     */
    private PDFWindowReadBright mWindowReadBright;

    public PDFWindowReadFont(Context context) {
        super(context);
        mWindowReadBright = new PDFWindowReadBright(context);
        mContext = context;
    }

    public PDFWindowReadFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowReadBright = new PDFWindowReadBright(context);
        mContext = context;
    }

    public PDFWindowReadFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWindowReadBright = new PDFWindowReadBright(context);
        mContext = context;
    }

    @Override
    public void build(int animId) {
        // mContext is set in every constructor, so this early return only happens if a null
        // context was passed in.
        if (mContext == null) return;
        super.build(animId);
        enableAnimation();
        ViewGroup body = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pdf2_read_menu_font, null);

        // The brightness panel binds its seek bar and toggles inside this layout's
        // adjust_bright_ll subtree.
        mWindowReadBright.buildView((LinearLayout) body.findViewById(R.id.adjust_bright_ll));

        mFontSizeButton = (PDFLine_Aliquots_Seek) body.findViewById(R.id.font_size_id);
        mFontSizeButton.buildForFont(PDFMenu.initAliquotFont(), PDFUtils.FONT_MAX_PX, PDFUtils.FONT_MIN_PX, mCurrValue);
        // Shows the starting value right away instead of waiting for the first seek event.
        updateFontSize(mCurrValue);
        mFontSizeButton.setListenerAliquot_Seek(mListenerAliquot_Seek);

        mTextViewProtectEyes = (TextView) body.findViewById(R.id.protecteyes);
        mTextViewProtectEyes.setOnClickListener(mOnClickListener);
        // Looks up mOnLongClickListener when the click happens, so setViewLongClickListener still
        // works after build. It returns false when no listener is set, so the long press is not
        // consumed.
        mTextViewProtectEyes.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    return mOnLongClickListener.onLongClick(v);
                }
                return false;
            }
        });
        switchProtectEyesStatus(PDFConfig.getInstance().isProtectEyes());
        //字体样式
        mStyleLayout = (ViewGroup) body.findViewById(R.id.read_Style);

        mTextViewHV = (TextView) body.findViewById(R.id.pdfhv);
        // mIsScreenPortrait defaults to false, so without an earlier switchAdjustScreenStatus call
        // the label shows the V text.
        mTextViewHV.setText(mIsScreenPortrait ? R.string.pdf2_dialog_menu_read_screen_H : R.string.pdf2_dialog_menu_read_screen_V);
        mTextViewHV.setOnClickListener(mOnClickListener);

        final int MAX = 4; // 最多4个

        Resources r = getResources();

        // 右边
        final int pdf_menu_setting_hv_width = r.getDimensionPixelOffset(R.dimen.pdf2_menu_setting_item_size_48);
        final int pdf_menu_setting_item_width = r.getDimensionPixelOffset(R.dimen.pdf2_menu_setting_item_size_42);
        final int pdf_menu_setting_item_height = r.getDimensionPixelOffset(R.dimen.pdf2_menu_setting_item_size_37);

        final int pdf_menu_font_text_marginleft = r.getDimensionPixelOffset(R.dimen.pdf2_menu_font_text_marginleft);
        final int pdf_menu_setting_margin = r.getDimensionPixelOffset(R.dimen.pdf2_menu_setting_margin_17);
        final int screen_width = r.getDisplayMetrics().widthPixels;

        // Width left for the four icons. For example, a 1080 px screen with a 50 px margin, a 140
        // px HV button and a 30 px left margin gives 1080 - 100 - 140 - 30 = 810. With 120 px
        // icons, each of the three gaps is (810 - 480) / 3 = 110 px.
        int need_width = screen_width - (pdf_menu_setting_margin * 2) - pdf_menu_setting_hv_width
                - pdf_menu_font_text_marginleft;

        // 4个样式之间分3段等宽间距
        int offset = (need_width - MAX * pdf_menu_setting_item_width) / 3;

        // Counts the icons added so far. Icons 1 and 2 sit to the right of getChildAt(child_index
        // - 1), so that earlier icon must have an id, which is why icons 0 and 1 get ids. Icon 3
        // is pinned to the right edge instead, so icon 2 needs no id.
        int child_index = 0;
        for (int i = 0; i < MAX; i++) {

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(pdf_menu_setting_item_width, pdf_menu_setting_item_height);
            ImageViewStyle imageViewStyle = null;
            int menu_icon_res = 0;
            if (i == 0) {

                menu_icon_res = R.drawable.pdf2_read_style_jingpin_selector;
                imageViewStyle = new ImageViewStyle(getContext());
                imageViewStyle.setImageResource(menu_icon_res);
                imageViewStyle.setId(R.id.pdf2_menu_font_id0);
                // Tags 1 to 4 are compared with the engine's status type below, and the click
                // handler passes them to onChangeStyle.
                imageViewStyle.setTag(1);

            } else if (i == 1) {
                param.addRule(RelativeLayout.RIGHT_OF, mStyleLayout.getChildAt(child_index - 1).getId());
                param.leftMargin = offset;
                menu_icon_res = R.drawable.pdf2_read_style_wangwen_selector;
                imageViewStyle = new ImageViewStyle(getContext());
                imageViewStyle.setImageResource(menu_icon_res);
                imageViewStyle.setId(R.id.pdf2_menu_font_id1);
                imageViewStyle.setTag(2);
            } else if (i == 2) {
                param.addRule(RelativeLayout.RIGHT_OF, mStyleLayout.getChildAt(child_index - 1).getId());
                param.leftMargin = offset;
                menu_icon_res = R.drawable.pdf2_read_style_qingshuang_selector;
                imageViewStyle = new ImageViewStyle(getContext());
                imageViewStyle.setImageResource(menu_icon_res);
                imageViewStyle.setTag(3);
            } else if (i == 3) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                menu_icon_res = R.drawable.pdf2_read_style_def_selector;
                imageViewStyle = new ImageViewStyle(getContext());
                imageViewStyle.setImageResource(menu_icon_res);
                imageViewStyle.setTag(4);
            }

            if (imageViewStyle != null) {
                // Uses the same rule as refreshStyleItem: the icon whose tag matches the engine's
                // current status type is disabled and the others are enabled.
                if (PDFEnginee.getInstance().getStatusType() == (Integer) imageViewStyle.getTag()) {
                    //当前记录的pdf模式是启用状态。
                    imageViewStyle.setEnabled(false);
                } else {
                    imageViewStyle.setEnabled(true);
                }

                imageViewStyle.setOnClickListener(mOnClickListener);
                // Inserts at child_index so the icons stay in loop order, which the RIGHT_OF
                // lookups above depend on.
                mStyleLayout.addView(imageViewStyle, child_index, param);
                child_index++;
            }
        }

        addButtom(body);
    }

    /**
     * Seek events update the displayed size; only onAliquot_Seek with a different value also
     * stores it and tells the listener. For example, going 20 → 20 does nothing, while 20 → 22
     * updates mCurrValue and calls onChangeFontSize(22).
     */
    private PDFListenerAliquot_Seek mListenerAliquot_Seek = new PDFListenerAliquot_Seek() {

        @Override
        public void onAliquot_Seek(int max, int min, int value) {
            if (mCurrValue != value) {
                mCurrValue = value;
                updateFontSize(mCurrValue);
                if (mListenerFont != null) {
                    mListenerFont.onChangeFontSize(mCurrValue);
                }
            }
        }

        @Override
        public void onAdjustSeek(int max, int min, int value) {
            updateFontSize(value);
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than the two toggles is treated as a style icon with an Integer tag.
            // mListenerFont must be set before any click, since it is called without a null check.
            int id = v.getId();
            if (id == R.id.protecteyes) {
                mListenerFont.onProtectEyes();
            } else if (id == R.id.pdfhv) {
                mListenerFont.onChangeHVLayout();
            } else {
                int value = (Integer) v.getTag();
                mListenerFont.onChangeStyle(value);
                refreshStyleItem(value);
            }
        }
    };

    /**
     * Finds the three parts the first time it runs: child 0 of the seek body is the reduce button,
     * child 2 is the add button, and the text view is the first child of child 1. It only does
     * this when the body has exactly three children. Otherwise the fields stay null, and the
     * exception thrown below is caught and printed.
     */
    private void updateFontSize(int value) {
        try {
            if (mFontSizeButton != null) {

                if (mTextSizeAdd == null || mTextSizeReduce == null || mTextSize == null) {
                    LinearLayout linearLayout = mFontSizeButton.getBody();
                    if (linearLayout != null && linearLayout.getChildCount() == 3) {
                        mTextSizeReduce = (FrameLayout) linearLayout.getChildAt(0);
                        mTextSizeAdd = (FrameLayout) linearLayout.getChildAt(2);
                        mTextSize = (TextViewAutoSize) ((ViewGroup) linearLayout.getChildAt(1)).getChildAt(0);
                    }
                }

                //同时按住加减钮时，不设置该文本
                if (mTextSizeReduce.isPressed() && mTextSizeAdd.isPressed()) {
                    return;
                }
                String size = String.valueOf(value);
                // Writes the number in white across its whole length.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(size);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                stringBuilder.setSpan(foregroundColorSpan, 0, size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextSize.setAutoSizeText(stringBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the value for the next build; the size already on screen does not change.
     */
    public void setListener(int value, PDFListenerFont listenerFont) {
        mCurrValue = value;
        this.mListenerFont = listenerFont;
    }

    public void setViewLongClickListener(OnLongClickListener mShutEyeLongClickListener) {
        this.mOnLongClickListener = mShutEyeLongClickListener;
    }

    /**
     * Casts every child to ImageViewStyle, so mStyleLayout must hold only the style icons added in
     * build.
     */
    private void refreshStyleItem(int value) {
        if (mStyleLayout != null) {
            for (int i = 0; i < mStyleLayout.getChildCount(); i++) {
                ImageViewStyle imageViewStyle = (ImageViewStyle) mStyleLayout.getChildAt(i);
                imageViewStyle.setEnabled(value != (Integer) imageViewStyle.getTag());
            }
        }
    }

    /**
     * Needs build to have run and mStyleLayout's parent to be a HorizontalScrollView; it scrolls
     * to the child at mSelectedThemeIndex.
     */
    public void scrollStyle() {
        final View styleItem = mStyleLayout.getChildAt(mSelectedThemeIndex);
        final HorizontalScrollView parent = (HorizontalScrollView) mStyleLayout.getParent();
        parent.requestChildFocus(mStyleLayout, styleItem);
    }

    private AlphaAnimation fontSizeOpenAnim;

    @Override
    public void onEnterAnimation() {
        super.onEnterAnimation();
        // A 200 ms fade-in kept in a field, with setFillAfter so the view keeps full opacity once
        // the animation ends.
        fontSizeOpenAnim = new AlphaAnimation(0.0f, 1.0f);
        fontSizeOpenAnim.setFillAfter(true);
        fontSizeOpenAnim.setDuration(200);
    }

    @Override
    public void onCloseAnimation() {
        super.onCloseAnimation();
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(200);
    }

    /**
     * Callers set up the embedded brightness panel through this reference (init, listeners), and
     * must do so before build.
     */
    public PDFWindowReadBright getWindowReadBright() {
        return mWindowReadBright;
    }

    /**
     * Needs build to have run, because updateTextView uses the text view without a null check.
     */
    public void switchProtectEyesStatus(boolean isOpenProtectEye) {
        updateTextView(mTextViewProtectEyes, isOpenProtectEye);
        PDFUtils.setContentDesc(mTextViewProtectEyes, isOpenProtectEye ? "eye_protect/on" : "eye_protect/off");
    }

    public void switchAdjustScreenStatus(boolean isPortrait) {
        // Saved even before build, so build can pick the label; the text is changed at once only
        // if the view already exists.
        mIsScreenPortrait = isPortrait;

        if (mTextViewHV != null) {
            if (!isPortrait) {//横向切纵向
                mTextViewHV.setText(R.string.pdf2_dialog_menu_read_screen_V);

            } else {//纵向切横向
                mTextViewHV.setText(R.string.pdf2_dialog_menu_read_screen_H);

            }

        }
    }

    /**
     * When unchecked, uses the selector background and the pdf2_color_class_font colour resource;
     * when checked, uses the checked background and red text.
     */
    public void updateTextView(TextView tv, boolean isChecked) {
        if (isChecked) {
            tv.setBackgroundResource(R.drawable.pdf2_menu_item_checked);
            tv.setTextColor(Color.parseColor("#e8554d"));
        } else {
            tv.setBackgroundResource(R.drawable.pdf2_menu_item_selector);
            tv.setTextColor(getResources().getColor(R.color.pdf2_color_class_font));
        }

    }

}

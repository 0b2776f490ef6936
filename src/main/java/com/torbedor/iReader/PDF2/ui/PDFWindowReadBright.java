/*
 * A popup panel for reading brightness: a stepped seek bar, two toggles that switch between app
 * and system brightness, and an eye-protection entry. Call init before build or buildView, because
 * buildView reads the stored range, step and progress only once to set up the seek bar. Set the
 * eye-protection click listeners before buildView, and set the brightness listener before any
 * toggle click. Seek bar adjustments and toggle clicks update the panel's own state, then go to
 * the PDFListenerBright. PDFWindowReadFont uses the same view setup by calling buildView on part
 * of its own layout instead of calling build.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowBase;

import java.util.HashMap;

public class PDFWindowReadBright extends WindowBase {

    private ImageView eyes_protect_iv;
    private TextView eyes_protect_tv;

    private LinearLayout eyes_protect_ll;
    private View.OnClickListener eyesClickListener;
    private View.OnLongClickListener eyesOnLongClickListener;

    private PDFSeekBar mLine_SeekBar;
    private PDFListenerBright mListenerBright;
    /**
     * Step for one press of the side buttons: the left button gets -mMuilt and the right gets
     * +mMuilt, so with mMuilt 5 each press moves the bar by 5.
     */
    protected int mMuilt = 1;
    protected int mMaxValue;
    protected int mMinValue;
    /**
     * Stays -1 until init or a seek adjust sets it; buildView passes it to the seek bar as the
     * starting position.
     */
    protected int mCurProgress = -1;
    protected boolean mEnableSysBright; // 是否是系统亮度模式
    private TextView system_tv;
    private View night_eyes_ll;

    private LinearLayout read_style_light_ll;
    private ImageView read_style_light_iv;
    private TextView read_style_light_tv;


    public PDFWindowReadBright(Context context) {
        super(context);
    }

    public PDFWindowReadBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFWindowReadBright(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores values. They take effect at the next buildView, so calling this after the panel
     * is built does not change the bar.
     */
    public void init(int max, int min, int curShow, int muilt, boolean enableSySBright) {
        mMaxValue = max;
        mCurProgress = curShow;
        mMuilt = muilt;
        mMinValue = min;
        mEnableSysBright = enableSySBright;
    }

    @Override
    public void build(int animId) {
        super.build(animId);
        enableAnimation();
        // The layout is inflated with no parent, and addButtom then places it in the window.
        ViewGroup body = (ViewGroup) mInflater.inflate(R.layout.pdf2_pop_adjust_bright, null);
        buildView(body);
        addButtom(body);
    }

    public void buildView(ViewGroup body) {
        night_eyes_ll = body.findViewById(R.id.night_eyes_ll);
        mLine_SeekBar = (PDFSeekBar) body.findViewById(R.id.read_bright_adjust_group_id);
        read_style_light_ll = (LinearLayout) body.findViewById(R.id.read_style_light_ll);
        read_style_light_tv = (TextView) read_style_light_ll.findViewById(R.id.read_style_light_tv);
        read_style_light_iv = (ImageView) read_style_light_ll.findViewById(R.id.read_style_light_iv);

        eyes_protect_ll = (LinearLayout) body.findViewById(R.id.eyes_protect_ll);
        eyes_protect_tv = (TextView) eyes_protect_ll.findViewById(R.id.eyes_protect_tv);
        eyes_protect_iv = (ImageView) eyes_protect_ll.findViewById(R.id.eyes_protect_iv);

        eyes_protect_ll.setTag(5);
        // The listeners are read from the fields at this point, so setOnClickListener or
        // setOnLongClickListener calls made after buildView never reach this row.
        eyes_protect_ll.setOnClickListener(eyesClickListener);
        eyes_protect_ll.setOnLongClickListener(eyesOnLongClickListener);

        // Sets the first look from the global read config, using the same two branches as
        // refreshEyeProtectImage.
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            eyes_protect_tv.setTextColor(Color.parseColor("#888bb900"));
            eyes_protect_iv.setImageResource(R.drawable.pdf2_menu_eyes_icon2);
        } else {
            eyes_protect_tv.setTextColor(Color.parseColor("#666666"));
            eyes_protect_iv.setImageResource(R.drawable.pdf2_menu_eyes_icon1);
        }
        Aliquot aliquot_L = new Aliquot(0, R.drawable.pdf2_menu_read_bright_small_selector, 1);
        Aliquot aliquot_R = new Aliquot(0, R.drawable.pdf2_menu_read_bright_larger_selector, 0);
        // Sets the signed step for each side button, for example -1 on the left and +1 on the
        // right with the default step.
        aliquot_L.mAliquotValue = -mMuilt;
        aliquot_R.mAliquotValue = mMuilt;
        mLine_SeekBar.build(mMaxValue, mMinValue, mCurProgress, aliquot_L, aliquot_R, false);
        mLine_SeekBar.setListenerSeek(mListenerSeek);

        system_tv = (TextView) body.findViewById(R.id.system_tv);

        // The two toggles share mEnableSysBright, but each click handler restyles only its own
        // view.
        onChangeSysSwitch(mEnableSysBright);
        read_style_light_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnableSysBright = !mEnableSysBright;
                // mListenerBright must be set before the first click, because it is called here
                // with no null check.
                mListenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitch(mEnableSysBright);
            }
        });

        onChangeSysSwitchPDF(mEnableSysBright);
        system_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnableSysBright = !mEnableSysBright;
                // Unlike the other toggle, this one also logs an event whose "tg" value is "1"
                // when system brightness is on and "0" when it is off.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tg", mEnableSysBright ? "1" : "0");
                BEvent.event("bkmu0703", params);
                mListenerBright.onSwitchSys(mEnableSysBright);
                onChangeSysSwitchPDF(mEnableSysBright);
            }
        });
        PDFUtils.setContentDesc(mLine_SeekBar.getLeftView(), "reduce_lightness_button");
        PDFUtils.setContentDesc(mLine_SeekBar.getRightView(), "enhance_lightness_button");
    }

    /**
     * Does nothing before buildView, because the seek bar is still null then.
     */
    public void setSeekProgress(int progress) {
        if (mLine_SeekBar != null) {
            mLine_SeekBar.setSeekProgress(progress);
        }
    }

    /**
     * Hides the night and eye-protection row, and does nothing if the view has not been built yet.
     */
    public void goneNight() {
        if (night_eyes_ll != null) {
            night_eyes_ll.setVisibility(View.GONE);
        }
    }

    public void onChangeSysSwitch(boolean sys) {
        if (sys) {
            read_style_light_iv.setImageResource(R.drawable.pdf2_menu_light_icon2);
            read_style_light_tv.setTextColor(Color.parseColor("#e8554d"));

        } else {
            read_style_light_iv.setImageResource(R.drawable.pdf2_menu_light_icon1);
            read_style_light_tv.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Gives the same red-or-grey look as setEnableSysBright, and also sets a content description
     * of on or off for accessibility.
     */
    public void onChangeSysSwitchPDF(boolean sys) {
        if (sys) {
            system_tv.setBackgroundResource(R.drawable.pdf2_menu_item_checked);
            system_tv.setTextColor(Color.parseColor("#e8554d"));
            PDFUtils.setContentDesc(system_tv, "sys_lightness/on");
        } else {
            system_tv.setBackgroundResource(R.drawable.pdf2_menu_item_normal);
            system_tv.setTextColor(Color.parseColor("#999999"));
            PDFUtils.setContentDesc(system_tv, "sys_lightness/off");
        }
    }

    public void showPDFSystemLight() {
        if (system_tv != null) {
            system_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置PDFListenerBright
     *
     * @param listener
     */
    public void setListenerBright(PDFListenerBright listener) {
        this.mListenerBright = listener;
    }

    /**
     * Ignores onSeek. Only adjust events store the new progress and forward it to the brightness
     * listener, if one is set.
     */
    private PDFListenerSeek mListenerSeek = new PDFListenerSeek() {
        @Override
        public void onSeek(View seekBar, int progress, int max) {
        }

        @Override
        public void adjust(View seekBar, int progress, int max) {
            mCurProgress = progress;
            if (mListenerBright != null) {
                mListenerBright.onChangeBright(mCurProgress);
            }
        }
    };

    /**
     * color must be a string that Color.parseColor accepts, or the call throws
     * IllegalArgumentException.
     */
    public void setEyeProctectBg(int resID, String color) {
        if (eyes_protect_iv != null) {
            eyes_protect_iv.setImageResource(resID);
        }
        if (eyes_protect_tv != null) {
            eyes_protect_tv.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Reads the config flag again so the eye-protection look can follow a change made elsewhere.
     * It does nothing until buildView has found all three views.
     */
    public void refreshEyeProtectImage() {
        if (eyes_protect_ll != null && eyes_protect_tv != null && eyes_protect_iv != null) {
            if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                eyes_protect_tv.setTextColor(Color.parseColor("#888bb900"));
                eyes_protect_iv.setImageResource(R.drawable.pdf2_menu_eyes_icon2);
            } else {
                eyes_protect_tv.setTextColor(Color.parseColor("#666666"));
                eyes_protect_iv.setImageResource(R.drawable.pdf2_menu_eyes_icon1);
            }
        }
    }

    /**
     * Overrides View's method and only stores the listener for the eye-protection row; this window
     * itself never gets it as a click listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener mShutEyeClick) {
        eyesClickListener = mShutEyeClick;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener mShutEyeLongClick) {
        eyesOnLongClickListener = mShutEyeLongClick;
    }

    /**
     * Restyles system_tv without telling the listener or setting the content description. It needs
     * buildView to have run first, since system_tv is used without a null check.
     */
    public void setEnableSysBright(boolean isChecked) {
        mEnableSysBright = isChecked;
        if (mEnableSysBright) {
            system_tv.setBackgroundResource(R.drawable.pdf2_menu_item_checked);
            system_tv.setTextColor(Color.parseColor("#e8554d"));
        } else {
            system_tv.setBackgroundResource(R.drawable.pdf2_menu_item_normal);
            system_tv.setTextColor(Color.parseColor("#999999"));
        }
    }

}

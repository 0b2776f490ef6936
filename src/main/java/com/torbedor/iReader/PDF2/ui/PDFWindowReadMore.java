/*
 * Builds the PDF reader's "more" popup menu. It inflates a layout, builds a brightness panel
 * inside it, and wires five entries to listeners the caller supplies: eye protection, left-right
 * paging, up-down paging, screen orientation and more settings. Those listeners must be set before
 * build, because build hands the current field values to the views. After build, the switch and
 * setReadModeByPage methods only update icons, labels, enabled state and content descriptions to
 * match the state the caller passes in. Each entry carries a string tag, so one shared click
 * listener can tell them apart.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.WindowBase;

public class PDFWindowReadMore extends WindowBase {

    /**
     * Created in the constructor, so getWindowReadBright returns it even before build; build fills
     * its view into the adjust_bright_ll layout.
     */
    private PDFWindowReadBright mWindowReadBright;
    private View mProtectEyeView;
    private ImageView mProtectEyesIv;

    private ImageView mAdjustScreenIv;
    private TextView mAdjustScreenTv;
    private Context mContext;

    private View mAdjustScreenView;
    private View mTurnHorizView;
    private View mTurnVerticalView;

    private TextView mTvTurnHoriz;  //阅读模式-左右翻页
    private TextView mTvTurnVertical;  //阅读模式-上下翻页
    private ImageView mTurnHorizIcon; //阅读模式-左右翻页-图标
    private ImageView mTurnVerticalIcon; //阅读模式-上下翻页-图标

    /**
     * Both listeners are read only inside build, so setting them after build does not reach views
     * already created.
     */
    private View.OnClickListener mMenuClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    private boolean mIsSupportHorizTurn = true;
    private boolean mIsSupportVerticalTurn = true;

    public PDFWindowReadMore(Context context) {
        this(context, null);
    }

    public PDFWindowReadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDFWindowReadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWindowReadBright = new PDFWindowReadBright(context);
        mContext = context;
    }

    @Override
    public void build(int pos) {
        // Without a context there is nothing to inflate, so build leaves the window empty.
        if (mContext == null) {
            return;
        }
        super.build(pos);
        enableAnimation();

        // Inflated with no parent; the finished tree is handed to addButtom at the end of build.
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pdf2_menu_more, null);
        LinearLayout brightLayout = view.findViewById(R.id.adjust_bright_ll);
        mWindowReadBright.buildView(brightLayout);

        //护眼
        mProtectEyeView = view.findViewById(R.id.protect_eyes_ll);
        // The tag strings identify each entry, so a single listener can branch on getTag instead
        // of on view ids.
        mProtectEyeView.setTag("PROTECT_EYES");
        //左右翻页、上下翻页
        mTurnHorizView = view.findViewById(R.id.turn_left_right_ll);
        mTurnHorizView.setTag("LEFT_RIGHT");
        mTurnVerticalView = view.findViewById(R.id.turn_up_down_ll);
        mTurnVerticalView.setTag("UP_DOWN");
        //切换屏幕
        mAdjustScreenView = view.findViewById(R.id.adjust_screen_ll);
        mAdjustScreenView.setTag("ADJUST_SCREEN_LL");

        //更多设置
        View settingView = view.findViewById(R.id.menu_setting_more_tv);
        settingView.setTag("SETTING");

        //点击事件(长按事件)
        mProtectEyeView.setOnClickListener(mMenuClickListener);
        mTurnHorizView.setOnClickListener(mMenuClickListener);
        mTurnVerticalView.setOnClickListener(mMenuClickListener);
        mAdjustScreenView.setOnClickListener(mMenuClickListener);
        settingView.setOnClickListener(mMenuClickListener);
        // Only the eye protection entry gets the long-click listener.
        mProtectEyeView.setOnLongClickListener(mOnLongClickListener);

        // These views are kept for the later switch methods. switchProtectEyesStatus and both
        // setReadModeByPage overloads use them without null checks, so calling them before build
        // throws NullPointerException.
        mAdjustScreenIv = view.findViewById(R.id.adjust_screen_iv);
        mAdjustScreenTv = view.findViewById(R.id.adjust_screen_tv);
        mProtectEyesIv = view.findViewById(R.id.pdf_eyes_protect_iv);
        mTurnHorizIcon = view.findViewById(R.id.turn_left_right_iv);
        mTurnVerticalIcon = view.findViewById(R.id.turn_up_down_iv);
        mTvTurnHoriz = view.findViewById(R.id.turn_left_right_tv);
        mTvTurnVertical = view.findViewById(R.id.turn_up_down_tv);

        // The initial eye icon follows the saved read config: icon2 with "eye_protect/on" when the
        // setting is true, icon1 with "eye_protect/off" otherwise. switchProtectEyesStatus repeats
        // this mapping.
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            mProtectEyesIv.setImageResource(R.drawable.pdf2_menu_eyes_icon2);
            PDFUtils.setContentDesc(mProtectEyeView, "eye_protect/on");
        } else {
            mProtectEyesIv.setImageResource(R.drawable.pdf2_menu_eyes_icon1);
            PDFUtils.setContentDesc(mProtectEyeView, "eye_protect/off");
        }

        addButtom(view);
        PDFUtils.setContentDesc(settingView, "more_settings_button");
    }

    public void setOnMenuOnClickListener(View.OnClickListener onClickListener) {
        mMenuClickListener = onClickListener;
    }

    public void setOnMenuLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    /**
     * Silently does nothing before build. The button shows the orientation not in use: with
     * isVertical false it gets the _V icon and string, with true the _H ones.
     */
    public void switchAdjustScreenStatus(boolean isVertical) {
        if (mAdjustScreenIv == null || mAdjustScreenTv == null)
            return;
        // The content description goes on the text view's parent, which is looked up here rather
        // than taken from mAdjustScreenView.
        View layout = (View) mAdjustScreenTv.getParent();
        if (!isVertical) {
            mAdjustScreenIv.setImageResource(R.drawable.pdf2_menu_screen_icon_v);
            mAdjustScreenTv.setText(R.string.pdf2_dialog_menu_read_screen_V);
            PDFUtils.setContentDesc(layout, "vertical_screen_button");
        } else {
            mAdjustScreenIv.setImageResource(R.drawable.pdf2_menu_screen_icon_h);
            mAdjustScreenTv.setText(R.string.pdf2_dialog_menu_read_screen_H);
            PDFUtils.setContentDesc(layout, "horizontal_screen_button");
        }
    }

    public void switchProtectEyesStatus(boolean mIsOpenProtectEye) {
        if (mIsOpenProtectEye) {
            mProtectEyesIv.setImageResource(R.drawable.pdf2_menu_eyes_icon2);
            PDFUtils.setContentDesc(mProtectEyeView, "eye_protect/on");
        } else {
            mProtectEyesIv.setImageResource(R.drawable.pdf2_menu_eyes_icon1);
            PDFUtils.setContentDesc(mProtectEyeView, "eye_protect/off");
        }
    }

    /**
     * Marks exactly one of the two paging entries as selected and keeps both content descriptions
     * in step. Enabled state is left as it is.
     */
    public void setReadModeByPage(boolean isTurnHoriz) {
        if (isTurnHoriz) {
            mTurnHorizIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_left_right_select);
            mTurnVerticalIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_up_down);
            PDFUtils.setContentDesc(mTurnHorizView, "left_right_paging/on");
            PDFUtils.setContentDesc(mTurnVerticalView, "up_down_paging/off");
        } else {
            mTurnHorizIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_left_right);
            mTurnVerticalIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_up_down_select);
            PDFUtils.setContentDesc(mTurnHorizView, "left_right_paging/off");
            PDFUtils.setContentDesc(mTurnVerticalView, "up_down_paging/on");
        }
    }

    /**
     * The active mode's entry is always enabled. The other entry is enabled only when isSupport is
     * true, and it gets a selector drawable so its icon can follow that state. For example,
     * isTurnHoriz false with isSupport false shows the selected up-down icon and disables the
     * left-right parent, icon and label.
     */
    public void setReadModeByPage(boolean isTurnHoriz, boolean isSupport) {
        if (isTurnHoriz) {
            mTurnHorizIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_left_right_select);
            ((View) (mTurnHorizIcon.getParent())).setEnabled(true);
            mTurnHorizIcon.setEnabled(true);
            mTvTurnHoriz.setEnabled(true);
            mTurnVerticalIcon.setImageResource(R.drawable.pdf2_selector_turn_up_down);
            ((View) (mTurnVerticalIcon.getParent())).setEnabled(isSupport);
            mTurnVerticalIcon.setEnabled(isSupport);
            mTvTurnVertical.setEnabled(isSupport);
            PDFUtils.setContentDesc(mTurnHorizView, "left_right_paging/on");
            PDFUtils.setContentDesc(mTurnVerticalView, "up_down_paging/off");
        } else {
            mTurnVerticalIcon.setImageResource(R.drawable.pdf2_menu_pdf_turn_up_down_select);
            ((View) (mTurnVerticalIcon.getParent())).setEnabled(true);
            mTurnVerticalIcon.setEnabled(true);
            mTvTurnVertical.setEnabled(true);
            mTurnHorizIcon.setImageResource(R.drawable.pdf2_selector_turn_left_right);
            ((View) (mTurnHorizIcon.getParent())).setEnabled(isSupport);
            mTurnHorizIcon.setEnabled(isSupport);
            mTvTurnHoriz.setEnabled(isSupport);
            PDFUtils.setContentDesc(mTurnHorizView, "left_right_paging/off");
            PDFUtils.setContentDesc(mTurnVerticalView, "up_down_paging/on");
        }

    }

    /**
     * Lets the caller reach the brightness panel built into this menu.
     */
    public PDFWindowReadBright getWindowReadBright() {
        return mWindowReadBright;
    }
}

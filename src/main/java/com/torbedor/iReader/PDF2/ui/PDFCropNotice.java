/*
 * Floating bar for the crop screen with commit, cancel, restore and odd/even buttons. build lays
 * it out 300dp wide and 50dp tall, centred horizontally, either near the bottom of the screen or
 * next to the rectangle given by setRelativeRectF, so that rectangle must be set before build.
 * Clicks are mapped to the listener's menu ids, and the odd/even button also flips its own state
 * and icon. setCrop may come before or after build, because the crop is applied only once the
 * views exist.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.ui.window.AbsWindow;

public class PDFCropNotice extends AbsWindow
{
    /**
     * Starts from the crop's odd/even flag and is then flipped locally by each tap on the odd/even
     * button; isOdd reports it.
     */
    private boolean         mIsOdd;
    private PDFCrop         mCrop;
    private RectF           mRect;
    private Animation       animDictPopOpen;
    private ImageView       mODDView;
    
    private TextView        mODDTextView;
    private View            cancelView;
    private View            resetView;
    private View            mODDLayout;
    private Rect            mViewRect;
    private View            mContentView;
    private boolean         isInit    = false;
    private OnCropClickListener mCropClickListener;
    
    public interface OnCropClickListener
    {
        public static final int MENU_ID_COMMIT = 1;
        public static final int MENU_ID_CANCEL = 2;
        public static final int MENU_ID_RESTORE = 3;
        public static final int MENU_ID_ODDEVEN = 4;
        
        public void onClick(int id);
    }
    
    public PDFCropNotice(Context context)
    {
        this(context, null);
    }
    
    public PDFCropNotice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setCrop(PDFCrop crop)
    {
        mCrop = crop;
        updateCropView();
    }
    
    public void setRelativeRectF(RectF rectF)
    {
        mRect = rectF;
    }
    
    public void onEnterAnimation()
    {
    }
    
    public void onCloseAnimation()
    {
    }
    
    /**
     * The 20dp gap between the bar and the reference rectangle, converted to pixels while the
     * window is being constructed.
     */
    private int mMarginLine = PDFUtils.dipToPixel(getContext(), 20);
    
    public void build(int level)
    {
        super.build(level);
        // Cleared first so that a setCrop call arriving mid-build does not touch views that have
        // not been found yet.
        isInit = false;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight  =  getResources().getDisplayMetrics().heightPixels;
        int narrowMargin = PDFUtils.dipToPixel(getContext(), 30);
        int w = PDFUtils.dipToPixel(getContext(), 300);
        int h = PDFUtils.dipToPixel(getContext(), 50);
        // Only an over-wide bar is narrowed, to the screen width less 30dp: at 3 px per dp, a 900
        // px bar on a 720 px screen becomes 630 px.
        if (w > screenWidth)
        {
            w = screenWidth - narrowMargin;
        }
        animDictPopOpen = AnimationUtils.loadAnimation(getContext(), R.anim.pdf2_anim_dict_pop_open_top);
        animDictPopOpen.setDuration(300);
        mContentView = inflate(getContext(), R.layout.pdf2_crop_notice, null);
        mODDView = (ImageView) mContentView.findViewById(R.id.crop_odd);
        mODDTextView = (TextView) mContentView.findViewById(R.id.crop_odd_tv);
        mODDLayout = mContentView.findViewById(R.id.crop_odd_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // Both branches centre the bar horizontally on the screen. With no rectangle, the bar's
        // bottom edge sits 80dp above the screen's bottom.
        if (mRect == null)
        {
            params.leftMargin = (screenWidth - w) >> 1; 
            params.topMargin = screenHeight - h - PDFUtils.dipToPixel(getContext(), 80);
        }
        else
        {
            int centerX = Math.round(mRect.centerX());
            params.leftMargin = centerX - (mContentView.getWidth() >> 1);
            params.leftMargin = (screenWidth - w) >> 1;
            
            // The bar goes 20dp below the rect unless it would reach into the bottom 80dp band, in
            // which case it goes inside the rect, 20dp above its bottom edge, where it stays on
            // screen even for a rect as tall as the page. With screenHeight 1920, h 150 and a 60 px gap, a
            // rect bottom above 1470 (80dp taken as 240 px) flips it above.
            if (mRect.bottom + h + mMarginLine > screenHeight - PDFUtils.dipToPixel(getContext(), 80))
            {
                params.topMargin = Math.round(mRect.bottom - mMarginLine - h);
            }
            else
            {
                params.topMargin = Math.round(mRect.bottom + mMarginLine);
            }
        }
        mContentView.setLayoutParams(params);
        addRoot(mContentView);
        
        ViewOnClickListener clickListener = new ViewOnClickListener();
        mODDLayout.setOnClickListener(clickListener);
        cancelView = mContentView.findViewById(R.id.crop_cancel);
        resetView = mContentView.findViewById(R.id.crop_restore);
        View commitView = mContentView.findViewById(R.id.crop_commit);
        
        commitView.setOnClickListener(clickListener);
        resetView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        
        
        PDFUtils.setContentDesc(commitView, "ok_button");
        PDFUtils.setContentDesc(cancelView, "cancel_button");
        // From here on updateCropView can reach the views, and the call below applies any crop set
        // before build.
        isInit = true;
        updateCropView();
    }
    
    private void updateCropView()
    {
        if (mCrop != null && isInit )
        {
            // Restore is hidden for an automatic crop, an uncropped page or an empty crop, and
            // cancel is anchored to the right edge to take its place. No branch in this class
            // shows restore again.
            if (mCrop.mIsAuto || !mCrop.mIsCroped || mCrop.isNull())
            {
                resetView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams)cancelView.getLayoutParams();
                cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                cancelView.setLayoutParams(cParams);
            }
            mIsOdd = mCrop.mIsODDEven;
            updateODDIcon();
        }
    }
    
    /**
     * As in the catalog window, the bar's screen rectangle is computed on the first call and then
     * reused.
     */
    protected boolean contains(float posx, float posy)
    {
        if (mViewRect == null)
        {
            mViewRect = new Rect();
            mContentView.getGlobalVisibleRect(mViewRect);
        }
        return mViewRect.contains((int) posx, (int) posy);
    }
    
    public boolean isOdd()
    {
        return mIsOdd;
    }
    
    /**
     * The selected state uses red text and the selected icon, and the content description ends in
     * on or off to match.
     */
    private void updateODDIcon()
    {
        if (mIsOdd)
        {
            mODDView.setImageResource(R.drawable.pdf2_crop_odd_select);
            mODDTextView.setTextColor(getResources().getColor(R.color.pdf2_red));
            PDFUtils.setContentDesc(mODDLayout, "odd_even_symmetry/on");
        }
        else
        {
            mODDView.setImageResource(R.drawable.pdf2_crop_odd);
            mODDTextView.setTextColor(getResources().getColor(R.color.pdf2_menu_setting_text_light));
            PDFUtils.setContentDesc(mODDLayout, "odd_even_symmetry/off");
        }
    }
    
    public void setOnCropClickListener(OnCropClickListener l)
    {
        mCropClickListener = l;
    }
    
    private class ViewOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // An id not matched below is reported to the listener as 0.
            int menuId = 0;
            final int id = v.getId();
            if (id == R.id.crop_cancel)
            {
                menuId = OnCropClickListener.MENU_ID_CANCEL;
            }
            else if (id == R.id.crop_commit)
            {
                menuId = OnCropClickListener.MENU_ID_COMMIT;
            }
            else if (id == R.id.crop_restore)
            {
                menuId = OnCropClickListener.MENU_ID_RESTORE;
            }
            else if (id == R.id.crop_odd_layout)
            {
                
                menuId = OnCropClickListener.MENU_ID_ODDEVEN;
                // The state is flipped before the listener runs, so isOdd already returns the new
                // value inside the listener.
                mIsOdd = !mIsOdd;
                updateODDIcon();
                
            }
            
            if (mCropClickListener!=null)
            {
                mCropClickListener.onClick(menuId);
            }
        }
        
    }
}

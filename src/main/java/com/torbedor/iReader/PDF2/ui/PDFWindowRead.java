/*
 * Builds and drives the reading menu overlay of a PDF view: a title bar with back, more and reflow
 * buttons, a bottom area with a page seek bar, previous/next chapter labels and menu items, and a
 * floating jump-reminder box. Callers set the book, menu list, column count, listeners and
 * progress range first, because build reads them once to create the views; the later setters only
 * update views that build made. Page values are multiplied by 100 before they reach the seek bar.
 * Title-bar clicks go to ListenerMenuBar, menu-item clicks go to IPDFWindowMenu, and chapter and
 * reset clicks go to the listener given to setOnClickListener, which tells them apart by tag.
 */
package com.torbedor.iReader.PDF2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_TH;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowBase;

import java.util.ArrayList;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class PDFWindowRead extends WindowBase{
	private ArrayList<MenuItem> menus;
	// Set when an enter or close animation starts; while it is set, further enter or close calls
	// return at once, and the enter animation's end callback clears it.
	private boolean animing = false;
	// Holds the row being filled in the grid branch of build, so after build it refers to the last
	// row.
	private LinearLayout mButtonSeclayout;

	private ImageView mResetButton;
	private TextView mChapNameTextView;
	private TextView mCurrTextView;
	private View readJumpRemindLayout;
	private AlphaAnimation readJumpOpenAnim;
	private PDFSeekBar mSeekBar;
	private SeekBar mDivProgressBar;
	private LinearLayout mLayoutReflowing;
	private View mDividerLine;
	private View mProgressLayout;
	private ListenerSeekBtnClick mListenerSeekBtnClick;
	private TextView mPreTextView;
	private TextView mNextTextView;
	private ListenerMenuBar mListenerMenuBar;
	private PDFListenerSeek mListenerSeek;
	private PDFBook mBook;
	private ImageView_TH mNightBtn;
	private TextView mNightModeText;
	private IPDFWindowMenu mIWindowMenu;
	// Items per row in the grid layout; build divides by it, so it must be set to a nonzero value
	// before build.
	private int mCol;
	private OnClickListener progressClickListener;
	private ImageView mBackView;
	private ImageView mMoreView;
	private Button mReflowView;
	// Decides whether menu item 14 is built with the day or the night label and icon.
	private boolean mEnableNight;
    /**
     * 进度值与页数之间的倍数
     */
	public static final int MAX_PEREN = 100;
	// Seek-bar units per page, so page 3 becomes progress 300.
	public final int MAX_PROGRESS_PERCENT = MAX_PEREN;
	protected int mMaxValue;
	protected int mMinValue;
	// Seek-bar step for one left or right button press; it stays 1 unless initWindowReadProgress
	// scales it.
	protected int mMuilt = 1;
	protected int mCurProgress = -1;
	// Keeps a visibility request made before build, when the views do not exist yet; build applies
	// it.
	private boolean mIsShowDividProgress = true;
	public PDFWindowRead(Activity context) {
		super(context);
	}

	public PDFWindowRead(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFWindowRead(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPDFBook(PDFBook book) {
		mBook = book;
	}	
		
	public void setIWindowMenu(IPDFWindowMenu iWindowMenu) {
		mIWindowMenu = iWindowMenu;
	}

	public void setMenus(ArrayList<MenuItem> menus) {
		this.menus = menus;
	}
	
	public void setCol(int col) {
		mCol = col;
	}
	// Needs menus, mCol, the listeners and the progress range already set, because it reads them
	// once here to inflate and wire every part of the menu.
	public void build(int id) {
		enableAnimation();
		super.build(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		// A fixed row height replaces WRAP_CONTENT, and weight 1 lets the rows share the space.
		params.height = (int) getResources().getDimension(R.dimen.pdf2_menu_setting_lineitem_height_75);
		int loopsSize = menus.size();
		// Rounds up: with 7 items and 3 columns, 7 / 3 = 2 with remainder 1, so there are 3 rows.
		int lineCount = menus.size() / mCol;
		if (menus.size() % mCol != 0) {
			lineCount++;
		}
		
		ViewGroup readMenuButton = (ViewGroup) mInflater.inflate(R.layout.pdf2_read_menu, null);
		
		mSeekBar = (PDFSeekBar) readMenuButton.findViewById(R.id.read_jump_group_id);
		mSeekBar.setIsJustDownThumb(true);
		Aliquot aliquot_L = new Aliquot(0, 0, 1);
		Aliquot aliquot_R = new Aliquot(0, 0, 0);
		// The left button moves back and the right one forward by one step; with muilt 1 that is
		// 100 units, one page.
		aliquot_L.mAliquotValue = -mMuilt;
		aliquot_R.mAliquotValue = mMuilt;
		
		mLayoutReflowing = (LinearLayout) readMenuButton.findViewById(R.id.ll_divider_progress);
		mDivProgressBar = (SeekBar) readMenuButton.findViewById(R.id.divider_progress);
		mDividerLine = readMenuButton.findViewById(R.id.divider);
		mProgressLayout = readMenuButton.findViewById(R.id.pdf_progress);
		
		// The views were found just above, so a request that was stored before build takes effect
		// now.
		setDivProgressVisibility(mIsShowDividProgress);
		
		mSeekBar.build(mMaxValue, mMinValue, mCurProgress, aliquot_L, aliquot_R, true);
		// A transparent thumb and a disabled bar make the divider progress a display that the user
		// cannot drag.
		mDivProgressBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
		mDivProgressBar.setEnabled(false);
		mSeekBar.setListenerSeek(mListenerSeek);
		mSeekBar.setListenerBtnSeek(mListenerSeekBtnClick);
		mNextTextView = (TextView) readMenuButton.findViewById(R.id.read_next_Chap);
		mPreTextView = (TextView) readMenuButton.findViewById(R.id.read_pre_Chap);
		// progressClickListener is whatever setOnClickListener stored before this point; a later
		// call does not reach these views.
		mNextTextView.setOnClickListener(progressClickListener);
		mPreTextView.setOnClickListener(progressClickListener);
		// These tags, together with "Reset" on the reminder button, are how the shared
		// progressClickListener tells the buttons apart.
		mPreTextView.setTag("Pre");
		mNextTextView.setTag("Next");
		addButtom(readMenuButton, 0);

		// For a book whose status has mIsFormat false, the menu items go in one row of fixed
		// square cells; otherwise, including when no book is set, they form a grid of mCol items
		// per row.
		if (mBook != null && !mBook.getStatus().mIsFormat) {
			final int lineSpace = (int) getResources().getDimension(R.dimen.pdf2_menu_setting_lineitem_height_75);
			LinearLayout itemLayout = (LinearLayout) inflate(getContext(), R.layout.pdf2_menu_read_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineSpace, lineSpace);
			for (int i = 0; i < loopsSize; i++ ) {
				View view = getItemView(menus.get(i));
				// The view id is the item's index in menus.
				view.setId(i);
				view.setOnClickListener(mBottomClickListener);
				// 首尾两项直接加在两端，其余放进中间布局
				if (i == 0 || i == (loopsSize - 1)) {
					// The first and last items go straight into the row at positions 0 and
					// loopsSize - 1, so they sit at its two ends.
					itemLayout.addView(view, i, layoutParams);
				}else{
					LinearLayout centerLineayout = (LinearLayout) itemLayout.findViewById(R.id.read_menu_center_layout);
					centerLineayout.addView(view, layoutParams);
				}
				
			}
			addButtom(itemLayout, 1);
		} else {
			for (int i = 0; i < lineCount; i++) {
				
				mButtonSeclayout = new LinearLayout(getContext());
				mButtonSeclayout.setLayoutParams(params);
				mButtonSeclayout.setOrientation(LinearLayout.HORIZONTAL);
				// Row i takes items i*mCol up to but not including (i+1)*mCol, stopping at the
				// list end; with mCol 3, row 1 holds items 3 to 5.
				for (int j = i * mCol; j < (i + 1) * mCol && j < loopsSize; j++) {
					View view = getItemView(menus.get(j));
					view.setId(j);
					view.setOnClickListener(mBottomClickListener);
					mButtonSeclayout.addView(view, params);
				}
			// Bottom slot 0 holds the seek bar, so grid rows start at slot 1.
			addButtom(mButtonSeclayout, i + 1);
			}
		}
		
		ViewGroup readMenuHead = (ViewGroup) mInflater.inflate(R.layout.pdf2_read_menu_head, null);
        mBackView = (ImageView) readMenuHead.findViewById(R.id.read_back);
        mMoreView = (ImageView) readMenuHead.findViewById(R.id.read_more);
        mReflowView = (Button) readMenuHead.findViewById(R.id.read_reflow);
        
        mBackView.setOnClickListener(mTopClickListener);
        mMoreView.setOnClickListener(mTopClickListener);
        mReflowView.setOnClickListener(mTopClickListener);
        // This must run after mReflowView is found, since it sets that view's text.
        updateReflowText();
        // These integer tags are passed to onMenuBar as the clicked item id: 1 for back, 4 for
        // more, 36 for reflow.
        mBackView.setTag(1);
        mMoreView.setTag(4);
        mReflowView.setTag(36);
        
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addTitleBar(readMenuHead, topParams);
		
		readJumpRemindLayout = inflate(getContext(), R.layout.pdf2_read_jump_remind, null);
		readJumpRemindLayout.setVisibility(View.GONE);
		// setReadJumpRemind stores these views into the fields that setChapName and
		// setPagePercent read.
		ImageView resetButton = (ImageView) readJumpRemindLayout.findViewById(R.id.read_jump_reset);
		TextView currTextView = (TextView) readJumpRemindLayout.findViewById(R.id.read_chap_currJump);
		TextView chapNameTextView = (TextView) readJumpRemindLayout.findViewById(R.id.read_chap_Name);
		setReadJumpRemind(readJumpRemindLayout,resetButton,chapNameTextView,currTextView);
		// The reminder box is 200dp wide, centred horizontally, 180dp above the parent's bottom
		// edge.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(readJumpRemindLayout, layoutParams);
        
        PDFUtils.setContentDesc(mMoreView,"more_button");
        PDFUtils.setContentDesc(mBackView,"back_button");
        PDFUtils.setContentDesc(resetButton,"progress_restore_button");
        PDFUtils.setContentDesc(mPreTextView,"pre_chapter_button");
        PDFUtils.setContentDesc(mNextTextView,"next_chapter_button");
        PDFUtils.setContentDesc(mButtomLayout,"window_bottom_bar");
        
	}
	
	public void setChapName(String name){
		if(mChapNameTextView!=null){
			mChapNameTextView.setText(name);
		}
	}
	
	// The page is clamped to the total, so page 15 of 10 shows "10/10", or 100 through the percent
	// branch.
	public void setPagePercent(int pageCount, int totalPage){
		if (mCurrTextView != null) {
			if (ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage) {
				mCurrTextView.setText(String.valueOf(Math.min(pageCount, totalPage))+"/"+totalPage);
			}else{
				float progress = Math.min(pageCount, totalPage) * 100f / totalPage;
				mCurrTextView.setText(PDFUtils.simpleFormatProgress(progress, true) + "%");
			}
		}
	}
	
	public void setProgress(int curr) {
		// mSeekBar is assigned in build, so this needs build to have run; page 4 becomes progress
		// 400.
		mSeekBar.setProgress(curr * MAX_PROGRESS_PERCENT);
		
	}
	
	public void setProgressParam(int max, int min, int progress) {
		// The scaled values are both pushed to the existing seek bar and kept in the fields that
		// build reads.
		mMaxValue = max * MAX_PROGRESS_PERCENT;
		mMinValue = min * MAX_PROGRESS_PERCENT;
		mCurProgress = progress * MAX_PROGRESS_PERCENT;
		mSeekBar.setSeekParam(mMaxValue, mMinValue, mCurProgress);
	}
	
	/**
	 * 
	 * @param max 最大页数
	 * @param min 最小页数
	 * @param current 初始时的进度
	 * @param muilt 左右按钮每次调整进度的步长
	 */
	public void initWindowReadProgress(int max, int min, int current, int muilt) {
		// This only stores the scaled values; build passes them to the seek bar, so it must come
		// before build. With muilt 2 the step is 200 units, two pages.
		mMaxValue = max * MAX_PROGRESS_PERCENT;
		mCurProgress = current * MAX_PROGRESS_PERCENT;
		mMuilt = muilt * MAX_PROGRESS_PERCENT;
		mMinValue = min * MAX_PROGRESS_PERCENT;
	}
	
	// Returns null for a null item. The item's MenuItem is stored as the view's tag, which
	// mBottomClickListener reads back.
	private View getItemView(MenuItem item) {
		LinearLayout linear = null;
		if (item != null) {
			linear = (LinearLayout) mInflater.inflate(R.layout.pdf2_menu_item, null);
			TextView name = (TextView) linear.findViewById(R.id.menu_item_text);
			ImageView_TH image = (ImageView_TH) linear.findViewById(R.id.menu_item_image);
			switch(item.mId){
			case 1:{
				PDFUtils.setContentDesc(linear,"catalogue_button");
			}break;
			case 4:{
				PDFUtils.setContentDesc(linear,"settings_button");
			}break;
			case 11:{
				PDFUtils.setContentDesc(linear,"crop_button");
			}break;
			case 14:{
	  			if (!mEnableNight) {
	  				// This rewrites the name and icon on the shared MenuItem itself, so the item
	  				// keeps the mode chosen here.
	  				item.mName =  APP.getString(R.string.pdf2_menu_setting_read_mode_night);
	  				item.mImageId = R.drawable.pdf2_menu_night_icon;
	  				PDFUtils.setContentDesc(linear,"night_mode_button");
	  			}else{
	  				item.mName = APP.getString(R.string.pdf2_menu_setting_read_mode_day);
	  				item.mImageId = R.drawable.pdf2_menu_day_icon;
	  				PDFUtils.setContentDesc(linear,"daylight_mode_button");
	  			}
				// The night item's icon and label are kept so setNightCheck can swap them later.
				mNightBtn = image;
				mNightModeText = name;
			}break;
			default:
				break;
			}
			name.setText(item.mName);
			image.setImageResource(item.mImageId);
			linear.setTag(item);
			linear.setVisibility(item.mVISIBLE);
		}

		return linear;
	}
	
	// The flag is stored even before build, setting the label item 14 will get; the views change
	// only once that item has been built.
	public void setNightCheck(boolean isCheck) {
		mEnableNight = isCheck;
		if (mNightBtn != null && mNightModeText != null) {
			View group = (View) mNightModeText.getParent();
			if(mEnableNight){
				mNightBtn.setImageResource(R.drawable.pdf2_menu_day_icon);
				mNightModeText.setText(R.string.pdf2_menu_setting_read_mode_day);
				PDFUtils.setContentDesc(group,"daylight_mode_button");
			}else{
				mNightBtn.setImageResource(R.drawable.pdf2_menu_night_icon);
				mNightModeText.setText(R.string.pdf2_menu_setting_read_mode_night);
				PDFUtils.setContentDesc(group,"night_mode_button");
			}
		}
	}
	
	public void setRemindVisible(int visible){
		// The fade-in plays only on a change from GONE to VISIBLE, using the animation created in
		// onEnterAnimation.
		if (readJumpRemindLayout != null && readJumpRemindLayout.getVisibility() == View.GONE && visible == View.VISIBLE) {
			readJumpRemindLayout.startAnimation(readJumpOpenAnim);
		}
		if (readJumpRemindLayout != null) {
			readJumpRemindLayout.setVisibility(visible);
		}
	}
	
    @Override
    public void onEnterAnimation() {
    	if (animing) {
			return;
		}
		animing = true;
		Animation alphaAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.pdf2_slide_in_top);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the flag here lets the next enter or close request run.
				animing = false;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                        Util.dipToPixel(PDFWindowRead.this.getContext(), 170), 0);
				
				translateAnimation.setInterpolator(new OvershootInterpolator(2.0f));
				translateAnimation.setDuration(500);
			}
		});
		
		super.onEnterAnimation();
		onStartTitleAnimation(alphaAnim);
        // A new 200ms fade-in is made on every open; fillAfter keeps the box fully opaque when it
        // ends.
        readJumpOpenAnim = new AlphaAnimation(0,1);
        readJumpOpenAnim.setFillAfter(true);
        readJumpOpenAnim.setDuration(200);
        // The reminder is hidden on each open, so a later setRemindVisible(VISIBLE) passes the
        // GONE check and fades in.
        readJumpRemindLayout.setVisibility(View.GONE);
	}
	
    @Override
    public void onCloseAnimation() {
		if (animing) {
			return;
		}
		animing = true;
		Animation alphaAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.pdf2_slide_out_top);
		super.onCloseAnimation();
		// The close uses the base class listener rather than one that clears animing, as the enter
		// path does.
		alphaAnim.setAnimationListener(mAnimationListener);
		onCloseTitleAnimation(alphaAnim);
		
        // The fade-out is a separate local, so readJumpOpenAnim keeps the fade-in for the next
        // open.
        AlphaAnimation readJumpCloseAnim = new AlphaAnimation(1,0);
        readJumpCloseAnim.setFillAfter(true);
        readJumpCloseAnim.setDuration(200);
        onCloseAnimation(readJumpRemindLayout, readJumpCloseAnim);
		
	}
	
	public void setBarPadding(int offset) {
		// Only the top padding is set; the other sides are reset to 0.
		mTitleBarLayout.setPadding(0, offset, 0, 0);
	}

	public void setListenerMenuBar(ListenerMenuBar listenerMenuBar){
		mListenerMenuBar = listenerMenuBar;
	}

	private OnClickListener mTopClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// x is the button's left edge in its parent and y is the title bar's bottom edge; both
			// go to the listener together with this window's id.
			int id = (Integer) v.getTag();
			int y = mTitleBarLayout.getBottom();
			int x = v.getLeft();
			if (mListenerMenuBar != null) {
				mListenerMenuBar.onMenuBar(PDFWindowRead.this.getId(), id,
						x, y);
			}
		}
	};

	private OnClickListener mBottomClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is the MenuItem that getItemView attached.
			MenuItem item = (MenuItem)view.getTag();
			if (mIWindowMenu != null) {
				mIWindowMenu.onClickItem(item,view);
			}

		}
	};
	
		
	public void setListenerSeek(PDFListenerSeek listenerSeek){
		mListenerSeek = listenerSeek;
	}
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener){
		progressClickListener = onClickListener;
	}
	
	public void setReadJumpRemind(View readJumpRemindLayout,ImageView resetButton,TextView chapNameTextView,TextView currTextView){
        this.mResetButton = resetButton;
        this.mChapNameTextView = chapNameTextView;
		this.mCurrTextView = currTextView;
		this.mResetButton.setTag("Reset");
        this.mResetButton.setOnClickListener(progressClickListener);
	}
	
	// Needs build to have run, since mReflowView is found there; a book whose status has mIsFormat
	// true shows the enter-reflow text.
	public void updateReflowText() {
		if (mBook != null && mBook.getStatus().mIsFormat) {
			mReflowView.setText(R.string.pdf2_enter_reflow);
			PDFUtils.setContentDesc(mReflowView, "pdf_re-layout_button");
		} else {
			mReflowView.setText(R.string.pdf2_exit_reflow);
			PDFUtils.setContentDesc(mReflowView, "pdf_old_layout_button");
		}
	}
	
	public void setNextText(int id) {
		if (mNextTextView != null) {
			mNextTextView.setText(id);
		}
	}
	public void setPreText(int id) {
		if (mPreTextView != null) {
			mPreTextView.setText(id);
		}
	}
	
	public void setNextTextColor(int color) {
		if (mNextTextView != null) {
			mNextTextView.setTextColor(color);
		}
	}
	
	public void setPreTextColor(int color) {
		if (mPreTextView != null) {
			mPreTextView.setTextColor(color);
		}
	}
	
	public void hideChapName() {
		if (mChapNameTextView != null) {
			mChapNameTextView.setVisibility(GONE);
		}
	}

	// The value goes to the bar unscaled, unlike page progress.
	public void setDivProgress(int progress) {
		if (mDivProgressBar != null) {
			mDivProgressBar.setProgress(progress);
		}
	}
	
	// After build, this switches between the divider bar and the page progress area without
	// updating the stored flag; before build, it only stores the flag.
	public void setDivProgressVisibility(boolean isShowDividProgress) {
		if(mLayoutReflowing != null){
			if(isShowDividProgress){
				mLayoutReflowing.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
			}else{
				mLayoutReflowing.setVisibility(View.GONE);
				mProgressLayout.setVisibility(View.VISIBLE);
			}
		}else{
			mIsShowDividProgress = isShowDividProgress;
		}
		
	}
	
	// A pair of callbacks for the menu opening and closing.
	public interface MenuOpenCloseListener {
		void menuOpen();
		void menuClose();
		
	}
}

/*
 * Runs a full-screen keyword search panel for a PDF reader: the typed keyword goes to a
 * PDFSearcher, and the results that searcher keeps in its SearchResultData are shown in a
 * PDFSearchListView through the inner adapter. Scrolling to the bottom or top of the list requests
 * a further page after the last item's end position or before the first item's start position. The
 * searcher reports back through onSearchStart, onSearchOK, onSearchEnd and onSearchChange. The
 * start-reached and end-reached flags, the keyword and the saved position live in the shared
 * SearchResultData, while mSearching blocks new paging requests until a search finishes. build
 * must run before the other view methods, since it creates the views they use.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFreePDF.R;
import com.torbedor.iReader.PDF2.model.PDFSearcher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.window.AbsWindow;

/**
 *PDF搜索主窗口类
 *
 */
public class PDFWindowReadSearch extends AbsWindow
{
    /**
     * Result list; mFootViewGroup is attached as its footer while more results may still follow in
     * the forward direction.
     */
    private PDFSearchListView mSearchListView;
    public SearchBaseAdapter mSearchBaseAdapter;
    private ImageButton mSearchButton;
    private ImageButton mClearButton;
    private ImageView   mBackImageView;
    private EditText    mSearchEditText;
    private InputMethodManager mInputMethodManager;
    private View  mFootViewGroup;
    /**
     * Set when a search request is sent; cleared by onSearchOK and by the finishing branch of
     * onSearchEnd, and checked in onScroll so one scroll can't queue a second paging request.
     */
    private boolean mSearching;
    private PDFSearchTextView mSearchTextView;

    private PDFSearcher mSearcher;
    /**
     * Last keyword submitted; onStartSearch skips the search when the new text equals it.
     */
    private String mKeyWords;
    /**
     * Result set taken from the searcher; it stays null with the layout constructors, and the
     * private helpers below treat null as an empty result.
     */
    private SearchResultData mData;

    /**
     * Only this constructor sets mSearcher and mData, and it links the adapter to the searcher's
     * result data.
     */
    public PDFWindowReadSearch(Context context, PDFSearcher searcher){
        super(context);
        mSearcher = searcher;
        mSearchBaseAdapter = new SearchBaseAdapter();

        // 设置搜索结果
        mData = mSearcher.getSearchResultData();
        if (mData != null) {
            // 设置搜索结果集适配器
            mData.setAdapter(mSearchBaseAdapter);
        }
    }

    /**
     * Leaves mSearcher and mData null, so the adapter reports zero items.
     */
    public PDFWindowReadSearch(Context context, AttributeSet attrs){
        super(context, attrs);
        mSearchBaseAdapter = new SearchBaseAdapter();
    }

    public PDFWindowReadSearch(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mSearchBaseAdapter = new SearchBaseAdapter();
    }

    /**
     * 显示前一次的搜索记录－数据和位置
     */
    public void loadSearchRecord()
    {
    	// The keyword is restored only when the data has a non-null keyword and at least one item;
    	// e.g. keyword "abc" with size 0 clears the box and leaves mKeyWords empty, so searching
    	// "abc" again runs.
    	int position = 0;
        String keywords = "";
        // 设置搜索结果
        if (mData != null)
        {
            position = mData.getPosition();
            if(mData.getKeywords()!=null&&mData.getSize()!=0){
                keywords = mData.getKeywords();
            }
            else
            {
            	keywords = "";
            }
        }
        // Keeping mKeyWords equal to the restored text means pressing search without editing does
        // not rerun the search.
        mKeyWords = keywords;
        mSearchEditText.setText(keywords);

		//搜索未结束时添加底部视图
		if(!isSearchEnd() && mSearchListView.getFooterViewsCount() == 0)
	    {
	    	// Added only when absent, so a second footer is never stacked, and before setAdapter,
	    	// which older ListView versions require for footers.
	    	mSearchListView.addFooterView(mFootViewGroup, null, true);
	    }

		mSearchListView.setAdapter(mSearchBaseAdapter);
		mSearchListView.requestFocus();
		
        // Cursor goes to the end of the restored text.
        if(!TextUtils.isEmpty(keywords))
        {
        	mSearchEditText.setSelection(keywords.length());
        }

        // build hides the list, so this branch runs once after build: it shows the list and
        // scrolls to the saved position only when there are results to show.
        if(mSearchBaseAdapter.getCount() > 0 && mSearchListView.getVisibility() == View.INVISIBLE)
        {
			mSearchTextView.setVisibility(View.INVISIBLE);
			mSearchListView.setVisibility(View.VISIBLE);
			mSearchListView.setSelection(position);
        }
    }

    /**
     * 关键字搜索抬起按钮:初始化
     */
    public void onStartInit()
    {
    	// Prepares the list for a new keyword: hides the hint or not-found text, re-adds the
    	// footer that reaching the end removed, reattaches the adapter and shows the list.
    	if(mSearchTextView.getVisibility() == VISIBLE)
    	{
    		mSearchTextView.setVisibility(INVISIBLE);
    	}

        if(mSearchBaseAdapter == null)
        {
        	mSearchBaseAdapter = new SearchBaseAdapter();
        }

        if(mSearchListView.getFooterViewsCount() == 0)
        {
        	mSearchListView.addFooterView(mFootViewGroup, null, true);
        }

        mSearchListView.setAdapter(mSearchBaseAdapter);
        mSearchListView.setVisibility(VISIBLE);
    }

    /**
     * 输入隐藏
     */
    public void hideInput()
    {
        UiUtil.hideVirtualKeyboard(getContext(), mSearchEditText);
    }

    /**
     * 一次搜索结束后的处理
     * @param findItem 是否搜索到结果
     */
    public synchronized void onSearchEnd(final boolean findItem)
    {
        // The work is posted to the main looper because it changes views; callers may be on
        // another thread.
        Handler handler = new Handler(getContext().getMainLooper());

        handler.post(new Runnable(){

            @Override
            public void run()
            {
                int searchCount = mData.getSize();
                // Auto-continue: in flag 1, when the start is not yet reached, fewer than 20
                // results exist, they don't fill the screen and the searcher is idle, it searches
                // backward from the first item's start (e.g. 5 results), or reruns the stored
                // keyword when the list is empty, and marks the data so checkListViewPosition
                // later removes the footer.
                if(mSearcher.getSearchFlag() == 1
                		&& !mData.isSearchFirst() && (searchCount < 20)
                        && !mSearchListView.isFullScreen() && !mSearcher.isSearching())
                {
                	mData.setNeedSetSearchEnd(true);
                	if(searchCount > 0 && mData.getItem(0) != null)
                	{
                		String position = mData.getItem(0).mSearchPositionS;
                		mSearcher.searchMore(position, false);
                	}else
                	{
                		mSearcher.searchFromCurrentPosition(mData.getKeywords(), false);
                	}
                }else
                {
                	// 如果没有搜索到更多的数据
    				String keywords = getKeywords();
    		        // Not-found text appears only when this search found nothing and a keyword is
    		        // stored; keyword abc fills the format with the quoted "abc", and the quoted
    		        // form is also passed as the keyword argument, as adapter rows do.
    		        if(!findItem && !TextUtils.isEmpty(keywords))
    				{
    					mSearchListView.setVisibility(INVISIBLE);
    					mSearchTextView.setVisibility(VISIBLE);

    					String newkeywords = "\"" + keywords + "\"";
    					final String notFoundFormat = APP.getString(R.string.pdf2_search_keywords_null);
    					String notFoundText = String.format(notFoundFormat, newkeywords);
    					mSearchTextView.setSearchKeyWords(notFoundText, newkeywords);
    				}
    		        
		            // 搜索FLAG，上拉下拉有不同的处理
    				if(mSearcher.getSearchFlag() == 1)
    				{
    					// Flag 1 finishing: the footer goes and the end flag stops onScroll from
    					// asking for more at the bottom.
    					if(mSearchListView.getFooterViewsCount() > 0)
    					{
    						mSearchListView.removeFooterView(mFootViewGroup);
    					}
    					setSearchEnd(true);
    				} else if (mSearcher.getSearchFlag() == 2)
                    {
                        // Flag 2 finishing: the start flag stops top-of-list requests, and
                        // checkListViewPosition drops the footer if auto-continue asked for it.
                        setSearchFirst(true);
                        checkListViewPosition();
                    }
    				// Cleared only in this branch; the auto-continue branch has just issued
    				// another request and stays busy.
    				mSearching = false;
                    APP.showToast(R.string.pdf2_search_end);
                }
            }
        });
    }

    /**
     * 向前搜索时保持当前选中的位置
     */
    public synchronized void onSearchChange()
    {
    	// In flag 2 the selected item object is mapped back to its index so the view stays on it;
    	// any value below 1 becomes 0.
    	if(mSearcher.getSearchFlag() == 2)
    	{
    		int position = mSearchBaseAdapter.getPositionByItem(mSearchListView.getSelection());
    		mSearchListView.setSelection(position > 0 ? position : 0);
    	}
    }

    public void onSearchStart()
    {
        mSearching = true;
    }

    public void onSearchOK()
    {
    	mSearching = false;
        checkListViewPosition();
    }

    /**
     * Returns the first visible row, not the selected one.
     */
    public int getSelect()
    {
    	return mSearchListView.getFirstVisiblePosition();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mSearchListView.setOnItemClickListener(listener);
    }

    @Override
    public void build(int id)
    {
        // Builds this window from the layout: the start hint shows and the list stays hidden until
        // a search runs, then listeners are wired.
        super.build(id);
        enableAnimation();
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.pdf2_search_list, this);
        mSearchListView = ((PDFSearchListView) viewGroup.findViewById(R.id.reading__search_text_view__result));
        mSearchButton = ((ImageButton) viewGroup.findViewById(R.id.reader_searchbtn));
        mSearchEditText = ((EditText) viewGroup.findViewById(R.id.search_edit_id));
        mClearButton = ((ImageButton) viewGroup.findViewById(R.id.search_clear_btn));
        mSearchTextView = (PDFSearchTextView)viewGroup.findViewById(R.id.search_keycode_start);
    
        mSearchTextView.setSearchKeyWords(getResources().getString(R.string.pdf2_search_keywords_start), "");
        mSearchTextView.setVisibility(VISIBLE);
    
        mClearButton.setVisibility(INVISIBLE);
        mBackImageView = ((ImageView)viewGroup.findViewById(R.id.back_search));

        // Inflated with no parent and kept detached, so it can be added and removed as a list
        // footer.
        mFootViewGroup = mInflater.inflate(R.layout.pdf2_search_list_footer, null);
  
        mSearchListView.setVisibility(INVISIBLE);

        mSearchButton.setOnClickListener(mClickListener);
        mClearButton.setOnClickListener(mClickListener);

        mSearchEditText.addTextChangedListener(mTextWatcher);
        mSearchEditText.setOnClickListener(mClickListener);
        // On gaining focus the clear button shows only when the box holds text.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                    switchClearButton(mSearchEditText.getText().toString().equals("") ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mSearchEditText.setOnEditorActionListener(mOnEditorActionListener);

        mSearchListView.setOnScrollListener(mOnScrollListener);
        mSearchListView.setSearchListViewListener(mSearchListViewListener);

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearchButton.setOnClickListener(mClickListener);
        mClearButton.setOnClickListener(mClickListener);
        mSearchEditText.setOnClickListener(mClickListener);
        mBackImageView.setOnClickListener(mClickListener);
        
        setBackgroundResource(R.color.pdf2_color_list_bg);


       // Posted so the keyboard request runs after build returns rather than during it.
       APP.getCurrHandler().post(new Runnable(){

            @Override
            public void run()
            {
                UiUtil.requestVirtualKeyboard(getContext(), mSearchEditText);
            }
        });
    }
    
    public void onEnterAnimation()
    {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pdf2_options_panel_enter);
        startAnimation(anim);
    }

    public void onCloseAnimation()
    {
        // The exit animation reports to mAnimationListener, a member declared in a superclass.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pdf2_options_panel_exit);
        anim.setAnimationListener(mAnimationListener);
        startAnimation(anim);
    }
    
    /**
     * Treats the whole screen as inside the window, so every touch is claimed.
     */
    protected boolean contains(float x, float y)
    {
        // 任意坐标都视为在窗口范围内
        return true;
    }
    
	private void checkListViewPosition()
	{
		// Runs only when auto-continue flagged the data and a footer is attached; the scroll to
		// the last item is posted so it follows the list's relayout after the removal, e.g. 12
		// results select index 11.
		if(mData.isNeedSetSearchEnd() && mSearchListView.getFooterViewsCount() > 0)
		{
			mSearchListView.removeFooterView(mFootViewGroup);
			mData.setNeedSetSearchEnd(false);
			final Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable(){
				@Override
				public void run()
				{
					mSearchListView.setSelection(mData.getSize() - 1);
				}
			});

		}
	}

	private boolean isSearchFirst()
	{
		// These helpers read null data as false or null and ignore writes to it.
		return mData == null ? false : mData.isSearchFirst();
	}

	private void setSearchFirst(boolean value)
	{
		if(mData != null)
		mData.setSearchFirst(value);
	}

	private boolean isSearchEnd()
	{
		return mData == null ? false : mData.isSearchEnd();
	}

	private void setSearchEnd(boolean value)
	{
		if(mData != null)
		mData.setSearchEnd(value);
	}

	private void setKeywords(String keywords)
	{
		if(mData != null)
		mData.setKeyWords(keywords);
	}

	private String getKeywords()
	{
		return mData == null ? null : mData.getKeywords();
	}

    /**
     * 开始搜索
     */
    private void search(){
    	// Blank or whitespace-only text is sent as "" and not stored; other text is stored in the
    	// data before dispatch, even when it equals mKeyWords.
    	hideInput();

        String keywords = mSearchEditText.getText().toString();
        if (( keywords == null) || (TextUtils.isEmpty(keywords.trim())))
            keywords = "";
        else {
            this.setKeywords(keywords);
        }

        mClearButton.setVisibility(View.INVISIBLE);

        if ( mOnStartSearchListener != null)
           mOnStartSearchListener.onStartSearch(1, keywords);
    }

    /**
     * Only VISIBLE and INVISIBLE are handled; VISIBLE is ignored while the box is empty, and
     * either case returns early when the button already has that state.
     */
    private void switchClearButton(int flag) {

        switch(flag)
        {
        default:
            return;

        case View.VISIBLE:
            if (( mClearButton.getVisibility() == View.VISIBLE) || (mSearchEditText.getText().toString().equals("")))
                return;
            mClearButton.setVisibility(View.VISIBLE);
            break;

        case View.INVISIBLE:
            if (mClearButton.getVisibility() == View.INVISIBLE)
                return;
            mClearButton.setVisibility(View.INVISIBLE);
            break;
        }
    }

    // 接口实例化
    private IStartSearchListener mOnStartSearchListener = new IStartSearchListener()
    {
        // Dispatcher: what 1 is a new keyword search, 2 fetches the page after the given item, 3
        // fetches the page before it.
        @Override
        public void onStartSearch(int what, Object obj) {

            switch(what)
            {
                case 1:
                {
                    String keywords = (String)obj;
                    // Blank text shows a toast; a repeated keyword is ignored, e.g. submitting
                    // "abc" twice searches once; a new one resets the searcher before searching
                    // forward from the current position.
                    if (( TextUtils.isEmpty(keywords)) || (keywords.trim().equals(""))) {
                    	APP.showToast(R.string.pdf2_search_keywords_no_null);
                    } else if(!keywords.equals(mKeyWords)){
                        // 关键字是否修改:不修改，不进行搜索
                        mKeyWords = keywords;
                        // 开始搜索内容
                        onStartInit();
                        // 重置:(参数、数据等的恢复到第一次搜索前)
                        mSearcher.reset();
                        // 保存之前搜索的位置
                        onSearchChange();

                        // 开始搜索
                        mSearcher.searchFromCurrentPosition(keywords, true);

                        mSearching = true;

                    }
                    break;
                }
                case 2:
                {
                    // 向上滑动显示下一页
                    SearchItem item = ((SearchItem)obj);
                    if(item != null)
                    {
                        // Records the behavior event, then continues forward from the last item's
                        // end position.
                        BEvent.event("SR_down_slide");
                        mSearcher.searchMore(item.mSearchPositionE, true);
                        mSearching = true;
                    }
                    break;
                }
                case 3:
                {
                    // 向下滑动显示上一页
                    SearchItem item = ((SearchItem)obj);
                    if(item != null)
                    {
                        BEvent.event("SR_up_slide");
                        // Searches backward from the first item's start position.
                        mSearcher.searchMore(item.mSearchPositionS, false);
                        mSearching = true;
                    }
                    break;
                }
            }

        }
    };

    // 事件处理
    private OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {

            // Clear empties the box and hides itself; back closes the window.
            if (view == mSearchButton)
                search();
            else if (mClearButton == view) {
                mSearchEditText.setText("");
                switchClearButton(View.INVISIBLE);
            } else if (view == mSearchEditText)
                switchClearButton(View.VISIBLE);
            else if (mBackImageView == view)
                close();
            return;
        }
    };

    // 关键字键盘系统监听
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The IME search action and Enter with an unspecified action both submit; every action
            // is consumed.
            if(actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                search();
            }
            else if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                search();
            }
            return true;
        }
    };

    /**
     * 搜索结果集适配器
     *
     */
    public class SearchBaseAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            // Counts only results, never the footer row.
            return mData == null ? 0 : mData.getSize();
        }

        @Override
        public synchronized Object getItem(int position) {
            // Out-of-range positions give null, e.g. with 3 items position 3 (the footer) returns
            // null.
            return mData == null ? null : (position < getCount() && (position >= 0)) ? mData.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row's text view is kept as its tag for reuse; a null item returns convertView
            // unchanged, which may be null.
            SearchItem searchItem = (SearchItem) getItem(position);
            PDFSearchTextView searchTextView;
            if(searchItem != null)
            {
                if (convertView == null)
                {
                    convertView = mInflater.inflate(R.layout.pdf2_search_list_item, null);
                    searchTextView = (PDFSearchTextView) convertView.findViewById(R.id.search_content_id);
                }else {
                	searchTextView = (PDFSearchTextView) convertView.getTag();
                }

                searchTextView.setSearchKeyWords(searchItem.mSearchSummary, getKeywords());
                convertView.setTag(searchTextView);
            }
            return convertView;
            
        }

        int getPositionByItem(Object object){
            // With no data every item maps to 0.
            return mData == null ? 0 : mData.getPositionByItem(object);	
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount)
        {
        	// Bottom test: e.g. first 8 plus 5 visible equals total 13, with the footer counted;
        	// the page after the last result is requested unless the end is reached, a search is
        	// running or the list is empty.
        	View childView = mSearchListView.getChildAt(0);
            //已滚动到底部
            if(first + visibleCount == totalCount && !isSearchEnd() && !mSearcher.isSearching() && !mSearching && totalCount != 0)
            {
            	mSearchListView.setSelection(mSearchListView.getLastVisiblePosition());
            	Object obj = mSearchBaseAdapter.getItem(mSearchBaseAdapter.getCount() - 1);
                //向前搜索
                if(mOnStartSearchListener != null && obj != null)
                {
                	mOnStartSearchListener.onStartSearch(2, obj);
                }
            }
            else if(first == 0 && childView != null && childView.getTop() == getPaddingTop() && !isSearchFirst() && !mSearching)
            {
                // 已滚动到第一位
            	Object obj = mSearchBaseAdapter.getItem(0);
                // Top test: row 0 sits flush with the top padding, the start isn't reached and
                // nothing is searching, so the page before the first result is requested.
                mSearchListView.setSelection(obj);
            	if(mOnStartSearchListener != null && obj != null)
                {
                	mOnStartSearchListener.onStartSearch(3, obj);
                }
            }
        }
    };

    /**
     * The list's own load callbacks are ignored; paging comes from onScroll.
     */
    private PDFSearchListView.ISearchListViewListener mSearchListViewListener = new PDFSearchListView.ISearchListViewListener(){
        // 回调无需处理
        @Override
        public void onLoadForward() {
        }
        @Override
        public void onLoadBack() {
        }
    };

    // 系统EditText输入框监听
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {
            // The later call wins: typing leaves the clear button visible (count is the inserted
            // length), a pure deletion leaves it hidden (count 0).
            switchClearButton(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            switchClearButton(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }
    };
}

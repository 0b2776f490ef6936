/*
 * Drives a text search through the shared PDFEnginee and gathers the hits into one
 * SearchResultData for the reader UI. search() clears earlier results, stores the keyword and
 * direction, and starts the native search. The engine reports back through mSearchCallback, which
 * posts each hit and the end of the search to APP's current handler; there, each hit becomes a
 * JNIMarkItem and is added to the results. The page-navigation methods then move the result list's
 * current position between groups of hits that share mPositions[0], and return the hits for the
 * current group.
 */
package com.torbedor.iReader.PDF2.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.torbedor.iReader.PDF.core.JNIMarkItem;
import com.torbedor.iReader.PDF.core.JNIPDFSearchCallback;
import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Search.SearchResultData;

import java.util.ArrayList;

public class PDFSearcher
{
    private static final String TAG          = "PDFSearcher";

    // search flag
    public static final int     SEARCH_FORWARD      = 0;
    public static final int     SEARCH_BACK         = 1;

    /**
     * Holds SEARCH_FORWARD or SEARCH_BACK for the running search, and decides whether new hits are
     * appended or put at the front.
     */
    private int                 mSearchFlag;

    /**
     * search() compares against this to reject a repeat of the running query, and each hit tests
     * it so that hits arriving after a reset, when it is "", are dropped.
     */
    private String              mKeyWords;

    /**
     * True from search() until clearSearchData; hits that arrive while it is false are ignored.
     */
    private boolean             mIsStartSearch;

    private SearchResultData    mSearchResultData   = new SearchResultData();


    private OnSearchListener    mSearchListener;
    private PDFEnginee          mEnginee;
    /**
     * Receives native search events: the start goes straight to the listener, while hits and the
     * end are posted to APP.getCurrHandler(), so the result list is only changed on that handler's
     * thread.
     */
    private JNIPDFSearchCallback    mSearchCallback     = new JNIPDFSearchCallback()
                                                        {
                                                            @Override
                                                            public void onSearchEnd(boolean cancel)
                                                            {
                                                                // A canceled search ends silently, and the listener
                                                                // gets no onSearchComplete.
                                                                if (cancel)
                                                                {
                                                                    return;
                                                                }
                                                                // Posted behind the hits onFindEx posted, so they are
                                                                // counted.
                                                                APP.getCurrHandler().post(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        // hasSearched is true only when at least one hit was
                                                                        // kept; isFinish is always true here.
                                                                        boolean result = mSearchResultData.getSize() > 0;
                                                                        mSearchResultData.setSearchFirst(true);

                                                                        mSearchListener.onSearchComplete(true, result);
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onSearchStart()
                                                            {
                                                                // Runs on the engine's calling thread, not posted,
                                                                // and has no null check, so setListener must be
                                                                // called before search().
                                                                mSearchListener.onSearchStart();
                                                            }

                                                            @Override
                                                            public void onFindEx(final String postionS, final String postionE, final String summary, final RectF[] rects)
                                                            {
                                                                // Checked on the engine's thread to avoid posting
                                                                // after a reset; the posted runnable checks again,
                                                                // because a reset may happen before it runs.
                                                                if (!mIsStartSearch || mSearchListener == null
                                                                  || TextUtils.isEmpty(mKeyWords))// 搜索被focuse or 取消 如果又不手动取消UI上就不改动了
                                                                    return;
                                                                APP.getCurrHandler().post(new Runnable()
                                                                {

                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        JNIMarkItem item = new JNIMarkItem();
                                                                        item.mRects = rects;
                                                                        item.mSearchSummary = item.mSummary = summary;
                                                                        item.mSearchPositionS = item.mStartPos = postionS;
                                                                        item.mSearchPositionE = item.mEndPos = postionE;
                                                                        item.mMarkType = JNIMarkItem.TYPE_SEARCH;
                                                                        // The start and end strings are split on "_" into
                                                                        // int positions, and the navigation methods compare
                                                                        // mPositions[0] as the page; a hit whose positions
                                                                        // cannot be parsed is dropped.
                                                                        item.mPositions = PDFUtils.getIntsFromString(item.mStartPos, item.mEndPos, "_", 0);

                                                                        if (item.mPositions == null)
                                                                            return;
                                                                        // Only hits whose summary contains the keyword
                                                                        // exactly, case included, are kept.
                                                                        if (item.mSummary.contains(mKeyWords))
                                                                        {
                                                                            if (mIsStartSearch && !TextUtils.isEmpty(mKeyWords))
                                                                            {
                                                                                // Forward hits are appended in arrival order;
                                                                                // backward hits are inserted at index 0, so the last
                                                                                // one reported comes first.
                                                                                if (mSearchFlag == SEARCH_FORWARD)
                                                                                    mSearchResultData.addItem(item);
                                                                                else
                                                                                    mSearchResultData.addItem(0, item);
                                                                                mSearchListener.onSearchChange();
                                                                            }
                                                                        }
                                                                    }

                                                                });
                                                            }

                                                            @Override
                                                            public void onFind(String postionS, String postionE, String summary)
                                                            {
                                                            }
                                                            
                                                          
                                                        };

    public PDFSearcher()
    {
        // Registers this searcher's callback with the shared engine instance, so engine search
        // events reach this object.
        mEnginee = PDFEnginee.getInstance();
        
        mEnginee.setJNISearchCallback(mSearchCallback);
    }

    public SearchResultData getSearchResultData()
    {
        return mSearchResultData;
    }

    public int getSearchFlag()
    {
        return 1;
    }

    public boolean isSearching()
    {
        return false;
    }

    public void searchMore(String position, boolean next)
    {
    }

    public void searchFromCurrentPosition(String text, boolean next)
    {
        // Always starts a forward search from the fixed position "0_0_0" through search().
        search(text, "0_0_0", true);
    }

    public void search(String text, String startPos, boolean next)
    {
        // Empty text, or the same text as the running search, does nothing; clearSearchData resets
        // the keyword to "", so the same text can then be searched again.
        if (TextUtils.isEmpty(text) || text.equals(mKeyWords))
            return;
        clearSearchData();
        mIsStartSearch = true;
        mSearchFlag = (next ? SEARCH_FORWARD : SEARCH_BACK);
        mKeyWords = text;
        mSearchResultData.setKeyWords(mKeyWords);
        // The direction flag, 0 or 1, is passed to the engine as the search direction.
        mEnginee.onJNISearchText(text, startPos, mSearchFlag);
    }

    public void reset()
    {
    }

    /**
     * Stops accepting hits and empties the result list; a hit runnable that was already posted
     * drops its item when it runs.
     */
    public void clearSearchData()
    {
        mKeyWords = "";
        mIsStartSearch = false;
        mSearchResultData.reset();

    }

    public void setListener(OnSearchListener l)
    {
        mSearchListener = l;
    }

    public void exit()
    {
    }

    /**
     * Selects the first hit whose mPositions[0] equals pageInxed; if none matches, the position
     * stays unchanged.
     */
    public void setSelectPosition(int pageInxed)
    {
        for (int i = 0; i < mSearchResultData.getSize(); i++)
        {
            JNIMarkItem item = (JNIMarkItem) mSearchResultData.getItem(i);
            if (item.mPositions[0] == pageInxed)
            {
                mSearchResultData.setPosition(i);
                break;
            }
        }
    }

    /**
     * Needs a valid current position; moves to the first later hit on a higher page. With pages
     * [2, 2, 5, 5, 7] and position 1, index 2 has page 5 > 2, so the position becomes 2 and the
     * method returns true; on the last page it returns false and the position stays.
     */
    public boolean gotoNextPage()
    {
        int index = mSearchResultData.getPosition();
        JNIMarkItem jniMarkItem = (JNIMarkItem) mSearchResultData.getItem(index);
        int page = jniMarkItem.mPositions[0];
        boolean result = false;
        for (int i = index + 1; i < mSearchResultData.getSize(); i++)
        {
            JNIMarkItem tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
            if (tmpItem.mPositions[0] <= page)
            {
                continue;
            }

            mSearchResultData.setPosition(i);
            result = true;
            break;
        }

        return result;
    }

    /**
     * Moves to the first hit of the nearest lower page and relies on hits being ordered by page.
     * With pages [2, 2, 5, 5, 7] and position 4, index 3 sets newpage to 5, index 2 is still 5,
     * and index 1 is lower, so the position becomes 2.
     */
    public boolean gotoPrevPage()
    {
        int index = mSearchResultData.getPosition();
        JNIMarkItem jniMarkItem = (JNIMarkItem) mSearchResultData.getItem(index);
        int page = jniMarkItem.mPositions[0];

        boolean result = false;
        int newpage = -1;
        for (int i = index - 1; i >= 0; i--)
        {
            JNIMarkItem tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
            if (newpage != -1 && tmpItem.mPositions[0] < newpage)
            {
                mSearchResultData.setPosition(i + 1);
                return true;
            }

            if (newpage == -1 && tmpItem.mPositions[0] < page)
            {
                newpage = tmpItem.mPositions[0];
            }
        }
        // The lower page runs back to index 0, so its first hit is the start of the list: from
        // position 2 in the example above, newpage becomes 2 and the position becomes 0.
        if (newpage != -1)
        {
            mSearchResultData.setPosition(0);
            return true;
        }

        // Reached with false when no earlier hit is on a lower page; the position is unchanged.
        return result;
    }

    /**
     * Needs a non-empty result list; collects every hit from the current position to the end whose
     * mPositions[0] equals the current hit's, so pages [2, 2, 5] at position 0 give the first two
     * hits.
     */
    public ArrayList<JNIMarkItem> getPageSearchResoult()
    {
        int i = mSearchResultData.getPosition();
        ArrayList<JNIMarkItem> result = new ArrayList<JNIMarkItem>();
        JNIMarkItem tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
        int page = tmpItem.mPositions[0];
        for (; i < mSearchResultData.getSize(); i++)
        {
            tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
            if (tmpItem.mPositions[0] == page)
            {
                result.add(tmpItem);
            }
        }
        return result;
    }

    /**
     * Returns null when positions_page is null or there are no hits; otherwise it returns clones
     * of the hits, from the current position on, that PDFUtils.isHaveSameElements matches against
     * positions_page, which may be an empty list.
     */
    public ArrayList<JNIMarkItem> getRlPageSearchResoult(int[] positions_page)
    {
        if (positions_page != null && mSearchResultData != null && mSearchResultData.getSize() > 0)
        {
            int i = mSearchResultData.getPosition();
            ArrayList<JNIMarkItem> result = new ArrayList<JNIMarkItem>();
            JNIMarkItem tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
            for (; i < mSearchResultData.getSize(); i++)
            {
                tmpItem = (JNIMarkItem) mSearchResultData.getItem(i);
                if (PDFUtils.isHaveSameElements(tmpItem.mPositions, positions_page))
                {
                    result.add(tmpItem.clone());
                }
                
            }
            return result;
        }
        return null;
    }

    /**
     * Implemented by the UI: onSearchStart fires when the engine starts, onSearchChange after each
     * kept hit, and onSearchComplete once a search that was not canceled ends.
     */
    public interface OnSearchListener
    {
        public void onSearchStart();

        public void onSearchComplete(boolean isFinish, boolean hasSearched);

        public void onSearchChange();
    }

}

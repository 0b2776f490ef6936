/*
 * Keeps a list of hits plus flags that the search code sets and reads between steps. Only adding
 * hits and reset notify the adapter; the setters for keywords, position and the start and end
 * flags do not.
 */
package com.torbedor.iReader.read.Search;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The hits of one search and its state: keywords, current hit, whether the start and the end of
 * the book were reached. The adapter set here is notified whenever the hits change.
 */
public class SearchResultData {
	private ArrayList<SearchItem> mItems = new ArrayList<SearchItem>();
	private BaseAdapter mAdapter;
	private String mKeyWords;
	private int mPosition;
	private boolean mSearchFirst;
	private boolean mSearchEnd;
	private boolean mNeedSetSearchEnd;

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	private void notifyChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public int getSize() {
		return mItems.size();
	}

	/**
	 * Throws for an index outside 0 to getSize() - 1.
	 */
	public SearchItem getItem(int index) {
		return mItems.get(index);
	}

	/**
	 * indexOf compares by equals, which SearchItem doesn't override, so only the same object is
	 * found; otherwise the result is -1.
	 */
	public int getPositionByItem(Object item) {
		return mItems.indexOf(item);
	}

	public void addItem(SearchItem item) {
		mItems.add(item);
		notifyChanged();
	}

	/**
	 * Index 0 puts a hit before all others; an index past the size throws.
	 */
	public void addItem(int index, SearchItem item) {
		mItems.add(index, item);
		notifyChanged();
	}

	/** Clears the hits and the state. */
	public void reset() {
		mItems.clear();
		mKeyWords = null;
		mPosition = 0;
		mSearchFirst = mSearchEnd = mNeedSetSearchEnd = false;
		// Notifies even when the list was already empty, so a bound list always redraws.
		notifyChanged();
	}

	public void setKeyWords(String keyWords) {
		mKeyWords = keyWords;
	}

	public String getKeywords() {
		return mKeyWords;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setSearchFirst(boolean first) {
		mSearchFirst = first;
	}

	public boolean isSearchFirst() {
		return mSearchFirst;
	}

	public void setSearchEnd(boolean end) {
		mSearchEnd = end;
	}

	public boolean isSearchEnd() {
		return mSearchEnd;
	}

	public void setNeedSetSearchEnd(boolean need) {
		mNeedSetSearchEnd = need;
	}

	public boolean isNeedSetSearchEnd() {
		return mNeedSetSearchEnd;
	}
}

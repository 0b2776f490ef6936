/*
 * Shows search hits and keeps the last hit passed to setSelection(Object), so callers can restore
 * the position by item after the adapter changes. The item is found again by identity in the
 * current adapter. The load-more callbacks are stored for the list's owner.
 */
package com.torbedor.iReader.PDF2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of search hits. Besides the position form, setSelection takes a hit item, which is kept so
 * the list can return to it after hits are added in front of it.
 */
public class PDFSearchListView extends ListView
{
	/** Load-more callbacks. */
	public interface ISearchListViewListener
	{
		public void onLoadForward();

		public void onLoadBack();
	}

	private ISearchListViewListener mSearchListViewListener;
	/**
	 * Kept even when the adapter does not contain the item, so getSelection still returns it and a
	 * later call can select it once it is loaded.
	 */
	private Object                  mSelectionItem;

	public PDFSearchListView(Context context)
	{
		super(context);
	}

	public PDFSearchListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSearchListViewListener(ISearchListViewListener listener)
	{
		mSearchListViewListener = listener;
	}

	/** Whether the rows reach past the list's bottom, i.e. the list is scrollable. */
	public boolean isFullScreen()
	{
		int count = getChildCount();
		if (count == 0)
			return false;
		// Once the first row has scrolled away, the list is scrollable; otherwise it is scrollable
		// only if the last visible row ends below the bottom padding.
		return getFirstVisiblePosition() > 0 || getChildAt(count - 1).getBottom() > getHeight() - getPaddingBottom();
	}

	/** The item last passed to setSelection(Object), else the first visible item. */
	public Object getSelection()
	{
		// Returns null when nothing was kept and the list has no rows to read.
		return mSelectionItem != null ? mSelectionItem : getItemAtPosition(getFirstVisiblePosition());
	}

	/** Keeps item and selects its row if the adapter holds it. */
	public void setSelection(Object item)
	{
		// Passing null clears the kept item, so getSelection falls back to the first visible row.
		mSelectionItem = item;
		ListAdapter adapter = getAdapter();
		if (item == null || adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches by identity, so an equal but separate object is not found. Because i is an
			// int, the call below resolves to ListView's setSelection(int).
			if (adapter.getItem(i) == item) {
				setSelection(i);
				return;
			}
		}
	}
}

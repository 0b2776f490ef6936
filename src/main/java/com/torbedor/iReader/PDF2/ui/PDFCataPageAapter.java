/*
 * Pages a fixed list of ready-made views. Each view is added to the container when the pager asks
 * for its position, removed again when it is destroyed, and serves as its own page key.
 */
package com.torbedor.iReader.PDF2.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over the catalog's page views (bookmarks, notes, catalog).
 */
public class PDFCataPageAapter extends PagerAdapter
{
	private ArrayList<View> mViews;

	public PDFCataPageAapter(ArrayList<View> views)
	{
		mViews = views;
	}

	@Override
	public int getCount()
	{
		// A null list is treated as an empty pager rather than an error.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the view itself, so identity comparison is enough to match a
		// page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only detaches the view; it stays in mViews and is added again when its position comes
		// back.
		container.removeView((View) object);
	}
}

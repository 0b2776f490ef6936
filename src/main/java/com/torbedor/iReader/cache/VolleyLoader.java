/*
 * An eagerly created singleton whose map from resource id to bitmap only grows, since no entry is
 * ever removed. get is synchronized, so concurrent callers neither decode twice nor corrupt the
 * map.
 */
package com.torbedor.iReader.cache;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decoded bitmaps of drawable resources, kept for reuse. */
public class VolleyLoader {

	private static final VolleyLoader mInstance = new VolleyLoader();

	private final HashMap<Integer, Bitmap> mCache = new HashMap<Integer, Bitmap>();

	public static VolleyLoader getInstance() {
		return mInstance;
	}

	/**
	 * The bitmap of a raster drawable (null for an XML one). A cached bitmap that a caller has
	 * recycled is decoded again.
	 */
	public synchronized Bitmap get(Context context, int id) {
		Bitmap bitmap = mCache.get(id);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			// A null result is stored too, so a later call decodes again.
			mCache.put(id, bitmap);
		}
		return bitmap;
	}
}

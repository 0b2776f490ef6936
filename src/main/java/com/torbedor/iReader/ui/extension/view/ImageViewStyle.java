/*
 * Adds nothing to ImageView; with only the Context constructor it can't be inflated from XML.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.widget.ImageView;

/** Style item of the font menu; the selected style is shown disabled. */
public class ImageViewStyle extends ImageView {

	public ImageViewStyle(Context context) {
		super(context);
	}
}

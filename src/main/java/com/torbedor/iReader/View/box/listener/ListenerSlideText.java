/*
 * A single callback; receivers read the tag's mAliquotId to tell items apart.
 */
package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Click on a menu item; the view's tag is its Aliquot. */
public interface ListenerSlideText {
	void onSlideClick(View view);
}

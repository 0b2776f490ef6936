package com.torbedor.iReader.app;

import android.graphics.drawable.Drawable;

/** Skin provider behind APP.mITheme. */
public interface ITheme {

	/** Whether the named skin is the built-in one, whose plain resources need no theming. */
	boolean isCurrDefaultSkin(String skin);

	/** The skin's drawable for a drawable resource id, or null when the skin has none. */
	Drawable theme(int id);
}

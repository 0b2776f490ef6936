/*
 * Plain holder for one menu item or seek-bar step. The constructor fetches the label through APP's
 * string lookup and never sets mAliquotValue, which stays 0 until a caller assigns it.
 */
package com.torbedor.iReader.View.box;

import com.torbedor.iReader.app.APP;

/** One button of a seek bar or one item of a context menu; views carry it as their tag. */
public class Aliquot {

	/** Item id, looked at by the menu's click listener. */
	public int mAliquotId;
	/** Background drawable id, 0 = none. */
	public int mBackgroundId;
	/** Step added to a seek bar's progress. */
	public int mAliquotValue;
	/** Label, null = none. */
	public String mContent;

	/**
	 * @param contentId string resource id of the label, 0 = none
	 * @param backgroundId drawable id, 0 = none
	 * @param aliquotId item id
	 */
	public Aliquot(int contentId, int backgroundId, int aliquotId) {
		// An id of 0 skips the lookup, so mContent stays null.
		if (contentId != 0)
			mContent = APP.getString(contentId);
		mBackgroundId = backgroundId;
		mAliquotId = aliquotId;
	}
}

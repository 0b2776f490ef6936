/*
 * Shows a popup list of extra reading options anchored near a header button, using the given
 * width. Choosing an item closes two windows by id. Three item ids are mapped to menu-bar actions
 * on the stored listener; any other id only closes the windows.
 */
package com.torbedor.iReader.PDF2.ui;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.PDF2.bean.PDFMenu;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowListSite;

public class PDFReadHeadMoreMenu {

	private ListenerMenuBar mListenerMenuBar;

	public void init(final WindowControl control, ListenerMenuBar listener, int x, int y, int w) {
		mListenerMenuBar = listener;
		WindowListSite win = new WindowListSite(APP.getAppContext());
		// Raised by 10dp above the given y position.
		win.setMargin(x, y - PDFUtils.dipToPixel(APP.getAppContext(), 10));
		win.setWidth(w);
		win.setItems(PDFMenu.initPDFReadMoreMenu());
		win.setListenerSite(new ListenerSite() {
			@Override
			public void onSite(MenuItem item) {
				control.dissmiss(900000001);
				control.dissmiss(900000000);
				switch (item.mId) {
				case 20:
					mListenerMenuBar.onMenuBar(0, 2, 0, 0);
					break;
				case 21:
					mListenerMenuBar.onMenuBar(0, 3, 0, 0);
					break;
				case 25:
					mListenerMenuBar.onMenuBar(0, 18, 0, 0);
					break;
				}
			}

		});
		control.show(900000001, win);
	}
}

/*
 * A titleless dialog that closes on an outside touch; build fills it with one text row per Aliquot
 * and shows it, and every row click goes to the same listener.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;

import java.util.ArrayList;

/** Context-menu dialog: a list of Aliquot items; it stays open until dismissed. */
public class ZYContextMenu extends Dialog {

	public ZYContextMenu(Activity activity) {
		super(activity);
		// Must run before any content is set, which build does later; Android rejects window
		// features requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds the items and shows the menu. Each item view carries its Aliquot as tag.
	 *
	 * @param gravity gravity of the item texts (Gravity flags, e.g. 19 = left, centred vertically)
	 */
	public void build(ArrayList<Aliquot> items, int gravity, final ListenerSlideText listener) {
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = PDFUtils.dipToPixel2(getContext(), 16);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the clicked row and can read its Aliquot from the tag; the
				// menu doesn't dismiss itself here, and with a null listener clicks do nothing.
				if (listener != null)
					listener.onSlideClick(v);
			}
		};
		for (Aliquot aliquot : items) {
			TextView item = new TextView(getContext());
			item.setText(aliquot.mContent);
			item.setGravity(gravity);
			item.setPadding(padding, padding, padding, padding);
			item.setTag(aliquot);
			item.setOnClickListener(click);
			list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Calling build again replaces the previous rows.
		setContentView(list);
		show();
	}
}

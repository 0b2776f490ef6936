/*
 * Shows the note editor as an AlertDialog built in code from a Bundle made by initBundle. The
 * marked text appears above an EditText that starts with the current remark. A positive click
 * sends the edited remark and the original summary to the IShareEdit listener. The button labels
 * come from a string array resource that must hold at least two entries.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;

/**
 * Note editor dialog: the marked text above an editable remark. The first label of the button
 * array confirms (IShareEdit.onEdit(remark, summary)), the second cancels.
 */
public class UIShareEdit {
	/**
	 * These keys must match in initBundle and show, since the dialog reads only what initBundle
	 * put in.
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_SUMMARY = "summary";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_HIDE_SUMMARY = "hideSummary";

	private Activity mActivity;
	private int mArrayId;
	private IShareEdit mListener;
	private Bundle mBundle;
	/**
	 * Optional label shown on its own line above the marked text; null or empty shows the text
	 * alone.
	 */
	private String mIconSummaryText;

	public UIShareEdit(Activity activity, int arrayId, IShareEdit listener, Bundle bundle) {
		mActivity = activity;
		mArrayId = arrayId;
		mListener = listener;
		mBundle = bundle;
	}

	/**
	 * @param title dialog title
	 * @param author not shown
	 * @param summary the marked text
	 * @param icon not shown
	 * @param url not shown
	 * @param content the remark to edit
	 * @param isHideSummary whether the marked text is left out
	 */
	public static Bundle initBundle(String title, String author, String summary, String icon, String url,
			String content, boolean isHideSummary) {
		// Only the title, summary, remark and hide flag are stored; author, icon and url are
		// dropped.
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_SUMMARY, summary);
		bundle.putString(KEY_CONTENT, content);
		bundle.putBoolean(KEY_HIDE_SUMMARY, isHideSummary);
		return bundle;
	}

	/** Label shown before the marked text. */
	public void setIconSummaryText(String text) {
		mIconSummaryText = text;
	}

	public void show() {
		// Declared final so the click listener can pass the same summary back unchanged.
		final String summary = mBundle.getString(KEY_SUMMARY);
		int pad = PDFUtils.dipToPixel(mActivity, 16);
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, 0);
		// The summary is left out when the hide flag is set or the summary is null or empty.
		if (!mBundle.getBoolean(KEY_HIDE_SUMMARY) && !TextUtils.isEmpty(summary)) {
			TextView text = new TextView(mActivity);
			text.setText(TextUtils.isEmpty(mIconSummaryText) ? summary : mIconSummaryText + "\n" + summary);
			layout.addView(text);
		}
		final EditText edit = new EditText(mActivity);
		edit.setText(mBundle.getString(KEY_CONTENT));
		// Places the cursor after the existing remark so typing appends to it.
		edit.setSelection(edit.length());
		layout.addView(edit);
		// Index 0 is the confirm label and index 1 the cancel label; an array with fewer than two
		// entries throws.
		String[] labels = mActivity.getResources().getStringArray(mArrayId);
		new AlertDialog.Builder(mActivity).setTitle(mBundle.getString(KEY_TITLE)).setView(layout)
				.setPositiveButton(labels[0], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the text at click time, so the listener gets the remark as edited.
						// Cancel passes a null listener and simply dismisses without a callback.
						mListener.onEdit(edit.getText().toString(), summary);
					}
				}).setNegativeButton(labels[1], null).show();
	}
}

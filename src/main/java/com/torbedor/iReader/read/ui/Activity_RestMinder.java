/*
 * Builds its screen in code, a centred vertical column holding one message and one OK button,
 * without a layout resource.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rest reminder that the reader's timer opens: a message and a button that closes it. */
public class Activity_RestMinder extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("You have been reading for a while. Time to rest your eyes.");
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		root.addView(text);
		Button close = new Button(this);
		close.setText(android.R.string.ok);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen; Back closes it the same way, and no result is set for
				// whoever opened it.
				finish();
			}
		});
		root.addView(close);
		setContentView(root);
	}
}

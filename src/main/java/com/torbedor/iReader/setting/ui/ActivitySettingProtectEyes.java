/*
 * Builds a single padded switch in code; its state comes from PDFConfig and each toggle goes to
 * PDFUtils.changeProtectEyes.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF2.PDFUtils;

/** Eye-protection settings: one switch that shows the stored state and turns the filter on or off. */
public class ActivitySettingProtectEyes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Switch sw = new Switch(this);
		int pad = PDFUtils.dipToPixel(this, 16);
		sw.setPadding(pad, pad, pad, pad);
		sw.setText("Eye protection");
		// Set before the listener is attached, so showing the stored state doesn't itself start or
		// stop the filter.
		sw.setChecked(PDFConfig.getInstance().isProtectEyes());
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Starts or stops ScreenFilterService and stores the flag.
				PDFUtils.changeProtectEyes(isChecked);
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.addView(sw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}

/*
 * Builds a scrolling settings screen in code from the current Config_Read. It holds an optional
 * immersive check box, a volume-key check box, and two single-choice groups of minute values. Each
 * control starts at the stored value before its listener is attached, so only user changes reach
 * ConfigChanger. The two onCheckedChanged overloads route check-box and radio-group events by
 * comparing the source against the fields.
 */
package com.torbedor.iReader.PDF.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.PDF2.PDFUtils;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;

/**
 * Settings of the PDF reader that no other screen sets: immersive mode (only when the extra
 * "showImmersive" allows it), volume keys turn pages, rest reminder and screen light-up minutes.
 * Built in code; each change is stored at once through ConfigChanger.
 */
public class ActivitySettingPDF extends Activity
		implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * The choices offered for the rest reminder; a stored value not in this list leaves every
	 * button unchecked.
	 */
	private static final int[] REST_MINUTES = { 0, 15, 30, 45, 60, 90, 120 };
	private static final int[] LIGHT_UP_MINUTES = { 0, 2, 5, 10, 30 };

	private ConfigChanger mChanger;
	private LinearLayout mRoot;
	private CheckBox mImmersive;
	private CheckBox mVolumeKey;
	private RadioGroup mRestGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes APP from this activity's application context when the screen opens before
		// APP has been set up, since ConfigMgr and SPHelper read through APP.getAppContext().
		if (APP.getAppContext() == null) {
			APP.init(getApplicationContext());
		}
		mChanger = new ConfigChanger();
		Config_Read config = ConfigMgr.getInstance().getReadConfig();
		mRoot = new LinearLayout(this);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		int pad = PDFUtils.dipToPixel(this, 16);
		mRoot.setPadding(pad, pad, pad, pad);
		// The immersive box is shown unless the caller passes false. When it is missing,
		// mImmersive stays null and the listener's first comparison never matches.
		if (getIntent().getBooleanExtra("showImmersive", true)) {
			mImmersive = addCheckBox("Immersive mode", config.mEnableShowImmersive);
		}
		mVolumeKey = addCheckBox("Volume keys turn pages", config.mEnableVolumeKey);
		// The stored rest time is cast to int so it can be compared with the int button values in
		// addChoice.
		mRestGroup = addChoice("Rest reminder (minutes, 0 = off)", REST_MINUTES, (int) config.mRestMindTime);
		// This group is not kept in a field, so the radio listener treats every group other than
		// mRestGroup as the light-up group.
		addChoice("Screen light-up (minutes, 0 = system)", LIGHT_UP_MINUTES, config.mCustomLightUpTime);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(mRoot);
		setContentView(scroll);
	}

	private CheckBox addCheckBox(String text, boolean checked) {
		CheckBox box = new CheckBox(this);
		box.setText(text);
		// The check state is set before the listener is attached, so the initial value does not
		// trigger a write through ConfigChanger.
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
		mRoot.addView(box);
		return box;
	}

	/** A title and one radio button per value; the button's tag holds the value. */
	private RadioGroup addChoice(String title, int[] values, int current) {
		TextView titleView = new TextView(this);
		titleView.setText(title);
		mRoot.addView(titleView);
		RadioGroup group = new RadioGroup(this);
		group.setOrientation(RadioGroup.VERTICAL);
		for (int value : values) {
			RadioButton button = new RadioButton(this);
			// Each button needs its own id, because RadioGroup.check and the checkedId passed to
			// the listener both identify buttons by id.
			button.setId(View.generateViewId());
			button.setText(String.valueOf(value));
			// The value is autoboxed to an Integer tag, which the radio listener casts back.
			button.setTag(value);
			group.addView(button);
			if (value == current) {
				group.check(button.getId());
			}
		}
		// The listener is attached after the initial check, so selecting the stored value does not
		// report a change.
		group.setOnCheckedChangeListener(this);
		mRoot.addView(group);
		return group;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button == mImmersive) {
			mChanger.enableShowImmersive(isChecked);
		} else if (button == mVolumeKey) {
			mChanger.enableVolumeKey(isChecked);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId belongs to a button inside this group, so findViewById finds it, and its tag
		// is the minute value, for example 30 for the "30" button.
		int minutes = (Integer) group.findViewById(checkedId).getTag();
		if (group == mRestGroup) {
			mChanger.restMindTimeTo(minutes);
		} else {
			mChanger.lightUpTimeTo(minutes);
		}
	}
}

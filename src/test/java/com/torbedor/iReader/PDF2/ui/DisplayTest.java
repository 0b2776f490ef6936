/*
 * Changes display settings from the reading menu's settings panel and checks their effect on the
 * reader's window brightness, the drawn pixels, reflow pagination, orientation and the services it
 * starts. Most tests then reopen the book, either in a new process or after the singletons are
 * dropped, to check the setting comes back from storage. Native graphics mode makes drawToBitmap
 * render real pixels for the brightness checks.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.PDFConfig;
import com.torbedor.iReader.PDF.ui.ActivitySettingPDF;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.vellelor.iReaderFreePDF.R;

/** Display settings, and that they are there when the reader opens again. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest extends ReaderTestBase {

	private float windowBrightness() {
		// BRIGHTNESS_OVERRIDE_NONE here means the window follows the system brightness; any other
		// value is this window's own level from 0 to 1.
		return mActivity.getWindow().getAttributes().screenBrightness;
	}

	private int reflowPages() {
		return reflowView().getPageCount();
	}

	/** Mean brightness (0..255) of the middle third of the reader's window as drawn. */
	private int meanLuma() {
		View root = mActivity.getWindow().getDecorView();
		Bitmap shot = drawToBitmap(root);
		long sum = 0, n = 0;
		// Samples every second pixel in both directions over the middle third of the rows; each
		// pixel counts as the plain mean of its three channels, so white gives 255 and black gives
		// 0.
		for (int y = root.getHeight() / 3; y < root.getHeight() * 2 / 3; y += 2) {
			for (int x = 0; x < root.getWidth(); x += 2) {
				int c = shot.getPixel(x, y);
				sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
				n++;
			}
		}
		return (int) (sum / n);
	}

	@Test
	public void brightnessSliderSetsTheWindowAndComesBack() throws Exception {
		open(book());
		assertEquals("follows the system at first", WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				windowBrightness(), 0f);
		chooseReadingMenuItem(4);
		PDFSeekBar bar = (PDFSeekBar) mActivity.findViewById(R.id.read_bright_adjust_group_id);
		// One step right moves the slider from 50 to 51, and the window brightness becomes 51 /
		// 100 = 0.51; moving the slider also turns automatic brightness off in the read config.
		bar.getRightView().performClick(); // 50 → 51
		pump(300);
		assertEquals(0.51f, windowBrightness(), 0.001f);
		assertFalse(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);

		reopenBookInNewProcess();
		assertEquals("the brightness is there again", 0.51f, windowBrightness(), 0.001f);

		chooseReadingMenuItem(4);
		// system_tv hands brightness back to the system and clears the window override.
		click(R.id.system_tv);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, windowBrightness(), 0f);
		reopenBookInNewProcess();
		assertEquals("following the system is there again", WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				windowBrightness(), 0f);
	}

	@Test
	public void nightModeDimsThePageAndComesBack() throws Exception {
		open(book());
		View night = mActivity.findViewById(R.id.pdfnight);
		assertEquals(View.GONE, night.getVisibility());
		chooseReadingMenuItem(14);
		assertEquals(View.VISIBLE, night.getVisibility());
		View nightItem = findMenuItemView(mActivity.getWindow().getDecorView(), 14);
		assertNotNull("menu item 14", nightItem);
		assertEquals(mActivity.getString(R.string.pdf2_menu_setting_read_mode_day),
				((TextView) nightItem.findViewById(R.id.menu_item_text)).getText().toString());
		// Night mode sets its own brightness of 0.2 without touching the day level, and a second
		// choice of item 14 returns the window to the system's brightness.
		assertEquals("night brightness, kept apart from the day's", 0.2f, windowBrightness(), 0.001f);

		reopenBookInNewProcess();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.pdfnight).getVisibility());
		assertEquals(0.2f, windowBrightness(), 0.001f);
		chooseReadingMenuItem(14);
		assertEquals(View.GONE, mActivity.findViewById(R.id.pdfnight).getVisibility());
		assertEquals("day again: follows the system", WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				windowBrightness(), 0f);
	}

	@Test
	public void nightModeInReflowInvertsTheColours() throws Exception {
		open(book());
		switchBetweenPageViewAndReflow();
		int day = meanLuma();
		chooseReadingMenuItem(14);
		waitUntilLoaded();
		int night = meanLuma();
		// In reflow the night overlay stays hidden and the text colours are inverted instead, so
		// the middle band drops from light (over 150) to dark (under 80).
		assertEquals(View.GONE, mActivity.findViewById(R.id.pdfnight).getVisibility());
		assertTrue("day " + day + ", night " + night, day > 150 && night < 80);
	}

	@Test
	public void eyeProtectionStartsAndStopsTheFilter() throws Exception {
		open(book());
		chooseReadingMenuItem(4);
		click(R.id.protect_eyes_ll);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ScreenFilterService.class.getName(), started.getComponent().getClassName());
		assertEquals(mActivity.getString(R.string.pdf2_eyes_protect_start_title), ShadowToast.getTextOfLatestToast());
		assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);

		click(R.id.protect_eyes_ll);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(ScreenFilterService.class.getName(), stopped.getComponent().getClassName());
		assertEquals(mActivity.getString(R.string.pdf2_eyes_protect_stop_title), ShadowToast.getTextOfLatestToast());
		assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);

		mActivity.findViewById(R.id.protect_eyes_ll).performLongClick();
		pump(300);
		assertEquals(ActivitySettingProtectEyes.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reflowFontSizeGrowsAndIsSaved() throws Exception {
		open(book());
		switchBetweenPageViewAndReflow();
		int pages = reflowPages();
		chooseReadingMenuItem(4);
		PDFLine_Aliquots_Seek font = (PDFLine_Aliquots_Seek) mActivity.findViewById(R.id.font_size_id);
		TextView label = (TextView) ((ViewGroup) font.getBody().getChildAt(1)).getChildAt(0);
		String before = label.getText().toString();
		View larger = font.getBody().getChildAt(2); // A+
		// A click followed by a long press released before the first repeat makes two steps of one
		// each, so the size label goes up by 2.
		larger.performClick();
		// Held, then let go before the first repeat: one step.
		larger.setPressed(true);
		larger.performLongClick();
		larger.setPressed(false);
		waitUntilLoaded();
		assertEquals(Integer.parseInt(before) + 2, Integer.parseInt(label.getText().toString()));
		int bigger = reflowPages();
		// Larger text needs more reflow pages, so the page count must grow.
		assertTrue(pages + " pages, then " + bigger, bigger > pages);

		// The engine's font size is read before the reader closes, so it can be compared with the
		// mFontSize saved in the status.
		float size = com.torbedor.iReader.PDF2.model.PDFEnginee.getInstance().getFontSize();
		leaveReaderAndDropSingletons();
		assertEquals(size, savedStatus().mFontSize, 0f);
		open(book());
		assertEquals("the bigger text is there again", bigger, reflowPages());
	}

	@Test
	public void reflowStyleRelaysTheTextAndComesBack() throws Exception {
		open(book());
		switchBetweenPageViewAndReflow();
		int pages = reflowPages();
		chooseReadingMenuItem(4);
		ViewGroup styles = (ViewGroup) mActivity.findViewById(R.id.read_Style);
		// The current style's button is disabled; choosing style 3 disables its button and enables
		// style 1's again.
		assertFalse("style 1 is the current one", styles.findViewWithTag(1).isEnabled());
		View three = styles.findViewWithTag(3);
		three.performClick();
		waitUntilLoaded();
		assertFalse(three.isEnabled());
		assertTrue(styles.findViewWithTag(1).isEnabled());
		int wider = reflowPages();
		assertTrue(pages + " pages, then " + wider, wider > pages);

		leaveReaderAndDropSingletons();
		assertEquals(3, savedStatus().mPageStyle);
		open(book());
		assertEquals("style 3's spacing is there again", wider, reflowPages());
	}

	@Test
	public void rotatingTurnsToLandscapeAndComesBack() throws Exception {
		open(book());
		chooseReadingMenuItem(4);
		assertEquals(mActivity.getString(R.string.pdf2_dialog_menu_read_screen_H),
				((TextView) mActivity.findViewById(R.id.adjust_screen_tv)).getText().toString());
		click(R.id.adjust_screen_ll);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
		// Requesting landscape alone leaves Robolectric's configuration unchanged, so the
		// qualifiers are switched and a configuration change is delivered, which must not finish
		// the reader.
		RuntimeEnvironment.setQualifiers("+land");
		mController.configurationChange();
		waitUntilLoaded();
		assertFalse(mActivity.isFinishing());
		View page = formatView();
		assertTrue("laid out wide", page.getWidth() > page.getHeight());

		leaveReaderAndDropSingletons();
		assertFalse(savedStatus().mIsPortrait);
		// The device reports portrait again, so landscape on reopening can come only from the
		// saved status.
		RuntimeEnvironment.setQualifiers("+port"); // the phone is held upright again
		open(book());
		assertEquals("landscape again", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
	}

	@Test
	public void settingsScreenSetsWhatTheReaderReads() throws Exception {
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		open(book());
		chooseReadingMenuItem(4);
		click(R.id.menu_setting_more_tv);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ActivitySettingPDF.class.getName(), intent.getComponent().getClassName());
		// The reader asks the settings screen to leave out its immersive option.
		assertFalse(intent.getBooleanExtra("showImmersive", true));

		mController.pause().stop();
		ActivityController<ActivitySettingPDF> settings = Robolectric.buildActivity(ActivitySettingPDF.class, intent)
				.setup();
		View root = settings.get().getWindow().getDecorView();
		assertNull("no immersive switch", findViewWithExactText(root, "Immersive mode"));
		TextView last = (TextView) findViewWithExactText(root, "120"); // the last rest choice
		int[] at = new int[2];
		last.getLocationInWindow(at);
		// The "120" choice must end inside the window and, after its left padding, be wide enough
		// to draw all of its text.
		assertTrue("120 shows whole", at[0] + last.getWidth() <= root.getWidth()
				&& last.getWidth() - last.getTotalPaddingLeft() >= last.getPaint().measureText("120"));
		findViewWithExactText(root, "Volume keys turn pages").performClick();
		findViewWithExactText(root, "15").performClick(); // rest reminder
		findViewWithExactText(root, "2").performClick(); // light-up minutes
		settings.pause().stop().destroy();
		// The reader comes back through restart and resume, after the settings screen has been
		// destroyed, so it reads the values that screen saved.
		mController.restart().resume();
		pump(300);

		assertTrue("volume keys turn pages", PDFConfig.getInstance().isEnableVolumeKey());
		// Choosing 2 light-up minutes gives 2 × 60000 = 120000 ms, and choosing 15 makes the rest
		// reminder start after 15 minutes of fake time.
		assertEquals(120000, Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals(Activity_RestMinder.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}
}

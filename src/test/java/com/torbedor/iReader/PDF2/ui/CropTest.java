/*
 * Runs the crop screen as a second Robolectric activity next to the reader. The intent the reader
 * started for a result is replayed into ActivityPDFCrop, and when that screen finishes its result
 * is copied out through a Parcel and delivered back while the reader resumes. The tests check the
 * crop row PDFDBAdapter saved under the book path's hash, and the crop the page view applies. The
 * calls must run in order: startCrop, then clicks or keys, then backToReader, which asserts that
 * the crop screen is finishing.
 */
package com.torbedor.iReader.PDF2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.ReaderTestBase;
import com.torbedor.iReader.PDF2.bean.PDFCrop;
import com.torbedor.iReader.PDF2.db.PDFDBAdapter;
import com.torbedor.iReader.PDF2.model.PDFEnginee;
import com.vellelor.iReaderFreePDF.R;

/** Crop page margins: reading menu item 11 starts ActivityPDFCrop, its result comes back. */
public class CropTest extends ReaderTestBase {

	/**
	 * State of the crop screen under test; mResult stays null until takeResult has copied a
	 * result.
	 */
	private ShadowActivity.IntentForResult mStarted;
	private ActivityController<ActivityPDFCrop> mCropController;
	private ActivityPDFCrop mCrop;
	private Intent mResult;
	private int mResultCode;

	/** Reading menu → "crop"; runs the crop screen the reader asked for until its bar shows. */
	private void startCrop() {
		chooseReadingMenuItem(11);
		mStarted = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(ActivityPDFCrop.class.getName(), mStarted.intent.getComponent().getClassName());
		// The reader is paused before the crop screen is built, as happens when a new screen comes
		// over it.
		mController.pause();
		mCropController = Robolectric.buildActivity(ActivityPDFCrop.class, mStarted.intent).setup();
		mCrop = mCropController.get();
		pump(1500);
		// One frame of the screen: the first draw lays out the crop frame and shows the bar.
		drawToBitmap(mCrop.getWindow().getDecorView());
		pump(100);
	}

	/**
	 * Once the crop screen finishes, the system takes its result at once, as a parcel (later
	 * changes to the crop object don't reach the reader).
	 */
	private void takeResult() {
		// Copies only once, and only after the crop screen finishes; later calls keep the first
		// copy.
		if (mResult != null || !mCrop.isFinishing())
			return;
		mResult = shadowOf(mCrop).getResultIntent();
		mResultCode = shadowOf(mCrop).getResultCode();
		if (mResult != null) {
			Parcel p = Parcel.obtain();
			mResult.writeToParcel(p, 0);
			p.setDataPosition(0);
			mResult = Intent.CREATOR.createFromParcel(p);
			// The class loader is set so the PDFCrop extra can be read back out of the copied
			// intent.
			mResult.setExtrasClassLoader(PDFCrop.class.getClassLoader());
			p.recycle();
		}
	}

	/** The finished crop screen's result goes back to the reader, which comes to the front. */
	private void backToReader() {
		assertTrue(mCrop.isFinishing());
		mCropController.pause();
		// The reader gets the result for the same intent it started, with the result code and data
		// taken when the crop screen finished.
		shadowOf(mActivity).receiveResult(mStarted.intent, mResultCode, mResult);
		mController.resume();
		// The crop screen is torn down only after the reader has resumed, and mResult is cleared
		// so the next crop screen's result is taken again.
		mCropController.stop().destroy();
		mResult = null;
		pump(500);
	}

	private void clickCrop(int id) {
		mCrop.findViewById(id).performClick();
		takeResult();
		pump(200);
	}

	private void backKey() {
		mCrop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mCrop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		takeResult();
		pump(200);
	}

	/** Drags the crop frame's side edge at mid height from x by dx pixels. */
	private void dragEdge(float fromX, float dx) {
		float y = mCrop.findViewById(R.id.cropview).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mCrop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// The move and the up both land at fromX + dx, so the drag is one straight stroke at mid
		// height.
		mCrop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fromX + dx, y, 0));
		mCrop.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, fromX + dx, y, 0));
		pump(200);
	}

	/** Where the automatic frame's right edge stands: the engine's right margin in from the page's right. */
	private float rightEdge() {
		android.graphics.RectF margin = new android.graphics.RectF();
		PDFEnginee.getInstance().getPageMargin(0, margin);
		// margin.right is a fraction of the page width, so the edge is at width × (1 − margin): a
		// 0.1 margin on a 1000 px view puts it at 900 px.
		return mCrop.findViewById(R.id.cropview).getWidth() * (1 - margin.right);
	}

	private PDFCrop savedCrop() throws Exception {
		return PDFDBAdapter.getInstance().queryPDFCrop(book().getAbsolutePath().hashCode());
	}

	@Test
	public void commitTrimsEngineMarginsAndSavesCropRow() throws Exception {
		open(book());
		startCrop();
		// The reader asks to crop the page it shows, here page index 0.
		assertEquals(0, mStarted.intent.getIntExtra("crop_position", -1));
		assertEquals(View.VISIBLE, mCrop.findViewById(R.id.crop_commit).getVisibility());
		// An automatic crop: nothing saved yet, so restore is not offered.
		assertEquals(View.GONE, mCrop.findViewById(R.id.crop_restore).getVisibility());

		clickCrop(R.id.crop_commit);
		// Commit finishes the crop screen with result code 1.
		assertEquals(1, mResultCode);
		backToReader();

		PDFCrop row = savedCrop();
		assertNotNull(row);
		assertTrue(row.mIsCroped);
		// The text starts 72 pt into the 612 pt page: the engine's left margin, 0.118.
		assertEquals(72f / 612, row.mRect.left, 0.02);
		assertTrue(row.mRect.right > 0.05);
		PDFFormatView view = formatView();
		// The page view uses the saved left margin as soon as the reader resumes.
		assertEquals(row.mRect.left, view.getCrop().mRect.left, 1e-4);
		// The next time the book opens, its pages are trimmed the same way.
		leaveReader();
		open(book());
		view = formatView();
		assertEquals(row.mRect.right, view.getCrop().mRect.right, 1e-4);
	}

	@Test
	public void restoreOfASavedCropClearsIt() throws Exception {
		open(book());
		startCrop();
		clickCrop(R.id.crop_commit);
		backToReader();
		// The saved crop comes back in the crop screen as a manual one: restore is offered.
		startCrop();
		// The second start passes the saved crop in crop_data, with mIsCroped set.
		assertTrue(((PDFCrop) mStarted.intent.getParcelableExtra("crop_data")).mIsCroped);
		assertEquals(View.VISIBLE, mCrop.findViewById(R.id.crop_restore).getVisibility());
		clickCrop(R.id.crop_restore);
		backToReader();

		PDFCrop row = savedCrop();
		assertFalse(row.mIsCroped);
		assertTrue(row.isNull());
		assertTrue(formatView().getCrop().isNull());
	}

	@Test
	public void cancelAndOddEvenToggle() throws Exception {
		open(book());
		startCrop();
		clickCrop(R.id.crop_cancel);
		// Cancel finishes without a result intent, so the reader gets nothing to save.
		assertNull(mResult);
		backToReader();
		assertNull("cancel saves nothing", savedCrop());

		// Symmetric cropping is on for a new crop; one tap turns it off and commit saves that.
		startCrop();
		clickCrop(R.id.crop_odd_layout);
		clickCrop(R.id.crop_commit);
		backToReader();
		assertFalse(savedCrop().mIsODDEven);
	}

	@Test
	public void backAfterADragAsksToSave() throws Exception {
		open(book());
		startCrop();
		// Back without a change leaves at once, without a result.
		backKey();
		// With no change, back shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		backToReader();
		assertNull(savedCrop());

		startCrop();
		dragEdge(rightEdge(), 100);
		backKey();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mCrop.getString(R.string.pdf2_save_crop), shadowOf(dialog).getMessage());
		// Confirming the dialog finishes the crop screen; the looper is idled first so it is
		// already finishing when takeResult runs, which would otherwise return without taking
		// anything.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		takeResult();
		backToReader();
		PDFCrop row = savedCrop();
		assertTrue(row.mIsCroped);
		assertEquals(72f / 612, row.mRect.left, 0.02);
		assertTrue("the dragged edge is saved", row.mRect.right < 0.5);
	}
}

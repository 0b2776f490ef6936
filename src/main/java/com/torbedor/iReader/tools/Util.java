/*
 * Static helpers: relative-time buckets, date formatting, pass-throughs to PDFUtils, the status
 * bar height and a sine easing term for snap durations.
 */
package com.torbedor.iReader.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

import com.torbedor.iReader.PDF2.PDFUtils;

/** General helpers of the app. */
public class Util {

	/** Shared date, set before each use with mDateFormatter (main thread only). */
	public static Date mDate = new Date();
	public static DateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** How long ago a time was. */
	public enum TimePassed {
		inMin, inTenMin, inHour, inDay, inWeek, longAgo
	}

	public static TimePassed getTimePassed(long time) {
		// A future time gives a negative difference and so inMin. Example: five minutes ago is
		// 300000 ms, which gives inTenMin.
		long passed = System.currentTimeMillis() - time;
		if (passed < 60000L) {
			return TimePassed.inMin;
		} else if (passed < 600000L) {
			return TimePassed.inTenMin;
		} else if (passed < 3600000L) {
			return TimePassed.inHour;
		} else if (passed < 86400000L) {
			return TimePassed.inDay;
		} else if (passed < 604800000L) {
			return TimePassed.inWeek;
		}
		return TimePassed.longAgo;
	}

	public static String getTimeFormatStr(long time, String pattern) {
		// Creates a new formatter per call, in the default locale and time zone, so it doesn't
		// share state with other callers.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * This and the next two only pass through to PDFUtils.
	 */
	public static void changeProtectEyesMIUI(boolean isEnable) {
		PDFUtils.changeProtectEyesMIUI(isEnable);
	}

	public static int dipToPixel(Context context, int dip) {
		return PDFUtils.dipToPixel(context, dip);
	}

	public static String getSystemProperty(String propName) {
		return PDFUtils.getSystemProperty(propName);
	}

	/** Height of the status bar in pixels, 0 if the system names none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension.
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * How much of the page distance a snap still has to run adds to its duration: a sine curve
	 * over the remaining fraction (0..1), as pagers use.
	 */
	public static float distanceInfluenceForSnapDuration(float f) {
		f -= 0.5f;
		// The fraction is centred and scaled by 0.3·π/2 ≈ 0.471, so f = 1 gives sin(0.236) ≈
		// 0.233, f = 0.5 gives 0 and f = 0 about -0.233; the compound assignment narrows the
		// result back to float.
		f *= 0.3f * Math.PI / 2.0f;
		return (float) Math.sin(f);
	}
}

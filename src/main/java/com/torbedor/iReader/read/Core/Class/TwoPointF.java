/*
 * Holds two public points that callers fill and read directly.
 */
package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/** Start and end point of a text selection or mark; both start null. */
public class TwoPointF {
	public PointF mPoint1;
	public PointF mPoint2;

	public TwoPointF() {
	}
}

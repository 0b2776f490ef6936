/*
 * A single callback. The two flags come from the caller, so a receiver can clamp instead of
 * applying a step that leaves the range.
 */
package com.torbedor.iReader.View.box.listener;

/**
 * Step button of a seek bar clicked: raw bar progress, step, and whether the step would pass the
 * bar's max or drop below 0.
 */
public interface ListenerSeekBtnClick {
	void onClick(int progress, int step, boolean isMax, boolean isMin);
}

package com.torbedor.iReader.PDF2.ui;

import android.view.View;

/**
 * Both methods receive the control view, the current value and the maximum.
 */
public interface PDFListenerSeek
{
	void onSeek(View v, int progress, int max);

	void adjust(View v, int progress, int max);
}

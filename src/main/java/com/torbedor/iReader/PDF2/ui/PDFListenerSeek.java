package com.torbedor.iReader.PDF2.ui;

import android.view.View;

/**
 * Both methods receive the control view, the maximum and the current value.
 */
public interface PDFListenerSeek
{
	void onSeek(View v, int _Max, int _Curr);

	void adjust(View v, int _Max, int _Curr);
}

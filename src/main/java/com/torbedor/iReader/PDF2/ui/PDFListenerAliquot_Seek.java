/*
 * Reports the stepper's bounds and current value, either after each step or once debounced.
 */
package com.torbedor.iReader.PDF2.ui;

public interface PDFListenerAliquot_Seek
{
	void onAliquot_Seek(int _Max, int _Min, int _Curr);

	void onAdjustSeek(int max, int min, int curr);
}

/*
 * Callback that receives the clicked view and the aliquot attached to it.
 */
package com.torbedor.iReader.PDF2.ui;

import android.view.View;

public interface PDFListenerAliquot
{
	void onAliquot(View view, PDFAliquot _Aliquot);
}

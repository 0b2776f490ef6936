// Stands in for the native library pdfcore, which can't be had here: the library's worker loop.
package com.torbedor.iReader.PDF.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Only the library itself would start such a thread; the PDFBox stand-in has no loop to run. */
@Implements(JNIPDFAndroidThread.class)
public class ShadowJNIPDFAndroidThread {
	@Implementation
	protected static void run(long handle) {
	}
}

/*
 * Callback handed to PDFCore.init through which the core requests redraws.
 */
package com.torbedor.iReader.PDF.core;

public abstract interface JNIPDFCoreRenderer {
	public abstract void requestRender();
}

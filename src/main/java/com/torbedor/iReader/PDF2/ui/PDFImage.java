/*
 * Contract for views that hold a natively rendered PDF bitmap plus an arbitrary tag object.
 */
package com.torbedor.iReader.PDF2.ui;

import com.torbedor.iReader.PDF.core.JNIPDFBitmap;

/**
 * 图片
 */
public interface PDFImage{

	
	public JNIPDFBitmap getJNIBitmap();
	
	public void setJNIBitmap(JNIPDFBitmap jBitmap);
	
	public Object getTag();
	
	public void setTag(Object object);

}

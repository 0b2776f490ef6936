/*
 * Java thread whose body is the native run routine, called with the handle given at construction.
 */
package com.torbedor.iReader.PDF.core;

public class JNIPDFAndroidThread extends Thread {

    private long mHanldle = 0;
	public JNIPDFAndroidThread(long handle) {
		mHanldle = handle;
	}
	
    private static native void run(long handle);

	@Override
	public void run() {
        run(mHanldle);
    }
}

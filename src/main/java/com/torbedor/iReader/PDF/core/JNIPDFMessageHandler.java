/*
 * Static relay from native code to the app's message loop. Most events are forwarded to APP
 * unchanged, and one is delayed. An image click is split into two calls, so order matters:
 * MESSAGE_IMAGE_CLICK must arrive before the matching MESSAGE_CLICK_ACTION_RECT, which reads the
 * indices the first call stored.
 */
package com.torbedor.iReader.PDF.core;

import android.graphics.Rect;
import android.os.Message;

import com.torbedor.iReader.PDF2.PDFUtil;
import com.torbedor.iReader.PDF2.bean.PDFJniImageAttr;
import com.torbedor.iReader.app.APP;

public class JNIPDFMessageHandler {
	
	private static final String TAG = "JNIPDFMessageHandler";
	
	/**
	 * Indices from the most recent image click, shared by all callers because they are static; a
	 * second click before the rect call overwrites them.
	 */
	private static int formatIndex;
	private static int nodeIndex;

	public static void sendEmptyMessage(int what) {
		// The divide-end message is posted 20 ms later, while every other code goes out at once.
		if ( PDFUtil.MESSAGE_DIVIDE_END == what) {
			Message msg = Message.obtain();
			msg.what = what;
			APP.sendMessageDelay(msg, 20L);
		} else
			APP.sendEmptyMessage(what);
	}

	public static void sendMessage(int what, int arg1, int arg2) {
		switch (what) {
		// Stores the indices and sends nothing; the action-rect call sends them.
		case PDFUtil.MESSAGE_IMAGE_CLICK:
			formatIndex = arg1;
			nodeIndex = arg2;
            break;
        default:
		APP.sendMessage(what, arg1, arg2);
			break;
		}
	}
	
    public static void sendMessage(int what, int arg1, int arg2, int arg3, int arg4) {
    	switch (what) {
    	// Pairs the stored indices with the rectangle given as left, top, right, bottom. Any other
    	// code reaching this overload is dropped.
    	case PDFUtil.MESSAGE_CLICK_ACTION_RECT:
            PDFJniImageAttr attr = new PDFJniImageAttr();
            attr.formatIndex = formatIndex;
            attr.nodeIndex = nodeIndex;
            attr.rect = new Rect(arg1, arg2, arg3, arg4);
    		APP.sendMessageDelay(what, attr, 0L);
    		break;
		}
	}
    
    /**
     * Both float overloads and the string overload discard every event.
     */
    public static void sendMessage(int what, float arg1, float arg2) {
    	switch(what) {
			default:
				break;
		}
	}

	public static void sendMessage(int what, float arg1, float arg2, float arg3, float arg4) {
	}

	public static void sendMessage(int what, int arg1, int arg2, String arg3, String arg4) {
	}
}

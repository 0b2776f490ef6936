/*
 * Holds one process-wide Android Handler and forwards messages to it. Every method is static
 * synchronized, so setting the handler and sending share one class lock, and each send is dropped
 * while no handler is set.
 */
package com.torbedor.iReader.PDF2;

import android.os.Handler;
import android.os.Message;

public class Constant {
    private static Handler mHandler;
    
    /**
     * Stores a_h whenever it differs from the current handler. Passing null clears it, after which
     * sends are skipped.
     */
    public final static synchronized void setHandler(Handler a_h){
        if(mHandler == null || mHandler != a_h){
            mHandler = a_h;
        }
    }
    
    public final static synchronized void sendEmptyMessage(int what) {
        if(null != mHandler)
            mHandler.sendEmptyMessage(what);
    }
    
    public final static synchronized void sendMessage(Message message) {
        if(mHandler != null)
            mHandler.sendMessage(message);
    }
    
    public final static synchronized void sendMessage(int what, int arg1, int arg2) {
        if(null == mHandler)
            return;
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg =mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }
    
    public final static synchronized void sendMessage(int what, float arg1, float arg2) {
    }
    
    public final static synchronized void sendMessage(int what, int arg1, int arg2, int arg3, int arg4) {}
    
    public final static synchronized void sendMessage(int what, float arg1, float arg2, float arg3, float arg4) {}
    
    public final static synchronized void sendMessage(int what, int arg1, int arg2, String str1, String str2) {
        
    }

}

/*
 * Lazily built singleton that exposes reading settings to the PDF reader. Getters read fields of
 * the Config_Read taken from ConfigMgr, while setters go through a ConfigChanger or the general
 * config. init fills the reflow margins in pixels; they stay 0 until it is called. destory drops
 * the instance, so the next getInstance builds a fresh one with default counts and zero margins.
 */
package com.torbedor.iReader.PDF2;

import android.content.Context;

import com.torbedor.iReader.PDF2.bean.PDFBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;

public class PDFConfig {
	private static PDFConfig mInstance;
	/**
	 * Defaults are 2 pages preloaded each way and a 4 by 4 block grid with offset 3. These fields
	 * are public and writable by any caller.
	 */
	public int mPreForwarLoadNum = 2;
	public int mPreBackwardLoadNum = 2;
	public int mBlockColumnNum = 4;
	public int mBlockRowNum = 4;
	public int mBlockOffsetNum = 3;
	public int mReflowPageMarginLeft;
	public int mReflowPageMarginRight;
	public int mReflowPageHeadMarginTop;
	public int mReflowPageTailMarginBottom;
	public int mReflowPageMarginTop;
	public int mReflowPageMarginBottom;
	
	private Config_Read mReadConfig;
	private ConfigChanger mConfigChanger;
	
	public static PDFConfig getInstance(){
	    if(mInstance == null){
	        // Double-checked creation, locked on PDFBook.class. The second null check stops two
	        // threads that both passed the first check from each building an instance.
	        synchronized (PDFBook.class) {
	            if(mInstance == null){
	                mInstance = new PDFConfig();
	            }
            }
	    }
	    
	    return mInstance;
	}
	
	private PDFConfig(){
        mReadConfig = ConfigMgr.getInstance().getReadConfig();
        mConfigChanger = new ConfigChanger();
	}
	
	public void init(Context a_ctx){
	    // The config and changer are refilled only when null, so repeated init calls keep the
	    // existing objects.
	    if(null == mReadConfig){
	        mReadConfig = ConfigMgr.getInstance().getReadConfig();
	    }
	    
	    if(null == mConfigChanger){
	        mConfigChanger = new ConfigChanger();
	    }
	    
		// Margins are given in dip and converted with PDFUtils.dipToPixel: 15 left and right, 40
		// top and bottom, and 5 for head top and tail bottom.
		mReflowPageMarginLeft = PDFUtils.dipToPixel(a_ctx,15);
		mReflowPageMarginRight = PDFUtils.dipToPixel(a_ctx,15);
		mReflowPageMarginTop = PDFUtils.dipToPixel(a_ctx,40);
		mReflowPageMarginBottom = PDFUtils.dipToPixel(a_ctx, 40);
		mReflowPageHeadMarginTop = PDFUtils.dipToPixel(a_ctx,5);
		mReflowPageTailMarginBottom = PDFUtils.dipToPixel(a_ctx,5);
	}
	
	public long getRestMindTime() {
	    return mReadConfig.mRestMindTime;
	}
	
	public boolean isEnableShowSysBar(){
	    return mReadConfig.mEnableShowSysBar;
	}
	
	public boolean isEnableShowImmersive(){
	    return mReadConfig.mEnableShowImmersive;
	}
	
	public int getFontSize(){
	    return mConfigChanger.getRenderConfig().getFontSize();
	}
	
	public void setFontSize(int size){
	    mConfigChanger.sizeTo(size);
	}
	
	public boolean isProtectEyes(){
	    return mReadConfig.mProtectEyes;
	}
	
	public float getBrightness() {
	    return mReadConfig.mBrightness;
	}
	
	/**
	 * Night mode is judged by the theme name prefix, not by the general flag that isEnableNight
	 * reads.
	 */
	public boolean isNightMode(){
	    return mReadConfig.mUseTheme.startsWith("theme_bg_yejian");
	}
	
	public void changeNight(boolean isNight) {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNight);
	}
	
	public boolean isEnableNight(){
	    return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
	}
	
	public void changeReadStyleRec(){
	    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(mReadConfig.mUseTheme);
	}
	
    public void enableAutoBrightness(boolean sys) {
        mConfigChanger.enableAutoBrightness(sys);
    }
    
    public boolean isEnableAutoBrightness() {
        return mReadConfig.mEnableAutoBrightness;
    }
    
    public void brightnessTo(float brightness) {
        // Divides by 100 before passing on, so 50 becomes 0.5f.
        mConfigChanger.brightnessTo(brightness/100);
    }
    
    public boolean isEnableVolumeKey(){
        return mReadConfig.mEnableVolumeKey;
    }
    
    public int getCustomLightUpTime() {
        return mReadConfig.mCustomLightUpTime;
    }
    
    public void destory(){
        mInstance = null;
    }
}

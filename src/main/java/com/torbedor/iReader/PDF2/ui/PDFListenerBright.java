package com.torbedor.iReader.PDF2.ui;

/**
 * Callbacks for night mode, follow-system brightness and brightness level changes.
 */
public interface PDFListenerBright
{
	/**
	 * 切换夜间模式
	 * 
	 * @param _IsStart
	 */
	void onSwitchNight(boolean _IsStart);

	/**
	 * 切换是否跟随系统
	 * 
	 * @param _IsComply
	 */
	void onSwitchSys(boolean _IsComply);

	/**
	 * 当改变亮度Seek的时候
	 * 
	 * @param _Light
	 */
	void onChangeBright(float _Light);
}

package com.torbedor.iReader.PDF2.ui;

/**
 * Callbacks for font size, screen orientation, background style and eye protection.
 */
public interface PDFListenerFont
{
	/**
	 * 当改变字号的时候触发
	 * 
	 * @param _Size
	 */
	void onChangeFontSize(int _Size);

	/**
	 * 当改变横竖屏的时候
	 */
	boolean onChangeHVLayout();

	/**
	 * 当改变背景风格的时候调用
	 * 
	 * @param _Style
	 */
	void onChangeStyle(int _Style);

	void onProtectEyes();
}

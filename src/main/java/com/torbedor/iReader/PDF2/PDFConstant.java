package com.torbedor.iReader.PDF2;

/**
 * Colors are ARGB ints with alpha FF, fully opaque.
 */
public class PDFConstant {
	/**
	 * 日夜模式地板色值
	 */
	public static final int DAY_BG_COLOR_FLOOR = 0xFFC5CED6;
	/**
	 * 日夜模式上层色值
	 */
	public static final int DAY_BG_COLOR_SUPERSTRATUM = 0xFFD6CEC5;
	/**
	 * 夜间模式地板色值
	 */
	public static final int NIGHT_BG_COLOR_FLOOR = 0xFF211400;
	/**
	 * 夜间模式上层色值
	 */
	public static final int NIGHT_BG_COLOR_SUPERSTRATUM = 0xFF001421;
	

	/**
	 * 默认划线颜色
	 */
	public static final int DEFAULT_COLOR = 0xFFFF7200;
	
	/**
	 * crop数据
	 */
	public static final String CROP_DATA = "crop_data";
	
	
	/**
	 * 截屏的Y坐标
	 */
	public static final String CROP_POSITON = "crop_position";
	
	/**
	 * jni下标记的rect坐标串
	 */
	public static final String JNI_MARK_RECT = "jnimark_rect";
	
	/**
	 * 第一种背景
	 */
	public static final int  PAGE_STYLE_1 = 1;
	/**
	 * 第二种背景
	 */
	public static final int  PAGE_STYLE_2 = 2;
	/**
	 * 第三种背景
	 */
	public static final int  PAGE_STYLE_3 = 3;
	/**
	 * 第四种背景
	 */
	public static final int  PAGE_STYLE_4 = 4;
	
	/**
	 * 页面流式化——未知
	 */
	public static final int  PDF_SUPPORT_REFLOW_UNCHECK = 0;
	/**
	 * 页面流式化——true
	 */
	public static final int  PDF_SUPPORT_REFLOW_TRUE = 1;
	/**
	 * 页面流式化——false
	 */
	public static final int  PDF_SUPPORT_REFLOW_FALSE = 2;
	
	
	/**
	 * Clearing the bookmarks only redraws (300), as the catalog sends it; clearing the marks
	 * (293) has the page view drop them.
	 */
	public static final int MSG_CLEAR_BOOKMARK = 289 + 11;
	public static final int MSG_CLEAR_MARK = 289 + 4;
	/**
	 * Mark codes are offsets from 289: 291 to 297 and 300, plus MSG_OOM at 304.
	 */
	public static final int MSG_JNI_GETMARK = 289 + 2;
	public static final int MSG_JNI_MERGEMARK = 289 + 3;
	public static final int MSG_UPDATE_MARK_BYCHAPTER  = 289 + 5;
	public static final int MSG_UPDATE_MARK_BYVIEW = 289 + 6;
	public static final int MSG_DELETE_MARK = 289 + 7;
	public static final int MSG_THREAD_STOP = 289 + 8;

	public static final int MSG_OOM = 289 + 15;
}

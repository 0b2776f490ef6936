/*
 * Integer message codes for handler messages, grouped into ranges: 90000 to 90025 for reader and
 * UI events, 8000 to 8104 and 7007 to 7009 for highlighting, and 999900 to 999902 for search.
 * Every value in the class is distinct, so codes from different groups can share one switch.
 */
package com.torbedor.iReader.PDF2;

public class PDFUtil {
	public static final int  MESSAGE_SHOW_MENU_READ  = 90008;//阅读工具条相关
	public static final int  MESSAGE_SHOW_MENU_SELECT = 90009;//选区工具条相关
	public static final int  MESSAGE_CLICK_ACTION_RECT = 90010;//点击动作相关
	public static final int  MESSAGE_HIGHLIGHT_CLICK = 90011;//点击高亮相关
	
	public static final int  MESSAGE_HIGHLIGHT_NOTE_CLICK = 90012;//点击高亮注释相关
	public static final int  MESSAGE_NOTE_CLICK = 90013;//点击注释相关
	public static final int  MESSAGE_LINK_CLICK = 90014;//点击链接相关
	public static final int  MESSAGE_INNER_LINK_CLICK = 90015;//点击页内链接相关
	public static final int  MESSAGE_AUDIO_CLICK = 90016;//点击音频
	public static final int  MESSAGE_VIDEO_CLICK = 90017;//点击视频
	public static final int  MESSAGE_IMAGE_CLICK = 90018;//点击图片
	public static final int  MESSAGE_NATIVCATION_SUCCESS = 90019;//导航返回成功
	public static final int  MESSAGE_NEED_REFRESHPAGE = 90020;//需要重绘该页面
	public static final int  MESSAGE_PAGECACHE_DESTORY = 90021;//cache销毁
	public static final int  MESSAGE_SEARCH_OVER = 90022;//查找结束
	
	/**
	 * Three consecutive codes, 90023 to 90025, mark the begin, progress change and end of a divide
	 * run.
	 */
	public static final int  MESSAGE_DIVIDE_BEGIN = 90023;
	public static final int  MESSAGE_DIVIDE_PROCESS_CHANGE = 90024;
	public static final int  MESSAGE_DIVIDE_END = 90025;
	
	/**jni读书原生消息*/
	public static final int MSG_JNI_START = 90000;
	/**
	 * Counts up from MSG_JNI_START at 90000 and stops at 90007, just below MESSAGE_SHOW_MENU_READ,
	 * so the two sets never overlap.
	 */
	public static final int MSG_JNI_SURFACE_READY = 90001;
	public static final int MSG_JNI_BOOK_OPEN_START = 90002;
	public static final int MSG_JNI_BOOK_OPEN_FAIL = 90003;
	public static final int MSG_JNI_BOOK_OPEN_SUCESS = 90004;
	public static final int MSG_JNI_BOOK_OPEN_NOTSUPPORT = 90005;
	public static final int MSG_JNI_PAGE_TURN_ALREADY_FIRST_PAGE = 90006;
	public static final int MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE = 90007;

	
	/**高亮源码自定消息*/
	public static final int MSG_HIGHLIGHT_SHOWVIEW = 8000;
	public static final int MSG_HIGHLIGHT_HIDEVIEW = 8001;
	
	/**
	 * The W pair runs in reverse order: hide is 8101 and show is 8102.
	 */
	public static final int MSG_HIGHLIGHT_SHOWVIEW_W = 8102;
	public static final int MSG_HIGHLIGHT_HIDEVIEW_W = 8101;
	
	public static final int MSG_HIGHLIGHT_OUTSIZE = 8103;
	public static final int MSG_HIGHLIGHT_EXIT = 8104;
	/**
	 * Redraw, refresh and visibility use 7007 to 7009, outside the 8000 block though grouped with
	 * it.
	 */
	public static final int MSG_HIGHLIGHT_REDRAW = 7007;
	public static final int MSG_HIGHLIGHT_REFRESH = 7008;
	public static final int MSG_HIGHLIGHT_VISIBILITY = 7009;

	/**pdf2搜索自定义消息*/
	public static final int MSG_pdf2_SEARCH_START = 999900;
	public static final int MSG_pdf2_SEARCH_FIND = 999901;
	public static final int MSG_pdf2_SEARCH_END = 999902;
	private static int isHasSdcard = -1;
}

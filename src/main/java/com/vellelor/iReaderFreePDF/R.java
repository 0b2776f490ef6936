package com.vellelor.iReaderFreePDF;

public final class R {
	public static final class anim {
		public static final int pdf2_anim_dict_pop_open_top = 0x7b040000;
		public static final int pdf2_interpolator_decelerate = 0x7b040001;
		/** 加载动画的逐帧动画 **/
		public static final int pdf2_loading_frame = 0x7b040002;
		public static final int pdf2_options_panel_enter = 0x7b040003;
		public static final int pdf2_options_panel_exit = 0x7b040004;
		public static final int pdf2_push_left_in = 0x7b040005;
		public static final int pdf2_push_left_out = 0x7b040006;
		public static final int pdf2_push_right_in = 0x7b040007;
		public static final int pdf2_push_right_out = 0x7b040008;
		public static final int pdf2_slide_in_top = 0x7b040009;
		public static final int pdf2_slide_out_top = 0x7b04000a;
	}

	public static final class array {
		public static final int pdf2_alert_btn_d = 0x7b050002;
		public static final int pdf2_alert_btn_light_note = 0x7b050001;
		public static final int pdf2_alert_btn_tip_install_dict = 0x7b050000;
		public static final int pdf2_go_setting = 0x7b050003;
	}

	public static final class attr {
		public static final int pdf2_plugin_backGround = 0x7b010000;
		public static final int pdf2_plugin_color_Subject = 0x7b010001;
		public static final int pdf2_plugin_color_Subject_Value = 0x7b010002;
		public static final int pdf2_plugin_Subject = 0x7b010003;
		/** 主题背景色 **/
		public static final int pdf2_themebackground = 0x7b010004;
		/** 图片资源id **/
		public static final int pdf2_src = 0x7b010005;
		/** 是否显示背景 **/
		public static final int pdf2_showBackGround = 0x7b010006;
		/** 网格列数 **/
		public static final int pdf2_colNum = 0x7b010007;
	}

	public static final class color {
		public static final int pdf2_color_font_Subject_Selector_night = 0x7b060003;
		public static final int pdf2_catalog_bg_night = 0x7b060002;
		public static final int pdf2_catalog_bg = 0x7b060001;
		public static final int pdf2_catalog_switch_focus_bg = 0x7b060004;
		public static final int pdf2_catalog_switch_strok_col = 0x7b060005;
		public static final int pdf2_catalog_switch_strok_col_night = 0x7b060006;
		public static final int pdf2_font_col_night = 0x7b060008;
		/** 夜晚模式下选中字体颜色 **/
		public static final int pdf2_font_focus_color_night = 0x7b06000a;
		public static final int pdf2_book_list_tag_and_user_name_night = 0x7b06000b;
		public static final int pdf2_book_list_tag_and_user_name = 0x7b06000c;
		public static final int pdf2_read_menu_bg = 0x7b06000d;
		public static final int pdf2_menu_setting_text_light = 0x7b06000e;
		public static final int pdf2_crop_line_col = 0x7b06000f;
		/** 字体默认颜色 **/
		public static final int pdf2_font_col = 0x7b060007;
		public static final int pdf2_font_focus_color = 0x7b060009;
		public static final int pdf2_list_divider = 0x7b060010;
		public static final int pdf2_transparent = 0x7b060012;
		/** 记录选中章节的颜色 **/
		public static final int pdf2_color_chap_select = 0x7b060011;
		public static final int pdf2_color_font_dark_666666 = 0x7b060013;
		public static final int pdf2_color_font_default_hint = 0x7b060015;
		public static final int pdf2_color_font_default_hint_ = 0x7b060014;
		/** 默认白天模式背景 **/
		public static final int pdf2_color_list_bg = 0x7b060016;
		/** 默认夜晚模式背景 **/
		public static final int pdf2_color_list_bg_night = 0x7b060017;
		public static final int pdf2_crop_odd_focus_col = 0x7b060018;
		public static final int pdf2_menu_text_col = 0x7b060019;
		public static final int pdf2_menu_text_hint_col = 0x7b06001a;
		public static final int pdf2_page_loading_text_col = 0x7b06001b;
		public static final int pdf2_page_loading_bg = 0x7b06001c;
		public static final int pdf2_menu_setting_divider = 0x7b06001d;
		public static final int pdf2_color_class_font = 0x7b06001e;
		public static final int pdf2_menu_setting_font_unable_bg = 0x7b06001f;
		public static final int pdf2_menu_font_style_complex_border = 0x7b060020;
		public static final int pdf2_menu_setting_text = 0x7b060022;
		public static final int pdf2_chap_Jump = 0x7b060023;
		public static final int pdf2_menu_setting_text_unable = 0x7b060024;
		public static final int pdf2_menu_half_transpant = 0x7b060025;
		/** 白色 **/
		public static final int pdf2_public_white = 0x7b060026;
		/** 黑色 **/
		public static final int pdf2_black = 0x7b060000;
		public static final int pdf2_color_font_default_title = 0x7b060027;
		public static final int pdf2_cartoon_title_right_bg = 0x7b060021;
		public static final int pdf2_about_backgroud = 0x7b06002a;
		public static final int pdf2_public_title = 0x7b06002b;
		public static final int pdf2_neight_red = 0x7b060029;
		public static final int pdf2_red = 0x7b060028;
		public static final int pdf2_plugin_setting_value_font = 0x7b06002c;
		public static final int pdf2_plugin_setting_subject_font = 0x7b06002d;
		public static final int pdf2_about_item_bg_normal = 0x7b06002e;
		public static final int pdf2_about_item_bg_pressed = 0x7b06002f;
		public static final int pdf2_color_font_subject_value = 0x7b060030;
		public static final int pdf2_color_ff999999 = 0x7b060032;
		public static final int pdf2_color_ff424242 = 0x7b060033;
		public static final int pdf2_search_harf_transparent_bg = 0x7b060031;
	}

	public static final class dimen {
		public static final int pdf2_catalog_width = 0x7b070000;
		/** 默认切换图片的宽度 **/
		public static final int pdf2_catalog_switch_imgwidth = 0x7b070001;
		/** 默认切换图片的高度 **/
		public static final int pdf2_catalog_switch_imgheight = 0x7b070002;
		public static final int pdf2_catalog_tab_height = 0x7b070003;
		public static final int pdf2_catalog_chapter_tab_height = 0x7b070004;
		/** 章节缩略图的宽度 **/
		public static final int pdf2_catalog_thumb_width = 0x7b070005;
		/** 章节缩略图的高度 **/
		public static final int pdf2_catalog_thumb_height = 0x7b070006;
		public static final int pdf2_crop_rect_marging = 0x7b070007;
		public static final int pdf2_crop_rect_corner_width = 0x7b070008;
		public static final int pdf2_crop_rect_corner_length = 0x7b070009;
		public static final int pdf2_crop_notice_icon_width = 0x7b07000b;
		public static final int pdf2_crop_notice_icon_height = 0x7b07000c;
		public static final int pdf2_crop_rect_line_width = 0x7b07000a;
		public static final int pdf2_crop_notice_layout_height = 0x7b07000d;
		public static final int pdf2_about_margin_15 = 0x7b07000e;
		public static final int pdf2_padding_margin_15 = 0x7b070016;
		public static final int pdf2_padding_margin_13 = 0x7b070018;
		public static final int pdf2_padding_margin_10 = 0x7b070015;
		public static final int pdf2_padding_margin_14 = 0x7b070017;
		public static final int pdf2_about_margin_20 = 0x7b070012;
		public static final int pdf2_padding_margin_20 = 0x7b070014;
		public static final int pdf2_padding_margin_5 = 0x7b070019;
		public static final int pdf2_diagnose_margin_10 = 0x7b070011;
		/** 左侧间距 **/
		public static final int pdf2_paddingLeft = 0x7b07001a;
		public static final int pdf2_paddingTop = 0x7b07001c;
		/** 底部间距 **/
		public static final int pdf2_paddingButtom = 0x7b070010;
		public static final int pdf2_font_size_small = 0x7b070013;
		public static final int pdf2_font_size_small_ = 0x7b07000f;
		public static final int pdf2_font_size_medium = 0x7b07001e;
		public static final int pdf2_font_size_medium__ = 0x7b07001f;
		/** 加载文字状态字体大小 **/
		public static final int pdf2_loading_text_size = 0x7b070020;
		public static final int pdf2_menu_setting_lineitem_height_75 = 0x7b070021;
		public static final int pdf2_menu_setting_text_12 = 0x7b070022;
		public static final int pdf2_menu_setting_margin_17 = 0x7b070023;
		public static final int pdf2_menu_setting_item_size_48 = 0x7b070025;
		public static final int pdf2_menu_setting_item_size_42 = 0x7b070026;
		public static final int pdf2_menu_setting_item_size_37 = 0x7b070027;
		public static final int pdf2_menu_setting_lineitem_height_60 = 0x7b070024;
		public static final int pdf2_menu_setting_icon_size = 0x7b070029;
		public static final int pdf2_menu_setting_item_height_37 = 0x7b07002a;
		public static final int pdf2_menu_setting_text_12_must_dp = 0x7b07002b;
		public static final int pdf2_menu_setting_item_height = 0x7b07002c;
		public static final int pdf2_menu_setting_item_width_80 = 0x7b07002d;
		public static final int pdf2_menu_font_layout_height = 0x7b07002f;
		public static final int pdf2_menu_setting_lineitem_height_65 = 0x7b07002e;
		public static final int pdf2_menu_font_firstitem_margintop = 0x7b070030;
		public static final int pdf2_menu_font_item_margintop = 0x7b070031;
		public static final int pdf2_menu_font_text_marginleft = 0x7b070032;
		public static final int pdf2_menu_font_size_width = 0x7b070033;
		/** 默认Title的高度 **/
		public static final int pdf2_default_public_top_hei = 0x7b070034;
		public static final int pdf2_setting_protect_eyes_height_66 = 0x7b070035;
		public static final int pdf2_setting_text_font_15 = 0x7b070037;
		public static final int pdf2_setting_item_group_gap = 0x7b070036;
		/** 底边距 **/
		public static final int pdf2_paddingGroupButtom = 0x7b07003f;
		public static final int pdf2_paddingGroupRight = 0x7b07003e;
		public static final int pdf2_paddingRight = 0x7b07001b;
		public static final int pdf2_paddingGroupTop = 0x7b070040;
		public static final int pdf2_paddingGroupLeft = 0x7b07001d;
		public static final int pdf2_setting_protect_eyes_margin_25 = 0x7b070038;
		public static final int pdf2_setting_protect_eyes_margin_22 = 0x7b070039;
		public static final int pdf2_setting_item_padding_20 = 0x7b07003a;
		public static final int pdf2_menu_setting_margin_22 = 0x7b070028;
		public static final int pdf2_setting_default_button_height = 0x7b07003c;
		public static final int pdf2_setting_text_font_16 = 0x7b07003b;
		public static final int pdf2_about_item_height = 0x7b07003d;
	}

	public static final class drawable {
		public static final int arrow_next_pro_eyes = 0x7b020000;
		public static final int ireader_pdf_menu_logo = 0x7b020001;
		public static final int online_return_button = 0x7b020002;
		public static final int online_return_button_s = 0x7b020003;
		public static final int pdf2_bg_list_selector = 0x7b020004;
		public static final int pdf2_book_description_empty_icon = 0x7b020005;
		public static final int pdf2_book_directory_empty_icon = 0x7b020006;
		public static final int pdf2_bookmarks_empty_icon = 0x7b020007;
		public static final int pdf2_button_x = 0x7b020009;
		public static final int pdf2_btn_back = 0x7b020008;
		public static final int pdf2_button_x_f = 0x7b02000a;
		public static final int pdf2_catalog_switch_default = 0x7b02000b;
		public static final int pdf2_catalog_switch_default_night = 0x7b02000c;
		public static final int pdf2_catalog_switch_focus = 0x7b02000d;
		public static final int pdf2_catalog_switch_focus_night = 0x7b02000e;
		public static final int pdf2_catalog_switch_selector = 0x7b02000f;
		public static final int pdf2_catalog_switch_selector_night = 0x7b020010;
		public static final int pdf2_catalog_thumb_bg_selector = 0x7b020011;
		public static final int pdf2_chap_download_ordered = 0x7b020012;
		public static final int pdf2_chap_list_item_selector = 0x7b020013;
		public static final int pdf2_color_ff_eeeeee = 0x7b020014;
		public static final int pdf2_common_loading_bg = 0x7b020015;
		public static final int pdf2_crop_cancel = 0x7b020016;
		public static final int pdf2_crop_commit = 0x7b020017;
		public static final int pdf2_crop_odd = 0x7b020018;
		public static final int pdf2_crop_odd_select = 0x7b020019;
		public static final int pdf2_default_btn = 0x7b02001a;
		public static final int pdf2_default_btn_f = 0x7b02001b;
		public static final int pdf2_default_btn_selector = 0x7b02001c;
		public static final int pdf2_default_line_bg_plus_selector = 0x7b02001d;
		public static final int pdf2_default_line_bg_right = 0x7b02001e;
		public static final int pdf2_default_line_bg_right_f = 0x7b02001f;
		public static final int pdf2_default_repeatmode_line = 0x7b020020;
		public static final int pdf2_dialog_box_loading = 0x7b020021;
		public static final int pdf2_export_note = 0x7b020022;
		public static final int pdf2_font_size_icon_selector = 0x7b020023;
		public static final int pdf2_icon_adjust_bright_large = 0x7b020024;
		public static final int pdf2_icon_adjust_bright_large_selected = 0x7b020025;
		public static final int pdf2_icon_adjust_bright_small = 0x7b020026;
		public static final int pdf2_icon_adjust_bright_small_selected = 0x7b020027;
		public static final int pdf2_icon_item_crop = 0x7b020028;
		public static final int pdf2_icon_item_directory = 0x7b020029;
		public static final int pdf2_icon_item_font = 0x7b02002a;
		public static final int pdf2_icon_item_more = 0x7b02002b;
		public static final int pdf2_icon_return = 0x7b02002c;
		public static final int pdf2_image_frame_bg = 0x7b02002d;
		public static final int pdf2_image_pop_down = 0x7b02002e;
		public static final int pdf2_image_share = 0x7b02002f;
		public static final int pdf2_img_oval_orange = 0x7b020030;
		public static final int pdf2_listbackground_normal = 0x7b020031;
		public static final int pdf2_listbackground_press = 0x7b020032;
		public static final int pdf2_magnifier_plus = 0x7b020033;
		public static final int pdf2_menu_bg_selector_000000 = 0x7b020034;
		public static final int pdf2_menu_day_icon = 0x7b020035;
		public static final int pdf2_menu_eyes_icon1 = 0x7b020036;
		public static final int pdf2_menu_eyes_icon2 = 0x7b020037;
		public static final int pdf2_menu_item_checked = 0x7b020038;
		public static final int pdf2_menu_item_custom_normal = 0x7b020039;
		public static final int pdf2_menu_item_custom_pressed = 0x7b02003a;
		public static final int pdf2_menu_item_custom_selector = 0x7b02003b;
		public static final int pdf2_menu_item_normal = 0x7b02003c;
		public static final int pdf2_menu_item_pressed = 0x7b02003d;
		public static final int pdf2_menu_item_selector = 0x7b02003e;
		public static final int pdf2_menu_light_icon1 = 0x7b02003f;
		public static final int pdf2_menu_light_icon2 = 0x7b020040;
		public static final int pdf2_menu_night_icon = 0x7b020041;
		public static final int pdf2_menu_pdf_turn_left_right = 0x7b020042;
		public static final int pdf2_menu_pdf_turn_left_right_select = 0x7b020043;
		public static final int pdf2_menu_pdf_turn_left_right_unable = 0x7b020044;
		public static final int pdf2_online_loading_frame__icon24 = 0x7b020062;
		public static final int pdf2_menu_pdf_turn_up_down = 0x7b020045;
		public static final int pdf2_menu_pdf_turn_up_down_select = 0x7b020046;
		public static final int pdf2_menu_pdf_turn_up_down_unable = 0x7b020047;
		public static final int pdf2_menu_read_bright_larger_selector = 0x7b020048;
		public static final int pdf2_menu_read_bright_small_selector = 0x7b020049;
		public static final int pdf2_menu_read_seek_back = 0x7b02004a;
		public static final int pdf2_menu_read_seek_back1 = 0x7b02004b;
		public static final int pdf2_menu_read_seek_back2 = 0x7b02004c;
		public static final int pdf2_menu_read_seek_bg = 0x7b02004d;
		public static final int pdf2_menu_screen_icon_h = 0x7b02004e;
		public static final int pdf2_menu_screen_icon_v = 0x7b02004f;
		public static final int pdf2_notification_cover = 0x7b020050;
		public static final int pdf2_online_fee_x = 0x7b020051;
		public static final int pdf2_online_loading_frame__icon1 = 0x7b020052;
		public static final int pdf2_online_loading_frame__icon10 = 0x7b020053;
		public static final int pdf2_online_loading_frame__icon11 = 0x7b020054;
		public static final int pdf2_online_loading_frame__icon12 = 0x7b020055;
		public static final int pdf2_online_loading_frame__icon13 = 0x7b020056;
		public static final int pdf2_online_loading_frame__icon14 = 0x7b020057;
		public static final int pdf2_online_loading_frame__icon15 = 0x7b020058;
		public static final int pdf2_online_loading_frame__icon16 = 0x7b020059;
		public static final int pdf2_online_loading_frame__icon17 = 0x7b02005a;
		public static final int pdf2_online_loading_frame__icon18 = 0x7b02005b;
		public static final int pdf2_online_loading_frame__icon19 = 0x7b02005c;
		public static final int pdf2_online_loading_frame__icon2 = 0x7b02005d;
		public static final int pdf2_online_loading_frame__icon20 = 0x7b02005e;
		public static final int pdf2_online_loading_frame__icon21 = 0x7b02005f;
		public static final int pdf2_online_loading_frame__icon22 = 0x7b020060;
		public static final int pdf2_online_loading_frame__icon23 = 0x7b020061;
		public static final int pdf2_online_loading_frame__icon3 = 0x7b020063;
		public static final int pdf2_online_loading_frame__icon4 = 0x7b020064;
		public static final int pdf2_online_loading_frame__icon5 = 0x7b020065;
		public static final int pdf2_online_loading_frame__icon6 = 0x7b020066;
		public static final int pdf2_online_loading_frame__icon7 = 0x7b020067;
		public static final int pdf2_online_loading_frame__icon8 = 0x7b020068;
		public static final int pdf2_online_loading_frame__icon9 = 0x7b020069;
		public static final int pdf2_online_selector_return_button = 0x7b02006a;
		public static final int pdf2_online_title_bar = 0x7b02006b;
		public static final int pdf2_push_left_in = 0x7b02006c;
		public static final int pdf2_read_style_def_selector = 0x7b02006d;
		public static final int pdf2_read_style_default = 0x7b02006e;
		public static final int pdf2_read_style_default_f = 0x7b02006f;
		public static final int pdf2_read_style_jingpin = 0x7b020070;
		public static final int pdf2_read_style_jingpin_f = 0x7b020071;
		public static final int pdf2_read_style_jingpin_selector = 0x7b020072;
		public static final int pdf2_read_style_qingshuang = 0x7b020073;
		public static final int pdf2_read_style_qingshuang_f = 0x7b020074;
		public static final int pdf2_read_style_qingshuang_selector = 0x7b020075;
		public static final int pdf2_read_style_wangwen = 0x7b020076;
		public static final int pdf2_read_style_wangwen_f = 0x7b020077;
		public static final int pdf2_read_style_wangwen_selector = 0x7b020078;
		public static final int pdf2_red_buttom_checked = 0x7b020079;
		public static final int pdf2_red_button_selector = 0x7b02007a;
		public static final int pdf2_repeat_line = 0x7b02007b;
		public static final int pdf2_search_default = 0x7b02007c;
		public static final int pdf2_search_header_bg = 0x7b02007d;
		public static final int pdf2_search_icon = 0x7b02007e;
		public static final int pdf2_seek_bar = 0x7b02007f;
		public static final int pdf2_seek_bar_background = 0x7b020080;
		public static final int pdf2_seek_bar_progress = 0x7b020081;
		public static final int pdf2_seek_bar_progress_src = 0x7b020082;
		public static final int pdf2_seek_bar_thumb = 0x7b020083;
		public static final int pdf2_seek_bar_white = 0x7b020084;
		public static final int pdf2_selector_menu_common_textcolor = 0x7b020085;
		public static final int pdf2_selector_turn_left_right = 0x7b020086;
		public static final int pdf2_selector_turn_up_down = 0x7b020087;
		public static final int pdf2_setting_button_selector = 0x7b020088;
		public static final int pdf2_setting_item_bg_selector = 0x7b020089;
		public static final int pdf2_shape_read_font_icon_bg_unable = 0x7b02008a;
		public static final int pdf2_shape_read_menu_icon_bg = 0x7b02008b;
		public static final int pdf2_shape_read_menu_icon_bg_press = 0x7b02008c;
		public static final int pdf2_switch_checkbox_selector_0 = 0x7b02008d;
		public static final int pdf2_thumb_border = 0x7b02008e;
		public static final int setting_button_bg_normal = 0x7b02008f;
		public static final int setting_button_bg_pressed = 0x7b020090;
		public static final int setting_protect_eyes_item_bg = 0x7b020091;
		public static final int switch_off = 0x7b020092;
		public static final int switch_on = 0x7b020093;
	}

	public static final class id {
		/** 亮度设置的布局 **/
		public static final int adjust_bright_ll = 0x7b08003c;
		public static final int adjust_screen_ll = 0x7b080046;
		public static final int adjust_screen_iv = 0x7b080047;
		public static final int adjust_screen_tv = 0x7b080048;
		public static final int public_title_layout_ID = 0x7b080054;
		public static final int public_top_left = 0x7b080055;
		public static final int public_top_btn_l = 0x7b080056;
		public static final int public_top_right = 0x7b080057;
		public static final int public_top_btn_r = 0x7b080058;
		/** 文本 **/
		public static final int public_top_text_Id = 0x7b080059;
		public static final int read_chap_Name = 0x7b08005b;
		public static final int read_chap_currJump = 0x7b08005c;
		/** 上一章按钮 **/
		public static final int read_pre_Chap = 0x7b08005e;
		/** 下一章按钮 **/
		public static final int read_next_Chap = 0x7b080060;
		/** 分割线 **/
		public static final int divider_progress = 0x7b080062;
		/** 字体大小设置布局 **/
		public static final int font_size_id = 0x7b080065;
		public static final int protecteyes = 0x7b080064;
		public static final int eyes_protect_ll = 0x7b08004c;
		public static final int pdf2_ID__plugin_ctrl_skbProgress = 0x7b080006;
		public static final int pdf2_ID__plugin_subject_value = 0x7b080003;
		public static final int pdf2_ID__plugin_subject = 0x7b080002;
		public static final int search_edit_id = 0x7b08006e;
		public static final int pdf2_ID__plugin_right = 0x7b080005;
		public static final int zytabview = 0x7b08000d;
		public static final int grid_id = 0x7b08002c;
		public static final int read_Style = 0x7b080067;
		public static final int default_loading_text = 0x7b080075;
		public static final int file_input_layout_id = 0x7b08006c;
		public static final int turn_left_right_tv = 0x7b080042;
		/** 列表空白异常要展示的id **/
		public static final int list_null_show_img_id = 0x7b080026;
		public static final int turn_up_down_ll = 0x7b080043;
		public static final int divider = 0x7b080063;
		public static final int crop_odd_layout = 0x7b08002e;
		public static final int turn_up_down_iv = 0x7b080044;
		public static final int pdfnight = 0x7b08000a;
		public static final int turn_up_down_tv = 0x7b080045;
		public static final int read_style_light_tv = 0x7b080051;
		public static final int catalog_root = 0x7b08000c;
		public static final int pdf2_menu_font_id1 = 0x7b080001;
		public static final int crop_restore = 0x7b080031;
		public static final int search_more_progress = 0x7b080073;
		public static final int menu_setting_more_tv = 0x7b080049;
		public static final int pdfroot = 0x7b080007;
		public static final int pdf_chap_menu_night = 0x7b080011;
		public static final int pdfloading_pos = 0x7b080038;
		public static final int cropview = 0x7b08002d;
		/** 加载布局 **/
		public static final int pdfloading = 0x7b08000b;
		public static final int exportNotes = 0x7b08000e;
		public static final int read_more = 0x7b08006a;
		public static final int system_tv = 0x7b080053;
		public static final int back_search = 0x7b08006d;
		public static final int pdf2_menu_font_id0 = 0x7b080000;
		public static final int pdf2_catalog_page_text = 0x7b080018;
		public static final int item_note_remark = 0x7b080022;
		public static final int reader_searchbtn = 0x7b080070;
		public static final int search_clear_btn = 0x7b08006f;
		public static final int list_scrooll = 0x7b080025;
		public static final int reading__search_text_view__result = 0x7b080071;
		public static final int pdfreflowview = 0x7b080009;
		public static final int crop_commit = 0x7b080033;
		public static final int default_progress = 0x7b080074;
		public static final int tabdiv = 0x7b08002b;
		public static final int pdf_progress = 0x7b08005d;
		public static final int search_keycode_start = 0x7b080072;
		public static final int item_note_edit = 0x7b08001f;
		public static final int pdf2_catalog_chap_thumb_layout = 0x7b080016;
		public static final int list_id = 0x7b080024;
		public static final int tex_chapname = 0x7b08001e;
		public static final int pdf2_ID__plugin_left = 0x7b080004;
		public static final int item_content_date_id = 0x7b08001b;
		public static final int menu_item_text = 0x7b08003b;
		public static final int crop_cancel = 0x7b080032;
		public static final int pdf_eyes_protect_tv = 0x7b08003f;
		/** 阅读器菜单中间布局的id **/
		public static final int read_menu_center_layout = 0x7b08004a;
		public static final int pdfhv = 0x7b080066;
		/** 夜间模式布局状态切换 **/
		public static final int night_eyes_ll = 0x7b08004b;
		public static final int item_content_id = 0x7b080014;
		public static final int mark_layout_content_up = 0x7b080019;
		public static final int layout_read_note = 0x7b080021;
		public static final int item_div = 0x7b080015;
		public static final int pdf_eyes_protect_iv = 0x7b08003e;
		public static final int img_color = 0x7b08001c;
		public static final int crop_odd = 0x7b08002f;
		public static final int chapViewPager = 0x7b080010;
		public static final int item_content_p_id = 0x7b08001a;
		public static final int cataswitch = 0x7b08002a;
		public static final int eyes_protect_tv = 0x7b08004e;
		public static final int read_bright_adjust_group_id = 0x7b080052;
		public static final int download = 0x7b080036;
		public static final int read_back = 0x7b080068;
		public static final int read_reflow = 0x7b080069;
		public static final int book_image = 0x7b080034;
		public static final int item_content = 0x7b080012;
		public static final int chaptertv = 0x7b080029;
		public static final int item_dot = 0x7b080013;
		public static final int list_null_show_content_id = 0x7b080027;
		public static final int chapter_tab = 0x7b080028;
		public static final int search_content_id = 0x7b080076;
		public static final int setting_default_layout_id = 0x7b080077;
		public static final int share = 0x7b080037;
		public static final int read_jump_group_id = 0x7b08005f;
		public static final int read_jump_reset = 0x7b08005a;
		public static final int setting_default_top_id = 0x7b080078;
		public static final int pop_base = 0x7b08006b;
		public static final int setting_protect_eyes_switch = 0x7b080079;
		public static final int setting_protect_eyes_screenBrightness = 0x7b08007d;
		public static final int setting_protect_eyes_color = 0x7b08007b;
		public static final int menu_item_image = 0x7b08003a;
		public static final int setting_protect_eyes_alpha = 0x7b08007c;
		public static final int crop_odd_tv = 0x7b080030;
		public static final int setting_protect_eyes_introduction = 0x7b080080;
		public static final int setting_protect_eyes_introduction_line = 0x7b08007f;
		public static final int eyes_protect_iv = 0x7b08004d;
		public static final int group_title_id_protect_eyes = 0x7b08007a;
		public static final int llShare = 0x7b080035;
		public static final int ll_divider_progress = 0x7b080061;
		public static final int pdf2_catalog_chap_thumb = 0x7b080017;
		public static final int pdf2_menu_bottom_divider = 0x7b08000f;
		public static final int pdfformatview = 0x7b080008;
		public static final int pdfloading_iv = 0x7b080039;
		public static final int protect_eyes_ll = 0x7b08003d;
		public static final int read_style_light_iv = 0x7b080050;
		public static final int read_style_light_ll = 0x7b08004f;
		public static final int setting_default = 0x7b08007e;
		public static final int tex_note = 0x7b080023;
		public static final int tex_note_src = 0x7b080020;
		public static final int tex_time = 0x7b08001d;
		public static final int turn_left_right_iv = 0x7b080041;
		public static final int turn_left_right_ll = 0x7b080040;
	}

	public static final class integer {
		public static final int edit_Length = 0x7b090006;
		public static final int anim_buttom_time = 0x7b090003;
		public static final int anim_buttom_time_500 = 0x7b090005;
		public static final int anim_top_time = 0x7b090004;
		public static final int popover_anim_time = 0x7b090000;
		public static final int slide_anim_time = 0x7b090001;
		public static final int window_anim_time = 0x7b090002;
	}

	public static final class layout {
		public static final int pdf2_browser = 0x7b030000;
		public static final int pdf2_catalog = 0x7b030001;
		public static final int pdf2_catalog_chap_item = 0x7b030002;
		public static final int pdf2_catalog_chap_thumb_item = 0x7b030003;
		public static final int pdf2_catalog_mark_item = 0x7b030004;
		public static final int pdf2_catalog_note_item = 0x7b030005;
		public static final int pdf2_catalog_page_item = 0x7b030006;
		public static final int pdf2_catalog_pagecata_item = 0x7b030007;
		public static final int pdf2_crop_layout = 0x7b030008;
		public static final int pdf2_crop_notice = 0x7b030009;
		public static final int pdf2_default_line_bg_plus_selector = 0x7b03000a;
		public static final int pdf2_innerimage_pop = 0x7b03000b;
		public static final int pdf2_loading = 0x7b03000c;
		public static final int pdf2_menu_item = 0x7b03000d;
		public static final int pdf2_menu_more = 0x7b03000e;
		public static final int pdf2_menu_read_bright_larger_selector = 0x7b03000f;
		public static final int pdf2_menu_read_bright_small_selector = 0x7b030010;
		public static final int pdf2_menu_read_item = 0x7b030011;
		public static final int pdf2_plugin_default_box_subject = 0x7b030012;
		public static final int pdf2_plugin_view_frame_button = 0x7b030013;
		public static final int pdf2_plugin_view_seekbar = 0x7b030014;
		public static final int pdf2_pop_adjust_bright = 0x7b030015;
		public static final int pdf2_public_top = 0x7b030016;
		public static final int pdf2_read_jump_remind = 0x7b030017;
		public static final int pdf2_read_menu = 0x7b030018;
		public static final int pdf2_read_menu_bright = 0x7b030019;
		public static final int pdf2_read_menu_font = 0x7b03001a;
		public static final int pdf2_read_menu_head = 0x7b03001b;
		public static final int pdf2_search_list = 0x7b03001c;
		public static final int pdf2_search_list_footer = 0x7b03001d;
		public static final int pdf2_search_list_item = 0x7b03001e;
		public static final int pdf2_setting_protect_eyes_layout = 0x7b03001f;
	}

	public static final class string {
		public static final int pdf2_setting_flyme_open_protect_eyes_title = 2064253000;
		public static final int pdf2_chap_download_ordered = 2064252977;
		public static final int pdf2_dialog_menu_read_setting = 2064252953;
		public static final int pdf2_Light_Sys = 2064252963;
		public static final int pdf2_eyes_protect_start_title = 2064253002;
		public static final int pdf2_catalog_switch_thumb = 2064252933;
		public static final int pdf2_catalog_switch_chapter = 2064252932;
		public static final int pdf2_setting_read_bright = 2064252971;
		public static final int pdf2_search_reach_first = 2064252959;
		public static final int pdf2_menu_eyes_protect = 2064252970;
		public static final int pdf2_tanks_tip = 2064252952;
		public static final int pdf2_cloud_my_notebook_edit_daochu = 2064252982;
		public static final int pdf2_catalog_chapter_count_end = 2064252935;
		public static final int pdf2_export_note_null = 2064252983;
		public static final int pdf2_read_bz = 2064252943;
		public static final int tips_cant_select_notext = 2064253008;
		public static final int pdf2_choose_title = 2064252985;
		public static final int pdf2_unsupport_pdfreflow = 2064252978;
		public static final int tips_reach_first_page = 2064253007;
		public static final int pdf2_catalog_chapter_count_start = 2064252934;
		public static final int pdf2_share_note_remark = 2064252957;
		public static final int pdf2_content_copy = 2064252947;
		public static final int pdf2_toast_read_add_mark_success = 2064252948;
		public static final int pdf2_share_title = 2064252979;
		public static final int pdf2_tanks_tip_all_delete_note = 2064252955;
		public static final int pdf2_tip_book_no_chap = 2064252940;
		public static final int pdf2_setting_eye_protection_default = 2064252987;
		public static final int pdf2_menu_cata_text = 2064252928;
		public static final int pdf2_setting_protect_eyes_screenBrightness = 2064252988;
		public static final int pdf2_tip_book_no_bz = 2064252951;
		public static final int pdf2_enter_reflow = 2064252961;
		public static final int pdf2_dialog_menu_read_screen_V = 2064252976;
		public static final int pdf2_tanks_tip_all_delete_mark = 2064252956;
		/** 日间模式 **/
		public static final int pdf2_menu_setting_read_mode_day = 2064252968;
		public static final int pdf2_dict_dlg_notinstall_message = 2064252945;
		public static final int pdf2_exit_reflow = 2064252962;
		public static final int pdf2_setting_miui_open_protect_eyes_text = 2064252999;
		public static final int pdf2_toast_read_add_mark_fail = 2064252949;
		public static final int pdf2_setting_protect_eyes_alpha = 2064252991;
		public static final int pdf2_cloud_book_remark_title = 2064252954;
		public static final int pdf2_menu_setting_read_mode_night = 2064252969;
		/** 左右滑动 **/
		public static final int pdf2_menu_setting_left_right_turn = 2064252973;
		public static final int pdf2_please_input_keywords = 2064252994;
		public static final int pdf2_dialog_menu_read_screen_H = 2064252975;
		public static final int pdf2_note_edit_content_title = 2064252946;
		public static final int pdf2_cloud_my_notebook_Export_SUC = 2064252984;
		public static final int pdf2_read_mark = 2064252942;
		public static final int pdf2_menu_crop_text = 2064252929;
		public static final int pdf2_setting_miui_open_protect_eyes_title = 2064252998;
		public static final int pdf2_read_search = 2064252967;
		public static final int pdf2_menu_setting_up_down_turn = 2064252974;
		public static final int pdf2_tip_book_no_mark = 2064252950;
		public static final int pdf2_image_save_fail = 2064252980;
		public static final int pdf2_dict_dlg_restmind_title = 2064252944;
		public static final int pdf2_search_end = 2064252993;
		public static final int pdf2_setting_flyme_open_protect_eyes_text = 2064253001;
		public static final int pdf2_title_vertical = 2064252966;
		/** 保护眼睛 **/
		public static final int pdf2_title_protecteyes = 2064252964;
		public static final int pdf2_save_crop = 2064252958;
		public static final int pdf2_search_keywords_no_null = 2064252997;
		public static final int pdf2_title_hor = 2064252965;
		public static final int pdf2_menu_next = 2064252937;
		public static final int pdf2_eyes_protect_stop_title = 2064253003;
		public static final int pdf2_menu_reach_first = 2064252938;
		public static final int pdf2_menu_last = 2064252936;
		public static final int pdf2_menu_reach_last = 2064252939;
		public static final int pdf2_crop_oddeven = 2064252930;
		public static final int pdf2_crop_restore = 2064252931;
		public static final int pdf2_image_save_success = 2064252981;
		public static final int pdf2_menu_setting_more = 2064252972;
		public static final int pdf2_openbook_fail = 2064253006;
		public static final int pdf2_progress_reflowing = 2064253004;
		public static final int pdf2_read_chap = 2064252941;
		public static final int pdf2_search_keywords_null = 2064252992;
		public static final int pdf2_search_keywords_start = 2064252996;
		public static final int pdf2_search_reach_last = 2064252960;
		public static final int pdf2_searching = 2064252995;
		public static final int pdf2_setting_eye_protection_principle = 2064252986;
		public static final int pdf2_setting_protect_eyes_color = 2064252990;
		public static final int pdf2_setting_protect_eyes_model_text = 2064252989;
		public static final int tips_oom = 2064253010;
		public static final int tips_please_wait_reflow = 2064253009;
		public static final int tips_reach_last_page = 2064253005;
	}

	public static final class style {
		public static final int ChapJump_Curr = 0x7b0b0000;
		public static final int plugin_Submargin = 0x7b0b0001;
		public static final int plugin_subject = 0x7b0b0002;
		public static final int plugin_subject_value = 0x7b0b0003;
		public static final int pdf2_style_default_title = 0x7b0b0004;
		public static final int pdf2_linebox_item_of_setting = 0x7b0b0005;
		public static final int Theme_BookBrowser = 0x7b0b0006;
	}

	public static final class styleable {
		public static final int[] pdf2_plugin_attr = { 0x7b010000, 0x7b010001, 0x7b010002, 0x7b010003 };
		/**
		 * @attr ref
		 *       com.vellelor.iReaderFreePDF.R.styleable#pdf2_plugin_attr_pdf2_plugin_backGround
		 **/
		public static final int pdf2_plugin_attr_pdf2_plugin_backGround = 0;
		/**
		 * @attr ref
		 *       com.vellelor.iReaderFreePDF.R.styleable#pdf2_plugin_attr_pdf2_plugin_Subject
		 **/
		public static final int pdf2_plugin_attr_pdf2_plugin_Subject = 3;
		/**
		 * @attr ref
		 *       com.vellelor.iReaderFreePDF.R.styleable#pdf2_plugin_attr_pdf2_plugin_color_Subject
		 **/
		public static final int pdf2_plugin_attr_pdf2_plugin_color_Subject = 1;
		public static final int pdf2_plugin_attr_pdf2_plugin_color_Subject_Value = 2;
		public static final int[] pdf2_themeBackGround = { 0x7b010004, 0x7b010005, 0x7b010006, 0x7b010007 };
		public static final int pdf2_themeBackGround_pdf2_themebackground = 0;
		public static final int pdf2_themeBackGround_pdf2_src = 1;
		public static final int pdf2_themeBackGround_pdf2_showBackGround = 2;
		public static final int pdf2_themeBackGround_pdf2_colNum = 3;
	}
}

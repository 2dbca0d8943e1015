package com.pribelio.lmzh.bilibili;

public final class R {
	public static final class anim {
		public static final int obratix_animate_progress = 0x7f040000;
		public static final int obratix_from_left = 0x7f040001;
		public static final int obratix_from_right = 0x7f040002;
		public static final int obratix_from_top = 0x7f040003;
		public static final int obratix_loading = 0x7f040004;
		public static final int obratix_to_left = 0x7f040005;
		public static final int obratix_to_right = 0x7f040006;
		public static final int obratix_to_top = 0x7f040007;
	}

	public static final class attr {
		public static final int animMode = 0x7f01003e;
		public static final int backGroundColor = 0x7f01002f;
		public static final int backgroundDrawable = 0x7f010047;
		public static final int barColor = 0x7f010030;
		public static final int barDrawable = 0x7f010048;

		public static final int obratix_agree_text_style = 0x7f010000;

		public static final int obratix_alignTextView_align = 0x7f010049;

		public static final int obratix_back_button_style = 0x7f010001;

		public static final int obratix_basic_checkbox_style = 0x7f010002;

		public static final int obratix_basic_editText_nobackground_style = 0x7f010003;

		public static final int obratix_basic_editText_style = 0x7f010004;

		public static final int obratix_basic_text_style = 0x7f010005;

		public static final int obratix_checkBoxAgreeLayout_checkbox = 0x7f01004a;

		public static final int obratix_checkBoxAgreeLayout_text = 0x7f01004b;

		public static final int obratix_checkbox_style = 0x7f010006;

		public static final int obratix_close_button_style = 0x7f010007;

		public static final int obratix_confirm_button_style = 0x7f010008;

		public static final int obratix_dc_themeone_back_button_style = 0x7f010009;

		public static final int obratix_dc_themeone_basic_text_style = 0x7f01000a;

		public static final int obratix_dc_themeone_close_button_style = 0x7f01000b;

		public static final int obratix_dc_themeone_confirm_button_style = 0x7f01000c;

		public static final int obratix_dc_themeone_main_background = 0x7f01000d;

		public static final int obratix_dc_themeone_title_logo_style = 0x7f01000e;

		public static final int obratix_dc_themeone_title_text_style = 0x7f01000f;

		public static final int obratix_dc_themetwo_back_button_style = 0x7f010010;

		public static final int obratix_dc_themetwo_close_button_style = 0x7f010011;

		public static final int obratix_dc_themetwo_confirm_button_style = 0x7f010012;

		public static final int obratix_dc_themetwo_info_text_style = 0x7f010013;

		public static final int obratix_dc_themetwo_main_background = 0x7f010014;

		public static final int obratix_dc_themetwo_title_logo_style = 0x7f010015;

		public static final int obratix_dc_themetwo_title_text_style = 0x7f010016;

		public static final int obratix_editText_style = 0x7f010017;

		public static final int obratix_img_email = 0x7f010018;

		public static final int obratix_img_password = 0x7f010019;

		public static final int obratix_img_user = 0x7f01001a;

		public static final int obratix_info_name_style = 0x7f01001b;

		public static final int obratix_info_text_style = 0x7f01001c;

		public static final int obratix_item_user_text_style = 0x7f01001d;

		public static final int obratix_main_background = 0x7f01001e;

		public static final int obratix_passwordLayout_edit_text = 0x7f01004c;

		public static final int obratix_reg_button_style = 0x7f01001f;

		public static final int obratix_roundImageView_borderRadius = 0x7f01004d;

		public static final int obratix_roundImageView_type = 0x7f01004e;

		public static final int obratix_switchButton_background = 0x7f01004f;

		public static final int obratix_switchButton_frame = 0x7f010052;

		public static final int obratix_switchButton_mask = 0x7f010053;

		public static final int obratix_switchButton_thumb_highlight = 0x7f010051;

		public static final int obratix_switchButton_thumb_normal = 0x7f010050;

		public static final int obratix_switchImage_img_hide = 0x7f010055;

		public static final int obratix_switchImage_img_show = 0x7f010054;

		public static final int obratix_switch_background = 0x7f010020;

		public static final int obratix_switch_frame = 0x7f010021;

		public static final int obratix_switch_img_hide = 0x7f010022;

		public static final int obratix_switch_img_launch = 0x7f010023;

		public static final int obratix_switch_img_launch_rev = 0x7f010024;

		public static final int obratix_switch_img_show = 0x7f010025;

		public static final int obratix_switch_mask = 0x7f010026;

		public static final int obratix_switch_thumb_heightlight = 0x7f010027;

		public static final int obratix_switch_thumb_normal = 0x7f010028;

		public static final int obratix_text_image_style = 0x7f010029;

		public static final int obratix_text_no_image_style = 0x7f01002a;

		public static final int obratix_title_logo_style = 0x7f01002b;

		public static final int obratix_title_text_style = 0x7f01002c;

		public static final int obratix_welcome_change_style = 0x7f01002d;

		public static final int obratix_welcome_head_image_style = 0x7f01002e;

		public static final int drawable = 0x7f010031;

		public static final int drawableHeightOffset = 0x7f010034;
		public static final int gradientEndColor = 0x7f010046;
		public static final int gradientStartColor = 0x7f010045;
		public static final int halfDrawableHeight = 0x7f010033;
		public static final int halfDrawableWidth = 0x7f010032;
		public static final int isGradient = 0x7f010044;
		public static final int isRound = 0x7f010035;
		public static final int isSetBar = 0x7f01003a;

		public static final int max = 0x7f010039;
		public static final int progress = 0x7f010038;
		public static final int progressHeight = 0x7f01003b;
		public static final int progressHeightOffset = 0x7f01003c;
		public static final int refreshTime = 0x7f01003d;
		public static final int rotateDegree = 0x7f010040;
		public static final int rotateRate = 0x7f01003f;
		public static final int roundX = 0x7f010036;
		public static final int roundY = 0x7f010037;
		public static final int scaleMax = 0x7f010041;
		public static final int scaleMin = 0x7f010042;
		public static final int scaleRate = 0x7f010043;
	}

	public static final class color {
		public static final int ToastBgColor = 0x7f080000;
		public static final int obratix_BgColor = 0x7f080001;
		public static final int obratix_TextColorBlack = 0x7f080002;
		public static final int obratix_TextColorGray = 0x7f080003;

		public static final int obratix_TextColorWhite = 0x7f080004;
		public static final int obratix_ToastBgColor = 0x7f080005;
		public static final int obratix_ToastTextColorWhite = 0x7f080006;

		public static final int obratix_btn_color = 0x7f080007;

		public static final int obratix_color_FF20AAE2 = 0x7f080008;

		public static final int obratix_custom_dialog_bg = 0x7f080009;

		public static final int obratix_dc_btn_color = 0x7f08000a;

		public static final int obratix_dc_main_bg = 0x7f08000b;

		public static final int obratix_dc_text_anti_color = 0x7f08000c;

		public static final int obratix_dc_text_color = 0x7f08000d;

		public static final int obratix_dc_text_info_color = 0x7f08000e;

		public static final int obratix_dc_text_title_color = 0x7f08000f;

		public static final int obratix_dc_themeone_text_title_color = 0x7f080010;

		public static final int obratix_dc_thin_color = 0x7f080011;

		public static final int obratix_dc_transparent = 0x7f080012;

		public static final int obratix_dcn_transparent = 0x7f080013;

		public static final int obratix_gray = 0x7f080014;

		public static final int obratix_main_bg = 0x7f080015;

		public static final int obratix_screen_bg_color = 0x7f080016;

		public static final int obratix_service_text_color = 0x7f080017;
		public static final int obratix_test_color = 0x7f080018;

		public static final int obratix_text_23ADE5 = 0x7f080019;
		public static final int obratix_text_666666 = 0x7f08001a;
		public static final int obratix_text_999999 = 0x7f08001b;
		public static final int obratix_text_99A2AA = 0x7f08001c;
		public static final int obratix_text_F2F2F2 = 0x7f08001d;
		public static final int obratix_text_agree_color = 0x7f08001e;
		public static final int obratix_text_auth_first = 0x7f08001f;
		public static final int obratix_text_auth_second = 0x7f080020;
		public static final int obratix_text_color = 0x7f080021;
		public static final int obratix_text_info_color = 0x7f080022;
		public static final int obratix_text_name_color = 0x7f080023;
		public static final int obratix_text_reg_color = 0x7f080024;
		public static final int obratix_text_title_color = 0x7f080025;
		public static final int obratix_thin_color = 0x7f080026;
		public static final int obratix_title_bar = 0x7f080027;

		public static final int obratix_trans_color = 0x7f080028;
		public static final int obratix_transparent = 0x7f080029;
		public static final int obratix_white = 0x7f08002a;
		public static final int dkm_permission_ask_background_FFFCF9 = 0x7f08002b;

		public static final int dkmcolorAccent = 0x7f08002c;
		public static final int dkmcolorPrimary = 0x7f08002d;
		public static final int dkmcolorPrimaryDark = 0x7f08002e;

		public static final int raltato_blue = 0x7f08002f;

		public static final int raltato_btn_color = 0x7f080030;

		public static final int raltato_btn_high1_color = 0x7f080031;

		public static final int raltato_color = 0x7f080032;

		public static final int raltato_color_thin = 0x7f080033;

		public static final int raltato_color_thin1 = 0x7f080034;

		public static final int raltato_default_btn = 0x7f080035;

		public static final int raltato_default_btn_border = 0x7f080036;

		public static final int raltato_default_btn_disabled = 0x7f080037;

		public static final int raltato_default_btn_disabled_border = 0x7f080038;

		public static final int raltato_default_btn_disabled_txt = 0x7f080039;

		public static final int raltato_default_btn_pressed = 0x7f08003a;

		public static final int raltato_default_btn_pressed_txt = 0x7f08003b;

		public static final int raltato_default_btn_txt = 0x7f08003c;

		public static final int raltato_default_color = 0x7f08003d;

		public static final int raltato_dialog_bg = 0x7f08003e;

		public static final int raltato_dialog_title_color = 0x7f08003f;

		public static final int raltato_em1_color = 0x7f080040;

		public static final int raltato_em2_color = 0x7f080041;

		public static final int raltato_em3_color = 0x7f080042;

		public static final int raltato_em4_color = 0x7f080043;

		public static final int raltato_em5_color = 0x7f080044;

		public static final int raltato_error_color = 0x7f080045;

		public static final int raltato_green_color = 0x7f080046;

		public static final int raltato_info_color = 0x7f080047;

		public static final int raltato_link_color = 0x7f080048;

		public static final int raltato_list_line = 0x7f080049;

		public static final int raltato_main_bg = 0x7f08004a;

		public static final int raltato_primary_btn = 0x7f08004b;

		public static final int raltato_primary_btn_border = 0x7f08004c;

		public static final int raltato_primary_btn_disabled = 0x7f08004d;

		public static final int raltato_primary_btn_disabled_border = 0x7f08004e;

		public static final int raltato_primary_btn_disabled_txt = 0x7f08004f;

		public static final int raltato_primary_btn_pressed = 0x7f080050;

		public static final int raltato_primary_btn_pressed_txt = 0x7f080051;

		public static final int raltato_primary_btn_txt = 0x7f080052;

		public static final int raltato_primary_color = 0x7f080053;

		public static final int raltato_second_primary_color = 0x7f080054;

		public static final int raltato_success_color = 0x7f080055;
		public static final int raltato_thin2_color = 0x7f080056;
		public static final int raltato_thin3_color = 0x7f080057;
		public static final int raltato_thin4_color = 0x7f080058;
		public static final int raltato_thin5_color = 0x7f080059;
		public static final int raltato_thin_color = 0x7f08005a;

		public static final int raltato_third_primary_color = 0x7f08005b;

		public static final int raltato_trans_color = 0x7f08005c;
		public static final int raltato_transparent = 0x7f08005d;
		public static final int raltato_transparent_black = 0x7f08005e;

		public static final int raltato_warn_color = 0x7f08005f;

		public static final int raltato_wavebg_color = 0x7f080060;

		public static final int raltato_white_color = 0x7f080061;

		public static final int dkmstoreBg = 0x7f080062;

		public static final int pay_TextColorBlack = 0x7f080063;

		public static final int pay_TextColorWhite = 0x7f080064;

		public static final int pay_dialog_tiltle_blue = 0x7f080065;

		public static final int qudao_txt_color = 0x7f080066;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int obratix_input_text_size = 0x7f060002;
		public static final int obratix_text_size = 0x7f060003;
		public static final int dialog_marginLeft = 0x7f060004;
		public static final int dialog_marginRight = 0x7f060005;

		public static final int raltato_activity_horizontal_margin = 0x7f060006;

		public static final int raltato_activity_vertical_margin = 0x7f060007;

		public static final int raltato_bind_text_size = 0x7f060008;

		public static final int raltato_button_height = 0x7f060009;
		public static final int raltato_dialog_margin = 0x7f06000a;

		public static final int raltato_dialog_padding = 0x7f06000b;

		public static final int raltato_edit_text_hight = 0x7f06000c;

		public static final int raltato_fs_button_txt = 0x7f06000d;

		public static final int raltato_fs_dialog_title = 0x7f06000e;

		public static final int raltato_fs_dialog_txt = 0x7f06000f;

		public static final int raltato_fs_input_txt = 0x7f060010;

		public static final int raltato_fs_primary_price = 0x7f060011;
		public static final int raltato_fs_tips_txt = 0x7f060012;
		public static final int raltato_get_verifycode_textsize = 0x7f060013;
		public static final int raltato_guest_button_width = 0x7f060014;
		public static final int raltato_guest_login_textsize = 0x7f060015;
		public static final int raltato_guest_tips_button_width = 0x7f060016;
		public static final int raltato_margin_between = 0x7f060017;
		public static final int raltato_margin_left_and_right = 0x7f060018;
		public static final int raltato_margin_top = 0x7f060019;
		public static final int raltato_qodao_txt_fs = 0x7f06001a;
		public static final int raltato_qodao_txt_fs_land = 0x7f06001b;
		public static final int raltato_register_edit_hight = 0x7f06001c;
		public static final int raltato_store_badge_max_width = 0x7f06001d;
		public static final int raltato_store_badge_txt = 0x7f06001e;
		public static final int raltato_store_badge_width = 0x7f06001f;
		public static final int raltato_store_discount_entry_icon_img = 0x7f060020;
		public static final int raltato_store_goods_item_img = 0x7f060021;
		public static final int raltato_store_goods_list_margin_left = 0x7f060022;
		public static final int raltato_store_goods_tag_radius = 0x7f060023;
		public static final int raltato_store_nav_menu_radius = 0x7f060024;
		public static final int raltato_store_user_avater_size = 0x7f060025;

		public static final int raltato_tips_margin_between = 0x7f060026;
		public static final int raltato_title_hight = 0x7f060027;
	}

	public static final class drawable {
		public static final int bili_small_logo = 0x7f020000;
		public static final int obratix_agreement_topbar = 0x7f020001;
		public static final int obratix_animate_progress_captch = 0x7f020002;
		public static final int obratix_apple = 0x7f020003;
		public static final int obratix_arrow_down = 0x7f020004;
		public static final int obratix_arrow_up = 0x7f020005;
		public static final int obratix_back_topbar_btn = 0x7f020006;
		public static final int obratix_back_topbar_btn_nor = 0x7f020007;
		public static final int obratix_back_topbar_btn_press = 0x7f020008;
		public static final int obratix_bg = 0x7f020009;
		public static final int obratix_bg_head = 0x7f02000a;
		public static final int obratix_bg_input = 0x7f02000b;
		public static final int obratix_bg_input_normal = 0x7f02000c;
		public static final int obratix_bg_launch = 0x7f02000d;
		public static final int obratix_bg_prompt = 0x7f02000e;
		public static final int obratix_bottom = 0x7f02000f;
		public static final int obratix_btn_back = 0x7f020010;
		public static final int obratix_btn_confirm = 0x7f020011;
		public static final int obratix_btn_confirm_highlight = 0x7f020012;
		public static final int obratix_btn_confirm_selector = 0x7f020013;
		public static final int obratix_btn_login_nor = 0x7f020014;
		public static final int obratix_btn_login_press = 0x7f020015;
		public static final int obratix_btn_pressed = 0x7f020016;
		public static final int obratix_btn_reg = 0x7f020017;
		public static final int obratix_btn_reg_nor = 0x7f020018;
		public static final int obratix_btn_reg_press = 0x7f020019;
		public static final int obratix_btn_reg_selector = 0x7f02001a;
		public static final int obratix_btn_unpressed = 0x7f02001b;
		public static final int obratix_captch_finish = 0x7f02001c;
		public static final int obratix_check_box = 0x7f02001d;
		public static final int obratix_check_box_normal = 0x7f02001e;
		public static final int obratix_check_box_normal_h = 0x7f02001f;
		public static final int obratix_check_box_normal_n = 0x7f020020;
		public static final int obratix_check_box_select = 0x7f020021;
		public static final int obratix_check_box_select_h = 0x7f020022;
		public static final int obratix_check_box_select_n = 0x7f020023;
		public static final int obratix_checkbox = 0x7f020024;
		public static final int obratix_checkbox_click = 0x7f020025;
		public static final int obratix_corners_shape_activity = 0x7f020026;

		public static final int obratix_corners_shape_dialog = 0x7f020027;
		public static final int obratix_corners_shape_image = 0x7f020028;
		public static final int obratix_dc_logo = 0x7f020029;
		public static final int obratix_dc_themeone_btn_login = 0x7f02002a;
		public static final int obratix_dc_themeone_btn_login_nor = 0x7f02002b;
		public static final int obratix_dc_themeone_btn_login_press = 0x7f02002c;
		public static final int obratix_dc_themeone_icon_back = 0x7f02002d;
		public static final int obratix_dc_themeone_icon_back_nor = 0x7f02002e;
		public static final int obratix_dc_themeone_icon_back_press = 0x7f02002f;
		public static final int obratix_dc_themeone_icon_close = 0x7f020030;
		public static final int obratix_dc_themeone_icon_close_nor = 0x7f020031;
		public static final int obratix_dc_themeone_icon_close_press = 0x7f020032;
		public static final int obratix_dc_themetwo_bg = 0x7f020033;
		public static final int obratix_dc_themetwo_btn_back = 0x7f020034;
		public static final int obratix_dc_themetwo_btn_confirm = 0x7f020035;
		public static final int obratix_dc_themetwo_btn_confirm_highlight = 0x7f020036;
		public static final int obratix_dc_themetwo_btn_confirm_selector = 0x7f020037;
		public static final int obratix_dc_themetwo_icon_close = 0x7f020038;
		public static final int obratix_dc_themetwo_icon_close_nor = 0x7f020039;
		public static final int obratix_dc_themetwo_icon_close_press = 0x7f02003a;
		public static final int obratix_default_head = 0x7f02003b;
		public static final int obratix_delete = 0x7f02003c;
		public static final int obratix_drawable_embtn = 0x7f02003d;
		public static final int obratix_drawable_inputbg = 0x7f02003e;
		public static final int obratix_error_web = 0x7f02003f;
		public static final int obratix_fc = 0x7f020040;
		public static final int obratix_float_menu_horizontal_divider = 0x7f020041;
		public static final int obratix_float_menu_vertical_divider = 0x7f020042;
		public static final int obratix_frame = 0x7f020043;
		public static final int obratix_full_corner24_23ade5 = 0x7f020044;
		public static final int bsgamesdk_full_corner8_f2f4f6 = 0x7f020045;
		public static final int obratix_icon_back = 0x7f020046;
		public static final int obratix_icon_back_nor = 0x7f020047;
		public static final int obratix_icon_back_press = 0x7f020048;
		public static final int obratix_icon_close = 0x7f020049;
		public static final int obratix_icon_close_nor = 0x7f02004a;
		public static final int obratix_icon_close_press = 0x7f02004b;
		public static final int obratix_icon_email = 0x7f02004c;
		public static final int obratix_icon_error = 0x7f02004d;
		public static final int obratix_icon_info = 0x7f02004e;
		public static final int obratix_icon_password = 0x7f02004f;
		public static final int obratix_icon_user = 0x7f020050;
		public static final int obratix_img_change = 0x7f020051;
		public static final int obratix_img_launch = 0x7f020052;
		public static final int obratix_img_launch_rev = 0x7f020053;
		public static final int obratix_input_click = 0x7f020054;
		public static final int obratix_input_focus = 0x7f020055;
		public static final int obratix_inputbg_normal = 0x7f020056;
		public static final int obratix_inputbg_normal_high = 0x7f020057;
		public static final int obratix_license_agree_backgroud = 0x7f020058;
		public static final int obratix_license_close = 0x7f020059;
		public static final int obratix_license_disagree_backgroud = 0x7f02005a;
		public static final int obratix_license_root_shape = 0x7f02005b;
		public static final int obratix_loading = 0x7f02005c;
		public static final int obratix_loading_00000 = 0x7f02005d;
		public static final int obratix_loading_00001 = 0x7f02005e;
		public static final int obratix_loading_00002 = 0x7f02005f;
		public static final int obratix_loading_00003 = 0x7f020060;
		public static final int obratix_loading_00004 = 0x7f020061;
		public static final int obratix_loading_00005 = 0x7f020062;
		public static final int obratix_loading_00006 = 0x7f020063;
		public static final int obratix_loading_00007 = 0x7f020064;
		public static final int obratix_loading_00008 = 0x7f020065;
		public static final int obratix_loading_00009 = 0x7f020066;
		public static final int obratix_lock = 0x7f020067;
		public static final int obratix_logo = 0x7f020068;
		public static final int obratix_mask = 0x7f020069;
		public static final int obratix_outline_corner24_aeb7c9 = 0x7f02006a;
		public static final int obratix_password_hide = 0x7f02006b;
		public static final int obratix_password_show = 0x7f02006c;
		public static final int obratix_pic_del = 0x7f02006d;
		public static final int obratix_pic_tipsbg_thin = 0x7f02006e;
		public static final int obratix_pic_warn = 0x7f02006f;
		public static final int obratix_right_arrow = 0x7f020070;
		public static final int obratix_toast_back = 0x7f020071;
		public static final int obratix_user_new = 0x7f020072;
		public static final int bsgamessdk_bilibili_login = 0x7f020073;
		public static final int cio_card_io_logo = 0x7f020074;
		public static final int cio_ic_amex = 0x7f020075;
		public static final int cio_ic_discover = 0x7f020076;
		public static final int cio_ic_jcb = 0x7f020077;
		public static final int cio_ic_mastercard = 0x7f020078;
		public static final int cio_ic_paypal_monogram = 0x7f020079;
		public static final int cio_ic_visa = 0x7f02007a;
		public static final int cio_paypal_logo = 0x7f02007b;
		public static final int corners_shape_auth_first = 0x7f02007c;
		public static final int corners_shape_auth_second = 0x7f02007d;
		public static final int corners_shape_edit = 0x7f02007e;
		public static final int corners_shape_full = 0x7f02007f;
		public static final int corners_shape_line = 0x7f020080;
		public static final int dc_sharejoy_logo = 0x7f020081;
		public static final int dkm_bg_green_image = 0x7f020082;
		public static final int dkm_bg_red_image = 0x7f020083;
		public static final int dkm_bg_white_image = 0x7f020084;
		public static final int dkm_permission_ask_btn_bg = 0x7f020085;
		public static final int dkm_update_ani_list_loading = 0x7f020086;
		public static final int dkm_update_btn_close = 0x7f020087;
		public static final int dkm_update_btn_pause = 0x7f020088;
		public static final int dkm_update_btn_prepare = 0x7f020089;
		public static final int dkm_update_btn_start = 0x7f02008a;
		public static final int dkm_update_load_four = 0x7f02008b;
		public static final int dkm_update_load_one = 0x7f02008c;
		public static final int dkm_update_load_three = 0x7f02008d;
		public static final int dkm_update_load_two = 0x7f02008e;
		public static final int dkm_update_panda_prepare = 0x7f02008f;
		public static final int dkm_update_progress_empty = 0x7f020090;
		public static final int dkm_update_progress_flicker_five = 0x7f020091;
		public static final int dkm_update_progress_flicker_four = 0x7f020092;
		public static final int dkm_update_progress_flicker_one = 0x7f020093;
		public static final int dkm_update_progress_flicker_three = 0x7f020094;
		public static final int dkm_update_progress_flicker_two = 0x7f020095;
		public static final int dkm_update_progress_full = 0x7f020096;
		public static final int sylerel_pay_icon_close = 0x7f020097;
		public static final int sylerel_pay_logo = 0x7f020098;
		public static final int sylerel_pay_question = 0x7f020099;
		public static final int raltato_160_drawable_xml_lottery_tag = 0x7f02009a;
		public static final int raltato_back_arrow = 0x7f02009b;

		public static final int raltato_ball_bg = 0x7f02009c;

		public static final int raltato_ball_bg_touch = 0x7f02009d;

		public static final int raltato_bbs = 0x7f02009e;

		public static final int raltato_black_rounded_bg = 0x7f02009f;

		public static final int raltato_btn_back = 0x7f0200a0;

		public static final int raltato_btn_bg_selector = 0x7f0200a1;

		public static final int raltato_btn_cancel = 0x7f0200a2;
		public static final int raltato_button_bg = 0x7f0200a3;
		public static final int raltato_corners_bg = 0x7f0200a4;
		public static final int raltato_d_circle = 0x7f0200a5;
		public static final int raltato_d_drawable_xml_dialog_footer = 0x7f0200a6;
		public static final int raltato_d_drawable_xml_dialog_header = 0x7f0200a7;
		public static final int raltato_d_drawable_xml_discount_tag = 0x7f0200a8;
		public static final int raltato_d_drawable_xml_lottery_tag = 0x7f0200a9;
		public static final int raltato_d_icon_close = 0x7f0200aa;
		public static final int raltato_d_icon_return = 0x7f0200ab;
		public static final int raltato_d_qudao_icon_bank = 0x7f0200ac;
		public static final int raltato_d_qudao_icon_cellphone = 0x7f0200ad;

		public static final int raltato_d_qudao_icon_cft = 0x7f0200ae;
		public static final int raltato_d_qudao_icon_phone_card = 0x7f0200af;
		public static final int raltato_d_qudao_icon_qb = 0x7f0200b0;

		public static final int raltato_d_qudao_icon_qq = 0x7f0200b1;

		public static final int raltato_d_qudao_icon_qqcard = 0x7f0200b2;

		public static final int raltato_d_qudao_icon_wechat = 0x7f0200b3;

		public static final int raltato_d_qudao_icon_wsjpay = 0x7f0200b4;
		public static final int raltato_drawable_tag_1 = 0x7f0200b5;
		public static final int raltato_gray_bg = 0x7f0200b6;

		public static final int raltato_icon = 0x7f0200b7;

		public static final int raltato_icon_success = 0x7f0200b8;

		public static final int raltato_icon_wait = 0x7f0200b9;
		public static final int raltato_my = 0x7f0200ba;
		public static final int raltato_pic_load = 0x7f0200bb;
		public static final int raltato_pic_tipsbg_thin = 0x7f0200bc;
		public static final int raltato_popwindow_bg = 0x7f0200bd;
		public static final int raltato_popwindow_bg_right = 0x7f0200be;
		public static final int raltato_question = 0x7f0200bf;
		public static final int raltato_recharge_alipay = 0x7f0200c0;
		public static final int raltato_recharge_credit = 0x7f0200c1;
		public static final int raltato_recharge_mo9 = 0x7f0200c2;
		public static final int raltato_recharge_shenzhoufu = 0x7f0200c3;

		public static final int raltato_recharge_tenpay = 0x7f0200c4;

		public static final int raltato_recharge_ucpay = 0x7f0200c5;

		public static final int raltato_recharge_weixin = 0x7f0200c6;

		public static final int raltato_security_loading = 0x7f0200c7;

		public static final int raltato_security_loading_10_03 = 0x7f0200c8;

		public static final int raltato_security_loading_1_03 = 0x7f0200c9;

		public static final int raltato_security_loading_2_03 = 0x7f0200ca;

		public static final int raltato_security_loading_3_03 = 0x7f0200cb;

		public static final int raltato_security_loading_4_03 = 0x7f0200cc;

		public static final int raltato_security_loading_5_03 = 0x7f0200cd;

		public static final int raltato_security_loading_6_03 = 0x7f0200ce;

		public static final int raltato_security_loading_7_03 = 0x7f0200cf;

		public static final int raltato_security_loading_8_03 = 0x7f0200d0;

		public static final int raltato_security_loading_9_03 = 0x7f0200d1;
		public static final int raltato_service = 0x7f0200d2;
		public static final int raltato_sidebar_bg = 0x7f0200d3;
		public static final int raltato_sidebar_nomal = 0x7f0200d4;
		public static final int raltato_sidepop_bg = 0x7f0200d5;
		public static final int raltato_tick = 0x7f0200d6;

		public static final int sharejoy_logo = 0x7f0200d7;
	}

	public static final class id {
		public static final int ANIM_FRAME = 0x7f0b0000;
		public static final int ANIM_NULL = 0x7f0b0001;
		public static final int ANIM_ROTATE = 0x7f0b0002;
		public static final int ANIM_ROTATE_SCALE = 0x7f0b0003;
		public static final int ANIM_SCALE = 0x7f0b0004;
		public static final int action_settings = 0x7f0b0163;
		public static final int country_auto_listview = 0x7f0b0164;

		public static final int auth_firstLayout = 0x7f0b006c;

		public static final int auth_secondLayout = 0x7f0b006b;

		public static final int auth_submitLayout = 0x7f0b007a;

		public static final int auth_successLayout = 0x7f0b0079;

		public static final int background = 0x7f0b000c;

		public static final int bagamesdk_anti_remind_submit = 0x7f0b0057;

		public static final int bagamesdk_anti_submit = 0x7f0b005a;

		public static final int bagamesdk_apple_bind_success_comfirm = 0x7f0b0063;

		public static final int bagamesdk_apple_tourist_bind = 0x7f0b0067;

		public static final int bagamesdk_apple_tourist_change = 0x7f0b0068;

		public static final int bagamesdk_auth_success_comfirm = 0x7f0b0078;

		public static final int bagamesdk_b_error_back_captch = 0x7f0b00a7;

		public static final int bagamesdk_binding_mail = 0x7f0b00f0;

		public static final int bagamesdk_binding_phone = 0x7f0b00f1;

		public static final int bagamesdk_dc_themeone_anti_submit = 0x7f0b0094;

		public static final int bagamesdk_dc_themetwo_anti_submit = 0x7f0b009b;

		public static final int bagamesdk_tourist_limit_bind = 0x7f0b0104;

		public static final int bagamesdk_tourist_limit_close = 0x7f0b0105;

		public static final int obratix_ProgressBar01 = 0x7f0b0033;

		public static final int obratix_ProgressBar02 = 0x7f0b0018;

		public static final int obratix_Submit_bind = 0x7f0b0101;

		public static final int obratix_Submit_reg = 0x7f0b00e8;

		public static final int obratix_Submit_reg_uname = 0x7f0b0114;

		public static final int obratix_activateLayout = 0x7f0b00bc;

		public static final int obratix_activate_ScrollView = 0x7f0b000d;

		public static final int obratix_activate_del = 0x7f0b0012;

		public static final int obratix_activity_registerLayout = 0x7f0b0041;

		public static final int obratix_agreement_titler_title = 0x7f0b0016;

		public static final int obratix_agreement_webView = 0x7f0b001d;

		public static final int obratix_alignTextView_align_center = 0x7f0b0005;

		public static final int obratix_alignTextView_align_left = 0x7f0b0006;

		public static final int obratix_alignTextView_align_right = 0x7f0b0007;

		public static final int obratix_antiFirstLayout = 0x7f0b00c4;

		public static final int obratix_antiIndulgenceLayout = 0x7f0b003f;

		public static final int obratix_antiIndulgenceRemindLayout = 0x7f0b00c8;

		public static final int obratix_anti_firsttext = 0x7f0b0058;

		public static final int obratix_anti_remind_text = 0x7f0b0056;

		public static final int obratix_anti_secondtext = 0x7f0b0059;

		public static final int obratix_appleBindLayout = 0x7f0b00c6;

		public static final int obratix_appleBindSuccessLayout = 0x7f0b00c7;

		public static final int obratix_appleTouristLayout = 0x7f0b00c5;

		public static final int obratix_apple_bind = 0x7f0b0061;

		public static final int obratix_apple_success = 0x7f0b0062;

		public static final int obratix_apple_tourist_name = 0x7f0b0064;

		public static final int obratix_apple_usernameDel = 0x7f0b005d;

		public static final int obratix_areaLayout = 0x7f0b0042;

		public static final int obratix_auth_id_numberDel = 0x7f0b0076;

		public static final int obratix_auth_nameDel = 0x7f0b0074;

		public static final int obratix_auth_submit = 0x7f0b0077;

		public static final int obratix_auth_txt = 0x7f0b006d;

		public static final int obratix_auth_update = 0x7f0b0070;

		public static final int obratix_authenticationLayout = 0x7f0b00c0;

		public static final int obratix_authentication_id_numberDel = 0x7f0b007f;

		public static final int obratix_authentication_nameDel = 0x7f0b007d;

		public static final int obratix_authentication_submit = 0x7f0b0080;

		public static final int obratix_bind_captchaDel = 0x7f0b00fe;

		public static final int obratix_bind_usernameDel = 0x7f0b00fb;

		public static final int obratix_btn_tip_paid_comfirm = 0x7f0b00f2;

		public static final int obratix_btn_tip_permittedMinor_comfirm = 0x7f0b00f3;

		public static final int obratix_btn_tip_unpermittedMinor_comfirm = 0x7f0b00f5;

		public static final int obratix_buttonLogin = 0x7f0b00b4;

		public static final int obratix_buttonReg = 0x7f0b00b5;

		public static final int obratix_button_activate = 0x7f0b0013;

		public static final int obratix_button_coupon = 0x7f0b008c;

		public static final int obratix_button_oneClickLogin = 0x7f0b00d0;

		public static final int obratix_captchaLayout = 0x7f0b0043;

		public static final int obratix_captcha_edit = 0x7f0b0082;

		public static final int obratix_captcha_img = 0x7f0b0081;

		public static final int obratix_captcha_login = 0x7f0b0083;

		public static final int obratix_couponLayout = 0x7f0b00bd;

		public static final int obratix_dc_themeone = 0x7f0b0021;

		public static final int obratix_dc_themeone_anti_firsttext = 0x7f0b0092;

		public static final int obratix_dc_themeone_anti_secondtext = 0x7f0b0093;

		public static final int obratix_dc_themeone_title_back = 0x7f0b0095;

		public static final int obratix_dc_themeone_title_close = 0x7f0b0096;

		public static final int obratix_dc_themeone_title_content = 0x7f0b0098;

		public static final int obratix_dc_themeone_title_logo = 0x7f0b0097;

		public static final int obratix_dc_themetwo = 0x7f0b0022;

		public static final int obratix_dc_themetwo_anti_firsttext = 0x7f0b0099;

		public static final int obratix_dc_themetwo_anti_secondtext = 0x7f0b009a;

		public static final int obratix_dc_themetwo_title_back = 0x7f0b009c;

		public static final int obratix_dc_themetwo_title_close = 0x7f0b009d;

		public static final int obratix_dc_themetwo_title_content = 0x7f0b009f;

		public static final int obratix_dc_themetwo_title_logo = 0x7f0b009e;

		public static final int obratix_determine_reset_pwd = 0x7f0b00ef;

		public static final int obratix_edit_activate = 0x7f0b0010;

		public static final int obratix_edit_apple_name = 0x7f0b005b;

		public static final int obratix_edit_auth_id_number = 0x7f0b0075;

		public static final int obratix_edit_auth_name = 0x7f0b0073;

		public static final int obratix_edit_authentication_id_number = 0x7f0b007e;

		public static final int obratix_edit_authentication_name = 0x7f0b007c;

		public static final int obratix_edit_captcha = 0x7f0b00e3;

		public static final int obratix_edit_captcha_bind = 0x7f0b00fc;

		public static final int obratix_edit_captcha_reset_pwd = 0x7f0b00eb;

		public static final int obratix_edit_nicename_reg = 0x7f0b00e6;

		public static final int obratix_edit_password_apple = 0x7f0b005e;

		public static final int obratix_edit_password_bind = 0x7f0b00ff;

		public static final int obratix_edit_password_login = 0x7f0b0090;

		public static final int obratix_edit_password_reg = 0x7f0b00e7;

		public static final int obratix_edit_password_reg_uname = 0x7f0b0112;

		public static final int obratix_edit_password_reset_pwd = 0x7f0b00ee;

		public static final int obratix_edit_username_bind = 0x7f0b00fa;

		public static final int obratix_edit_username_login = 0x7f0b00b1;

		public static final int obratix_edit_username_reg = 0x7f0b00d9;

		public static final int obratix_edit_username_reg_uname = 0x7f0b010f;

		public static final int obratix_edit_username_reset_pwd = 0x7f0b00e9;

		public static final int obratix_errorLinearLayout = 0x7f0b0036;

		public static final int obratix_error_captch = 0x7f0b00a2;

		public static final int obratix_fl_realname_web = 0x7f0b0040;

		public static final int obratix_ib_error_back_captch = 0x7f0b00a3;

		public static final int obratix_ib_error_finish_captch = 0x7f0b00a5;

		public static final int obratix_ib_loading_back = 0x7f0b00a9;

		public static final int obratix_ib_loading_finish = 0x7f0b00aa;

		public static final int obratix_id_ErrorIcon = 0x7f0b0037;

		public static final int obratix_id_ErrorMessage = 0x7f0b0038;

		public static final int obratix_id_ErrorRetry = 0x7f0b0039;

		public static final int obratix_id_activateInputLayout = 0x7f0b000e;

		public static final int obratix_id_activateLayout = 0x7f0b000f;

		public static final int obratix_id_apple_login = 0x7f0b00cc;

		public static final int obratix_id_apple_tourist_tip = 0x7f0b0065;

		public static final int obratix_id_bind_obtain = 0x7f0b00fd;

		public static final int obratix_id_buttonBack = 0x7f0b0015;

		public static final int obratix_id_checkboxAgreeLayout_register_submit = 0x7f0b00db;

		public static final int obratix_id_checkboxAgreeLayout_register_uname = 0x7f0b0113;

		public static final int obratix_id_checkboxAgreeLayout_tourist_bind = 0x7f0b0100;

		public static final int obratix_id_checkboxAgree_custom = 0x7f0b008d;

		public static final int obratix_id_couponLayout = 0x7f0b0084;

		public static final int obratix_id_couponReLayout = 0x7f0b0085;

		public static final int obratix_id_gameout_cancel = 0x7f0b0025;

		public static final int obratix_id_gameout_comfirm = 0x7f0b0024;

		public static final int obratix_id_goto = 0x7f0b0071;

		public static final int obratix_id_item_useraotu_del = 0x7f0b00a1;

		public static final int obratix_id_item_userauto_user = 0x7f0b00a0;

		public static final int obratix_id_loginInputLayout = 0x7f0b00af;

		public static final int obratix_id_more_user = 0x7f0b00b2;

		public static final int obratix_id_more_user_apple = 0x7f0b005c;

		public static final int obratix_id_name = 0x7f0b006e;

		public static final int obratix_id_noticeLayout = 0x7f0b002d;

		public static final int obratix_id_notice_btn = 0x7f0b0030;

		public static final int obratix_id_notice_content = 0x7f0b002e;

		public static final int obratix_id_notice_img = 0x7f0b002f;

		public static final int obratix_id_oneClickloginLayout = 0x7f0b00ce;

		public static final int obratix_id_other_reg = 0x7f0b00dd;

		public static final int obratix_id_passwordLayout = 0x7f0b008f;

		public static final int obratix_id_point_determine = 0x7f0b003a;

		public static final int obratix_id_prePayLayout = 0x7f0b003c;

		public static final int obratix_id_regInputLayout = 0x7f0b00d4;

		public static final int obratix_id_regInputLayout_uname = 0x7f0b010d;

		public static final int obratix_id_reg_area_name = 0x7f0b006a;

		public static final int obratix_id_reg_area_rl = 0x7f0b0069;

		public static final int obratix_id_reg_btn_next = 0x7f0b00dc;

		public static final int obratix_id_reg_firstLayout = 0x7f0b00d7;

		public static final int obratix_id_reg_secondLayout = 0x7f0b00e1;

		public static final int obratix_id_register_obtain = 0x7f0b00e4;

		public static final int obratix_id_reset_pwd_obtain = 0x7f0b00ec;

		public static final int obratix_id_toastImg = 0x7f0b00ad;

		public static final int obratix_id_toastText = 0x7f0b00ae;

		public static final int obratix_id_top = 0x7f0b0072;

		public static final int obratix_id_top_tip = 0x7f0b007b;

		public static final int obratix_id_tourist_enter = 0x7f0b010b;

		public static final int obratix_id_tourist_pay_up = 0x7f0b0107;

		public static final int obratix_id_tourist_switch = 0x7f0b010a;

		public static final int obratix_id_tourist_wel_up = 0x7f0b0109;

		public static final int obratix_id_txt_tel_reg = 0x7f0b00e2;

		public static final int obratix_id_type = 0x7f0b006f;

		public static final int obratix_id_usernameLayout = 0x7f0b00b0;

		public static final int obratix_id_username_list = 0x7f0b0116;

		public static final int obratix_id_username_ll = 0x7f0b0115;

		public static final int obratix_id_welcome_avatar = 0x7f0b004f;

		public static final int obratix_id_welcome_change = 0x7f0b0051;

		public static final int obratix_id_welcome_container = 0x7f0b004e;

		public static final int obratix_id_welcome_name = 0x7f0b0050;

		public static final int obratix_iv_error_refresh_captch = 0x7f0b00a6;

		public static final int obratix_iv_error_refresh_captch_ag = 0x7f0b001f;

		public static final int obratix_iv_pop = 0x7f0b00e0;

		public static final int obratix_iv_web_loading = 0x7f0b00ab;

		public static final int obratix_iv_web_loading_ag = 0x7f0b001b;

		public static final int obratix_layoutLoading = 0x7f0b0032;

		public static final int obratix_layoutLoading_web = 0x7f0b00a8;

		public static final int obratix_layoutWeb = 0x7f0b0034;

		public static final int obratix_license_agree = 0x7f0b002c;

		public static final int obratix_license_bottom = 0x7f0b0029;

		public static final int obratix_license_content = 0x7f0b002a;

		public static final int obratix_license_disagree = 0x7f0b002b;

		public static final int obratix_license_title_bar = 0x7f0b0026;

		public static final int obratix_linearLayoutError_ag = 0x7f0b001e;

		public static final int obratix_linearLayoutLoad = 0x7f0b0017;

		public static final int obratix_linearLayoutLoad_ag = 0x7f0b001a;

		public static final int obratix_ll_apple = 0x7f0b00cb;

		public static final int obratix_loginLayout = 0x7f0b00bb;

		public static final int obratix_loginTitlebar = 0x7f0b00f6;

		public static final int obratix_login_main = 0x7f0b00b9;

		public static final int obratix_login_point_determine = 0x7f0b00d2;

		public static final int obratix_login_pwdDel = 0x7f0b0091;

		public static final int obratix_login_usernameDel = 0x7f0b00b3;

		public static final int obratix_oneClickLoginLayout = 0x7f0b00ba;

		public static final int obratix_one_click_login_ScrollView = 0x7f0b00cd;

		public static final int obratix_pay_ll = 0x7f0b0031;

		public static final int obratix_permittedMinorLayout = 0x7f0b003d;

		public static final int obratix_pointLayout = 0x7f0b00c1;

		public static final int obratix_registe_areaLayout = 0x7f0b00de;

		public static final int obratix_registerLayout = 0x7f0b0044;

		public static final int obratix_register_ScrollView = 0x7f0b00d3;

		public static final int obratix_register_ScrollView_uname = 0x7f0b010c;

		public static final int obratix_register_captchaDel = 0x7f0b00e5;

		public static final int obratix_register_get_captchaLayout = 0x7f0b00d5;

		public static final int obratix_register_passwordLayout_uname = 0x7f0b0111;

		public static final int obratix_register_submitLayout = 0x7f0b00d6;

		public static final int obratix_register_usernameDel = 0x7f0b00da;

		public static final int obratix_register_usernameDel_uname = 0x7f0b0110;

		public static final int obratix_register_usernameLayout = 0x7f0b00d8;

		public static final int obratix_register_usernameLayout_uname = 0x7f0b010e;

		public static final int obratix_resetPwdLayout = 0x7f0b00bf;

		public static final int obratix_reset_pwd_captchaDel = 0x7f0b00ed;

		public static final int obratix_reset_pwd_usernameDel = 0x7f0b00ea;

		public static final int obratix_secureBindingLayout = 0x7f0b00c3;

		public static final int obratix_space = 0x7f0b00ca;

		public static final int obratix_space_tourist = 0x7f0b00c9;

		public static final int obratix_textview_coupon_item = 0x7f0b0088;

		public static final int obratix_textview_coupon_time = 0x7f0b008a;

		public static final int obratix_textview_coupon_title = 0x7f0b0086;

		public static final int obratix_textview_coupon_title2 = 0x7f0b0087;

		public static final int obratix_textview_coupon_title3 = 0x7f0b0089;

		public static final int obratix_textview_coupon_title4 = 0x7f0b008b;

		public static final int obratix_textview_login_forgetPwd = 0x7f0b00b8;

		public static final int obratix_textview_login_toursitLogin = 0x7f0b00b6;

		public static final int obratix_textview_oneClickLogin_Info = 0x7f0b00cf;

		public static final int obratix_textview_oneClickLogin_switchUser = 0x7f0b00d1;

		public static final int obratix_textview_quickRegister = 0x7f0b00b7;

		public static final int obratix_tipPaidLayout = 0x7f0b00c2;

		public static final int obratix_titleLayout = 0x7f0b0023;

		public static final int obratix_title_back = 0x7f0b00f7;

		public static final int obratix_title_close = 0x7f0b0027;

		public static final int obratix_title_content = 0x7f0b0028;

		public static final int obratix_title_logo = 0x7f0b00f8;

		public static final int obratix_title_logo_new = 0x7f0b00f9;

		public static final int obratix_touristAuthLayout = 0x7f0b004a;

		public static final int obratix_touristBindLayout = 0x7f0b0047;

		public static final int obratix_touristCaptchaLayout = 0x7f0b0048;

		public static final int obratix_touristLimitLayout = 0x7f0b004b;

		public static final int obratix_touristMainLayout = 0x7f0b0045;

		public static final int obratix_touristPayLayout = 0x7f0b0049;

		public static final int obratix_touristWelLayout = 0x7f0b0046;

		public static final int obratix_tourist_limit_content = 0x7f0b0103;

		public static final int obratix_tourist_limit_name = 0x7f0b0102;

		public static final int obratix_tourist_name = 0x7f0b0108;

		public static final int obratix_tourist_pay_name = 0x7f0b0106;

		public static final int obratix_tv_apple_bili = 0x7f0b0066;

		public static final int obratix_tv_apple_findpwd = 0x7f0b0060;

		public static final int obratix_tv_apple_reg = 0x7f0b005f;

		public static final int obratix_tv_area = 0x7f0b00df;

		public static final int obratix_tv_loading_web = 0x7f0b00ac;

		public static final int obratix_tv_loading_web_ag = 0x7f0b001c;

		public static final int obratix_tv_unpermitted = 0x7f0b00f4;

		public static final int obratix_tv_xy = 0x7f0b008e;

		public static final int obratix_tvloading = 0x7f0b0019;

		public static final int obratix_unameRegisterLayout = 0x7f0b00be;

		public static final int obratix_unpermittedMinorLayout = 0x7f0b003e;

		public static final int obratix_webView = 0x7f0b0035;

		public static final int obratix_web_root = 0x7f0b004c;

		public static final int obratix_web_title = 0x7f0b00a4;

		public static final int obratix_web_webview = 0x7f0b004d;

		public static final int obratix_web_webview_captch = 0x7f0b0020;

		public static final int obratix_web_webview_real_name = 0x7f0b003b;

		public static final int obratix_webpage_content_titler_root = 0x7f0b0014;

		public static final int btn_prepare_activity_update = 0x7f0b0124;

		public static final int btn_sure_ask = 0x7f0b0129;

		public static final int cancel = 0x7f0b0142;

		public static final int circle = 0x7f0b000a;

		public static final int dialog_message = 0x7f0b015b;

		public static final int dk_layout_tab = 0x7f0b0161;

		public static final int sylerel_customer_webview = 0x7f0b0162;

		public static final int sylerel_pay_iv_question = 0x7f0b013c;

		public static final int sylerel_pay_webview = 0x7f0b013d;

		public static final int sylerel_simple_password = 0x7f0b0136;

		public static final int sylerel_simple_user = 0x7f0b0135;

		public static final int raltato_3points_loading = 0x7f0b0153;

		public static final int raltato_id_LoadingTxt = 0x7f0b015f;

		public static final int raltato_id_ProgressDialog = 0x7f0b015d;

		public static final int raltato_id_channel_back = 0x7f0b014e;

		public static final int raltato_id_channel_footer = 0x7f0b0154;

		public static final int raltato_id_channel_header = 0x7f0b014d;

		public static final int raltato_id_channel_item_balance = 0x7f0b014a;

		public static final int raltato_id_channel_item_discount = 0x7f0b0146;

		public static final int raltato_id_channel_item_extend = 0x7f0b0148;

		public static final int raltato_id_channel_item_icon = 0x7f0b0144;

		public static final int raltato_id_channel_item_layout = 0x7f0b014b;

		public static final int raltato_id_channel_item_mp = 0x7f0b0147;

		public static final int raltato_id_channel_item_name = 0x7f0b0145;

		public static final int raltato_id_channel_item_qbinfo = 0x7f0b0149;

		public static final int raltato_id_channel_list = 0x7f0b0152;

		public static final int raltato_id_channel_outer_layout = 0x7f0b014c;

		public static final int raltato_id_channel_product_layout = 0x7f0b0150;

		public static final int raltato_id_channel_select = 0x7f0b014f;

		public static final int raltato_id_scrollview = 0x7f0b0155;

		public static final int raltato_id_tittleAmt = 0x7f0b0158;

		public static final int raltato_id_tittleOfferName = 0x7f0b0156;

		public static final int raltato_id_tittleOriginalCost = 0x7f0b015a;

		public static final int raltato_id_tittleSaveNum = 0x7f0b0157;

		public static final int raltato_id_tittle_img_tips = 0x7f0b0159;

		public static final int raltato_loading_txt = 0x7f0b0141;

		public static final int raltato_notificationImage = 0x7f0b0137;

		public static final int raltato_notificationPercent = 0x7f0b0139;

		public static final int raltato_notificationProgress = 0x7f0b013a;

		public static final int raltato_notificationTitle = 0x7f0b0138;

		public static final int raltato_progress = 0x7f0b015e;

		public static final int fl_container_activity_update = 0x7f0b011d;

		public static final int game_dialog_layout = 0x7f0b015c;

		public static final int hide = 0x7f0b0008;

		public static final int ib_close_activity_update = 0x7f0b0119;

		public static final int ib_start_activity_update = 0x7f0b0121;

		public static final int icon_activate = 0x7f0b0011;

		public static final int img1 = 0x7f0b013e;

		public static final int img2 = 0x7f0b013f;

		public static final int img3 = 0x7f0b0140;

		public static final int iv_logo = 0x7f0b013b;

		public static final int iv_question = 0x7f0b0160;

		public static final int iv_update_plguin_loading = 0x7f0b011a;

		public static final int layout_page_update_download = 0x7f0b0118;

		public static final int layout_page_update_prepare = 0x7f0b0117;

		public static final int ll_obratix_wiki_game = 0x7f0b0052;

		public static final int logout = 0x7f0b012e;

		public static final int pay = 0x7f0b0130;

		public static final int pb_activity_update = 0x7f0b011e;

		public static final int qvip_pay_vip_view = 0x7f0b0151;

		public static final int round = 0x7f0b000b;

		public static final int show = 0x7f0b0009;

		public static final int sure = 0x7f0b0143;

		public static final int testdemo_ShowLogo = 0x7f0b0134;

		public static final int testdemo_createRole = 0x7f0b012f;

		public static final int testdemo_enterGame = 0x7f0b0132;

		public static final int testdemo_gameInfo = 0x7f0b0133;

		public static final int testdemo_initBtn = 0x7f0b012a;

		public static final int testdemo_levelUpdate = 0x7f0b0131;

		public static final int testdemo_login = 0x7f0b012c;

		public static final int testdemo_logout = 0x7f0b012b;

		public static final int testdemo_pay = 0x7f0b012d;

		public static final int tv_agree = 0x7f0b0128;

		public static final int tv_obratix_agreement = 0x7f0b0055;

		public static final int tv_obratix_no_agreement = 0x7f0b0054;

		public static final int tv_obratix_wiki_game = 0x7f0b0053;

		public static final int tv_content_activity_update = 0x7f0b0123;

		public static final int tv_content_download_plugin_tips = 0x7f0b011b;

		public static final int tv_content_download_update_tips = 0x7f0b011c;

		public static final int tv_download_task_count = 0x7f0b0120;

		public static final int tv_loading = 0x7f0b0126;

		public static final int tv_percent_activity_update = 0x7f0b011f;

		public static final int tv_refuse = 0x7f0b0127;

		public static final int update_panda_activity_update = 0x7f0b0122;

		public static final int webView = 0x7f0b0125;
	}

	public static final class layout {
		public static final int activity_splash = 0x7f030000;

		public static final int activity_splash1 = 0x7f030001;

		public static final int obratix_activate = 0x7f030002;

		public static final int obratix_activity_agreement = 0x7f030003;

		public static final int obratix_activity_captch_web = 0x7f030004;

		public static final int obratix_activity_dc_antindulgence = 0x7f030005;

		public static final int obratix_activity_exit = 0x7f030006;

		public static final int obratix_activity_license = 0x7f030007;

		public static final int obratix_activity_loading = 0x7f030008;

		public static final int obratix_activity_notice = 0x7f030009;

		public static final int obratix_activity_payment = 0x7f03000a;

		public static final int obratix_activity_point = 0x7f03000b;

		public static final int obratix_activity_pre_web = 0x7f03000c;

		public static final int obratix_activity_prepay = 0x7f03000d;

		public static final int obratix_activity_real_name_web = 0x7f03000e;

		public static final int obratix_activity_register = 0x7f03000f;

		public static final int obratix_activity_tourist = 0x7f030010;

		public static final int obratix_activity_web = 0x7f030011;

		public static final int obratix_activity_welcome = 0x7f030012;

		public static final int obratix_activity_wiki_game_tip = 0x7f030013;

		public static final int obratix_antiindulgence_remind_tip = 0x7f030014;

		public static final int obratix_antiindulgence_tip = 0x7f030015;

		public static final int obratix_apple_bind = 0x7f030016;

		public static final int obratix_apple_bind_success = 0x7f030017;

		public static final int obratix_apple_tourist = 0x7f030018;

		public static final int obratix_area = 0x7f030019;

		public static final int obratix_auth_first = 0x7f03001a;

		public static final int obratix_auth_second = 0x7f03001b;

		public static final int obratix_auth_success = 0x7f03001c;

		public static final int obratix_authentication = 0x7f03001d;

		public static final int obratix_captcha = 0x7f03001e;

		public static final int obratix_coupon = 0x7f03001f;

		public static final int obratix_custom_checkboxagree = 0x7f030020;

		public static final int obratix_custom_pwd = 0x7f030021;

		public static final int obratix_dc_themeone_antindulgence = 0x7f030022;

		public static final int obratix_dc_themeone_title = 0x7f030023;

		public static final int obratix_dc_themetwo_antindulgence = 0x7f030024;

		public static final int obratix_dc_themetwo_title = 0x7f030025;

		public static final int obratix_item_userauto = 0x7f030026;

		public static final int obratix_layout_captch_webview_load_error = 0x7f030027;

		public static final int obratix_layout_captch_webview_loading = 0x7f030028;

		public static final int obratix_layout_toast_custom = 0x7f030029;

		public static final int obratix_login = 0x7f03002a;

		public static final int obratix_login_main = 0x7f03002b;

		public static final int obratix_login_new = 0x7f03002c;

		public static final int obratix_one_click_login = 0x7f03002d;

		public static final int obratix_pay_result = 0x7f03002e;

		public static final int obratix_point = 0x7f03002f;

		public static final int obratix_register = 0x7f030030;

		public static final int obratix_register_get_captcha = 0x7f030031;

		public static final int obratix_register_get_captcha_new = 0x7f030032;

		public static final int obratix_register_submit = 0x7f030033;

		public static final int obratix_register_submit_new = 0x7f030034;

		public static final int obratix_reset_pwd = 0x7f030035;

		public static final int obratix_secure_binding = 0x7f030036;

		public static final int obratix_tip_paid = 0x7f030037;

		public static final int obratix_tips_permitted_minor = 0x7f030038;

		public static final int obratix_tips_unpermitted_minor = 0x7f030039;

		public static final int obratix_title = 0x7f03003a;

		public static final int obratix_tourist_bind = 0x7f03003b;

		public static final int obratix_tourist_limit_tip = 0x7f03003c;

		public static final int obratix_tourist_pay = 0x7f03003d;

		public static final int obratix_tourist_wel = 0x7f03003e;

		public static final int obratix_uname_register = 0x7f03003f;

		public static final int obratix_username_list = 0x7f030040;

		public static final int dkm_activity_update = 0x7f030041;

		public static final int dkm_page_update_download = 0x7f030042;
		public static final int dkm_page_update_prepare = 0x7f030043;
		public static final int dkm_showagreementdialog = 0x7f030044;
		public static final int dkmnew_permission_ask = 0x7f030045;
		public static final int sylerel_demotest_main = 0x7f030046;
		public static final int sylerel_login_dialog = 0x7f030047;
		public static final int sylerel_notification_item = 0x7f030048;
		public static final int sylerel_pay_website = 0x7f030049;
		public static final int raltato_d_3points_loading = 0x7f03004a;
		public static final int raltato_d_confim_button_layout = 0x7f03004b;
		public static final int raltato_d_dialog_qudao_item = 0x7f03004c;
		public static final int raltato_d_dialog_qudao_item_divider = 0x7f03004d;
		public static final int raltato_d_dialog_qudao_item_divider_empty = 0x7f03004e;
		public static final int raltato_d_dialog_qudao_select = 0x7f03004f;
		public static final int raltato_d_mod_qudao_buy_info = 0x7f030050;
		public static final int raltato_game_dialog = 0x7f030051;
		public static final int raltato_layout_loadding = 0x7f030052;

		public static final int raltato_layout_security_loading = 0x7f030053;

		public static final int raltato_title = 0x7f030054;

		public static final int raltato_website_customer = 0x7f030055;
		public static final int obratix_country_auto = 0x7f030056;
	}

	public static final class menu {
		public static final int obratix = 0x7f0a0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f090000;

		public static final int app_name = 0x7f090001;

		public static final int obratix_PermissionDesCription = 0x7f090002;

		public static final int obratix_accept_coupon = 0x7f090003;

		public static final int obratix_activation = 0x7f090004;

		public static final int obratix_agree = 0x7f090005;

		public static final int obratix_agreement = 0x7f090006;

		public static final int obratix_and = 0x7f090007;

		public static final int obratix_anti_bottom = 0x7f090008;

		public static final int obratix_anti_center = 0x7f090009;

		public static final int obratix_app_name = 0x7f09000a;

		public static final int obratix_apple_bili = 0x7f09000b;

		public static final int obratix_apple_bind = 0x7f09000c;

		public static final int obratix_apple_bind_success = 0x7f09000d;

		public static final int obratix_apple_bind_success_submit = 0x7f09000e;

		public static final int obratix_apple_bind_success_tip = 0x7f09000f;

		public static final int obratix_apple_id = 0x7f090010;

		public static final int obratix_apple_register = 0x7f090011;

		public static final int obratix_apple_tip = 0x7f090012;

		public static final int obratix_apple_tourist_auth = 0x7f090013;

		public static final int obratix_apple_tourist_change = 0x7f090014;

		public static final int obratix_apple_tourist_change_account = 0x7f090015;

		public static final int obratix_auth_title = 0x7f090016;

		public static final int obratix_authentication_success = 0x7f090017;

		public static final int obratix_binding_mail = 0x7f090018;

		public static final int obratix_binding_phone = 0x7f090019;

		public static final int obratix_cancel = 0x7f09001a;

		public static final int obratix_captcha_hit = 0x7f09001b;

		public static final int obratix_captcha_reg_hit = 0x7f09001c;

		public static final int obratix_captcha_title = 0x7f09001d;

		public static final int obratix_closetitle = 0x7f09001e;

		public static final int obratix_coupon_itemname = 0x7f09001f;

		public static final int obratix_coupon_time = 0x7f090020;

		public static final int obratix_coupon_title = 0x7f090021;

		public static final int obratix_coupon_title2 = 0x7f090022;

		public static final int obratix_coupon_title3 = 0x7f090023;

		public static final int obratix_coupon_title4 = 0x7f090024;

		public static final int obratix_dc_anti_bottom = 0x7f090025;

		public static final int obratix_dc_anti_title = 0x7f090026;

		public static final int obratix_delbtn = 0x7f090027;

		public static final int obratix_determine = 0x7f090028;

		public static final int obratix_email = 0x7f090029;

		public static final int obratix_email_hit = 0x7f09002a;

		public static final int obratix_example_authentication_ID_number = 0x7f09002b;

		public static final int obratix_example_authentication_name = 0x7f09002c;

		public static final int obratix_exit_btn_cancel = 0x7f09002d;

		public static final int obratix_exit_btn_comfirm = 0x7f09002e;

		public static final int obratix_exit_tv_content = 0x7f09002f;

		public static final int obratix_fast_reg = 0x7f090030;

		public static final int obratix_forgetpwd = 0x7f090031;

		public static final int obratix_get_captcha = 0x7f090032;

		public static final int obratix_hint_authentication_ID_number = 0x7f090033;

		public static final int obratix_hint_authentication_name = 0x7f090034;

		public static final int obratix_loadingTips = 0x7f090035;

		public static final int obratix_loadingTipst = 0x7f090036;

		public static final int obratix_login = 0x7f090037;

		public static final int obratix_login_forgetPwd = 0x7f090038;

		public static final int obratix_login_oneClick = 0x7f090039;

		public static final int obratix_login_oneClickInfo = 0x7f09003a;

		public static final int obratix_login_switchUser = 0x7f09003b;

		public static final int obratix_login_title = 0x7f09003c;

		public static final int obratix_login_touristLogin = 0x7f09003d;

		public static final int obratix_logo = 0x7f09003e;

		public static final int obratix_network_error = 0x7f09003f;

		public static final int obratix_new_password_hit = 0x7f090040;

		public static final int obratix_next = 0x7f090041;

		public static final int obratix_nickname = 0x7f090042;

		public static final int obratix_obtain = 0x7f090043;

		public static final int obratix_other_reg = 0x7f090044;

		public static final int obratix_password_hit = 0x7f090045;

		public static final int obratix_password_hit_16 = 0x7f090046;

		public static final int obratix_password_login_hit = 0x7f090047;

		public static final int obratix_password_reg_hit = 0x7f090048;

		public static final int obratix_pay_title = 0x7f090049;

		public static final int obratix_point_content = 0x7f09004a;

		public static final int obratix_privacy = 0x7f09004b;

		public static final int obratix_quickReg = 0x7f09004c;

		public static final int obratix_reg_and_login = 0x7f09004d;

		public static final int obratix_reg_login = 0x7f09004e;

		public static final int obratix_reg_tip = 0x7f09004f;

		public static final int obratix_reg_title = 0x7f090050;

		public static final int obratix_register_title = 0x7f090051;
		public static final int obratix_rememberpwd = 0x7f090052;
		public static final int obratix_retry = 0x7f090053;
		public static final int obratix_service = 0x7f090054;
		public static final int obratix_submit = 0x7f090055;
		public static final int obratix_sure = 0x7f090056;
		public static final int obratix_tel_number = 0x7f090057;
		public static final int obratix_tel_number_please = 0x7f090058;
		public static final int obratix_text_auth_goto = 0x7f090059;
		public static final int obratix_text_auth_id = 0x7f09005a;
		public static final int obratix_text_auth_name = 0x7f09005b;
		public static final int obratix_text_auth_start = 0x7f09005c;
		public static final int obratix_text_auth_top = 0x7f09005d;
		public static final int obratix_text_auth_update = 0x7f09005e;
		public static final int obratix_text_authentication_submit = 0x7f09005f;
		public static final int obratix_text_back_captch = 0x7f090060;
		public static final int obratix_text_common_comfirm = 0x7f090061;
		public static final int obratix_text_error_web = 0x7f090062;
		public static final int obratix_text_forget_pwd = 0x7f090063;
		public static final int obratix_text_permittedMinor_comfirm = 0x7f090064;
		public static final int obratix_text_refresh = 0x7f090065;
		public static final int obratix_text_refresh_captch = 0x7f090066;
		public static final int obratix_text_tip_paid = 0x7f090067;
		public static final int obratix_text_tip_permittedMinor = 0x7f090068;
		public static final int obratix_text_tip_secure_binding_bottom = 0x7f090069;
		public static final int obratix_text_tip_secure_binding_top = 0x7f09006a;
		public static final int obratix_text_tip_unpermittedMinor = 0x7f09006b;
		public static final int obratix_tourist_before = 0x7f09006c;
		public static final int obratix_tourist_content = 0x7f09006d;
		public static final int obratix_tourist_content_pay = 0x7f09006e;
		public static final int obratix_tourist_enter = 0x7f09006f;
		public static final int obratix_tourist_limit_bind = 0x7f090070;
		public static final int obratix_tourist_limit_change = 0x7f090071;
		public static final int obratix_tourist_limit_close = 0x7f090072;
		public static final int obratix_tourist_switch = 0x7f090073;
		public static final int obratix_tourist_up = 0x7f090074;

		public static final int obratix_user_change_password = 0x7f090075;
		public static final int obratix_user_license = 0x7f090076;
		public static final int obratix_user_license_agree = 0x7f090077;
		public static final int obratix_user_license_disagree = 0x7f090078;
		public static final int obratix_user_modify_account = 0x7f090079;
		public static final int obratix_user_modify_account_hit = 0x7f09007a;
		public static final int obratix_user_register = 0x7f09007b;
		public static final int obratix_username = 0x7f09007c;
		public static final int obratix_username_activate_hit = 0x7f09007d;
		public static final int obratix_username_hit = 0x7f09007e;
		public static final int obratix_username_login_hit = 0x7f09007f;
		public static final int obratix_warnpic = 0x7f090080;
		public static final int obratix_welcome_change = 0x7f090081;
		public static final int obratix_welcome_default_name = 0x7f090082;
		public static final int obratix_welcome_wel = 0x7f090083;
		public static final int demo_app_name = 0x7f090084;
		public static final int raltato_cancel = 0x7f090085;
		public static final int raltato_customer_center = 0x7f090086;
		public static final int raltato_customer_center_content = 0x7f090087;
		public static final int raltato_customer_center_exit = 0x7f090088;
		public static final int raltato_customer_center_goto = 0x7f090089;
		public static final int raltato_rmb = 0x7f09008a;
		public static final int raltato_sure = 0x7f09008b;
		public static final int raltato_wait = 0x7f09008c;
		public static final int hello_world = 0x7f09008d;
		public static final int pay_confirm_title = 0x7f09008e;
		public static final int pay_redo = 0x7f09008f;
		public static final int pay_refresh = 0x7f090090;
	}

	public static final class style {
		public static final int Animation_Activity_Translucent_Style = 0x7f070001;

		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070002;

		public static final int Bili_animStyle = 0x7f070003;

		public static final int Bili_no_ovelay = 0x7f070004;

		public static final int obratix_AutoCompleteTextViewLight = 0x7f070005;

		public static final int obratix_Widget_DropDownItemLight = 0x7f070006;

		public static final int obratix_btn = 0x7f070007;

		public static final int obratix_btn_back = 0x7f070008;

		public static final int obratix_btn_close = 0x7f070009;

		public static final int obratix_btn_confirm = 0x7f07000a;

		public static final int obratix_btn_reg = 0x7f07000b;

		public static final int obratix_btn_text_image = 0x7f07000c;

		public static final int obratix_button_agree = 0x7f07000d;

		public static final int obratix_checkbox = 0x7f07000e;

		public static final int obratix_customDialog = 0x7f07000f;

		public static final int obratix_customPaymentTheme = 0x7f070010;

		public static final int obratix_customPaymentTranslucentTheme = 0x7f070011;

		public static final int obratix_dc_customDialog = 0x7f070012;

		public static final int obratix_dc_themeone_btn_back = 0x7f070013;

		public static final int obratix_dc_themeone_btn_close = 0x7f070014;

		public static final int obratix_dc_themeone_btn_confirm = 0x7f070015;

		public static final int obratix_dc_themeone_imageView_title = 0x7f070016;

		public static final int obratix_dc_themeone_textView_basic = 0x7f070017;

		public static final int obratix_dc_themeone_textView_title = 0x7f070018;

		public static final int obratix_dc_themetwo_btn_back = 0x7f070019;

		public static final int obratix_dc_themetwo_btn_close = 0x7f07001a;

		public static final int obratix_dc_themetwo_btn_confirm = 0x7f07001b;

		public static final int obratix_dc_themetwo_imageView_title = 0x7f07001c;

		public static final int obratix_dc_themetwo_textView_info = 0x7f07001d;

		public static final int obratix_dc_themetwo_textView_title = 0x7f07001e;

		public static final int obratix_edit = 0x7f07001f;

		public static final int obratix_editText_basic = 0x7f070020;

		public static final int obratix_editText_basic_nobackground = 0x7f070021;

		public static final int obratix_fill = 0x7f070022;

		public static final int obratix_fill_wrap_land = 0x7f070023;

		public static final int obratix_icondel = 0x7f070024;

		public static final int obratix_iconwarn = 0x7f070025;

		public static final int obratix_imageView_title = 0x7f070026;

		public static final int obratix_inputbg = 0x7f070027;

		public static final int obratix_item_user_textView = 0x7f070028;

		public static final int obratix_linear = 0x7f070029;

		public static final int obratix_loading = 0x7f07002a;

		public static final int obratix_loading_captch = 0x7f07002b;

		public static final int obratix_switchbtn = 0x7f07002c;

		public static final int obratix_text = 0x7f07002d;

		public static final int obratix_text_middle = 0x7f07002e;

		public static final int obratix_textView_arraw = 0x7f07002f;

		public static final int obratix_textView_basic = 0x7f070030;

		public static final int obratix_textView_info = 0x7f070031;

		public static final int obratix_textView_name = 0x7f070032;

		public static final int obratix_textView_no_arraw = 0x7f070033;

		public static final int obratix_textView_title = 0x7f070034;

		public static final int obratix_textView_welcome_change = 0x7f070035;

		public static final int obratix_toast = 0x7f070036;

		public static final int obratix_welcome_head_image_style = 0x7f070037;

		public static final int bsgemsdk_activity_welcome_anim = 0x7f070038;

		public static final int bsgemsdk_activity_welcome_style = 0x7f070039;

		public static final int raltato_CustomBlueButtonStyle = 0x7f07003a;

		public static final int raltato_ProgressDialog = 0x7f07003b;

		public static final int raltato_channel_list_land = 0x7f07003c;

		public static final int raltato_dialog_body = 0x7f07003d;

		public static final int raltato_dialog_body_buy_detail = 0x7f07003e;

		public static final int raltato_dialog_body_goods_price = 0x7f07003f;

		public static final int raltato_dialog_body_top = 0x7f070040;

		public static final int raltato_dialog_body_txt = 0x7f070041;

		public static final int raltato_dialog_body_txt_emphasize = 0x7f070043;

		public static final int raltato_dialog_body_txt_left = 0x7f070042;

		public static final int raltato_dialog_fill = 0x7f070044;

		public static final int raltato_dialog_footer = 0x7f070045;

		public static final int raltato_dialog_header = 0x7f070046;

		public static final int raltato_dialog_header_icon = 0x7f070047;

		public static final int raltato_dialog_header_icon_close = 0x7f070048;

		public static final int raltato_dialog_header_icon_left = 0x7f07004c;

		public static final int raltato_dialog_header_icon_return = 0x7f070049;

		public static final int raltato_dialog_header_icon_success1 = 0x7f07004a;

		public static final int raltato_dialog_header_icon_wait = 0x7f07004b;

		public static final int raltato_dialog_header_txt = 0x7f07004d;

		public static final int raltato_dialog_header_txt_left = 0x7f07004e;

		public static final int raltato_dialog_header_wrapper = 0x7f07004f;

		public static final int raltato_dialog_wrapper = 0x7f070050;

		public static final int raltato_dialog_wrapper_big = 0x7f070051;

		public static final int raltato_dialog_wrapper_land = 0x7f070052;

		public static final int raltato_dialog_wrapper_qudao_land = 0x7f070053;

		public static final int raltato_discount_tag = 0x7f070054;

		public static final int raltato_discount_tag_land = 0x7f070055;

		public static final int raltato_fill = 0x7f070056;

		public static final int raltato_fill_bg = 0x7f070057;

		public static final int raltato_fill_wrap = 0x7f070058;

		public static final int raltato_fill_wrap_land = 0x7f070059;

		public static final int raltato_line = 0x7f07005a;

		public static final int raltato_line_horizontal = 0x7f07005b;

		public static final int raltato_lottery_tag = 0x7f07005c;

		public static final int raltato_lottery_tag_land = 0x7f07005d;

		public static final int raltato_price_orign = 0x7f07005e;

		public static final int raltato_price_overrun_budget = 0x7f07005f;

		public static final int raltato_qudao_item = 0x7f070060;

		public static final int raltato_qudao_item_above = 0x7f070063;

		public static final int raltato_qudao_item_big = 0x7f070061;

		public static final int raltato_qudao_item_below = 0x7f070064;

		public static final int raltato_qudao_item_icon = 0x7f070065;

		public static final int raltato_qudao_item_icon_big = 0x7f070066;

		public static final int raltato_qudao_item_land = 0x7f070062;

		public static final int raltato_qudao_item_tags = 0x7f070067;

		public static final int raltato_qudao_item_txt = 0x7f070068;

		public static final int raltato_qudao_item_txt_land = 0x7f070069;

		public static final int raltato_qudao_item_wrapper_land = 0x7f07006a;

		public static final int raltato_qudao_item_wrapper_land_auto = 0x7f07006b;

		public static final int raltato_qudao_leftmoney = 0x7f07006c;

		public static final int raltato_qudao_leftmoney_land = 0x7f07006d;

		public static final int raltato_qudao_leftmoney_land_warn = 0x7f07006e;

		public static final int raltato_qudao_leftmoney_warn = 0x7f07006f;

		public static final int raltato_security_bg = 0x7f070070;

		public static final int raltato_security_logo = 0x7f070071;

		public static final int raltato_security_recharge_hd_bg = 0x7f070072;

		public static final int raltato_security_txt = 0x7f070073;

		public static final int raltato_text = 0x7f070074;

		public static final int raltato_text_big = 0x7f070075;

		public static final int raltato_text_fail = 0x7f070076;

		public static final int raltato_text_middle = 0x7f070077;

		public static final int raltato_text_small = 0x7f070078;

		public static final int raltato_text_smallthin = 0x7f070079;

		public static final int raltato_text_smallthin2 = 0x7f07007a;

		public static final int raltato_text_wait = 0x7f07007b;

		public static final int raltato_toast = 0x7f07007c;
	}

	public static final class styleable {
		public static final int PictureProgressBar_animMode = 15;
		public static final int PictureProgressBar_backGroundColor = 0;
		public static final int PictureProgressBar_backgroundDrawable = 24;
		public static final int PictureProgressBar_barColor = 1;
		public static final int PictureProgressBar_barDrawable = 25;
		public static final int PictureProgressBar_drawable = 2;
		public static final int PictureProgressBar_drawableHeightOffset = 5;
		public static final int PictureProgressBar_gradientEndColor = 23;
		public static final int PictureProgressBar_gradientStartColor = 22;
		public static final int PictureProgressBar_halfDrawableHeight = 4;
		public static final int PictureProgressBar_halfDrawableWidth = 3;
		public static final int PictureProgressBar_isGradient = 21;
		public static final int PictureProgressBar_isRound = 6;
		public static final int PictureProgressBar_isSetBar = 11;
		public static final int PictureProgressBar_max = 10;
		public static final int PictureProgressBar_progress = 9;
		public static final int PictureProgressBar_progressHeight = 12;
		public static final int PictureProgressBar_progressHeightOffset = 13;
		public static final int PictureProgressBar_refreshTime = 14;
		public static final int PictureProgressBar_rotateDegree = 17;
		public static final int PictureProgressBar_rotateRate = 16;
		public static final int PictureProgressBar_roundX = 7;
		public static final int PictureProgressBar_roundY = 8;
		public static final int PictureProgressBar_scaleMax = 18;
		public static final int PictureProgressBar_scaleMin = 19;
		public static final int PictureProgressBar_scaleRate = 20;
		public static final int com_obratix_android_widget_AlignTextView_obratix_alignTextView_align = 0;
		public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_checkbox = 0;
		public static final int com_obratix_android_widget_CheckBoxAgreeLayout_obratix_checkBoxAgreeLayout_text = 1;
		public static final int com_obratix_android_widget_PasswordLayout_obratix_passwordLayout_edit_text = 0;
		public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_borderRadius = 0;
		public static final int com_obratix_android_widget_RoundImageViewByXfermode_obratix_roundImageView_type = 1;
		public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_background = 0;
		public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_frame = 3;
		public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_mask = 4;
		public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_highlight = 2;
		public static final int com_obratix_android_widget_SwitchButton_obratix_switchButton_thumb_normal = 1;
		public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_hide = 1;
		public static final int com_obratix_android_widget_SwitchImg_obratix_switchImage_img_show = 0;
		public static final int[] PictureProgressBar = { 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
				0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
				0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048 };
		public static final int[] com_obratix_android_widget_AlignTextView = { 0x7f010049 };
		public static final int[] com_obratix_android_widget_CheckBoxAgreeLayout = { 0x7f01004a, 0x7f01004b };
		public static final int[] com_obratix_android_widget_PasswordLayout = { 0x7f01004c };
		public static final int[] com_obratix_android_widget_RoundImageViewByXfermode = { 0x7f01004d, 0x7f01004e };
		public static final int[] com_obratix_android_widget_SwitchButton = { 0x7f01004f, 0x7f010050, 0x7f010051,
				0x7f010052, 0x7f010053 };
		public static final int[] com_obratix_android_widget_SwitchImg = { 0x7f010054, 0x7f010055 };
	}

	public static final class xml {
		public static final int dkm_update_file_paths = 0x7f050000;
	}
}

package com.example.dkmsdk_demo;

public final class R {

    public static final class xml {
        public static final int dkm_update_file_paths = 2131034112;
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
        public static final int[] PictureProgressBar = {2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040};
    }

    public static final class dimen {
        public static final int dialog_marginLeft = 2131099652;
        public static final int dialog_marginRight = 2131099653;
    }

    public static final class color {
        public static final int dkm_permission_ask_background_FFFCF9 = 2131230763;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165186;
    }

    public static final class string {
        public static final int demo_app_name = 2131296388;
    }

    public static final class attr {
        public static final int animMode = 2130772030;
        public static final int backGroundColor = 2130772015;
        public static final int backgroundDrawable = 2130772039;
        public static final int barColor = 2130772016;
        public static final int barDrawable = 2130772040;
        public static final int drawable = 2130772017;
        public static final int drawableHeightOffset = 2130772020;
        public static final int gradientEndColor = 2130772038;
        public static final int gradientStartColor = 2130772037;
        public static final int halfDrawableHeight = 2130772019;
        public static final int halfDrawableWidth = 2130772018;
        public static final int isGradient = 2130772036;
        public static final int isRound = 2130772021;
        public static final int isSetBar = 2130772026;
        public static final int max = 2130772025;
        public static final int progress = 2130772024;
        public static final int progressHeight = 2130772027;
        public static final int progressHeightOffset = 2130772028;
        public static final int refreshTime = 2130772029;
        public static final int rotateDegree = 2130772032;
        public static final int rotateRate = 2130772031;
        public static final int roundX = 2130772022;
        public static final int roundY = 2130772023;
        public static final int scaleMax = 2130772033;
        public static final int scaleMin = 2130772034;
        public static final int scaleRate = 2130772035;
    }

    public static final class id {
        public static final int ANIM_FRAME = 2131427328;
        public static final int ANIM_NULL = 2131427329;
        public static final int ANIM_ROTATE = 2131427330;
        public static final int ANIM_ROTATE_SCALE = 2131427331;
        public static final int ANIM_SCALE = 2131427332;
        public static final int btn_prepare_activity_update = 2131427620;
        public static final int btn_sure_ask = 2131427625;
        public static final int sylerel_pay_iv_question = 2131427644;
        public static final int sylerel_pay_webview = 2131427645;
        public static final int sylerel_simple_password = 2131427638;
        public static final int sylerel_simple_user = 2131427637;
        public static final int raltato_notificationImage = 2131427639;
        public static final int raltato_notificationPercent = 2131427641;
        public static final int raltato_notificationProgress = 2131427642;
        public static final int raltato_notificationTitle = 2131427640;
        public static final int fl_container_activity_update = 2131427613;
        public static final int ib_close_activity_update = 2131427609;
        public static final int ib_start_activity_update = 2131427617;
        public static final int iv_logo = 2131427643;
        public static final int iv_update_plguin_loading = 2131427610;
        public static final int layout_page_update_download = 2131427608;
        public static final int layout_page_update_prepare = 2131427607;
        public static final int logout = 2131427630;
        public static final int pay = 2131427632;
        public static final int pb_activity_update = 2131427614;
        public static final int testdemo_ShowLogo = 2131427636;
        public static final int testdemo_createRole = 2131427631;
        public static final int testdemo_enterGame = 2131427634;
        public static final int testdemo_gameInfo = 2131427635;
        public static final int testdemo_initBtn = 2131427626;
        public static final int testdemo_logout = 2131427627;
        public static final int testdemo_pay = 2131427629;
        public static final int testdemo_levelUpdate = 2131427633;
        public static final int testdemo_login = 2131427628;
        public static final int tv_agree = 2131427624;
        public static final int tv_content_activity_update = 2131427619;
        public static final int tv_content_download_plugin_tips = 2131427611;
        public static final int tv_content_download_update_tips = 2131427612;
        public static final int tv_download_task_count = 2131427616;
        public static final int tv_loading = 2131427622;
        public static final int tv_percent_activity_update = 2131427615;
        public static final int tv_refuse = 2131427623;
        public static final int update_panda_activity_update = 2131427618;
        public static final int webView = 2131427621;
    }

    public static final class layout {
        public static final int dkm_activity_update = 2130903105;
        public static final int dkm_page_update_download = 2130903106;
        public static final int dkm_page_update_prepare = 2130903107;
        public static final int dkm_showagreementdialog = 2130903108;
        public static final int dkmnew_permission_ask = 2130903109;
        public static final int sylerel_demotest_main = 2130903110;
        public static final int sylerel_login_dialog = 2130903111;
        public static final int sylerel_notification_item = 2130903112;
        public static final int sylerel_pay_website = 2130903113;
    }

    public static final class drawable {
        public static final int dkm_bg_green_image = 2130837634;
        public static final int dkm_bg_red_image = 2130837635;
        public static final int dkm_bg_white_image = 2130837636;
        public static final int dkm_permission_ask_btn_bg = 2130837637;
        public static final int dkm_update_ani_list_loading = 2130837638;
        public static final int dkm_update_btn_close = 2130837639;
        public static final int dkm_update_btn_pause = 2130837640;
        public static final int dkm_update_btn_prepare = 2130837641;
        public static final int dkm_update_btn_start = 2130837642;
        public static final int dkm_update_load_four = 2130837643;
        public static final int dkm_update_load_one = 2130837644;
        public static final int dkm_update_load_three = 2130837645;
        public static final int dkm_update_load_two = 2130837646;
        public static final int dkm_update_panda_prepare = 2130837647;
        public static final int dkm_update_progress_empty = 2130837648;
        public static final int dkm_update_progress_flicker_five = 2130837649;
        public static final int dkm_update_progress_flicker_four = 2130837650;
        public static final int dkm_update_progress_flicker_one = 2130837651;
        public static final int dkm_update_progress_flicker_three = 2130837652;
        public static final int dkm_update_progress_flicker_two = 2130837653;
        public static final int dkm_update_progress_full = 2130837654;
        public static final int sylerel_pay_icon_close = 2130837655;
        public static final int sylerel_pay_logo = 2130837656;
        public static final int sylerel_pay_question = 2130837657;
        public static final int raltato_ball_bg = 2130837660;
        public static final int raltato_ball_bg_touch = 2130837661;
        public static final int raltato_bbs = 2130837662;
        public static final int raltato_icon = 2130837687;
        public static final int raltato_my = 2130837690;
        public static final int raltato_popwindow_bg = 2130837693;
        public static final int raltato_popwindow_bg_right = 2130837694;
        public static final int raltato_service = 2130837714;
        public static final int raltato_sidebar_bg = 2130837715;
        public static final int raltato_sidebar_nomal = 2130837716;
        public static final int raltato_sidepop_bg = 2130837717;
    }
}

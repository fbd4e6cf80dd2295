package com.draritro.overseasdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int kkk_common_fade_in_center = 2130771992;
        public static int kkk_common_fade_out_center = 2130771993;

        private anim() {
        }
    }

    public static final class array {
        public static int faq_language = 2130837504;
        public static int faq_language_content = 2130837505;

        private array() {
        }
    }

    public static final class attr {
        public static int circleBackground = 2130903147;
        public static int circleStrokeWidth = 2130903150;
        public static int progressBackground = 2130903482;
        public static int progressTextColor = 2130903485;
        public static int progressTextSize = 2130903486;

        private attr() {
        }
    }

    public static final class color {
        public static int color_kkk_common_button_grey = 2131034161;
        public static int color_kkk_common_button_grey_pressed = 2131034162;
        public static int color_kkk_common_button_yellow = 2131034163;
        public static int color_kkk_common_button_yellow_pressed = 2131034164;
        public static int color_kkk_common_grey = 2131034165;
        public static int color_kkk_common_grey_pressed = 2131034166;
        public static int color_kkk_common_layout_black = 2131034167;
        public static int color_kkk_common_layout_grey = 2131034168;
        public static int color_kkk_common_text_black = 2131034169;
        public static int color_kkk_common_text_green = 2131034170;
        public static int color_kkk_common_text_grey = 2131034171;
        public static int color_kkk_common_text_red = 2131034172;
        public static int color_kkk_common_text_yellow = 2131034173;
        public static int color_kkk_common_toolbar = 2131034174;
        public static int color_kkk_common_toolbar_pressed = 2131034175;
        public static int color_kkk_common_white = 2131034176;
        public static int color_kkk_white_alpha_20 = 2131034177;
        public static int color_kkk_white_alpha_50 = 2131034178;
        public static int transparent = 2131034254;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_kkk_account = 2131165325;
        public static int ic_kkk_password = 2131165326;
        public static int ic_network_check_white_36dp = 2131165327;
        public static int keyboard_arrow_left_white_48 = 2131165329;
        public static int kkk_background_corner_black = 2131165330;
        public static int kkk_background_corner_gray = 2131165331;
        public static int kkk_common_arrow_go = 2131165332;
        public static int kkk_common_arrow_return = 2131165333;
        public static int kkk_common_background_notice = 2131165334;
        public static int kkk_common_dialog_custom_bg = 2131165335;
        public static int kkk_common_ic_account_status = 2131165336;
        public static int kkk_common_ic_role_id = 2131165337;
        public static int kkk_common_ic_role_name = 2131165338;
        public static int kkk_common_ic_server = 2131165339;
        public static int kkk_common_ic_warning = 2131165340;
        public static int kkk_common_ic_warning_green = 2131165341;
        public static int kkk_common_icon_float_view = 2131165342;
        public static int kkk_common_icon_notice = 2131165343;
        public static int kkk_common_line_divider = 2131165344;
        public static int kkk_common_loading = 2131165345;
        public static int kkk_common_logo_facebook = 2131165346;
        public static int kkk_common_logo_google = 2131165347;
        public static int kkk_common_logo_line = 2131165348;
        public static int kkk_common_logo_new_game = 2131165349;
        public static int kkk_common_logo_other_login = 2131165350;
        public static int kkk_common_logo_vk = 2131165351;
        public static int kkk_common_progressbar_circle = 2131165352;
        public static int kkk_common_text_selector = 2131165353;
        public static int kkk_ic_close_white = 2131165354;
        public static int kkk_ic_email = 2131165355;
        public static int kkk_ic_facebook = 2131165356;
        public static int kkk_ic_language = 2131165357;
        public static int kkk_icon_z1 = 2131165358;
        public static int kkk_shape_gray_border = 2131165359;
        public static int kkk_shape_red_circle = 2131165360;
        public static int selector_kkk_common_back = 2131165374;
        public static int selector_kkk_common_btn_grey_corner = 2131165375;
        public static int selector_kkk_common_btn_yellow = 2131165376;
        public static int selector_kkk_common_btn_yellow_corner = 2131165377;
        public static int selector_kkk_common_button_grey = 2131165378;
        public static int selector_kkk_common_grey = 2131165379;
        public static int selector_kkk_common_white = 2131165380;
        public static int shape_login_background = 2131165381;
        public static int shape_login_left_icon = 2131165382;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_bind_account = 2131230824;
        public static int btn_copy = 2131230825;
        public static int btn_dialog_cancel = 2131230826;
        public static int btn_dialog_confirm = 2131230827;
        public static int btn_login = 2131230828;
        public static int btn_notice_action = 2131230829;
        public static int btn_switch_account = 2131230830;
        public static int btn_switch_server = 2131230831;
        public static int btn_unbind = 2131230832;
        public static int divider_1 = 2131230892;
        public static int divider_2 = 2131230893;
        public static int divider_3 = 2131230894;
        public static int et_login_account = 2131230910;
        public static int et_login_password = 2131230911;
        public static int guideLine = 2131230926;
        public static int included = 2131230942;
        public static int includedToolbar = 2131230943;
        public static int iv_account = 2131230954;
        public static int iv_account_icon = 2131230955;
        public static int iv_account_status = 2131230956;
        public static int iv_close = 2131230957;
        public static int iv_email = 2131230958;
        public static int iv_facebook = 2131230959;
        public static int iv_language = 2131230960;
        public static int iv_notice = 2131230961;
        public static int iv_password = 2131230962;
        public static int iv_red_dot = 2131230963;
        public static int iv_role_id = 2131230964;
        public static int iv_role_name = 2131230965;
        public static int iv_server_name = 2131230966;
        public static int iv_warn = 2131230967;
        public static int kkk_action_net_diagnose = 2131230970;
        public static int kkk_dialog_action = 2131230971;
        public static int kkk_dialog_action_cancle = 2131230972;
        public static int kkk_dialog_action_rl = 2131230973;
        public static int kkk_dialog_action_vline = 2131230974;
        public static int kkk_dialog_content = 2131230975;
        public static int kkk_dialog_title_line = 2131230976;
        public static int kkk_exit_cancel = 2131230977;
        public static int kkk_exit_ok = 2131230978;
        public static int kkk_loading_prompt = 2131230979;
        public static int kkk_notice_content = 2131230980;
        public static int kkk_notice_title = 2131230981;
        public static int kkk_progress_bar = 2131230982;
        public static int kkk_webview = 2131230983;
        public static int layout_account_info = 2131230986;
        public static int layout_button = 2131230987;
        public static int layout_content = 2131230988;
        public static int layout_floating = 2131230989;
        public static int layout_info = 2131230990;
        public static int layout_language = 2131230991;
        public static int layout_login_account = 2131230992;
        public static int layout_login_password = 2131230993;
        public static int layout_main = 2131230994;
        public static int layout_toolbar = 2131230995;
        public static int progress = 2131231043;
        public static int rv_account = 2131231055;
        public static int scrollView = 2131231060;
        public static int scv_tipdialog = 2131231061;
        public static int sp_language = 2131231087;
        public static int toolbar = 2131231132;
        public static int tv_account_name = 2131231139;
        public static int tv_account_status = 2131231140;
        public static int tv_account_status_tip = 2131231141;
        public static int tv_account_tip = 2131231142;
        public static int tv_bind_tip = 2131231143;
        public static int tv_close_flow = 2131231144;
        public static int tv_contact_email = 2131231145;
        public static int tv_contact_facebook = 2131231146;
        public static int tv_dialog_message = 2131231147;
        public static int tv_dialog_title = 2131231148;
        public static int tv_faq_email = 2131231149;
        public static int tv_faq_facebook = 2131231150;
        public static int tv_role_id_tip = 2131231151;
        public static int tv_role_name = 2131231152;
        public static int tv_role_name_tip = 2131231153;
        public static int tv_server_name = 2131231154;
        public static int tv_server_name_tip = 2131231155;
        public static int tv_support_content = 2131231156;
        public static int tv_tip = 2131231157;
        public static int tv_tipdialog_title = 2131231158;
        public static int tv_title = 2131231159;
        public static int tv_uid = 2131231160;
        public static int v_divider = 2131231181;
        public static int v_divider_h = 2131231182;
        public static int v_lb = 2131231183;
        public static int v_lt = 2131231184;
        public static int v_rb = 2131231185;
        public static int v_rt = 2131231186;
        public static int v_tipdialog_divider2 = 2131231187;

        private id() {
        }
    }

    public static final class integer {
        public static int google_play_services_version = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_diagnose_network = 2131427356;
        public static int activity_third_login = 2131427357;
        public static int kkk_activity_account_setting = 2131427366;
        public static int kkk_activity_bind_account = 2131427367;
        public static int kkk_activity_faq = 2131427368;
        public static int kkk_activity_switch_account = 2131427369;
        public static int kkk_common_custom_alert_dialog = 2131427370;
        public static int kkk_common_dialog_exit = 2131427371;
        public static int kkk_common_loading = 2131427372;
        public static int kkk_common_notice = 2131427373;
        public static int kkk_common_tips = 2131427374;
        public static int kkk_common_webview_page = 2131427375;
        public static int kkk_layout_account_config = 2131427376;
        public static int kkk_layout_floating_view = 2131427377;
        public static int kkk_layout_flow_close = 2131427378;
        public static int kkk_layout_google_game_signin = 2131427379;
        public static int kkk_layout_vk_sign_in = 2131427380;
        public static int kkk_login = 2131427381;
        public static int kkk_toolbar = 2131427382;
        public static int toolbar = 2131427403;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_net_diagnose = 2131492866;

        private menu() {
        }
    }

    public static final class string {


        public static int email = 2131624039;
        public static int facebook = 2131624040;
        public static int kkk_charge_failed_alert = 2131624050;
        public static int kkk_charge_success_alert = 2131624051;
        public static int kkk_common_account_setting_bind_account = 2131624052;
        public static int kkk_common_account_setting_bind_failed = 2131624053;
        public static int kkk_common_account_setting_bind_tip = 2131624054;
        public static int kkk_common_account_setting_role_id = 2131624055;
        public static int kkk_common_account_setting_role_name = 2131624056;
        public static int kkk_common_account_setting_server_name = 2131624057;
        public static int kkk_common_account_setting_status = 2131624058;
        public static int kkk_common_account_setting_status_bound = 2131624059;
        public static int kkk_common_account_setting_status_unbound = 2131624060;
        public static int kkk_common_account_setting_switch_tip = 2131624061;
        public static int kkk_common_account_setting_title = 2131624062;
        public static int kkk_common_account_setting_uid = 2131624063;
        public static int kkk_common_account_setting_unbind = 2131624064;
        public static int kkk_common_account_setting_unbind_failed = 2131624065;
        public static int kkk_common_account_setting_unbind_success = 2131624066;
        public static int kkk_common_account_setting_unbind_tip = 2131624067;
        public static int kkk_common_account_switch_account = 2131624068;
        public static int kkk_common_account_switch_server = 2131624069;
        public static int kkk_common_back = 2131624070;
        public static int kkk_common_bind_account_tip = 2131624071;
        public static int kkk_common_bind_account_title = 2131624072;
        public static int kkk_common_charge_get_info = 2131624073;
        public static int kkk_common_charge_get_info_error = 2131624074;
        public static int kkk_common_contact_info = 2131624075;
        public static int kkk_common_continue = 2131624076;
        public static int kkk_common_copy = 2131624077;
        public static int kkk_common_create_order_fail = 2131624078;
        public static int kkk_common_dialog_cancel = 2131624079;
        public static int kkk_common_dialog_ok = 2131624080;
        public static int kkk_common_dialog_setting = 2131624081;
        public static int kkk_common_dialog_tips = 2131624082;
        public static int kkk_common_exit_cancel = 2131624083;
        public static int kkk_common_exit_ok = 2131624084;
        public static int kkk_common_exit_title = 2131624085;
        public static int kkk_common_facebook_bind = 2131624086;
        public static int kkk_common_facebook_login = 2131624087;
        public static int kkk_common_google_bind = 2131624088;
        public static int kkk_common_google_login = 2131624089;
        public static int kkk_common_init_failure = 2131624090;
        public static int kkk_common_line_bind = 2131624091;
        public static int kkk_common_line_login = 2131624092;
        public static int kkk_common_login_account = 2131624093;
        public static int kkk_common_login_failure = 2131624094;
        public static int kkk_common_login_success = 2131624095;
        public static int kkk_common_no_connection = 2131624096;
        public static int kkk_common_other_login = 2131624097;
        public static int kkk_common_share_install_facebook = 2131624098;
        public static int kkk_common_share_install_line = 2131624099;
        public static int kkk_common_start_new_game = 2131624100;
        public static int kkk_common_success = 2131624101;
        public static int kkk_common_support_way = 2131624102;
        public static int kkk_common_switch_account_tip = 2131624103;
        public static int kkk_common_switch_account_title = 2131624104;
        public static int kkk_common_tip_paying = 2131624105;
        public static int kkk_common_unbind_charge_tip = 2131624106;
        public static int kkk_common_unsupported_login_method = 2131624107;
        public static int kkk_common_unsupported_share_method = 2131624108;
        public static int kkk_common_verify_login_info = 2131624109;
        public static int kkk_common_vk_bind = 2131624110;
        public static int kkk_common_vk_login = 2131624111;
        public static int kkk_common_warning = 2131624112;
        public static int kkk_diagnose_copy_result = 2131624113;
        public static int kkk_diagnose_finish_tip = 2131624114;
        public static int kkk_diagnose_title = 2131624115;
        public static int kkk_diagnosing_tip = 2131624116;
        public static int kkk_error_ssl_cert_invalid = 2131624117;
        public static int kkk_float_drag_close = 2131624118;
        public static int kkk_float_release_close = 2131624119;
        public static int kkk_game_support = 2131624120;
        public static int kkk_gps_unavailable = 2131624121;
        public static int kkk_login = 2131624122;
        public static int kkk_login_account_hint = 2131624123;
        public static int kkk_login_password_hint = 2131624124;
        public static int kkk_login_short_account = 2131624125;
        public static int kkk_login_short_password = 2131624126;
        public static int kkk_permission_request_tip = 2131624127;

        private string() {
        }
    }

    public static final class style {
        public static int KKKDialog = 2131689639;
        public static int KKKDialogAnim = 2131689640;
        public static int KKKProgressCircle = 2131689641;
        public static int KKKTheme_Dialog = 2131689642;
        public static int KKKTheme_NoActionBar = 2131689643;
        public static int ToolbarTheme = 2131689766;
        public static int divider_horizontal = 2131689853;
        public static int divider_horizontal_no_margin = 2131689854;
        public static int kkkTransparent = 2131689855;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CircleProgressBar = {2130903147, 2130903150, 2130903482, 2130903485, 2130903486};
        public static int CircleProgressBar_circleBackground = 0;
        public static int CircleProgressBar_circleStrokeWidth = 1;
        public static int CircleProgressBar_progressBackground = 2;
        public static int CircleProgressBar_progressTextColor = 3;
        public static int CircleProgressBar_progressTextSize = 4;

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_path = 2131820545;
        public static int network_security_config = 2131820546;

        private xml() {
        }
    }
}

package com.tencent.iot.explorer.link.rtc;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorActivityBackground = 2131099795;
        public static int colorDivider = 2131099796;
        public static int colorPrimary = 2131099797;
        public static int colorShade = 2131099799;
        public static int colorWhite = 2131099800;
        public static int login_button_bg = 2131100071;
        public static int login_color_bg_gradient_end = 2131100072;
        public static int login_color_bg_gradient_start = 2131100073;
        public static int login_color_blue = 2131100074;
        public static int login_color_btn_disable = 2131100075;
        public static int login_color_btn_enable = 2131100076;
        public static int login_color_edit_hint = 2131100077;
        public static int login_color_head_login_fail = 2131100078;
        public static int login_color_head_login_success = 2131100079;
        public static int login_color_text_login_fail = 2131100080;
        public static int login_color_text_login_success = 2131100081;
        public static int login_transparent = 2131100082;

        public static int textSecond = 2131100307;

        public static int trtccalling_color_background = 2131100312;
        public static int trtccalling_color_bg_cl_search = 2131100313;
        public static int trtccalling_color_bg_gradient_end = 2131100314;
        public static int trtccalling_color_btn_disable = 2131100315;
        public static int trtccalling_color_btn_enable = 2131100316;
        public static int trtccalling_color_edit_hint = 2131100317;
        public static int trtccalling_color_head_background = 2131100318;
        public static int trtccalling_color_primary = 2131100319;
        public static int trtccalling_color_shade = 2131100320;
        public static int trtccalling_color_text_tips = 2131100321;
        public static int trtccalling_color_white = 2131100322;
        public static int trtccalling_text_second = 2131100323;
        public static int ttrtccalling_color_bg_gradient_start = 2131100324;
    }

    public static final class dimen {
        private dimen() {
        }


        public static int trtccalling_small_image_left_margin = 2131166707;
        public static int trtccalling_small_image_size = 2131166708;
        public static int trtccalling_text_size_large = 2131166709;
        public static int trtccalling_text_size_middle = 2131166710;
    }

    public static final class drawable {
        private drawable() {
        }


        public static int default_header = 2131231547;


        public static int header_background_1 = 2131231667;


        public static int background_circle_red_gradient = 2131231086;
        public static int background_grey_rounded_bg = 2131231098;
        public static int trtccalling_audio_input_display = 2131232915;
        public static int trtccalling_bg_button_border = 2131232916;
        public static int trtccalling_bg_dialing = 2131232917;
        public static int trtccalling_bg_divider = 2131232918;
        public static int trtccalling_bg_handsfree = 2131232919;
        public static int trtccalling_bg_hangup = 2131232920;
        public static int trtccalling_bg_main_gradient = 2131232921;
        public static int trtccalling_bg_mute_mic = 2131232922;
        public static int trtccalling_ic_avatar = 2131232924;
        public static int trtccalling_ic_back = 2131232925;
        public static int trtccalling_ic_dialing = 2131232926;
        public static int trtccalling_ic_dialing_pressed = 2131232927;
        public static int trtccalling_ic_handsfree_disable = 2131232928;
        public static int trtccalling_ic_handsfree_enable = 2131232929;
        public static int trtccalling_ic_hangup = 2131232930;
        public static int trtccalling_ic_hangup_pressed = 2131232931;
        public static int trtccalling_ic_mutemic_disable = 2131232932;
        public static int trtccalling_ic_mutemic_enable = 2131232933;
        public static int trtccalling_ic_select_off = 2131232934;
        public static int trtccalling_ic_select_on = 2131232935;
        public static int trtccalling_icon_clear_search = 2131232938;
        public static int trtccalling_icon_contacts_search = 2131232939;
        public static int trtccalling_icon_search = 2131232940;
        public static int trtccalling_icon_selector = 2131232941;
        public static int trtccalling_wait_background = 2131232942;
    }

    public static final class id {
        private id() {
        }

        public static int bottom = 2131297044;

        public static int btn_layout = 2131297114;

        public static int btn_start_call = 2131297127;
        public static int cl_edit = 2131297309;
        public static int cl_tips = 2131297314;
        public static int et_search_user = 2131297543;
        public static int fl_no_video = 2131297617;
        public static int fl_shade = 2131297620;

        public static int gl_horizontal_bottom = 2131297696;
        public static int gl_horizontal_top = 2131297697;
        public static int group_inviting = 2131297705;
        public static int group_sponsor = 2131297706;
        public static int img_avatar = 2131297763;
        public static int img_dialing = 2131297767;
        public static int img_handsfree = 2131297768;
        public static int img_hangup = 2131297769;
        public static int img_head = 2131297770;
        public static int img_mute = 2131297771;
        public static int iv_audio_input = 2131297851;
        public static int iv_avatar = 2131297855;
        public static int iv_border = 2131297865;
        public static int iv_clear_search = 2131297872;
        public static int iv_contacts_search = 2131297882;
        public static int iv_dialing = 2131297914;
        public static int iv_handsfree = 2131297937;
        public static int iv_hangup = 2131297938;
        public static int iv_header = 2131297939;
        public static int iv_header_background = 2131297940;
        public static int iv_mute = 2131297987;
        public static int iv_search = 2131298037;
        public static int iv_sponsor_avatar = 2131298060;
        public static int ll_contract = 2131299036;
        public static int ll_dialing = 2131299040;
        public static int ll_handsfree = 2131299047;
        public static int ll_hangup = 2131299048;
        public static int ll_img_container = 2131299049;
        public static int ll_mute = 2131299056;
        public static int pb_audio = 2131299789;
        public static int progress_bar_audio = 2131299828;
        public static int shade_sponsor = 2131300477;
        public static int toolbar = 2131300757;
        public static int toolbar_title = 2131300759;
        public static int top_guide_line = 2131300764;

        public static int trtc_layout_manager = 2131300774;
        public static int trtc_tc_cloud_view = 2131300775;
        public static int tv_contacts_tips = 2131300923;
        public static int tv_inviting_tag = 2131301057;
        public static int tv_name = 2131301139;
        public static int tv_search = 2131301244;
        public static int tv_self_phone = 2131301248;
        public static int tv_sponsor_user_name = 2131301282;
        public static int tv_sponsor_video_tag = 2131301283;
        public static int tv_status = 2131301298;
        public static int tv_time = 2131301324;
        public static int tv_user_name = 2131301379;
    }

    public static final class layout {
        private layout() {
        }

        public static int trtccalling_activity_search_user_entrance = 2131494035;
        public static int trtccalling_audiocall_activity_call_main = 2131494036;
        public static int trtccalling_audiocall_item_user_layout = 2131494037;
        public static int trtccalling_videocall_activity_call_main = 2131494038;
        public static int trtccalling_videocall_item_user_layout = 2131494039;
    }

    public static final class string {
        private string() {
        }

        public static int trtccalling_audio_call = 2131822935;
        public static int trtccalling_call_self_format = 2131822936;
        public static int trtccalling_call_time_default = 2131822937;
        public static int trtccalling_called_time_format = 2131822938;
        public static int trtccalling_complete = 2131822939;
        public static int trtccalling_contact_default_name = 2131822940;
        public static int trtccalling_customer_busy = 2131822941;
        public static int trtccalling_customer_calling_audio = 2131822942;
        public static int trtccalling_customer_calling_vedio = 2131822943;
        public static int trtccalling_customer_hand_up = 2131822944;
        public static int trtccalling_customer_no_net = 2131822945;
        public static int trtccalling_customer_no_resp = 2131822946;
        public static int trtccalling_customer_offline = 2131822947;
        public static int trtccalling_dialed_is_busy = 2131822948;
        public static int trtccalling_dialed_is_busy_audio = 2131822949;
        public static int trtccalling_dialed_is_busy_vedio = 2131822950;
        public static int trtccalling_invite_video_call = 2131822951;
        public static int trtccalling_other_customer_accpet = 2131822952;
        public static int trtccalling_search = 2131822953;
        public static int trtccalling_search_call_hint = 2131822954;
        public static int trtccalling_self_phone = 2131822955;
        public static int trtccalling_start_call = 2131822956;
        public static int trtccalling_tips_search = 2131822957;
        public static int trtccalling_tips_start_call = 2131822958;
        public static int trtccalling_title_recent_search = 2131822959;
        public static int trtccalling_title_search_result = 2131822960;
        public static int trtccalling_title_video_call = 2131822961;
        public static int trtccalling_toast_call_error_msg = 2131822962;
        public static int trtccalling_toast_disable_mute = 2131822963;
        public static int trtccalling_toast_enable_mute = 2131822964;
        public static int trtccalling_toast_not_add_self = 2131822965;
        public static int trtccalling_toast_search_fail = 2131822966;
        public static int trtccalling_toast_use_handset = 2131822967;
        public static int trtccalling_toast_use_speaker = 2131822968;
        public static int trtccalling_toast_user_busy = 2131822969;
        public static int trtccalling_toast_user_cancel_call = 2131822970;
        public static int trtccalling_toast_user_end = 2131822971;
        public static int trtccalling_toast_user_not_response = 2131822972;
        public static int trtccalling_toast_user_reject_call = 2131822973;
        public static int trtccalling_toast_user_timeout = 2131822974;
        public static int trtccalling_video_call = 2131822975;
        public static int trtccalling_waiting_to_hear = 2131822976;
        public static int trtccalling_waiting_to_hear_audio = 2131822977;
        public static int trtccalling_waiting_to_hear_vedio = 2131822978;
    }
}

package com.tencent.iot.explorer.link;

public final class R {

    public static final class dimen {
        public static int dp_264=0x7f070311;
        public static int dp_265=0x7f070312;
        public static int dp_266=0x7f070313;
        public static int dp_267=0x7f070314;
        public static int dp_268=0x7f070315;
        public static int dp_269=0x7f070316;
        public static int dp_27=0x7f070317;
        public static int dp_270=0x7f070318;
        public static int dp_271=0x7f070319;
        public static int dp_272=0x7f07031a;
        public static int dp_273=0x7f07031b;
        public static int dp_274=0x7f07031c;
        public static int dp_275=0x7f07031d;
        public static int dp_276=0x7f07031e;
        public static int dp_277=0x7f07031f;
        public static int dp_278=0x7f070320;
        public static int dp_279=0x7f070321;
        public static int dp_28=0x7f070322;
        public static int dp_280=0x7f070323;
        public static int dp_281=0x7f070324;
        public static int dp_282=0x7f070325;
        public static int dp_283=0x7f070326;
        public static int dp_284=0x7f070327;
        public static int dp_285=0x7f070328;
        public static int dp_286=0x7f070329;
        public static int dp_287=0x7f07032a;
        public static int dp_288=0x7f07032b;
        public static int dp_289=0x7f07032c;
        public static int dp_29=0x7f07032d;
        public static int dp_290=0x7f07032e;
        public static int dp_291=0x7f07032f;
        public static int dp_292=0x7f070330;
        public static int dp_293=0x7f070331;
        public static int dp_294=0x7f070332;
        public static int dp_295=0x7f070333;
        public static int dp_296=0x7f070334;
        public static int dp_297=0x7f070335;
        public static int dp_298=0x7f070336;
        public static int dp_299=0x7f070337;
        public static int dp_2_5=0x7f070338;
        public static int dp_3=0x7f070339;
        public static int dp_30=0x7f07033a;
        public static int dp_300=0x7f07033b;
        public static int dp_301=0x7f07033c;
        public static int dp_302=0x7f07033d;
        public static int dp_303=0x7f07033e;
        public static int dp_304=0x7f07033f;
        public static int dp_305=0x7f070340;
        public static int dp_306=0x7f070341;
        public static int dp_307=0x7f070342;
        public static int dp_308=0x7f070343;
        public static int dp_309=0x7f070344;
        public static int dp_31=0x7f070345;
        public static int dp_310=0x7f070346;
        public static int dp_311=0x7f070347;
        public static int dp_312=0x7f070348;
        public static int dp_313=0x7f070349;
        public static int dp_314=0x7f07034a;
        public static int dp_315=0x7f07034b;
        public static int dp_316=0x7f07034c;
        public static int dp_317=0x7f07034d;
        public static int dp_318=0x7f07034e;
        public static int dp_319=0x7f07034f;
        public static int dp_32=0x7f070350;
        public static int dp_320=0x7f070351;
        public static int dp_321=0x7f070352;
        public static int dp_322=0x7f070353;
        public static int dp_323=0x7f070354;
        public static int dp_324=0x7f070355;
        public static int dp_325=0x7f070356;
        public static int dp_326=0x7f070357;
        public static int dp_327=0x7f070358;
        public static int dp_328=0x7f070359;
        public static int dp_329=0x7f07035a;
        public static int dp_33=0x7f07035b;
        public static int dp_330=0x7f07035c;
        public static int dp_331=0x7f07035d;
        public static int dp_332=0x7f07035e;
        public static int dp_333=0x7f07035f;
        public static int dp_334=0x7f070360;
        public static int dp_335=0x7f070361;
        public static int dp_336=0x7f070362;
        public static int dp_337=0x7f070363;
        public static int dp_338=0x7f070364;
        public static int dp_339=0x7f070365;
        public static int dp_34=0x7f070366;
        public static int dp_340=0x7f070367;
        public static int dp_341=0x7f070368;
        public static int dp_342=0x7f070369;
        public static int dp_343=0x7f07036a;
        public static int dp_344=0x7f07036b;
        public static int dp_345=0x7f07036c;
        public static int dp_346=0x7f07036d;
        public static int dp_347=0x7f07036e;
        public static int dp_348=0x7f07036f;
        public static int dp_349=0x7f070370;
        public static int dp_35=0x7f070371;
        public static int dp_350=0x7f070372;
        public static int dp_351=0x7f070373;
        public static int dp_352=0x7f070374;
        public static int dp_353=0x7f070375;
        public static int dp_354=0x7f070376;
        public static int dp_355=0x7f070377;
        public static int dp_356=0x7f070378;
        public static int dp_357=0x7f070379;
        public static int dp_358=0x7f07037a;
        public static int dp_359=0x7f07037b;
        public static int dp_36=0x7f07037c;
        public static int dp_360=0x7f07037d;
        public static int dp_365=0x7f07037e;
        public static int dp_37=0x7f07037f;
        public static int dp_370=0x7f070380;
        public static int dp_38=0x7f070381;
        public static int dp_39=0x7f070382;
        public static int dp_3_5=0x7f070383;
        public static int dp_4=0x7f070384;
        public static int dp_40=0x7f070385;
        public static int dp_400=0x7f070386;
        public static int dp_41=0x7f070387;
        public static int dp_410=0x7f070388;
        public static int dp_42=0x7f070389;
        public static int dp_422=0x7f07038a;
        public static int dp_43=0x7f07038b;
        public static int dp_44=0x7f07038c;
        public static int dp_45=0x7f07038d;
        public static int dp_46=0x7f07038e;
        public static int dp_47=0x7f07038f;
        public static int dp_472=0x7f070390;
        public static int dp_48=0x7f070391;
        public static int dp_49=0x7f070392;
        public static int dp_4_5=0x7f070393;
        public static int dp_5=0x7f070394;
        public static int dp_50=0x7f070395;
        public static int dp_500=0x7f070396;
        public static int dp_51=0x7f070397;
        public static int dp_52=0x7f070398;
        public static int dp_53=0x7f070399;
        public static int dp_54=0x7f07039a;
        public static int dp_55=0x7f07039b;
        public static int dp_56=0x7f07039c;
        public static int dp_57=0x7f07039d;
        public static int dp_58=0x7f07039e;
        public static int dp_59=0x7f07039f;
        public static int dp_6=0x7f0703a0;
        public static int dp_60=0x7f0703a1;
        public static int dp_600=0x7f0703a2;
        public static int dp_61=0x7f0703a3;
        public static int dp_62=0x7f0703a4;
        public static int dp_63=0x7f0703a5;
        public static int dp_64=0x7f0703a6;
        public static int dp_640=0x7f0703a7;
        public static int dp_65=0x7f0703a8;
        public static int dp_66=0x7f0703a9;
        public static int dp_67=0x7f0703aa;
        public static int dp_68=0x7f0703ab;
        public static int dp_69=0x7f0703ac;
        public static int dp_7=0x7f0703ad;
        public static int dp_70=0x7f0703ae;
        public static int dp_71=0x7f0703af;
        public static int dp_72=0x7f0703b0;
        public static int dp_720=0x7f0703b1;
        public static int dp_73=0x7f0703b2;
        public static int dp_74=0x7f0703b3;
        public static int dp_75=0x7f0703b4;
        public static int dp_76=0x7f0703b5;
        public static int dp_77=0x7f0703b6;
        public static int dp_78=0x7f0703b7;
        public static int dp_79=0x7f0703b8;
        public static int dp_7_5=0x7f0703b9;
        public static int dp_8=0x7f0703ba;
        public static int dp_80=0x7f0703bb;
        public static int dp_81=0x7f0703bc;
        public static int dp_82=0x7f0703bd;
        public static int dp_83=0x7f0703be;
        public static int dp_84=0x7f0703bf;
        public static int dp_85=0x7f0703c0;
        public static int dp_86=0x7f0703c1;
        public static int dp_87=0x7f0703c2;
        public static int dp_88=0x7f0703c3;
        public static int dp_89=0x7f0703c4;
        public static int dp_9=0x7f0703c5;
        public static int dp_90=0x7f0703c6;
        public static int dp_91=0x7f0703c7;
        public static int dp_92=0x7f0703c8;
        public static int dp_93=0x7f0703c9;
        public static int dp_94=0x7f0703ca;
        public static int dp_95=0x7f0703cb;
        public static int dp_96=0x7f0703cc;
        public static int dp_97=0x7f0703cd;
        public static int dp_98=0x7f0703ce;
        public static int dp_99=0x7f0703cf;
        public static int dp_m_1=0x7f0703d0;
        public static int dp_m_10=0x7f0703d1;
        public static int dp_m_12=0x7f0703d2;
        public static int dp_m_2=0x7f0703d3;
        public static int dp_m_20=0x7f0703d4;
        public static int dp_m_30=0x7f0703d5;
        public static int dp_m_5=0x7f0703d6;
        public static int dp_m_60=0x7f0703d7;
        public static int dp_m_8=0x7f0703d8;
        public static int fab_margin=0x7f0703db;
        public static int guideline_thickness=0x7f0703df;
        public static int imageselector_default_bottom_text_size=0x7f0703f2;
        public static int imageselector_default_image_size=0x7f0703f3;
        public static int imageselector_default_margin_left=0x7f0703f4;
        public static int imageselector_default_margin_right=0x7f0703f5;
        public static int imageselector_default_padding=0x7f0703f6;
        public static int imageselector_folder_cover_size=0x7f0703f7;
        public static int margin_end_15=0x7f0704e9;
        public static int margin_end_20=0x7f0704ea;
        public static int margin_end_30=0x7f0704eb;
        public static int margin_start_15=0x7f0704ee;
        public static int margin_start_20=0x7f0704ef;
        public static int margin_start_30=0x7f0704f0;
        public static int margin_top_60=0x7f0704f1;
        public static int sp_10=0x7f0705c6;
        public static int sp_11=0x7f0705c7;
        public static int sp_12=0x7f0705c8;
        public static int sp_13=0x7f0705c9;
        public static int sp_14=0x7f0705ca;
        public static int sp_15=0x7f0705cb;
        public static int sp_16=0x7f0705cc;
        public static int sp_17=0x7f0705cd;
        public static int sp_18=0x7f0705ce;
        public static int sp_19=0x7f0705cf;
        public static int sp_20=0x7f0705d0;
        public static int sp_21=0x7f0705d1;
        public static int sp_22=0x7f0705d2;
        public static int sp_23=0x7f0705d3;
        public static int sp_24=0x7f0705d4;
        public static int sp_25=0x7f0705d5;
        public static int sp_28=0x7f0705d6;
        public static int sp_30=0x7f0705d7;
        public static int sp_32=0x7f0705d8;
        public static int sp_34=0x7f0705d9;
        public static int sp_36=0x7f0705da;
        public static int sp_38=0x7f0705db;
        public static int sp_40=0x7f0705dc;
        public static int sp_42=0x7f0705dd;
        public static int sp_48=0x7f0705de;
        public static int sp_6=0x7f0705df;
        public static int sp_7=0x7f0705e0;
        public static int sp_8=0x7f0705e1;
        public static int sp_9=0x7f0705e2;
        public static int space_size=0x7f0705e3;
        public static int title_text_size_32=0x7f0705e9;
        public static int title_text_size_34=0x7f0705ea;
        public static int ts_10=0x7f0705f7;
        public static int ts_12=0x7f0705f8;
        public static int ts_14=0x7f0705f9;
        public static int ts_15=0x7f0705fa;
        public static int ts_16=0x7f0705fb;
        public static int ts_17=0x7f0705fc;
        public static int ts_18=0x7f0705fd;
        public static int ts_20=0x7f0705fe;
        public static int ts_22=0x7f0705ff;
        public static int ts_24=0x7f070600;
        public static int ts_34=0x7f070601;
        public static int ts_36=0x7f070602;
        public static int ui_joystick_bottom_margin=0x7f070603;
        public static int ui_joystick_circle_bg_padding=0x7f070604;
        public static int ui_joystick_hor_margin=0x7f070605;
        public static int ui_joystick_pad_size=0x7f070606;
        public static int ui_joystick_round_bg_radius=0x7f070607;
        public static int ui_joystick_whole_field_height=0x7f070608;
        public static int ui_joystick_whole_field_height2=0x7f070609;
        public static int ui_joystick_whole_field_wid=0x7f07060a;
        public static int ui_joystick_whole_field_wid2=0x7f07060b;

        private dimen() {
        }
        public static int dimen_10 = 0x7f072600;
    }

    public static final class drawable {
        public static int acount=0x7f08005f;
        public static int add_device=0x7f080065;
        public static int add_device_bg=0x7f080066;
        public static int add_device_big=0x7f080067;
        public static int add_ipc=0x7f080068;
        public static int add_ipc_true=0x7f080069;
        public static int add_press_ipc=0x7f08006a;
        public static int alarm_call=0x7f080127;
        public static int alarm_msg_bk=0x7f080128;
        public static int alarm_msg_local=0x7f080129;
        public static int alarm_plan_add=0x7f08012a;
        public static int alicloud=0x7f08012b;
        public static int aliyun_about_icon=0x7f08012c;
        public static int aloadview2_loading=0x7f08012d;
        public static int aloadview2_loadingerror_dark=0x7f08012e;
        public static int aloadview2_loadingerror_light=0x7f08012f;
        public static int alog_search=0x7f080130;
        public static int amplification_record=0x7f080131;
        public static int amplification_record_select=0x7f080132;
        public static int anim_loading=0x7f080135;
        public static int api_client_demo_scheme_checked=0x7f080137;
        public static int apn_add=0x7f080138;
        public static int apn_reset=0x7f080139;
        public static int app_launch_back=0x7f08013a;
        public static int audio_icon=0x7f08014d;
        public static int audition_tips=0x7f08014e;
        public static int back_ten_second=0x7f08015d;
        public static int back_ten_second_full=0x7f08015e;
        public static int back_ten_second_select=0x7f08015f;
        public static int background_black_radius_alpha_cell=0x7f080160;
        public static int background_black_white_gradient=0x7f080161;
        public static int background_blue_btn=0x7f080162;
        public static int background_blue_cell=0x7f080163;
        public static int background_blue_cell_btn=0x7f080164;
        public static int background_blue_gradient=0x7f080165;
        public static int background_bule_cell=0x7f080166;
        public static int background_bule_gradient=0x7f080167;
        public static int background_bule_rounded_cell=0x7f080168;
        public static int background_bule_white_btn=0x7f080169;
        public static int background_cell=0x7f08016a;
        public static int background_circle_bule=0x7f08016b;
        public static int background_circle_bule_gradient=0x7f08016c;
        public static int background_circle_grey=0x7f08016d;
        public static int background_circle_red_gradient=0x7f08016e;
        public static int background_cube_bule_gradient=0x7f08016f;
        public static int background_download_progress=0x7f080170;
        public static int background_failed_cell=0x7f080171;
        public static int background_gray_cell=0x7f080172;
        public static int background_gray_cell_btn=0x7f080173;
        public static int background_gray_e7e8eb_cell=0x7f080174;
        public static int background_grey_bottom_radius_cell=0x7f080175;
        public static int background_grey_cell=0x7f080176;
        public static int background_grey_d6d8dc_cell=0x7f080177;
        public static int background_grey_dark_cell=0x7f080178;
        public static int background_grey_f3f3f5_cell=0x7f080179;
        public static int background_grey_rounded_bg=0x7f08017a;
        public static int background_grey_rounded_cell=0x7f08017b;
        public static int background_permission=0x7f08017c;
        public static int background_progress=0x7f08017d;
        public static int background_radio_check_style=0x7f08017e;
        public static int background_radio_style=0x7f08017f;
        public static int background_record_radio_style=0x7f080180;
        public static int background_talk_radio_style=0x7f080181;
        public static int background_top_radius_cell=0x7f080182;
        public static int background_white_alpha_cell=0x7f080183;
        public static int background_white_black_gradient=0x7f080184;
        public static int background_white_black_right_gradient=0x7f080185;
        public static int background_white_btn_cell=0x7f080186;
        public static int background_white_radius=0x7f080187;
        public static int background_white_top_radius_cell=0x7f080188;
        public static int ball_playback_false=0x7f080189;
        public static int ball_playback_true=0x7f08018a;
        public static int banner=0x7f08018b;
        public static int banner_en=0x7f08018c;
        public static int bar_point=0x7f08018d;
        public static int battery=0x7f08018e;
        public static int bg_accent_rect=0x7f08022a;
        public static int bg_account_top=0x7f08022b;
        public static int bg_auto_renew_pill=0x7f08022c;
        public static int bg_black=0x7f08022d;
        public static int bg_black_rectangle=0x7f08022e;
        public static int bg_blue_rect=0x7f08022f;
        public static int bg_blue_rect_17dp=0x7f080230;
        public static int bg_blue_rect_selected=0x7f080231;
        public static int bg_blue_rect_selected_normal=0x7f080232;
        public static int bg_bottom_sheet=0x7f080233;
        public static int bg_btn_blue_gradient=0x7f080234;
        public static int bg_button_blue=0x7f080235;
        public static int bg_button_blue_new=0x7f080236;
        public static int bg_button_blue_radius_20dp=0x7f080237;
        public static int bg_button_gray=0x7f080238;
        public static int bg_button_gray_radius_20dp=0x7f080239;
        public static int bg_button_red=0x7f08023a;
        public static int bg_button_red_new=0x7f08023b;
        public static int bg_button_red_radius_20dp=0x7f08023c;
        public static int bg_button_white=0x7f08023d;
        public static int bg_day_selected=0x7f08023f;
        public static int bg_day_un_selected=0x7f080240;
        public static int bg_device=0x7f080241;
        public static int bg_edit=0x7f080242;
        public static int bg_edittext_error=0x7f080243;
        public static int bg_gray2_rect_40dp=0x7f080244;
        public static int bg_gray_rect_40dp=0x7f080245;
        public static int bg_gray_transparent=0x7f080246;
        public static int bg_home=0x7f080247;
        public static int bg_lens_preview_round=0x7f080248;
        public static int bg_liquid_glass_bottom=0x7f080249;
        public static int bg_liquid_glass_indicator=0x7f08024a;
        public static int bg_liquid_glass_tab_selected=0x7f08024b;
        public static int bg_me_avatar_ribbon=0x7f08024c;
        public static int bg_me_badge_free=0x7f08024d;
        public static int bg_me_badge_go=0x7f08024e;
        public static int bg_me_badge_plus=0x7f08024f;
        public static int bg_me_badge_pro=0x7f080250;
        public static int bg_me_divider=0x7f080251;
        public static int bg_me_menu_card=0x7f080252;
        public static int bg_me_open_vip_pill=0x7f080253;
        public static int bg_me_page=0x7f080254;
        public static int bg_me_portait=0x7f080255;
        public static int bg_me_pro_badge=0x7f080256;
        public static int bg_member_card_free=0x7f080257;
        public static int bg_member_card_go=0x7f080258;
        public static int bg_member_card_gradient=0x7f080259;
        public static int bg_member_card_plus=0x7f08025a;
        public static int bg_member_card_pro=0x7f08025b;
        public static int bg_member_card_top=0x7f08025c;
        public static int bg_pill_gray_disabled=0x7f08025d;
        public static int bg_pill_outline=0x7f08025e;
        public static int bg_playback_full_control=0x7f08025f;
        public static int bg_playback_full_pause=0x7f080260;
        public static int bg_porptrait_r46=0x7f080261;
        public static int bg_primary_rect=0x7f080262;
        public static int bg_progress=0x7f080263;
        public static int bg_progress_100=0x7f080264;
        public static int bg_rad4_color_8bbdff=0x7f080265;
        public static int bg_red_rect_17dp=0x7f080266;
        public static int bg_select_blue_dark=0x7f080267;
        public static int bg_select_blue_white=0x7f080268;
        public static int bg_select_blue_white2=0x7f080269;
        public static int bg_talk_distance_button=0x7f08026a;
        public static int bg_talk_distance_dialog=0x7f08026b;
        public static int bg_version_r9_f2f2f2=0x7f08026c;
        public static int bg_white_rect=0x7f08026d;
        public static int bg_white_rect_20dp=0x7f08026e;
        public static int bg_white_rect_40dp=0x7f08026f;
        public static int bg_white_rectangle=0x7f080270;
        public static int bg_white_transparent_rectangle=0x7f080271;
        public static int bindok=0x7f080272;
        public static int black_white_frame=0x7f080274;
        public static int ble_connect=0x7f080275;
        public static int ble_device_bg=0x7f080276;
        public static int ble_find_icon=0x7f080277;
        public static int blue_back_bg=0x7f080278;
        public static int blue_cursor_color=0x7f080279;
        public static int blue_indictor=0x7f08027a;
        public static int blue_oval=0x7f08027b;
        public static int blue_ripple_bg=0x7f08027c;
        public static int border_black=0x7f08027d;
        public static int border_blue=0x7f08027e;
        public static int bottom=0x7f08027f;
        public static int bottom_zoom=0x7f080280;
        public static int btn_back_green=0x7f080283;
        public static int btn_bg=0x7f080284;
        public static int btn_black_pill=0x7f080285;
        public static int btn_gray=0x7f08028a;
        public static int btn_outline=0x7f08028b;
        public static int btn_outline_pill=0x7f08028c;
        public static int btn_rad25_color_006eff=0x7f08028d;
        public static int btn_rad25_color_e6e6e6=0x7f08028e;
        public static int btn_rad25_color_eb3d3d=0x7f08028f;
        public static int btn_rad25_color_white=0x7f080290;
        public static int btn_rad4_color_0052d9=0x7f080291;
        public static int btn_rad4_color_0063e5=0x7f080292;
        public static int btn_rad4_color_006eff=0x7f080293;
        public static int btn_rad4_color_330052d9=0x7f080294;
        public static int btn_rad4_color_660052d9=0x7f080295;
        public static int btn_rad4_color_e54545=0x7f080296;
        public static int btn_rad4_color_e6e6e6=0x7f080297;
        public static int btn_rad4_color_white=0x7f080298;
        public static int btn_rad4_stoken_color_dddddd=0x7f080299;
        public static int btn_rad5_color_006eff=0x7f08029a;
        public static int btn_style=0x7f08029f;
        public static int btn_white=0x7f0802a0;
        public static int button_amplification_select=0x7f0802a1;
        public static int button_back_select=0x7f0802a2;
        public static int button_camera=0x7f0802a3;
        public static int button_camera_full=0x7f0802a4;
        public static int button_reduce_select=0x7f0802a5;
        public static int button_round=0x7f0802a6;
        public static int button_round_selected=0x7f0802a7;
        public static int button_round_white=0x7f0802a8;
        public static int button_selected=0x7f0802a9;
        public static int button_speed_select=0x7f0802aa;
        public static int camera_capture=0x7f0802ab;
        public static int camera_capture2=0x7f0802ac;
        public static int camera_capture_selected=0x7f0802ad;
        public static int camera_card_video=0x7f0802ae;
        public static int camera_file=0x7f0802af;
        public static int camera_flip=0x7f0802b0;
        public static int camera_listen=0x7f0802b1;
        public static int camera_mic_nor=0x7f0802b2;
        public static int camera_mic_nor2=0x7f0802b3;
        public static int camera_mic_push=0x7f0802b4;
        public static int camera_mic_push2=0x7f0802b5;
        public static int camera_pictures=0x7f0802b6;
        public static int camera_record=0x7f0802b7;
        public static int camera_record2=0x7f0802b8;
        public static int camera_record_selected=0x7f0802b9;
        public static int camera_record_selected2=0x7f0802ba;
        public static int camera_settings=0x7f0802bb;
        public static int cat_white=0x7f0802bc;
        public static int ch_eye=0x7f0802bd;
        public static int channel_sub_pressed_bg=0x7f0802be;
        public static int channel_sub_unenable_bg=0x7f0802bf;
        public static int channel_sub_unpressed_bg=0x7f0802c0;
        public static int charge_4g_flow_cn=0x7f0802c1;
        public static int charge_4g_flow_en=0x7f0802c2;
        public static int check=0x7f0802c3;
        public static int check_login=0x7f0802c4;
        public static int checked_tag=0x7f0802c5;
        public static int circle_bg_black=0x7f0802c6;
        public static int circle_bg_blue=0x7f0802c7;
        public static int circle_bg_orange=0x7f0802c8;
        public static int circle_shape=0x7f0802c9;
        public static int circle_uncomplete_shape=0x7f0802ca;
        public static int close_icon_white=0x7f0802f1;
        public static int qr_code = 2131232557;
        public static int qr_step = 2131232558;
        public static int qr_step_light = 2131232559;
        public static int qrcode = 2131232560;
        public static int qrcode_icon = 2131232561;
        public static int receive = 2131232652;
        public static int record_sound = 2131232653;
        public static int record_sound_origion = 2131232654;
        public static int rect = 2131232655;
        public static int rectangle = 2131232656;
        public static int red_circle = 2131232657;
        public static int reduce_ipc = 2131232658;
        public static int reduce_ipc_true = 2131232659;
        public static int reduce_press_ipc = 2131232660;
        public static int reduce_record = 2131232661;
        public static int reduce_record_select = 2131232662;
        public static int register_account_icon = 2131232663;
        public static int register_submit_bg = 2131232664;
        public static int remember_password_selector = 2131232665;
        public static int right = 2131232666;
        public static int right_arrow_svg = 2131232667;
        public static int right_blue = 2131232668;
        public static int right_device = 2131232669;
        public static int ripple_bg = 2131232670;
        public static int rncontainer_debug_ip_edittext_backgroud = 2131232672;
        public static int router0_one_image = 2131232673;
        public static int router0_three_image = 2131232674;
        public static int router0_two_image = 2131232675;
        public static int router1_four_image = 2131232676;
        public static int router1_one_image = 2131232677;
        public static int router1_three_image = 2131232678;
        public static int router1_two_image = 2131232679;
        public static int router2_one_image = 2131232680;
        public static int router2_two_image = 2131232681;
        public static int router3_four_image = 2131232682;
        public static int router3_one_image = 2131232683;
        public static int router3_three_image = 2131232684;
        public static int router3_two_image = 2131232685;

        public static int ptz_symbol_minus = 2131232552;
        public static int ptz_symbol_plus = 2131232553;
        public static int ptz_zoom_minus = 2131232554;
        public static int ptz_zoom_plus = 2131232555;
        public static int ptz_zoom_surface = 2131232556;
        public static int scan_flash_off = 2131232687;
        public static int scan_flash_on = 2131232688;
        public static int scan_guide_iamge = 2131232689;
        public static int scan_guide_image = 2131232690;
        public static int scan_icon_scanline = 2131232691;
        public static int scan_image = 2131232692;
        public static int scan_tips_button = 2131232693;
        public static int se_down = 2131232714;
        public static int se_focus_leftbottom = 2131232715;
        public static int se_focus_rightbottom = 2131232716;
        public static int se_login_clock = 2131232717;
        public static int se_preset_blue = 2131232718;
        public static int se_traffic_blue = 2131232719;
        public static int se_up = 2131232720;
        public static int se_zoom_righttop = 2131232721;
        public static int se_zoomadd_lefttop = 2131232722;
        public static int search = 2131232723;
        public static int seekbar_background_style = 2131232724;
        public static int seekbar_progress_on = 2131232725;
        public static int seekbar_thumb = 2131232726;
        public static int sel_switch = 2131232727;
        public static int select_device_like = 2131232728;
        public static int select_icon_bottom = 2131232729;
        public static int select_icon_device = 2131232730;
        public static int select_icon_events = 2131232731;
        public static int select_icon_focus_one = 2131232732;
        public static int select_icon_focus_two = 2131232733;
        public static int select_icon_gun = 2131232734;
        public static int select_icon_mine = 2131232735;
        public static int select_icon_msg = 2131232736;
        public static int select_icon_picture = 2131232737;
        public static int select_icon_ptz = 2131232738;
        public static int select_icon_traffic = 2131232739;
        public static int select_more_ipc = 2131232740;
        public static int select_share_ipc = 2131232741;
        public static int select_video_back = 2131232742;
        public static int select_video_camera_ipc = 2131232743;
        public static int select_video_sound = 2131232744;
        public static int select_video_video = 2131232745;
        public static int select_wifi_pass = 2131232746;
        public static int selector_ball_playback = 2131232747;
        public static int selector_blue_red = 2131232748;
        public static int selector_blue_white = 2131232749;
        public static int selector_button_radius_20dp = 2131232750;
        public static int selector_cloud_img = 2131232751;
        public static int selector_cloud_img_back = 2131232752;
        public static int selector_cloud_record = 2131232753;
        public static int selector_cloud_shot = 2131232754;
        public static int selector_color_add_device = 2131232755;
        public static int selector_color_add_device_back = 2131232756;
        public static int selector_color_back_while = 2131232757;
        public static int selector_color_home = 2131232758;
        public static int selector_color_playback_control = 2131232759;
        public static int selector_color_text = 2131232760;
        public static int selector_color_text_while = 2131232761;
        public static int selector_full_intercom = 2131232762;
        public static int selector_full_sound = 2131232763;
        public static int selector_full_video = 2131232764;
        public static int selector_gun_playback = 2131232765;
        public static int selector_play = 2131232767;
        public static int selector_server_cn = 2131232768;
        public static int selector_server_en = 2131232769;
        public static int selector_switch_thumb = 2131232770;
        public static int selector_switch_track = 2131232771;
        public static int selector_tab_background = 2131232772;
        public static int selector_text = 2131232773;
        public static int selector_tf_full_play = 2131232774;
        public static int selector_tf_play = 2131232775;
        public static int set_password_back = 2131232776;
        public static int set_password_button = 2131232777;
        public static int set_password_icon_bg = 2131232778;
        public static int set_password_input_bg = 2131232779;
        public static int set_password_match_icon = 2131232780;
        public static int set_password_shield = 2131232781;
        public static int settings_arrow_push = 2131232782;
        public static int settings_arrow_select = 2131232783;
        public static int settings_arrows = 2131232784;
        public static int shape_blue_bg = 2131232785;
        public static int shape_btn_bg = 2131232786;
        public static int shape_btn_nor_bg = 2131232787;
        public static int shape_btn_push_bg = 2131232788;
        public static int shape_close_circle = 2131232789;
        public static int shape_cloud_img_back_false = 2131232790;
        public static int shape_cloud_img_back_true = 2131232791;
        public static int shape_cloud_img_false = 2131232792;
        public static int shape_cloud_img_true = 2131232793;
        public static int shape_dialog = 2131232794;
        public static int shape_grey_12_radius = 2131232795;
        public static int shape_ipc_line = 2131232796;
        public static int shape_lamps_hsvdialog_bg = 2131232797;
        public static int shape_lamps_hsvdialog_bg2 = 2131232798;
        public static int shape_lamps_hsvdialog_select_bg = 2131232799;
        public static int shape_lamps_switch_bg = 2131232800;
        public static int shape_logistics_true = 2131232801;
        public static int shape_radius_gray_20 = 2131232802;
        public static int shape_radius_pink_20 = 2131232803;
        public static int shape_rect_6dp_gray_bg = 2131232804;
        public static int shape_search_bg = 2131232809;
        public static int shape_seek_bar = 2131232810;
        public static int shape_seek_bar_thumb = 2131232811;
        public static int shape_verify_edittext_default = 2131232812;
        public static int shape_verify_edittext_value = 2131232813;
        public static int share = 2131232814;
        public static int share_btn = 2131232815;
        public static int share_cancel_bg = 2131232816;
        public static int share_confirm_bg = 2131232817;
        public static int share_dialog_bg = 2131232818;
        public static int share_history_bg = 2131232819;
        public static int share_history_selected_bg = 2131232820;
        public static int share_input_bg = 2131232821;
        public static int share_ipc = 2131232822;
        public static int share_ipc_true = 2131232823;
        public static int shop = 2131232824;
        public static int show_progress_bg = 2131232825;
        public static int silence_record = 2131232848;
        public static int silence_record_origion = 2131232849;
        public static int sound_high = 2131232851;
        public static int sound_low = 2131232852;
        public static int speaker_btn_bg = 2131232853;
        public static int speaker_btn_bg2 = 2131232854;
        public static int speaker_full_bg = 2131232855;
        public static int speaker_triple_speed = 2131232856;
        public static int speed_eight = 2131232857;
        public static int speed_four = 2131232858;
        public static int speed_half_five = 2131232859;
        public static int speed_one = 2131232860;
        public static int speed_selected_full = 2131232861;
        public static int speed_sixteen = 2131232862;
        public static int speed_ten_second = 2131232863;
        public static int speed_ten_second_full = 2131232864;
        public static int speed_ten_second_select = 2131232865;
        public static int speed_two = 2131232866;
        public static int speed_unselected_full = 2131232867;
        public static int spinner_select = 2131232868;
        public static int spinner_selector = 2131232869;
        public static int spinner_unselect = 2131232870;
        public static int start = 2131232871;
        public static int stop = 2131232872;
        public static int stop_play_record = 2131232873;
        public static int stop_play_record_full = 2131232874;
        public static int success = 2131232875;
        public static int svg_icon_loading = 2131232876;
        public static int svg_icon_question = 2131232877;
        public static int svg_icon_scan = 2131232878;
        public static int switch_button = 2131232879;
        public static int switch_setting_selector = 2131232880;
        public static int switch_thumb_off = 2131232881;
        public static int switch_thumb_on = 2131232882;
        public static int switch_track_off = 2131232883;
        public static int switch_track_on = 2131232884;
        public static int switch_track_on_blue_006eff = 2131232885;
        public static int switch_wifi = 2131232886;
        public static int tab_cloud_btn = 2131232887;
        public static int tab_debug_btn = 2131232888;
        public static int tab_device_btn = 2131232889;
        public static int tab_home_btn = 2131232890;
        public static int tab_message_btn = 2131232891;
        public static int tab_mine_btn = 2131232892;
        public static int tab_my_btn = 2131232893;
        public static int tab_picture_btn = 2131232894;
        public static int tab_textcolor_selector = 2131232895;
        public static int tab_view_btn = 2131232896;
        public static int take_picture_record = 2131232897;
        public static int take_picture_record_full = 2131232898;
        public static int take_picture_record_select = 2131232899;
        public static int take_picture_record_select_full = 2131232900;
        public static int talk_distance_illustration = 2131232901;
        public static int temperature = 2131232902;
        public static int text_underline = 2131232904;
        public static int tf_format = 2131232905;
        public static int tf_gradient = 2131232906;
        public static int three_cloud_pay = 2131232907;
        public static int thumb_drawable = 2131232908;
        public static int toolbar_more = 2131232910;
        public static int top = 2131232913;
        public static int transparent_button = 2131232914;
        public static int trtccalling_audio_input_display = 2131232915;
        public static int trtccalling_bg_button_border = 2131232916;
        public static int trtccalling_bg_dialing = 2131232917;
        public static int trtccalling_bg_divider = 2131232918;
        public static int trtccalling_bg_handsfree = 2131232919;
        public static int trtccalling_bg_hangup = 2131232920;
        public static int trtccalling_bg_main_gradient = 2131232921;
        public static int trtccalling_bg_mute_mic = 2131232922;
        public static int trtccalling_bg_switch_camera = 2131232923;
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
        public static int trtccalling_ic_switch_camera_disable = 2131232936;
        public static int trtccalling_ic_switch_camera_enable = 2131232937;
        public static int trtccalling_icon_clear_search = 2131232938;
        public static int trtccalling_icon_contacts_search = 2131232939;
        public static int trtccalling_icon_search = 2131232940;
        public static int trtccalling_icon_selector = 2131232941;
        public static int trtccalling_wait_background = 2131232942;
        public static int tts_icon = 2131232949;
        public static int ui_pic_joystick_arrow = 2131232950;
        public static int ui_pic_joystick_control_ball = 2131232951;
        public static int ui_pic_joystick_control_ball2 = 2131232952;
        public static int ui_pic_joystick_left_pad = 2131232953;
        public static int ui_pic_joystick_right_pad = 2131232954;
        public static int ui_pic_joystick_right_pad2 = 2131232955;
        public static int ui_pic_joystick_right_pad3 = 2131232956;
        public static int uncheck = 2131232957;
        public static int uncheck_login = 2131232958;
        public static int update_fail_bg = 2131232959;
        public static int update_fail_rocket = 2131232960;
        public static int update_success_bg = 2131232961;
        public static int update_success_rocket = 2131232962;
        public static int user_logo = 2131232969;
        public static int verify_code_bg = 2131232970;
        public static int verify_fail_bg = 2131232971;
        public static int verifying_bg = 2131232972;
        public static int video_back = 2131232973;
        public static int video_back_light = 2131232974;
        public static int video_camera = 2131232975;
        public static int video_camera_ipc = 2131232976;
        public static int video_camera_ipc_true = 2131232977;
        public static int video_full_screen = 2131232978;
        public static int video_full_screen_light = 2131232979;
        public static int video_full_screen_while = 2131232980;
        public static int video_sound = 2131232981;
        public static int video_sound_true = 2131232982;
        public static int video_speed = 2131232983;
        public static int video_speed_light = 2131232984;
        public static int video_stop = 2131232985;
        public static int video_stop_light = 2131232986;
        public static int video_video = 2131232987;
        public static int video_video_true = 2131232988;
        public static int view = 2131232989;
        public static int view_selected = 2131232990;
        public static int view_splash_cn = 2131232991;
        public static int vocie_on2 = 2131232992;
        public static int voice = 2131232993;
        public static int voice_off = 2131232994;
        public static int voice_off2 = 2131232995;
        public static int voice_on = 2131232996;
        public static int webview_progress_style = 2131232997;
        public static int white_border = 2131232998;
        public static int wifi_bell_edit_selector = 2131233000;
        public static int wifi_checkdefault = 2131233001;
        public static int wifi_connect = 2131233002;
        public static int wifi_connect_more = 2131233003;
        public static int wifi_eye_close = 2131233004;
        public static int wifi_eye_open = 2131233005;
        public static int wifi_input_image = 2131233006;
        public static int wifi_name_image = 2131233007;
        public static int wifi_step_light = 2131233008;
        public static int window_about_svg = 2131233009;
        public static int window_home_svg = 2131233010;
        public static int window_log_svg = 2131233011;
        public static int window_scan_svg = 2131233012;
        public static int zoom_in = 2131233019;
        public static int zoom_out = 2131233020;

        private drawable() {
        }
        public static int connect_fail_image = 0x7f082a00;
        public static int ic_check = 0x7f082a01;
        public static int ic_sel_all = 0x7f082a02;
        public static int instruction_new = 0x7f082a03;
        public static int edittext_bg = 0x7f082700;
        public static int login_history_bg = 0x7f082701;
        public static int login_history_selected_bg = 0x7f082702;
        public static int icon_battery_10 = 0x7f082800;
        public static int icon_battery_100_charger = 0x7f082801;
        public static int icon_battery_20_10 = 0x7f082802;
        public static int icon_battery_40_charger = 0x7f082803;
        public static int icon_battery_60_charger = 0x7f082804;
        public static int icon_battery_80_charger = 0x7f082805;
        public static int oval_gray = 0x7f082806;
        public static int oval_green = 0x7f082807;
        public static int oval_yellow = 0x7f082808;
        public static int gif_power = 0x7f082b00;
        public static int edittext_style = 0x7f082c00;
        public static int ic_mobile = 0x7f082c01;
        public static int ic_telecom = 0x7f082c02;
        public static int ic_unicom = 0x7f082c03;
        public static int icon_install_card = 0x7f082c04;
        public static int icon_playing = 0x7f082600;
        public static int preview_icon_pause = 0x7f082601;
        public static int preview_icon_play = 0x7f082602;
    }

    public static final class id {
        public static int Flashlight = 2131296271;
        public static int Safety = 2131296278;
        public static int Vigilance = 2131296284;
        public static int Vigilance_title = 2131296285;
        public static int about_us_constraintLayout = 2131296286;
        public static int about_us_line = 2131296287;
        public static int about_us_sbhv = 2131296288;
        public static int account_and_safety = 2131296323;
        public static int account_and_safety_menu = 2131296324;
        public static int account_selected = 2131296325;
        public static int action_list_view = 2131296339;
        public static int action_settings = 2131296345;
        public static int add_automic_item_layout = 2131296376;
        public static int add_device_title = 2131296377;
        public static int add_family_menu = 2131296378;
        public static int add_manual_item_layout = 2131296379;
        public static int add_plan = 2131296380;
        public static int add_room_menu = 2131296381;
        public static int add_timer = 2131296382;
        public static int add_timer_bg = 2131296383;
        public static int add_timer_menu = 2131296384;
        public static int add_zoom = 2131296385;
        public static int agree_text = 2131296819;
        public static int alarm_dialog_cancel = 2131296820;
        public static int alarm_direction_item = 2131296821;
        public static int alarm_switch = 2131296822;
        public static int alarm_text = 2131296823;
        public static int alert = 2131296824;
        public static int app_bar = 2131296837;
        public static int app_name = 2131296840;
        public static int areaView = 2131296846;
        public static int back = 2131296879;
        public static int back_btn = 2131296880;
        public static int back_btn_login = 2131296881;
        public static int bar_score_progrss = 2131296891;
        public static int begin = 2131296894;
        public static int beginTime = 2131296895;
        public static int ble_step_progress = 2131297040;
        public static int block_wheel = 2131297041;
        public static int bold = 2131297043;
        public static int bottom = 2131297044;
        public static int bottomContainer = 2131297045;
        public static int bottomView = 2131297046;
        public static int bottomView_back = 2131297047;
        public static int bottom_blur_view = 2131297048;
        public static int bottom_control = 2131297049;
        public static int bottom_nav_container = 2131297050;
        public static int bottom_scroll = 2131297051;
        public static int bottom_sheet = 2131297052;
        public static int bt_band = 2131297062;
        public static int bt_built = 2131297063;
        public static int bt_continue = 2131297064;
        public static int bt_continue_register = 2131297065;
        public static int bt_feedback = 2131297066;
        public static int bt_focus_closer = 2131297067;
        public static int bt_focus_futher = 2131297068;
        public static int bt_nano = 2131297069;
        public static int bt_next = 2131297070;
        public static int bt_next_ = 2131297071;
        public static int bt_next_email = 2131297072;
        public static int bt_other_sim = 2131297073;
        public static int bt_phone_next = 2131297074;
        public static int bt_power = 2131297075;
        public static int bt_preset_add = 2131297076;
        public static int bt_preset_invoke = 2131297077;
        public static int bt_qr_code = 2131297078;
        public static int bt_remove_camera = 2131297079;
        public static int bt_save_code = 2131297080;
        public static int bt_save_settings = 2131297081;
        public static int bt_select = 2131297082;
        public static int bt_sign = 2131297083;
        public static int bt_sign_code = 2131297084;
        public static int btn_account_passwd_login = 2131297095;
        public static int btn_account_verifycode_login = 2131297096;
        public static int btn_add_family = 2131297098;
        public static int btn_add_room = 2131297099;
        public static int btn_bind_get_code = 2131297100;
        public static int btn_cancel = 2131297101;
        public static int btn_category = 2131297102;
        public static int btn_confirm_to_bind = 2131297103;
        public static int btn_confirm_to_modify = 2131297104;
        public static int btn_continue_code = 2131297105;
        public static int btn_continue_code_register = 2131297106;
        public static int btn_create_new_account = 2131297107;
        public static int btn_edit = 2131297109;
        public static int btn_forgot = 2131297110;
        public static int btn_forgot_get_code = 2131297111;
        public static int btn_invite = 2131297112;
        public static int btn_last_month = 2131297113;
        public static int btn_layout = 2131297114;
        public static int btn_left = 2131297115;
        public static int btn_local_playback = 2131297116;
        public static int btn_logout = 2131297117;
        public static int btn_next_month = 2131297119;
        public static int btn_preview = 2131297120;
        public static int btn_register_get_code = 2131297121;
        public static int btn_resend_register = 2131297122;
        public static int btn_right = 2131297124;
        public static int btn_select_country = 2131297125;
        public static int btn_share = 2131297126;
        public static int btn_talk_distance_confirm = 2131297128;
        public static int calendar_view = 2131297144;
        public static int camera_name = 2131297145;
        public static int cancel = 2131297146;
        public static int cancelBtn = 2131297147;
        public static int cancel_btn = 2131297150;
        public static int capture_btn = 2131297153;
        public static int card_member = 2131297154;
        public static int card_nav_bar = 2131297155;
        public static int card_view = 2131297156;
        public static int card_view_register = 2131297157;
        public static int center = 2131297159;
        public static int ch_box = 2131297170;
        public static int ch_pwd_show = 2131297171;
        public static int ch_pwd_show_register = 2131297172;
        public static int change_zoom = 2131297174;
        public static int check = 2131297186;
        public static int checkBox = 2131297187;
        public static int checkBox1 = 2131297188;
        public static int checkBox2 = 2131297189;
        public static int checkBox3 = 2131297190;
        public static int checkBox4 = 2131297191;
        public static int checkBox5 = 2131297192;
        public static int checkBox6 = 2131297193;
        public static int checkBtn = 2131297194;
        public static int check_permission = 2131297195;
        public static int circle = 2131297205;
        public static int cl_head_family_invite = 2131297310;
        public static int cl_head_family_location = 2131297311;
        public static int cl_no_room = 2131297312;
        public static int cl_timing_list = 2131297313;
        public static int clamp = 2131297315;
        public static int clear_account_tv = 2131297316;
        public static int close_btn = 2131297322;
        public static int comment_detail_web = 2131297325;
        public static int common_popup_guide_line = 2131297327;
        public static int connect_state_success = 2131297352;
        public static int constraintLayout = 2131297353;
        public static int constraintLayout2 = 2131297354;
        public static int containerFl = 2131297356;
        public static int container_normal = 2131297357;
        public static int container_top = 2131297358;
        public static int container_wifi = 2131297359;
        public static int content_layout = 2131297364;
        public static int control_panel = 2131297368;
        public static int control_panel_bg = 2131297369;
        public static int control_panel_menu = 2131297370;
        public static int controller_panel = 2131297371;
        public static int controller_panel_back = 2131297372;
        public static int countryLetterListView = 2131297374;
        public static int country_layout = 2131297375;
        public static int country_list = 2131297376;
        public static int cpv_tf = 2131297380;
        public static int crv_add_timer = 2131297381;
        public static int crv_cloud_timing = 2131297382;
        public static int crv_country_code = 2131297383;
        public static int crv_dark_big_enum = 2131297384;
        public static int crv_device_share = 2131297385;
        public static int crv_family_list = 2131297386;
        public static int crv_feedback = 2131297387;
        public static int crv_head_home_room = 2131297388;
        public static int crv_home_fragment = 2131297389;
        public static int crv_member_list = 2131297390;
        public static int crv_message_list = 2131297391;
        public static int crv_panel = 2131297392;
        public static int crv_popup_enum = 2131297393;
        public static int crv_popup_family_list = 2131297394;
        public static int crv_region = 2131297395;
        public static int crv_room_list = 2131297396;
        public static int crv_select_room = 2131297397;
        public static int crv_share_user_list = 2131297398;
        public static int crv_simple_big_enum = 2131297399;
        public static int crv_standard_big_enum = 2131297400;
        public static int crv_time_zone = 2131297401;
        public static int crv_week_repeat = 2131297402;
        public static int dark_long_switch = 2131297408;
        public static int dark_medium_switch = 2131297409;
        public static int day = 2131297413;
        public static int delete = 2131297417;
        public static int delete_layout = 2131297418;
        public static int devce_fragment_container = 2131297431;
        public static int tv_title_avatar = 2131301351;
        public static int tv_title_commit = 2131301352;
        public static int tv_title_left_content = 2131301353;
        public static int tv_title_nick = 2131301354;
        public static int tv_title_opensource = 2131301355;
        public static int tv_title_privacy_policy = 2131301356;
        public static int tv_title_register = 2131301357;
        public static int tv_title_tag = 2131301358;
        public static int tv_title_tip = 2131301359;
        public static int tv_title_user_agreement = 2131301360;
        public static int tv_title_user_id = 2131301361;
        public static int tv_title_version = 2131301362;
        public static int tv_to_set = 2131301363;
        public static int tv_type = 2131301364;
        public static int tv_tz = 2131301365;
        public static int tv_unset_tip_1 = 2131301366;
        public static int tv_unset_tip_2 = 2131301367;
        public static int tv_upgrade_log = 2131301368;
        public static int tv_upgrade_now = 2131301369;
        public static int tv_upgrade_tip = 2131301370;
        public static int tv_use_email_verify_code_to_modify = 2131301371;
        public static int tv_use_existed_account_to_login = 2131301372;
        public static int tv_use_passwd_to_login = 2131301373;
        public static int tv_use_phone_verify_code_to_modify = 2131301374;
        public static int tv_use_tip = 2131301375;
        public static int tv_use_verify_code_to_login = 2131301376;
        public static int tv_user_id = 2131301377;
        public static int tv_user_info_logout = 2131301378;
        public static int tv_v_cache = 2131301380;
        public static int tv_v_cache_title = 2131301381;
        public static int tv_valid_date = 2131301382;
        public static int tv_verify_set_password = 2131301383;
        public static int tv_version = 2131301384;
        public static int tv_video_quality = 2131301385;
        public static int tv_video_quality_heigh = 2131301386;
        public static int tv_video_quality_low = 2131301387;
        public static int tv_video_quality_medium = 2131301388;
        public static int tv_video_title = 2131301389;
        public static int tv_video_w_h = 2131301390;
        public static int tv_video_wh_title = 2131301391;
        public static int tv_voice = 2131301392;
        public static int tv_weather_tip = 2131301394;
        public static int tv_wechat = 2131301395;
        public static int tv_wechat_state = 2131301396;
        public static int tv_week_repeat_commit = 2131301397;
        public static int tv_week_repeat_title = 2131301398;
        public static int tv_welcome = 2131301399;
        public static int tv_welcome_use_tip = 2131301400;
        public static int tv_wifi_commit = 2131301401;
        public static int tv_wifi_model = 2131301402;
        public static int tv_wifi_tip = 2131301403;
        public static int tv_working_time_value = 2131301404;
        public static int upgrade_dialog_layout = 2131301414;
        public static int upgrade_layout = 2131301415;
        public static int use_height = 2131301417;
        public static int use_padding_top = 2131301418;
        public static int user_info = 2131301419;
        public static int user_info_popup_bg = 2131301420;
        public static int user_info_sbhv = 2131301421;
        public static int v_bottom_line = 2131301423;
        public static int v_btn_back = 2131301424;
        public static int v_c_line = 2131301425;
        public static int v_center = 2131301426;
        public static int v_center_0 = 2131301427;
        public static int v_divide_line = 2131301429;
        public static int v_h_line = 2131301430;
        public static int v_item_line = 2131301431;
        public static int v_iv_space = 2131301432;
        public static int v_lens_border = 2131301433;
        public static int v_line = 2131301434;
        public static int v_line_1 = 2131301435;
        public static int v_line_2 = 2131301436;
        public static int v_line_bottom = 2131301437;
        public static int v_line_h = 2131301438;
        public static int v_line_v = 2131301439;
        public static int v_preview = 2131301440;
        public static int v_preview0 = 2131301441;
        public static int v_preview1 = 2131301442;
        public static int v_preview2 = 2131301443;
        public static int v_preview3 = 2131301444;
        public static int v_real_switch = 2131301453;
        public static int v_space = 2131301454;
        public static int v_space_1 = 2131301455;
        public static int v_space_2 = 2131301456;
        public static int v_space_3 = 2131301457;
        public static int v_space_4 = 2131301458;
        public static int v_space_5 = 2131301459;
        public static int v_space_6 = 2131301460;
        public static int v_space_7 = 2131301461;
        public static int v_space_8 = 2131301462;
        public static int v_space_line = 2131301463;
        public static int v_status = 2131301464;
        public static int v_title = 2131301465;
        public static int vcv_get_code = 2131301466;
        public static int vd_code = 2131301467;
        public static int video_back_text = 2131301475;
        public static int video_btn = 2131301476;
        public static int video_buffering_bar = 2131301477;
        public static int video_play_ibtn = 2131301479;
        public static int video_seekbar = 2131301480;
        public static int view = 2131301482;
        public static int view1 = 2131301483;
        public static int view10 = 2131301484;
        public static int view11 = 2131301485;
        public static int view14 = 2131301486;
        public static int view15 = 2131301487;
        public static int view2 = 2131301488;
        public static int view4 = 2131301489;
        public static int view6 = 2131301490;
        public static int view7 = 2131301491;
        public static int view8 = 2131301492;
        public static int view9 = 2131301493;
        public static int viewPager = 2131301494;
        public static int view_register = 2131301500;
        public static int vigilance_name_text = 2131301508;
        public static int visible = 2131301509;
        public static int voice_setting = 2131301510;
        public static int vp_forgot = 2131301511;
        public static int vp_image_browse = 2131301512;
        public static int vp_invite = 2131301513;
        public static int vp_login2 = 2131301514;
        public static int vp_modify_passwd = 2131301515;
        public static int vp_register = 2131301516;
        public static int vp_share = 2131301517;
        public static int vtab_device_category = 2131301518;
        public static int weather_iv = 2131301520;
        public static int web_comment = 2131301525;
        public static int week = 2131301531;
        public static int wheel_center = 2131301532;
        public static int wheel_delay_time_hour = 2131301539;
        public static int wheel_delay_time_min = 2131301540;
        public static int wheel_end_time_hour = 2131301541;
        public static int wheel_end_time_min = 2131301542;
        public static int wheel_start_time_hour = 2131301543;
        public static int wheel_start_time_min = 2131301544;
        public static int wheel_timer_day_picker = 2131301545;
        public static int wheel_timer_month_picker = 2131301546;
        public static int wheel_timer_picker_layout = 2131301547;
        public static int wheel_timer_type_picker = 2131301548;
        public static int wheel_timer_year_picker = 2131301549;
        public static int wifi_one_text = 2131301551;
        public static int working_time_layout = 2131301555;
        public static int wv_web = 2131301558;
        public static int yi_dong_zhui_zong = 2131301560;
        public static int zoom_add_btn = 2131301563;
        public static int zoom_reduce_btn = 2131301564;
        public static int zxing_status_view = 2131301576;

        private id() {
        }
        public static int tv_title = 0x7f092100;
        public static int tv_content = 0x7f092101;
        public static int btn_confirm = 0x7f092102;
        public static int et_content = 0x7f092103;
        public static int et_wifi_name = 0x7f092a00;
        public static int et_wifi_pwd = 0x7f092a01;
        public static int fail_tip = 0x7f092a02;
        public static int fl_progress = 0x7f092a03;
        public static int flashlight_text = 0x7f092a04;
        public static int image_cloud = 0x7f092a05;
        public static int image_result = 0x7f092a06;
        public static int img = 0x7f092a07;
        public static int img_picture_scan = 0x7f092a08;
        public static int input_wifi_image = 0x7f092a09;
        public static int iv_tip = 0x7f092a0b;
        public static int iv_type = 0x7f092a0c;
        public static int layout_band = 0x7f092a0d;
        public static int left_img_band = 0x7f092a11;
        public static int ll1_result = 0x7f092a13;
        public static int ll2_result = 0x7f092a14;
        public static int ll3_result = 0x7f092a15;
        public static int ll_nums = 0x7f092a16;
        public static int myProgress = 0x7f092a17;
        public static int old_connect = 0x7f092a18;
        public static int permission_ll = 0x7f092a19;
        public static int progress_ll = 0x7f092a1a;
        public static int pulsingLineView = 0x7f092a1b;
        public static int rim = 0x7f092a1c;
        public static int router_setting_text = 0x7f092a1d;
        public static int scan_layout = 0x7f092a1e;
        public static int scan_layout_layout = 0x7f092a1f;
        public static int scan_layout_tips = 0x7f092a20;
        public static int status_text = 0x7f092a21;
        public static int step_image = 0x7f092a22;
        public static int text_result = 0x7f092a23;
        public static int tips = 0x7f092a24;
        public static int tv_choose_net = 0x7f092a25;
        public static int tv_close = 0x7f092a26;
        public static int tv_device_name = 0x7f092a27;
        public static int tv_num = 0x7f092a29;
        public static int tv_share_number = 0x7f092a2a;
        public static int tv_tip = 0x7f092a2b;
        public static int tv_tips = 0x7f092a2c;
        public static int crv_device_category = 0x7f092a2d;
        public static int editText = 0x7f092c00;
        public static int finish = 0x7f092c01;
        public static int generate_text = 0x7f092c02;
        public static int image_effects = 0x7f092c03;
        public static int image_effects1 = 0x7f092c04;
        public static int image_one = 0x7f092c05;
        public static int image_two = 0x7f092c06;
        public static int recyclerView = 0x7f092c08;
        public static int fl_titlebar = 0x7f092c09;
        public static int sound_speed = 0x7f092c0a;
        public static int sound_type = 0x7f092c0b;
        public static int item_record_mode = 0x7f092c0c;
        public static int item_record_video_quality = 0x7f092c0d;
        public static int tv_capacity = 0x7f092c0e;
        public static int tv_format = 0x7f092c0f;
        public static int tv_progress = 0x7f092c10;
        public static int tv_record_mode = 0x7f092c11;
        public static int tv_tf_state = 0x7f092c12;
        public static int item_device_timezone = 0x7f092c13;
        public static int item_time_format = 0x7f092c14;
        public static int time_hours = 0x7f092c15;
        public static int recycler = 0x7f092c17;
        public static int srl = 0x7f092c18;
        public static int item_4g_switch = 0x7f092c19;
        public static int iv_external_operator = 0x7f092c1a;
        public static int iv_official_operator = 0x7f092c1b;
        public static int layout_bottom = 0x7f092c1c;
        public static int layout_customer = 0x7f092c1d;
        public static int layout_external = 0x7f092c1e;
        public static int layout_official = 0x7f092c1f;
        public static int layout_wechat = 0x7f092c20;
        public static int sim_external = 0x7f092c22;
        public static int sim_official = 0x7f092c23;
        public static int tv_external_iccid = 0x7f092c24;
        public static int tv_external_operator = 0x7f092c25;
        public static int tv_external_select = 0x7f092c26;
        public static int tv_official_iccid = 0x7f092c27;
        public static int tv_official_operator = 0x7f092c28;
        public static int tv_official_select = 0x7f092c29;
        public static int item_custom_alert = 0x7f092c2b;
        public static int item_alert = 0x7f092c2c;
        public static int item_mobile_push = 0x7f092c2d;
        public static int red_blue_light = 0x7f092c2e;
        public static int light_title = 0x7f092c2f;
        public static int home_fragment = 0x7f092800;
        public static int message_fragment = 0x7f092801;
        public static int main_tab_home = 0x7f092802;
        public static int main_tab_message = 0x7f092803;
        public static int layout = 0x7f092900;
        public static int iv_img = 0x7f092901;
        public static int edit_code = 0x7f092700;
        public static int edit_email = 0x7f092701;
        public static int edit_pass = 0x7f092702;
        public static int edit_pass2 = 0x7f092703;
        public static int edit_phone = 0x7f092704;
        public static int et_code = 0x7f092705;
        public static int et_email = 0x7f092706;
        public static int et_input_email_register_code = 0x7f092707;
        public static int et_login_email_register = 0x7f092708;
        public static int et_login_pass_register = 0x7f092709;
        public static int et_pass = 0x7f09270a;
        public static int input_email_register = 0x7f09270b;
        public static int item_ad = 0x7f09270c;
        public static int item_refresh_token = 0x7f09270d;
        public static int iv_clock = 0x7f09270e;
        public static int iv_close = 0x7f09270f;
        public static int iv_close_register = 0x7f092710;
        public static int iv_delete = 0x7f092711;
        public static int iv_email = 0x7f092712;
        public static int iv_google = 0x7f092713;
        public static int iv_history = 0x7f092714;
        public static int iv_logo_register = 0x7f092715;
        public static int iv_pass_back_register = 0x7f092716;
        public static int iv_pass_close_register = 0x7f092717;
        public static int iv_wx = 0x7f092718;
        public static int layout_code = 0x7f092719;
        public static int layout_email = 0x7f09271a;
        public static int layout_email_register = 0x7f09271b;
        public static int layout_google = 0x7f09271c;
        public static int layout_login = 0x7f09271e;
        public static int layout_pass_register = 0x7f09271f;
        public static int layout_password_register = 0x7f092720;
        public static int layout_phone = 0x7f092721;
        public static int layout_register = 0x7f092722;
        public static int layout_top = 0x7f092723;
        public static int login = 0x7f092725;
        public static int login_button = 0x7f092726;
        public static int login_id = 0x7f092727;
        public static int logout_button = 0x7f092728;
        public static int password = 0x7f092729;
        public static int permissionll = 0x7f09272a;
        public static int progress_bar = 0x7f09272b;
        public static int register = 0x7f09272c;
        public static int rv_history = 0x7f09272d;
        public static int set_password_clear = 0x7f09272e;
        public static int set_password_confirm_eye = 0x7f09272f;
        public static int set_password_eye = 0x7f092730;
        public static int set_password_match = 0x7f092731;
        public static int switch_login_image = 0x7f092732;
        public static int tv_area_toast = 0x7f092733;
        public static int tv_code_info = 0x7f092734;
        public static int tv_forgot_pass = 0x7f092735;
        public static int tv_google = 0x7f092736;
        public static int tv_location = 0x7f092737;
        public static int tv_login = 0x7f092738;
        public static int tv_login_en = 0x7f092739;
        public static int tv_next = 0x7f09273b;
        public static int tv_next_code = 0x7f09273c;
        public static int tv_one_click_login = 0x7f09273d;
        public static int tv_other_login = 0x7f09273e;
        public static int tv_phone_email = 0x7f09273f;
        public static int tv_register = 0x7f092740;
        public static int tv_resend = 0x7f092741;
        public static int tv_switch = 0x7f092742;
        public static int tv_time = 0x7f092743;
        public static int fragment_pager = 0x7f092804;
        public static int iv_add_device = 0x7f092805;
        public static int iv_battery = 0x7f092806;
        public static int iv_battery_charger = 0x7f092807;
        public static int iv_dev0 = 0x7f092808;
        public static int iv_dev1 = 0x7f092809;
        public static int iv_dev2 = 0x7f09280a;
        public static int iv_dev3 = 0x7f09280b;
        public static int iv_dev_status_src = 0x7f09280c;
        public static int iv_line = 0x7f09280e;
        public static int iv_setting = 0x7f09280f;
        public static int iv_share = 0x7f092810;
        public static int iv_sort = 0x7f092811;
        public static int layout_battery = 0x7f092812;
        public static int layout_play = 0x7f092814;
        public static int line2 = 0x7f092816;
        public static int ll_chose = 0x7f092817;
        public static int ll_line = 0x7f092818;
        public static int ll_options = 0x7f092819;
        public static int ll_pull_list = 0x7f09281a;
        public static int ll_root = 0x7f09281b;
        public static int lv_camera = 0x7f09281c;
        public static int recyclerview = 0x7f09281d;
        public static int rg_options = 0x7f09281e;
        public static int rv_sort = 0x7f09281f;
        public static int sb_progress = 0x7f092820;
        public static int spinner_camera = 0x7f092821;
        public static int spinner_date = 0x7f092822;
        public static int spinner_type = 0x7f092823;
        public static int tab_message = 0x7f092825;
        public static int tv_battery = 0x7f092826;
        public static int tv_battery_voltage = 0x7f092827;
        public static int tv_center_offline = 0x7f092828;
        public static int tv_check_all = 0x7f092829;
        public static int tv_delete = 0x7f09282a;
        public static int tv_dev_name = 0x7f09282b;
        public static int tv_dev_name2 = 0x7f09282c;
        public static int tv_download = 0x7f09282d;
        public static int tv_empty = 0x7f09282e;
        public static int tv_enum = 0x7f09282f;
        public static int tv_inverse = 0x7f092830;
        public static int tv_line = 0x7f092831;
        public static int tv_playback = 0x7f092832;
        public static int tv_save = 0x7f092833;
        public static int tv_spinner_text = 0x7f092834;
        public static int rtc_time_rule_view = 0x7f092d00;
        public static int rtc_tv_time = 0x7f092d01;
        public static int rtc_local_palayback_video0 = 0x7f092d02;
        public static int rtc_ll_listener = 0x7f092d03;
        public static int rtc_iv_start = 0x7f092d04;
        public static int rtc_iv_start_img = 0x7f092d05;
        public static int iv_start_img_live = 0x7f092d06;
        public static int rtc_tv_pause_tip = 0x7f092d07;
        public static int rtc_tv_speed = 0x7f092d08;
        public static int rtc_iv_backward = 0x7f092d09;
        public static int rtc_iv_forward = 0x7f092d0a;
        public static int rtc_iv_prev_day = 0x7f092d0b;
        public static int rtc_tv_date = 0x7f092d0c;
        public static int rtc_iv_next_day = 0x7f092d0d;
        public static int rtc_rv_lens = 0x7f092d0e;
        public static int rtc_rv_playbacks = 0x7f092d0f;
        public static int rtc_ll_record = 0x7f092d10;
        public static int lens_item_root = 0x7f092d11;
        public static int lens_item_card = 0x7f092d12;
        public static int iv_lens_preview = 0x7f092d13;
        public static int tv_lens_name = 0x7f092d14;
        public static int pb_tv_range = 0x7f092d15;
        public static int pb_iv_download = 0x7f092d16;
        public static int pb_container = 0x7f092d17;
        public static int pb_iv_back = 0x7f092d18;
        public static int pb_tv_title = 0x7f092d19;
        public static int image_flip_status_title = 0x7f092b00;
        public static int img_delete = 0x7f092b01;
        public static int infrared_light_progress_setting_ptz = 0x7f092b02;
        public static int infrared_light_setting_ptz = 0x7f092b03;
        public static int it_low_power_switch = 0x7f092b04;
        public static int item_alarm_mode = 0x7f092b06;
        public static int item_alarm_time = 0x7f092b07;
        public static int item_alarm_way = 0x7f092b08;
        public static int item_camera_info = 0x7f092b0a;
        public static int item_camera_time = 0x7f092b0b;
        public static int item_firmware_version = 0x7f092b0c;
        public static int item_humanoid_detection = 0x7f092b0d;
        public static int item_image_setting = 0x7f092b0e;
        public static int item_motion_detection_setting = 0x7f092b0f;
        public static int item_my_card_device_share = 0x7f092b10;
        public static int item_my_card_storage = 0x7f092b11;
        public static int item_night_mode = 0x7f092b12;
        public static int item_power_model = 0x7f092b13;
        public static int item_reset_setting = 0x7f092b14;
        public static int item_restart_dev = 0x7f092b15;
        public static int item_sleep_switch = 0x7f092b16;
        public static int item_wifi_switch = 0x7f092b17;
        public static int iv_back = 0x7f092b18;
        public static int iv_copy_iccid = 0x7f092b19;
        public static int iv_copy_imei = 0x7f092b1a;
        public static int iv_qcr_code = 0x7f092b1c;
        public static int iv_qcr_code2 = 0x7f092b1d;
        public static int kua_xian = 0x7f092b1e;
        public static int kua_xian_set = 0x7f092b1f;
        public static int layout_detection = 0x7f092b21;
        public static int layout_kua_xian = 0x7f092b22;
        public static int layout_name = 0x7f092b24;
        public static int layout_net = 0x7f092b25;
        public static int layout_qu_yu = 0x7f092b26;
        public static int layout_save_code = 0x7f092b27;
        public static int layout_sleep_switch = 0x7f092b28;
        public static int layout_system = 0x7f092b29;
        public static int light_progress_setting_ptz = 0x7f092b2c;
        public static int light_setting_ptz = 0x7f092b2d;
        public static int line = 0x7f092b2e;
        public static int low_power_mode = 0x7f092b2f;
        public static int low_power_view = 0x7f092b30;
        public static int network = 0x7f092b31;
        public static int osd_name = 0x7f092b32;
        public static int pb_upgrade = 0x7f092b33;
        public static int power_saving_mode = 0x7f092b34;
        public static int qu_yu = 0x7f092b35;
        public static int qu_yu_set = 0x7f092b36;
        public static int reboot_switch_timing = 0x7f092b37;
        public static int recycler_item_delete = 0x7f092b39;
        public static int recycler_item_edit = 0x7f092b3a;
        public static int repeat = 0x7f092b3b;
        public static int reset_item = 0x7f092b3c;
        public static int save = 0x7f092b3d;
        public static int setting_reboot_time = 0x7f092b3e;
        public static int sound_setting = 0x7f092b3f;
        public static int storage = 0x7f092b40;
        public static int time = 0x7f092b41;
        public static int title = 0x7f092b42;
        public static int tv_camera_time = 0x7f092b43;
        public static int tv_code_info1 = 0x7f092b45;
        public static int tv_desc = 0x7f092b46;
        public static int tv_firmware_version = 0x7f092b47;
        public static int tv_iccid = 0x7f092b48;
        public static int tv_id = 0x7f092b49;
        public static int tv_id_label = 0x7f092b4a;
        public static int tv_imei = 0x7f092b4b;
        public static int tv_ip = 0x7f092b4c;
        public static int tv_low_power_tips = 0x7f092b4d;
        public static int tv_right_text = 0x7f092b4f;
        public static int left_img = 0x7f092c07;
        public static int layout_main = 0x7f092c16;
        public static int left_rl = 0x7f092c21;
        public static int iv_gif = 0x7f092c2a;
        public static int layout_item = 0x7f09271d;
        public static int tv_name = 0x7f09273a;
        public static int et_preset = 0x7f092600;
        public static int full_add_zoom = 0x7f092601;
        public static int full_call = 0x7f092602;
        public static int full_record = 0x7f092603;
        public static int full_reduce_zoom = 0x7f092604;
        public static int full_screen = 0x7f092605;
        public static int full_screenshot = 0x7f092606;
        public static int full_sound = 0x7f092607;
        public static int item_night = 0x7f092608;
        public static int iv_auto_locate = 0x7f092609;
        public static int iv_max_full = 0x7f09260a;
        public static int iv_playing = 0x7f09260b;
        public static int iv_preset_back = 0x7f09260c;
        public static int layout_call = 0x7f09260d;
        public static int layout_events = 0x7f09260e;
        public static int layout_focus = 0x7f09260f;
        public static int layout_gps = 0x7f092610;
        public static int layout_lbs = 0x7f092611;
        public static int layout_max = 0x7f092612;
        public static int layout_more = 0x7f092613;
        public static int layout_motionDetect = 0x7f092614;
        public static int layout_preset = 0x7f092615;
        public static int layout_set_preset = 0x7f092616;
        public static int layout_title = 0x7f092617;
        public static int layout_traffic_purchase = 0x7f092618;
        public static int layout_video_preview = 0x7f092619;
        public static int ll_events = 0x7f09261a;
        public static int ll_flip = 0x7f09261b;
        public static int ll_full = 0x7f09261c;
        public static int ll_more = 0x7f09261d;
        public static int ll_ptz = 0x7f09261e;
        public static int ll_record = 0x7f09261f;
        public static int ll_screenshot = 0x7f092620;
        public static int ll_share = 0x7f092621;
        public static int ll_sound = 0x7f092622;
        public static int loading_gif = 0x7f092623;
        public static int pre_set_id_et = 0x7f092624;
        public static int preset_view = 0x7f092625;
        public static int quality_dlg = 0x7f092626;
        public static int rl_touch_view = 0x7f092627;
        public static int rl_touch_view_position = 0x7f092628;
        public static int rv_events = 0x7f092629;
        public static int scrollView = 0x7f09262a;
        public static int tv_events = 0x7f09262b;
        public static int tv_h_quality = 0x7f09262c;
        public static int tv_m_quality = 0x7f09262d;
        public static int tv_online = 0x7f09262e;
        public static int tv_timer = 0x7f09262f;
    }

    public static final class layout {
        public static int act_forgot_pass = 2131492892;
        public static int act_forgot_pass_en = 2131492893;
        public static int act_login = 2131492894;
        public static int act_login_en = 2131492895;
        public static int act_register = 2131492896;
        public static int act_set_pass = 2131492897;
        public static int act_start = 2131492898;
        public static int act_start_en = 2131492899;
        public static int act_tf_storage_setting = 2131492900;
        public static int activity_about_us = 2131492901;
        public static int activity_account_and_safety = 2131492902;
        public static int activity_ad = 2131492903;
        public static int activity_add_autoic_task = 2131492904;
        public static int activity_add_family = 2131492905;
        public static int activity_add_manual_task = 2131492906;
        public static int activity_add_room = 2131492907;
        public static int activity_add_task_name = 2131492908;
        public static int activity_add_timer = 2131492909;
        public static int activity_alarm_mode = 2131492910;
        public static int activity_alarm_plan_layout = 2131492911;
        public static int activity_alarm_plan_setting_layout = 2131492912;
        public static int activity_area_detect_layout = 2131492913;
        public static int activity_band_device = 2131492914;
        public static int activity_bind_email = 2131492917;
        public static int activity_bind_phone = 2131492918;
        public static int activity_ble_config_hardware = 2131492919;
        public static int activity_ble_scan = 2131492920;
        public static int activity_charge_camera = 2131492921;
        public static int activity_choose_camera = 2131492922;
        public static int activity_choose_country = 2131492923;
        public static int activity_cloud_timing = 2131492924;
        public static int activity_comment_detail = 2131492925;
        public static int activity_complete_task_info = 2131492926;
        public static int activity_config_net_failed = 2131492927;
        public static int activity_config_net_success = 2131492928;
        public static int activity_connect_progress = 2131492929;
        public static int activity_connection_failed = 2131492930;
        public static int activity_control_panel = 2131492931;
        public static int activity_country_code = 2131492932;
        public static int activity_delay_time = 2131492933;
        public static int activity_device_category = 2131492934;
        public static int activity_device_details = 2131492935;
        public static int activity_device_info = 2131492936;
        public static int activity_device_mode_info = 2131492937;
        public static int activity_device_panel = 2131492938;
        public static int activity_device_share = 2131492939;
        public static int activity_device_sort = 2131492940;
        public static int activity_device_wifi = 2131492941;
        public static int activity_edit_automic_task = 2131492942;
        public static int activity_edit_manual_task = 2131492943;
        public static int activity_family = 2131492945;
        public static int activity_family_list = 2131492946;
        public static int activity_feedback = 2131492947;
        public static int activity_feedback_for_h5 = 2131492948;
        public static int activity_forgot_password = 2131492949;
        public static int activity_get_code = 2131492951;
        public static int activity_guide = 2131492954;
        public static int activity_help_feedback = 2131492955;
        public static int activity_image_setting = 2131492956;
        public static int activity_input_wifi = 2131492958;
        public static int activity_invite_member = 2131492959;
        public static int activity_login2 = 2131492960;
        public static int activity_login_en = 2131492961;
        public static int activity_login_web = 2131492962;
        public static int activity_logout = 2131492963;
        public static int activity_main = 2131492964;
        public static int activity_map_address = 2131492965;
        public static int activity_member = 2131492966;
        public static int activity_message = 2131492967;
        public static int activity_modify_email = 2131492968;
        public static int activity_modify_nick = 2131492969;
        public static int activity_modify_password = 2131492970;
        public static int activity_modify_phone = 2131492971;
        public static int activity_motion_detect = 2131492972;
        public static int activity_nano_sim_tips2 = 2131492973;
        public static int activity_nano_sim_tips3 = 2131492974;
        public static int activity_nano_sim_tips4 = 2131492975;
        public static int activity_net_4g_switch = 2131492976;
        public static int activity_night_setting = 2131492977;
        public static int activity_opensource_license = 2131492978;
        public static int activity_other_sim = 2131492979;
        public static int activity_permissions = 2131492980;
        public static int activity_photo_view = 2131492981;
        public static int activity_power_mode_settings = 2131492982;
        public static int activity_power_on = 2131492983;
        public static int activity_product_introducation = 2131492984;
        public static int activity_reboot_layout = 2131492985;
        public static int activity_region = 2131492986;
        public static int activity_register = 2131492987;
        public static int activity_reset = 2131492988;
        public static int activity_room = 2131492989;
        public static int activity_room_list = 2131492990;
        public static int activity_scan = 2131492991;
        public static int activity_select_manual_task = 2131492992;
        public static int activity_select_point = 2131492993;
        public static int activity_select_room = 2131492994;
        public static int activity_select_sim = 2131492995;
        public static int activity_select_smart_pic = 2131492996;
        public static int activity_set_notification_type = 2131492997;
        public static int activity_set_password = 2131492998;
        public static int activity_set_the_boundary = 2131492999;
        public static int activity_setting = 2131493000;
        public static int activity_share = 2131493001;
        public static int activity_share_user_list = 2131493002;
        public static int activity_smart_config_step = 2131493003;
        public static int activity_smart_sel_dev = 2131493004;
        public static int activity_soft_ap_step = 2131493005;
        public static int activity_soft_hotspot = 2131493006;
        public static int activity_time_setting = 2131493008;
        public static int activity_time_zone = 2131493009;
        public static int activity_timer = 2131493010;
        public static int activity_tx_video_test = 2131493011;
        public static int activity_user_info = 2131493014;
        public static int activity_video_playback = 2131493015;
        public static int activity_video_preview = 2131493016;
        public static int activity_video_test = 2131493017;
        public static int activity_web = 2131493018;
        public static int activity_week_repeat = 2131493019;
        public static int activity_wi_fi_list = 2131493020;
        public static int activity_wifi = 2131493021;
        public static int activity_wifi_scan = 2131493022;
        public static int add_new_item_layout = 2131493025;
        public static int alarm_plan_dialog = 2131493159;
        public static int alarm_plan_setday_dialog = 2131493160;
        public static int alarm_tips = 2131493161;
        public static int alertdialog_edittext_view = 2131493162;
        public static int area_view_layout = 2131493179;
        public static int bluetooth_adapter_invalid = 2131493224;
        public static int bottom_sheet_dialog = 2131493225;
        public static int bottom_sheet_dialog2 = 2131493226;
        public static int control_dark_big_enum = 2131493240;
        public static int control_dark_big_enum_item = 2131493241;
        public static int control_dark_big_int = 2131493242;
        public static int control_dark_big_switch = 2131493243;
        public static int control_dark_long = 2131493244;
        public static int control_dark_long_switch = 2131493245;
        public static int control_dark_medium = 2131493246;
        public static int control_simple_big_enum = 2131493247;
        public static int control_simple_big_enum_item = 2131493248;
        public static int control_simple_big_int = 2131493249;
        public static int control_simple_big_switch = 2131493250;
        public static int control_simple_long = 2131493251;
        public static int control_simple_long_switch = 2131493252;
        public static int control_simple_medium = 2131493253;
        public static int control_standard_big_enum = 2131493254;
        public static int control_standard_big_enum_item = 2131493255;
        public static int control_standard_big_int = 2131493256;
        public static int control_standard_big_switch = 2131493257;
        public static int control_standard_long = 2131493258;
        public static int control_standard_long_switch = 2131493259;
        public static int control_standard_medium = 2131493260;
        public static int country_list = 2131493261;
        public static int dash_board_layout = 2131493263;
        public static int device_item = 2131493279;
        public static int dialog_base = 2131493280;
        public static int dialog_cancel_confirm = 2131493281;
        public static int dialog_confirm = 2131493282;
        public static int dialog_delete_camera = 2131493283;
        public static int dialog_edit = 2131493284;
        public static int dialog_input = 2131493285;
        public static int dialog_loading = 2131493286;
        public static int dialog_message = 2131493287;
        public static int dialog_satart = 2131493288;
        public static int dialog_scan = 2131493289;
        public static int dialog_selector = 2131493290;
        public static int dialog_share = 2131493291;
        public static int dialog_talk_distance_reminder = 2131493292;
        public static int dialog_temperature = 2131493293;
        public static int dialog_title_confirm = 2131493294;
        public static int dialog_wechat = 2131493295;
        public static int edit_text_view = 2131493297;
        public static int foot_add_timing = 2131493298;
        public static int foot_family = 2131493299;
        public static int foot_family_list = 2131493300;
        public static int foot_room_list = 2131493301;
        public static int foot_share_user_list = 2131493302;
        public static int footer_add_timing_project = 2131493303;
        public static int frag_live = 2131493304;
        public static int frag_message = 2131493305;
        public static int frag_picture = 2131493306;
        public static int fragment_comment = 2131493307;
        public static int fragment_devices = 2131493308;
        public static int fragment_home = 2131493309;
        public static int fragment_main = 2131493310;
        public static int fragment_me = 2131493311;
        public static int fragment_message = 2131493312;
        public static int fragment_my_smart = 2131493313;
        public static int fragment_select_binded_devices = 2131493314;
        public static int fragment_smart = 2131493315;
        public static int fragment_smart_log = 2131493316;
        public static int fragment_video_cloud_playback = 2131493317;
        public static int fragment_video_local_playback = 2131493318;
        public static int fragment_video_rtc_playback = 2131493319;
        public static int fusion_action = 2131493320;
        public static int head_add_timer = 2131493365;
        public static int head_family = 2131493366;
        public static int head_home = 2131493367;
        public static int head_share_user_list = 2131493368;
        public static int header = 2131493369;
        public static int image_clip_main = 2131493393;
        public static int imageselector_base_layout = 2131493394;
        public static int imageselector_base_title = 2131493395;
        public static int imageselector_browse_image_layout = 2131493396;
        public static int imageselector_browse_vg_item = 2131493397;
        public static int imageselector_camera_gv_item = 2131493398;
        public static int imageselector_image_gv_item = 2131493399;
        public static int imageselector_multi_image_layout = 2131493400;
        public static int imageselector_pop_floder_list_item = 2131493401;
        public static int inside_fixed_bar = 2131493403;
        public static int item_action_result = 2131493404;
        public static int item_add_device = 2131493405;
        public static int item_add_option = 2131493406;
        public static int item_ble = 2131493407;
        public static int item_ble_device = 2131493408;
        public static int item_choose_camera = 2131493409;
        public static int item_country_code_key = 2131493410;
        public static int item_country_code_value = 2131493411;
        public static int item_dev_mode = 2131493412;
        public static int item_dev_mode_option = 2131493413;
        public static int item_device = 2131493414;
        public static int item_device_action = 2131493415;
        public static int item_device_delect = 2131493416;
        public static int item_device_events = 2131493417;
        public static int item_device_other = 2131493418;
        public static int item_drag_recyclerview = 2131493419;
        public static int item_enum = 2131493420;
        public static int item_events = 2131493421;
        public static int item_family_list = 2131493422;
        public static int item_feekback = 2131493423;
        public static int item_four_live = 2131493424;
        public static int item_grid_option = 2131493425;
        public static int item_help = 2131493426;
        public static int item_history_postion = 2131493427;
        public static int item_home_room = 2131493428;
        public static int item_intelligence = 2131493429;
        public static int item_live_device_events = 2131493430;
        public static int item_login_account = 2131493431;
        public static int item_manual_task = 2131493432;
        public static int item_member = 2131493433;
        public static int item_message_device = 2131493434;
        public static int item_message_family = 2131493435;
        public static int item_message_notify = 2131493436;
        public static int item_more_dev_option = 2131493437;
        public static int item_option = 2131493438;
        public static int item_option_day = 2131493439;
        public static int item_permission_list = 2131493440;
        public static int item_pic_text = 2131493441;
        public static int item_picture = 2131493442;
        public static int item_playback_file = 2131493443;
        public static int item_popup_family_list = 2131493444;
        public static int item_postion = 2131493445;
        public static int item_record_action = 2131493446;
        public static int item_right_option = 2131493447;
        public static int item_room = 2131493448;
        public static int item_room_dev = 2131493449;
        public static int item_room_list = 2131493450;
        public static int item_rtc_playback_lens = 2131493451;
        public static int item_run_task_log = 2131493452;
        public static int item_scanned_device = 2131493453;
        public static int item_select_manual_task = 2131493454;
        public static int item_select_pic = 2131493455;
        public static int item_share_account = 2131493456;
        public static int item_share_device = 2131493457;
        public static int item_share_history = 2131493458;
        public static int item_share_user = 2131493459;
        public static int item_spinner = 2131493460;
        public static int item_spinner_each = 2131493461;
        public static int item_time_zone = 2131493462;
        public static int item_time_zone_key = 2131493463;
        public static int item_timer_list = 2131493464;
        public static int item_week_repeat = 2131493465;
        public static int item_wifi = 2131493466;
        public static int layout_account_passwd_login = 2131493662;
        public static int layout_bottom_sheet = 2131493670;
        public static int layout_edit_view = 2131493671;
        public static int layout_email_forgot_pwd = 2131493672;
        public static int layout_email_register = 2131493673;
        public static int layout_item_view = 2131493674;
        public static int layout_item_view_long = 2131493675;
        public static int layout_modify_passwd_use_email = 2131493676;
        public static int layout_modify_passwd_use_phone = 2131493677;
        public static int layout_phone_forgot_pwd = 2131493678;
        public static int layout_phone_register = 2131493679;
        public static int layout_upgrade_progress_ipc = 2131493680;
        public static int layout_verify_code_login = 2131493681;
        public static int line_control_view_ = 2131493682;
        public static int menu_back_and_right = 2131493726;
        public static int menu_back_layout = 2131493727;
        public static int menu_cancel_layout = 2131493728;
        public static int msgtab_fragment_layout = 2131493854;
        public static int not_found_device = 2131493886;
        public static int popup_add_options_layout = 2131493923;
        public static int popup_birthday_layout = 2131493924;
        public static int popup_calendar_layout = 2131493925;
        public static int popup_cancel_ok_layout = 2131493926;
        public static int popup_common = 2131493927;
        public static int popup_dev_mode_set_layout = 2131493928;
        public static int popup_download_progress_layout = 2131493929;
        public static int popup_edit = 2131493930;
        public static int popup_enum = 2131493931;
        public static int popup_family = 2131493932;
        public static int popup_grid_options_layout = 2131493933;
        public static int popup_list_options_layout = 2131493934;
        public static int popup_more_options_layout = 2131493935;
        public static int popup_number = 2131493936;
        public static int popup_offline = 2131493937;
        public static int popup_permission_layout = 2131493938;
        public static int popup_right_options_layout = 2131493939;
        public static int popup_select_camera = 2131493940;
        public static int popup_select_time_layout = 2131493941;
        public static int popup_share_option_layout = 2131493942;
        public static int popup_timer_layout = 2131493943;
        public static int popup_tip_layout = 2131493944;
        public static int popup_tip_share_dev_layout = 2131493945;
        public static int popup_tip_switch_layout = 2131493946;
        public static int popup_toast_layout = 2131493947;
        public static int popup_toast_success_layout = 2131493948;
        public static int popup_upgrade_layout = 2131493949;
        public static int popup_user_agree_layout = 2131493950;
        public static int popup_video_quality_options_layout = 2131493951;
        public static int pow_home = 2131493952;
        public static int recycler_item_activity_plan = 2131493980;
        public static int scanned_devices = 2131493988;
        public static int scanning = 2131493989;
        public static int smart_config_second = 2131494010;
        public static int sms_title_content = 2131494011;
        public static int switch_layout = 2131494017;
        public static int task_header_layout = 2131494018;
        public static int title = 2131494033;
        public static int title_with_family = 2131494034;
        public static int tts_vigilance_activity_layout = 2131494042;
        public static int up_title_content = 2131494043;
        public static int vigilance_activity_layout = 2131494047;
        public static int vigilance_recyclerview_item = 2131494048;
        public static int widget_horizontal_stepsview = 2131494049;

        private layout() {
        }
        public static int activity_product_introduce = 0x7f0c2a00;
        public static int act_splash_ad = 0x7f0c2900;
    }

    public static final class integer {
        public static int password_max_length = 2131361815;

        private integer() {
        }
    }

    public static final class menu {
    public static int menu_main=0x7f0d0000;
    private menu() {}
    }

    public static final class mipmap {
    public static int add_option_add_dev=0x7f0e0003;
    public static int add_option_add_task=0x7f0e0004;
    public static int add_option_scan_dev=0x7f0e0005;
    public static int add_task=0x7f0e0006;
    public static int add_task_item=0x7f0e0007;
    public static int app_launcher=0x7f0e0008;
    public static int app_launcher_round=0x7f0e0009;
    public static int audio=0x7f0e0011;
    public static int automic_timer_icon=0x7f0e0012;
    public static int back_white=0x7f0e0013;
    public static int bar_point=0x7f0e0014;
    public static int bg_control_dark=0x7f0e0025;
    public static int blue_arrow=0x7f0e0026;
    public static int checked=0x7f0e0027;
    public static int clear_btn=0x7f0e0028;
    public static int commet_pressed=0x7f0e0029;
    public static int commet_unpressed=0x7f0e002a;
    public static int config_net_progress=0x7f0e002b;
    public static int control_dark_light=0x7f0e002c;
    public static int copy_link=0x7f0e002d;
    public static int create_task_success=0x7f0e002e;
    public static int decrease_btn_style=0x7f0e002f;
    public static int default_select_photo=0x7f0e0030;
    public static int delay_time_icon=0x7f0e0031;
    public static int dev_mode_sel=0x7f0e0032;
    public static int dev_mode_unsel=0x7f0e0033;
    public static int dev_more_oper=0x7f0e0034;
    public static int dev_switch_status_off=0x7f0e0035;
    public static int dev_switch_status_on=0x7f0e0036;
    public static int device_placeholder=0x7f0e0037;
    public static int edit_devs=0x7f0e0038;
    public static int ic_arrow_left_gray=0x7f0e0039;
    public static int ic_arrow_rigth_gray=0x7f0e003a;
    public static int ic_check=0x7f0e003b;
    public static int ic_delete=0x7f0e003c;
    public static int ic_delete2=0x7f0e003d;
    public static int ic_delete3=0x7f0e003e;
    public static int ic_done_white=0x7f0e003f;
    public static int ic_download=0x7f0e0040;
    public static int ic_drop_down=0x7f0e0041;
    public static int ic_edit_white=0x7f0e0042;
    public static int ic_inverse=0x7f0e0043;
    public static int ic_launcher=0x7f0e0044;
    public static int ic_launcher_background=0x7f0e0045;
    public static int ic_launcher_foreground=0x7f0e0046;
    public static int ic_sel_all=0x7f0e0048;
    public static int icon_add_blue=0x7f0e004c;
    public static int icon_arrow=0x7f0e0050;
    public static int icon_audio=0x7f0e0051;
    public static int icon_back=0x7f0e0052;
    public static int icon_back_black=0x7f0e0053;
    public static int icon_black_more=0x7f0e0055;
    public static int icon_black_next=0x7f0e0056;
    public static int icon_bottom=0x7f0e0057;
    public static int icon_checked=0x7f0e005a;
    public static int icon_clear=0x7f0e005b;
    public static int icon_close=0x7f0e005c;
    public static int icon_control_brightness=0x7f0e005d;
    public static int icon_control_color=0x7f0e005e;
    public static int icon_control_dark_switch_off_1=0x7f0e005f;
    public static int icon_control_dark_switch_off_2=0x7f0e0060;
    public static int icon_control_dark_switch_on_1=0x7f0e0061;
    public static int icon_control_dark_switch_on_2=0x7f0e0062;
    public static int icon_control_enum_selected=0x7f0e0063;
    public static int icon_control_enum_unselected=0x7f0e0064;
    public static int icon_control_simple_switch_off_1=0x7f0e0065;
    public static int icon_control_simple_switch_off_2=0x7f0e0066;
    public static int icon_control_simple_switch_on_1=0x7f0e0067;
    public static int icon_control_simple_switch_on_2=0x7f0e0068;
    public static int icon_control_standard_switch_off_1=0x7f0e0069;
    public static int icon_control_standard_switch_off_2=0x7f0e006a;
    public static int icon_control_standard_switch_on_1=0x7f0e006b;
    public static int icon_control_standard_switch_on_2=0x7f0e006c;
    public static int icon_control_switch=0x7f0e006d;
    public static int icon_control_timing_project=0x7f0e006e;
    public static int icon_full=0x7f0e006f;
    public static int icon_invisible=0x7f0e0072;
    public static int icon_light=0x7f0e0077;
    public static int icon_me_about=0x7f0e0078;
    public static int icon_me_family=0x7f0e0079;
    public static int icon_me_feedback=0x7f0e007a;
    public static int icon_me_help=0x7f0e007b;
    public static int icon_me_message=0x7f0e007c;
    public static int icon_message=0x7f0e007d;
    public static int icon_minus_black=0x7f0e007f;
    public static int icon_minus_white=0x7f0e0080;
    public static int icon_more=0x7f0e0081;
    public static int icon_nav_bar_dark_switch=0x7f0e0084;
    public static int icon_nav_bar_dark_timer=0x7f0e0085;
    public static int icon_nav_bar_simple_switch=0x7f0e0086;
    public static int icon_nav_bar_simple_timer=0x7f0e0087;
    public static int icon_nav_bar_standard_switch=0x7f0e0088;
    public static int icon_nav_bar_standard_timer=0x7f0e0089;
    public static int icon_off=0x7f0e008b;
    public static int icon_on=0x7f0e008c;
    public static int icon_plus_black=0x7f0e008f;
    public static int icon_plus_white=0x7f0e0090;
    public static int icon_right=0x7f0e0092;
    public static int icon_right_arrow=0x7f0e0093;
    public static int icon_scan=0x7f0e0094;
    public static int icon_selected=0x7f0e0095;
    public static int icon_smart_config=0x7f0e0097;
    public static int icon_soft_ap=0x7f0e0098;
    public static int icon_toast_dialog_success=0x7f0e009b;
    public static int icon_toast_dialog_warning=0x7f0e009c;
    public static int icon_unchecked=0x7f0e009e;
    public static int icon_unselected=0x7f0e009f;
    public static int icon_visible=0x7f0e00a0;
    public static int icon_warn=0x7f0e00a2;
    public static int icon_warning=0x7f0e00a3;
    public static int icon_wechat=0x7f0e00a4;
    public static int icon_wechat_drawable=0x7f0e00a5;
    public static int icon_white_more=0x7f0e00a6;
    public static int image_connected=0x7f0e00a8;
    public static int image_control_standard=0x7f0e00a9;
    public static int image_default_portrait=0x7f0e00aa;
    public static int image_no_device=0x7f0e00ab;
    public static int image_no_device_drawable=0x7f0e00ac;
    public static int image_no_message=0x7f0e00ad;
    public static int image_no_share=0x7f0e00ae;
    public static int image_no_timer=0x7f0e00af;
    public static int image_smart_config=0x7f0e00b0;
    public static int image_soft_ap=0x7f0e00b1;
    public static int image_unconnected=0x7f0e00b2;
    public static int image_wifi_list=0x7f0e00b3;
    public static int imageselector_asv=0x7f0e00b4;
    public static int imageselector_asy=0x7f0e00b5;
    public static int imageselector_bottom_indicator=0x7f0e00b6;
    public static int imageselector_btn_selected=0x7f0e00b7;
    public static int imageselector_btn_unselected=0x7f0e00b8;
    public static int imageselector_default_check=0x7f0e00b9;
    public static int imageselector_default_error=0x7f0e00ba;
    public static int imageselector_ic_back_=0x7f0e00bb;
    public static int imageselector_ic_back_press=0x7f0e00bc;
    public static int imageselector_ic_image_check=0x7f0e00bd;
    public static int increase_btn_style=0x7f0e00be;
    public static int info=0x7f0e00bf;
    public static int iot_video_logo=0x7f0e00c0;
    public static int ipc=0x7f0e00c1;
    public static int iv_more=0x7f0e00c4;
    public static int left_go=0x7f0e00c5;
    public static int loading=0x7f0e00c8;
    public static int location_tag=0x7f0e00c9;
    public static int lock=0x7f0e00ca;
    public static int main_add=0x7f0e00e4;
    public static int main_tab_1_hover=0x7f0e00e5;
    public static int main_tab_1_normal=0x7f0e00e6;
    public static int main_tab_2_hover=0x7f0e00e7;
    public static int main_tab_2_normal=0x7f0e00e8;
    public static int main_tab_3_hover=0x7f0e00e9;
    public static int main_tab_3_normal=0x7f0e00ea;
    public static int manager_family=0x7f0e00eb;
    public static int map_search=0x7f0e00ec;
    public static int more_date=0x7f0e00ed;
    public static int more_gps=0x7f0e00ee;
    public static int more_loaction=0x7f0e00ef;
    public static int more_wifi=0x7f0e00f0;
    public static int no_audio=0x7f0e00f2;
    public static int no_dev_default_tip=0x7f0e00f3;
    public static int no_manual_task_data=0x7f0e00f4;
    public static int nvr=0x7f0e00f5;
    public static int orientation=0x7f0e00f6;
    public static int photo=0x7f0e00f7;
    public static int playback=0x7f0e00f8;
    public static int postion_selected=0x7f0e00f9;
    public static int product_intrduce=0x7f0e00fa;
    public static int push_small=0x7f0e00fb;
    public static int readed=0x7f0e00fc;
    public static int record=0x7f0e00fd;
    public static int record_white=0x7f0e00fe;
    public static int recording=0x7f0e00ff;
    public static int relocate=0x7f0e0100;
    public static int right=0x7f0e0101;
    public static int right_go=0x7f0e0102;
    public static int seek_thumb_normal=0x7f0e0105;
    public static int sel_manual_task_icon=0x7f0e0106;
    public static int selected=0x7f0e0107;
    public static int send_msg_icon=0x7f0e0108;
    public static int smart_no_data=0x7f0e0109;
    public static int smart_pressed=0x7f0e010a;
    public static int smart_unpressed=0x7f0e010b;
    public static int start=0x7f0e010c;
    public static int start_task=0x7f0e010d;
    public static int stop=0x7f0e010e;
    public static int success=0x7f0e010f;
    public static int switch_close=0x7f0e0110;
    public static int switch_lock=0x7f0e0111;
    public static int switch_open=0x7f0e0112;
    public static int tab=0x7f0e0113;
    public static int talk=0x7f0e0114;
    public static int talking=0x7f0e0115;
    public static int task_selected=0x7f0e0116;
    public static int unchecked=0x7f0e0117;
    public static int video_control_btn_background=0x7f0e0118;
    public static int video_play=0x7f0e0119;
    public static int warning=0x7f0e011a;
    public static int wechat_logo=0x7f0e011b;
    public static int wifi=0x7f0e011c;
    public static int wifi_selected=0x7f0e011d;

    private mipmap() {}
    }

    public static final class raw {
    public static int bind=0x7f100002;
    public static int input_wifi=0x7f100004;
    public static int ivp=0x7f100005;
    public static int scan_qr=0x7f100008;
    public static int wifi_scan=0x7f10000a;

    private raw() {}
    }

    public static final class string {
    public static int about_app=0x7f11001e;
    public static int about_me=0x7f11001f;
    public static int accept_share_message=0x7f110020;
    public static int access_point=0x7f110021;
    public static int account=0x7f110022;
    public static int account_and_safety=0x7f110023;
    public static int account_choose_find_pwd_style=0x7f110024;
    public static int account_choose_find_pwd_style_email=0x7f110025;
    public static int account_choose_find_pwd_style_phone=0x7f110026;
    public static int account_choose_register_style=0x7f110027;
    public static int account_choose_register_style_email=0x7f110028;
    public static int account_has_bound=0x7f110029;
    public static int account_information=0x7f11002a;
    public static int account_logout=0x7f11002b;
    public static int account_no_bind_tmall=0x7f11002c;
    public static int account_passwd_login=0x7f11002d;
    public static int account_phone_register=0x7f11002e;
    public static int account_squeezed=0x7f11002f;
    public static int action_name=0x7f110031;
    public static int action_settings=0x7f110032;
    public static int activity_input_hide=0x7f110033;
    public static int activity_input_show=0x7f110034;
    public static int activity_scan_button=0x7f110035;
    public static int activity_title_choose_country=0x7f110036;
    public static int activity_wifi_text=0x7f110037;
    public static int add_alert=0x7f11003a;
    public static int add_automic_smart=0x7f11003b;
    public static int add_device=0x7f11003c;
    public static int add_device_share=0x7f11003d;
    public static int add_device_success=0x7f11003e;
    public static int add_family=0x7f11003f;
    public static int add_manual_smart=0x7f110040;
    public static int add_new_device=0x7f110041;
    public static int add_now=0x7f110042;
    public static int add_option_add_dev=0x7f110043;
    public static int add_option_add_task=0x7f110044;
    public static int add_option_scan_dev=0x7f110045;
    public static int add_other_device=0x7f110046;
    public static int add_question=0x7f110047;
    public static int add_room=0x7f110048;
    public static int add_smart_name=0x7f110049;
    public static int add_start_smart_live=0x7f11004a;
    public static int add_sucess=0x7f11004b;
    public static int add_task=0x7f11004c;
    public static int add_task_condition=0x7f11004d;
    public static int add_timer=0x7f11004e;
    public static int add_timer_name=0x7f11004f;
    public static int adddevice=0x7f110050;
    public static int advance_config=0x7f110119;
    public static int after=0x7f11011a;
    public static int agora_playback_control_not_ready=0x7f11011b;
    public static int agora_playback_index_timeout=0x7f11011c;
    public static int agora_playback_start_timeout=0x7f11011d;
    public static int agree=0x7f11011e;
    public static int agree_and_continue=0x7f11011f;
    public static int agree_continue=0x7f110120;
    public static int agree_login=0x7f110121;
    public static int agree_register=0x7f110122;
    public static int agree_text=0x7f110123;
    public static int agreecontinue=0x7f110124;
    public static int agreee_jump_relevant=0x7f110125;
    public static int agreement=0x7f110126;
    public static int ai_camera=0x7f110127;
    public static int ai_smart_alarm=0x7f110128;
    public static int alarm=0x7f110129;
    public static int alarm_ball=0x7f11012a;
    public static int alarm_bell=0x7f11012b;
    public static int alarm_direction=0x7f11012c;
    public static int alarm_event_occurring=0x7f11012d;
    public static int alarm_frequency_level_sum=0x7f11012e;
    public static int alarm_frequency_level_title=0x7f11012f;
    public static int alarm_function=0x7f110130;
    public static int alarm_gun=0x7f110131;
    public static int alarm_notify_setting_sum=0x7f110132;
    public static int alarm_notify_setting_title=0x7f110133;
    public static int alarm_record=0x7f110134;
    public static int alarm_switch_title=0x7f110135;
    public static int alarm_time=0x7f110136;
    public static int alarm_title=0x7f110137;
    public static int alarm_way=0x7f110138;
    public static int album_service_des=0x7f110139;
    public static int alert=0x7f11013a;
    public static int alert_mode=0x7f11013b;
    public static int all_camera=0x7f11013c;
    public static int all_day=0x7f11013d;
    public static int all_day_alert=0x7f11013e;
    public static int all_day_alert_tip=0x7f11013f;
    public static int all_dev=0x7f110140;
    public static int all_dev_num=0x7f110141;
    public static int all_devices=0x7f110142;
    public static int all_dynamics=0x7f110143;
    public static int all_join=0x7f110144;
    public static int all_join_lan=0x7f110145;
    public static int all_join_wlan=0x7f110146;
    public static int all_ll=0x7f110147;
    public static int all_share_dev_num=0x7f110148;
    public static int allow=0x7f110149;
    public static int allow_during_use=0x7f11014a;
    public static int aloadview2_clickreload=0x7f11014b;
    public static int aloadview2_loading=0x7f11014c;
    public static int aloadview2_loadingerror=0x7f11014d;
    public static int alog_title=0x7f11014e;
    public static int already_known=0x7f110150;
    public static int always_agree=0x7f110151;
    public static int answer=0x7f110152;
    public static int ap_name=0x7f110153;
    public static int ap_name_save=0x7f110154;
    public static int ap_pass=0x7f110155;
    public static int ap_tips=0x7f110156;
    public static int ap_tips2=0x7f110157;
    public static int app_name=0x7f110158;
    public static int apple_login=0x7f11015b;
    public static int area_china=0x7f11015c;
    public static int area_china_tip=0x7f11015d;
    public static int area_detect=0x7f11015e;
    public static int area_drag_text=0x7f11015f;
    public static int area_language=0x7f110160;
    public static int area_oversea=0x7f110161;
    public static int area_oversea_tip=0x7f110162;
    public static int at_home=0x7f110163;
    public static int at_least_one_condition_2_start=0x7f110164;
    public static int at_least_select_one_day=0x7f110165;
    public static int at_least_select_one_msg_type=0x7f110166;
    public static int auth_failed=0x7f110167;
    public static int auth_type=0x7f110168;
    public static int authorized_failed=0x7f110169;
    public static int authorized_succeed=0x7f11016a;
    public static int auto_door=0x7f11016c;
    public static int auto_locate=0x7f11016d;
    public static int auto_settings=0x7f11016e;
    public static int auto_tracking_switch_title=0x7f11016f;
    public static int automatic_door=0x7f110170;
    public static int automic=0x7f110171;
    public static int autor_door_name=0x7f110172;
    public static int avatar=0x7f110173;
    public static int awaken=0x7f110174;
    public static int awaking=0x7f110175;
    public static int b_online=0x7f110176;
    public static int back=0x7f110177;
    public static int back_home=0x7f110178;
    public static int back_ten_seconds=0x7f110179;
    public static int back_to_home_page=0x7f11017a;
    public static int base=0x7f11017b;
    public static int base_info=0x7f11017c;
    public static int battery=0x7f11017d;
    public static int bedroom=0x7f110182;
    public static int bind=0x7f110192;
    public static int bind_dev=0x7f110193;
    public static int bind_device_success=0x7f110194;
    public static int bind_email_number=0x7f110195;
    public static int bind_err=0x7f110196;
    public static int bind_now=0x7f110197;
    public static int bind_phone=0x7f110198;
    public static int bind_phone_number=0x7f110199;
    public static int bind_phone_success=0x7f11019a;
    public static int bind_success=0x7f11019b;
    public static int bind_use=0x7f11019c;
    public static int black_light_night=0x7f11019d;
    public static int ble_bind=0x7f11019f;
    public static int ble_config_network=0x7f1101a0;
    public static int ble_connect=0x7f1101a1;
    public static int ble_device_please=0x7f1101a2;
    public static int ble_device_please_click_here=0x7f1101a3;
    public static int ble_link_fail=0x7f1101a4;
    public static int ble_link_fail_tips=0x7f1101a5;
    public static int ble_link_failed=0x7f1101a6;
    public static int ble_link_failed_tips1=0x7f1101a7;
    public static int ble_link_failed_tips2=0x7f1101a8;
    public static int ble_link_failed_tips3=0x7f1101a9;
    public static int ble_link_failed_tips4=0x7f1101aa;
    public static int ble_link_success=0x7f1101ab;
    public static int ble_net_linking=0x7f1101ac;
    public static int ble_not_connect=0x7f1101ad;
    public static int ble_scaning=0x7f1101ae;
    public static int ble_tips=0x7f1101af;
    public static int ble_tips_en=0x7f1101b0;
    public static int bluetooth=0x7f1101b1;
    public static int bluetooth_adapter_invalid=0x7f1101b2;
    public static int bluetooth_connection=0x7f1101b3;
    public static int bluetooth_scan=0x7f1101b4;
    public static int bullet_version=0x7f1101ba;
    public static int cam_control=0x7f1101bb;
    public static int camera=0x7f1101bc;
    public static int camera_cover=0x7f1101bd;
    public static int camera_cover_desc=0x7f1101be;
    public static int camera_info=0x7f1101bf;
    public static int camera_setting=0x7f1101c0;
    public static int camera_speaker_volume=0x7f1101c1;
    public static int camera_switch_title=0x7f1101c2;
    public static int can_not_cancel_upgrade=0x7f1101c3;
    public static int can_not_upgrade=0x7f1101c4;
    public static int cancel=0x7f1101c5;
    public static int cancel_account=0x7f1101c6;
    public static int cancel_account_request_success_content=0x7f1101c7;
    public static int cancel_account_request_success_title=0x7f1101c8;
    public static int cancel_account_stopped_content=0x7f1101c9;
    public static int cancel_account_stopped_title=0x7f1101ca;
    public static int cancel_share=0x7f1101cc;
    public static int cancel_share_sure=0x7f1101cd;
    public static int cancel_wechat=0x7f1101ce;
    public static int capture_successed=0x7f1101cf;
    public static int car=0x7f1101d0;
    public static int card_inserted=0x7f1101d1;
    public static int card_name=0x7f1101d2;
    public static int card_title=0x7f1101d3;
    public static int caretaker_ipc=0x7f1101d4;
    public static int cellular=0x7f1101d5;
    public static int celsius=0x7f1101d6;
    public static int celsius_unit=0x7f1101d7;
    public static int centre=0x7f1101d8;
    public static int change_at_home_succeed=0x7f1101d9;
    public static int change_go_out_succeed=0x7f1101da;
    public static int change_ing=0x7f1101db;
    public static int change_name=0x7f1101dc;
    public static int charge_4g_flow=0x7f1101e0;
    public static int charge_camera=0x7f1101e1;
    public static int charge_camera_tips=0x7f1101e2;
    public static int charging_no=0x7f1101e3;
    public static int charging_voltage=0x7f1101e4;
    public static int charging_yes=0x7f1101e5;
    public static int check_all=0x7f1101e6;
    public static int check_inbox=0x7f1101e7;
    public static int check_net_state=0x7f1101e8;
    public static int check_order=0x7f1101e9;
    public static int check_smart_after_login=0x7f1101ea;
    public static int check_tf_state=0x7f1101eb;
    public static int check_tf_status=0x7f1101ec;
    public static int check_upgrade_power=0x7f1101ed;
    public static int check_version=0x7f1101ee;
    public static int check_wifi_pwd=0x7f1101ef;
    public static int checked_date_first=0x7f1101f0;
    public static int checked_date_no_video=0x7f1101f1;
    public static int china_main_land=0x7f1101f2;
    public static int china_mobile=0x7f1101f3;
    public static int china_name=0x7f1101f4;
    public static int china_telecom=0x7f1101f5;
    public static int china_unicom=0x7f1101f6;
    public static int china_ver=0x7f1101f7;
    public static int choose=0x7f1101f9;
    public static int choose_camera=0x7f1101fa;
    public static int choose_country=0x7f1101fb;
    public static int choose_time=0x7f1101fc;
    public static int choose_wifi=0x7f1101fd;
    public static int city_beijing=0x7f1101fe;
    public static int city_chongqing=0x7f1101ff;
    public static int city_shanghai=0x7f110200;
    public static int city_shenzhen=0x7f110201;
    public static int city_tianjin=0x7f110202;
    public static int clean_micro_sd_card=0x7f110217;
    public static int clear=0x7f110218;
    public static int clear_all_history=0x7f110219;
    public static int click_get_wifi=0x7f11021b;
    public static int click_to_get=0x7f11021c;
    public static int click_to_listen=0x7f11021d;
    public static int clip_image_failed_please_reclip=0x7f11021e;
    public static int close_flashlight=0x7f11021f;
    public static int close_speech=0x7f110220;
    public static int cloud_b_tag=0x7f110221;
    public static int cloud_buy_tips=0x7f110222;
    public static int cloud_playback=0x7f110223;
    public static int cloud_service_meal=0x7f110224;
    public static int cloud_setting=0x7f110225;
    public static int cloud_tag=0x7f110226;
    public static int cloud_text_setting=0x7f110227;
    public static int cloud_timer=0x7f110228;
    public static int cloud_timing=0x7f110229;
    public static int code_query=0x7f11022a;
    public static int code_tips1=0x7f11022b;
    public static int color_red=0x7f11022c;
    public static int color_tip=0x7f11022d;
    public static int comfortable_tag=0x7f11022e;
    public static int command_with_error=0x7f11022f;
    public static int commit=0x7f110230;
    public static int commit_success=0x7f110231;
    public static int common=0x7f110232;
    public static int common_router_setting_method=0x7f110243;
    public static int complete_task_info=0x7f110246;
    public static int condition_can_not_more_then_20=0x7f110247;
    public static int config_fail=0x7f110248;
    public static int config_fail_retry=0x7f110249;
    public static int config_hardware=0x7f11024a;
    public static int config_net_failed=0x7f11024b;
    public static int config_network_bind_fail=0x7f11024c;
    public static int config_overtime=0x7f11024d;
    public static int config_success=0x7f11024e;
    public static int configing=0x7f11024f;
    public static int configure_a_d_link_router=0x7f110250;
    public static int configure_a_netgear_router=0x7f110251;
    public static int configure_a_tp_link_router=0x7f110252;
    public static int configure_an_asus_router=0x7f110253;
    public static int confirm=0x7f110254;
    public static int confirm_delete_camera=0x7f110255;
    public static int confirm_env=0x7f110256;
    public static int confirm_format=0x7f110257;
    public static int confirm_passwd=0x7f110258;
    public static int confirm_password=0x7f110259;
    public static int confirm_to_bind=0x7f11025a;
    public static int confirm_to_cancel_account_content=0x7f11025b;
    public static int confirm_to_cancel_account_title=0x7f11025c;
    public static int confirm_to_modify=0x7f11025d;
    public static int confirm_upgrade=0x7f11025e;
    public static int connect=0x7f11025f;
        public static int connect_again;
        public static int connect_dev_wifi;
        public static int connect_device;
        public static int connect_fail;
        public static int connect_failed_check_password;
        public static int connect_ssid_failed_handle;
        public static int connect_step;
        public static int connect_success;
        public static int connect_successful;
        public static int connect_tips1;
        public static int connect_tips2;
        public static int connect_tips3;
        public static int connect_tips4;
        public static int connect_tips5;
        public static int connect_tips6;
        public static int connect_tips7;
        public static int connect_tips8;
        public static int connect_tips9;
        public static int connect_toast;
        public static int connected;
        public static int connected_device;
        public static int connecting_please_wait;
        public static int connecting_tips;
        public static int connecting_to_wifi;
        public static int connection;
        public static int connection_failed = 0x7f112a08;
        public static int connection_location;
        public static int connection_succeeded;
        public static int connection_successful;
        public static int contact;
        public static int contact_input;
        public static int contact_way;
        public static int control_dev;
        public static int controller_of_permission;
        public static int conutry_code_num;
        public static int copy;
        public static int copy_link;
        public static int copy_success;
        public static int copyed;
        public static int country_china;
        public static int country_china_en;
        public static int country_code;
        public static int country_or_place;
        public static int country_supported;
        public static int country_supported_tips1;
        public static int country_supported_tips2;
        public static int country_supported_tips3;
        public static int country_supported_tips4;
        public static int country_supported_tips5;
        public static int country_supported_tips6;
        public static int country_text;
        public static int country_text2;
        public static int country_tip;
        public static int country_usa;
        public static int create_new_account;
        public static int cross_line_detection;
        public static int cross_line_detection_settings;
        public static int cross_line_text;
        public static int current_area;
        public static int current_dev_no_this_function;
        public static int current_my_smart_no_data;
        public static int current_version;
        public static int custom_alert;
        public static int custom_alert_sound;
        public static int customer_service;
        public static int customer_service_open_failed;
        public static int customer_service_update_wechat;
        public static int damp_tag;
        public static int data_4g_expired;
        public static int data_loading;
        public static int date_format;
        public static int date_to;
        public static int date_without_time_format;
        public static int day;
        public static int day_light;
        public static int day_night_mode_sum;
        public static int day_night_mode_title;
        public static int day_record;
        public static int default_country;
        public static int default_family;
        public static int default_member_name;
        public static int default_product_name;
        public static int default_soft_ap_name;
        public static int default_weather;
        public static int defination_by_user;
        public static int defination_by_user_with_content;
        public static int delay_time;
        public static int delay_time_at_least_one_min;
        public static int delay_time_can_not_be_last_one;
        public static int delete;
        public static int delete_account;
        public static int delete_account_text;
        public static int delete_account_text2;
        public static int delete_account_text3;
        public static int delete_action;
        public static int delete_dev;
        public static int delete_fail;
        public static int delete_family;
        public static int delete_member;
        public static int delete_or_not;
        public static int delete_picture_ipc_tip;
        public static int delete_room;
        public static int delete_success;
        public static int delete_toast_content;
        public static int delete_toast_title;
        public static int deleting;
        public static int deleting_ipc;
        public static int demand;
        public static int detect_area_setting;
        public static int detection_text;
        public static int detection_text1;
        public static int dev_QR_code;
        public static int dev_status_changed;
        public static int dev_timer;
        public static int developing;
        public static int device;
        public static int device1;
        public static int device2;
        public static int device3;
        public static int device4;
        public static int device_4g_offline;
        public static int device_ID;
        public static int device_action;
        public static int device_alias_name;
        public static int device_bind_user;
        public static int device_binded;
        public static int device_binded_manage;
        public static int device_binded_manage_tips;
        public static int device_connect_cloud;
        public static int device_details;
        public static int device_has_offline;
        public static int device_info;
        public static int device_info_sn;
        public static int device_is_networking;
        public static int device_link;
        public static int device_name;
        public static int device_network;
        public static int device_network_tips1;
        public static int device_network_tips2;
        public static int device_network_tips3;
        public static int device_not_use_sd;
        public static int device_offline;
        public static int device_offline_already;
        public static int device_offline_check;
        public static int device_offline_other_sim;
        public static int device_offline_tf;
        public static int device_power;
        public static int device_power_type1;
        public static int device_power_type2;
        public static int device_reset_tips;
        public static int device_share;
        public static int device_share_to_user;
        public static int device_sort;
        public static int device_time;
        public static int device_timezone;
        public static int device_type1;
        public static int device_type2;
        public static int device_type3;
        public static int device_type4;
        public static int device_type5;
        public static int device_unbind;
        public static int device_update;
        public static int device_verification_success;
        public static int devs_checked;
        public static int dhcp_default_router;
        public static int dhcp_end_address;
        public static int dhcp_first_dns_address;
        public static int dhcp_lan_setup;
        public static int dhcp_lease;
        public static int dhcp_second_dns_address;
        public static int dhcp_start_address;
        public static int dhcp_sub_net_mask;
        public static int dhcp_wlan_setup;
        public static int dialog_tip;
        public static int dialog_title_name;
        public static int digits;
        public static int disagree_and_exit;
        public static int disagree_return;
        public static int disconnected;
        public static int disconnected_and_reconnecting;
        public static int disselect_all;
        public static int diy_setting;
        public static int do_not_download_repeat;
        public static int dormancy;
        public static int double_network_tips;
        public static int download;
        public static int download_complete;
        public static int download_fail;
        public static int download_failed;
        public static int download_one_at_a_time;
        public static int download_success;
        public static int downloading;
        public static int dry_tag;
        public static int dynamic_video;
        public static int dynamic_video_desc;
        public static int edit;
        public static int edit1;
        public static int edit_automic_smart;
        public static int edit_manual_smart;
        public static int email;
        public static int email_address;
        public static int email_address_no_line;
        public static int email_empty;
        public static int email_forgot;
        public static int email_invalid;
        public static int email_login;
        public static int email_null;
        public static int email_register;
        public static int email_share_tip;
        public static int email_to_register;
        public static int email_verify_code_modify;
        public static int email_verifycode_empty;
        public static int empty_family;
        public static int empty_message;
        public static int empty_room;
        public static int encrypt_switch_title;
        public static int end_time;
        public static int end_time_earlier_start_time;
        public static int end_times;
        public static int endtime_starttime_check;
        public static int ensure_import_wechat_login_with_offical_doc;
        public static int enter_wlan_password;
        public static int equals_str;
        public static int err_6618;
        public static int error;
        public static int error_device_not_exit;
        public static int error_firmware_not_exit;
        public static int error_record_not_exit;
        public static int error_task_not_exit;
        public static int error_with_code;
        public static int event_record_time_setting_sum;
        public static int event_record_time_setting_title;
        public static int every_friday;
        public static int every_monday;
        public static int every_saturday;
        public static int every_sunday;
        public static int every_thursday;
        public static int every_tuesday;
        public static int every_wednesday;
        public static int everyday;
        public static int exception_4g_data;
        public static int exit;
        public static int exit_family;
        public static int exit_toast_content;
        public static int exit_toast_title;
        public static int exp_high_light;
        public static int exp_high_light_level;
        public static int exp_high_light_setting;
        public static int expired;
        public static int extrapolation_sim;
        public static int face_detect;
        public static int face_recognition;
        public static int factory_name;
        public static int fahrenheit;
        public static int fahrenheit_unit;
        public static int fail;
        public static int fail_tip_text1;
        public static int fail_tip_text2 = 0x7f112a09;
        public static int fail_to_create_path;
        public static int failed_delete_with_error_code;
        public static int failed_set_with_error_code;
        public static int family;
        public static int family_address;
        public static int family_detail;
        public static int family_manager;
        public static int family_member;
        public static int family_member_sharing_count;
        public static int family_member_sharing_disabled;
        public static int family_member_sharing_limit_reached;
        public static int family_member_sharing_tip_limited;
        public static int family_member_sharing_tip_unlimited;
        public static int family_member_sharing_unlimited;
        public static int family_name;
        public static int family_setting;
        public static int fast_forward;
        public static int fast_speed;
        public static int feedback;
        public static int feedback_content;
        public static int feedback_record;
        public static int feedback_success;
        public static int file_download_fail;
        public static int file_size;
        public static int file_size_original;
        public static int file_verify_fail;
        public static int file_write_fail;
        public static int fill_family_name;
        public static int fill_room_name;
        public static int find_bank_the_password;
        public static int finish;
        public static int firmware;
        public static int firmware_version;
        public static int fit_all_condition;
        public static int fit_one_of_all_condition;
        public static int floodlight;
        public static int floodlight_setting;
        public static int floodlight_switch;
        public static int floodlight_time;
        public static int floodlight_time_setting;
        public static int floodlight_time_switch;
        public static int focus_change;
        public static int force_iframe_title;
        public static int forgot_password;
        public static int format;
        public static int format_failed;
        public static int format_loading;
        public static int format_succeed;
        public static int format_success;
        public static int found_device_upgrade_or_not;
        public static int fourG_distribution_network;
        public static int four_pictures;
        public static int fourg_device;
        public static int fourg_device_connection;
        public static int fourg_device_please_click_here;
        public static int friday;
        public static int full_screen;
        public static int full_screen_short;
        public static int gain_service;
        public static int gcm_defaultSenderId;
        public static int generate_sound;
        public static int get_account_info_fail;
        public static int get_bind_state_failed;
        public static int get_email_code_sent;
        public static int get_family_bind_state_failed;
        public static int get_mobile_code_sent;
        public static int get_more_news;
        public static int get_setting_failed;
        public static int get_share_failed;
        public static int get_sms_code;
        public static int get_success;
        public static int get_userId_failed;
        public static int get_version_upgrade_fail;
        public static int get_wifi_failed;
        public static int gexinghua;
        public static int go_out;
        public static int go_to_settings;
        public static int google_api_key;
        public static int google_app_id;
        public static int google_crash_reporting_api_key;
        public static int google_login;
        public static int google_storage_bucket;
        public static int group_device;
        public static int gun1_cloud_pay;
        public static int gun2_cloud_pay;
        public static int gun_lighting_settings;
        public static int gun_recor_settings;
        public static int gunball;
        public static int gunball_setting;
        public static int gunball_track;
        public static int hall_tip;
        public static int handle_method;
        public static int has_sent;
        public static int have_bind;
        public static int have_choose_items;
        public static int have_choose_items_ipc;
        public static int have_known;
        public static int have_no_choose;
        public static int height;
        public static int help;
        public static int help_center;
        public static int hot;
        public static int hot_country;
        public static int hotspot;
        public static int hour;
        public static int human_detection;
        public static int human_detection_desc;
        public static int humanoid_cross_line_detection;
        public static int humanoid_detection;
        public static int humanoid_detection_tip;
        public static int i_got_it;
        public static int i_know = 0x7f112a0a;
        public static int ignore;
        public static int image_exist;
        public static int image_flip_status_title;
        public static int image_saved;
        public static int image_setting;
        public static int imageselector_all_folder;
        public static int imageselector_camera_gv_item_tv;
        public static int imageselector_complete;
        public static int imageselector_msg_amount_limit;
        public static int imageselector_preview;
        public static int imageselector_preview_msg_no_camera;
        public static int imageselector_sheets;
        public static int indoor_camera = 0x7f112a0e;
        public static int init_success;
        public static int input;
        public static int input_activity_tips_title;
        public static int input_birthday_for_better_react;
        public static int input_must_not_be_null = 0x7f112a0b;
        public static int input_nick_name;
        public static int input_pwd;
        public static int input_share_email;
        public static int input_share_phone;
        public static int input_text;
        public static int input_text2;
        public static int input_text3;
        public static int input_verification_code;
        public static int input_wifi_name;
        public static int input_wifi_pwd;
        public static int insert_card_tips1;
        public static int insert_card_tips11;
        public static int insert_card_tips2;
        public static int insert_card_tips21;
        public static int insert_card_tips22;
        public static int insert_card_tips23;
        public static int insert_card_tips24;
        public static int insert_card_tips3;
        public static int insert_card_tips31;
        public static int insert_card_tips32;
        public static int insert_card_tips33;
        public static int insert_card_tips4;
        public static int insert_card_tips41;
        public static int insert_card_tips42;
        public static int insert_card_tips43;
        public static int insert_card_tips44;
        public static int intelligent_cloud;
        public static int intelligent_distribution_network;
        public static int international_region;
        public static int international_ver;
        public static int inverse;
        public static int invite;
        public static int invite_family_member;
        public static int invite_member;
        public static int invite_send_success;
        public static int invoke;
        public static int ip;
        public static int ip_address;
        public static int is_share;
        public static int is_upgrading;
        public static int join;
        public static int join_family_success;
        public static int keep_scanning_device;
        public static int kitchen;
        public static int known;
        public static int label_cancel;
        public static int lan;
        public static int last_month;
        public static int learn_fail;
        public static int learn_mode_tips;
        public static int learn_success;
        public static int length_error;
        public static int light_degree;
        public static int light_setting;
        public static int light_title;
        public static int line_add;
        public static int link_net;
        public static int linking;
        public static int live_model;
        public static int live_model_2;
        public static int live_text;
        public static int living_room;
        public static int load_image_failed_please_reload;
        public static int loading;
        public static int local_manager;
        public static int local_playback;
        public static int locate;
        public static int location_failed;
        public static int location_of_account;
        public static int location_permission;
        public static int location_permission_tips;
        public static int location_service = 0x7f112a0c;
        public static int location_service_des = 0x7f112a0d;
        public static int log_out_tips;
        public static int login;
        public static int login_agree_label;
        public static int login_brand_name;
        public static int login_choose_account;
        public static int login_clear_account;
        public static int login_falied_by;
        public static int login_guard_home;
        public static int login_now;
        public static int login_one_click;
        public static int login_or;
        public static int login_out;
        public static int login_password_label;
        public static int login_password_saved;
        public static int login_phone_label;
        public static int login_register_account;
        public static int login_success;
        public static int login_toggle_password;
        public static int login_welcome_back;
        public static int loging;
        public static int logout;
        public static int logout_account;
        public static int logout_falied_by;
        public static int logout_must_know;
        public static int logout_success;
        public static int logout_text;
        public static int logout_text_for_attention1;
        public static int logout_text_for_attention2;
        public static int logout_text_for_attention3;
        public static int logout_text_logout_time;
        public static int logout_text_will_logout_at;
        public static int long_press_for_control;
        public static int low;
        public static int low_power_awaken;
        public static int low_power_awaken_1;
        public static int low_power_awaken_2;
        public static int low_power_awaken_3;
        public static int low_power_diy;
        public static int low_power_diy_tips;
        public static int low_power_fixed_time;
        public static int low_power_humanoid_tips;
        public static int low_power_model_1;
        public static int low_power_model_2;
        public static int low_power_model_3;
        public static int low_power_model_4;
        public static int low_power_pir;
        public static int low_power_record;
        public static int low_power_setting;
        public static int low_power_switch_on;
        public static int low_power_tips_1;
        public static int low_power_tips_2;
        public static int low_power_tips_3;
        public static int low_power_tips_4;
        public static int low_power_tips_5;
        public static int low_power_wake;
        public static int mac;
        public static int mac_address;

        static {
            connect_again = 2131821152;
            connect_dev_wifi = 2131821153;
            connect_device = 2131821154;
            connect_fail = 2131821155;
            connect_failed_check_password = 2131821156;
            connect_ssid_failed_handle = 2131821157;
            connect_step = 2131821158;
            connect_success = 2131821159;
            connect_successful = 2131821160;
            connect_tips1 = 2131821161;
            connect_tips2 = 2131821162;
            connect_tips3 = 2131821163;
            connect_tips4 = 2131821164;
            connect_tips5 = 2131821165;
            connect_tips6 = 2131821166;
            connect_tips7 = 2131821167;
            connect_tips8 = 2131821168;
            connect_tips9 = 2131821169;
            connect_toast = 2131821170;
            connected = 2131821171;
            connected_device = 2131821172;
            connecting_please_wait = 2131821173;
            connecting_tips = 2131821174;
            connecting_to_wifi = 2131821175;
            connection = 2131821176;
            connection_failed = 2131821177;
            connection_location = 2131821178;
            connection_succeeded = 2131821179;
            connection_successful = 2131821180;
            contact = 2131821182;
            contact_input = 2131821183;
            contact_way = 2131821184;
            control_dev = 2131821185;
            controller_of_permission = 2131821186;
            conutry_code_num = 2131821187;
            copy = 2131821192;
            copy_link = 2131821193;
            copy_success = 2131821194;
            copyed = 2131821195;
            country_china = 2131821196;
            country_china_en = 2131821197;
            country_code = 2131821198;
            country_or_place = 2131821199;
            country_supported = 2131821200;
            country_supported_tips1 = 2131821201;
            country_supported_tips2 = 2131821202;
            country_supported_tips3 = 2131821203;
            country_supported_tips4 = 2131821204;
            country_supported_tips5 = 2131821205;
            country_supported_tips6 = 2131821206;
            country_text = 2131821207;
            country_text2 = 2131821208;
            country_tip = 2131821209;
            country_usa = 2131821210;
            create_new_account = 2131821212;
            cross_line_detection = 2131821213;
            cross_line_detection_settings = 2131821214;
            cross_line_text = 2131821215;
            current_area = 2131821216;
            current_dev_no_this_function = 2131821217;
            current_my_smart_no_data = 2131821218;
            current_version = 2131821219;
            custom_alert = 2131821220;
            custom_alert_sound = 2131821221;
            customer_service = 2131821222;
            customer_service_open_failed = 2131821223;
            customer_service_update_wechat = 2131821224;
            damp_tag = 2131821225;
            data_4g_expired = 2131821226;
            data_loading = 2131821227;
            date_format = 2131821228;
            date_to = 2131821229;
            date_without_time_format = 2131821230;
            day = 2131821231;
            day_light = 2131821232;
            day_night_mode_sum = 2131821233;
            day_night_mode_title = 2131821234;
            day_record = 2131821235;
            default_country = 2131821236;
            default_family = 2131821237;
            default_member_name = 2131821238;
            default_product_name = 2131821239;
            default_soft_ap_name = 2131821240;
            default_weather = 2131821241;
            defination_by_user = 2131821242;
            defination_by_user_with_content = 2131821243;
            delay_time = 2131821244;
            delay_time_at_least_one_min = 2131821245;
            delay_time_can_not_be_last_one = 2131821246;
            delete = 2131821247;
            delete_account = 2131821248;
            delete_account_text = 2131821249;
            delete_account_text2 = 2131821250;
            delete_account_text3 = 2131821251;
            delete_action = 2131821252;
            delete_dev = 2131821253;
            delete_fail = 2131821254;
            delete_family = 2131821255;
            delete_member = 2131821256;
            delete_or_not = 2131821257;
            delete_picture_ipc_tip = 2131821258;
            delete_room = 2131821259;
            delete_success = 2131821260;
            delete_toast_content = 2131821261;
            delete_toast_title = 2131821262;
            deleting = 2131821263;
            deleting_ipc = 2131821264;
            demand = 2131821265;
            detect_area_setting = 2131821271;
            detection_text = 2131821272;
            detection_text1 = 2131821273;
            dev_QR_code = 2131821274;
            dev_status_changed = 2131821275;
            dev_timer = 2131821276;
            developing = 2131821277;
            device = 2131821278;
            device1 = 2131821279;
            device2 = 2131821280;
            device3 = 2131821281;
            device4 = 2131821282;
            device_4g_offline = 2131821283;
            device_ID = 2131821284;
            device_action = 2131821285;
            device_alias_name = 2131821286;
            device_bind_user = 2131821287;
            device_binded = 2131821288;
            device_binded_manage = 2131821289;
            device_binded_manage_tips = 2131821290;
            device_connect_cloud = 2131821291;
            device_details = 2131821292;
            device_has_offline = 2131821293;
            device_info = 2131821294;
            device_info_sn = 2131821295;
            device_is_networking = 2131821296;
            device_link = 2131821297;
            device_name = 2131821298;
            device_network = 2131821299;
            device_network_tips1 = 2131821300;
            device_network_tips2 = 2131821301;
            device_network_tips3 = 2131821302;
            device_not_use_sd = 2131821303;
            device_offline = 2131821304;
            device_offline_already = 2131821305;
            device_offline_check = 2131821306;
            device_offline_other_sim = 2131821307;
            device_offline_tf = 2131821308;
            device_power = 2131821309;
            device_power_type1 = 2131821310;
            device_power_type2 = 2131821311;
            device_reset_tips = 2131821312;
            device_share = 2131821313;
            device_share_to_user = 2131821314;
            device_sort = 2131821315;
            device_time = 2131821316;
            device_timezone = 2131821317;
            device_type1 = 2131821318;
            device_type2 = 2131821319;
            device_type3 = 2131821320;
            device_type4 = 2131821321;
            device_type5 = 2131821322;
            device_unbind = 2131821323;
            device_update = 2131821324;
            device_verification_success = 2131821325;
            devs_checked = 2131821326;
            dhcp_default_router = 2131821327;
            dhcp_end_address = 2131821328;
            dhcp_first_dns_address = 2131821329;
            dhcp_lan_setup = 2131821330;
            dhcp_lease = 2131821331;
            dhcp_second_dns_address = 2131821332;
            dhcp_start_address = 2131821333;
            dhcp_sub_net_mask = 2131821334;
            dhcp_wlan_setup = 2131821335;
            dialog_tip = 2131821338;
            dialog_title_name = 2131821339;
            digits = 2131821340;
            disagree_and_exit = 2131821341;
            disagree_return = 2131821342;
            disconnected = 2131821343;
            disconnected_and_reconnecting = 2131821344;
            disselect_all = 2131821345;
            diy_setting = 2131821346;
            do_not_download_repeat = 2131821347;
            dormancy = 2131821348;
            double_network_tips = 2131821349;
            download = 2131821350;
            download_complete = 2131821351;
            download_fail = 2131821353;
            download_failed = 2131821354;
            download_one_at_a_time = 2131821355;
            download_success = 2131821356;
            downloading = 2131821357;
            dry_tag = 2131821358;
            dynamic_video = 2131821359;
            dynamic_video_desc = 2131821360;
            edit = 2131821361;
            edit1 = 2131821362;
            edit_automic_smart = 2131821363;
            edit_manual_smart = 2131821364;
            email = 2131821365;
            email_address = 2131821366;
            email_address_no_line = 2131821367;
            email_empty = 2131821368;
            email_forgot = 2131821369;
            email_invalid = 2131821370;
            email_login = 2131821371;
            email_null = 2131821372;
            email_register = 2131821373;
            email_share_tip = 2131821374;
            email_to_register = 2131821375;
            email_verify_code_modify = 2131821376;
            email_verifycode_empty = 2131821377;
            empty_family = 2131821378;
            empty_message = 2131821379;
            empty_room = 2131821381;
            encrypt_switch_title = 2131821382;
            end_time = 2131821383;
            end_time_earlier_start_time = 2131821384;
            end_times = 2131821385;
            endtime_starttime_check = 2131821386;
            ensure_import_wechat_login_with_offical_doc = 2131821387;
            enter_wlan_password = 2131821388;
            equals_str = 2131821389;
            err_6618 = 2131821390;
            error = 2131821391;
            error_device_not_exit = 2131821392;
            error_firmware_not_exit = 2131821393;
            error_record_not_exit = 2131821395;
            error_task_not_exit = 2131821396;
            error_with_code = 2131821397;
            event_record_time_setting_sum = 2131821398;
            event_record_time_setting_title = 2131821399;
            every_friday = 2131821400;
            every_monday = 2131821401;
            every_saturday = 2131821402;
            every_sunday = 2131821403;
            every_thursday = 2131821404;
            every_tuesday = 2131821405;
            every_wednesday = 2131821406;
            everyday = 2131821407;
            exception_4g_data = 2131821408;
            exit = 2131821409;
            exit_family = 2131821410;
            exit_toast_content = 2131821411;
            exit_toast_title = 2131821412;
            exp_high_light = 2131821413;
            exp_high_light_level = 2131821414;
            exp_high_light_setting = 2131821415;
            expired = 2131821416;
            extrapolation_sim = 2131821418;
            face_detect = 2131821421;
            face_recognition = 2131821422;
            factory_name = 2131821423;
            fahrenheit = 2131821424;
            fahrenheit_unit = 2131821425;
            fail = 2131821426;
            fail_tip_text1 = 2131821427;
            fail_tip_text2 = 2131821428;
            fail_to_create_path = 2131821429;
            failed_delete_with_error_code = 2131821431;
            failed_set_with_error_code = 2131821433;
            family = 2131821435;
            family_address = 2131821436;
            family_detail = 2131821437;
            family_manager = 2131821438;
            family_member = 2131821439;
            family_member_sharing_count = 2131821440;
            family_member_sharing_disabled = 2131821441;
            family_member_sharing_limit_reached = 2131821442;
            family_member_sharing_tip_limited = 2131821443;
            family_member_sharing_tip_unlimited = 2131821444;
            family_member_sharing_unlimited = 2131821445;
            family_name = 2131821446;
            family_setting = 2131821447;
            fast_forward = 2131821448;
            fast_speed = 2131821449;
            feedback = 2131821451;
            feedback_content = 2131821452;
            feedback_record = 2131821453;
            feedback_success = 2131821454;
            file_download_fail = 2131821458;
            file_size = 2131821459;
            file_size_original = 2131821460;
            file_verify_fail = 2131821461;
            file_write_fail = 2131821462;
            fill_family_name = 2131821463;
            fill_room_name = 2131821464;
            find_bank_the_password = 2131821465;
            finish = 2131821466;
            firmware = 2131821469;
            firmware_version = 2131821470;
            fit_all_condition = 2131821472;
            fit_one_of_all_condition = 2131821473;
            floodlight = 2131821474;
            floodlight_setting = 2131821475;
            floodlight_switch = 2131821476;
            floodlight_time = 2131821477;
            floodlight_time_setting = 2131821478;
            floodlight_time_switch = 2131821479;
            focus_change = 2131821480;
            force_iframe_title = 2131821481;
            forgot_password = 2131821482;
            format = 2131821483;
            format_failed = 2131821484;
            format_loading = 2131821485;
            format_succeed = 2131821486;
            format_success = 2131821487;
            found_device_upgrade_or_not = 2131821488;
            fourG_distribution_network = 2131821490;
            four_pictures = 2131821491;
            fourg_device = 2131821492;
            fourg_device_connection = 2131821493;
            fourg_device_please_click_here = 2131821494;
            friday = 2131821495;
            full_screen = 2131821496;
            full_screen_short = 2131821497;
            gain_service = 2131821500;
            gcm_defaultSenderId = 2131821501;
            generate_sound = 2131821502;
            get_account_info_fail = 2131821503;
            get_bind_state_failed = 2131821509;
            get_email_code_sent = 2131821510;
            get_family_bind_state_failed = 2131821511;
            get_mobile_code_sent = 2131821516;
            get_more_news = 2131821517;
            get_setting_failed = 2131821523;
            get_share_failed = 2131821524;
            get_sms_code = 2131821526;
            get_success = 2131821527;
            get_userId_failed = 2131821528;
            get_version_upgrade_fail = 2131821529;
            get_wifi_failed = 2131821531;
            gexinghua = 2131821532;
            go_out = 2131821533;
            go_to_settings = 2131821534;
            google_api_key = 2131821535;
            google_app_id = 2131821536;
            google_crash_reporting_api_key = 2131821537;
            google_login = 2131821538;
            google_storage_bucket = 2131821539;
            group_device = 2131821540;
            gun1_cloud_pay = 2131821547;
            gun2_cloud_pay = 2131821548;
            gun_lighting_settings = 2131821549;
            gun_recor_settings = 2131821550;
            gunball = 2131821551;
            gunball_setting = 2131821552;
            gunball_track = 2131821553;
            hall_tip = 2131821554;
            handle_method = 2131821555;
            has_sent = 2131821557;
            have_bind = 2131821558;
            have_choose_items = 2131821559;
            have_choose_items_ipc = 2131821560;
            have_known = 2131821561;
            have_no_choose = 2131821562;
            height = 2131821563;
            help = 2131821564;
            help_center = 2131821565;
            hot = 2131821595;
            hot_country = 2131821596;
            hotspot = 2131821597;
            hour = 2131821598;
            human_detection = 2131821607;
            human_detection_desc = 2131821608;
            humanoid_cross_line_detection = 2131821609;
            humanoid_detection = 2131821610;
            humanoid_detection_tip = 2131821611;
            i_got_it = 2131821615;
            i_know = 2131821616;
            ignore = 2131821618;
            image_exist = 2131821621;
            image_flip_status_title = 2131821622;
            image_saved = 2131821623;
            image_setting = 2131821624;
            imageselector_all_folder = 2131821625;
            imageselector_camera_gv_item_tv = 2131821626;
            imageselector_complete = 2131821627;
            imageselector_msg_amount_limit = 2131821628;
            imageselector_preview = 2131821629;
            imageselector_preview_msg_no_camera = 2131821630;
            imageselector_sheets = 2131821631;
            indoor_camera = 2131821632;
            init_success = 2131821634;
            input = 2131821635;
            input_activity_tips_title = 2131821636;
            input_birthday_for_better_react = 2131821637;
            input_must_not_be_null = 2131821638;
            input_nick_name = 2131821639;
            input_pwd = 2131821640;
            input_share_email = 2131821641;
            input_share_phone = 2131821642;
            input_text = 2131821643;
            input_text2 = 2131821644;
            input_text3 = 2131821645;
            input_verification_code = 2131821646;
            input_wifi_name = 2131821647;
            input_wifi_pwd = 2131821648;
            insert_card_tips1 = 2131821649;
            insert_card_tips11 = 2131821650;
            insert_card_tips2 = 2131821651;
            insert_card_tips21 = 2131821652;
            insert_card_tips22 = 2131821653;
            insert_card_tips23 = 2131821654;
            insert_card_tips24 = 2131821655;
            insert_card_tips3 = 2131821656;
            insert_card_tips31 = 2131821657;
            insert_card_tips32 = 2131821658;
            insert_card_tips33 = 2131821659;
            insert_card_tips4 = 2131821660;
            insert_card_tips41 = 2131821661;
            insert_card_tips42 = 2131821662;
            insert_card_tips43 = 2131821663;
            insert_card_tips44 = 2131821664;
            intelligent_cloud = 2131821667;
            intelligent_distribution_network = 2131821668;
            international_region = 2131821669;
            international_ver = 2131821670;
            inverse = 2131821673;
            invite = 2131821674;
            invite_family_member = 2131821675;
            invite_member = 2131821676;
            invite_send_success = 2131821677;
            invoke = 2131821678;
            ip = 2131821679;
            ip_address = 2131821680;
            is_share = 2131821681;
            is_upgrading = 2131821682;
            join = 2131821685;
            join_family_success = 2131821686;
            keep_scanning_device = 2131821688;
            kitchen = 2131821689;
            known = 2131821690;
            label_cancel = 2131821732;
            lan = 2131821733;
            last_month = 2131821734;
            learn_fail = 2131821735;
            learn_mode_tips = 2131821736;
            learn_success = 2131821737;
            length_error = 2131821738;
            light_degree = 2131821739;
            light_setting = 2131821740;
            light_title = 2131821741;
            line_add = 2131821742;
            link_net = 2131821743;
            linking = 2131821744;
            live_model = 2131821747;
            live_model_2 = 2131821748;
            live_text = 2131821749;
            living_room = 2131821750;
            load_image_failed_please_reload = 2131821752;
            loading = 2131821753;
            local_manager = 2131821754;
            local_playback = 2131821755;
            locate = 2131821756;
            location_failed = 2131821757;
            location_of_account = 2131821758;
            location_permission = 2131821759;
            location_permission_tips = 2131821760;
            location_service = 2131821761;
            location_service_des = 2131821762;
            log_out_tips = 2131821764;
            login = 2131821767;
            login_agree_label = 2131821768;
            login_brand_name = 2131821769;
            login_choose_account = 2131821770;
            login_clear_account = 2131821771;
            login_falied_by = 2131821772;
            login_guard_home = 2131821773;
            login_now = 2131821774;
            login_one_click = 2131821775;
            login_or = 2131821776;
            login_out = 2131821777;
            login_password_label = 2131821778;
            login_password_saved = 2131821779;
            login_phone_label = 2131821780;
            login_register_account = 2131821781;
            login_success = 2131821782;
            login_toggle_password = 2131821783;
            login_welcome_back = 2131821784;
            loging = 2131821785;
            logout = 2131821786;
            logout_account = 2131821787;
            logout_falied_by = 2131821788;
            logout_must_know = 2131821789;
            logout_success = 2131821790;
            logout_text = 2131821791;
            logout_text_for_attention1 = 2131821792;
            logout_text_for_attention2 = 2131821793;
            logout_text_for_attention3 = 2131821794;
            logout_text_logout_time = 2131821795;
            logout_text_will_logout_at = 2131821796;
            long_press_for_control = 2131821797;
            low = 2131821798;
            low_power_awaken = 2131821799;
            low_power_awaken_1 = 2131821800;
            low_power_awaken_2 = 2131821801;
            low_power_awaken_3 = 2131821802;
            low_power_diy = 2131821803;
            low_power_diy_tips = 2131821804;
            low_power_fixed_time = 2131821805;
            low_power_humanoid_tips = 2131821806;
            low_power_model_1 = 2131821807;
            low_power_model_2 = 2131821808;
            low_power_model_3 = 2131821809;
            low_power_model_4 = 2131821810;
            low_power_pir = 2131821811;
            low_power_record = 2131821812;
            low_power_setting = 2131821813;
            low_power_switch_on = 2131821814;
            low_power_tips_1 = 2131821815;
            low_power_tips_2 = 2131821816;
            low_power_tips_3 = 2131821817;
            low_power_tips_4 = 2131821818;
            low_power_tips_5 = 2131821819;
            low_power_wake = 2131821820;
            mac = 2131821822;
            mac_address = 2131821823;
        }
        public static int main_tab_1=0x7f110500;
        public static int main_tab_2=0x7f110501;
        public static int main_tab_4=0x7f110502;
        public static int main_tab_5=0x7f110503;
        public static int mall=0x7f110505;
        public static int mall_ipc=0x7f110506;
        public static int manual=0x7f110507;
        public static int map_baidu_bps=0x7f110508;
        public static int map_baidu_gps=0x7f110509;
        public static int map_baidu_lbs=0x7f11050a;
        public static int map_gaode_bps=0x7f11050b;
        public static int map_gaode_gps=0x7f11050c;
        public static int map_gaode_lbs=0x7f11050d;
        public static int map_gps=0x7f11050e;
        public static int map_select_postion=0x7f11050f;
        public static int max_full=0x7f110512;
        public static int max_support=0x7f110514;
        public static int max_word_length=0x7f110515;
        public static int me_about_subtitle=0x7f110516;
        public static int me_family_subtitle=0x7f110517;
        public static int me_hide_ad=0x7f110518;
        public static int me_hide_ad_subtitle=0x7f110519;
        public static int member_account=0x7f110524;
        public static int member_dad=0x7f110525;
        public static int member_name=0x7f110526;
        public static int member_name_lit=0x7f110527;
        public static int member_role=0x7f110528;
        public static int member_setting=0x7f110529;
        public static int membership_customer_service=0x7f11052a;
        public static int message=0x7f11052c;
        public static int message_notification=0x7f11052d;
        public static int method_step=0x7f11052e;
        public static int mic_switch_title=0x7f11052f;
        public static int mime=0x7f110530;
        public static int minute=0x7f110534;
        public static int mobile_detection=0x7f110535;
        public static int mobile_num=0x7f110536;
        public static int mobile_number=0x7f110537;
        public static int mobile_or_email=0x7f110538;
        public static int mobile_phone_number_invalid=0x7f110539;
        public static int mobile_phone_number_null=0x7f11053a;
        public static int mobile_phone_number_to_register=0x7f11053b;
        public static int mobile_phone_register=0x7f11053c;
        public static int mobile_push=0x7f11053d;
        public static int mobile_tracking=0x7f11053e;
        public static int modify=0x7f11053f;
        public static int modify_alias_name=0x7f110540;
        public static int modify_email=0x7f110541;
        public static int modify_fail=0x7f110542;
        public static int modify_login_passwd=0x7f110543;
        public static int modify_nick=0x7f110544;
        public static int modify_passwd_success=0x7f110545;
        public static int modify_password=0x7f110546;
        public static int modify_phone=0x7f110547;
        public static int modify_timer=0x7f110548;
        public static int module_information_4g=0x7f110549;
        public static int mofify_failed=0x7f11054a;
        public static int mofify_succeed=0x7f11054b;
        public static int monday=0x7f11054c;
        public static int month=0x7f11054d;
        public static int more_option=0x7f11054f;
        public static int more_reason=0x7f110550;
        public static int more_text=0x7f110551;
        public static int motion_detect_sensitivity_sum=0x7f110552;
        public static int motion_detect_sensitivity_title=0x7f110553;
        public static int motion_detection=0x7f110554;
        public static int motion_detection_desc=0x7f110555;
        public static int motion_detection_setting=0x7f110556;
        public static int msg_center=0x7f11055e;
        public static int multiple_play=0x7f110582;
        public static int my_camera=0x7f110583;
        public static int my_card_storage=0x7f110584;
        public static int my_cloud_storage=0x7f110585;
        public static int my_devices=0x7f110586;
        public static int my_family=0x7f110587;
        public static int my_smart=0x7f110588;
        public static int my_timer=0x7f110589;
        public static int name=0x7f11058a;
        public static int name_illeagal=0x7f11058b;
        public static int name_of_warning_sound=0x7f11058c;
        public static int name_setting=0x7f11058d;
        public static int name_your_camera=0x7f11058e;
        public static int nat_eth_switch=0x7f11058f;
        public static int nat_share=0x7f110590;
        public static int nat_wlan_setting=0x7f110591;
        public static int nat_wlan_switch=0x7f110592;
        public static int net_4G_manage=0x7f110593;
        public static int net_4G_text=0x7f110594;
        public static int network=0x7f110595;
        public static int network_cable=0x7f110596;
        public static int network_cable_connection=0x7f110597;
        public static int network_change=0x7f110598;
        public static int network_info=0x7f110599;
        public static int network_mode=0x7f11059a;
        public static int network_setting=0x7f11059b;
        public static int networt_title=0x7f11059d;
        public static int never=0x7f11059e;
        public static int never_add_device=0x7f11059f;
        public static int new_msg_be_showed=0x7f1105a2;
        public static int new_password=0x7f1105a3;
        public static int new_password_equals_old=0x7f1105a4;
        public static int new_version=0x7f1105a5;
        public static int next=0x7f1105a6;
        public static int next_month=0x7f1105a7;
        public static int next_time=0x7f1105a8;
        public static int nick=0x7f1105a9;
        public static int night_lighting=0x7f1105aa;
        public static int night_lighting_settings=0x7f1105ab;
        public static int night_mode=0x7f1105ac;
        public static int no=0x7f1105ad;
        public static int no_add_permission=0x7f1105ae;
        public static int no_add_room_permission=0x7f1105af;
        public static int no_and_add_timer=0x7f1105b0;
        public static int no_data=0x7f1105b3;
        public static int no_dev_to_show_add_now=0x7f1105b4;
        public static int no_device_share=0x7f1105b5;
        public static int no_family_and_add=0x7f1105b6;
        public static int no_feedback=0x7f1105b7;
        public static int no_find_user=0x7f1105b8;
        public static int no_found_qr_code=0x7f1105b9;
        public static int no_history=0x7f1105ba;
        public static int no_history_tip=0x7f1105bb;
        public static int no_log_info=0x7f1105bd;
        public static int no_manual_task=0x7f1105be;
        public static int no_manual_task_please_add_first=0x7f1105bf;
        public static int no_need_upgrade=0x7f1105c0;
        public static int no_permission=0x7f1105c1;
        public static int no_product_info=0x7f1105c2;
        public static int no_push=0x7f1105c3;
        public static int no_room=0x7f1105c5;
        public static int no_room_and_add=0x7f1105c6;
        public static int no_sd_card=0x7f1105c7;
        public static int no_secueye_pro_device=0x7f1105c8;
        public static int no_sim=0x7f1105c9;
        public static int no_task_to_add=0x7f1105cb;
        public static int no_tf=0x7f1105cc;
        public static int no_user_to_share_device=0x7f1105ce;
        public static int no_weather_info=0x7f1105cf;
        public static int nodata=0x7f1105d0;
        public static int normal=0x7f1105d1;
        public static int normal_problem=0x7f1105d2;
        public static int normal_speed=0x7f1105d3;
        public static int not_alarm=0x7f1105d4;
        public static int not_connect_wifi=0x7f1105d5;
        public static int not_found_device=0x7f1105d7;
        public static int not_have=0x7f1105d8;
        public static int not_install_wechat_client=0x7f1105d9;
        public static int not_installed=0x7f1105da;
        public static int not_network=0x7f1105db;
        public static int not_record=0x7f1105dc;
        public static int not_recorded=0x7f1105dd;
        public static int not_selected_date=0x7f1105de;
        public static int not_set=0x7f1105df;
        public static int not_support_alarm_delete=0x7f1105e0;
        public static int not_used_temporarily=0x7f1105e1;
        public static int not_wechat_client=0x7f1105e2;
        public static int notification_opened=0x7f1105e3;
        public static int notification_removed=0x7f1105e4;
        public static int notify=0x7f1105e5;
        public static int num_devices=0x7f1105e6;
        public static int num_rooms=0x7f1105e7;
        public static int off=0x7f1105ed;
        public static int official_account=0x7f1105ee;
        public static int official_sim=0x7f1105ef;
        public static int offline=0x7f1105f0;
        public static int offline_text=0x7f1105f1;
        public static int old_password=0x7f1105f3;
        public static int on=0x7f1105f4;
        public static int on_the_basic_tab_page_click_wireless=0x7f1105f5;
        public static int one_dollar_purchase=0x7f1105f6;
        public static int one_pcs=0x7f1105f7;
        public static int online=0x7f1105f8;
        public static int online_push=0x7f1105f9;
        public static int online_service=0x7f1105fa;
        public static int only_one_time=0x7f1105fb;
        public static int open_WIFI=0x7f1105fc;
        public static int open_ble=0x7f1105fd;
        public static int open_ble_tips=0x7f1105fe;
        public static int open_flashlight=0x7f1105ff;
        public static int open_location_service_for_wifi=0x7f110600;
        public static int open_location_tip=0x7f110601;
        public static int open_push_tips=0x7f110602;
        public static int open_speech=0x7f110603;
        public static int open_windows=0x7f110604;
        public static int order_list=0x7f11060b;
        public static int other_device=0x7f11060c;
        public static int other_devices=0x7f11060d;
        public static int other_login_methods=0x7f11060e;
        public static int other_login_way=0x7f11060f;
        public static int other_sim=0x7f110610;
        public static int other_sim_tips1=0x7f110611;
        public static int other_sim_tips10=0x7f110612;
        public static int other_sim_tips2=0x7f110613;
        public static int other_sim_tips3=0x7f110614;
        public static int other_sim_tips4=0x7f110615;
        public static int other_sim_tips5=0x7f110616;
        public static int other_sim_tips6=0x7f110617;
        public static int other_sim_tips7=0x7f110618;
        public static int other_sim_tips8=0x7f110619;
        public static int other_sim_tips9=0x7f11061a;
        public static int others_setting=0x7f11061b;
        public static int out_of_range=0x7f11061c;
        public static int outdoor_camera=0x7f11061d;
        public static int outside_humidity=0x7f11061e;
        public static int outside_wind_dir=0x7f11061f;
        public static int owner=0x7f110620;
        public static int package_size=0x7f110621;
        public static int paser_data_error=0x7f110622;
        public static int paser_data_error_resp_null=0x7f110623;
        public static int paser_data_error_with_respfailmessage=0x7f110624;
        public static int pass_tips1=0x7f110625;
        public static int password=0x7f110626;
        public static int password_style=0x7f110627;
        public static int paused=0x7f11062d;
        public static int pay=0x7f11062e;
        public static int pay_history=0x7f11062f;
        public static int people_flow_statistics=0x7f110630;
        public static int permission_of_mic_camera=0x7f110634;
        public static int permission_of_mic_camera_lips=0x7f110635;
        public static int permission_of_title_tip=0x7f110636;
        public static int permission_of_wechat=0x7f110637;
        public static int permission_of_wechat_lips=0x7f110638;
        public static int permission_of_wifi=0x7f110639;
        public static int permission_of_wifi_lips=0x7f11063a;
        public static int permission_read_storage_rationale=0x7f11063b;
        public static int permission_start=0x7f11063c;
        public static int permission_title_rationale=0x7f11063d;
        public static int permission_write_storage_rationale=0x7f11063e;
        public static int permissions_fail=0x7f11063f;
        public static int permissions_not_all=0x7f110643;
        public static int permissions_refuse=0x7f110644;
        public static int personal_info=0x7f110645;
        public static int phone_connect_device=0x7f110646;
        public static int phone_empty=0x7f110647;
        public static int phone_forgot=0x7f110648;
        public static int phone_huawei=0x7f110649;
        public static int phone_invalid=0x7f11064a;
        public static int phone_login=0x7f11064b;
        public static int phone_mi=0x7f11064c;
        public static int phone_number=0x7f11064d;
        public static int phone_oppo=0x7f11064e;
        public static int phone_or_email=0x7f11064f;
        public static int phone_send_device=0x7f110650;
        public static int phone_share_tip=0x7f110651;
        public static int phone_verify_code_modify=0x7f110652;
        public static int phone_verifycode_empty=0x7f110653;
        public static int phone_vivo=0x7f110654;
        public static int photo=0x7f110655;
        public static int photos_and_videos=0x7f110656;
        public static int picture=0x7f11065f;
        public static int picture_tip=0x7f110660;
        public static int play_failed_retry=0x7f110662;
        public static int play_speed_0_5=0x7f110663;
        public static int play_speed_0_75=0x7f110664;
        public static int play_speed_1=0x7f110665;
        public static int play_speed_1_25=0x7f110666;
        public static int play_speed_1_5=0x7f110667;
        public static int play_speed_2=0x7f110668;
        public static int play_speed_title=0x7f110669;
        public static int playback=0x7f11066b;
        public static int playback_ball=0x7f11066c;
        public static int playback_gun=0x7f11066d;
        public static int playback_gun1=0x7f11066e;
        public static int playback_gun2=0x7f11066f;
        public static int playback_gun3=0x7f110670;
        public static int playback_lens_format=0x7f110671;
        public static int playback_record_finish_failed=0x7f110672;
        public static int playback_record_merge_failed=0x7f110673;
        public static int playback_record_saving=0x7f110674;
        public static int playback_record_wait_playing=0x7f110675;
        public static int playing_done=0x7f110676;
        public static int please_add_task=0x7f110677;
        public static int please_bind_content=0x7f110678;
        public static int please_bind_title=0x7f110679;
        public static int please_confirm_passwd=0x7f11067a;
        public static int please_enter_pwd=0x7f11067b;
        public static int please_input_email=0x7f11067c;
        public static int please_input_pwd=0x7f11067d;
        public static int please_input_smart_name=0x7f11067e;
        public static int please_input_smart_pic=0x7f11067f;
        public static int please_open_gps=0x7f110680;
        public static int please_open_location_service=0x7f110681;
        public static int please_open_wifi=0x7f110682;
        public static int please_relogin=0x7f110683;
        public static int please_select_other_dev=0x7f110684;
        public static int please_set_first=0x7f110685;
        public static int please_set_passwd=0x7f110686;
        public static int popular_areas=0x7f110687;
        public static int position_information=0x7f110688;
        public static int power_manage=0x7f110689;
        public static int power_model=0x7f11068a;
        public static int power_model_setting=0x7f11068b;
        public static int power_off=0x7f11068c;
        public static int power_on=0x7f11068d;
        public static int power_saving_mode=0x7f11068e;
        public static int power_switch=0x7f11068f;
        public static int power_switch_closed=0x7f110690;
        public static int pre_recording=0x7f110691;
        public static int preset_ipc=0x7f1106e0;
        public static int preset_position=0x7f1106e1;
        public static int preview_tip=0x7f1106e2;
        public static int print_picture=0x7f1106e3;
        public static int privacy_switch_title=0x7f1106e4;
        public static int problem_description=0x7f1106e5;
        public static int problem_description_input=0x7f1106e6;
        public static int problem_feedback=0x7f1106e7;
        public static int product_id=0x7f1106e8;
        public static int product_model=0x7f1106e9;
        public static int project_id=0x7f1106ea;
        public static int prompt=0x7f1106eb;
        public static int protocol=0x7f1106ec;
        public static int provider=0x7f1106ed;
        public static int ptz=0x7f1106ee;
        public static int ptz_cloud_pay=0x7f1106ef;
        public static int ptz_focus_far=0x7f1106f0;
        public static int ptz_focus_near=0x7f1106f1;
        public static int ptz_lighting_settings=0x7f1106f2;
        public static int ptz_recor_settings=0x7f1106f3;
        public static int ptz_version=0x7f1106f4;
        public static int ptz_zoom_in=0x7f1106f5;
        public static int ptz_zoom_out=0x7f1106f6;
        public static int publish_time=0x7f1106f7;
        public static int push=0x7f1106f8;
        public static int push_channel=0x7f1106fb;
        public static int push_huawei_setting=0x7f1106fc;
        public static int push_mi_setting=0x7f1106fd;
        public static int push_oppo_setting=0x7f1106fe;
        public static int push_setting=0x7f1106ff;
        public static int push_title=0x7f110700;
        public static int push_vivo_setting=0x7f110701;
        public static int q_feedback=0x7f110702;
        public static int qr_code=0x7f110703;
        public static int qr_code_connection=0x7f110704;
        public static int qr_code_error_title=0x7f110705;
        public static int qr_code_offline=0x7f110706;
        public static int query_data=0x7f110707;
        public static int query_data_tips=0x7f110708;
        public static int query_device_failed=0x7f110709;
        public static int query_device_info_failed=0x7f11070a;
        public static int query_fail=0x7f11070b;
        public static int query_failed=0x7f11070c;
        public static int query_flow=0x7f11070d;
        public static int query_msg_failed=0x7f11070e;
        public static int query_timeout=0x7f11070f;
        public static int query_traffic_fail=0x7f110710;
        public static int query_wifi_list_fail=0x7f110711;
        public static int query_yunservice_fail=0x7f110712;
        public static int question_desc_less_20_char=0x7f110713;
        public static int question_type=0x7f110714;
        public static int question_type_input=0x7f110715;
        public static int rainy_tag=0x7f11071f;
        public static int reboot_setting=0x7f110720;
        public static int receive=0x7f110721;
        public static int receive_device_hint=0x7f110722;
        public static int receive_fail=0x7f110723;
        public static int receive_ing=0x7f110724;
        public static int receive_share_succeed=0x7f110725;
        public static int receive_success=0x7f110726;
        public static int received=0x7f110727;
        public static int received_share_message=0x7f110728;
        public static int recharge=0x7f110729;
        public static int recommend=0x7f11072a;
        public static int reconnect=0x7f11072b;
        public static int record=0x7f11072c;
        public static int record_desc=0x7f11072d;
        public static int record_desc1=0x7f11072e;
        public static int record_failed=0x7f11072f;
        public static int record_mode=0x7f110730;
        public static int record_quality_desc=0x7f110731;
        public static int record_setting=0x7f110732;
        public static int record_time=0x7f110733;
        public static int record_time_switch=0x7f110734;
        public static int record_video_quality=0x7f110735;
        public static int recorded=0x7f110736;
        public static int recording=0x7f110737;
        public static int recv_msg=0x7f110738;
        public static int red_blue_light=0x7f110739;
        public static int red_light=0x7f11073a;
        public static int reduce_scale=0x7f11073b;
        public static int refresh=0x7f11073c;
        public static int refuse=0x7f11073d;
        public static int refuse_ing=0x7f11073e;
        public static int refuse_never_remind=0x7f11073f;
        public static int refuse_share_succeed=0x7f110740;
        public static int region_alarm_settings=0x7f110741;
        public static int region_restart_confirm=0x7f110742;
        public static int registe_success=0x7f110743;
        public static int register=0x7f110744;
        public static int register_account=0x7f110745;
        public static int register_agree_1=0x7f110746;
        public static int register_agree_2=0x7f110747;
        public static int register_agree_3=0x7f110748;
        public static int register_agree_4=0x7f110749;
        public static int register_agree_4_low=0x7f11074a;
        public static int register_agree_5=0x7f11074b;
        public static int register_brand_tagline=0x7f11074c;
        public static int register_code_help=0x7f11074d;
        public static int register_failed=0x7f11074e;
        public static int register_get_code=0x7f11074f;
        public static int register_page_submit=0x7f110750;
        public static int register_page_subtitle=0x7f110751;
        public static int register_page_title=0x7f110752;
        public static int register_success=0x7f110753;
        public static int relearn=0x7f110754;
        public static int remark_name=0x7f110755;
        public static int remember_password=0x7f110756;
        public static int remember_password_failed=0x7f110757;
        public static int remote_control=0x7f110758;
        public static int remote_control_tips=0x7f110759;
        public static int remove_camera=0x7f11075a;
        public static int remove_failed=0x7f11075b;
        public static int remove_ing=0x7f11075c;
        public static int remove_setting=0x7f11075d;
        public static int remove_succeed=0x7f11075e;
        public static int rename=0x7f11075f;
        public static int renew_now=0x7f110760;
        public static int repair_bug=0x7f110761;
        public static int repeat=0x7f110762;
        public static int repeat_days=0x7f110763;
        public static int repeat_registere=0x7f110764;
        public static int required=0x7f110767;
        public static int resend=0x7f110768;
        public static int resend_email=0x7f110769;
        public static int reset=0x7f11076a;
        public static int reset_ble_dev=0x7f11076b;
        public static int reset_ble_dev_content=0x7f11076c;
        public static int reset_ble_dev_way=0x7f11076d;
        public static int reset_device=0x7f11076e;
        public static int reset_device_power=0x7f11076f;
        public static int reset_setting=0x7f110770;
        public static int reset_setting_failed=0x7f110771;
        public static int reset_setting_succeed=0x7f110772;
        public static int reson_config_net_info=0x7f110774;
        public static int resp_with_no_data=0x7f110775;
        public static int restart_camera=0x7f11077c;
        public static int restart_default=0x7f11077d;
        public static int restart_dev=0x7f11077e;
        public static int restart_dev_failed=0x7f11077f;
        public static int restart_dev_succeed=0x7f110780;
        public static int restart_device_regularly=0x7f110781;
        public static int result=0x7f110782;
        public static int role_member=0x7f110785;
        public static int role_owner=0x7f110786;
        public static int room_manager=0x7f110787;
        public static int room_name=0x7f110788;
        public static int room_name_tip=0x7f110789;
        public static int room_setting=0x7f11078a;
        public static int router0_tip2=0x7f11078b;
        public static int router0_tip3=0x7f11078c;
        public static int router0_tip4=0x7f11078d;
        public static int router0_tip5=0x7f11078e;
        public static int router1_tip1=0x7f11078f;
        public static int router1_tip2=0x7f110790;
        public static int router1_tip3=0x7f110791;
        public static int router1_tip4=0x7f110792;
        public static int router2_tip1=0x7f110793;
        public static int router2_tip2=0x7f110794;
        public static int router2_tip3=0x7f110795;
        public static int router3_tip1=0x7f110796;
        public static int router3_tip2=0x7f110797;
        public static int router4_tip3=0x7f110798;
        public static int router4_tip4=0x7f110799;
        public static int router_setting=0x7f11079a;
        public static int router_setting_methods=0x7f11079b;
        public static int router_setting_tips=0x7f11079c;
        public static int router_tip3=0x7f11079d;
        public static int rule_agree=0x7f11079e;
        public static int rule_content_list=0x7f11079f;
        public static int rule_content_middle=0x7f1107a0;
        public static int rule_content_prefix=0x7f1107a1;
        public static int rule_content_suffix=0x7f1107a2;
        public static int rule_title_and=0x7f1107a3;
        public static int rule_title_private_protect=0x7f1107a4;
        public static int run_all_task=0x7f1107a5;
        public static int run_manual_task_success=0x7f1107a6;
        public static int run_one_time=0x7f1107a7;
        public static int run_this_all_tasks=0x7f1107a8;
        public static int safe=0x7f1107a9;
        public static int saomameifanyin=0x7f1107aa;
        public static int saturday=0x7f1107ab;
        public static int save=0x7f1107ac;
        public static int save_code=0x7f1107ad;
        public static int save_code_tips=0x7f1107ae;
        public static int save_picture=0x7f1107af;
        public static int save_settings=0x7f1107b0;
        public static int save_success=0x7f1107b1;
        public static int say_something=0x7f1107b2;
        public static int scan=0x7f1107b3;
        public static int scan_add=0x7f1107b4;
        public static int scan_band_device=0x7f1107b5;
        public static int scan_code_but_no_response=0x7f1107b6;
        public static int scan_code_network=0x7f1107b7;
        public static int scan_device=0x7f1107b8;
        public static int scan_devices_count=0x7f1107b9;
        public static int scan_fail_title=0x7f1107ba;
        public static int scan_guide_text=0x7f1107bb;
        public static int scan_guide_text_four=0x7f1107bc;
        public static int scan_guide_text_three=0x7f1107bd;
        public static int scan_guide_text_two=0x7f1107be;
        public static int scan_guide_title=0x7f1107bf;
        public static int scan_it=0x7f1107c0;
        public static int scan_network=0x7f1107c1;
        public static int scan_qr=0x7f1107c2;
        public static int scan_qr_tip=0x7f1107c3;
        public static int scan_tips=0x7f1107c4;
        public static int scan_traffic=0x7f1107c5;
        public static int scanned_devices=0x7f1107d2;
        public static int scanning_device=0x7f1107d4;
        public static int scanning_retry=0x7f1107d5;
        public static int score_tips1=0x7f1107d6;
        public static int score_tips2=0x7f1107d7;
        public static int sd_card_abnormal=0x7f1107da;
        public static int sd_card_not_initialized=0x7f1107db;
        public static int sd_card_status=0x7f1107dc;
        public static int sdcard_not_detected=0x7f1107dd;
        public static int seach_postion=0x7f1107de;
        public static int search=0x7f1107df;
        public static int search_again=0x7f1107e0;
        public static int search_fail=0x7f1107e1;
        public static int search_hint=0x7f1107e2;
        public static int search_sim_tips=0x7f1107e4;
        public static int searching_bluetooth_devices=0x7f1107e5;
        public static int second=0x7f1107e6;
        public static int secueye_device=0x7f1107e7;
        public static int security=0x7f1107e8;
        public static int session_restore_failed = 0x7f112100;
        public static int share_permission = 0x7f112a00;
        public static int text_mei = 0x7f112a01;
        public static int wifi_link = 0x7f112a02;
        public static int wifi_text = 0x7f112a03;
        public static int wifi_text1 = 0x7f112a04;
        public static int wifi_text2 = 0x7f112a05;
        public static int wired_link = 0x7f112a06;
        public static int camera_service_des = 0x7f112a07;
        public static int send_verifycode_success = 0x7f112700;
        public static int set_password_resend = 0x7f112701;
        public static int success_set = 0x7f112702;
        public static int toast_password_not_verify = 0x7f112703;
        public static int try_again = 0x7f112704;
        public static int verification_code_fail = 0x7f112705;
        public static int verification_code_null = 0x7f112706;
        public static int share_success = 0x7f112800;
        public static int sharing_failed = 0x7f112801;
        public static int year = 0x7f112802;
        public static int sleep_switch_4g = 0x7f112b00;
        public static int sleep_switch_4g0 = 0x7f112b01;
        public static int sleep_switch_4g1 = 0x7f112b02;
        public static int smart_alert = 0x7f112b03;
        public static int smart_alert_tip = 0x7f112b04;
        public static int success_update = 0x7f112b05;
        public static int sure_reset_camera = 0x7f112b06;
        public static int sure_restart = 0x7f112b07;
        public static int sure_restart_camera = 0x7f112b08;
        public static int timing_alert = 0x7f112b09;
        public static int timing_alert_tip = 0x7f112b0a;
        public static int today = 0x7f112b0b;
        public static int tomorrow = 0x7f112b0c;
        public static int unknown_device = 0x7f112b0e;
        public static int upgrade_fail = 0x7f112b0f;
        public static int upgrade_opt_fail = 0x7f112b10;
        public static int upgrade_success = 0x7f112b11;
        public static int select_device = 0x7f112b12;
        public static int success = 0x7f112c00;
        public static int vigilance_text = 0x7f112c01;
        public static int vigilance_text2 = 0x7f112c02;
        public static int storage_use = 0x7f112c03;
        public static int verify = 0x7f112c04;
        public static int video_quality_high_str = 0x7f112c05;
        public static int video_quality_medium_str = 0x7f112c06;
        public static int time_format = 0x7f112c07;
        public static int time_hours = 0x7f112c08;
        public static int set_wifi_failed = 0x7f112c09;
        public static int traffic_purchase = 0x7f112c0a;
        public static int system_alert_sound = 0x7f112c0b;
        public static int playback_paused = 0x7f112d00;
        public static int playback_speed_format = 0x7f112d01;
        public static int playback_prev_day = 0x7f112d02;
        public static int playback_next_day = 0x7f112d03;
        public static int playback_backward = 0x7f112d04;
        public static int playback_forward = 0x7f112d05;
        public static int playback_sound = 0x7f112d06;
        public static int playback_record = 0x7f112d07;
        public static int playback_download = 0x7f112d08;
        public static int already_shared = 0x7f112600;
        public static int device_location = 0x7f112601;
        public static int select_map = 0x7f112602;
        public static int sharing_success = 0x7f112603;
        public static int talk_distance_confirm = 0x7f112604;
        public static int talk_distance_confirm_countdown = 0x7f112605;
        public static int try_later = 0x7f112606;
        public static int video_quality_low_str = 0x7f112607;
        public static int video_saved = 0x7f112608;
    }

    public static final class xml {
        public static int network_security_config=2132017167;
        public static int provider_paths=2132017169;

        private xml() {}
    }

    public static final class styleable {

        /**
         * Attributes for the BgView view
         */
        public static int[] BgView = { 2130968711, 2130968712 };
        /**
         * @attr bg_color 背景颜色
         */
        public static int BgView_bg_color = 0;
        /**
         * @attr bg_height 背景高度
         */
        public static int BgView_bg_height = 1;

        /**
         * Attributes for the CRecyclerView view
         */
        public static int[] CRecyclerView = { 2130969432 };
        /**
         * @attr max_height 最大高度
         */
        public static int CRecyclerView_max_height = 0;

        /**
         * Attributes for the CView view
         */
        public static int[] CView = { 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751 };
        /**
         * @attr c_gravity 文字位置
         */
        public static int CView_c_gravity = 0;
        /**
         * @attr c_text 文字
         */
        public static int CView_c_text = 1;
        /**
         * @attr c_textColor 文字颜色
         */
        public static int CView_c_textColor = 2;
        /**
         * @attr c_textDrawable 图片
         */
        public static int CView_c_textDrawable = 3;
        /**
         * @attr c_textSize 文字大小
         */
        public static int CView_c_textSize = 4;
        /**
         * @attr c_textStyle 字体样式
         */
        public static int CView_c_textStyle = 5;

        /**
         * Attributes for the CalendarView view
         */
        public static int[] CalendarView = { 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902 };
        /**
         * @attr cv_bottomTextSize 底部文本字体大小
         */
        public static int CalendarView_cv_bottomTextSize = 0;
        /**
         * @attr cv_currentDayTextColor 当前日期字体颜色
         */
        public static int CalendarView_cv_currentDayTextColor = 1;
        /**
         * @attr cv_dateFormatPattern 日期格式
         */
        public static int CalendarView_cv_dateFormatPattern = 2;
        /**
         * @attr cv_dayBackground 日期背景
         */
        public static int CalendarView_cv_dayBackground = 3;
        /**
         * @attr cv_isChangeDateStatus 切换日期是否切换选中状态
         */
        public static int CalendarView_cv_isChangeDateStatus = 4;
        /**
         * @attr cv_selectDayBackground 日期选中的背景
         */
        public static int CalendarView_cv_selectDayBackground = 5;
        /**
         * @attr cv_selectTextColor 日期选中字体颜色
         */
        public static int CalendarView_cv_selectTextColor = 6;
        /**
         * @attr cv_selectTextSize 日期选中字体大小
         */
        public static int CalendarView_cv_selectTextSize = 7;
        /**
         * @attr cv_tagDotColor 标记点背景色
         */
        public static int CalendarView_cv_tagDotColor = 8;
        /**
         * @attr cv_tagDotRadius 标记点半径
         */
        public static int CalendarView_cv_tagDotRadius = 9;
        /**
         * @attr cv_tagTextColor 标记字体颜色
         */
        public static int CalendarView_cv_tagTextColor = 10;
        /**
         * @attr cv_textColor 日期字体颜色
         */
        public static int CalendarView_cv_textColor = 11;
        /**
         * @attr cv_textSize 日期字体大小
         */
        public static int CalendarView_cv_textSize = 12;
        /**
         * @attr cv_today2Show 默认展示当前天
         */
        public static int CalendarView_cv_today2Show = 13;

        /**
         * Attributes for the CircleImageView view
         */
        public static int[] CircleImageView = { 2130969583, 2130969776 };
        /**
         * @attr radius 圆角半径
         */
        public static int CircleImageView_radius = 0;
        public static int CircleImageView_src = 1;

        /**
         * Attributes for the CircleProgressView view
         */
        public static int[] CircleProgressView = { 2130968760, 2130968761, 2130968762, 2130968763, 2130969086, 2130969087, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969517, 2130969556, 2130970023 };
        /**
         * @attr center_color 中心色
         */
        public static int CircleProgressView_center_color = 0;
        /**
         * @attr center_out_line_color 中心色背景颜色
         */
        public static int CircleProgressView_center_out_line_color = 1;
        /**
         * @attr center_out_line_width 中心色背景宽度
         */
        public static int CircleProgressView_center_out_line_width = 2;
        /**
         * @attr center_width 中心色宽度
         */
        public static int CircleProgressView_center_width = 3;
        /**
         * @attr inner_color 内环颜色
         */
        public static int CircleProgressView_inner_color = 4;
        /**
         * @attr inner_width 内环宽度
         */
        public static int CircleProgressView_inner_width = 5;
        /**
         * @attr outer_and_center_gap 虚线与中心的间隔距离
         */
        public static int CircleProgressView_outer_and_center_gap = 6;
        /**
         * @attr outer_bottom_color 外层颜色
         */
        public static int CircleProgressView_outer_bottom_color = 7;
        /**
         * @attr outer_dash_width 虚线宽度
         */
        public static int CircleProgressView_outer_dash_width = 8;
        /**
         * @attr outer_top_color 外层颜色
         */
        public static int CircleProgressView_outer_top_color = 9;
        /**
         * @attr outer_width 外层圆宽度
         */
        public static int CircleProgressView_outer_width = 10;
        /**
         * @attr progress 进度
         */
        public static int CircleProgressView_progress = 11;
        /**
         * @attr progress_text_size 进度文字大小
         */
        public static int CircleProgressView_progress_text_size = 12;
        /**
         * @attr unit_text_size 进度单位文字大小
         */
        public static int CircleProgressView_unit_text_size = 13;

        /**
         * Attributes for the CircularProgressView view
         */
        public static int[] CircularProgressView = { 2130968583, 2130968671, 2130968672, 2130969513, 2130969514, 2130969515, 2130969516 };
        public static int CircularProgressView_CircularProgress = 0;
        /**
         * @attr backColor 外圆背景颜色
         */
        public static int CircularProgressView_backColor = 1;
        /**
         * @attr backWidth 外圆背景的宽度
         */
        public static int CircularProgressView_backWidth = 2;
        /**
         * @attr progColor 圆环背景颜色
         */
        public static int CircularProgressView_progColor = 3;
        /**
         * @attr progFirstColor 圆环第一颜色的圆的颜色
         */
        public static int CircularProgressView_progFirstColor = 4;
        /**
         * @attr progStartColor 圆环开始颜色
         */
        public static int CircularProgressView_progStartColor = 5;
        /**
         * @attr progWidth 圆环的宽度
         */
        public static int CircularProgressView_progWidth = 6;

        /**
         * Attributes for the EdgeTransparentView view
         */
        public static int[] EdgeTransparentView = { 2130968935, 2130968936 };
        /**
         * @attr edge_position 透明的位置
         */
        public static int EdgeTransparentView_edge_position = 0;
        /**
         * @attr edge_width 透明的边框宽度
         */
        public static int EdgeTransparentView_edge_width = 1;

        /**
         * Attributes for the EditTextView view
         */
        public static int[] EditTextView = { 2130969042, 2130969430 };
        /**
         * @attr hint 提示
         */
        public static int EditTextView_hint = 0;
        /**
         * @attr maxLength 长度
         */
        public static int EditTextView_maxLength = 1;

        /**
         * Attributes for the ExpandTextView view
         */
        public static int[] ExpandTextView = { 2130969754 };
        /**
         * @attr showLines 文本折叠时候的最大显示行数
         */
        public static int ExpandTextView_showLines = 0;

        /**
         * Attributes for the HorizontalProgressBarWithNumber view
         */
        public static int[] HorizontalProgressBarWithNumber = { 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969557, 2130969558, 2130969559 };
        /**
         * @attr progress_bar_text_size 字体大小
         */
        public static int HorizontalProgressBarWithNumber_progress_bar_text_size = 0;
        /**
         * @attr progress_circle_color 圆圈颜色
         */
        public static int HorizontalProgressBarWithNumber_progress_circle_color = 1;
        /**
         * @attr progress_reached_bar_height 已完成的高度
         */
        public static int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;
        /**
         * @attr progress_reached_color 已完成
         */
        public static int HorizontalProgressBarWithNumber_progress_reached_color = 3;
        /**
         * @attr progress_text_color 文本的颜色
         */
        public static int HorizontalProgressBarWithNumber_progress_text_color = 4;
        /**
         * @attr progress_text_visibility 是否显示文本
         */
        public static int HorizontalProgressBarWithNumber_progress_text_visibility = 5;
        /**
         * @attr progress_unreached_bar_height 未完成的高度
         */
        public static int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 6;
        /**
         * @attr progress_unreached_color 未完成的
         */
        public static int HorizontalProgressBarWithNumber_progress_unreached_color = 7;

        /**
         * Attributes for the IconTextView view
         */
        public static int[] IconTextView = { 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068 };
        /**
         * @attr icon_color 图标颜色
         */
        public static int IconTextView_icon_color = 0;
        /**
         * @attr icon_gravity 图标方向
         */
        public static int IconTextView_icon_gravity = 1;
        /**
         * @attr icon_height 图标高度
         */
        public static int IconTextView_icon_height = 2;
        /**
         * @attr icon_padding 文字和图标的间隔距离
         */
        public static int IconTextView_icon_padding = 3;
        /**
         * @attr icon_src 图标源
         */
        public static int IconTextView_icon_src = 4;
        /**
         * @attr icon_stroke_width 图标边框宽度
         */
        public static int IconTextView_icon_stroke_width = 5;
        /**
         * @attr icon_style 图标类型
         */
        public static int IconTextView_icon_style = 6;
        /**
         * @attr icon_triangle_direction 箭头的方向
         */
        public static int IconTextView_icon_triangle_direction = 7;
        /**
         * @attr icon_type 图标填充类型
         */
        public static int IconTextView_icon_type = 8;
        /**
         * @attr icon_width 图标宽度
         */
        public static int IconTextView_icon_width = 9;

        /**
         * Attributes for the ItemView view
         */
        public static int[] ItemView = { 2130968911, 2130968912, 2130969040, 2130969041, 2130969075, 2130969369, 2130969594, 2130969595, 2130969762, 2130969981, 2130969982 };
        /**
         * @attr desc_text 标题简介
         */
        public static int ItemView_desc_text = 0;
        /**
         * @attr desc_text_color 简介颜色
         */
        public static int ItemView_desc_text_color = 1;
        /**
         * @attr hide_desc 简介是否隐藏
         */
        public static int ItemView_hide_desc = 2;
        /**
         * @attr hide_enter 进入是否隐藏
         */
        public static int ItemView_hide_enter = 3;
        /**
         * @attr important_show 是否显示 *
         */
        public static int ItemView_important_show = 4;
        /**
         * @attr line_show 是否显示线
         */
        public static int ItemView_line_show = 5;
        /**
         * @attr right_text1 右边文字
         */
        public static int ItemView_right_text1 = 6;
        /**
         * @attr right_text_color 右边文字颜色
         */
        public static int ItemView_right_text_color = 7;
        /**
         * @attr singleLine 是否单行显示
         */
        public static int ItemView_singleLine = 8;
        /**
         * @attr title_text 左边标题
         */
        public static int ItemView_title_text = 9;
        /**
         * @attr title_text_color 标题颜色
         */
        public static int ItemView_title_text_color = 10;

        /**
         * Attributes for the LineView view
         */
        public static int[] LineView = { 2130969500 };
        /**
         * @attr pic 图片
         */
        public static int LineView_pic = 0;

        /**
         * Attributes for the NineGridLayout view
         */
        public static int[] NineGridLayout = { 2130969669 };
        public static int NineGridLayout_sapcing = 0;

        /**
         * Attributes for the PraiseListView view
         */
        public static int[] PraiseListView = { 2130969117, 2130969118 };
        /**
         * @attr item_color 条目颜色
         */
        public static int PraiseListView_item_color = 0;
        public static int PraiseListView_item_selector_color = 1;

        /**
         * Attributes for the RatioImageView view
         */
        public static int[] RatioImageView = { 2130969588 };
        /**
         * @attr ratio 宽高比
         */
        public static int RatioImageView_ratio = 0;

        /**
         * Attributes for the RatioView view
         */
        public static int[] RatioView = { 2130969355 };
        /**
         * @attr layout_ratio 宽高比
         */
        public static int RatioView_layout_ratio = 0;

        /**
         * Attributes for the RingProgressView view
         */
        public static int[] RingProgressView = { 2130969596, 2130969597, 2130969598, 2130969599 };
        /**
         * @attr ring_background 圓的颜色
         */
        public static int RingProgressView_ring_background = 0;
        /**
         * @attr ring_progress 滑动的颜色
         */
        public static int RingProgressView_ring_progress = 1;
        /**
         * @attr ring_seek_background 圆点背景色
         */
        public static int RingProgressView_ring_seek_background = 2;
        /**
         * @attr ring_seek_width 圆点大小
         */
        public static int RingProgressView_ring_seek_width = 3;

        /**
         * Attributes for the RoundedImageView view
         */
        public static int[] RoundedImageView = { 16843037, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619 };
        public static int RoundedImageView_android_scaleType = 0;
        /**
         * @attr riv_border_color border color of the view.
         */
        public static int RoundedImageView_riv_border_color = 1;
        /**
         * @attr riv_border_width border width in pixels of the view.
         */
        public static int RoundedImageView_riv_border_width = 2;
        /**
         * @attr riv_corner_radius corner radius in pixels of the view.
         */
        public static int RoundedImageView_riv_corner_radius = 3;
        /**
         * @attr riv_corner_radius_bottom_left bottom left corner radius in pixels of the view.
         */
        public static int RoundedImageView_riv_corner_radius_bottom_left = 4;
        /**
         * @attr riv_corner_radius_bottom_right bottom right corner radius in pixels of the view.
         */
        public static int RoundedImageView_riv_corner_radius_bottom_right = 5;
        /**
         * @attr riv_corner_radius_top_left top left corner radius in pixels of the view.
         */
        public static int RoundedImageView_riv_corner_radius_top_left = 6;
        /**
         * @attr riv_corner_radius_top_right top right corner radius in pixels of the view.
         */
        public static int RoundedImageView_riv_corner_radius_top_right = 7;
        /**
         * @attr riv_mutate_background mutate background
         */
        public static int RoundedImageView_riv_mutate_background = 8;
        /**
         * @attr riv_oval is oval
         */
        public static int RoundedImageView_riv_oval = 9;
        /**
         * @attr riv_tile_mode repeat or compress of the BitmapShader applied to image.
         */
        public static int RoundedImageView_riv_tile_mode = 10;
        /**
         * @attr riv_tile_mode_x repeat or compress of the BitmapShader applied to image. x
         *                      direction of riv_tile_mode.
         */
        public static int RoundedImageView_riv_tile_mode_x = 11;
        /**
         * @attr riv_tile_mode_y y direction of riv_tile_mode.
         */
        public static int RoundedImageView_riv_tile_mode_y = 12;

        /**
         * Attributes for the SeekProgress view
         */
        public static int[] SeekProgress = { 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724 };
        /**
         * @attr seek_bar_color 进度条颜色
         */
        public static int SeekProgress_seek_bar_color = 0;
        /**
         * @attr seek_bar_radius 点的大小
         */
        public static int SeekProgress_seek_bar_radius = 1;
        /**
         * @attr seek_bar_shape_color 点的边框颜色
         */
        public static int SeekProgress_seek_bar_shape_color = 2;
        /**
         * @attr seek_bar_shape_width 点的边框宽度
         */
        public static int SeekProgress_seek_bar_shape_width = 3;
        /**
         * @attr seek_first_color 已走过的颜色
         */
        public static int SeekProgress_seek_first_color = 4;
        /**
         * @attr seek_height 高度
         */
        public static int SeekProgress_seek_height = 5;
        /**
         * @attr seek_progress 进度
         */
        public static int SeekProgress_seek_progress = 6;
        /**
         * @attr seek_progress_background 背景色
         */
        public static int SeekProgress_seek_progress_background = 7;
        /**
         * @attr seek_progress_max 最大值
         */
        public static int SeekProgress_seek_progress_max = 8;
        /**
         * @attr seek_progress_min 最小值
         */
        public static int SeekProgress_seek_progress_min = 9;
        /**
         * @attr seek_progress_step 步进
         */
        public static int SeekProgress_seek_progress_step = 10;
        /**
         * @attr seek_show_text 显示字体
         */
        public static int SeekProgress_seek_show_text = 11;
        /**
         * @attr seek_text_color 字体颜色
         */
        public static int SeekProgress_seek_text_color = 12;
        public static int SeekProgress_seek_text_padding = 13;
        /**
         * @attr seek_text_size 字体大小
         */
        public static int SeekProgress_seek_text_size = 14;
        /**
         * @attr seek_text_unit 单位
         */
        public static int SeekProgress_seek_text_unit = 15;

        /**
         * Attributes for the SettingTitleView view
         */
        public static int[] SettingTitleView = { 2130969910 };
        /**
         * @attr text 標題
         */
        public static int SettingTitleView_text = 0;

        /**
         * Attributes for the ShadowButton view
         */
        public static int[] ShadowButton = { 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677 };
        /**
         * @attr sb_alpha_pressed 按下时的透明度
         */
        public static int ShadowButton_sb_alpha_pressed = 0;
        /**
         * @attr sb_color_pressed 按下时的颜色
         */
        public static int ShadowButton_sb_color_pressed = 1;
        /**
         * @attr sb_color_unpressed 默认颜色
         */
        public static int ShadowButton_sb_color_unpressed = 2;
        /**
         * @attr sb_radius 圆形半径
         */
        public static int ShadowButton_sb_radius = 3;
        /**
         * @attr sb_ripple_alpha 波纹透明度
         */
        public static int ShadowButton_sb_ripple_alpha = 4;
        /**
         * @attr sb_ripple_color 颜色
         */
        public static int ShadowButton_sb_ripple_color = 5;
        /**
         * @attr sb_ripple_duration 持续时间
         */
        public static int ShadowButton_sb_ripple_duration = 6;
        /**
         * @attr sb_shape_type 类型
         */
        public static int ShadowButton_sb_shape_type = 7;

        /**
         * Attributes for the StatusBarHeightView view
         */
        public static int[] StatusBarHeightView = { 2130970028 };
        /**
         * @attr use_type 使用状态
         */
        public static int StatusBarHeightView_use_type = 0;

        /**
         * Attributes for the SubsamplingScaleImageView view
         */
        public static int[] SubsamplingScaleImageView = { 2130968663, 2130969491, 2130969562, 2130969963, 2130970101 };
        /**
         * @attr assetName 资源名称
         */
        public static int SubsamplingScaleImageView_assetName = 0;
        /**
         * @attr panEnabled 是否启用拖拽
         */
        public static int SubsamplingScaleImageView_panEnabled = 1;
        /**
         * @attr quickScaleEnabled 是否开启双击缩放
         */
        public static int SubsamplingScaleImageView_quickScaleEnabled = 2;
        /**
         * @attr tileBackgroundColor 分割图片的背景颜色
         */
        public static int SubsamplingScaleImageView_tileBackgroundColor = 3;
        /**
         * @attr zoomEnabled 是否开启缩放
         */
        public static int SubsamplingScaleImageView_zoomEnabled = 4;

        /**
         * Attributes for the TabLine view
         */
        public static int[] TabLine = { 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969908 };
        /**
         * @attr tab_count 数量
         */
        public static int TabLine_tab_count = 0;
        /**
         * @attr tab_height 高度
         */
        public static int TabLine_tab_height = 1;
        /**
         * @attr tab_line_color 线颜色
         */
        public static int TabLine_tab_line_color = 2;
        /**
         * @attr tab_line_gravity 对齐方向
         */
        public static int TabLine_tab_line_gravity = 3;
        /**
         * @attr tab_line_height 线条高度
         */
        public static int TabLine_tab_line_height = 4;
        public static int TabLine_tab_padding_end = 5;
        public static int TabLine_tab_padding_start = 6;
        /**
         * @attr tab_round 圆角
         */
        public static int TabLine_tab_round = 7;
        /**
         * @attr tab_smooth_scroll 是否弹性滚动
         */
        public static int TabLine_tab_smooth_scroll = 8;
        public static int TabLine_tab_src = 9;
        /**
         * @attr tab_width 宽度
         */
        public static int TabLine_tab_width = 10;

        /**
         * Attributes for the TimeLineView view
         */
        public static int[] TimeLineView = { 2130968709, 2130968720, 2130968764, 2130968765, 2130969365, 2130969368, 2130969934, 2130969941, 2130969964, 2130969965 };
        /**
         * @attr bgColor 背景颜色
         */
        public static int TimeLineView_bgColor = 0;
        public static int TimeLineView_bottomTextMaginBottom = 1;
        /**
         * @attr centerlineColor 中间线颜色
         */
        public static int TimeLineView_centerlineColor = 2;
        /**
         * @attr centerlineWidth 中间线宽度
         */
        public static int TimeLineView_centerlineWidth = 3;
        /**
         * @attr lineColor 刻度线颜色
         */
        public static int TimeLineView_lineColor = 4;
        /**
         * @attr lineWidth 刻度线宽度
         */
        public static int TimeLineView_lineWidth = 5;
        /**
         * @attr textColor 文字颜色
         */
        public static int TimeLineView_textColor = 6;
        /**
         * @attr textSize 文字大小
         */
        public static int TimeLineView_textSize = 7;
        /**
         * @attr timeBlockColor 时间块颜色
         */
        public static int TimeLineView_timeBlockColor = 8;
        public static int TimeLineView_timeUnitSize = 9;

        /**
         * Attributes for the TimeRuleView view
         */
        public static int[] TimeRuleView = { 2130970003, 2130970004, 2130970005, 2130970006, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970017, 2130970018, 2130970019 };
        public static int TimeRuleView_trv_bgColor = 0;
        public static int TimeRuleView_trv_currentTime = 1;
        public static int TimeRuleView_trv_dialLen = 2;
        public static int TimeRuleView_trv_gradationColor = 3;
        public static int TimeRuleView_trv_gradationTextColor = 4;
        public static int TimeRuleView_trv_gradationTextGapBottom = 5;
        public static int TimeRuleView_trv_gradationTextGapTop = 6;
        public static int TimeRuleView_trv_gradationTextSize = 7;
        public static int TimeRuleView_trv_gradationWidth = 8;
        public static int TimeRuleView_trv_hourLen = 9;
        public static int TimeRuleView_trv_indicatorLineColor = 10;
        public static int TimeRuleView_trv_indicatorLineWidth = 11;
        public static int TimeRuleView_trv_indicatorTriangleSideLen = 12;
        public static int TimeRuleView_trv_minuteLen = 13;
        public static int TimeRuleView_trv_partColor = 14;
        public static int TimeRuleView_trv_partHeight = 15;
        public static int TimeRuleView_trv_secondLen = 16;

        /**
         * Attributes for the VerifyCodeView view
         */
        public static int[] VerifyCodeView = { 2130969362, 2130969727, 2130969943, 2130969944, 2130969945, 2130970025, 2130970035, 2130970042 };
        /**
         * @attr length 长度
         */
        public static int VerifyCodeView_length = 0;
        /**
         * @attr selected_background 选中时候的颜色
         */
        public static int VerifyCodeView_selected_background = 1;
        /**
         * @attr text_bold 字体是否加粗
         */
        public static int VerifyCodeView_text_bold = 2;
        /**
         * @attr text_color 颜色
         */
        public static int VerifyCodeView_text_color = 3;
        /**
         * @attr text_size 字体大小
         */
        public static int VerifyCodeView_text_size = 4;
        /**
         * @attr unselected_background 未选中时候的颜色
         */
        public static int VerifyCodeView_unselected_background = 5;
        /**
         * @attr verify_height 盒子高度
         */
        public static int VerifyCodeView_verify_height = 6;
        /**
         * @attr verify_width 盒子宽度
         */
        public static int VerifyCodeView_verify_width = 7;

        /**
         * Attributes for the VerticalTabLayout view
         */
        public static int[] VerticalTabLayout = { 2130969077, 2130969078, 2130969081, 2130969084, 2130969897, 2130969901, 2130969902 };
        /**
         * @attr indicator_color 指示器颜色
         */
        public static int VerticalTabLayout_indicator_color = 0;
        /**
         * @attr indicator_corners 圆角
         */
        public static int VerticalTabLayout_indicator_corners = 1;
        /**
         * @attr indicator_gravity 指示器位置
         */
        public static int VerticalTabLayout_indicator_gravity = 2;
        /**
         * @attr indicator_width 指示器宽度
         */
        public static int VerticalTabLayout_indicator_width = 3;
        /**
         * @attr tab_height 标签高度
         */
        public static int VerticalTabLayout_tab_height = 4;
        /**
         * @attr tab_margin margin值
         */
        public static int VerticalTabLayout_tab_margin = 5;
        /**
         * @attr tab_mode 模式
         */
        public static int VerticalTabLayout_tab_mode = 6;

        /**
         * Attributes for the WaveProgress view
         */
        public static int[] WaveProgress = { 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058 };
        /**
         * @attr wave_background 背景
         */
        public static int WaveProgress_wave_background = 0;
        /**
         * @attr wave_duration 频率
         */
        public static int WaveProgress_wave_duration = 1;
        /**
         * @attr wave_first_background 第一个波浪颜色
         */
        public static int WaveProgress_wave_first_background = 2;
        /**
         * @attr wave_height 波浪高度
         */
        public static int WaveProgress_wave_height = 3;
        /**
         * @attr wave_progress 进度
         */
        public static int WaveProgress_wave_progress = 4;
        /**
         * @attr wave_second_background 第二个波浪颜色
         */
        public static int WaveProgress_wave_second_background = 5;
        /**
         * @attr wave_width 波浪宽度
         */
        public static int WaveProgress_wave_width = 6;

        /**
         * Attributes for the WeekView view
         */
        public static int[] WeekView = { 2130970095, 2130970096, 2130970097 };
        /**
         * @attr wv_textColor 周一到五的颜色
         */
        public static int WeekView_wv_textColor = 0;
        /**
         * @attr wv_textSize 字体大小
         */
        public static int WeekView_wv_textSize = 1;
        /**
         * @attr wv_weekend_textColor 周六周日的颜色
         */
        public static int WeekView_wv_weekend_textColor = 2;

        /**
         * Attributes for the verify_EditText view
         */
        public static int[] verify_EditText = { 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041 };
        /**
         * @attr verify2_height 小方框高度
         */
        public static int verify_EditText_verify2_height = 0;
        /**
         * @attr verify2_width 输入框宽度
         */
        public static int verify_EditText_verify2_width = 1;
        /**
         * @attr verify_background_normal 常态背景颜色
         */
        public static int verify_EditText_verify_background_normal = 2;
        /**
         * @attr verify_background_selected 选中的背景颜色
         */
        public static int verify_EditText_verify_background_selected = 3;
        /**
         * @attr verify_count 小方框的数量
         */
        public static int verify_EditText_verify_count = 4;
        /**
         * @attr verify_inputType 输入类型
         */
        public static int verify_EditText_verify_inputType = 5;
        /**
         * @attr verify_margin 小方框间距
         */
        public static int verify_EditText_verify_margin = 6;
        /**
         * @attr verify_password 是否是密码
         */
        public static int verify_EditText_verify_password = 7;
        /**
         * @attr verify_password_visible_time 密码显示的时间
         */
        public static int verify_EditText_verify_password_visible_time = 8;
        /**
         * @attr verify_textColor 字体颜色
         */
        public static int verify_EditText_verify_textColor = 9;
        /**
         * @attr verify_textSize 字体大小
         */
        public static int verify_EditText_verify_textSize = 10;

        private styleable() {}
    }

    public static final class array {
        public static int VigilanceArray = 0x7f032c00;
        public static int VigilanceArray1 = 0x7f032c01;
        public static int VigilanceValue = 0x7f032c02;
        public static int soundType = 0x7f032c03;
        public static int net_4g_Switch = 0x7f032c04;
        public static int InfrarredMode = 0x7f032b00;
        public static int MotionDetectSensitivity = 0x7f032b01;
        public static int day_name = 0x7f032b02;
    }

    public static final class color {
        public static int colorAccent = 0x7f062800;
        public static int color_black = 0x7f062c00;
        public static int red = 0x7f062c02;
        public static int color_485ff6 = 0x7f062c03;
        public static int color_98C143 = 0x7f062c04;
        public static int color_ff0000 = 0x7f062c05;
        public static int ff838383 = 0x7f062700;
        public static int white = 0x7f062701;
        public static int color_2c99fd = 0x7f062a00;
        public static int color_white = 0x7f062801;
        public static int color_2999ff = 0x7f062600;
    }

    public static final class anim {
        public static int shake = 0x7f022700;
    }

    public static final class style {
        public static int progress_dialog = 0x7f132b00;
    }
}

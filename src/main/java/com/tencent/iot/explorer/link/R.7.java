package com.tencent.iot.explorer.link;

public final class R {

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
}

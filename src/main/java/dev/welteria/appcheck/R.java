package dev.welteria.appcheck;

public final class R {

  private R() {}

  public static final class anim {

    public static final int fragment_fast_out_extra_slow_in = 2130771996;
  }

  public static final class animator {

    public static final int fragment_close_enter = 2130837507;

    public static final int fragment_close_exit = 2130837508;

    public static final int fragment_fade_enter = 2130837509;

    public static final int fragment_fade_exit = 2130837510;

    public static final int fragment_open_enter = 2130837511;

    public static final int fragment_open_exit = 2130837512;
  }

  public static final class attr {

    public static final int activityAction = 2130968616;

    public static final int activityName = 2130968618;

    public static final int alpha = 2130968631;

    public static final int alwaysExpand = 2130968634;

    public static final int animationBackgroundColor = 2130968640;

    public static final int clearTop = 2130968884;

    public static final int finishPrimaryWithPlaceholder = 2130969184;

    public static final int finishPrimaryWithSecondary = 2130969185;

    public static final int finishSecondaryWithPrimary = 2130969186;

    public static final int font = 2130969222;

    public static final int fontProviderAuthority = 2130969224;

    public static final int fontProviderCerts = 2130969225;

    public static final int fontProviderFetchStrategy = 2130969227;

    public static final int fontProviderFetchTimeout = 2130969228;

    public static final int fontProviderPackage = 2130969229;

    public static final int fontProviderQuery = 2130969230;

    public static final int fontProviderSystemFontFamily = 2130969231;

    public static final int fontStyle = 2130969232;

    public static final int fontVariationSettings = 2130969233;

    public static final int fontWeight = 2130969234;

    public static final int lStar = 2130969356;

    public static final int nestedScrollViewStyle = 2130969628;

    public static final int placeholderActivityName = 2130969677;

    public static final int primaryActivityName = 2130969713;

    public static final int queryPatterns = 2130969721;

    public static final int secondaryActivityAction = 2130969769;

    public static final int secondaryActivityName = 2130969770;

    public static final int shortcutMatchRequired = 2130969791;

    public static final int splitLayoutDirection = 2130969839;

    public static final int splitMaxAspectRatioInLandscape = 2130969840;

    public static final int splitMaxAspectRatioInPortrait = 2130969841;

    public static final int splitMinHeightDp = 2130969842;

    public static final int splitMinSmallestWidthDp = 2130969843;

    public static final int splitMinWidthDp = 2130969844;

    public static final int splitRatio = 2130969845;

    public static final int stickyPlaceholder = 2130969876;

    public static final int tag = 2130969949;

    public static final int ttcIndex = 2130970103;
  }

  public static final class color {

    public static final int androidx_core_ripple_material_light = 2131099675;

    public static final int androidx_core_secondary_text_default_material_light = 2131099676;

    public static final int call_notification_answer_color = 2131099698;

    public static final int call_notification_decline_color = 2131099699;

    public static final int notification_action_color_filter = 2131100556;

    public static final int notification_icon_bg_color = 2131100557;

    public static final int ripple_material_light = 2131100591;

    public static final int secondary_text_default_material_light = 2131100593;
  }

  public static final class dimen {

    public static final int compat_button_inset_horizontal_material = 2131165325;

    public static final int compat_button_inset_vertical_material = 2131165326;

    public static final int compat_button_padding_horizontal_material = 2131165327;

    public static final int compat_button_padding_vertical_material = 2131165328;

    public static final int compat_control_corner_material = 2131165329;

    public static final int compat_notification_large_icon_max_height = 2131165330;

    public static final int compat_notification_large_icon_max_width = 2131165331;

    public static final int notification_action_icon_size = 2131166088;

    public static final int notification_action_text_size = 2131166089;

    public static final int notification_big_circle_margin = 2131166090;

    public static final int notification_content_margin_start = 2131166091;

    public static final int notification_large_icon_height = 2131166092;

    public static final int notification_large_icon_width = 2131166093;

    public static final int notification_main_column_padding_top = 2131166094;

    public static final int notification_media_narrow_margin = 2131166095;

    public static final int notification_right_icon_size = 2131166096;

    public static final int notification_right_side_padding_top = 2131166097;

    public static final int notification_small_icon_background_padding = 2131166098;

    public static final int notification_small_icon_size_as_large = 2131166099;

    public static final int notification_subtext_size = 2131166100;

    public static final int notification_top_pad = 2131166101;

    public static final int notification_top_pad_large_text = 2131166102;
  }

  public static final class drawable {

    public static final int ic_call_answer = 2131231118;

    public static final int ic_call_answer_low = 2131231119;

    public static final int ic_call_answer_video = 2131231120;

    public static final int ic_call_answer_video_low = 2131231121;

    public static final int ic_call_decline = 2131231122;

    public static final int ic_call_decline_low = 2131231123;

    public static final int notification_action_background = 2131231508;

    public static final int notification_bg = 2131231509;

    public static final int notification_bg_low = 2131231510;

    public static final int notification_bg_low_normal = 2131231511;

    public static final int notification_bg_low_pressed = 2131231512;

    public static final int notification_bg_normal = 2131231513;

    public static final int notification_bg_normal_pressed = 2131231514;

    public static final int notification_icon_background = 2131231515;

    public static final int notification_oversize_large_icon_bg = 2131231516;

    public static final int notification_template_icon_bg = 2131231517;

    public static final int notification_template_icon_low_bg = 2131231518;

    public static final int notification_tile_bg = 2131231519;

    public static final int notify_panel_notification_icon_bg = 2131231520;
  }

  public static final class id {

    public static final int accessibility_action_clickable_span = 2131361808;

    public static final int accessibility_custom_action_0 = 2131361809;

    public static final int accessibility_custom_action_1 = 2131361810;

    public static final int accessibility_custom_action_10 = 2131361811;

    public static final int accessibility_custom_action_11 = 2131361812;

    public static final int accessibility_custom_action_12 = 2131361813;

    public static final int accessibility_custom_action_13 = 2131361814;

    public static final int accessibility_custom_action_14 = 2131361815;

    public static final int accessibility_custom_action_15 = 2131361816;

    public static final int accessibility_custom_action_16 = 2131361817;

    public static final int accessibility_custom_action_17 = 2131361818;

    public static final int accessibility_custom_action_18 = 2131361819;

    public static final int accessibility_custom_action_19 = 2131361820;

    public static final int accessibility_custom_action_2 = 2131361821;

    public static final int accessibility_custom_action_20 = 2131361822;

    public static final int accessibility_custom_action_21 = 2131361823;

    public static final int accessibility_custom_action_22 = 2131361824;

    public static final int accessibility_custom_action_23 = 2131361825;

    public static final int accessibility_custom_action_24 = 2131361826;

    public static final int accessibility_custom_action_25 = 2131361827;

    public static final int accessibility_custom_action_26 = 2131361828;

    public static final int accessibility_custom_action_27 = 2131361829;

    public static final int accessibility_custom_action_28 = 2131361830;

    public static final int accessibility_custom_action_29 = 2131361831;

    public static final int accessibility_custom_action_3 = 2131361832;

    public static final int accessibility_custom_action_30 = 2131361833;

    public static final int accessibility_custom_action_31 = 2131361834;

    public static final int accessibility_custom_action_4 = 2131361835;

    public static final int accessibility_custom_action_5 = 2131361836;

    public static final int accessibility_custom_action_6 = 2131361837;

    public static final int accessibility_custom_action_7 = 2131361838;

    public static final int accessibility_custom_action_8 = 2131361839;

    public static final int accessibility_custom_action_9 = 2131361840;

    public static final int action_container = 2131361855;

    public static final int action_divider = 2131361857;

    public static final int action_image = 2131361860;

    public static final int action_text = 2131361869;

    public static final int actions = 2131361870;

    public static final int adjacent = 2131361881;

    public static final int always = 2131361888;

    public static final int alwaysAllow = 2131361889;

    public static final int alwaysDisallow = 2131361890;

    public static final int androidx_window_activity_scope = 2131361896;

    public static final int async = 2131361903;

    public static final int blocking = 2131361923;

    public static final int bottomToTop = 2131361929;

    public static final int chronometer = 2131362102;

    public static final int dialog_button = 2131362180;

    public static final int edit_text_id = 2131362207;

    public static final int forever = 2131362311;

    public static final int fragment_container_view_tag = 2131362313;

    public static final int hide_ime_id = 2131362338;

    public static final int icon = 2131362349;

    public static final int icon_group = 2131362351;

    public static final int info = 2131362368;

    public static final int italic = 2131362375;

    public static final int line1 = 2131362393;

    public static final int line3 = 2131362394;

    public static final int locale = 2131362424;

    public static final int ltr = 2131362427;

    public static final int never = 2131362564;

    public static final int normal = 2131362571;

    public static final int notification_background = 2131362573;

    public static final int notification_main_column = 2131362574;

    public static final int notification_main_column_container = 2131362575;

    public static final int report_drawn = 2131362643;

    public static final int right_icon = 2131362647;

    public static final int right_side = 2131362648;

    public static final int rtl = 2131362655;

    public static final int special_effects_controller_view_tag = 2131362715;

    public static final int tag_accessibility_actions = 2131362763;

    public static final int tag_accessibility_clickable_spans = 2131362764;

    public static final int tag_accessibility_heading = 2131362765;

    public static final int tag_accessibility_pane_title = 2131362766;

    public static final int tag_on_apply_window_listener = 2131362768;

    public static final int tag_on_receive_content_listener = 2131362769;

    public static final int tag_on_receive_content_mime_types = 2131362770;

    public static final int tag_screen_reader_focusable = 2131362771;

    public static final int tag_state_description = 2131362772;

    public static final int tag_transition_group = 2131362774;

    public static final int tag_unhandled_key_event_manager = 2131362775;

    public static final int tag_unhandled_key_listeners = 2131362776;

    public static final int tag_window_insets_animation_callback = 2131362777;

    public static final int text = 2131362789;

    public static final int text2 = 2131362790;

    public static final int time = 2131362820;

    public static final int title = 2131362826;

    public static final int topToBottom = 2131362849;

    public static final int view_tree_lifecycle_owner = 2131362880;

    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131362881;

    public static final int view_tree_saved_state_registry_owner = 2131362882;

    public static final int view_tree_view_model_store_owner = 2131362883;

    public static final int visible_removing_fragment_view_tag = 2131362885;
  }

  public static final class integer {

    public static final int status_bar_notification_info_maxnum = 2131427406;
  }

  public static final class layout {

    public static final int custom_dialog = 2131558738;

    public static final int ime_base_split_test_activity = 2131559072;

    public static final int ime_secondary_split_test_activity = 2131559073;

    public static final int notification_action = 2131559165;

    public static final int notification_action_tombstone = 2131559166;

    public static final int notification_template_custom_big = 2131559173;

    public static final int notification_template_icon_group = 2131559174;

    public static final int notification_template_part_chronometer = 2131559178;

    public static final int notification_template_part_time = 2131559179;
  }

  public static final class string {

    public static final int androidx_startup = 2131951650;

    public static final int call_notification_answer_action = 2131951661;

    public static final int call_notification_answer_video_action = 2131951662;

    public static final int call_notification_decline_action = 2131951663;

    public static final int call_notification_hang_up_action = 2131951664;

    public static final int call_notification_incoming_text = 2131951665;

    public static final int call_notification_ongoing_text = 2131951666;

    public static final int call_notification_screening_text = 2131951667;

    public static final int status_bar_notification_info_overflow = 2131952056;
  }

  public static final class style {

    public static final int TextAppearance_Compat_Notification = 2132017793;

    public static final int TextAppearance_Compat_Notification_Info = 2132017794;

    public static final int TextAppearance_Compat_Notification_Line2 = 2132017796;

    public static final int TextAppearance_Compat_Notification_Time = 2132017799;

    public static final int TextAppearance_Compat_Notification_Title = 2132017801;

    public static final int Widget_Compat_NotificationActionContainer = 2132018189;

    public static final int Widget_Compat_NotificationActionText = 2132018190;
  }

  public static final class styleable {

    public static final int[] ActivityFilter = {
      2130968616, 2130968618
    };

    public static final int ActivityFilter_activityAction = 0;

    public static final int ActivityFilter_activityName = 1;

    public static final int[] ActivityRule = {
      2130968634, 2130969949
    };

    public static final int ActivityRule_alwaysExpand = 0;

    public static final int ActivityRule_tag = 1;

    public static final int[] Capability = {
      2130969721, 2130969791
    };

    public static final int Capability_queryPatterns = 0;

    public static final int Capability_shortcutMatchRequired = 1;

    public static final int[] ColorStateListItem = {
      16843173, 16843551, 16844359, 2130968631, 2130969356
    };

    public static final int ColorStateListItem_alpha = 3;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int ColorStateListItem_android_lStar = 2;

    public static final int ColorStateListItem_lStar = 4;

    public static final int[] FontFamily = {
      2130969224,
      2130969225,
      2130969226,
      2130969227,
      2130969228,
      2130969229,
      2130969230,
      2130969231
    };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int[] FontFamilyFont = {
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130969222,
      2130969232,
      2130969233,
      2130969234,
      2130970103
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFallbackQuery = 2;

    public static final int FontFamily_fontProviderFetchStrategy = 3;

    public static final int FontFamily_fontProviderFetchTimeout = 4;

    public static final int FontFamily_fontProviderPackage = 5;

    public static final int FontFamily_fontProviderQuery = 6;

    public static final int FontFamily_fontProviderSystemFontFamily = 7;

    public static final int FragmentContainerView_android_name = 0;

    public static final int FragmentContainerView_android_tag = 1;

    public static final int[] FragmentContainerView = {
      16842755, 16842961
    };

    public static final int Fragment_android_id = 1;

    public static final int Fragment_android_name = 0;

    public static final int Fragment_android_tag = 2;

    public static final int[] Fragment = {
      16842755, 16842960, 16842961
    };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int[] GradientColorItem = {
      16843173, 16844052
    };

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    public static final int[] GradientColor = {
      16843165,
      16843166,
      16843169,
      16843170,
      16843171,
      16843172,
      16843265,
      16843275,
      16844048,
      16844049,
      16844050,
      16844051
    };

    public static final int[] SplitPairFilter = {
      2130969713, 2130969769, 2130969770
    };

    public static final int SplitPairFilter_primaryActivityName = 0;

    public static final int SplitPairFilter_secondaryActivityAction = 1;

    public static final int SplitPairFilter_secondaryActivityName = 2;

    public static final int[] SplitPairRule = {
      2130968640,
      2130968884,
      2130969185,
      2130969186,
      2130969839,
      2130969840,
      2130969841,
      2130969842,
      2130969843,
      2130969844,
      2130969845,
      2130969949
    };

    public static final int SplitPairRule_animationBackgroundColor = 0;

    public static final int SplitPairRule_clearTop = 1;

    public static final int SplitPairRule_finishPrimaryWithSecondary = 2;

    public static final int SplitPairRule_finishSecondaryWithPrimary = 3;

    public static final int SplitPairRule_splitLayoutDirection = 4;

    public static final int SplitPairRule_splitMaxAspectRatioInLandscape = 5;

    public static final int SplitPairRule_splitMaxAspectRatioInPortrait = 6;

    public static final int SplitPairRule_splitMinHeightDp = 7;

    public static final int SplitPairRule_splitMinSmallestWidthDp = 8;

    public static final int SplitPairRule_splitMinWidthDp = 9;

    public static final int SplitPairRule_splitRatio = 10;

    public static final int SplitPairRule_tag = 11;

    public static final int[] SplitPlaceholderRule = {
      2130968640,
      2130969184,
      2130969677,
      2130969839,
      2130969840,
      2130969841,
      2130969842,
      2130969843,
      2130969844,
      2130969845,
      2130969876,
      2130969949
    };

    public static final int SplitPlaceholderRule_animationBackgroundColor = 0;

    public static final int SplitPlaceholderRule_finishPrimaryWithPlaceholder = 1;

    public static final int SplitPlaceholderRule_placeholderActivityName = 2;

    public static final int SplitPlaceholderRule_splitLayoutDirection = 3;

    public static final int SplitPlaceholderRule_splitMaxAspectRatioInLandscape = 4;

    public static final int SplitPlaceholderRule_splitMaxAspectRatioInPortrait = 5;

    public static final int SplitPlaceholderRule_splitMinHeightDp = 6;

    public static final int SplitPlaceholderRule_splitMinSmallestWidthDp = 7;

    public static final int SplitPlaceholderRule_splitMinWidthDp = 8;

    public static final int SplitPlaceholderRule_splitRatio = 9;

    public static final int SplitPlaceholderRule_stickyPlaceholder = 10;

    public static final int SplitPlaceholderRule_tag = 11;
  }
}

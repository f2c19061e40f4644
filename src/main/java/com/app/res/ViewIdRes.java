package com.app.res;

/**
 * View ID constants with type byte 0x0e, covering entries 0 to 154 with no gaps. Values must stay
 * unique here, because a lookup by view ID compares only the number, so two names sharing one
 * would reach the same view. As static final ints they are compile-time constants: they can serve
 * as switch case labels, and javac copies each value into every class that reads it.
 */
public final class ViewIdRes {
  /**
   * action_settings is listed first but holds the highest entry, 0x7f0e009a (154). StringRes has a
   * field with the same name and a different number (0x7f060022). The type byte keeps the two
   * apart, so they are not interchangeable.
   */
  public static final int action_settings=2131624090;
  public static final int activate_alarm_button=2131623959;
  public static final int add_interval=2131623970;
  public static final int address_progressbar=2131624028;
  public static final int adjust_height=2131623936;
  public static final int adjust_width=2131623937;
  public static final int all_events_list_view=2131623952;
  public static final int anti_theft_alarm_volume_parent=2131623978;
  public static final int anti_theft_delay_name=2131623967;
  public static final int anti_theft_delay_parent=2131623980;
  public static final int anti_theft_email_checkbox=2131623961;
  public static final int anti_theft_email_name=2131623962;
  public static final int anti_theft_option=2131623982;
  public static final int anti_theft_quietly_name=2131623975;
  public static final int anti_theft_quite_checkbox_layout=2131623973;
  public static final int anti_theft_quitely_checkbox=2131623974;
  public static final int anti_theft_scrollview=2131623954;
  public static final int anti_theft_sensor_sensitivity_name=2131623965;
  public static final int anti_theft_sensor_sensitivity_parent=2131623979;
  public static final int anti_theft_sensor_sensitivity_seekBar=2131623966;
  public static final int anti_theft_sensor_volume_seekBar=2131623964;
  public static final int anti_theft_sub_checkbox_layout=2131623960;
  public static final int anti_theft_switch_name=2131623957;
  public static final int anti_theft_switch_name_deactivate=2131623958;
  public static final int anti_theft_test_text=2131623977;
  public static final int anti_theft_title_switcher=2131623956;
  public static final int anti_theft_volume_name=2131623963;
  public static final int antitheft_start_delay_numberPicker=2131623969;
  public static final int antitheft_start_delay_sec_name=2131623968;
  public static final int body_text=2131624040;
  public static final int close_button=2131623949;
  public static final int current_more_info=2131624057;
  public static final int customViewPager=2131624063;
  public static final int delete_log=2131624087;
  public static final int dialog_box_seekbar=2131623971;
  /**
   * Each dialog_info_* field sits one entry below its numberPicker_* partner. dialog_info_video is
   * 95 and numberPicker_video is 96, and the pattern continues through
   * dialog_info_picture_count_video at 101 and numberPicker_picture_count_video at 102.
   */
  public static final int dialog_info_duratoin=2131624033;
  public static final int dialog_info_picture_count_video=2131624037;
  public static final int dialog_info_snapshot=2131624035;
  public static final int dialog_info_video=2131624031;
  public static final int do_not_remind_later_button=2131624043;
  public static final int enable_interval=2131623983;
  public static final int from_interval_time=2131623984;
  public static final int fullscreen_content=2131623947;
  public static final int fullscreen_content_controls=2131623948;
  public static final int help_option=2131624089;
  /**
   * hybrid (entry 3) is numbered together with none (2), normal (4), satellite (5) and terrain
   * (6). These are consecutive low entries just after adjust_height (0) and adjust_width (1),
   * unlike the alphabetical listing here.
   */
  public static final int hybrid=2131623939;
  public static final int image_current_minfo=2131624058;
  public static final int image_event=2131624047;
  public static final int image_frame=2131624008;
  public static final int image_frame_parent=2131624006;
  public static final int image_id=2131624007;
  public static final int image_share_id=2131624012;
  public static final int imagebox=2131624009;
  public static final int imageboxButton=2131624010;
  public static final int imageboxPorgressbar=2131624011;
  /**
   * item_accounts through item_email run from 146 to 149 in the order accounts, settings, save,
   * email, not in name order.
   */
  public static final int item_accounts=2131624082;
  public static final int item_email=2131624085;
  public static final int item_save=2131624084;
  public static final int item_settings=2131624083;
  /**
   * layout is entry 7. By value it is followed by preview (8) and myFragment (9), although those
   * are listed far apart.
   */
  public static final int layout=2131623943;
  public static final int ld_circle_table_adding_newline=2131623989;
  public static final int ld_circle_text=2131623988;
  public static final int list_detail_items=2131624051;
  public static final int list_heading_items=2131624048;
  public static final int loading_circle_table_progressbar=2131623987;
  public static final int log_header_adview=2131623951;
  public static final int log_text_view=2131623946;
  public static final int map_actions=2131624003;
  public static final int map_actions_id=2131624002;
  public static final int map_address=2131624027;
  public static final int map_address_id=2131624026;
  public static final int map_email=2131624005;
  public static final int map_email_id=2131624004;
  public static final int map_event_info=2131623994;
  /**
   * In each map_X_id and map_X pair, the _id name holds the lower of two adjacent entries. For
   * example, map_exact_date_id is 0x7f0e003c (60) and map_exact_date is 0x7f0e003d (61). They are
   * distinct IDs and must not be swapped.
   */
  public static final int map_exact_date=2131623997;
  public static final int map_exact_date_id=2131623996;
  public static final int map_exact_time=2131623999;
  public static final int map_exact_time_id=2131623998;
  public static final int map_expand_button=2131624025;
  public static final int map_frag_content_group=2131623995;
  public static final int map_frame=2131624022;
  public static final int map_location_alert=2131624020;
  public static final int map_location_alert_message=2131624021;
  public static final int map_location_aware=2131624015;
  public static final int map_location_id=2131624014;
  public static final int map_location_image=2131624017;
  public static final int map_location_indicator=2131624016;
  public static final int map_location_parent=2131624013;
  public static final int map_location_threats_count=2131624019;
  public static final int map_location_threats_name=2131624018;
  public static final int map_next_button=2131623993;
  public static final int map_password_tries=2131624001;
  public static final int map_password_tries_id=2131624000;
  public static final int map_prev_button=2131623992;
  public static final int mapbox=2131624023;
  public static final int more_info_adView=2131623972;
  public static final int myFragment=2131623945;
  public static final int none=2131623938;
  public static final int normal=2131623940;
  public static final int numberPicker_duration=2131624034;
  public static final int numberPicker_picture_count_video=2131624038;
  public static final int numberPicker_snapshot=2131624036;
  public static final int numberPicker_video=2131624032;
  public static final int options_gear=2131624088;
  public static final int parent_layout=2131623955;
  public static final int phone_ringer_layout=2131623950;
  public static final int phone_shake_image_view=2131623976;
  public static final int preview=2131623944;
  public static final int rate_app_dialog=2131624039;
  public static final int rate_button=2131624041;
  public static final int refresh_log=2131624086;
  public static final int remind_later_button=2131624042;
  public static final int remove_interval=2131623986;
  public static final int ringer_password=2131624044;
  public static final int root_layout=2131623953;
  public static final int row_list_container=2131624045;
  public static final int satellite=2131623941;
  public static final int scrollview_mapfragment=2131623990;
  public static final int splashImage=2131624062;
  public static final int static_map_progressbar=2131624024;
  public static final int swipeAnimView=2131624030;
  public static final int swipeArea=2131624029;
  public static final int terrain=2131623942;
  public static final int text_action=2131624055;
  public static final int text_attempt=2131624052;
  public static final int text_attempt_no=2131624053;
  public static final int text_created_at=2131624050;
  public static final int text_detail=2131624056;
  public static final int text_event=2131624049;
  public static final int text_severity=2131624054;
  public static final int thumbnail_event=2131624046;
  public static final int time_intervals_list_view=2131623981;
  public static final int title_nav_buttons_header=2131623991;
  public static final int to_interval_time=2131623985;
  public static final int welcomeAnimView=2131624065;
  public static final int welcome_email_checkbox_text=2131624073;
  public static final int welcome_email_feature_checkbox=2131624074;
  public static final int welcome_finish=2131624066;
  public static final int welcome_finish_button=2131624067;
  public static final int welcome_finish_more_ptions_button=2131624068;
  public static final int welcome_get_admin_button=2131624079;
  public static final int welcome_get_admin_error=2131624080;
  public static final int welcome_get_deviceadmin=2131624078;
  public static final int welcome_get_email=2131624069;
  public static final int welcome_get_email_edit_button=2131624070;
  public static final int welcome_get_email_error=2131624071;
  public static final int welcome_get_email_note=2131624072;
  public static final int welcome_get_pin=2131624075;
  public static final int welcome_get_pin_edit_button=2131624076;
  public static final int welcome_get_pin_error=2131624077;
  public static final int welcome_show_msg_button=2131624081;
  public static final int welcome_viewPager=2131624064;
  public static final int widget_bubble=2131624061;
  public static final int widget_button=2131624060;
  public static final int widget_layout=2131624059;
}

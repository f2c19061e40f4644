package com.app.res;

/**
 * Layout IDs with type byte 0x03, numbered 0 to 35 in name order. activity_camera is 0x7f030000
 * and welcome_start is 0x7f030023 (35).
 */
public final class LayoutRes {
  public static final int activity_camera=2130903040;
  /**
   * activity_home here (2130903041, type 0x03) and activity_home in MenuRes (2131558400, type
   * 0x0d) are unrelated IDs. They share only a name and are not interchangeable.
   */
  public static final int activity_home=2130903041;
  public static final int activity_logs=2130903042;
  public static final int activity_map=2130903043;
  public static final int activity_phone_ringer_dismiss=2130903044;
  public static final int advertisement_header=2130903045;
  public static final int all_events_fragment_layout=2130903046;
  public static final int anti_theft_content_layout_paid=2130903047;
  public static final int anti_theft_dialog_box_seekbar=2130903048;
  public static final int anti_theft_fragment_free=2130903049;
  public static final int anti_theft_fragment_free_tablets=2130903050;
  public static final int anti_theft_fragment_paid=2130903051;
  public static final int anti_theft_option_name=2130903052;
  public static final int anti_theft_seekbar=2130903053;
  public static final int anti_theft_time_intervals=2130903054;
  public static final int cursor_loader_fragment=2130903055;
  public static final int load_circle_table_dialog=2130903056;
  public static final int map_fragment=2130903057;
  public static final int map_fragment_tablets=2130903058;
  public static final int number_picker_battery_level=2130903059;
  public static final int number_picker_duration=2130903060;
  public static final int number_picker_snapshot=2130903061;
  public static final int number_picker_video_picture_count=2130903062;
  public static final int rate_app_dialogbox=2130903063;
  public static final int ringer_dismiss_alert_dialog=2130903064;
  public static final int row_list_view=2130903065;
  public static final int row_list_view_tablets=2130903066;
  public static final int security_appwidget=2130903067;
  public static final int splash_screen=2130903068;
  public static final int tabs_activity=2130903069;
  public static final int welcome_activityfragment=2130903070;
  public static final int welcome_finish_fragment=2130903071;
  public static final int welcome_get_email_fragment=2130903072;
  public static final int welcome_get_sms_pin_fragment=2130903073;
  public static final int welcome_make_app_deviceadmin_fragment=2130903074;
  public static final int welcome_start=2130903075;
}

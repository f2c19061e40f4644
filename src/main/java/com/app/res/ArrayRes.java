package com.app.res;

/**
 * Array resource IDs with type byte 0x09, so 2131296256 is 0x7f090000. Each listentries and
 * listvalues pair is two separate arrays with adjacent entries.
 */
public final class ArrayRes {
  public static final int camera_mode_pref_listentries=2131296256;
  public static final int camera_mode_pref_listvalues=2131296257;
  public static final int email_pics_count_pref_listentries=2131296258;
  public static final int email_pics_count_pref_listvalues=2131296259;
  public static final int lock_tries=2131296260;
  public static final int pref_example_list_titles=2131296261;
  public static final int pref_example_list_values=2131296262;
  public static final int pref_sync_frequency_titles=2131296263;
  public static final int pref_sync_frequency_values=2131296264;
  public static final int sms_prefs_submenu_keys=2131296265;
  public static final int sms_prefs_submenu_values=2131296266;
}

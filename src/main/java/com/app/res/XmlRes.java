package com.app.res;

/**
 * XML resource IDs with type byte 0x05, numbered 0 to 7 in name order starting at 0x7f050000.
 */
public final class XmlRes {
  public static final int account_prefs=2131034112;
  public static final int device_admin=2131034113;
  public static final int pref_data_sync=2131034114;
  public static final int pref_general=2131034115;
  public static final int pref_headers=2131034116;
  public static final int pref_notification=2131034117;
  public static final int security_appwidget_info=2131034118;
  public static final int settings_prefs=2131034119;
}

/*
 * Holds compile-time menu resource ID constants, numbered consecutively from activity_home through
 * welcome.
 */
package com.app.res;

/**
 * Menu IDs with type byte 0x0d; activity_home is 0x7f0d0000.
 */
public final class MenuRes {
  public static final int activity_home=2131558400;
  public static final int activity_logs=2131558401;
  public static final int activity_tabs=2131558402;
  public static final int camera=2131558403;
  public static final int main=2131558404;
  public static final int welcome=2131558405;
}

package com.app.res;

/**
 * Color resource IDs with type byte 0x0b, starting with black_overlay at 0x7f0b0000. The last two
 * fields hold entries 14 and 15, so they come after white (13) even though their names sort
 * earlier.
 */
public final class ColorRes {
  public static final int black_overlay=2131427328;
  public static final int common_action_bar_splitter=2131427329;
  public static final int common_signin_btn_dark_text_default=2131427330;
  public static final int common_signin_btn_dark_text_disabled=2131427331;
  public static final int common_signin_btn_dark_text_focused=2131427332;
  public static final int common_signin_btn_dark_text_pressed=2131427333;
  public static final int common_signin_btn_default_background=2131427334;
  public static final int common_signin_btn_light_text_default=2131427335;
  public static final int common_signin_btn_light_text_disabled=2131427336;
  public static final int common_signin_btn_light_text_focused=2131427337;
  public static final int common_signin_btn_light_text_pressed=2131427338;
  public static final int green=2131427339;
  public static final int red=2131427340;
  public static final int white=2131427341;
  public static final int common_signin_btn_text_dark=2131427342;
  public static final int common_signin_btn_text_light=2131427343;
}

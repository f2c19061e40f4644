package com.app.res;

/**
 * Animation resource IDs. 2130968576 is 0x7f040000: package byte 0x7f, type byte 0x04, entry 0.
 * Each following name takes the next entry, ending at 0x10.
 */
public final class AnimRes {
  public static final int bounce=2130968576;
  public static final int fling_from_left_onto_screen=2130968577;
  public static final int fling_from_right_onto_screen=2130968578;
  public static final int fling_to_left_off_screen=2130968579;
  public static final int fling_to_right_off_screen=2130968580;
  public static final int push_down=2130968581;
  public static final int push_left_in=2130968582;
  public static final int push_left_out=2130968583;
  public static final int push_up_in=2130968584;
  public static final int push_up_out=2130968585;
  public static final int slide_in=2130968586;
  public static final int slide_out=2130968587;
  public static final int wobble=2130968588;
  public static final int zoom_expand_orig_to_large_size=2130968589;
  public static final int zoom_expand_small_to_orig_size=2130968590;
  public static final int zoom_shrink_large_to_orig_size=2130968591;
  public static final int zoom_shrink_orig_to_small_size=2130968592;
}

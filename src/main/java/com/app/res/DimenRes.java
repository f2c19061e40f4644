package com.app.res;

/**
 * Dimension IDs with type byte 0x07. widget_margin, listed last, is entry 0 (0x7f070000).
 */
public final class DimenRes {
  public static final int activity_horizontal_margin=2131165185;
  public static final int activity_vertical_margin=2131165186;
  public static final int widget_margin=2131165184;
}

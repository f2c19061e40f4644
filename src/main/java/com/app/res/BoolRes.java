package com.app.res;

/**
 * Boolean resource IDs with type byte 0x0a; 2131361792 is 0x7f0a0000.
 */
public final class BoolRes {
  public static final int ga_autoActivityTracking=2131361792;
  public static final int ga_reportUncaughtExceptions=2131361793;
}

package com.app.res;

/**
 * Integer resource IDs with type byte 0x0c; the single entry is 0x7f0c0000.
 */
public final class IntegerRes {
  public static final int google_play_services_version=2131492864;
}

package com.app.res;

/**
 * Attribute IDs with type byte 0x01, listed by name rather than by value. buttonBarStyle is
 * 0x7f010000 (entry 0), buttonBarButtonStyle is entry 1, and uiMapToolbar is entry 20, the
 * highest.
 */
public final class AttrRes {
  public static final int buttonBarButtonStyle=2130771969;
  public static final int buttonBarStyle=2130771968;
  public static final int cameraBearing=2130771974;
  public static final int cameraTargetLat=2130771975;
  public static final int cameraTargetLng=2130771976;
  public static final int cameraTilt=2130771977;
  public static final int cameraZoom=2130771978;
  public static final int circleCrop=2130771972;
  public static final int imageAspectRatio=2130771971;
  public static final int imageAspectRatioAdjust=2130771970;
  public static final int liteMode=2130771979;
  public static final int mapType=2130771973;
  public static final int uiCompass=2130771980;
  public static final int uiMapToolbar=2130771988;
  public static final int uiRotateGestures=2130771981;
  public static final int uiScrollGestures=2130771982;
  public static final int uiTiltGestures=2130771983;
  public static final int uiZoomControls=2130771984;
  public static final int uiZoomGestures=2130771985;
  public static final int useViewLifecycle=2130771986;
  public static final int zOrderOnTop=2130771987;
}

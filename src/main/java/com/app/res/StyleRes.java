package com.app.res;

/**
 * Style IDs with type byte 0x08. FullscreenActionBarStyle (1) and FullscreenTheme (2) fall between
 * AppBaseTheme (0) and AppTheme (3).
 */
public final class StyleRes {
  public static final int AppBaseTheme=2131230720;
  public static final int AppTheme=2131230723;
  public static final int ButtonBar=2131230724;
  public static final int ButtonBarButton=2131230725;
  public static final int DialogBoxTheme=2131230726;
  public static final int DialogSettings=2131230727;
  public static final int FullscreenActionBarStyle=2131230721;
  public static final int FullscreenTheme=2131230722;
  public static final int Invisible=2131230728;
  public static final int WindowTitleBackground=2131230729;
  public static final int dialog_title_style=2131230730;
}

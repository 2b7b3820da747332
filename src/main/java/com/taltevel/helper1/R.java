package com.taltevel.helper1;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int btn_close_selector = 0x7f060056;
    public static final int btn_jujue = 0x7f060057;
    public static final int btn_tongyi = 0x7f060058;
    public static final int button_shape = 0x7f060059;
    public static final int dialog_privacy_shape = 0x7f060061;
    public static final int image_bg = 0x7f060065;
    public static final int load = 0x7f060066;
    public static final int loading = 0x7f060067;
    public static final int top_tiao = 0x7f060076;

    private drawable() {}
  }

  public static final class id {
    public static final int btnAgree = 0x7f070021;
    public static final int btnClose = 0x7f070022;
    public static final int btnDisagree = 0x7f070023;
    public static final int btn_agree = 0x7f070024;
    public static final int btn_disagree = 0x7f070025;
    public static final int buttonLayout = 0x7f070026;
    public static final int ll_btn_bottom = 0x7f070054;
    public static final int tv_title = 0x7f070094;
    public static final int tvTitle = 0x7f070092;
    public static final int tv_content = 0x7f070093;
    public static final int topNavLayout = 0x7f070090;
    public static final int webView = 0x7f070098;

    private id() {}
  }

  public static final class layout {
    public static final int activity_loading = 0x7f09001c;
    public static final int custom_webview_dialog = 0x7f09001e;
    public static final int dialog_privacy_show = 0x7f090020;
    public static final int dialog_user_show = 0x7f090021;
    public static final int dialog_webview = 0x7f090022;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0b0027;
    public static final int ok_game_name = 0x7f0b0032;

    private string() {}
  }
}

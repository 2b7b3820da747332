package com.lk.webviewplugin;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int dialog_webview=(int) 0x7f090022;
        private layout() {}
    }

    public static final class id {
        public static final int webView=(int) 0x7f070098;
        public static final int topNavLayout=(int) 0x7f070090;
        public static final int btnClose=(int) 0x7f070022;
        public static final int tvTitle=(int) 0x7f070092;
        public static final int buttonLayout=(int) 0x7f070026;

        private id() {}
    }

    public static final class string {
        public static final int app_name=(int) 0x7f0b0027;
        private string() {}
    }
    public static final class drawable {

        private drawable() {}
        public static final int btn_close_selector = (int) 0x7f060056;
        public static final int btn_jujue = (int) 0x7f060057;
        public static final int btn_tongyi = (int) 0x7f060058;
        public static final int top_tiao = (int) 0x7f060076;
    }

}

package com.lk.wzzj.nearme.gamecenter1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lk.wzzj.dl";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3.6.5";
    public static final int VERSION_CODE = 306050;
}

package com.taltevel.helper;

/**
 * The channel's ids and keys, and the servers that the plug-in posts to. The servers' address is
 * the setting "taltevel.server" (a system property).
 */
public class GlobalUtils {
    public static final String GAME_ID = "GAME_ID_PLACEHOLDER";
    public static final String APPID = "APP_ID_PLACEHOLDER";
    public static final String CHANNEL_ID = "CHANNEL_ID_PLACEHOLDER";
    public static final String CHANNEL_VERSION = "1.0";
    /** Sent to the prepay server as expandInfo. */
    public static final String SERVER_ID = "SERVER_ID_PLACEHOLDER";
    public static final String PAY_PUBLICKEY = "PAY_KEY_PLACEHOLDER";
    public static final String TALTEVEL_LOGIN = "java";

    private static final String SERVER = System.getProperty("taltevel.server", "http://127.0.0.1:8090");
    public static final String LOGIN_AUTH_URL = SERVER + "/login/auth";
    public static final String PREPAY_URL = SERVER + "/pay/prepay";
}

package com.taltevel.helper;

public class EncryptUtils {

    /**
     * MD5 hex of the text followed by the key.
     */
    public static String getSign(String key, String text) {
        return PlatformState.MD5.getMD5(text + key);
    }
}

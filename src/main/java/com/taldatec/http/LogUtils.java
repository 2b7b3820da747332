/*
 * Writes info messages to the Android log under the single tag taldatec_http.
 */
package com.taldatec.http;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "taldatec_http";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

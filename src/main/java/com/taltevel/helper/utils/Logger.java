/*
 * Writes info and debug messages to the Android log under the single tag taltevel_sdk.
 */
package com.taltevel.helper.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "taltevel_sdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

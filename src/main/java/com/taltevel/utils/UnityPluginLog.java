/*
 * Sends debug, info and error messages to the Android log, all under the one tag UnityPlugin.
 */
package com.taltevel.utils;

import android.util.Log;

public class UnityPluginLog {
    private static final String TAG = "UnityPlugin";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

package com.fu.ktalk.service;

import android.util.Log;

/**
 * android.util.Log wrapper that accepts a null message.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

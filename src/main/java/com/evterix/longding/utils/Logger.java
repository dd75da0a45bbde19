/*
 * Writes error-level log lines, all under one tag, through android.util.Log.
 */
package com.evterix.longding.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "longding";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

// Stand-in for the Umeng analytics SDK's MobclickAgent (no registry serves it).
// It only records each call to the log; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    // 页面开始
    public static void a(String page) {
        Log.d(TAG, "page start: " + page);
    }

    // 页面结束
    public static void b(String page) {
        Log.d(TAG, "page end: " + page);
    }

    // onPause
    public static void a(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    // onResume
    public static void b(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    // 自定义事件
    public static void c(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}

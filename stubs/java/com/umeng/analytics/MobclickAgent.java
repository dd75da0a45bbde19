// Stand-in for the Umeng analytics SDK's MobclickAgent. The SDK served on Maven Central
// (com.umeng.umsdk) fails the JVM's bytecode verifier under Robolectric, so it cannot run here.
// It only records each call to the log; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    // 页面开始
    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    // 页面结束
    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context.getClass().getSimpleName());
    }

    // 自定义事件
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event: " + eventId);
    }
}

/*
 * Hands out one shared Volley request queue, built on the current application instance.
 */
package com.evterix.longding.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用唯一的 Volley 请求队列
 */
public class VolleyUtils {

    private static RequestQueue mQueue;
    // 队列所属的 Application（缓存目录在它下面）
    private static Context mQueueContext;

    public static synchronized RequestQueue getmQueue() {
        Context app = MyApplication.getInstance();
        // A different application instance gets a new queue, and the old one is stopped first so
        // its dispatcher threads end.
        if (mQueue == null || mQueueContext != app) {
            if (mQueue != null) {
                mQueue.stop();
            }
            mQueue = Volley.newRequestQueue(app);
            mQueueContext = app;
        }
        return mQueue;
    }
}

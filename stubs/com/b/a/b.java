/*
 * Stand-in for the page analytics service that the screens report to in onResume/onPause.
 * The service can't be had here: this only logs each call, so that the app's own code runs.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b {
    private static final String TAG = "PageAnalytics";

    //页面开始
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    //页面结束
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    //会话恢复
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    //会话暂停
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}

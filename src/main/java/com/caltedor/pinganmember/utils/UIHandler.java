/*
 * Static holder of one Handler bound to the main looper, so runnables posted from any thread run
 * on the UI thread.
 */
package com.caltedor.pinganmember.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，回调里更新界面用
 */
public class UIHandler {
    private static Handler handler;

    /**
     * Application.onCreate 里调用
     */
    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Requires init() first: until then handler is null and posting throws NullPointerException.
     */
    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}

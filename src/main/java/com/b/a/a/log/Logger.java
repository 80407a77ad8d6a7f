/*
 * Routes messages to Android's Log at four levels, gated by static switches. Nothing is written
 * when disabled is true or printing is false, and printing starts false, so output stays off until
 * a caller turns it on. A null message is logged as an empty string.
 */
package com.b.a.a.log;

import android.util.Log;

/**
 * Handy logging subsystem.
 *
 * 日志统一管理类
 */
public class Logger {
    private static final String TAG = Logger.class.getSimpleName(); // 日志标签

    public static String defaultTag = "PADLog"; // 默认标签

    public static String tagPrefix = ""; // 标签前缀

    public static boolean disabled = false; // disable the logging

    public static boolean printing = false; // 是否打印

    public static boolean traceEnabled = false;

    /**
     * record errors description
     */
    public static void error(String tag, String message) {
        if (disabled)
            return;

        // While defaultTag is non-null, as it is by default, it replaces the caller's tag. Only
        // setting defaultTag to null lets the per-class tag through, and tagPrefix is prepended in
        // either case.
        tag = (defaultTag != null) ? defaultTag : tag;

        message = (message != null) ? message : "";

        if (printing)
            Log.e(tagPrefix + tag, message);
    }

    /**
     * record warning description
     */
    public static void warn(String tag, String message) {
        if (disabled)
            return;

        tag = (defaultTag != null) ? defaultTag : tag;
        message = (message != null) ? message : "";

        if (printing)
            Log.w(tagPrefix + tag, message);
    }

    /**
     * record info description
     */
    public static void info(String tag, String message) {
        if (disabled)
            return;

        tag = (defaultTag != null) ? defaultTag : tag;
        message = (message != null) ? message : "";
        if (printing)
            Log.i(tagPrefix + tag, message);
    }

    /**
     * debug info
     */
    public static void debug(String tag, String message) {
        if (disabled)
            return;

        tag = (defaultTag != null) ? defaultTag : tag;

        message = (message != null) ? message : "";

        if(printing)
            Log.d(tagPrefix + tag, message);
    }

}

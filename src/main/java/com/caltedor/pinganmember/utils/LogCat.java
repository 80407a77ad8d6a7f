/*
 * Static forwarders to Logger by level; i and e accept any object and convert it with
 * String.valueOf, so a null message logs as "null".
 */
package com.caltedor.pinganmember.utils;

import com.b.a.a.log.Logger;

/**
 * 调试日志，经 Logger 输出 (MyApplication 设置其开关)
 */
public class LogCat {

    public static void i(String tag, Object msg) {
        Logger.info(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Logger.error(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}

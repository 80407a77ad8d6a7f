/*
 * Wraps two runtime checks: whether the device's SDK level reaches a given value, and whether the
 * calling process or this app holds a named permission.
 */
package com.b.a.a.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限辅助工具类
 */
public class PermissionUtils {
    /**
     * Indicates API >= specified level
     */
    public static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * 权限判断
     *
     * @return true 有权限, false 没有
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean ret = false;
        try {
            // Any exception from the check is printed and swallowed, so the method reports false
            // rather than throwing.
            ret = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}

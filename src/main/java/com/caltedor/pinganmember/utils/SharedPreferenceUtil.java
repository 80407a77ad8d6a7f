/*
 * Reads and writes string and boolean values in one private preferences file.
 * getSharedPreferenceUtil builds a new wrapper on each call, but every wrapper for the same file
 * name reads and writes the same data.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储 (手机号、头像、设备ID等)
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "pingan_member";
    private SharedPreferences preferences;

    private SharedPreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getSharedPreferenceUtil(Context context) {
        return new SharedPreferenceUtil(context);
    }

    public void setInfoToShared(String key, String value) {
        // commit() writes synchronously on the calling thread, and its success flag is ignored.
        preferences.edit().putString(key, value).commit();
    }

    public void setInfoToShared(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 没有时返回 null
     */
    public String getInfoFromShared(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Unlike the one-argument form, a missing key returns defValue here.
     */
    public String getInfoFromShared(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}

/*
 * Stores and reads single values in a named private SharedPreferences file, choosing the typed
 * editor or getter from the runtime class of the value passed in. Only String, Integer, Boolean,
 * Long and Float are handled. put and get share the same dispatch, so a value written with one
 * type is read back by passing a default of that same type.
 */
package com.b.a.a.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置工具类
 */
public class PrefsUtils {
    /**
     * 向文件存入数据,返回是否成功
     *
     * @param ctx         上下文
     * @param fileName    文件名称
     * @param key         关键字
     * @param valueObject 值
     */
    @SuppressLint("WorldWriteableFiles")
    public static boolean put(Context ctx, String fileName, String key, Object valueObject) {
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The simple class name drives the branch below, so valueObject must not be null; a value
        // of any other type, such as Double, matches no branch and the commit then writes nothing
        // new.
        String type = valueObject.getClass().getSimpleName();

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (type.equals("String")) {
                editor.putString(key, (String) valueObject);
            } else if (type.equals("Integer")) {
                editor.putInt(key, (Integer) valueObject);
            } else if (type.equals("Boolean")) {
                editor.putBoolean(key, (Boolean) valueObject);
            } else if (type.equals("Long")) {
                editor.putLong(key, (Long) valueObject);
            } else if (type.equals("Float")) {
                editor.putFloat(key, (Float) valueObject);
            }

            // commit writes synchronously and returns whether the write reached storage.
            return editor.commit();
        }

        return false;
    }

    /**
     * 从文件读取数据,返回一个Object,使用时需要进行类型转换
     *
     * @param ctx          上下文
     * @param fileName     文件名称
     * @param key          关键字
     * @param defaultValue 默认值
     */
    @SuppressLint("WorldWriteableFiles")
    public static Object get(Context ctx, String fileName, String key, Object defaultValue) {
        SharedPreferences preferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default's class selects the getter, e.g. passing 0 reads an int and passing 0L reads
        // a long; a default of an unhandled type falls through to null.
        String type = defaultValue.getClass().getSimpleName();

        if (preferences != null) {
            if (type.equals("String")) {
                return (Object) preferences.getString(key, (String) defaultValue);
            } else if (type.equals("Integer")) {
                return (Object) preferences.getInt(key, ((Integer) defaultValue).intValue());
            } else if (type.equals("Boolean")) {
                return (Object) preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue());
            } else if (type.equals("Long")) {
                return (Object) preferences.getLong(key, ((Long) defaultValue).longValue());
            } else if (type.equals("Float")) {
                return (Object) preferences.getFloat(key, ((Float) defaultValue).floatValue());
            }
        }

        return null;
    }
}

/*
 * Stores one logged-in user as a Java-serialized LoginBean in a private file under getFilesDir().
 * userCache is the single shared instance. Its get and set are synchronized on it, so within this
 * process a read never overlaps a write. Any read failure, including a missing file, reads as
 * logged out.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;

import com.caltedor.pinganmember.bean.LoginBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存管理：登录用户保存在应用私有文件里，进程重启后仍在
 */
public class CacheManager {

    /**
     * 当前登录用户，未登录时 get 返回 null
     */
    public static final UserCache userCache = new UserCache();

    public static class UserCache {
        /**
         * Fixed file name, so only one user is cached at a time and each set overwrites the
         * previous one.
         */
        private static final String FILE_NAME = "user_cache";

        /**
         * Deserializes on every call instead of holding the bean in memory, so each caller gets
         * its own object.
         */
        public synchronized LoginBean get(Context context) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                return null;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    return (LoginBean) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                LogCat.e("CacheManager", e);
                return null;
            }
        }

        /**
         * 保存登录用户，传 null 即退出登录
         */
        public synchronized void set(Context context, LoginBean bean) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (bean == null) {
                file.delete();
                return;
            }
            try {
                // FileOutputStream replaces any previous file; LoginBean must be Serializable,
                // otherwise writeObject throws and the failure is only logged.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                try {
                    out.writeObject(bean);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                LogCat.e("CacheManager", e);
            }
        }
    }
}

/*
 * Streams a file through an MD5 MessageDigest in 8 KB chunks, so a large file is never held in
 * memory whole, and returns the 16-byte digest as HexUtils2.toHex text.
 */
package com.caltedor.pinganmember.utils;

import com.b.a.a.hex.HexUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5
 */
public class MD5Utils {

    /**
     * 返回文件的MD5 (16进制小写)
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            // MD5 is an algorithm every Java platform must provide, so this branch only wraps an
            // exception that is not expected to occur.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // Closed even when a read throws; the IOException still reaches the caller.
            in.close();
        }
        return HexUtils2.toHex(digest.digest());
    }
}

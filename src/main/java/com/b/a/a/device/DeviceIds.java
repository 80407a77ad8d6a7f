/*
 * Gathers device identifiers (phone number, IMEI, Wi-Fi MAC) behind permission checks and turns
 * them into one persistent device ID. getDeviceId2 first reads a cached ID from the "device"
 * preferences file. If none is stored, it tries the MAC, then the IMEI, then a random UUID, hashes
 * the first usable value with SHA-1, tags it with its source and saves it back so later calls
 * return the same ID. Each of the three system lookups catches its own exceptions, logs them and
 * returns null.
 */
package com.b.a.a.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.b.a.a.compat.PermissionUtils;
import com.b.a.a.compat.PrefsUtils;
import com.b.a.a.hex.HexUtils2;
import com.b.a.a.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 获取Android平台设备SN
 */
@SuppressLint("NewApi")
public class DeviceIds {
    private static final String tag = DeviceIds.class.getSimpleName(); // 日志标签

    /**
     * 	生成UUID
     */
    private static String generateUuid() {
        String id = UUID.randomUUID().toString();

        // Drops the hyphens at indices 8, 13, 18 and 23 of the 36-character UUID text, leaving 32
        // hex digits.
        return id.substring(0, 8) + id.substring(9, 13) + id.substring(14, 18) + id.substring(19, 23) + id.substring(24);
    }
    /**
     * get phone number
     */
    public static String getPhoneNumber(Context context) {
        String result = null;
        try {
            if (PermissionUtils.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
                // On API 23 and above the app's own grant is checked first. The hasPermission
                // check that follows runs on every level and likewise needs both READ_PHONE_STATE
                // and READ_SMS.
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || context.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    return result;
                }
            }
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    || !PermissionUtils.hasPermission(context, Manifest.permission.READ_SMS)) {
                return result;
            }

            TelephonyManager telephonyM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            result = telephonyM.getLine1Number();
        } catch (Throwable t) {
            Logger.error(tag, t.toString());
        }

        return result;
    }
    /**
     * getDeviceId
     */
    public static String getDeviceId2(Context context) {
        // An empty-string default makes PrefsUtils read a String, so a stored non-empty ID is
        // returned as is and nothing is regenerated.
        String deviceId = (String) PrefsUtils.get(context, "device", "deviceId", "");

        if (!TextUtils.isEmpty(deviceId)) {
            Logger.info(tag, "deviceid get cache:" + deviceId);
        } else {
            if (TextUtils.isEmpty(deviceId)) {
                String mac = DeviceIds.getMacAddress(context);

                // "02:00:00:00:00:00" is the fixed placeholder Android reports when the real MAC
                // is withheld, so it is treated like no MAC.
                if (mac != null && !"".equals(mac) && !"02:00:00:00:00:00".equals(mac)) {
                    Logger.info(tag, "TAG==getDeviceId1==mac===" + mac);

                    // The prefix records the source. SHA-1 through HexUtils2 gives 40 lowercase
                    // hex characters, e.g. AMAC_ followed by 40 digits.
                    deviceId = "AMAC_" + Sha1Hasher.sha1(mac);
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                String imei = DeviceIds.getImei(context);

                if (imei != null && !"".equals(imei)) {
                    Logger.info(tag, "TAG==getDeviceId1==imei===" + imei);

                    deviceId = "AIMEI_" + Sha1Hasher.sha1(imei);
                }
            }

            // 没有标识符,我们则生成一个uuid进行取代
            if (TextUtils.isEmpty(deviceId)) {
                // Reached only when both hardware sources failed. A random UUID always yields an
                // ID, though a different one each time the stored value is gone.
                String uuid = DeviceIds.generateUuid();
                if (uuid != null && !"".equals(uuid)) {
                    Logger.info(tag, "TAG==getDeviceId1==uuid===" + uuid);

                    deviceId = "AUUID_" + Sha1Hasher.sha1(uuid);
                }
            }

            // Saving the result is what makes later calls take the cached branch; the commit
            // outcome is not checked.
            PrefsUtils.put(context, "device", "deviceId", deviceId);

            Logger.info(tag, "deviceId generate:" + deviceId);
        }

        return deviceId;
    }
    /**
     * getIMEI
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            if (PermissionUtils.isApiLevelAtLeast(Build.VERSION_CODES.M)) {
                // Only READ_PHONE_STATE is required here, checked the same two ways as in
                // getPhoneNumber.
                int result2 = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (result2 != PackageManager.PERMISSION_GRANTED) {
                    return imei;
                }
            }
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return imei;
            }

            TelephonyManager telephonyM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyM.getDeviceId();
        } catch (Throwable t) {
            Logger.error(tag, t.toString());
        }

        return imei;
    }
    /**
     * getMAC
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;

        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo may be null, in which case the MAC stays null and getDeviceId2
            // moves on to the IMEI.
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();

            if (wifiInfo != null)
                macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Logger.error(tag, e.toString());
        }

        return macAddress;
    }
    /**
     * Sha1 message digester wrapper
     */
    private static class Sha1Hasher {
        /**
         * Returns the SHA-1 hash of the given string, or null if it can't be hashed.
         *
         * @param string String to hash
         * @return String Sha1 hash
         */
        public static String sha1(String string) {
            // Stays null if the SHA-1 algorithm or the UTF-8 encoding is unavailable, since those
            // exceptions are caught without logging.
            String hashed = null;

            try {
                MessageDigest messageDigester = MessageDigest.getInstance("SHA-1");

                messageDigester.update(string.getBytes("UTF-8"));

                byte[] digest = messageDigester.digest();
                hashed = HexUtils2.toHex(digest);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            }

            return hashed;
        }
    }
}

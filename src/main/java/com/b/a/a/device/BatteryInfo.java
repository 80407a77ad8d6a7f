/*
 * Holds one snapshot of battery readings as plain fields filled through setters, and derives a
 * charge percentage from level and scale. Only status has a getter; the other fields show up only
 * through toString.
 */
package com.b.a.a.device;

import android.os.BatteryManager;

public class BatteryInfo {

    /**
     * Holds a BatteryManager.BATTERY_STATUS_* code, which statusToString turns into a label.
     */
    private int status; // 状态

    private int level; // 电池电量

    private int scale; // 电池满格

    private int health; // 电池健康

    private boolean present; // 电池是否存在

    private int plugged; // 电源的连接状态

    private String technology; // 电池技术

    private int temperature; // 电池温度

    private int voltage; // 电池电压

    /**
     * 状态转为字符串
     */
    public static String statusToString(int status) {
        // Any code outside the five listed BatteryManager constants falls back to this
        // STATUS_UNKNOWN result.
        String result = "STATUS_UNKNOWN";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                result = "STATUS_UNKNOWN";
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                result = "STATUS_CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                result = "STATUS_DISCHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                result = "STATUS_NOT_CHARGING";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                result = "STATUS_FULL";
                break;
        }
        return result;
    }

    /**
     * 状态, BatteryManager.BATTERY_STATUS_CHARGING，BATTERY_STATUS_FULL等
     */
    public int getStatus() {
        return status;
    }

    /**
     * 电池技术
     */
    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     * 电池是否存在
     */
    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * 获取电池电量百分比
     */
    public float getBatteryPercent() {
        // Scales level to 0-100 against scale: level 45 with scale 100 gives 45.0, level 3 with
        // scale 5 gives 60.0. A negative level or a non-positive scale, such as the -1
        // BatteryMonitor stores for a missing extra or the zero defaults before any update, yields
        // 0.
        return (level >= 0 && scale > 0) ? (((float) (level * 100)) / scale)
                : 0;
    }

    /**
     * 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 电池电量
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 电池满格
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * 电池健康
     */
    public void setHealth(int health) {
        this.health = health;
    }

    /**
     * 电源的连接状态
     */
    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    /**
     * 电池温度
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * 电池电压
     */
    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        // The percentage is appended directly after the closing bracket with no label, e.g. a
        // trailing 45.0.
        return "BatteryInfo [status=" + status + ", level=" + level + ", scale="
                + scale + ", health=" + health + ", present=" + present
                + ", plugged=" + plugged + ", technology=" + technology
                + ", temperature=" + temperature + ", voltage=" + voltage
                + "]" + getBatteryPercent();
    }

}

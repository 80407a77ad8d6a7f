/*
 * Keeps one process-wide BatteryInfo current by listening for the system battery-changed
 * broadcast. After registerReceiver is called with a context, each broadcast copies its extras
 * into the shared static instance. getBatteryInfo hands out that same instance, so callers holding
 * it see later updates without fetching again. Until the first broadcast arrives, its fields keep
 * their zero defaults.
 */
package com.b.a.a.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电池状态监控
 */
public class BatteryMonitor {

    /**
     * 日志标签
     */
    private static final String TAG = BatteryMonitor.class.getSimpleName();
    /**
     * 电池数据
     */
    private static BatteryInfo batteryInfo = new BatteryInfo();
    /**
     * 广播接收器
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. Each missing numeric extra falls back to -1, or to an
            // UNKNOWN constant for status and health; getBatteryPercent turns a -1 level or scale
            // into 0.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN); // 状态
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); // 电池电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); // 电池满格
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN); // 健康
                boolean present = intent.getBooleanExtra(
                        BatteryManager.EXTRA_PRESENT, false); // 电池是否存在
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                        -1); // 电源的连接状态
                String technology = intent
                        .getStringExtra(BatteryManager.EXTRA_TECHNOLOGY); // 电池技术
                int temperature = intent.getIntExtra(
                        BatteryManager.EXTRA_TEMPERATURE, -1); // 电池温度
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,
                        -1); // 电池电压

                // Values are written in place on the shared instance rather than replacing it,
                // which is what keeps references returned by getBatteryInfo current.
                batteryInfo.setStatus(status);
                batteryInfo.setLevel(level);
                batteryInfo.setScale(scale);
                batteryInfo.setHealth(health);
                batteryInfo.setPresent(present);
                batteryInfo.setPlugged(plugged);
                batteryInfo.setTechnology(technology);
                batteryInfo.setTemperature(temperature);
                batteryInfo.setVoltage(voltage);
            }
        }

    };

    /**
     * 获取电池信息
     */
    public static BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * 注册广播
     */
    public static final void registerReceiver(Context context) {
        try {
            // The battery-changed broadcast is sticky, so registering also delivers the current
            // state at once. Any exception from registration is silently dropped, leaving the info
            // unchanged.
            context.registerReceiver(receiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {

        }
    }

}

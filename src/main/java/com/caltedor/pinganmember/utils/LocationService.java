/*
 * Wraps one LocationClient. Listeners register directly on it, and start and stop check isStarted,
 * so repeated calls have no extra effect. Because setLocationOption stops a running client,
 * callers must call start() again to locate with the new options.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务，包装 LocationClient（MyApplication.getLocationService 里共用一个）
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        // Applied at construction, so start() works without an earlier call to setLocationOption.
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * 设置定位参数；正在定位时先停下，下次 start() 按新参数定位
     */
    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
    }

    /**
     * 默认参数：要地址（getCity() 才有城市），打开 GPS
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void start() {
        // Calling start() again while already running does nothing, so it cannot restart the
        // client with changed options.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}

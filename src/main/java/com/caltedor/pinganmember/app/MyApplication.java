/*
 * Application subclass that sets up the app's libraries at startup: xUtils, the Baidu map SDK,
 * JPush, logging flags, data collection and TalkingData crash reporting. It registers an inner
 * receiver that turns two broadcast actions into toasts. Other code reaches shared helpers through
 * lazy getters, which create the AES instance, the location service and an SSL socket factory on
 * first use and then return the same object.
 */
package com.caltedor.pinganmember.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pa.collect.DataAgent;
import com.baidu.mapapi.SDKInitializer;
import com.b.a.a.log.Logger;
import com.caltedor.pinganmember.utils.AES;
import com.caltedor.pinganmember.utils.LocationService;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;
import com.tendcloud.tenddata.TCAgent;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.x;

public class MyApplication extends Application {

    private LocationService locationService;
    private AES aes;
    private SSLSocketFactory sslSocketFactory;


    private void initMapAndReceiver() {
        SDKInitializer.initialize(getApplicationContext());
        // 网络异常的广播
        NetworkErrorReceiver net_error_receiver = new NetworkErrorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Matching is on exact action strings, so senders must broadcast these literals for the
        // toast to appear.
        intentFilter.addAction("network error");
        intentFilter.addAction("permission check error");
        registerReceiver(net_error_receiver, intentFilter);
    }

    /**
     * Synchronized so concurrent callers don't build the factory twice; if building fails the
     * field stays null, null is returned, and the next call tries again.
     */
    public synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                // Requesting the "BC" provider by name means an exception, and so a null result,
                // if that provider is not installed.
                CertificateFactory cf=CertificateFactory.getInstance("X.509", "BC");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null makes an empty keystore, so the trust manager built below
                // trusts only the one bundled certificate, not the system CAs.
                keyStore.load(null);
                InputStream inputStream = getAssets().open("-.pahyb.com.crt");
                Certificate ca = cf.generateCertificate(inputStream);
                keyStore.setCertificateEntry("Pingan", ca);
                if (inputStream!=null)
                    inputStream.close();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded by the
        // rest of startup.
        MultiDex.install(this);
    }

    public AES getAes() {
        if (aes == null) {
            aes = new AES();
        }
        return aes;
    }

    public LocationService getLocationService() {
        if (locationService == null) {
            locationService = new LocationService(getApplicationContext());
        }
        return locationService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialised first, before the other setup steps.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 关闭debug日志
        initMapAndReceiver();
        UIHandler.init();
        // Assigns the field directly, so getLocationService returns this instance rather than
        // creating its own.
        locationService = new LocationService(this);

        JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);

        //获取极光注册ID
        Log.i("JPush", JPushInterface.getRegistrationID(getApplicationContext()));

        Logger.disabled=false;    //set日志状态
        Logger.printing=false;    //set是否输出到Console.上线标记为false
        TCAgent.LOG_ON=false;  //TalkingData打印日志

        //init data collect
        DataAgent.init(this.getApplicationContext());

        //set exception Catch
        TCAgent.setReportUncaughtExceptions(true);

    }



    class NetworkErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions show the same location-failure toast, using the application as context.
            if (action.equals("network error")) {
                ToastUtil.makeText(MyApplication.this, "网络异常,获取位置信息失败", Toast.LENGTH_SHORT).show();
            } else if (action.equals("permission check error")) {
                ToastUtil.makeText(MyApplication.this, "网络异常,获取位置信息失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

}

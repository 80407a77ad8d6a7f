/*
 * Wraps xUtils HTTP calls and a shared loading dialog. doGet, doPost and doMultipartPost copy a
 * map into RequestParams, set a 30-second connect timeout and the SSL socket factory held by the
 * application object, then start an asynchronous request whose result goes to the caller's
 * callback. setCertificates is separate: it builds a trust store from certificate streams and puts
 * its socket factory on given params. One static dialog is shared by all activities, and
 * showProgressDialog and dismissProgressDialog both change it on the UI thread.
 */
package com.caltedor.pinganmember.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.view.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestUtil {
    /**
     * Non-null only between a showProgressDialog that created it and the next
     * dismissProgressDialog, so a second show is a no-op and a dismiss from any activity closes
     * it.
     */
    private static LoadingDialog dialog;

    /**
     * Multipart Post
     */
    public static <T> Callback.Cancelable doMultipartPost(Context context, String url, final Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Entries are added as Objects, so multipart lets non-string values be sent as form parts.
        requestParams.setMultipart(true);
        // The context is only used to reach the application object, which must be a MyApplication
        // or the SSL cast below throws ClassCastException.
        requestParams.setConnectTimeout(30000);//30s
        //set ssl
        requestParams.setSslSocketFactory(((MyApplication) context.getApplicationContext()).getSslSocketFactory());

        // Returns at once; the callback runs later, and the returned Cancelable lets the caller
        // abort the request.
        return x.http().post(requestParams, callback);
    }



    /**
     * http get
     */
    public static <T> Callback.Cancelable doGet(Context context,String url, final Map<String, String> map, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }

        // Logs the full URL and every parameter value under the tag "test".
        LogCat.i("test", "---------request url = " + url);
        LogCat.i("test", "---------request map = " + map);
        requestParams.setConnectTimeout(30000);//30s
        //set ssl
        requestParams.setSslSocketFactory(((MyApplication) context.getApplicationContext()).getSslSocketFactory());
        return x.http().get(requestParams, callback);
    }

    public static <T> Callback.Cancelable doPost(Context context, String url, final Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Unlike doGet, entries go in the request body, and values may be any Object.
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        LogCat.i("test", "---------request url = " + url);
        LogCat.i("test", "---------request map = " + map);
        requestParams.setConnectTimeout(30000);//30s
        //set ssl
        requestParams.setSslSocketFactory(((MyApplication) context.getApplicationContext()).getSslSocketFactory());
        return x.http().post(requestParams, callback);
    }

    /**
     * 设置证书
     */
    public static RequestParams setCertificates(RequestParams params, InputStream... ins) {
        try {
            // Needs the provider named "BC"; if it is missing, the exception is caught below and
            // params come back without a new socket factory.
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before entries can be
            // added.
            keyStore.load(null);
            int index = 0;
            for (InputStream is : ins) {
                // Aliases are the stream positions "0", "1", ...; each stream is closed right
                // after its certificate is read.
                keyStore.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // The trust managers accept only servers whose chain leads to the loaded certificates;
            // the null key managers mean no client certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            params.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets the same params back either way.
            e.printStackTrace();
        }
        return params;
    }

    public static void showProgressDialog(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Only the first call creates and shows a dialog; later calls do nothing until
                    // it is dismissed.
                    if (dialog == null) {
                        dialog = new LoadingDialog(activity);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                }
                                // Returning false leaves every key, back included, to the dialog's
                                // default handling.
                                return false;
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    public static void dismissProgressDialog(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        // Clearing the field lets the next show build a new dialog for whichever
                        // activity calls it.
                        dialog = null;
                    }
                }
            });
        }
    }

}

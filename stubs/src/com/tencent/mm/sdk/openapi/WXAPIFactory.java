// Stand-in for the WeChat open SDK (a share and billing service, not rebuilt; no registry serves
// the old com.tencent.mm.sdk package): makes the API. As if
// WeChat were not installed, getWXAppSupportAPI() answers 0, below the pay-supported level
// 570425345, and sendReq() fails; only a test's own call, setWXAppSupportAPI(level), changes that.
// Every request sent is kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    private static volatile int supportAPI;
    private static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return supportAPI > 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportAPI;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                return supportAPI > 0;
            }
        };
    }

    /** For tests only. */
    public static void setWXAppSupportAPI(int level) {
        supportAPI = level;
    }

    public static List<BaseReq> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }
}

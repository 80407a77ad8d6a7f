// Stand-in for the WeChat open SDK (a share and billing service, not rebuilt; no registry serves
// the old com.tencent.mm.sdk package): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}

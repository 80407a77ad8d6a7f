// Stand-in for the WeChat open SDK (a share and billing service, not rebuilt; no registry serves
// the old com.tencent.mm.sdk package): a pay request, from a
// prepaid order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

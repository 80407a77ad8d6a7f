/*
 * Holds a payment response: a nested WxPreOrderBean, a ZFBOrderId string and an error_code, status
 * and info set. wxPreOrder and ZFBOrderId have getters but no setters, so code outside the class
 * can only read them.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class WechatPayBean implements Serializable {

    private WxPreOrderBean wxPreOrder;
    /**
     * error_code and status are primitives, so they read 0 and false until their setters run.
     */
    private int error_code;
    private boolean status;
    private String info;
    private String ZFBOrderId;

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public WxPreOrderBean getWxPreOrder() {
        return wxPreOrder;
    }

    public String getZFBOrderId() {
        return ZFBOrderId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}

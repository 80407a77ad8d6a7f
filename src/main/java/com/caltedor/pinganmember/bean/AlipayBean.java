/*
 * Holds the outcome of an Alipay payment request, with JsonResponseParser named as its xUtils
 * response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 支付宝支付实体bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AlipayBean implements Serializable{
    private int error_code;
    private boolean status;
    /**
     * calBackFunc and ZFBOrderId have getters only, so callers can read them but cannot assign
     * them through this class, and both are null on a new instance. error_code, info and status
     * can also be set.
     */
    private String calBackFunc;
    private String info;
    private String ZFBOrderId;

    public String getCalBackFunc() {
        return calBackFunc;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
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

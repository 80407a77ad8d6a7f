/*
 * Holds a response with a trade amount, a store name, a refundMent string and an error_code, info
 * and status set, each behind a plain getter and setter.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CallbackBean implements Serializable {

    /**
     * tradeAmt is kept as a String, so the caller must parse it before doing any arithmetic.
     */
    private String tradeAmt;
    private String storeName;
    /**
     * error_code and status are wrapper types, so they stay null until set. Unboxing them
     * directly, as in if (getStatus()), throws NullPointerException when they are null.
     */
    private Integer error_code;
    private String info;
    private String refundMent;
    private Boolean status;

    public Integer getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public String getRefundMent() {
        return refundMent;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTradeAmt() {
        return tradeAmt;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRefundMent(String refundMent) {
        this.refundMent = refundMent;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTradeAmt(String tradeAmt) {
        this.tradeAmt = tradeAmt;
    }
}

/*
 * Wraps a response that pairs error_code and status with one BailOrderDetailBean held in the field
 * t. Callers reach that detail through getT.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DepositDetailBean implements Serializable {

    /**
     * Both are null until set, so a caller that unboxes error_code or status must check for null
     * first.
     */
    private Integer error_code;
    private Boolean status;
    /**
     * The bail order detail, read from the key "t".
     */
    private BailOrderDetailBean t;

    public Integer getError_code() {
        return error_code;
    }

    public Boolean getStatus() {
        return status;
    }

    public BailOrderDetailBean getT() {
        return t;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setT(BailOrderDetailBean t) {
        this.t = t;
    }
}

/*
 * Wraps a RefundCardBean in the usual envelope: error code, info text, server time and status. The
 * payload sits in t, and every field can be set and read.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RefundCardDataBean implements Serializable {

    private int error_code;
    private String infor;
    private String server_time;
    private boolean status;
    /**
     * Null when the response carries no payload, so check it before reading the refund figures.
     */
    private RefundCardBean t;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public String getInfor() {
        return infor;
    }

    public String getServer_time() {
        return server_time;
    }

    public boolean isStatus() {
        return status;
    }

    public RefundCardBean getT() {
        return t;
    }

    public void setT(RefundCardBean t) {
        this.t = t;
    }
}

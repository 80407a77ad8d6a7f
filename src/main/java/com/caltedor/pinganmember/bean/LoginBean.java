/*
 * Holds a login response parsed through JsonResponseParser: token, status, error code, server
 * time, info text, a pay-password state, an enroll value and a BuyerMsg object. Most fields have
 * setters, but enroll and buyermsg only have getters. Callers check isStatus before using the
 * token.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginBean implements Serializable {

    /**
     * Kept as a raw string; any meaning is decided by the code that reads it.
     */
    private String paypwstate;
    /**
     * Getter only, so this reads as null unless the field is written directly.
     */
    private String enroll;
    /**
     * Held as a string here, while PayEvaluateBean keeps server_time as a long.
     */
    private String server_time;
    private String infor;
    private int error_code;
    /**
     * No setter exists, so callers must null-check getBuyermsg before reading from it.
     */
    private BuyerMsg buyermsg;
    private boolean status;
    /**
     * Settable as well as readable, so code can clear or replace the stored token.
     */
    private String token;

    public void setPaypwstate(String paypwstate) {
        this.paypwstate = paypwstate;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPaypwstate() {
        return paypwstate;
    }

    public String getEnroll() {
        return enroll;
    }

    public String getServer_time() {
        return server_time;
    }

    public String getInfor() {
        return infor;
    }

    public int getError_code() {
        return error_code;
    }

    public BuyerMsg getBuyermsg() {
        return buyermsg;
    }

    public boolean isStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

}

/*
 * Holds a registration response: a resubmit token, info text, a list string, server time, an error
 * code, a status flag and a message. Only ReSubmitToken lacks a setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RegisterBean implements Serializable {

    /**
     * The capitalised field name is paired with getReSubmitToken; with no setter, it reads as null
     * unless written directly.
     */
    private String ReSubmitToken;

    private String infor;
    /**
     * A plain string rather than a collection, so any entries inside must be parsed separately.
     */
    private String list;
    private String server_time;
    private int error_code;
    private boolean status;
    private String msg;

    public String getReSubmitToken() {
        return ReSubmitToken;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setList(String list) {
        this.list = list;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfor() {
        return infor;
    }

    public String getList() {
        return list;
    }

    public String getServer_time() {
        return server_time;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

}

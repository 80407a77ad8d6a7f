/*
 * Holds a response of a code string, an infor message and a status flag, each with a plain getter
 * and setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VerificationCodeBean implements Serializable {

    private String code;
    private String infor;
    /**
     * status is a primitive boolean, so it reads false until setStatus(true) runs, and an unset
     * value cannot be told apart from an explicit false.
     */
    private boolean status;

    public String getCode() {
        return code;
    }

    public String getInfor() {
        return infor;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

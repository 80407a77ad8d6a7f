/*
 * Holds the reply to a feedback save request as a status flag, an error code and an infor string,
 * each with a getter and setter. The xUtils annotation on the class names JsonResponseParser as
 * the parser for responses of this type.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SaveFeedBackBean implements Serializable {

    /**
     * Reads false until something sets it, the same as an explicit false.
     */
    private boolean status;
    private int error_code;
    private String infor;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }
}

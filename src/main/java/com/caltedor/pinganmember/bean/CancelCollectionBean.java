/*
 * Holds the reply to cancelling a collection entry: a status flag, an error code and an infor
 * string, each with a getter and setter. JsonResponseParser is named as its xUtils response
 * parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * @功能模块：取消收藏实例
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CancelCollectionBean  implements Serializable{
    /**
     * On a new instance, error_code is 0, infor is null and status is false.
     */
    private int error_code;
    private String infor;
    private boolean status;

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

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

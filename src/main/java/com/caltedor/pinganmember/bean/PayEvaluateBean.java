/*
 * Holds the response after a comment is submitted: an error code, a server time, a generic payload
 * t and a status flag. All four fields have setters and getters.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 评论发送后评论保存成功后的信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PayEvaluateBean implements Serializable {

    private int error_code;
    /**
     * A long here, unlike the string server_time in LoginBean; it reads 0 when unset.
     */
    private long server_time;
    /**
     * Typed as Object, so readers must check it with instanceof and cast it before use.
     */
    private Object t;
    private boolean status;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setT(Object t) {
        this.t = t;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public long getServer_time() {
        return server_time;
    }

    public Object getT() {
        return t;
    }

    public boolean isStatus() {
        return status;
    }
}

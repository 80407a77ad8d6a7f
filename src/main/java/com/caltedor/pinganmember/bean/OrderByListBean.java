/*
 * Holds a response with an error code, a status flag and a list of strings parsed through
 * JsonResponseParser. The list has no setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderByListBean implements Serializable {

    private int error_code;
    private boolean status;
    /**
     * Elements are plain strings, and the list itself is null until filled.
     */
    private List<String> orderlist;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public List<String> getOrderlist() {
        return orderlist;
    }
}

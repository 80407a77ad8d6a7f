/*
 * Carries only the error_code, info and status of a response, with plain getters and setters and
 * no other logic.
 */
package com.caltedor.pinganmember.bean.TourismMargin;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CancelPayBean implements Serializable {

    /**
     * Both wrappers start as null, so check for null before unboxing error_code or status.
     */
    private Integer error_code;
    private String info;
    private Boolean status;

    public Integer getError_code() {
        return error_code;
    }

    public String getInfo() {
        return info;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}

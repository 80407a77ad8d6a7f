/*
 * Holds error_code and status as Strings plus a nested VersionBean in versionDetail, with the
 * class annotated so xUtils parses it through JsonResponseParser. Unlike the other beans here, it
 * does not implement Serializable.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UpateBean {
    /**
     * error_code and status are Strings here, so tests against them need equals rather than
     * numeric or boolean checks. versionDetail has no setter and stays null unless filled
     * directly.
     */
    private String error_code;
    private String status;
    private VersionBean versionDetail;

    public String getError_code() {
        return this.error_code;
    }

    public String getStatus() {
        return this.status;
    }

    public VersionBean getVersionDetail() {
        return this.versionDetail;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

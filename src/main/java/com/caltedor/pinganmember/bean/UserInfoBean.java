/*
 * Wraps a UserDetailBean in field t together with error_code, status and a String server_time. The
 * class is annotated so xUtils parses it with JsonResponseParser. All four fields have getters and
 * setters.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserInfoBean implements Serializable {
    private int error_code;
    private String server_time;
    private boolean status;
    /**
     * t is null until set, so callers must check it before reading profile fields through getT.
     */
    private UserDetailBean t;

    public int getError_code() {
        return this.error_code;
    }

    public String getServer_time() {
        return this.server_time;
    }

    public UserDetailBean getT() {
        return this.t;
    }

    public boolean isStatus() {
        return this.status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setT(UserDetailBean t) {
        this.t = t;
    }
}

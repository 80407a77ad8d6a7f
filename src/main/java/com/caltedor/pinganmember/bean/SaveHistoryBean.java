/*
 * Carries the outcome of a history save request: a status flag, an error code and a server_time
 * value, each with a getter and setter. The class annotation tells xUtils to build responses of
 * this type through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SaveHistoryBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * Kept as a raw long with no unit conversion here, and it reads 0 until set.
     */
    private long server_time;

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

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }
}

/*
 * Wraps a response made of a status flag, an error code and a list of strings. xUtils parses it
 * through JsonResponseParser, as the class annotation declares.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ScreenListBean  implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * Has a getter but no setter, so application code can only read it, and it is null until
     * something assigns the field.
     */
    private List<String> screenlist;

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

    public List<String> getScreenlist() {
        return screenlist;
    }

}

/*
 * Response holding a status flag, an error code and the list of SecurityQueBean questions. The
 * list has only a getter, so callers read it as delivered.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SecurityQueListBean implements Serializable {

    private boolean status;
    private int error_code;
    /**
     * Declared as ArrayList rather than List, so whatever assigns the field must supply that
     * concrete type. It is null until assigned.
     */
    private ArrayList<SecurityQueBean> questionlist;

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

    public ArrayList<SecurityQueBean> getQuestionlist() {
        return questionlist;
    }

}

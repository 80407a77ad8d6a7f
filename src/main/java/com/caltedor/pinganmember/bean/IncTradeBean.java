/*
 * Holds a trade-list response parsed through JsonResponseParser: an error code, a status flag and
 * an ArrayList of IncTradeListBean rows. Unset fields keep Java defaults (0, false, null).
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class IncTradeBean implements Serializable {

    private int error_code;
    private boolean status;
    /**
     * Typed as ArrayList rather than List, so setList accepts only an ArrayList.
     */
    private ArrayList<IncTradeListBean> list;

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setList(ArrayList<IncTradeListBean> list) {
        this.list = list;
    }

    public int getError_code() {
        return error_code;
    }

    public boolean isStatus() {
        return status;
    }

    public ArrayList<IncTradeListBean> getList() {
        return list;
    }

}

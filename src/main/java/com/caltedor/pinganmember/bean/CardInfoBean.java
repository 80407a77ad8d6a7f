/*
 * Wraps a card account response with a status flag, an error_code and a list of VaCardAcctBean
 * entries.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CardInfoBean implements Serializable {

    private int error_code;

    private boolean status;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public ArrayList<VaCardAcctBean> getVaCardAcctList() {
        return vaCardAcctList;
    }

    /**
     * Has a getter but no setter, and it is null until populated, so callers should check it
     * before iterating.
     */
    private ArrayList<VaCardAcctBean> vaCardAcctList;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}

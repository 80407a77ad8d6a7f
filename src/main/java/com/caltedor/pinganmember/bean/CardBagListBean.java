/*
 * Holds a list of card-bag accounts as VaCardAcctListBean rows, plus a status flag and error code,
 * with JsonResponseParser named as its xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CardBagListBean implements Serializable{

    private int error_code;
    private boolean status;
    /**
     * vaCardAcctList has a getter only, so it is null on a new instance, and callers receive the
     * stored reference itself.
     */
    private ArrayList<VaCardAcctListBean> vaCardAcctList;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public ArrayList<VaCardAcctListBean> getVaCardAcctList() {
        return vaCardAcctList;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

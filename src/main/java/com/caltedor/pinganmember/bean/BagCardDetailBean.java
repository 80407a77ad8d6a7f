/*
 * Carries the detail of a card held in the card bag: a status flag, an error code, the matching
 * seller as a SuitSellerBean and a list of CardDetailListBean rows. JsonResponseParser is named as
 * its xUtils response parser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BagCardDetailBean implements Serializable{

    private boolean status;
    /**
     * sellerMast and cardDetail have getters only and are null on a new instance.
     */
    private SuitSellerBean sellerMast;
    private int error_code;
    private ArrayList<CardDetailListBean> cardDetail;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public SuitSellerBean getSellerMast() {
        return sellerMast;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public ArrayList<CardDetailListBean> getCardDetail() {
        return cardDetail;
    }

}

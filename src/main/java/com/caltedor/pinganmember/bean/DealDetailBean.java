/*
 * Holds a transaction-detail response: a status flag, an error code and the list of
 * DealDetailListBean rows, parsed through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 交易详情
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DealDetailBean implements Serializable {

	private String error_code;
	/**
	 * list集合：dealDetailListBean
	 */
	private ArrayList<DealDetailListBean> tradeDetails;
	/**
	 *true false
	 */
	private boolean status;

	public String getError_code() {
		// Unlike the int error codes of similar beans here, this one is a String, so compare it as
		// text.
		return error_code;
	}

	public ArrayList<DealDetailListBean> getTradeDetails() {
		return tradeDetails;
	}

	public boolean isStatus() {
		return status;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}

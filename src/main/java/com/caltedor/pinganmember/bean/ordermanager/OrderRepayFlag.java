/*
 * Holds a repay-flag response: BackStatus and RePayFlag text plus an error code, info and status.
 * OrderInnerBean declares the same five fields with the same types, but the two classes share no
 * code.
 */
package com.caltedor.pinganmember.bean.ordermanager;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderRepayFlag implements Serializable {
	private String BackStatus;
	private String RePayFlag;
	/**
	 * Integer, so an absent code stays null instead of 0, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer error_code;
	private String info;
	private boolean status;

	public String getBackStatus() {
		return BackStatus;
	}

	public Integer getError_code() {
		return error_code;
	}

	public String getInfo() {
		return info;
	}

	public String getRePayFlag() {
		return RePayFlag;
	}

	public boolean isStatus() {
		return status;
	}

	public void setBackStatus(String backStatus) {
		BackStatus = backStatus;
	}

	public void setError_code(Integer error_code) {
		this.error_code = error_code;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setRePayFlag(String rePayFlag) {
		RePayFlag = rePayFlag;
	}

	/**
	 * A primitive boolean, so it reads false until set, the same as an explicit false.
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}
}

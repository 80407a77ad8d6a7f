/*
 * Holds a refund response made up of only an error code, info text and a status flag; error_code
 * is an int, so it reads 0 when absent.
 */
package com.caltedor.pinganmember.bean.ordermanager;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderRefundOK implements Serializable{
	private int error_code;
	private String info;
	private boolean status;
	public int getError_code() {
		return error_code;
	}
	public String getInfo() {
		return info;
	}
	public boolean isStatus() {
		return status;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}

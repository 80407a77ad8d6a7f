/*
 * Holds a parsed message-state response: an error code, the message state text and a status flag,
 * with plain getters and setters.
 */
package com.caltedor.pinganmember.bean.message;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MessageStateBean implements Serializable {
	/**
	 * Unlike the other response beans, the error code is a String here, so an absent value reads
	 * as null rather than 0.
	 */
	private String error_code;
	private String msgState;
	private boolean status;
	public String getError_code() {
		return error_code;
	}
	public String getMsgState() {
		return msgState;
	}
	public boolean isStatus() {
		return status;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
}

/*
 * Holds the reply to a forgotten card-password request: a success flag, error code, message texts,
 * server time and a list value, each with a getter and setter.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 忘记卡密码接口bean
 * <p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FindPwdbean implements Serializable {

	private int error_code;
	private String infor;
	private String list;
	private String msg;
	private String server_time;
	/**
	 *返回成功：true或 false
	 */
	private boolean status;

	public int getError_code() {
		return error_code;
	}

	public String getInfor() {
		return infor;
	}

	public String getList() {
		// Despite its name, list is a single String rather than a collection, so the caller must
		// split or parse any items inside it.
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public String getServer_time() {
		return server_time;
	}

	public boolean isStatus() {
		return status;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public void setList(String list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}

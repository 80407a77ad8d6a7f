/*
 * Holds a parsed order-query response: an error code, info text, a status flag and a list of
 * OrderListDetailBean rows.
 */
package com.caltedor.pinganmember.bean.ordermanager;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 联网查询获取的详细订单信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderDetailBean implements Serializable {
	private int error_code;
	private String info;
	/**
	 * Null until set; getList returns this same list object, so edits made through it change the
	 * bean.
	 */
	private ArrayList<OrderListDetailBean> list;
	private boolean status;

	/**
	 * Reads 0 when the response leaves the code out.
	 */
	public int getError_code() {
		return error_code;
	}

	public String getInfo() {
		return info;
	}

	public ArrayList<OrderListDetailBean> getList() {
		return list;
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

	public void setList(ArrayList<OrderListDetailBean> list) {
		this.list = list;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
	
}

/*
 * Reports the result of adding a favourite: whether the user has the item collected, plus the
 * status flag and error code of the call, filled through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 添加收藏bean
 * <p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CollectBean implements Serializable {

	/**
	 * 该用户添加或者未添加收藏标志 true 或者 false
	 */
	private String collectionSign;
	private int error_code;
	private boolean status;

	public String getCollectionSign() {
		// Returned as the text "true" or "false", not as a boolean, so test it with
		// Boolean.parseBoolean; it is independent of isStatus.
		return collectionSign;
	}

	public int getError_code() {
		return error_code;
	}

	public boolean isStatus() {
		return status;
	}

	public void setCollectionSign(String collectionSign) {
		this.collectionSign = collectionSign;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}

/*
 * Holds a parsed message-detail response: an error code, a status flag and one pushMsgDetail
 * record with alert, push time and title text.
 */
package com.caltedor.pinganmember.bean.message;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MessageDetailBean implements Serializable {
	private int error_code;
	/**
	 * The field has the same name as its type, which Java allows because field names and type
	 * names live in separate namespaces.
	 */
	private pushMsgDetail pushMsgDetail;
	private boolean status;

	public int getError_code() {
		return error_code;
	}

	public pushMsgDetail getPushMsgDetail() {
		return pushMsgDetail;
	}

	public boolean isStatus() {
		return status;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setPushMsgDetail(pushMsgDetail pushMsgDetail) {
		this.pushMsgDetail = pushMsgDetail;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * A non-static inner class, so each instance is bound to an enclosing MessageDetailBean and
	 * must be created through one. Serializing an instance also serializes that outer bean.
	 */
	public class pushMsgDetail implements Serializable {
		private String alert;
		private String msgId;
		private String pushTime;
		private String title;

		public String getAlert() {
			return alert;
		}

		public String getPushTime() {
			return pushTime;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}

/*
 * Holds a parsed message-list response: an error code, a status flag and a list of pushMsgList
 * entries, each carrying alert, id, state, push time and title text. The getter returns the stored
 * list itself, so changes made through it show up in the bean.
 */
package com.caltedor.pinganmember.bean.message;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MessageListBean implements Serializable {
	private int error_code;
	/**
	 * Null until set, so code that reads it must check for null before iterating.
	 */
	private ArrayList<pushMsgList> pushMsgList;
	private boolean status;

	public int getError_code() {
		return error_code;
	}

	public ArrayList<pushMsgList> getPushMsgList() {
		return pushMsgList;
	}

	public boolean isStatus() {
		return status;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setPushMsgList(ArrayList<pushMsgList> pushMsgList) {
		this.pushMsgList = pushMsgList;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * A non-static inner class, so each entry needs an enclosing MessageListBean instance and is
	 * serialized together with it.
	 */
	public class pushMsgList implements Serializable {
		private String alert;
		private String msgId;
		private String msgState;
		private String pushTime;
		private String title;
		public String getAlert() {
			return alert;
		}

		public String getMsgId() {
			return msgId;
		}

		public String getMsgState() {
			return msgState;
		}

		public String getPushTime() {
			return pushTime;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * One of the two setters on an entry, which lets a caller update an entry's state in place
		 * without rebuilding the list.
		 */
		public void setMsgState(String msgState) {
			this.msgState = msgState;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}

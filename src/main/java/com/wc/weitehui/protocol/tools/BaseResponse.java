/*
 * Holds the common message, result code and data fields of a server reply; storing data through
 * setData immediately runs the subclass's deCode, so subclasses parse the JSON there.
 */
package com.wc.weitehui.protocol.tools;

import com.wc.weitehui.protocol.Protocol;

import org.json.JSONObject;

public abstract class BaseResponse {

	private String message;
	private int success = 0;
	private JSONObject data;
	protected Protocol protocol = new Protocol();

	public String getMsg() {
		return message;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}

	public int getRst() {
		return success;
	}

	public void setRst(int rst) {
		this.success = rst;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
		deCode();
	}

	protected abstract void deCode();
}

/*
 * Carries the point in time after which messages are returned.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 获取此时间(毫秒)之后的推送消息
 */
public class PushMsgReq extends BaseRequest {
	/**
	 * Milliseconds held as a String, while PushMsg.createDate is a long.
	 */
	private String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

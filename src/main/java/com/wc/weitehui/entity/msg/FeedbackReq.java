/*
 * A subject and a body for feedback. No user id is carried.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 问题反馈
 */
public class FeedbackReq extends BaseRequest {
	private String comment;
	private String subject;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}

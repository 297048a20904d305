/*
 * The content of a new comment: the company, the author's id and name, a title and a body.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 添加评论
 */
public class DiscussAddReq extends BaseRequest {
	private String comment;
	private int companyId;
	/**
	 * The author is sent as both userId and userName, matching the fields of Discuss.
	 */
	private int userId;
	private String userName;
	private String title;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * One comment on a company. Its fields match DiscussAddReq (companyId, userId, userName, title,
 * comment), and it adds the id and a time.
 */
package com.wc.weitehui.entity;

import java.util.Date;

/**
 * 评论
 */
public class Discuss {
	private int discussId;
	private int companyId;
	private int userId;
	private String userName;
	private String title;
	private String comment;
	/**
	 * A java.util.Date, while News and PushMsg keep their creation time as long milliseconds, so
	 * parsing this field is handled differently from those.
	 */
	private Date createDate;

	public int getDiscussId() {
		return discussId;
	}

	public void setDiscussId(int discussId) {
		this.discussId = discussId;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}

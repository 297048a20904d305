/*
 * One push message with its id, title, body and creation time.
 */
package com.wc.weitehui.entity;

/**
 * 推送消息，longTime为格式化后的创建时间
 */
public class PushMsg {
	private int id;
	private String title;
	private String comment;
	/**
	 * Milliseconds as a primitive long. PushMsgReq carries a time as a String, so passing one to
	 * the other needs a conversion such as String.valueOf.
	 */
	private long createDate;
	/**
	 * It is set on its own and is not computed from createDate inside this class, so the two can
	 * disagree if only one of them is updated.
	 */
	private String longTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
}

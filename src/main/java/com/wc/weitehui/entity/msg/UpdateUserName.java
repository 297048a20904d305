/*
 * A new phone number for a user, with the verification code sent to it.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 绑定新手机号
 */
public class UpdateUserName extends BaseRequest {
	private String code;
	/**
	 * The new number; userId says which account it goes to.
	 */
	private String userName;
	private int userId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

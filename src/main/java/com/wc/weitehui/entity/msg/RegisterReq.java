/*
 * The login name and password for a new account.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 首次注册
 */
public class RegisterReq extends BaseRequest {
	/**
	 * Same fields as LoginReq.
	 */
	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

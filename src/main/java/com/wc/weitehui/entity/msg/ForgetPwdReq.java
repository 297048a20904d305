/*
 * A password reset: the verification code, the login name and the new password, in one request.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 忘记密码
 */
public class ForgetPwdReq extends BaseRequest {
	/**
	 * Unlike UpdatePwdReq, no old password is needed; the code takes its place.
	 */
	private String code;
	private String userName;
	private String password;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

/*
 * A password change for a known user, who must also send the old password.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 修改密码
 */
public class UpdatePwdReq extends BaseRequest {
	private String userName;
	/**
	 * Sent next to the new password; compare ForgetPwdReq, which sends a code in its place.
	 */
	private String oldPassword;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

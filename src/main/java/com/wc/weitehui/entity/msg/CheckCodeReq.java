/*
 * The code the user entered and the mobile it was sent to, for checking the code.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 检查验证码
 */
public class CheckCodeReq extends BaseRequest {
	/**
	 * Compare with GetCheckCodeReq, which sends only mobile to request the code.
	 */
	private String code;
	private String mobile;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}

/*
 * One user profile field to change, named by key, with its new value.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 更新用户的一项资料，key为dept、company、realName或userName
 */
public class UpdateNormalReq extends BaseRequest {
	private int userId;
	/**
	 * The key names a User field by name, so the value is always a String, whatever field it
	 * names.
	 */
	private String key;
	private String value;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Carries only the id of the news item to fetch.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 资讯详情
 */
public class ZiXunDetail extends BaseRequest {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

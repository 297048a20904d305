/*
 * A one-field bean with no paging data.
 */
package com.wc.weitehui.entity;

/**
 * 配置项，value为一张广告图片相对服务器根目录的路径
 */
public class Config {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

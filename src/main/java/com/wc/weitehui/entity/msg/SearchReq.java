/*
 * Carries a search keyword and a longitude and latitude as a BaseRequest subclass. The coordinates
 * are held as strings rather than numbers, so no numeric or range check happens here; accessors
 * only store and return them.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * @description 搜索公司请求
 */
public class SearchReq extends BaseRequest {
	
    private String keywords;
    
    private String muLongitude;
    
    private String muLatitude;

	
	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getMuLongitude() {
		return muLongitude;
	}

	public void setMuLongitude(String muLongitude) {
		this.muLongitude = muLongitude;
	}

	public String getMuLatitude() {
		return muLatitude;
	}

	public void setMuLatitude(String muLatitude) {
		this.muLatitude = muLatitude;
	}
}

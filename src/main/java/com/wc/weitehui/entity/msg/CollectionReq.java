/*
 * The user and companies for a favorite action.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 收藏：添加、删除、检查
 */
public class CollectionReq extends BaseRequest {
	/**
	 * An array, so one request can name several companies. MerchantDetailsActivity always sends a
	 * one-element array.
	 */
	private Integer[] companyIds;
	private int userId;

	public Integer[] getCompanyIds() {
		return companyIds;
	}

	public void setCompanyIds(Integer[] companyIds) {
		this.companyIds = companyIds;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

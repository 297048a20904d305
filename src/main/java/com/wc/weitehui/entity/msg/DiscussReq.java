/*
 * One page of comments for a company, with the requesting user's id and name.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 分页查询评论
 */
public class DiscussReq extends BaseRequest {
	/**
	 * A primitive int, so an unset company is sent as 0, while pageNo and pageSize stay null until
	 * set.
	 */
	private int companyId;
	private Integer pageNo;
	private Integer pageSize;
	private int userId;
	private String userName;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

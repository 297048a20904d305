/*
 * Paging fields shared by server entities: Company and ProductType extend this class, so every
 * such object carries a page number, a page size and a total count. All three are boxed Integers,
 * so they stay null until set.
 */
package com.wc.weitehui.entity;

/**
 * 分页字段：服务器返回的实体都带有页码、每页条数和总条数
 */
public class Basic {
	private Integer pageNo;
	private Integer pageSize;
	private Integer totalCount;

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

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}

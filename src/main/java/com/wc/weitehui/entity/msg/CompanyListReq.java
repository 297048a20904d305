/*
 * Filter, sort and paging parameters for a company list request.
 */
package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 按条件分页查询公司，productChildTypeId为空串时查全部子类，orderBy为default、distance或count
 */
public class CompanyListReq extends BaseRequest {
	/**
	 * Boxed Integers, so an unset page is sent as null and not as 0.
	 */
	private Integer pageNo;
	private Integer pageSize;
	/**
	 * productTypeId is a String here, while ProductType holds it as an Integer, so the id is
	 * converted when a category is chosen.
	 */
	private String productTypeId;
	private String productChildTypeId;
	private String orderBy;
	/**
	 * Same name as the "city" result that CityListActivity returns and as CityInfo.city.
	 */
	private String city;
	/**
	 * Strings, while Company stores the coordinates as doubles.
	 */
	private String muLongitude;
	private String muLatitude;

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

	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getProductChildTypeId() {
		return productChildTypeId;
	}

	public void setProductChildTypeId(String productChildTypeId) {
		this.productChildTypeId = productChildTypeId;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

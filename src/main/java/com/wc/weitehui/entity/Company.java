/*
 * Describes one merchant as listed and shown in detail, with the paging fields from Basic. It is
 * Serializable because MerchantDetailsActivity receives it through
 * getSerializableExtra("company"). From the same object it shows companyName, address, description
 * and count, dials telephone, sends companyId with favorite and comment requests, and turns the
 * whole object into JSON for the location screen.
 */
package com.wc.weitehui.entity;

import java.io.Serializable;

/**
 * 公司，distance为距离(米)，count为评论数，headerImage为相对服务器根目录的图片路径
 */
public class Company extends Basic implements Serializable {
	/**
	 * Kept fixed so that instances passed between activities still deserialize after fields are
	 * added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key for favorites and comments: CollectionReq and CommentListActivity both receive this
	 * value.
	 */
	private int companyId;
	private String companyName;
	/**
	 * These are Strings, as in CompanyListReq, while ProductType.productTypeId is an Integer, so
	 * comparing the two needs a conversion.
	 */
	private String productTypeId;
	private String productChildTypeId;
	private String keywords;
	private String description;
	private String address;
	private String telephone;
	private String province;
	private String city;
	/**
	 * The coordinates are primitive doubles, so a missing value reads as 0.0 and not as null.
	 */
	private double muLatitude;
	private double muLongitude;
	private int distance;
	/**
	 * MerchantDetailsActivity appends this number in brackets to the "see all comments" label, so
	 * 12 is shown as "(12)".
	 */
	private int count;
	private int stick;
	private String headerImage;
	private String imageUrl;
	/**
	 * Same field name as CompanyListReq.orderBy.
	 */
	private String orderBy;
	/**
	 * A boxed Long, so null means the value is absent, unlike News and PushMsg, which use a
	 * primitive long.
	 */
	private Long createDate;
	private boolean selected;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getMuLatitude() {
		return muLatitude;
	}

	public void setMuLatitude(double muLatitude) {
		this.muLatitude = muLatitude;
	}

	public double getMuLongitude() {
		return muLongitude;
	}

	public void setMuLongitude(double muLongitude) {
		this.muLongitude = muLongitude;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStick() {
		return stick;
	}

	public void setStick(int stick) {
		this.stick = stick;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Holds a child product type record: an id, a name, a parent product type id and a creation date,
 * plus a boolean check flag. The fields are reached through plain getters and setters, or set
 * together through the four-argument constructor.
 */
package com.wc.weitehui.entity;

import java.util.Date;

public class ProductChildType extends Basic {
	private Integer productChildTypeId;

	private String productChildTypeName;

	private Integer productTypeId;

	private Date createDate;
	/**
	 * Neither the four-argument constructor nor toString touches this flag, so it starts false and
	 * only setCheck changes it.
	 */
	private boolean isCheck;

	public Integer getProductChildTypeId() {
		return productChildTypeId;
	}

	public void setProductChildTypeId(Integer product_child_type_id) {
		this.productChildTypeId = product_child_type_id;
	}

	public String getProductChildTypeName() {
		return productChildTypeName;
	}

	public void setProductChildTypeName(String product_child_type_name) {
		this.productChildTypeName = product_child_type_name;
	}

	public Integer getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Integer product_type_id) {
		this.productTypeId = product_type_id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	/**
	 * Fills every field except isCheck, which stays false; any of the four object arguments may be
	 * null.
	 */
	public ProductChildType(Integer productChildTypeId,
			String productChildTypeName, Integer productTypeId,
			Date createDate) {
		super();
		this.productChildTypeId = productChildTypeId;
		this.productChildTypeName = productChildTypeName;
		this.productTypeId = productTypeId;
		this.createDate = createDate;
	}

	public ProductChildType() {
		super();
		
	}

	@Override
	public String toString() {
		return "ProductChildType [productChildTypeId=" + productChildTypeId
				+ ", productChildTypeName=" + productChildTypeName
				+ ", productTypeId=" + productTypeId + ", createDate="
				+ createDate + "]";
	}
}

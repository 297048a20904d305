/*
 * A top-level product category with its child types and the paging fields from Basic. The check
 * and imgDrawbleId fields are plain values that are stored with the category.
 */
package com.wc.weitehui.entity;

import java.util.HashSet;
import java.util.Set;

/**
 * 产品类型，childSet为其下的子类型
 */
public class ProductType extends Basic {
	/**
	 * An Integer here, while Company and CompanyListReq carry productTypeId as a String.
	 */
	private Integer productTypeId;
	private String productTypeName;
	private String imageUrl;
	private Long createDate;
	/**
	 * Starts as an empty HashSet, so getChildSet returns a set and not null unless
	 * setChildSet(null) is called. Iteration order is not kept, and whether duplicates collapse
	 * depends on how ProductChildType defines equals and hashCode.
	 */
	private Set<ProductChildType> childSet = new HashSet<ProductChildType>();
	private boolean check;
	private int imgDrawbleId;

	public Integer getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Integer productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public Set<ProductChildType> getChildSet() {
		return childSet;
	}

	public void setChildSet(Set<ProductChildType> childSet) {
		this.childSet = childSet;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getImgDrawbleId() {
		return imgDrawbleId;
	}

	public void setImgDrawbleId(int imgDrawbleId) {
		this.imgDrawbleId = imgDrawbleId;
	}
}

/*
 * One news item with a title, subtitle, body and two image paths. It is Serializable, so it can be
 * passed between activities as an intent extra.
 */
package com.wc.weitehui.entity;

import java.io.Serializable;

/**
 * 行业资讯
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, the same type as ZiXunDetail.id.
	 */
	private int id;
	private String title;
	private String subTitle;
	private String comment;
	/**
	 * There are two separate image fields, imgUrl and imageHeader, and each is read on its own.
	 */
	private String imgUrl;
	private String imageHeader;
	/**
	 * A primitive long, so a missing value reads as 0 and not as null.
	 */
	private long createDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImageHeader() {
		return imageHeader;
	}

	public void setImageHeader(String imageHeader) {
		this.imageHeader = imageHeader;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}

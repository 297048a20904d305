package com.wc.weitehui.entity;

/**
 * Plain holder that keeps every field as a String, id and createTime included; nothing is parsed,
 * trimmed or checked on set.
 */
public class ZixunEntity {
	private String id ;
	
	private String zixunImg;
	
	private String zixunTitle;
	
	private String zixunDesc;
	
	private String subTitle;
	
	/**
	 * Stored as text exactly as given, so sorting or comparing by time needs parsing first.
	 */
	private String createTime;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the zixunImg
	 */
	public String getZixunImg() {
		return zixunImg;
	}

	/**
	 * @param zixunImg the zixunImg to set
	 */
	public void setZixunImg(String zixunImg) {
		this.zixunImg = zixunImg;
	}

	/**
	 * @return the zixunTitle
	 */
	public String getZixunTitle() {
		return zixunTitle;
	}

	/**
	 * @param zixunTitle the zixunTitle to set
	 */
	public void setZixunTitle(String zixunTitle) {
		this.zixunTitle = zixunTitle;
	}

	/**
	 * @return the zixunDesc
	 */
	public String getZixunDesc() {
		return zixunDesc;
	}

	/**
	 * @param zixunDesc the zixunDesc to set
	 */
	public void setZixunDesc(String zixunDesc) {
		this.zixunDesc = zixunDesc;
	}

	/**
	 * @return the subTitle
	 */
	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * @param subTitle the subTitle to set
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
}

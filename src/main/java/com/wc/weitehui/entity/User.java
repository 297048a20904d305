/*
 * The logged-in user's profile. MerchantDetailsActivity reads userId from it for favorite
 * requests.
 */
package com.wc.weitehui.entity;

/**
 * 用户，userName为登录用的手机号，dept为职位
 */
public class User {
	/**
	 * The id that CollectionReq, DiscussReq and UpdateNormalReq send to name the user.
	 */
	private int userId;
	private String userName;
	/**
	 * A separate field from userName, so changing one does not change the other.
	 */
	private String mobile;
	/**
	 * UpdateNormalReq keys match these field names (dept, company, realName, userName), so
	 * renaming a field here should be matched in the values its callers send.
	 */
	private String nickName;
	private String realName;
	private String dept;
	private String company;
	private String imageUrl;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

/*
 * A plain holder for one city with its province and coordinates. The coordinates are Strings here,
 * unlike Company, which keeps muLatitude and muLongitude as doubles, so moving a value between the
 * two needs a conversion.
 */
package com.wc.weitehui.entity;

/**
 * 定位或选择的城市
 */
public class CityInfo {
	private String city;
	private String province;
	private String longitude;
	private String latitude;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}

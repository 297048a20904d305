// Stand-in for the Baidu location SDK's BDLocation: one location fix with its city and province.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mProvince;

	public BDLocation(double latitude, double longitude, String city, String province) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mProvince = province;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}
}

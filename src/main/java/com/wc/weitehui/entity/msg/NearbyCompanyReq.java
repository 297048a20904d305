package com.wc.weitehui.entity.msg;

import com.wc.weitehui.protocol.tools.BaseRequest;

/**
 * 附近商家
 *
 */
public class NearbyCompanyReq extends BaseRequest{
	/**
	 * A whole number; this class does not fix its unit.
	 */
	private long distance;
	/**
	 * Coordinates are doubles here, while SearchReq holds fields of the same names as strings.
	 */
	private double muLatitude;
	private double muLongitude;
	/**
	 * @return the distance
	 */
	public long getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(long distance) {
		this.distance = distance;
	}
	/**
	 * @return the muLatitude
	 */
	public double getMuLatitude() {
		return muLatitude;
	}
	/**
	 * @param muLatitude the muLatitude to set
	 */
	public void setMuLatitude(double muLatitude) {
		this.muLatitude = muLatitude;
	}
	/**
	 * @return the muLongitude
	 */
	public double getMuLongitude() {
		return muLongitude;
	}
	/**
	 * @param muLongitude the muLongitude to set
	 */
	public void setMuLongitude(double muLongitude) {
		this.muLongitude = muLongitude;
	}
	
}

// Stand-in for the Baidu location SDK's LocationClientOption: the client's settings. Only the
// scan span is used by the stand-in client (repeat interval in ms; under 1000 = one fix).
package com.baidu.location;

public class LocationClientOption {

	int mScanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}

// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

/**
 * Subclasses set mZIndex when built.
 */
public abstract class Overlay {

	int mZIndex;

	public int getZIndex() {
		return mZIndex;
	}
}

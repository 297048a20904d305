// Stand-in for the Baidu map SDK's MapView: a plain empty view (no tiles are drawn) that holds
// one BaiduMap; with no renderer, the lifecycle calls have nothing to pause, resume or release.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * getMap always returns the one BaiduMap made with this view.
 */
public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

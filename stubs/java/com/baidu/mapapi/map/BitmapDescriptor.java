// Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker or an info window,
// kept as the drawable id or the view it was made from (nothing is rendered).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int mResourceId;
	private View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}

	public int getResourceId() {
		return mResourceId;
	}

	/** The view an info window picture was made from; null once recycled or for a resource. */
	public View getView() {
		return mView;
	}

	public void recycle() {
		mView = null;
	}
}

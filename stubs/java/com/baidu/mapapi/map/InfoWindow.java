// Stand-in for the Baidu map SDK's InfoWindow: a picture shown above a point, with an optional
// click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final BitmapDescriptor mBitmapDescriptor;
	private final LatLng mPosition;
	private final int mYOffset;
	private final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		mBitmapDescriptor = bitmapDescriptor;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return mBitmapDescriptor;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getYOffset() {
		return mYOffset;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return mListener;
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}

// Stand-in for the Baidu map SDK's BaiduMap: nothing is drawn; it keeps the zoom, the centre, the
// overlays that were added and the info window that is shown, and hands a marker click to the
// listener (performMarkerClick) the way a tap on the map would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private float mZoom = 12.0f;
	private LatLng mCenter;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
		if (update.target != null) {
			mCenter = update.target;
		}
	}

	public float getZoom() {
		return mZoom;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** The markers added so far, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** A tap on the marker: the listener's answer, false when there is none. */
	public boolean performMarkerClick(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}

// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of zoom level or of map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Each factory call sets only one of the two fields.
 */
public class MapStatusUpdate {

	/** NaN when the zoom is left as it is. */
	final float zoom;
	/** Null when the centre is left as it is. */
	final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}

// Stand-in for the Baidu route search's walking route: the straight way from start to end.
package com.baidu.mapapi.search.route;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class WalkingRouteLine {

	private final int distance;

	WalkingRouteLine(LatLng start, LatLng end) {
		float[] meters = new float[1];
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, meters);
		distance = Math.round(meters[0]);
	}

	/** Length of the route in metres. */
	public int getDistance() {
		return distance;
	}
}

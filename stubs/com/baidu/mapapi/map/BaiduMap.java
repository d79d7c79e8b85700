// Stand-in for the Baidu map controller: keeps the status (centre, zoom) its callers set; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private float minZoom = 3;
	private float maxZoom = 19;
	private float zoom = 12;
	private LatLng center;

	BaiduMap() {
	}

	/** No tiles are drawn, so the map type changes nothing. */
	public void setMapType(int mapType) {
	}

	/** No tiles are drawn, so the traffic layer changes nothing. */
	public void setTrafficEnabled(boolean enabled) {
	}

	/** No tiles are drawn, so the buildings layer changes nothing. */
	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		this.maxZoom = max;
		this.minZoom = min;
		this.zoom = Math.max(min, Math.min(max, zoom));
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
		}
	}
}

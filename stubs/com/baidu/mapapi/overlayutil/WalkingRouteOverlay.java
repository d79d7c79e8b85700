// Stand-in for the Baidu map overlay of a walking route: takes the route and its start and end markers; the stand-in map draws none of them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine route;
	private BitmapDescriptor startMarker;
	private BitmapDescriptor terminalMarker;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine route) {
		this.route = route;
	}

	/** The start marker; null for the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker; null for the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public void addToMap() {
		if (route == null) {
			return;
		}
		startMarker = getStartMarker();
		terminalMarker = getTerminalMarker();
	}

	/** The stand-in map shows no route, so there is no span to fit. */
	@Override
	public void zoomToSpan() {
	}
}

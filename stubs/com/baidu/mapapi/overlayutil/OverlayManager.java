// Stand-in for the Baidu map overlay helpers' base: a set of markers that goes onto a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public abstract class OverlayManager {

	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** Puts the overlay's markers on the map. */
	public abstract void addToMap();

	/** Fits the map to the overlay. */
	public abstract void zoomToSpan();
}

// Stand-in for the Baidu route search's driving answer (the stand-in search answers walking requests only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	DrivingRouteResult(ERRORNO error) {
		super(error);
	}
}

// Stand-in for the Baidu location SDK's callback for a fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

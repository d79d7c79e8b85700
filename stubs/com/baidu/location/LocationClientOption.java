// Stand-in for the Baidu location client's options: whether a fix carries its address; the coordinate type is kept but the stand-in hands on the device's coordinates as they are.
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	boolean isNeedAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}

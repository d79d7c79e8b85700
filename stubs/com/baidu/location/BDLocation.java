// Stand-in for the Baidu location SDK's fix: a position with the address parts the app shows.
package com.baidu.location;

/**
 * Holds only a position, address line, province, city and district, all fixed at construction; the
 * SDK's BDLocation also reports values such as location type and radius.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String province;
	private final String city;
	private final String district;

	BDLocation(double latitude, double longitude, String addrStr, String province, String city,
			String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}

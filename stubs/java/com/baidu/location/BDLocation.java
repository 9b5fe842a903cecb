// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient delivers it, the
// latitude/longitude Android's LocationManager reported and the province/city found for it
// (null when the option asks for no address or none is known).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(double latitude, double longitude, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}

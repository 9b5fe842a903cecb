// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient uses.
// Only isNeedAddress changes what this stand-in does (it looks up province/city). The coordinate
// type is kept but not applied: fixes carry the coordinates LocationManager reported. Hight_Accuracy
// (the only mode the app picks) uses the newest of the GPS and network fixes.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}

/*
 * Mutable record for one call-log entry, defaulting to the XI_TONG call type, zero duration, a
 * count of one and In_Phone of 1.
 */
package com.galdalia.other.ui.contact;

public class CallLogData {	
	public String date;
	public String name;
	public String number;
	public String type;	
	public int times;
	public String callType;
	public int In_Phone ;
	public int duration;
	
	public static final String XI_TONG = "xi_tong";
	public static final String ZHI_BO = "zhi_bo";
	public static final String HUI_BO = "huo_bo";
	
	public CallLogData(){
		callType = CallLogData.XI_TONG;
		duration = 0;
		times = 1;
		In_Phone = 1;
	}
}

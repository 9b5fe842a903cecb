/*
 * Integer status codes for request outcomes: zero means success, and negative values mark failure,
 * network, token, server-data and timeout cases.
 */
package com.galdalia.other.oldim;

public class RequerState {
	public static final int SUCCESS = 0;		//返回成功
	public static final int FAIL = -1;			//返回异常,或者是其他异常情况
	public static final int NOTWEB = -5;		//网路异常或者是没有网络
	public static final int TOKENOUT = -9;		//TOKEN失败
	public static final int ERROR = -4;			//WEBSERVER返回数据出错
	public static final int TMEOUT = -6;	//连接超时
}

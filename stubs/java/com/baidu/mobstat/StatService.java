// Stand-in for the Baidu statistics SDK's StatService: takes the settings LoginActivity passes and
// records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void setAppKey(String appKey) {
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int exceptionLogFlags) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int intervalHours,
			boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debugOn) {
	}
}

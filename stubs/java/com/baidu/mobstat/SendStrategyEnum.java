// Stand-in for the Baidu statistics SDK's SendStrategyEnum: the log sending strategy names passed
// to StatService.setSendLogStrategy (which records nothing).
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}

package com.calriza.im;

/**
 * 登陆状态常量
 */
public class LoginStateType {
	/* 登陆过程被用户取消 */
	public static final int LOGIN_CANCEL = 4;
	/* 登陆过程出错 */
	public static final int LOGIN_ERROR = 1;
	/* 登陆中 */
	public static final int LOGIN_PROCESSING = 5;
	/* 登陆成功 */
	public static final int LOGIN_SUCCESS = 0;
	/* 错误帐号（密码错误、用户不存在） */
	public static final int LOGIN_WRONGACCOUNT = 2;
	/* 服务器无法连接 */
	public static final int SERVER_UNAVAILEABLE = 3;
}

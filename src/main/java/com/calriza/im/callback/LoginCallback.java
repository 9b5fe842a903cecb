/*
 * Main-thread outcome of a login attempt: success, failure code or cancellation.
 */
package com.calriza.im.callback;

/**
 * 登陆结果回调，在主线程调用。失败码见 LoginStateType。
 */
public interface LoginCallback {

	void onLoginSuccess();

	void onLoginFailure(int loginStateType);

	void onCancelled();
}

/*
 * Logs the given account into the shared XMPP connection on a background thread and reports a
 * LoginStateType code on the main thread. It reuses the manager's connection or creates one,
 * replaces it when it is signed in as another user, connects when needed, and logs in unless
 * already signed in. On success, onPostExecute starts the IM services before calling
 * onLoginSuccess.
 */
package com.calriza.im.util;

import android.content.Context;
import android.os.AsyncTask;

import com.calriza.im.IMClient;
import com.calriza.im.LoginStateType;
import com.calriza.im.callback.LoginCallback;
import com.calriza.im.manger.IMConnectionManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 登陆 IM 服务器的任务：连接、登陆，成功后启动收消息服务和重连服务，再回调。
 * 结果码见 LoginStateType。
 */
public class LoginIMHandler extends AsyncTask<String, Integer, Integer> {

	private static final String RESOURCE = "android";

	private Context context;
	private IMConnectionManager connectionManager;
	private LoginCallback callback;
	private String imid;
	private String password;

	public LoginIMHandler(Context context,
			IMConnectionManager connectionManager, LoginCallback callback,
			String imid, String password) {
		this.context = context;
		this.connectionManager = connectionManager;
		this.callback = callback;
		this.imid = imid;
		this.password = password;
	}

	@Override
	protected Integer doInBackground(String... params) {
		XMPPConnection connection = connectionManager.getConnection();
		if (connection == null) {
			connection = connectionManager.init(context);
		}
		try {
			// 已经以别的帐号登陆：先断开，换一个新连接
			if (connection.isAuthenticated()
					&& !StringUtils.parseName(connection.getUser()).equals(imid)) {
				connectionManager.disconnect();
				connection = connectionManager.init(context);
			}
			if (!connection.isConnected()) {
				connection.connect();
			}
		} catch (XMPPException e) {
			IMLog.error(getClass(), e, IMConnectionManager.isDebug);
			return LoginStateType.SERVER_UNAVAILEABLE;
		}
		// Cancellation is checked only between connecting and logging in; a cancel that happens
		// later still arrives through onCancelled, which AsyncTask calls instead of onPostExecute.
		if (isCancelled()) {
			return LoginStateType.LOGIN_CANCEL;
		}
		// Already signed in as this same account, so no second login is sent.
		if (connection.isAuthenticated()) {
			return LoginStateType.LOGIN_SUCCESS;
		}
		try {
			connection.login(imid, password, RESOURCE);
			return LoginStateType.LOGIN_SUCCESS;
		} catch (XMPPException e) {
			// 认证失败：断开，下次登陆重新建立会话
			IMLog.error(getClass(), e, IMConnectionManager.isDebug);
			// Only the connection is closed and the manager keeps the object, so the next attempt
			// finds it disconnected and connects it again.
			connection.disconnect();
			return LoginStateType.LOGIN_WRONGACCOUNT;
		} catch (Exception e) {
			IMLog.error(getClass(), e, IMConnectionManager.isDebug);
			return LoginStateType.LOGIN_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// result is unboxed here, so the code values are compared.
		if (result == LoginStateType.LOGIN_SUCCESS) {
			IMClient.startService(context);
			callback.onLoginSuccess();
		} else {
			callback.onLoginFailure(result);
		}
	}

	@Override
	protected void onCancelled() {
		callback.onCancelled();
	}
}

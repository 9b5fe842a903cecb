/*
 * Holds one process-wide XMPP connection in a static field, builds it lazily from resource
 * settings and drops it again on disconnect. init and disconnect lock on the class, so building
 * and clearing the connection do not interleave. A login task calls getConnection, calls init when
 * that returns null, and then connects and logs in on the returned object.
 */
package com.calriza.im.manger;

import android.content.Context;
import android.content.res.Resources;

import com.calriza.im.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 管理全应用共用的一个 XMPP 连接。登陆期间只有这一个对象（IMMsgService 的监听加在它上面）；
 * 断开后丢弃它，下次登陆新建：smack 重连已登陆过的连接时会用上次的帐号密码自动登陆。
 * 服务器地址、端口和域名来自资源 imserver、port、imzone。
 */
public class IMConnectionManager {

	public static boolean isDebug = false;

	private static IMConnectionManager instance = null;
	private static XMPPConnection connection = null;

	public IMConnectionManager() {
	}

	public static synchronized IMConnectionManager getInstance() {
		if (instance == null) {
			instance = new IMConnectionManager();
		}
		return instance;
	}

	/**
	 * 创建（尚未连接的）连接；已创建过则直接返回它
	 */
	public XMPPConnection init(Context context) {
		synchronized (IMConnectionManager.class) {
			if (connection == null) {
				Resources res = context.getResources();
				// The debug logging flag is taken from the isdebug resource each time a new
				// connection object is built.
				isDebug = Boolean.parseBoolean(res.getString(R.string.isdebug));
				// 不走 DNS SRV 查询，不用 TLS，用 SASL PLAIN 登陆；断线重连由 ReConnectService 负责
				ConnectionConfiguration config = new ConnectionConfiguration(
						res.getString(R.string.imserver),
						res.getInteger(R.integer.port),
						res.getString(R.string.imzone));
				config.setSecurityMode(SecurityMode.disabled);
				config.setSASLAuthenticationEnabled(true);
				config.setReconnectionAllowed(false);
				connection = new XMPPConnection(config);
			}
			return connection;
		}
	}

	/**
	 * @return 连接，未 init 时为 null
	 */
	public XMPPConnection getConnection() {
		// Read without the class lock; the value is null before init and after disconnect.
		return connection;
	}

	/**
	 * 断开连接并丢弃连接对象（下次登陆新建）
	 */
	public void disconnect() {
		synchronized (IMConnectionManager.class) {
			// A connection that never connected is not disconnected, but the field is cleared in
			// either case, so the next init builds a fresh object.
			if (connection != null && connection.isConnected()) {
				connection.disconnect();
			}
			connection = null;
		}
	}
}

/*
 * Android service that watches network changes and brings the XMPP session back. Its receiver,
 * registered in onCreate and removed in onDestroy, gets or creates the connection on each
 * connectivity broadcast. With no usable network it announces offline, with a network but no live
 * connection it calls reConnect, and with a live connection it announces online. reConnect logs in
 * again with the saved credentials, and a successful login starts the client services through
 * IMClient.startService.
 */
package com.calriza.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.calriza.im.IMClient;
import com.calriza.im.R;
import com.calriza.im.callback.LoginCallback;
import com.calriza.im.manger.IMConnectionManager;
import com.calriza.im.model.IMC;
import com.calriza.im.util.IMLog;

import org.jivesoftware.smack.XMPPConnection;

public class ReConnectService extends Service {
	private Context context;
	public SharedPreferences preferences;
	private MyBinder mybinder = new MyBinder();
	/**
	 * Counts the short-delay retries; it is reset only in onCreate, so once five are used every
	 * later retry in this service's life waits the long delay.
	 */
	private int retryCount = 0;
	
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				IMLog.debug(this.getClass(), "network state has changed", IMConnectionManager.isDebug);
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				XMPPConnection connection = IMConnectionManager.getInstance().getConnection();
				if (connection == null){  
					// init may still return null, which falls through to the server-failure branch
					// below.
					connection = IMConnectionManager.getInstance().init(context);
				}
				if (connection!= null && connectivityManager != null)
				{
					info = connectivityManager.getActiveNetworkInfo();
					// A null NetworkInfo means there is no active network at all.
					if ((info == null) || (!info.isAvailable()))
					{
						sendInentAndPre(false);
						Toast.makeText(context, getString(R.string.useroffine), Toast.LENGTH_LONG).show();
						IMLog.debug(this.getClass(), "network disconnect,user is offline ", IMConnectionManager.isDebug);
					} else{
						if (!connection.isConnected()){
							ReConnectService.this.reConnect(connection);
						}else{
							sendInentAndPre(true);
							Toast.makeText(context, getString(R.string.useronline), Toast.LENGTH_LONG).show();
							IMLog.debug(this.getClass(), "reconnect success user is online", IMConnectionManager.isDebug);
						}
					}
				}else{
					// Reached when the connection or the ConnectivityManager is null.
					Toast.makeText(context, getString(R.string.servcerconnetionfail), Toast.LENGTH_LONG).show();
					IMConnectionManager.getInstance().getConnection();
					IMLog.debug(this.getClass(), "disconnected..", IMConnectionManager.isDebug);
				}
			}
		}
	};
	/**
	 * Failure and cancel do nothing, so a failed login reported here starts no retry; only
	 * exceptions thrown by IMClient.login reach the retry loop.
	 */
	private LoginCallback loginCallback =  new LoginCallback(){

		@Override
		public void onLoginSuccess() {
			IMClient.startService(context);
			Toast.makeText(context, "重新上线", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLoginFailure(int loginStateType) {
		}

		@Override
		public void onCancelled() {
		}};
	@Override
	public void onCreate() {
		context = this;
		retryCount = 0;
		preferences = getSharedPreferences(getString(R.string.imdb),Context.MODE_PRIVATE);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(reConnectionBroadcastReceiver, mFilter);
		super.onCreate();
		IMLog.debug(this.getClass(), "ReConnectionService start successfully.", IMConnectionManager.isDebug);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mybinder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(reConnectionBroadcastReceiver);
		super.onDestroy();
		 IMLog.debug(this.getClass()," ReconnectService destoryed! ", IMConnectionManager.isDebug);
	}

	/**
	 * Reads username and password from preferences, null if never saved, and retries only when
	 * IMClient.login throws. Retries recurse: the first five wait 10 s each, 50 s in all, and
	 * every one after waits 300 s, with no upper limit. Thread.sleep blocks whichever thread
	 * called this.
	 */
	public void reConnect(XMPPConnection connection) {
		try{
			String username = preferences.getString(IMC.username, null);
			String password = preferences.getString(IMC.password, null);
			IMClient.login(this, username, password,loginCallback);
		}catch (Exception e) {
			IMLog.debug(this.getClass(),"IM reconnction fail..", IMConnectionManager.isDebug);
			IMLog.error(this.getClass(), e, IMConnectionManager.isDebug);
			try{
				if (retryCount < 5) {
					Thread.sleep(10*1000);
					retryCount++;
					reConnect(connection);
				} else{
					Thread.sleep(300*1000);
					reConnect(connection);
				}
			} catch (Exception e1) {
				// An exception while sleeping, such as an interrupt, ends the retry chain here.
				e1.printStackTrace();
			}
		}
	}

	public class MyBinder extends Binder {
		public ReConnectService getService() {
			return ReConnectService.this;
		}
	}

	/**
	 * Only broadcasts ACTION_RECONNECT_STATE with the boolean under RECONNECT_STATE; preferences
	 * are not written.
	 */
	private void sendInentAndPre(boolean isSuccess) {
		Intent intent = new Intent();
		intent.setAction(IMC.ACTION_RECONNECT_STATE);
		intent.putExtra(IMC.RECONNECT_STATE, isSuccess);
		sendBroadcast(intent);
	}
}

// Stand-in for the SIP stack's service: no SIP stack can be had on the host, so this service places
// and registers nothing. It takes the broadcasts (restart, unregister, can be stopped) and the call
// requests the app sends and records them in static lists that a test or the start can read.
package com.syronor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.syronor.api.SipProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SipService extends Service {
	public static final String ACTION_SIP_REQUEST_RESTART = "com.syronor.service.ACTION_SIP_REQUEST_RESTART";
	public static final String ACTION_OUTGOING_UNREGISTER = "com.syronor.service.ACTION_OUTGOING_UNREGISTER";
	public static final String ACTION_SIP_CAN_BE_STOPPED = "com.syronor.service.ACTION_SIP_CAN_BE_STOPPED";

	/** Extras of a call request sent with startService: the uri to call, the account id, video or not. */
	public static final String EXTRA_CALL_URI = "call_uri";
	public static final String EXTRA_ACCOUNT_ID = "acc_id";
	public static final String EXTRA_VIDEO = "video";

	/** One request the service took: a broadcast or a start, with the call extras if any. */
	public static class Request {
		public final String action;
		public final String callUri;
		public final long accountId;
		public final boolean video;

		Request(Intent intent) {
			action = intent.getAction();
			callUri = intent.getStringExtra(EXTRA_CALL_URI);
			accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L);
			video = intent.getBooleanExtra(EXTRA_VIDEO, false);
		}

		@Override
		public String toString() {
			return action + (callUri == null ? "" : " " + callUri + " acc=" + accountId + (video ? " video" : ""));
		}
	}

	/** Every request taken, oldest first. */
	public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/** The acc_id of each account the service would keep registered, read from the accounts provider. */
	public static final List<String> registeredAccounts = Collections.synchronizedList(new ArrayList<String>());

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requests.add(new Request(intent));
			String action = intent.getAction();
			if (ACTION_SIP_REQUEST_RESTART.equals(action)) {
				loadAccounts();
			} else if (ACTION_OUTGOING_UNREGISTER.equals(action)) {
				registeredAccounts.clear();
			} else if (ACTION_SIP_CAN_BE_STOPPED.equals(action)) {
				registeredAccounts.clear();
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SIP_REQUEST_RESTART);
		filter.addAction(ACTION_OUTGOING_UNREGISTER);
		filter.addAction(ACTION_SIP_CAN_BE_STOPPED);
		registerReceiver(receiver, filter);
		loadAccounts();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			requests.add(new Request(intent));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** What a restart would register: the active accounts. */
	private void loadAccounts() {
		registeredAccounts.clear();
		for (SipProfile account : SipProfile.getAllProfiles(this, true)) {
			registeredAccounts.add(account.acc_id);
		}
	}
}

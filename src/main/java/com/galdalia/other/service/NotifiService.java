/*
 * Background service that turns three app broadcasts into screen launches: the notification action
 * reopens the group chat, and the two gift actions open the receive or send gift screens with the
 * message and notice id. The receiver is registered in onCreate and unregistered in onDestroy, so
 * it lives as long as the service does. onCreate also opens a private preferences file named by a
 * string resource.
 */
package com.galdalia.other.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.GetGiftsActivity;
import com.galdalia.other.ui.OutGiftsActivity;
import com.galdalia.other.ui.R;

public class NotifiService extends Service {

	private static final String TAG = "SleepService";

	public SharedPreferences spf;
	private MyReceiver myRec;
	private String formImidOld = "";
	private String formImidNew = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding to this service yields no interface.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "onStart....");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy....");
		unregisterReceiver(myRec);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate....");
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction("ACTION_SENDNOTIFICAYION");
		intentFilter.addAction("ACTION_GETGIFTS");
		intentFilter.addAction("ACTION_OUTGIFTS");
		myRec = new MyReceiver();
		
		// From API 33 a runtime receiver must state whether it is exported; here it is not, so
		// broadcasts from other apps are not delivered. Older releases instead require senders to
		// hold the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(myRec, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myRec, intentFilter, HappyConfig.BROADCAST_PERMISSION, null);
		}
		spf = getSharedPreferences(getString(R.string.imdb), MODE_PRIVATE);
		super.onCreate();
	}

	// 接收侦听器
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The filter admits only these three actions, so one branch runs per broadcast.
			if (intent.getAction().equals("ACTION_SENDNOTIFICAYION")) {
				// ACTION_CLOSECHAT goes out first, carrying the same group id, so any chat screen
				// listening for it is told before the new chat screen is launched.
				Intent closeIntent=new Intent("ACTION_CLOSECHAT");
				closeIntent.putExtra("to_group_chat", intent.getExtras().getCharSequence("to_group_chat"));
				NotifiService.this.sendBroadcast(closeIntent);
				System.out.println( ".........."+"收到消息");
				Intent i1 = new Intent(getApplicationContext(),GroupChatActivity.class);
				// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK,
				// otherwise startActivity throws.
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i1.putExtra("to_group_chat", intent.getExtras().getCharSequence("to_group_chat"));
				startActivity(i1);
			} else if(intent.getAction().equals("ACTION_GETGIFTS")){
				Intent i2= new Intent(getApplicationContext(),GetGiftsActivity.class);
				// The sender's "msg" extra is passed on under the key "to_gifts".
				i2.putExtra("to_gifts", intent.getExtras().getCharSequence("msg"));
				i2.putExtra("noticeId", intent.getExtras().getCharSequence("noticeId"));
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i2);
			}else if(intent.getAction().equals("ACTION_OUTGIFTS")){
				Intent i3= new Intent(getApplicationContext(),OutGiftsActivity.class);
				i3.putExtra("to_gifts", intent.getExtras().getCharSequence("msg"));
				i3.putExtra("noticeId", intent.getExtras().getCharSequence("noticeId"));				
				i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i3);
			}
		}
	}
}

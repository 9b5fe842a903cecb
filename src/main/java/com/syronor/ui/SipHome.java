package com.syronor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.syronor.ui.plunins.Menu3Activity;

/**
 * The dial pad of the dial-pad tab. A "set_call" broadcast puts its call_num into the number
 * field, ready to be dialled.
 */
public class SipHome extends Menu3Activity {

	/**
	 * Registered without a handler, so this runs on the main thread and may set the number field
	 * directly; a missing call_num clears the field.
	 */
	private BroadcastReceiver setCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String num = intent.getStringExtra("call_num");
			digits.setText(num == null ? "" : num);
			digits.setSelection(digits.getText().length());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, which sets digits; unregistered in onDestroy so the
		// receiver does not outlive the activity.
		registerReceiver(setCallReceiver, new IntentFilter("set_call"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(setCallReceiver);
		super.onDestroy();
	}
}

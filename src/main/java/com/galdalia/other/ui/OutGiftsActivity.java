/*
 * Shows a screen for choosing where a gift refund goes and launches the Alipay or bank screen for
 * the choice. The "to_gifts" and "noticeId" extras are read once and forwarded unchanged to either
 * screen. A receiver for the "CLOSE_OutGiftsActivity" action lets a later screen close this one,
 * and it stays registered from setup until destroy.
 */
package com.galdalia.other.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calriza.im.BaseActivity;

public class OutGiftsActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout back;
	private RelativeLayout rl_bankcards,rl_alipay;
	private String data;
	private String noticeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftrefund);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		rl_bankcards = (RelativeLayout) findViewById(R.id.rl_bankcards);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_bankcards.setOnClickListener(this);
		// getExtras() must not be null here, so callers have to start this screen with both extras
		// set.
		data = getIntent().getExtras().getString("to_gifts");
		noticeId = getIntent().getExtras().getString("noticeId");
		// This action string must match the broadcast sent by the Alipay screen after a successful
		// refund, so that this chooser closes too.
		IntentFilter filter = new IntentFilter("CLOSE_OutGiftsActivity");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Field initializer runs at construction, so the receiver exists before initview registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in initview. Without it, the destroyed activity would leak
		// its receiver.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_alipay:
			Intent intent1 = new Intent(OutGiftsActivity.this,
					OutGiftsAlipayActivity.class);
			intent1.putExtra("to_gifts", data);
			intent1.putExtra("noticeId", noticeId);
			startActivity(intent1);
			break;
		case R.id.rl_bankcards:
			Intent intent = new Intent(OutGiftsActivity.this,
					OutGiftsBankActivity.class);
			intent.putExtra("to_gifts", data);
			intent.putExtra("noticeId", noticeId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}

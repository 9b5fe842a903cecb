/*
 * Lets the user choose between Alipay and bank-card withdrawal and passes the xfkGold extra it
 * received on to GoldAlipayActivity or GoldBankActivity. It registers a receiver for the
 * "CLOSE_GOLD" broadcast that finishes this screen, and removes that receiver in onDestroy.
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
import android.widget.TextView;

import com.calriza.im.BaseActivity;

/**
 *	提现选择界面
 *
 */
public class GoldActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView alipaytext;
	private RelativeLayout rl_alipay;
	private TextView banktext;
	private RelativeLayout rl_bankcards;
	private TextView title;
	private String xfkGold;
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
		
		// The launching intent must supply extras; if xfkGold is missing it is null and is
		// forwarded as null.
		xfkGold = getIntent().getExtras().getString("xfkGold");
		
		// 动态注册关闭界面的广播
		IntentFilter intentFilter = new IntentFilter("CLOSE_GOLD");
		// broadcastReceiver is a field set when the activity object is created, so it already
		// exists here even though it is declared below; it stays registered until onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("提現");
		
		alipaytext = (TextView) findViewById(R.id.alipaytext);
		alipaytext.setText("支付宝提现");
		
		banktext = (TextView) findViewById(R.id.banktext);
		banktext.setText("银行卡提现");
	}
	
	/**
	 * 收到关闭广播时结束界面
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Both choices forward the same xfkGold value, and this screen stays open beneath the new
		// one until it finishes or receives CLOSE_GOLD.
		case R.id.rl_bankcards:
			Intent intent = new Intent(GoldActivity.this, GoldBankActivity.class);
			intent.putExtra("xfkGold", xfkGold);
			startActivity(intent);
			break;
		case R.id.rl_alipay:
			Intent intent1 = new Intent(GoldActivity.this, GoldAlipayActivity.class);
			intent1.putExtra("xfkGold", xfkGold);
			startActivity(intent1);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);	// 反注册
		super.onDestroy();
	}
}

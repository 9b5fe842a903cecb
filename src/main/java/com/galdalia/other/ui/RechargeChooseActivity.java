/*
 * Offers two recharge routes: Alipay through ExternalPartner, and a prepaid card through
 * RechargeCardActivity. Each choice starts its screen and finishes this one, so leaving the chosen
 * screen skips the chooser. The back control only finishes.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calriza.im.BaseActivity;
import com.galdalia.other.alipay.ExternalPartner;

/**
 * 充值界面
 */
public class RechargeChooseActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private RelativeLayout chongzhi_alipay;
	private RelativeLayout chongzhi_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chongzhi);
		super.onCreate(savedInstanceState);
		initview();
	}

	/**
	 * Runs after setContentView, because findViewById searches the inflated layout.
	 */
	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		chongzhi_alipay = (RelativeLayout) findViewById(R.id.chongzhi_alipay);
		chongzhi_card = (RelativeLayout) findViewById(R.id.chongzhi_card);

		back.setOnClickListener(this);
		chongzhi_alipay.setOnClickListener(this);
		chongzhi_card.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.chongzhi_alipay:
			// 支付宝充值
			Intent zfb = new Intent(getApplicationContext(),
					ExternalPartner.class);
			startActivity(zfb);
			finish();
			break;
		case R.id.chongzhi_card:
			// 充值卡充值
			Intent card = new Intent(getApplicationContext(),
					RechargeCardActivity.class);
			startActivity(card);
			finish();
			break;
		default:
			break;
		}
	}

}

// Stand-in for the Alipay payment screen that RechargeChooseActivity starts (no Alipay SDK can be
// had). It takes no payment and always answers UNPAID: it tells the user the top-up was not paid
// and finishes with RESULT_CANCELED, leaving the balance to the server's own records. Nothing can
// make it answer otherwise.
package com.galdalia.other.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ExternalPartner extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView status = new TextView(this);
		status.setGravity(Gravity.CENTER);
		status.setPadding(32, 32, 32, 32);
		status.setText("支付宝支付暂不可用，本次未支付。请使用充值卡充值。");
		setContentView(status);
		setResult(RESULT_CANCELED);
	}
}

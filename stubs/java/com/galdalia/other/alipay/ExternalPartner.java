// Stand-in for the Alipay payment screen that RechargeChooseActivity starts (no Alipay SDK can be
// had). It takes no payment and always answers UNPAID: it tells the user the top-up was not paid
// and finishes with RESULT_CANCELED, leaving the balance to the server's own records. Nothing in
// the app can make it answer otherwise; only a test, calling the package-private
// setAnswerPaidForTest from its own code, can make it answer RESULT_OK, and even then no balance
// changes.
package com.galdalia.other.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ExternalPartner extends Activity {

	private static boolean answerPaidForTest;

	/** Test-only: lets a test's own call make the screen answer paid. */
	static void setAnswerPaidForTest(boolean paid) {
		answerPaidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = answerPaidForTest;
		TextView status = new TextView(this);
		status.setGravity(Gravity.CENTER);
		status.setPadding(32, 32, 32, 32);
		status.setText(paid ? "支付宝支付完成" : "支付宝支付暂不可用，本次未支付。请使用充值卡充值。");
		setContentView(status);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
	}
}

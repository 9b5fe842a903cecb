/*
 * Collects an Alipay account and payee name, then submits a request to cash out the gold amount
 * passed in the launching Intent's "xfkGold" extra. initview prefills both fields from spf.
 * onClick validates them and starts duihuan2, which calls goldCoinsCash on a background thread. It
 * reports back through handler: message 0 when errcode is 0, and message 1 for a parse exception
 * or any other errcode. On success the handler saves the entered values to spf for the next visit,
 * then shows a DialogXfk whose two buttons both broadcast CLOSE_GOLD and finish.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.DialogXfk;

public class GoldAlipayActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private Button btn_ok;
	private String alipay;
	private String name;
	private EditText et_alipaycode;
	private EditText et_alipayname;
	private RequerResult requerResult;
	private CustomProgressDialog customProgressDialog;
	private TextView title;
    /**
     * Read once in initview and passed unchanged as the amount argument of goldCoinsCash; nothing
     * here parses or checks it.
     */
    String xfkGold;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftrefundalipay);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// Requires the launching Intent to carry extras, since getExtras() is dereferenced
		// directly.
		xfkGold = getIntent().getExtras().getString("xfkGold");
		et_alipayname = (EditText) findViewById(R.id.et_alipayname);
		et_alipaycode = (EditText) findViewById(R.id.et_alipaycode);
		customProgressDialog = CustomProgressDialog.createDialog(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("支付宝提现");
		
		// These keys are the same ones handler writes on success, so the fields show the last
		// account that was submitted successfully, or stay empty before any success.
		et_alipaycode.setText(spf.getString("GoldAlipayNumber", ""));
		et_alipayname.setText(spf.getString("GoldAlipayName", ""));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
				finish();
			break;
		
		case R.id.btn_ok:
			// Input is trimmed before the empty check, so whitespace-only input is rejected like
			// blank input.
			alipay = et_alipaycode.getText().toString().trim();
			name = et_alipayname.getText().toString().trim();
			if (alipay.equals("")){
				showToast("账号不能为空");
			}else if (name.equals("")){
				showToast("姓名不能为空");
			}else {
				// Shown on the UI thread before the request starts; either handler branch
				// dismisses it.
				customProgressDialog.show();
				duihuan2();
			}
			break;

		default:
			break;
		}

	}
	private void duihuan2() {
		new Thread(new Runnable() {
			@Override
			public void run() {			
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The username fills three slots, followed by the password and the amount; alipay
				// and name fill the Alipay slots, and the last three slots (bank name, card number
				// and holder in GoldBankActivity) are empty.
				String json = requestData.goldCoinsCash(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername(), xfkGold, alipay, name, "", "","");	
				Log.i("ly", "json=" + json);
				try {
					// A failure in arcJson or arcRequerResult sends the same message 1 as a
					// non-zero errcode, so the user cannot tell a parse error from a rejected
					// request.
					requerResult = requestData.arcRequerResult(requestData.arcJson(json));

				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					return;
				}
				int errcode = requerResult.errcode;
				if(errcode == 0){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				// Values are saved only here, after success, so a failed attempt leaves the
				// previous prefill intact.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("GoldAlipayNumber", alipay);
				editor.putString("GoldAlipayName", name);
				editor.commit();
				DialogXfk dialogXfk = new DialogXfk(context, dialogLisenter, "提现申请已提交", "我们的工作人员会在三个工作日之内处理");
				dialogXfk.setCanceledOnTouchOutside(false);
				dialogXfk.show();
				break;
			case 1:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				showToast("网络出错");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both buttons close this screen and broadcast CLOSE_GOLD, so any receiver for that action is
	 * told regardless of which button was pressed.
	 */
	DialogXfk.DialogXfkListener dialogLisenter = new DialogXfk.DialogXfkListener() {
		
		@Override
		public void onOkClick() {
			Intent mIntent = new Intent("CLOSE_GOLD");
			sendBroadcast(mIntent);
			finish();
		}
		
		@Override
		public void onCancelClick() {
			Intent mIntent = new Intent("CLOSE_GOLD");
			sendBroadcast(mIntent);
			finish();
		}
	};
}

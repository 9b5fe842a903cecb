/*
 * Runs the first step of phone registration. The register button checks that the number has 11
 * characters and an allowed prefix. A worker thread then asks the server whether the number is
 * taken, and the handler turns the answer into a toast or, for a free number, calls reg. reg
 * requests a verification code on another thread and opens RegisterActivity2 with the number. A
 * ClOSE_REGISTERACTIVITYS broadcast finishes this screen; the receiver is registered in onCreate
 * and removed in onDestroy.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_Layout;
	private TextView tv_usergreement;
	private EditText et_phone;
	private Button btn_reg;
	Context context;
	SharedPreferences preferences;
	CustomProgressDialog customProgressDialog;
	private TextView tv_country;
	String phone;
	/**
	 * Written by both worker threads and used only for branching and logging within each thread.
	 */
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		tv_usergreement = (TextView) findViewById(R.id.tv_usergreement);
		SpannableString sp = new SpannableString("\u300a\u5e78\u798f\u8bfe\u7528\u6237\u534f\u8bae\u300b");
		// The span runs from 0 to 9, which covers all nine characters of the string.
		// LinkMovementMethod makes the whole text one tappable link.
		sp.setSpan(new URLSpan(
				"http://admin.service.example/memberman/loginuser.html"), 0,
				9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_usergreement.setText(sp);
		tv_usergreement.setMovementMethod(LinkMovementMethod.getInstance());

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_reg:
			phone = et_phone.getText().toString();
			// Checked before the pattern, so a wrong length gets its own toast. The pattern would
			// also reject it.
			if (phone.length() != 11) {
				Toast.makeText(this, "手机号码为11位数字", Toast.LENGTH_LONG).show();
				return;
			}

			// Accepts 13, 14, 17 or 18 followed by any digit, or 15 followed by any digit except
			// 4. The class [^4,\D] also excludes the comma and non-digits. Exactly eight more
			// digits must follow. For example, 15912345678 passes, while 15412345678 fails at its
			// third digit.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");

			Matcher matcher = p.matcher(phone);
			if (!matcher.matches()) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
				return;
			}

			customProgressDialog.show();

			// Step 1: ask whether the number is already registered. -1 means it is taken, 0 means
			// it is free and leads to the code request. Any other code shows the failure toast
			// and closes the progress dialog.
			new Thread(new Runnable() {// 开启线程

						@Override
						public void run() {
							// Reads the field again on the worker thread, so any edit made after
							// validation is what gets sent.
							phone = et_phone.getText().toString();
							HappyRequestData requestData = HappyRequestData
									.getInstance();
							String json = requestData.getnumcheck(phone);
							Log.i("ly", "phone=" + phone);

							RequerResult result = requestData
									.arcRequerResult(requestData.arcJson(json));
							code = result.errcode;
							Log.i("ly", "code=" + code);

							if (code == -1) { // 存在不需继续执行下面代码，向handler发送消息
								handler.sendEmptyMessage(0);
							} else if (code == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}).start();
			break;
		default:
			break;
		}

	}

	/**
	 * Case 2 calls reg and then closes the dialog at once, so the code request runs without a
	 * dialog. reg's own failure also posts 1; by then diss finds nothing showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("ly", "主线程");
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "该手机号已经注册，不能重复注册！", 3000).show();
				diss();
				break;
			case 1:
				Toast.makeText(context, "验证码获取失败！", 1000).show();
				diss();
				break;
			case 2:
				reg();
				diss();
				break;
			default:
				break;
			}
		}
	};

	private void reg() {
		Toast.makeText(context, "正在获取验证码，请稍等！", 2 * 1000).show();
		new Thread(new Runnable() {// 开启线程
					@Override
					public void run() {
						phone = et_phone.getText().toString();

						HappyRequestData requestData = HappyRequestData
								.getInstance();
						String json = requestData.getPcode(phone);
						Log.i("ly", "phone=" + phone);
						Log.i("ly", "json=" + json);

						RequerResult result = requestData
								.arcRequerResult(requestData.arcJson(json));
						code = result.errcode;
						Log.i("ly", "code=" + code);

						// On success the thread starts RegisterActivity2 directly instead of
						// posting a message, so only failure goes back through the handler.
						if (code == 0) {// 注册发送验证码成功
							Intent intent = new Intent();
							intent.setClass(context, RegisterActivity2.class);
							// Sends the field's current text, not the phone field used above.
							intent.putExtra("phone", et_phone.getText()
									.toString());
							startActivity(intent);
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
	}

	
	/**
	 * 注册广播 监听自动关闭广播
	 */
	public void registerBoradcastReceiver(){
		// The action must match the sender's string exactly, including its spelling.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ClOSE_REGISTERACTIVITYS");
		//注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * 结束dialog动画
	 */
	private void diss(){
		if(customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
		}
	}


	/**
	 * Pairs with the registerReceiver call that onCreate always makes, so there is always a
	 * receiver to remove here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册广播
		unregisterReceiver(mBroadcastReceiver);
	}
}

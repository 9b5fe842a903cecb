/*
 * Requests a password reset for a phone number. The number is checked locally, sent on a worker
 * thread, and the server's errcode is turned into a handler message that shows the outcome on the
 * main thread.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.RequerResult;

public class ForgotActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private Button btn_forgot_ok;
	private LinearLayout back;
	RequerResult result;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 找回密码成功
					showToast("密码已发送至您的手机，注意查收");
					finish();
					break;
				case 1:// 手机号码未注册
					showToast("该手机号未注册");
					break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		initview();

	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_forgot_ok = (Button) findViewById(R.id.btn_forgot_ok);
		back.setOnClickListener(this);
		btn_forgot_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_forgot_ok:
				final String num = et_phone.getText().toString().trim();
				// After trimming, the entry must be exactly 11 characters and start with 1. Only
				// the first character and the length are checked.
				if (!num.startsWith("1") || num.length() != 11) {
					showToast("手机号不合法");
				} else {
					getPassword(num);
				}
				break;
		}
	}

	private void getPassword(final String phone) {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.forgotpass(phone);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				// errcode 0 shows success and closes the screen. Every other code, including
				// failures unrelated to registration, is shown as an unregistered number.
				int code = result.errcode;
				Log.i("ly", "code=" + code);
				if (code == 0) {// 找回密码成功
					handler.sendEmptyMessage(0);
				} else {// 手机号码未注册
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}
}

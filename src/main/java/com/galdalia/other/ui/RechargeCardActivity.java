/*
 * Recharges an account with a card number and password. A tap on the submit button trims both
 * fields and checks them with checkNull, which rejects empty input with a toast. It then shows a
 * progress dialog and runs the request on a worker thread, using the IM user and password read
 * from spf. The thread posts 1 for success or 0 for failure, and the handler closes the dialog and
 * shows a toast; success also finishes the screen.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

public class RechargeCardActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_cardno, et_password;
	private Button btn_chongzhi;
	private LinearLayout back;
	String cardno, password;
	RequerResult result;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Both cases dismiss the dialog only if it is showing, then toast. Only the success case
	 * closes the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				showToast("充值失败,充值卡号或密码错误");
				break;
			case 1:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				showToast("充值成功");
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chongzhi_card);
		super.onCreate(savedInstanceState);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);

		back.setOnClickListener(this);
		btn_chongzhi.setOnClickListener(this);
		customProgressDialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_chongzhi:
			cardno = et_cardno.getText().toString().trim();
			password = et_password.getText().toString().trim();
			String checkinfo = checkNull(cardno, password);
			if (checkinfo != "") {
				showToast(checkinfo);
			} else {
				recharge();
			}
			break;
		default:
			break;
		}
	}

	// 充值卡充值
	private void recharge() {
		customProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				try {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					json = requestData.recharge(spf.getString("imUser", ""),
							spf.getString("imUser", ""),
							spf.getString("impassword", ""),
							spf.getString("imUser", ""), cardno, password);

					// Success is judged only by the raw reply not containing the failure text; the
					// parsed result is not checked. If the request or parsing throws, the
					// exception is printed and no message is posted, so the progress dialog stays
					// up.
					if (!json.contains("充值失败")) {// 不是充值失败,就是充值成功
						result = requestData.arcRequerResult(requestData
								.arcJson(json));
						String data = result.data;
						Gson gson = new Gson();
						handler.sendEmptyMessage(1);

					} else {
						handler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Both checks always run in order, so when both fields are empty the password message wins.
	 * For example, ("", "") returns the password message. When both are filled it returns the
	 * empty string.
	 */
	private String checkNull(String num1, String num2) {
		String checkinfo = "";
		if (num1.equals("")) {
			checkinfo = "卡号不能为空";
		}
		if (num2.equals("")) {
			checkinfo = "密码不能为空";
		}
		return checkinfo;
	}

}

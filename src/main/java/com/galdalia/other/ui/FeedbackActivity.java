/*
 * Collects feedback text, checks its length and submits it on a worker thread under the stored IM
 * credentials. handler closes the progress dialog and shows the outcome on the main thread. A
 * success also finishes the screen.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_Layout;
	EditText edit_feedback;
	Button btn_feedback;
	String feedback;
	private CustomProgressDialog customProgressDialog;
	RequerResult result;
	/**
	 * Both cases dismiss the dialog that feedBack showed. Only message 1 closes the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 提交反馈失败
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					showToast("提交失败");
					break;
				case 1://提交反馈成功
					if (customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
					showToast("提交成功");
					finish();
					break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		back_Layout = (LinearLayout)findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_feedback=(Button)findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);
		edit_feedback=(EditText)findViewById(R.id.edit_feedback);
		customProgressDialog = CustomProgressDialog.createDialog(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_feedback:
				feedback=edit_feedback.getText().toString();
				String checkInfo=checkInput(feedback);
				if(checkInfo.equals("")){
					feedBack();
				}else{
					showToast(checkInfo);
				}

				break;
			default:
				break;
		}

	}



	/**
	 * Returns an empty string when the input is acceptable and a message otherwise. For example, a
	 * five-character entry is rejected and a six-character one passes.
	 */
	private String checkInput(String input){
		if(input.equals("")){
			return "输入不能为空";
		}else{
			if(input.length()<6){
				return "不能少于6个字";
			}
		}

		return "";
	}

	private void feedBack() {
		customProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The imUser preference is sent twice with impassword and a fixed subject. An
				// errcode of -1 maps to message 0 and 0 maps to message 1. Any other code sends no
				// message, so the dialog stays shown.
				String json = requestData.feedback(spf.getString("imUser", ""),spf.getString("imUser", ""),spf.getString("impassword", ""), "用户反馈", feedback);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int code = result.errcode;
				if (code == -1) {//反馈失败
					handler.sendEmptyMessage(0);
				} else if (code == 0) {//反馈成功
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

}

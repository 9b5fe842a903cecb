/*
 * Lets the logged-in user change their password. The typed old password is checked against the one
 * stored in the "user" preferences, and the new one is sent to the server on a background thread.
 * The reply reaches the main thread through a handler. On success the SIP registration broadcast
 * is sent, the SIP accounts returned by SipProfile.getAllProfiles are deleted and the screen
 * closes; a failure only shows a toast. The forgot button opens ForgotActivity instead.
 */
package com.galdalia.other.ui;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriza.im.BaseActivity;
import com.syronor.api.SipProfile;
import com.syronor.ui.SipHome;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText edit_pwd_old,edit_pwd_new1,edit_pwd_new2;
	private Button btn_pwd,btn_forget;
	private LinearLayout back_Layout;
	private CustomProgressDialog customProgressDialog;
	SharedPreferences preferences;
	RequerResult result;
	String pwd_old,pwd_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initview();
	}
	private void initview() {
		edit_pwd_old=(EditText)findViewById(R.id.edit_pwd_old);
		edit_pwd_new1=(EditText)findViewById(R.id.edit_pwd_new1);
		edit_pwd_new2=(EditText)findViewById(R.id.edit_pwd_new2);
		btn_pwd=(Button)findViewById(R.id.btn_pwd);
		btn_forget=(Button)findViewById(R.id.btn_forget);	
		
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_pwd.setOnClickListener(this);
		btn_forget.setOnClickListener(this);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Read once here; checkInput compares both the typed old password and the new one against
		// this stored value.
		pwd_old = preferences.getString("password", "");
		customProgressDialog=CustomProgressDialog.createDialog(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_forget:
			Intent intent3 = new Intent(this, ForgotActivity.class);
			startActivity(intent3);
			break;
		case R.id.btn_pwd:
			String checkresult=checkInput(edit_pwd_new1.getText().toString(),edit_pwd_new2.getText().toString(),
					edit_pwd_old.getText().toString());
			// checkInput returns an empty string only when every check passes; any other value is
			// the message to show, and no request is sent.
			if(!checkresult.equals("")){
				showToast(checkresult);
				return ;
			}
			// Either new field would do here, since checkInput has confirmed that both match.
			pwd_new=edit_pwd_new2.getText().toString();			
			changePwd();
			break;

		default:
			break;
		}
		
	}



	/**
	 * Checks run in order and the first failure wins: a blank field, then an old password that
	 * differs from the stored one, then new entries that differ from each other, then a new
	 * password equal to the stored one. Example: with the old password correct and new entries
	 * "a1" and "a2", the mismatch message is returned.
	 */
	private String checkInput(String newPwd1, String newPwd2, String oldPwd) {
		String s = "";
		if (newPwd1.equals("") || newPwd2.equals("") || oldPwd.equals("")) {
			s = "有未填写项";
		} else if(!pwd_old.equals(oldPwd)){
			s="旧密码输入错误";
		}else if(!newPwd1.equals(newPwd2)){
			s="新密码输入不一致";
		}else if(pwd_old.equals(newPwd2)){
			s="新密码和旧密码相同";
		}else {
			s = "";
		}
		return s;
	}

	private void changePwd() {
		customProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The stored username fills three argument slots, with the stored password as the
				// credential and pwd_new as the new password.
				String json=requestData.chanpass(preferences.getString("username", "") , 
						preferences.getString("username", "") , preferences.getString("password", "") , 
						preferences.getString("username", "") , pwd_new);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int code = result.errcode;

				// Any nonzero errcode posts message 0 (failure toast); zero posts message 1.
				if (code != 0) {
					handler.sendEmptyMessage(0);
				} else if (code == 0) {
					String data = result.data;	
					handler.sendEmptyMessage(1);
				} 
			}
		}).start();
	}

	/**
	 * Created on the main thread, so the dialog and toast calls in handleMessage run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
               if(customProgressDialog.isShowing()){
   				customProgressDialog.dismiss();
               }
				showToast("修改失败");
				break;
			}
			case 1:{			
				if(customProgressDialog.isShowing()){
				customProgressDialog.dismiss();
				}	
				showToast("修改成功");					
					// Runs only after a successful change, and it also finishes the activity.
					deleteAllSipAccount();		
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Sends the unregister broadcast action, naming SipHome in the outgoing_activity extra;
	 * deleteAllSipAccount calls this before removing accounts.
	 */
	private void disconnect(){
		//关闭注册
		Intent intent=new Intent("com.syronor.service.ACTION_OUTGOING_UNREGISTER");
		 ComponentName cn=new ComponentName(this, SipHome.class);
		intent.putExtra("outgoing_activity", cn);
		sendBroadcast(intent);
	}
	
	void deleteAllSipAccount()
	{
		this.disconnect();
		//得到sipAccount 列表
		ArrayList<SipProfile> slist=SipProfile.getAllProfiles(this, false);
		// A null list or null entries are skipped; each account row is deleted by appending its id
		// to ACCOUNT_ID_URI_BASE.
		if(slist!=null)
		{
			//遍历sipAccount列表,并删除
			for(SipProfile account:slist)
			{
				if(account!=null)
				{
					getContentResolver().delete(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id), null, null);					
				}
			}
		}
		ChangePwdActivity.this.finish();
	}
}

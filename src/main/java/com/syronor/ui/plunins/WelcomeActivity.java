/*
 * Routes the user on startup. When external storage is mounted, onCreate asks the account content
 * provider: with no account it opens LoginActivity, otherwise it marks the first stored account
 * active and opens SipHome. It then finishes this screen. When storage is not mounted it only
 * shows a toast and stays open, and onResume shows the same toast.
 */
package com.syronor.ui.plunins;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;

import com.syronor.api.SipProfile;
import com.syronor.ui.BaseActivity;
import com.syronor.ui.SipHome;
import com.syronor.utils.Log;

public class WelcomeActivity extends BaseActivity {

	@Override
	public void onResume(){
		super.onResume();

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtil.showToast(this, "sdcard may be problem.");
        }

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept as the Context for the intents built below.
		con=this;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtil.showToast(this, "sdcard may be problem.");
        }else{
            Boolean b=checkAccountIsExists();
            if(!b){
                startActivity(new Intent(con, LoginActivity.class));;
            }else{
                //先找到已经注册的账号，激活
                Long account_id=findAccountsID();
                //设置帐号可用
                if (account_id != null) {
                    // Sets the active column to true through the per-account URI, made by
                    // appending the id to the base URI.
                    ContentValues cv = new ContentValues();
                    cv.put("active", true);
                    getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account_id), cv, null, null);
                }
                //进入拨号页面
                startActivity(new Intent(con, SipHome.class));
            }
            // Runs on both branches, so this screen leaves the back stack and back from the next
            // screen does not return here.
            finish();
        }
		
	}


	/**
	 * Returns the id of the first row from the account query, or null when the cursor is null,
	 * empty or reading fails; the cursor is closed in every case.
	 */
	Long findAccountsID(){
		// We just list already created account.
		Long accountId = null;
		Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] {
				"id",
		}, null, null, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					accountId = c.getLong(c.getColumnIndex("id"));
				}
			}catch (Exception e) {
				Log.e("lance", "Error while getting wizard", e);
			}finally {
				c.close();
			}
		}
		if (accountId != null) {
			return accountId;
		} else {
			return null;
		}
	}
	
	
	
	private boolean checkAccountIsExists() {
		Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] {
				"id",
	}, null, null, null);
		// Stays 0 when the query gives no cursor, so a null cursor counts as no account.
		int dd=0;
		if (c != null) {
			dd=c.getCount();
			c.close();
		}
		return (dd!=0);
	}

	

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * 广播用来接受账号注册的反馈
	 */
	class RegisterAccountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the name extra and only logs it.
			String name=intent.getExtras().getString("name");
			Log.i("Recevier1","接收到:"+name);
		}
		
	}
	
	
}

/*
 * Settings menu with three rows. One opens the global preferences screen through an action intent,
 * and one deletes every stored SIP account through the SipProfile content provider. The third row
 * has an empty click handler.
 */
package com.syronor.ui.plunins;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syronor.R;
import com.syronor.api.SipProfile;
import com.syronor.ui.BaseActivity;

import java.util.ArrayList;

public class MoreSettingActivity extends BaseActivity {

	private LinearLayout setting = null;
	private LinearLayout zhanghu = null;
	private LinearLayout close = null;
	/**
	 * Request code sent with the preferences intent, so a later result can be matched to this
	 * request.
	 */
	private static final int CHANGE_PREFS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more_setting);
		setting = (LinearLayout) findViewById(R.id.shezhi);
		setting.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent("com.syronor.ui.action.PREFS_GLOBAL");
	    		MoreSettingActivity.this.startActivityForResult(it, CHANGE_PREFS);
			}
			
		});
		
		close = (LinearLayout) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Deletes each non-null account row by id; an exception is printed and swallowed,
				// which stops the loop and leaves any remaining rows. The screen stays open, and
				// no service restart is sent.
				try {
					ArrayList<SipProfile> slist = findAllAccounts();
					if (slist != null) {
						for (SipProfile account : slist) {
							if (account != null) {
								int id = getContentResolver()
										.delete(ContentUris
												.withAppendedId(
														SipProfile.ACCOUNT_ID_URI_BASE,
														account.id), null, null);
								Log.i("Lance", "log out ,delete " + id
										+ " account !");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		zhanghu = (LinearLayout) findViewById(R.id.zhanghu);
		zhanghu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		
	}
	
	/**
	 * Returns getAllProfiles' list unchanged; the close handler checks it for null before looping.
	 */
	ArrayList<SipProfile> findAllAccounts() {
		ArrayList<SipProfile> siplist = SipProfile.getAllProfiles(this, false);


		return siplist;
	}
}

/*
 * A settings screen with four actions: go back, open the password change screen, clear cached data
 * after confirmation, and exit. Exit stops SipService and disconnects the IM client, then sends a
 * SIP-stop broadcast and an "EXIT_APP" broadcast for any listening receivers before finishing.
 * Clearing the cache deletes three folders taken from HappyConfig and shows a toast when done.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calriza.im.IMClient;
import com.syronor.service.SipService;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.utils.DataCleanManager;

public class SettingActivity extends Activity implements View.OnClickListener{

	private LinearLayout back_Layout;
	private LinearLayout lay_set, lay_exit,lay_clean;
	private Context context;
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);


		back_Layout=(LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		lay_set = (LinearLayout) findViewById(R.id.lay_set);
		lay_set.setOnClickListener(this);

		lay_exit = (LinearLayout) findViewById(R.id.lay_exit);
		lay_exit.setOnClickListener(this);

		lay_clean = (LinearLayout) findViewById(R.id.lay_clean);
		lay_clean.setOnClickListener(this);
		context = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.lay_set:
				startActivity(new Intent(SettingActivity.this,ChangePwdActivity.class));
				break;

			case R.id.lay_clean:
				// Nothing is deleted unless the positive button is pressed; the negative button
				// only dismisses.
				alertDialog=new android.app.AlertDialog.Builder(context).setTitle("清楚缓存").setMessage("您确定清楚缓存数据吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the disk cache, its videos subfolder, and the sound folder, in
						// that order.
						DataCleanManager.cleanCustomCache(HappyConfig.diskCachePath);
						DataCleanManager.cleanCustomCache(HappyConfig.diskCachePath+"/videos");
						DataCleanManager.cleanCustomCache(HappyConfig.soundPath);
						ToastUtil.showToast(SettingActivity.this.context, "缓存数据清除成功");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
				alertDialog.show();
				break;
			case R.id.lay_exit:
				this.stopService(new Intent(this, SipService.class));
				// A failed disconnect is caught so the broadcasts and finish still run.
				try {
					IMClient.disconncet(this);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Both broadcasts go out after the service stop request, so receivers can finish
				// shutting down the rest of the app.
				Intent intent = new Intent("com.syronor.service.ACTION_SIP_CAN_BE_STOPPED");
				sendBroadcast(intent);
				sendBroadcast(new Intent("EXIT_APP"));
				finish();
				break;
		}
	}


}

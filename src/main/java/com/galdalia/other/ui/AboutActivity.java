/*
 * About screen that shows the installed version name and a linked website, and checks for an
 * update when it opens. checkVersion fetches version data on a worker thread, parses it with Gson
 * into versionEntity and posts message 0 to the main-thread handler. The handler compares version
 * codes and may show the update dialog. Accepting it stores the download URL in preferences, opens
 * the update screen and marks the application as downloading.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.syronor.ui.plunins.CalrizaApplication;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.VersionEntity;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.update.NotificationUpdateActivity;

/**
 * 关于软件界面
 *
 */
@SuppressLint("NewApi") 
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_Layout;
	private TextView tv_version, tv_official_website;
	private Context context;
	private RequerResult requerResult;
	private VersionEntity versionEntity;
	private CalrizaApplication app;
	private int currentVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initview();
		context=this;
		app = (CalrizaApplication) getApplication();
	}

	private void initview() {
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_official_website = (TextView) findViewById(R.id.tv_official_website);
		String html = "";
		html += "http://www.official-site.example";
		tv_official_website.setText(html);
		// Linkify.ALL turns the URL text into a tappable link, and LinkMovementMethod lets the
		// taps reach it.
		tv_official_website.setAutoLinkMask(Linkify.ALL);
		tv_official_website.setMovementMethod(LinkMovementMethod.getInstance());

		PackageInfo info = null;
		PackageManager manager = getPackageManager();
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText("版本号：" + info.versionName);
		// Runs after the version label is set; the result arrives later through the handler.
		checkVersion();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PackageManager pm = context.getPackageManager();
				try {
					PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
					int versioncode = pi.versionCode;
					// The server code is a string parsed as an int. For example, installed 12 and
					// server "13" gives 12 < 13 and the dialog appears, while "12" or lower shows
					// nothing.
					if (versioncode < Integer.parseInt(versionEntity.getVersioncode())) {
						showUpdateDialog();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
			
			// Message 1, sent on a non-zero errcode, lands here and is ignored.
			default:
				break;
			}
		}
	};
	private void checkVersion() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
				// The network call runs on the worker thread, not the main thread.
				String json=requestData.checkversion();
				requerResult=requestData.arcRequerResult(requestData.arcJson(json));
				int errcode=requerResult.errcode;
				if (errcode == 0) {
					String jsons = requerResult.data;
					Gson gson=new Gson();
					// versionEntity is assigned before the message is sent, so the handler reads
					// the parsed value.
					versionEntity=gson.fromJson(jsons, VersionEntity.class);
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so every click returns to the main screen and
		// closes this one.
		startActivity(new Intent(this,Fragment_main.class));
		finish();
	}
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
		builder.setTitle("检测到新版本(" + versionEntity.getVersionname() + ")");
		builder.setMessage("是否更新?");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it=new Intent(AboutActivity.this,NotificationUpdateActivity.class);
				SharedPreferences.Editor edit = spf.edit();
				edit.putString("downloadUrl", versionEntity.getUrl());
				// commit writes synchronously, so the URL is stored before the update screen is
				// started.
				edit.commit();
				startActivity(it);
				app.setDownload(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			// Left empty; the dialog dismisses itself.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}

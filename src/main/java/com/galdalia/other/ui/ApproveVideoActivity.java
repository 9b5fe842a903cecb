/*
 * Lets a logged-in user record a short video, upload it and then submit a video verification
 * request. Tapping the video image opens the system camera, which writes a timestamp-named .mp4
 * into the disk cache. When the camera returns OK, onActivityResult uploads that file with the
 * user's credentials, and a reply containing errcode 0 sets isVideo. Only after that does the
 * submit button run the verification request on a background thread, which reports back through
 * the handler with message 1 (failure) or 2 (success). tmpFile, isVideo and loginConfig carry
 * state between these steps.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApproveVideoActivity extends BaseActivity implements View.OnClickListener {

	private HttpUtils http;
	private LinearLayout back_Layout;
	private Button btn_video_rz;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Set in onCreate so the handler can build its toasts from it.
	 */
	Context context;
	/**
	 * Written by the worker thread in onClick with the parsed verification response.
	 */
	RequerResult result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_rz);
		back_Layout = (LinearLayout)findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_video_rz = (Button)findViewById(R.id.btn_video_rz);
		btn_video_rz.setOnClickListener(this);
		video_rz = (ImageView) findViewById(R.id.video_rz);
		video_rz.setOnClickListener(this);
		// Both the upload and the submit request read the username and password from this, so it
		// must be loaded before any click is handled.
		loginConfig = getLoginConfig();
		http = new HttpUtils();
		customProgressDialog = CustomProgressDialog.createDialog(this);
		context=this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.video_rz:
			 // The file name is built from the current time, so each recording gets its own .mp4
			 // in the cache directory unless two start in the same second.
			 SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_HH_mm_ss");
		       Date curDate = new Date(System.currentTimeMillis());
		       String dateString=formatter.format(curDate);
		       tmpFile =new File(HappyConfig.diskCachePath, dateString+".mp4");
		    Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
		    mIntent.putExtra("android.intent.extra.videoQuality", .9);
			// Caps the recording at 60000 ms, which is one minute.
			mIntent.putExtra("android.intent.extra.durationLimit", 60000);
			// Tells the camera where to write, so tmpFile is the file that onActivityResult later
			// uploads.
			mIntent.putExtra("output", Uri.fromFile(tmpFile));
			startActivityForResult(mIntent, CAMERA_ACTIVITY);
			break;
		case R.id.btn_video_rz:
			// isVideo becomes true only in the upload's success callback, so submitting before a
			// successful upload only shows a toast.
			if(isVideo){
				// The blocking request runs off the main thread, and its outcome is passed to the
				// handler so the UI work happens on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HappyRequestData requestData=HappyRequestData.getInstance();
						String json=requestData.getvideo(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername(), "1");
						Log.i("ly", "json="+json);
						result=requestData.arcRequerResult(requestData.arcJson(json));
						int errcode=result.errcode;
						// An errcode of 0 in the parsed reply is treated as success and sends
						// message 2; any other value sends message 1.
						if (errcode==0) {
							handler.sendEmptyMessage(2);
						}
						else{
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
				}
			else{
				showToast("请先录制视频");
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		 // Only an OK result for this request code starts the upload, so a cancelled recording
		 // leaves isVideo unchanged.
		 if (resultCode == RESULT_OK && requestCode == CAMERA_ACTIVITY) {
				RequestParams params = null;
				try {
					params = new RequestParams();
					params.addBodyParameter("imid", loginConfig.getUsername());
					params.addBodyParameter("nickname", loginConfig.getUsername());
					params.addBodyParameter("password", loginConfig.getPassword());
					params.addBodyParameter("adpath", loginConfig.getUsername());
					// time is set when the activity is created, as whole seconds since the epoch
					// in a string.
					params.addBodyParameter("timeline", time);
					params.addBodyParameter("sign", sign);
					// The file part is named after the username with "video" appended.
					params.addBodyParameter(loginConfig.getUsername()+"video", tmpFile);
					String url = "http://uploads.example/file.do";
					// The dialog is shown before sending, and every branch of both callbacks
					// dismisses it.
					customProgressDialog.show();
					http.send(HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									System.out.println(msg);
									dismissDialog();
									showToast("上传失败,网络出错");
								}
								@Override
								public void onSuccess(ResponseInfo<String> info) {
									// Success is a plain substring check on the raw reply, so it
									// matches only "errcode":0 written with no spaces.
									if (info.result.contains("\"errcode\":0")) {
										dismissDialog();
										// The stored URL joins the username and the uploaded
										// file's name.
										rzVideoUrl="http://uploads.example/up/"+loginConfig.getUsername()+"/"+tmpFile.getName();
										showToast("视频录制成功");
										isVideo=true;
									}else{
										dismissDialog();
										showToast("上传失败,网络出错");
									}
								}
							});
				} catch (Exception e) {

				}

		 }
	
	}

	/**
	 * Recurses into directories first, because File.delete removes a directory only once it is
	 * empty.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { 
			if (file.isFile()) { 
				file.delete();
			} else if (file.isDirectory()) { 
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) { 
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Checking isShowing first means calling this when the dialog is already closed does nothing.
	 */
	private void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	private ImageView video_rz;
	private static int CAMERA_ACTIVITY = 1;
	String time=(new Date().getTime()/1000)+"";
	String sign="10000";
	File tmpFile;
	private String rzVideoUrl="";
	private boolean isVideo=false;
	private LoginConfig loginConfig;
	/**
	 * 消息处理机制
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "认证失败！", 1000).show();
				break;
			// On success it opens the user info screen, broadcasts "update_userinfo" so listeners
			// can refresh, and closes this activity.
			case 2:
				Toast.makeText(context, "提交申请成功，审核中...", 1000).show();
				startActivity(new Intent(con,UserinfoActivity2.class));
				Intent mIntent = new Intent("update_userinfo");
				sendBroadcast(mIntent);
				finish();
				break;
			default:
				break;
			
			}
		};
	};
}

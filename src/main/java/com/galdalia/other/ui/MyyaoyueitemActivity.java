/*
 * Shows one item and its participants, identified by the "city_id" extra, and lets the user send
 * an invitation to a chosen participant. onCreate starts two background requests: one loads the
 * item's details into local, the other loads the participant list into myList. Each worker thread
 * posts a numbered message to handler, which updates the views on the main thread.
 * MyBroadcastReciver stores the chosen participant's end_id, and the button sends city_id and
 * end_id to the server; on success the activity broadcasts "update_myyaoyue" and finishes. isCanyu
 * decides whether the invite button is hidden and whether taps on participants open
 * CanjiarenshuActivity.
 */
package com.galdalia.other.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.CanjiarenshuAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Canjiarenshu;
import com.galdalia.other.entity.Local;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.MyHorizontalScrollView2;

import java.util.ArrayList;
import java.util.List;

public class MyyaoyueitemActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back_Layout;
	private LoginConfig loginConfig;
	private Context context;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
	 * exists.
	 */
	MyBroadcastReciver myre = new MyBroadcastReciver();
	private TextView tv_cy_name, tv_cy_age, tv_lo_theme, tv_lo_jianjie,
			tv_lo_time, tv_lo_sj, tv_lo_ad;
	private ImageView iv_cy_pic, iv_cy_sex, iv_lo_pic1, iv_lo_pic2, iv_lo_pic3,
			iv_canjia;
	private MyHorizontalScrollView2 mHorizontalScrollView;
	private CanjiarenshuAdapter mAdapter;
	private List<Canjiarenshu> myList;
	private Local local;
	/**
	 * Key for all three server requests, and passed on to CanjiarenshuActivity.
	 */
	String city_id;
	Button btn_yaoyue;
	/**
	 * Defaults to true when the extra is missing, which hides the invite button and ignores taps
	 * on participants.
	 */
	boolean isCanyu;
	/**
	 * Stays null until the receiver gets an end_id, and yaoyue refuses to submit while it is null.
	 */
	String end_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		setContentView(R.layout.activity_myyaoyueitem);
		loginConfig = getLoginConfig();
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		mHorizontalScrollView = (MyHorizontalScrollView2) findViewById(R.id.id_horizontalScrollView2);
		Intent intent = this.getIntent();
		city_id = intent.getStringExtra("city_id");
		isCanyu = intent.getBooleanExtra("isCanyu", true);
		tv_cy_name = (TextView) findViewById(R.id.tv_cy_name);
		tv_cy_age = (TextView) findViewById(R.id.tv_cy_age);
		tv_lo_theme = (TextView) findViewById(R.id.tv_lo_theme);
		tv_lo_jianjie = (TextView) findViewById(R.id.tv_lo_jianjie);
		tv_lo_time = (TextView) findViewById(R.id.tv_lo_time);
		tv_lo_sj = (TextView) findViewById(R.id.tv_lo_sj);
		tv_lo_ad = (TextView) findViewById(R.id.tv_lo_ad);

		iv_cy_pic = (ImageView) findViewById(R.id.iv_cy_pic);
		iv_cy_sex = (ImageView) findViewById(R.id.iv_cy_sex);
		iv_lo_pic1 = (ImageView) findViewById(R.id.iv_lo_pic1);
		iv_lo_pic2 = (ImageView) findViewById(R.id.iv_lo_pic2);
		iv_lo_pic3 = (ImageView) findViewById(R.id.iv_lo_pic3);
		iv_canjia = (ImageView) findViewById(R.id.iv_canjia);
		iv_canjia.setOnClickListener(this);
		btn_yaoyue = (Button) findViewById(R.id.btn_yaoyue);
		btn_yaoyue.setOnClickListener(this);
		// Shown before both loads start; handler cases 0 to 3 dismiss it, while cases 4, 5 and 6
		// leave it as it is.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		// The two requests run on separate threads, so their handler messages can arrive in either
		// order.
		cityseleall();
		citycheck();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("参加人id");
		// Only broadcasts from senders that hold HappyConfig.BROADCAST_PERMISSION are delivered to
		// myre.
		registerReceiver(myre, intentFilter, HappyConfig.BROADCAST_PERMISSION, null);
		if(isCanyu){
			btn_yaoyue.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myre != null) {
			unregisterReceiver(myre);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_yaoyue:
			yaoyue();
			break;
		case R.id.iv_canjia:
			// For a user with isCanyu set, the tap does nothing.
			if (!isCanyu) {
				Canjia();
			}
		
			break;
		
		}

	}

	/**
	 * Only city_id is passed, so the next screen has to load the participants itself.
	 */
	private void Canjia() {
		Intent i = new Intent();
		i.putExtra("city_id", city_id);
		i.setClass(this, CanjiarenshuActivity.class);
		startActivity(i);
	}

	private void yaoyue() {
		// Until a broadcast has set end_id, a toast is shown and no request is made.
		if (end_id == null) {
			Toast.makeText(this, "您还没选有邀约对象", Toast.LENGTH_SHORT).show();
		} else {

			new Thread(new Runnable() {

				@Override
				public void run() {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					// The username is passed as the first two arguments, followed by the password,
					// the item id and the chosen participant id.
					String json = requestData.citydate(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(), city_id, end_id);
					Log.i("ly", "json=" + json);
					// The parsed response is kept in the shared field result, so handler case 5
					// can show its errmsg on the main thread.
					result = requestData.arcRequerResult(requestData.arcJson(json));
					int errcode = result.errcode;
					if (errcode == 0) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);

					}

				}
			}).start();
		}
	}

	private void cityseleall() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.cityseleall(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						city_id);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				Log.i("ly", "errcode=" + errcode);
				Log.i("ly", "data===============" + data);
				if (errcode == 0) {
					// A body shorter than three characters counts as empty: "{}" or "[]" has
					// length 2 and sends message 1 instead of being parsed.
					if (data.length() < 3) {
						handler.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();
						local = new Local();
						// Parsing happens on the worker thread; the handler reads local only after
						// message 0 arrives.
						local = gson.fromJson(data, Local.class);
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	private void citycheck() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.citycheck(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						city_id);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;

				Log.i("ly", "errcode=" + errcode);
				Log.i("ly", "参加人==" + data);
				if (errcode == 0) {
					// Uses the same length rule as the details load, so an empty list "[]" also
					// shows the empty-data toast.
					if (data.length() < 3) {
						handler.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						myList = new ArrayList<Canjiarenshu>();

						// The TypeToken keeps the generic element type, so Gson builds
						// Canjiarenshu objects rather than maps.
						myList = gson.fromJson(data,
								new TypeToken<List<Canjiarenshu>>() {
								}.getType());
						handler.sendEmptyMessage(3);
					}
				} else {
					// Message 6 hides the participant strip and, unlike the other failure cases,
					// does not dismiss the progress dialog.
					handler.sendEmptyMessage(6);
				}

			}
		}).start();
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "参加人id" action registered in onCreate updates end_id; a later broadcast
			// replaces the earlier choice.
			if (intent.getAction().equals("参加人id")) {
				end_id = intent.getStringExtra("end_id");
			}
		}
	}

	CustomProgressDialog customProgressDialog;
	RequerResult result;
	/**
	 * Maps the worker results to UI work: 0 shows the details, 1 means empty data, 2 means the
	 * details load failed, 3 builds the participant strip, 4 means the invite succeeded, 5 means
	 * it failed, and 6 means the participant load failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialogdismss();
				tv_cy_name.setText(local.getNickname());
				tv_cy_age.setText(local.getAge());
				tv_lo_theme.setText(local.getTheme());
				tv_lo_jianjie.setText(local.getTitle());
				tv_lo_time.setText(local.getTime_events_held());
				tv_lo_sj.setText(local.getBusiness_name());// 商家名
				tv_lo_ad.setText(local.getBusiness_address());

				// Any sex value other than "0" selects the women icon.
				if (local.getSex().equals("0")) {
					iv_cy_sex.setBackgroundResource(R.drawable.pic_lovrchat_man);
				} else {
					iv_cy_sex
							.setBackgroundResource(R.drawable.pic_lovrchat_women);
				}
				ImageLoader.getInstance().displayImage(local.getHeadmax(),
						iv_cy_pic, HappyConfig.getOptionsInstance());
				// An empty URL or the value "0" means there is no picture, and that slot is hidden
				// instead of loaded.
				if (!local.getUrl_pic1().equals("")
						&& !local.getUrl_pic1().equals("0")) {
					ImageLoader.getInstance().displayImage(local.getUrl_pic1(),
							iv_lo_pic1, HappyConfig.getOptionsInstance());
				} else {
					iv_lo_pic1.setVisibility(View.GONE);
				}
				if (!local.getUrl_pic2().equals("")
						&& !local.getUrl_pic2().equals("0")) {
					ImageLoader.getInstance().displayImage(local.getUrl_pic2(),
							iv_lo_pic2, HappyConfig.getOptionsInstance());
				} else {
					iv_lo_pic2.setVisibility(View.GONE);
				}
				if (!local.getUrl_pic3().equals("")
						&& !local.getUrl_pic3().equals("0")) {
					ImageLoader.getInstance().displayImage(local.getUrl_pic3(),
							iv_lo_pic3, HappyConfig.getOptionsInstance());
				} else {
					iv_lo_pic3.setVisibility(View.GONE);
				}
				break;
			case 1:
				dialogdismss();
				Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				dialogdismss();
				Toast.makeText(context, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:

				// The adapter is built here on the main thread, after message 3 confirms that
				// myList has been parsed.
				mAdapter = new CanjiarenshuAdapter(
						getApplicationContext(), myList);
				mHorizontalScrollView.initDatas(mAdapter);
				mHorizontalScrollView
						.setCurrentImageChangeListener(new MyHorizontalScrollView2.CurrentImageChangeListener() {
							// Left empty, so changing the current image has no effect on this
							// screen.
							@Override
							public void onCurrentImgChanged(int position,
									View viewIndicator) {
								
							}
						});

				mHorizontalScrollView
						.setOnItemClickListener(new MyHorizontalScrollView2.OnItemClickListener() {
							@Override
							public void onClick(View view, int position) {
								// Uses the same isCanyu rule as the iv_canjia button, so tapping a
								// participant opens the selection screen only when isCanyu is
								// false.
								if (!isCanyu) {
									Canjia();
								}
		                        
							}
						});
				dialogdismss();
				break;
			case 4:
				Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
				// Lets other screens that listen for "update_myyaoyue" refresh before this
				// activity closes.
				Intent mIntent = new Intent("update_myyaoyue");
				sendBroadcast(mIntent);
				finish();
				
				break;

			case 5:
				// Shows the server's error message from the invite response stored in result.
				Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 6:
				mHorizontalScrollView.setVisibility(View.GONE);
			}
		};
	};

	private void dialogdismss() {

		// The isShowing check keeps a second dismiss harmless when both loads reach a dismissing
		// case.
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

}

/*
 * Shows a party's details to its host, lists the people who joined, and lets the host confirm the
 * chosen participants or delete the party. Each server call (details, participants, confirm,
 * delete) runs on its own background thread. Each thread stores the parsed reply in the shared
 * result field and posts a numbered message to handler, which updates the views on the main
 * thread. The participant choice arrives through a broadcast whose extra is kept in partici, so
 * confirming sends a request only after that broadcast has been received.
 */
package com.galdalia.other.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.galdalia.other.entity.Party1;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.MyHorizontalScrollView2;

import java.util.ArrayList;
import java.util.List;

//主持人派对详情界面
public class PartyxiangqingActivity2 extends BaseActivity implements
		View.OnClickListener {
	CustomProgressDialog customProgressDialog;
	private ImageView iv_py_pic, iv_py_sex, iv_py_pic1, iv_canjia;
	private TextView tv_py_pay, tv_py_admin, tv_py_businessman,
			tv_py_poplenum, tv_numberpeople, tv_py_name, tv_py_age, tv_py_ad,
			tv_py_time, tv_py_jianjie, tv_py_theme;
	/**
	 * Last parsed server reply, written by whichever background thread finished most recently;
	 * handler case 3 reads its errmsg.
	 */
	RequerResult result;
	/**
	 * Filled by partyseleall before message 0 is posted; handler reads it only in case 0.
	 */
	Party1 party1;
	private Button btn_canjiaparty;
	private LoginConfig loginConfig;
	private MyHorizontalScrollView2 mHorizontalScrollView;
	private CanjiarenshuAdapter mAdapter;
	private List<Canjiarenshu> myList;
	/**
	 * party_id comes from the "party_id" intent extra and is sent with every request; partici
	 * stays null until the broadcast supplies it.
	 */
	private String party_id, partici;
	private LinearLayout back_Layout, del_Layout;

	/**
	 * Created with the activity so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	MyBroadcastReciver myre = new MyBroadcastReciver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partyxiangqing2);
		loginConfig = getLoginConfig();

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		del_Layout = (LinearLayout) findViewById(R.id.del);
		del_Layout.setOnClickListener(this);

		mHorizontalScrollView = (MyHorizontalScrollView2) findViewById(R.id.id_horizontalScrollView2);
		party_id = getIntent().getStringExtra("party_id");
		tv_py_name = (TextView) findViewById(R.id.tv_py_name);
		tv_py_age = (TextView) findViewById(R.id.tv_py_age);
		tv_py_theme = (TextView) findViewById(R.id.tv_py_theme);
		tv_py_jianjie = (TextView) findViewById(R.id.tv_py_jianjie);
		tv_py_time = (TextView) findViewById(R.id.tv_py_time);
		tv_py_ad = (TextView) findViewById(R.id.tv_py_address);
		tv_py_pay = (TextView) findViewById(R.id.tv_py_pay);

		iv_py_pic = (ImageView) findViewById(R.id.iv_py_pic);
		iv_py_sex = (ImageView) findViewById(R.id.iv_py_sex);
		iv_py_pic1 = (ImageView) findViewById(R.id.iv_py_pic1);

		btn_canjiaparty = (Button) findViewById(R.id.btn_canjiaparty);
		btn_canjiaparty.setOnClickListener(this);

		iv_canjia = (ImageView) findViewById(R.id.iv_canjia);
		iv_canjia.setOnClickListener(this);

		tv_py_admin = (TextView) findViewById(R.id.tv_py_admin);
		tv_py_businessman = (TextView) findViewById(R.id.tv_py_businessman);
		tv_py_poplenum = (TextView) findViewById(R.id.tv_py_poplenum);
		tv_numberpeople = (TextView) findViewById(R.id.tv_numberpeople);

		// The dialog is shown before both loads start and is closed through dilogdismiss when the
		// details load, come back empty, or the participant strip is built.
		customProgressDialog = CustomProgressDialog
				.createDialog(PartyxiangqingActivity2.this);
		customProgressDialog.show();
		// Both requests run concurrently on separate threads, so their replies can arrive in
		// either order, and each overwrites result.
		partyseleall();
		partyselepeo();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("参加party人员的id");
		// On Android 13 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions instead require senders to hold
		// HappyConfig.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myre, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myre, intentFilter, HappyConfig.BROADCAST_PERMISSION, null);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		unregisterReceiver(myre);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_canjia:
			Canjia();
			break;
		case R.id.btn_canjiaparty:// 参加用户点击事件
			party();
			break;
		case R.id.del:// 删除派对
			delparty();
			break;

		default:
			break;
		}
	}

	/**
	 * Opens PartyrenshuActivity for the same party; tapping a participant avatar in handler case 4
	 * also lands here.
	 */
	private void Canjia() {
		Intent i = new Intent();
		i.putExtra("party_id", party_id);
		i.setClass(PartyxiangqingActivity2.this, PartyrenshuActivity.class);
		startActivity(i);
	}

	// 显示参加party的人员信息
	private void partyselepeo() {
		new Thread(new Runnable() {

			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.partyselepeo(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), party_id);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				Log.i("ly", "errcode=" + errcode);
				Log.i("ly", "参加人==" + data);
				if (errcode == 0) {
					// A data string shorter than 6 characters counts as no participants, e.g. "[]"
					// (length 2) posts message 5, which hides the avatar strip.
					if (data.length() < 6) {
						handler.sendEmptyMessage(5);
					} else {
						Gson gson = new Gson();
						myList = new ArrayList<Canjiarenshu>();
						// Gson reads the data as a JSON array of Canjiarenshu, replacing the list
						// created above; handler case 4 reads myList after message 4 arrives.
						myList = gson.fromJson(data,
								new TypeToken<List<Canjiarenshu>>() {
								}.getType());
						handler.sendEmptyMessage(4);
					}

				} else {
					handler.sendEmptyMessage(5);
				}

			}
		}).start();
	}

	// 保存发出派对的参加人信息
	private void party() {
		// Until the receiver has stored a partici value, a toast asks the host to choose
		// participants and no request is sent.
		if (partici == null) {
			Toast.makeText(PartyxiangqingActivity2.this, "您还没有选择有参加人员！",
					Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				public void run() {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					String json = requestData.partysurepeo(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(), party_id, partici);

					Log.i("ly", "json=" + json);
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
					int errcode = result.errcode;
					// Success posts message 2, which toasts and closes the screen; any other
					// errcode posts message 3 to show result.errmsg.
					if (errcode == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}

				}
			}).start();
		}

	}

	// 派对详情显示页面(没有参加人员信息显示)
	private void partyseleall() {
		new Thread(new Runnable() {

			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.partyseleall(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), party_id);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					// A data string shorter than 3 characters is treated as empty, e.g. "{}"
					// (length 2) posts message 1, which closes the dialog and toasts.
					if (data.length() < 3) {
						handler.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						party1 = new Party1();
						// The data is read as a single JSON object into Party1.
						party1 = gson.fromJson(data, Party1.class);
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	// 删除派对
	private void delparty() {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.delparty(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						party_id);

				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				// A successful delete posts message 6, which toasts and closes the screen; a
				// failure reuses message 3 for the server's error text.
				if (errcode == 0) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread running this field initializer,
	 * the main thread, so the messages posted by worker threads are handled where views may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 展示派对数据
				tv_py_admin.setText(party1.getSupervisor());
				tv_py_businessman.setText(party1.getBusiness_name());
				tv_py_poplenum.setText(party1.getPeo_num());
				tv_numberpeople.setText(party1.getNumberpeople());

				tv_py_name.setText(party1.getNickname());
				tv_py_age.setText(party1.getAge());
				tv_py_theme.setText(party1.getTheme());
				tv_py_jianjie.setText(party1.getDescri());
				tv_py_time.setText(party1.getHold_time());
				tv_py_ad.setText(party1.getBusiness_address());
				// Toll codes "0", "1" and "2" choose the fee label; any other value leaves
				// tv_py_pay unchanged.
				if (party1.getToll().equals("0")) {
					tv_py_pay.setText("全部免费");
				} else if (party1.getToll().equals("1")) {
					tv_py_pay.setText("女免男AA");
				} else if (party1.getToll().equals("2")) {
					tv_py_pay.setText("全部自费");
				}
				ImageLoader.getInstance().displayImage(party1.getHeadmax(),
						iv_py_pic, HappyConfig.getOptionsInstance());
				ImageLoader.getInstance().displayImage(party1.getParty_pic1(),
						iv_py_pic1, HappyConfig.getOptionsInstance());
				dilogdismiss();
				break;
			case 1:
				dilogdismiss();
				Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				// Shows the errmsg of whichever reply was stored last in result.
				Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:// 展示参加人头像
				// Builds the avatar strip from myList, which the worker thread assigned before
				// posting message 4.
				mAdapter = new CanjiarenshuAdapter(getApplicationContext(),
						myList);
				mHorizontalScrollView.initDatas(mAdapter);
				mHorizontalScrollView
						.setCurrentImageChangeListener(new MyHorizontalScrollView2.CurrentImageChangeListener() {
							@Override
							public void onCurrentImgChanged(int position,
									View viewIndicator) {
							}
						});

				mHorizontalScrollView
						.setOnItemClickListener(new MyHorizontalScrollView2.OnItemClickListener() {
							@Override
							public void onClick(View view, int position) {
								Canjia();
							}
						});
				dilogdismiss();
				break;
			case 5:// 隐藏参加人列表
				mHorizontalScrollView.setVisibility(View.GONE);
				break;
			case 6:
				Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onCreate is handled; each broadcast replaces any
			// earlier partici value.
			if (intent.getAction().equals("参加party人员的id")) {
				partici = intent.getStringExtra("partici");

			}
		}
	}

	/**
	 * The isShowing check makes repeated calls from the different load outcomes harmless.
	 */
	private void dilogdismiss() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
}

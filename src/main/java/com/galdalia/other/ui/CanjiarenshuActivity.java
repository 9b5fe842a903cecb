/*
 * Lists the people who signed up for a city and sends back the chosen participant id. onCreate
 * reads city_id from the launching intent and starts citycheck on a background thread. That thread
 * parses the JSON reply into list and posts a message, so the handler can bind the adapter on the
 * main thread. A GET_ENDID broadcast, which only holders of the app permission can send, stores
 * the selection in end_id. The OK button then broadcasts it and closes the screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galdalia.other.comm.HappyConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.YaoyuerenshuAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Sun;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参加的人数
 */
public class CanjiarenshuActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_Layout;
	Context context;
	Button btn_ok;
	/**
	 * An empty string means nothing is selected yet; the OK button compares against "" and relies
	 * on this field starting non-null.
	 */
	String end_id = "";
	private ListView lv_canjia;
	String city_id;
	private LoginConfig loginConfig;
	private List<Sun> list;
	private YaoyuerenshuAdapter adapter;
	RequerResult result;
	
	
	 /**
	  * Created on the main thread, so messages run there: 1 shows the nobody-signed-up toast
	  * (empty reply or errcode other than 0), 2 binds the parsed list.
	  */
	 private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "还没有人报名！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				
				// The adapter is built here rather than in the worker thread because the ListView
				// may only be touched from the main thread.
				adapter = new YaoyuerenshuAdapter(list, context);
				lv_canjia.setAdapter(adapter);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canjiarenshu);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		lv_canjia = (ListView)findViewById(R.id.lv_canjiarenshu);
		context = this;
		loginConfig = getLoginConfig();
		// If the extra is missing, city_id is null and is passed to the request unchanged.
		city_id = getIntent().getStringExtra("city_id");
		citycheck();
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		调用返回方法，退出栈
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			if (!end_id.equals("")) {
				Intent intent = new Intent();
				// Whoever consumes the selection must filter on this exact action string and read
				// the end_id extra.
				intent.setAction("参加人id");
				intent.putExtra("end_id", end_id);
				sendBroadcast(intent); 
				finish();
			}else{
				showToast("您还未选择参与者");
			}
			break;
		}

	}
	
	private void citycheck() {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData data = HappyRequestData.getInstance();

				String json = data.citycheck(loginConfig.getUsername(),
						loginConfig.getUsername(),
						loginConfig.getPassword(),
						city_id
						);
				Log.i("ly", "json="+json);
				result = data.arcRequerResult(data.arcJson(json));
				int errcode = result.errcode;
				String data1 = result.data;
				Log.i("ly", "errcode="+errcode);
				Log.i("ly", "参加人=="+data1);
				if (errcode == 0) {
					// Replies shorter than three characters are treated as empty; for example "[]"
					// has length 2, so message 1 is sent instead of parsing.
					if(data1.length()<3){
						handler.sendEmptyMessage(1);
					}else{
						Gson gson = new Gson();
						list = new ArrayList<Sun>();
						list = gson.fromJson(data1,
								new TypeToken<List<Sun>>() {
								}.getType());
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}
	
	
	
	/*
	 * 动态注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("GET_ENDID");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter, HappyConfig.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 // Each broadcast overwrites the previous value, so the last selection received is the
			 // one sent on OK.
			 end_id = intent.getExtras().getString("end_id");
		}
	};
}

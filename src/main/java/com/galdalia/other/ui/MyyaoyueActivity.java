/*
 * Shows two server-backed lists on one screen, switched by two tab layouts: items the user created
 * (Myyaoyue) and items the user joined (Mycanyu). Each tab click toggles which ListView is
 * visible, restyles both tabs and refetches that list on a worker thread, which stores the parsed
 * list in a field and signals the main-thread handler by message code. A progress dialog shown in
 * onCreate is dismissed by the first handler message. A broadcast with action "update_myyaoyue"
 * refetches the created list; its receiver is registered in onCreate and unregistered in
 * onDestroy. Tapping a row opens MyyaoyueitemActivity with the row tag as "city_id" and an
 * "isCanyu" flag naming its source list.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.MycanyuAdapter;
import com.galdalia.other.adapter.MyyaoyueAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Mycanyu;
import com.galdalia.other.entity.Myyaoyue;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyyaoyueActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout back_Layout;
	private LinearLayout layout_all;
	private LoginConfig loginConfig;
	private ListView lv_myyaoyue;
	private MyyaoyueAdapter adapter;
	RequerResult result;
	Context context;
	CustomProgressDialog customProgressDialog;
	private List<Myyaoyue> list;
	/**
	 * Set to true when either query returns an empty data array, and never reset to false.
	 */
	private boolean flag = false;
	private LinearLayout layout_my;
	private ListView lv_mycanyu;
	private List<Mycanyu> list2;
	private TextView tv_all;
	private TextView tv_my;
	private MycanyuAdapter adapter2;
	private HappyRequestData requestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myyaoyue);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);
		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		layout_my.setOnClickListener(this);
		lv_myyaoyue = (ListView) findViewById(R.id.lv_myyaoyue);
		//点击邀约条目跳转详情
		lv_myyaoyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row tag is taken as the item id; a row view without a tag throws here.
				String city_id = arg1.getTag().toString();
				Intent i = new Intent();
				i.putExtra("city_id", city_id);
				// false here and true in the joined list tell the two sources apart in the started
				// activity's extras.
				i.putExtra("isCanyu", false);
				Log.i("ly", "city_id="+city_id);
				i.setClass(context, MyyaoyueitemActivity.class);
				startActivity(i);
			}
		});
		lv_mycanyu = (ListView) findViewById(R.id.lv_mycanyu);
		//点击参与条目跳转详情
		lv_mycanyu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String city_id = arg1.getTag().toString();
				Intent i = new Intent();
				i.putExtra("city_id", city_id);
				i.putExtra("isCanyu", true);
				Log.i("ly", "city_id="+city_id);
				i.setClass(context, MyyaoyueitemActivity.class);
				startActivity(i);
			}
		});

		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_my = (TextView) findViewById(R.id.tv_my);
		
		// context is assigned after the row listeners are set, but they read it only on a click,
		// by which time it is set.
		context = this;
		loginConfig = getLoginConfig();
		// The dialog is shown before the first fetch; handler messages 0 to 3 each dismiss it
		// through Dialogidsmiss.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		getmyyyitem();
		// Registered after the first fetch starts; a broadcast refetches only the created list.
		registerBoradcastReceiver();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.layout_all:
			lv_myyaoyue.setVisibility(View.VISIBLE);
			lv_mycanyu.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party_press);
			layout_my.setBackgroundResource(R.drawable.bg_party);
			tv_all.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_my.setTextColor(getResources().getColor(R.color.black));
			// Each tab switch refetches its list rather than reusing the last result.
			getmyyyitem();
			
			break;
		case R.id.layout_my:
			lv_mycanyu.setVisibility(View.VISIBLE);
			lv_myyaoyue.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party);
			layout_my.setBackgroundResource(R.drawable.bg_party_press);
			tv_my.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			getcanyuitem();
			break;
		default:
			break;
		}
	}

	private void getmyyyitem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The query payload is a fixed JSON object, and the user name fills both of the
				// first two arguments.
				String json = requestData.getselecity(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						"{\"查询\":\"查询\"}");
				Log.i("ly","json="+json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					// Data shorter than three characters counts as empty and is reported with
					// message 2.
					if (result.data.length() < 3) {
						handler.sendEmptyMessage(2);//返回2 Toast显示查询的数据为空
					} else {
						JSONArray jsonArray = null;
						try {
							// Parses the whole raw response again and reads its "data" key as an
							// array; a missing key or a value that is not an array throws
							// JSONException.
							JSONObject jsonALLScoredlists = new JSONObject(json);
							jsonArray = jsonALLScoredlists
									.getJSONArray("data");
							// A new list is built on each fetch, so the handler's new adapter
							// never shows rows from an earlier fetch.
							list = new ArrayList<Myyaoyue>();
							if (jsonArray.length() == 0) {// 查询的结果为空
								flag = true;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element is cast to a JSON object, turned back into
								// text and mapped field by field onto Myyaoyue by Gson.
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								Myyaoyue myyaoyue = new Myyaoyue();
								Gson gson = new Gson();
								myyaoyue = gson.fromJson(jsonObject.toString(),
										Myyaoyue.class);
								list.add(myyaoyue);
							}
							// The first entry is logged only when the array is not empty.
							if (!list.isEmpty()) {
								Log.i("ly","first="+list.get(0).getTheme());
								Log.i("ly","2="+list.get(0).getTime_events_held());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Message 0 makes the handler bind list to the created-items view.
						handler.sendEmptyMessage(0);// 显示查询的邀约数据
					}
				} else {// 返回值不为0 查询失败
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * Mirrors getmyyyitem for joined items: a different request, results stored in list2, and
	 * success reported with message 1.
	 */
	private void getcanyuitem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getseleparcity(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						"{\"查询\":\"查询\"}");
				Log.i("ly","jsonour======="+json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					if (result.data.length() < 3) {
						handler.sendEmptyMessage(2);//返回2 Toast显示查询的数据为空
					} else {
						JSONArray jsonArray = null;
						try {
							JSONObject jsonALLScoredlists = new JSONObject(json);
							jsonArray = jsonALLScoredlists
									.getJSONArray("data");
							list2 = new ArrayList<Mycanyu>();
							if (jsonArray.length() == 0) {// 查询的结果为空
								flag = true;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								Mycanyu mycanyu = new Mycanyu();
								Gson gson = new Gson();
								mycanyu = gson.fromJson(jsonObject.toString(),
										Mycanyu.class);
								list2.add(mycanyu);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						handler.sendEmptyMessage(1);// 显示查询的参与数据
					}
				} else {// 返回值不为0 查询失败
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Runs on the main thread: 0 binds the created list, 1 the joined list, 2 reports empty data
	 * and 3 a failed query; each one dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is made for each result rather than updating the previous one.
				adapter = new MyyaoyueAdapter(list, context);
				lv_myyaoyue.setAdapter(adapter);
				Dialogidsmiss();
				break;
			case 1:
				adapter2 = new MycanyuAdapter(list2, context);
				lv_mycanyu.setAdapter(adapter2);
				Dialogidsmiss();
				break;
			case 2:
				Dialogidsmiss();
				Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Dialogidsmiss();
				Toast.makeText(context, "查询数据失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The isShowing check makes any message after the first one a no-op for the dialog.
	 */
	private void Dialogidsmiss(){
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
	
	//动态注册广播
		private BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				getmyyyitem();
			}   
		};   
		
		public void registerBoradcastReceiver(){
			IntentFilter myIntentFilter = new IntentFilter();   
			myIntentFilter.addAction("update_myyaoyue");
			
			//注册广播    
			registerReceiver(receiver, myIntentFilter);   
		}
		/**
		 * receiver is set at construction and never reassigned, so the null check always passes
		 * and the receiver registered in onCreate is removed before the activity is destroyed.
		 */
		public void onDestroy(){
			if(receiver !=null){
				unregisterReceiver(receiver); 
			}
			super.onDestroy();
		}
}

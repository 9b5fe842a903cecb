/*
 * Lists the invitations of the user whose id arrives in the "userimid" extra. onCreate shows a
 * progress dialog and starts a worker thread that requests the list, parses the data array into
 * Myyaoyue objects and stores them in the list field. The worker reports through the handler:
 * message 0 binds the list to the ListView, and message 2 shows an empty-data toast. Both dismiss
 * the progress dialog. Tapping a row opens CanjiayaoyueActivity with the row's tag as city_id.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.MyyaoyueAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Myyaoyue;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定用户发起的邀约
 */
public class TadeyaoyueActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout back_Layout;
	private ListView lv_tadeyaoyue;
	private List<Myyaoyue> list;
	private MyyaoyueAdapter adapter;
	String userimid;
	Context context;
	private boolean flag = false;
	/* 访问进度框 */
	CustomProgressDialog customProgressDialog;
	RequerResult result;
	private LoginConfig loginConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tadeyaoyue);

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		userimid = getIntent().getStringExtra("userimid");

		lv_tadeyaoyue = (ListView) findViewById(R.id.lv_tadeyaoyue);

		// The listener reads context only when a row is clicked, which happens after onCreate has
		// assigned it further down.
		lv_tadeyaoyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on the adapter setting a tag on each row view. The tag's text becomes the
				// city_id extra.
				String city_id = view.getTag().toString();
				Intent i = new Intent();
				i.putExtra("city_id", city_id);
				Log.i("ly", "city_id=" + city_id);
				i.setClass(context, CanjiayaoyueActivity.class);
				startActivity(i);
			}
		});

		context = this;
		loginConfig = getLoginConfig();
		// 创建进度框
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		gettadeyaoyue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void gettadeyaoyue() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.seleclist(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						userimid);
				Log.i("ly", "json=" + json);
				// A failure while parsing the response is reported the same way as empty data.
				try {
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					return;
				}

				int errcode = result.errcode;
				if (errcode == 0) {
					// A data string shorter than 6 characters counts as empty. For example, "[]"
					// has length 2.
					if (result.data.length() < 6) {
						handler.sendEmptyMessage(2);
					} else {
						JSONArray jsonArray;
						try {
							// The whole raw json is parsed again to read "data" as an array,
							// instead of using the result.data string.
							jsonArray = new JSONObject(json)
									.getJSONArray("data");
							// A new list is built on the worker thread. The handler reads it only
							// after message 0 arrives.
							list = new ArrayList<Myyaoyue>();
							if (jsonArray.length() == 0) {
								flag = true;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								Myyaoyue myyaoyue = new Myyaoyue();
								// getString throws JSONException when a key is missing, which
								// abandons the loop for every row.
								myyaoyue.setTheme(jsonObject.getString("theme"));
								myyaoyue.setTitle(jsonObject.getString("title"));
								myyaoyue.setContent(jsonObject
										.getString("content"));
								myyaoyue.setPlace_events_held(jsonObject
										.getString("place_events_held"));
								myyaoyue.setTime_events_held(jsonObject
										.getString("time_events_held"));
								myyaoyue.setCity_id(jsonObject
										.getString("city_id"));
								myyaoyue.setStatus(jsonObject.getString("status"));
								list.add(myyaoyue);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is made on each successful load.
				adapter = new MyyaoyueAdapter(list, context);
				lv_tadeyaoyue.setAdapter(adapter);
				Dialogidsmiss();
				break;
			case 2:
				Dialogidsmiss();
				Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 调用 dialog 框的dismiss方法
	 */
	private void Dialogidsmiss() {
		// The dialog is dismissed only while it is showing.
		if (customProgressDialog.isShowing())
			customProgressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}

/*
 * onCreate starts getspecial, which fetches and parses the events on a new thread and posts 0
 * (toast, no events) or 1 (install a LocalAdapter over list) to handler. Taps read the row's tag
 * to open CanjiayaoyueActivity. list and result are written by the worker thread and read on the
 * UI thread after the message.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.LocalAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Local;
import com.galdalia.other.oldim.RequerResult;

import java.util.List;

/**
 * 特别活动: the special events the server lists for the user (earchSpecialEvents). Rows are
 * invitation-shaped events; a tap opens the invitation screen.
 */
public class SpecialActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout back_Layout;
	private ListView lv_special;
	private List<Local> list;
	private LocalAdapter adapter;
	private LoginConfig loginConfig;
	Context context;
	/**
	 * Last parsed server reply, assigned on the worker thread.
	 */
	RequerResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		context = this;
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lv_special = (ListView) findViewById(R.id.lv_special);
		lv_special.setOnItemClickListener(this);
		loginConfig = getLoginConfig();
		getspecial();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("暂无特别活动");
				break;
			case 1:
				adapter = new LocalAdapter(list, context);
				lv_special.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	private void getspecial() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// Only the username is sent; no paging is used, so the whole list comes in one
				// reply.
				String json = requestData.earchSpecialEvents(loginConfig.getUsername());
				result = requestData.arcRequerResult(requestData.arcJson(json));
				// Like the invitation list, a data string under 3 characters ("[]") is no events.
				if (result.errcode != 0 || result.data.length() < 3) {
					handler.sendEmptyMessage(0);
					return;
				}
				// A reply that Gson parses to null is also treated as no events.
				list = new Gson().fromJson(result.data, new TypeToken<List<Local>>() {}.getType());
				handler.sendEmptyMessage(list == null ? 0 : 1);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row tag is [city_id, imid], as in the invitation list.
		List<String> l = (List<String>) view.getTag();
		// Relies on LocalAdapter tagging every row with a List of at least two strings; otherwise
		// the cast or get fails.
		Intent i = new Intent();
		i.putExtra("city_id", l.get(0));
		i.putExtra("imid", l.get(1));
		i.setClass(context, CanjiayaoyueActivity.class);
		startActivity(i);
	}
}

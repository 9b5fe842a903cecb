/*
 * Fetches the punishment list (requested through getblacklist) on a background thread and shows it
 * in a ListView, or a toast when there is none. The worker stores the reply in result and
 * punishlist, then posts message 0 or 1 to handler, which runs on the main thread. Tapping back
 * opens Fragment_main and closes this screen.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.PunishAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Punish;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

public class PunishActivity extends BaseActivity implements View.OnClickListener {
	private PunishAdapter adapter;
	private ListView punish_listview;
	private LinearLayout back_Layout;
	RequerResult result;
	/**
	 * Message 0 binds punishlist to the list view; message 1 shows the "no punishment list" toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				punish_listview = (ListView) findViewById(R.id.punish_listview);
				adapter = new PunishAdapter(punishlist,
						getApplicationContext());
				punish_listview.setAdapter(adapter);
				break;
			case 1:
				showToast("暂无处罚名单");
				break;
			default:
				break;
			}
		};
	};
	// 处罚名单集合
	List<Punish> punishlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punish);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		getBlacklist();
	}

	@Override
	public void onClick(View v) {
		// Back starts Fragment_main as a new activity and then finishes this one.
		startActivity(new Intent(this, Fragment_main.class));
		finish();
	}

	private void getBlacklist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getblacklist(getLoginConfig()
						.getUsername(), getLoginConfig().getUsername(),
						getLoginConfig().getPassword());
				// A reply that cannot be parsed posts message 1 and ends the thread before result
				// is read.
				try {
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					return;
				}
				final int errcode = result.errcode;
				// This check is independent of the errcode check below, so a reply with errcode 0
				// but other text posts message 1 and then message 0.
				if (!result.errmsg.contains("成功查询")) {
					handler.sendEmptyMessage(1);
				}
				if (errcode == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					punishlist = new ArrayList<Punish>();
					// Gson reads the data as a JSON array of Punish, replacing the list created
					// above before message 0 is posted.
					punishlist = gson.fromJson(jsons,
							new TypeToken<List<Punish>>() {
							}.getType());
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

		}).start();
	}
}

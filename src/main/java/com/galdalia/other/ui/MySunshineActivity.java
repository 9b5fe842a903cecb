/*
 * Lists the user's own Sunshine records fetched from the server and lets the user cancel one after
 * confirming a warning dialog. Both requests run on worker threads with the "imUser" and
 * "impassword" preferences and report to the handler by message code. A successful cancel (code 3)
 * reloads the list by calling getMySun again. The id of the entry to cancel goes from the row
 * click to the dialog callback through the stopId field.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.MySunshineAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Sunshine;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.DialogXfk;

import java.util.ArrayList;
import java.util.List;

public class MySunshineActivity extends BaseActivity {

	RequerResult result;
	ListView mysun_alllist;
	/**
	 * Raw List that Gson fills with Sunshine objects on the worker thread; the handler then passes
	 * it to the adapter.
	 */
	List alllist;
	MySunshineAdapter adapter;
	LinearLayout back;
	/**
	 * Set by a cancel click and read when the dialog is confirmed; a second click before
	 * confirming replaces it.
	 */
	String stopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysunshine);
		initview();
		getMySun();
	}

	private void initview() {
		mysun_alllist = (ListView) findViewById(R.id.mysun_alllist);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MySunshineActivity.this.finish();
			}
		});
	}

	// 获取我的阳光列表
	private void getMySun() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The user name fills both of the first two arguments and "1" the last; a missing
				// preference becomes an empty string.
				String json = requestData.goddessRecord(spf.getString("imUser", ""), spf.getString("imUser", ""),
						spf.getString("impassword", ""), "1");
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int code = result.errcode;
				Log.i("ly", "code=" + code);
				// Only codes -1 and 0 are handled; any other code sends no message, so the screen
				// stays as it was.
				if (code == -1) {
					handler.sendEmptyMessage(0);
				} else if (code == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					alllist = new ArrayList();
					alllist = gson.fromJson(jsons, new TypeToken<List<Sunshine>>() {

					}.getType());
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Runs on the main thread: 0 means no data, 1 shows the list, 2 means network failure, 3 means
	 * cancel succeeded and reloads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("暂无数据");
				break;
			case 1:
				// The adapter gets clickListener, whose onClick reads the clicked view's tag as
				// the entry id.
				adapter = new MySunshineAdapter(alllist, getApplicationContext(), clickListener);
				mysun_alllist.setAdapter(adapter);
				break;
			case 2:
				showToast("网络连接失败");
				break;
			case 3:
				showToast("取消成功");
				getMySun();
				break;
			}
		}
	};
	
	//取消哭诉点击事件
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A view without a tag makes getTag() null and toString() throw here.
			stopId=v.getTag().toString();
			new DialogXfk(MySunshineActivity.this,dialogXfkListener,"警告", "取消后费用不退回").show();
		}
	};
	
	//警告弹窗监听
	DialogXfk.DialogXfkListener dialogXfkListener=new DialogXfk.DialogXfkListener() {
		
		@Override
		public void onOkClick() {
			// Cancels the entry whose id the latest click stored.
			stopcried(stopId);
		}
		
		@Override
		public void onCancelClick() {
		}
	};
	
	//取消哭诉
	private void stopcried(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.stopcried(spf.getString("imUser", ""), spf.getString("imUser", ""),
						spf.getString("impassword", ""), id);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int code = result.errcode;
				Log.i("ly", "code=" + code);
				// Same code mapping as the list fetch: -1 is shown as a network failure, 0 as
				// success, and any other code sends nothing.
				if (code == -1) {
					handler.sendEmptyMessage(2);
				} else if (code == 0) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
}

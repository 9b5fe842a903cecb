/*
 * Shows a paged history list whose kind is chosen by the "historyType" extra, which also becomes
 * the title. Pages of 20 rows are fetched on a background thread. Page 1 replaces the list, while
 * later pages are merged onto it. Handler code 1 then binds a new adapter and, after a load-more,
 * scrolls to nowposition. Pull-down resets page to 1 and pull-up increments it, each after a
 * delay, and both call getLovehealing. The main thread and the fetch thread share page, list and
 * nowposition.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.HistoryAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.History;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private LinearLayout back;
	private TextView title;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView lv_history;
	private List<History> list;
	private List<History> listtemp;
	private HistoryAdapter adapter;
	/**
	 * page counts from 1. nowposition is the row to scroll to after a later page is shown.
	 */
	private int page = 1, nowposition = 0;
	RequerResult result;
	private String historyType = "";

	/**
	 * Code 1 rebinds the list and code 2 reports that everything is loaded. Other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (list != null) {
					adapter = new HistoryAdapter(list, getApplicationContext());
					lv_history.setAdapter(adapter);
					// A fresh adapter starts at the top, so after a load-more the list jumps to
					// the first newly appended row.
					if(page != 1){
						lv_history.setSelection(nowposition);
					}
				}
				break;
			case 2:
				showToast("已经全部加载");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_cure);
		initview();
		initSwipe();
		getLovehealing();
	};

	/**
	 * 初始化控件
	 */
	private void initview() {
		// This extra also chooses the endpoint in getLovehealing, which calls equals on it, so it
		// must be present.
		historyType = getIntent().getStringExtra("historyType");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv_history = (ListView) findViewById(R.id.lv_history_cure);
		title = (TextView) findViewById(R.id.title);
		title.setText(historyType);
	}

	/**
	 * 初始化Swipe控件
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" }) private void initSwipe() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	/**
	 * 下载历史记录信息
	 */
	private void getLovehealing() {
		JsonObject body = new JsonObject();
		body.addProperty("imid", loginConfig.getUsername());
		// pageindex is read from page when the body is built, so onRefresh and onLoad set page
		// before calling here.
		body.addProperty("pageindex", String.valueOf(page));
		body.addProperty("pagesize", "20");
		final String data = body.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = "";
				// A title matching none of the four labels sends no request.
				if (historyType.equals("疗伤记录")) {
					json = requestData.getLovehealing(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),
							"4", data);
				} else if (historyType.equals("恋胆记录")) {
					json = requestData.getLovecourage(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),"4", data);
				} else if (historyType.equals("咨询记录")) {
					json = requestData.getlovehappy(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),"4", data);
				} else if (historyType.equals("拨打记录")) {
					json = requestData.getlovegreen(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),"4", data);
				}
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					if (page == 1) {
						// 第一页加载
						list = gson.fromJson(jsons, new TypeToken<List<History>>() {
						}.getType());
						// A first-page load resets the scroll target, so the next load-more starts
						// counting afresh.
						nowposition=0;
					} else {
						// 上拉加载
						if(listtemp!=null){
							// The previous page's list is cleared before listtemp is replaced.
							listtemp.clear();
						}
						listtemp = gson.fromJson(jsons, new TypeToken<List<History>>() {
						}.getType());
						if (listtemp == null) {
							// 没有新数据了，加载完毕
							handler.sendEmptyMessage(2);
							return;
						}
						// With 20 rows on page 1 and 20 on page 2, nowposition becomes 20, the
						// list grows to 40, and the view scrolls to row 20. Page 3 then moves it
						// to 40.
						if(nowposition==0){
							nowposition=listtemp.size();
						}else{
							// This equality holds only when the new page is empty, which ends
							// paging with the "all loaded" toast.
							if(nowposition==nowposition+listtemp.size()){
								// 没有新数据了，加载完毕
								handler.sendEmptyMessage(2);
								return;
							}
							nowposition+=listtemp.size();
						}
						if(listtemp!=null){
							// Building a new list, instead of adding to the bound one, leaves the
							// current adapter's data unchanged until code 1 swaps in a new
							// adapter.
							List<History> merged = new ArrayList<History>();
							if (list != null) {
								merged.addAll(list);
							}
							merged.addAll(listtemp);
							list = merged;
						}
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			}
		}).start();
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

	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		// After 2 seconds the spinner is hidden, page goes back to 1 and a fetch starts. The
		// notify call acts on the current adapter while that fetch is still running.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mSwipeLayout.setRefreshing(false);
					page = 1;
					getLovehealing();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);

	}

	/**
	 * 加载事件
	 */
	@Override
	public void onLoad() {
		// After 1 second the footer is hidden and page advances before the fetch, so the request
		// asks for the next page.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mSwipeLayout.setLoading(false);
					page = page + 1;
					getLovehealing();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);

	}
}

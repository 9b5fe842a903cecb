/*
 * Shows a paged grid of user entries fetched from the server, with pull-to-refresh and load-more.
 * getyeitem requests the current page on a worker thread, replaces list for page 1 or appends the
 * new page to it, then posts a result code. The handler rebuilds the adapter on the main thread
 * and, after the first page, scrolls to the first newly loaded row. onRefresh resets page to 1 and
 * onLoad increments it, each after a short delay, before calling getyeitem again. Tapping a cell
 * opens the profile screen with the id read from that cell.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.YearsAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Years;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class YesrsActivity extends  BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener{

	private LinearLayout back_Layout;
	private Button btn_history;
	private GridView gv_ye;
	private List<Years> list;
	private YearsAdapter adapter;
	private boolean flag=false;
	private LoginConfig loginConfig;
	private HappyRequestData requestData;
	RequerResult result;
	
	Context context;
	 SwipeRefreshLayout mSwipeLayout;
	/**
	 * One-based page index, sent as pageindex. Each request asks for 21 rows.
	 */
	private int page=1;

	private  List<Years> listtemp;
	/**
	 * Running count of rows appended by pages after the first, reset to 0 when page 1 loads. With
	 * full pages of 21 it is 21 after page 2 and 42 after page 3, which is the index of the first
	 * row each new page adds.
	 */
	private int nowposition=0;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_years);
		back_Layout= (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_history= (Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		gv_ye= (GridView) findViewById(R.id.gv_ye);
		gv_ye.setOnItemClickListener(this);
		gv_ye.setSelector(new ColorDrawable(0));
		
		initSwipe();
		context= this;
		loginConfig = getLoginConfig();
		
		
		getyeitem();
		
	}
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initSwipe() {

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);

		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// BOTH enables the pull-down refresh (onRefresh) and the pull-up load (onLoad).
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_history:
			Intent intent=new Intent(this, HistoryActivity.class);
			intent.putExtra("historyType", "拨打记录");
			startActivity(intent);
			break;
		}
	}	
	
	
	private void getyeitem() {
		// For page 2 this produces {"查询":"查询","pageindex":"2","pagesize":"21"}.
		final String data = "{\"查询\":\"查询\",\"pageindex\":\"" + page
				+ "\",\"pagesize\":\"21\"}";
		// Captures the page at call time, so the worker chooses between replace and append by the
		// page that was requested. This holds even if onLoad or onRefresh changes page before the
		// response arrives.
		final int reqPage = page;
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
				String json =requestData.getlovegreen(loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(),"5", data);

				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {//判断拉数据是否成功
					String jsons = result.data;
					Gson gson = new Gson();
					if (reqPage == 1) {
						list = gson
								.fromJson(
										jsons,
										new TypeToken<List<Years>>() {
										}.getType());
						nowposition=0;
					} else {
						if (listtemp != null) {
							listtemp.clear();
						}

						listtemp = gson
								.fromJson(
										jsons,
										new TypeToken<List<Years>>() {
										}.getType());
						// A null parse result posts code 2 and leaves list untouched.
						if (listtemp == null) {//判断是否全部加载
							handler.sendEmptyMessage(2);
							return;
						}
						if ((nowposition == 0)) {
							nowposition = listtemp.size();
						} else {
							// This is true only when listtemp is empty, so an empty later page
							// reports that everything is loaded. If nowposition is still 0, an
							// empty page instead falls through and posts code 1 with list
							// unchanged.
							if (nowposition == (nowposition + listtemp
									.size())) {
								handler.sendEmptyMessage(2);
								return;
							}
							nowposition = nowposition + listtemp.size();
						}

						if (listtemp != null) {
							// Appends into a fresh copy, so the list held by the current adapter
							// is not changed from this thread. The handler then installs a new
							// adapter over the merged list.
							List<Years> merged = new ArrayList<Years>(list);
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
	/**
	 * Created on the main thread, so results from the worker run on the UI thread. Code 0 follows
	 * a request error, 1 means list is ready to show, and 2 means there are no more rows.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("暂无数据");
				break;
			case 1:
				adapter = new YearsAdapter(list, context);
				gv_ye.setAdapter(adapter);
				// Page 1 results are shown without a setSelection call; later pages scroll to
				// nowposition.
				if (page != 1) {
					gv_ye.setSelection(nowposition);
				}
				break;
			case 2:
				showToast("已经全部加载");
				break;	
			}
		}
	};
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The id comes from the text shown in the tapped cell and is passed, with calltype 55, to
		// the profile screen.
		TextView textView= (TextView) view.findViewById(R.id.tv_ye_imid);

		String sele_imid=textView.getText().toString();
		Log.i("ly", "imid="+sele_imid);
		
		Log.i("ly", "item---短按----");
		Intent intent=new Intent();
		intent.putExtra("sele_imid", sele_imid);
		intent.putExtra("calltype", "55");
		intent.setClass(YesrsActivity.this, UserinfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms this hides the spinner and requests page 1. notifyDataSetChanged runs
		// before that request returns, so new rows appear only when the handler swaps in a new
		// adapter. Any exception from it is ignored.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page=1;
				getyeitem();
				try{
					adapter.notifyDataSetChanged();}catch(Exception e)
					   {}
			}
		}, 2000);
		
	}
	@Override
	public void onLoad() {
		// Works like onRefresh but with a 1000 ms delay, and it advances page so getyeitem appends
		// the next 21 rows.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mSwipeLayout.setLoading(false);
				page++;
				getyeitem();
				try{
				adapter.notifyDataSetChanged();}catch(Exception e)
				   {}
			}
		}, 1000);
		
	}


}

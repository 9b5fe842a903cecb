/*
 * Paged grid of consultation items with pull-to-refresh and load-more. getaditem requests one page
 * of 12 on a worker thread and posts the parsing back to the main thread, where page 1 replaces
 * list and later pages append to it. nowposition counts the items added after page 1, so the grid
 * can scroll to the first new item. The handler turns outcomes into a rebind, a "no data" toast or
 * an "all loaded" toast.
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
import com.galdalia.other.adapter.AdvisoryAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Advisory;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.List;

/**
 * 咨询界面
 * 
 */
public class AdvisoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private GridView gv_ad;
	private List<Advisory> list;
	private List<Advisory> listtemp;
	private HappyRequestData requestData;
	private AdvisoryAdapter adapter;
	private LoginConfig loginConfig;
	Context context;
	RequerResult result;
	Advisory advisory;
	private boolean flag = false;
	/**
	 * 1-based page index; onRefresh resets it to 1 and onLoad increments it.
	 */
	private int page = 1;
	/**
	 * Number of items appended after page 1, which doubles as the scroll target.
	 */
	private int nowposition = 0;
	private LinearLayout back_Layout;
	private Button btn_history;
	SwipeRefreshLayout mSwipeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory);
		back_Layout=(LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		
		Button btn_history=(Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		gv_ad=(GridView) findViewById(R.id.gv_ad);
		gv_ad.setOnItemClickListener(this);
		// A transparent colour drawable hides the grid's default selection highlight.
		gv_ad.setSelector(new ColorDrawable(0));
		initSwipe();
		context=this;
		loginConfig=getLoginConfig();
		getaditem();
	}
	
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initSwipe() {

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// BOTH enables pull-down refresh and pull-up load.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when the server returns a non-zero errcode.
			case 0:
				showToast("暂无数据");
				break;
			case 1:
				// Each success builds a new adapter over the whole list rather than notifying the
				// old one.
				adapter=new AdvisoryAdapter(list, context);
				gv_ad.setAdapter(adapter);
				// Reads the current page field, not the page the request was made for.
				if (page!=1) {
					gv_ad.setSelection(nowposition);
				}
				break;
			case 2:
				showToast("已经全部加载");
				break;
			
			default:
				break;
			}
			
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_history:
			Intent intent=new Intent(this,HistoryActivity.class);
			intent.putExtra("historyType", "咨询记录");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void getaditem() {
		// The page index is embedded as a string and the page size is fixed at 12.
		final String data="{\"查询\":\"查询\",\"pageindex\":\""+page+"\",\"pagesize\":\"12\"}";
		// Captures the page at call time, so a later onRefresh or onLoad that changes page does
		// not alter how this response is merged.
		final int curpage=page;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
				String json=requestData.getlovehappy(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), "5", data);
				result=requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					final String jsons = result.data;
					final Gson gson=new Gson();
					// Posting to handler runs the merge on the main thread, so list and
					// nowposition only change there.
					handler.post(new Runnable() {
					@Override
					public void run() {
					if (curpage==1) {
						if (list!=null) {
							list.clear();
						}
						list=gson.fromJson(jsons, new TypeToken<List<Advisory>>(){}.getType());
						nowposition=0;
					}else{
						if (listtemp!=null) {
							listtemp.clear();
						}
						listtemp=gson.fromJson(jsons, new TypeToken<List<Advisory>>(){}.getType());
						// A null parse result ends loading with the "all loaded" toast.
						if (listtemp==null) {
							handler.sendEmptyMessage(2);
							return;
						}
						// First appended page: with 12 items nowposition becomes 12, so the grid
						// scrolls to index 12, the first item of page 2.
						if (nowposition==0) {
							nowposition=listtemp.size();
						}else{
							// True only when listtemp is empty, which shows the "all loaded"
							// toast. Otherwise a third page of 12 moves nowposition from 12 to 24.
							if (nowposition==nowposition+listtemp.size()) {
								handler.sendEmptyMessage(2);
								return;
							}
							nowposition=nowposition+listtemp.size();
						}
						if (listtemp!=null) {
							list.addAll(listtemp);
						}
						
					}
					
					handler.sendEmptyMessage(1);
					}
					});
				}else{
					handler.sendEmptyMessage(0);
				}
			
				
			}
		}).start();
	}

	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The user id is read from the tapped item's text view rather than from list.
		TextView textView = (TextView) view.findViewById(R.id.tv_ad_imid);
		String sele_imid = textView.getText().toString();
		// Tapping one's own entry opens the own-profile screen; any other entry opens the profile
		// for that id.
		if (sele_imid.equals(loginConfig.getUsername())) {
			startActivity(new Intent(context, UserinfoActivity2.class));
		} else {
			Log.i("ly", "imid="+sele_imid);
			Log.i("ly", "item---短按----");
			Intent intent = new Intent();
			intent.putExtra("sele_imid", sele_imid);
			intent.putExtra("calltype", "44");
			intent.setClass(this, UserinfoActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then stops the spinner and refetches page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Update the ListView
				mSwipeLayout.setRefreshing(false);
				page=1;
				getaditem();
				try {
					// The catch covers the case where no adapter has been set yet; the fresh data
					// arrives later through message 1.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
		
	}

	@Override
	public void onLoad() {
		// Same as refresh, but after 1000 ms and for the next page.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Update the ListView
				mSwipeLayout.setLoading(false);
				page++;
				getaditem();
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, 1000);
	}
}

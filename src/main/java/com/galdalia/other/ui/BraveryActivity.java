/*
 * onCreate wires the views and loads page 1 through getbritem. getbritem runs the request on a new
 * thread, parses the reply with Gson into list, and reports through handler: 0 for no data, 1 to
 * show the list, 2 when everything is loaded. Refresh sets page back to 1 and load more increments
 * it, each after a short delay. list, page and nowposition are written by the worker thread and
 * read on the UI thread when message 1 arrives.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.galdalia.other.adapter.BraveryAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Bravery;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 恋胆: paged grid of the users who offer love-courage calls (lovecourage, operation "5").
 * Pull-to-refresh reloads page 1; loading more appends the next page.
 */
public class BraveryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private GridView gv_br;
	private List<Bravery> list;
	private List<Bravery> listtemp;
	private BraveryAdapter adapter;
	private LoginConfig loginConfig;
	Context context;
	RequerResult result;
	/**
	 * One-based index of the page the next getbritem call asks for.
	 */
	private int page = 1;
	/**
	 * Index of the first item of the most recently appended page; message 1 scrolls there.
	 */
	private int nowposition = 0;
	private LinearLayout back_Layout;
	private Button btn_history;
	SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bravery);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_history = (Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		gv_br = (GridView) findViewById(R.id.gv_br);
		gv_br.setOnItemClickListener(this);
		// A colour of 0 is fully transparent, which hides the pressed-item highlight.
		gv_br.setSelector(new ColorDrawable(0));
		initSwipe();
		context = this;
		loginConfig = getLoginConfig();
		getbritem();
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initSwipe() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("暂无数据");
				break;
			case 1:
				// A fresh adapter over the whole list each time; after page 2 of 12 items,
				// nowposition is 12 and the grid jumps to the first new item.
				adapter = new BraveryAdapter(list, context);
				gv_br.setAdapter(adapter);
				if (page != 1) {
					gv_br.setSelection(nowposition);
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
			Intent intent = new Intent(this, HistoryActivity.class);
			intent.putExtra("historyType", "恋胆记录");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getbritem() {
		// Page size is fixed at 12; page is read when the call starts, before the thread runs.
		final String data = "{\"查询\":\"查询\",\"pageindex\":\"" + page + "\",\"pagesize\":\"12\"}";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getLovecourage(loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), "5", data);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				// Any non-zero errcode shows "暂无数据", on later pages too, and leaves list as it
				// was.
				if (result.errcode != 0) {
					handler.sendEmptyMessage(0);
					return;
				}
				Gson gson = new Gson();
				if (page == 1) {
					// Page 1 replaces the whole list, which is how a refresh drops earlier pages.
					list = gson.fromJson(result.data, new TypeToken<List<Bravery>>() {}.getType());
					nowposition = 0;
					if (list == null) {
						handler.sendEmptyMessage(0);
						return;
					}
				} else {
					listtemp = gson.fromJson(result.data, new TypeToken<List<Bravery>>() {}.getType());
					// An empty or null later page means everything is loaded.
					if (listtemp == null || listtemp.isEmpty() || list == null) {
						handler.sendEmptyMessage(2);
						return;
					}
					// Builds a new list and swaps it in, so the list behind the current adapter is
					// not changed until message 1 installs a new adapter.
					List<Bravery> merged = new ArrayList<Bravery>(list);
					merged.addAll(listtemp);
					// The old size is the index of the first appended item.
					nowposition = list.size();
					list = merged;
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on each grid item's layout holding a tv_br_imid text with the user's id.
		TextView textView = (TextView) view.findViewById(R.id.tv_br_imid);
		String sele_imid = textView.getText().toString();
		// One's own entry opens the own profile; any other opens that user's profile with the
		// love-courage call type.
		if (sele_imid.equals(loginConfig.getUsername())) {
			startActivity(new Intent(context, UserinfoActivity2.class));
		} else {
			Intent intent = new Intent();
			intent.putExtra("sele_imid", sele_imid);
			intent.putExtra("calltype", "33");
			intent.setClass(this, UserinfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// The 2 s delay runs on the UI thread; the spinner is stopped before the reload, which
		// then finishes asynchronously.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page = 1;
				getbritem();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setLoading(false);
				// The page advances before the request, so the next load asks for the page after
				// this one whatever it returns.
				page++;
				getbritem();
			}
		}, 1000);
	}
}

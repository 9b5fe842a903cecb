/*
 * Shows a paged list of games from HappyRequestData. Pull-down reloads page 1 and pull-up asks for
 * the next page. getAllGame runs the request on a worker thread, then posts the parsing back to
 * the handler's thread, where alllist is replaced or extended and message 1 rebuilds the adapter
 * on allListView. The fields page and nowposition are shared by the swipe callbacks, getAllGame
 * and the handler: page picks which page to request, and nowposition counts the rows that came
 * before the newest page so the list can scroll to it. Tapping a row opens its tagged URL, and the
 * two tab layouts switch which list is visible.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.GameAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.GameInfo;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏
 */
public class GameActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private LinearLayout back_Layout, layout_all, layout_my;
	private TextView tv_all, tv_my, tv_nvshen;
	/**
	 * These refer to the same views as allListView and myListView, since both pairs are looked up
	 * from the same ids in onCreate; these two are used for tab visibility.
	 */
	ListView help_alllist;
	ListView help_mylist;
	SharedPreferences preferences;
	/**
	 * Holds the last parsed response, and both request threads write it, so it only reflects
	 * whichever request finished most recently.
	 */
	RequerResult result;
	GameAdapter myAdapter;
	GameAdapter allAdapter;
	List<GameInfo> myList;
	List<GameInfo> alllist;
	List<GameInfo> alllisttemp;
	SwipeRefreshLayout mSwipeLayout;
	private ListView allListView;
	private ListView myListView;
	/**
	 * Page index sent to the server: 1 means a fresh load that replaces alllist, and any higher
	 * value appends to it.
	 */
	private int page = 1;
	/**
	 * Count of rows that came before the newest appended page, used as the scroll target in
	 * message 1; it is reset to 0 whenever page 1 is loaded.
	 */
	private int nowposition = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message codes: 0 follows a server code of -1, 1 and 3 rebuild the all and my
			// adapters from the current lists, and 4 means a later page came back empty.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "暂无数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// A new adapter is built every time instead of notifying the old one, so alllist
				// must already hold its final rows when this message is handled.
				allAdapter = new GameAdapter(alllist, getApplicationContext(),
						headOnClickListener);
				allListView.setOnItemClickListener(allOnItemClickListener);
				allListView.setAdapter(allAdapter);
				// After an append the list jumps to nowposition; with pages of 5 it is 5 after
				// page 2 and 10 after page 3, which is the first row of the newest page each time.
				if (page != 1) {
					allListView.setSelection(nowposition);
				}
				break;
			case 3:
				myAdapter = new GameAdapter(myList, getApplicationContext(),
						headOnClickListener);
				myListView.setOnItemClickListener(myOnItemClickListener);
				myListView.setAdapter(myAdapter);
				break;
			case 4:
				showToast("已经全部加载");
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * 我的游戏列表的点击事件
	 */
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	/**
	 * 游戏列表的点击事件
	 */
	AdapterView.OnItemClickListener allOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each row view's tag must hold the game's URL; a null tag would throw here.
			String sUrl = view.getTag().toString();
			// 跳转URL，调用浏览器打开此网址
			Intent intent = new Intent();
			intent.setData(Uri.parse(sUrl));
			intent.setAction(Intent.ACTION_VIEW);
			// ACTION_VIEW with the parsed URI lets the system pick an app to open the address.
			startActivity(intent);
		}
	};
	/**
	 * 转到UserInfo页面，显示详细信息
	 */
	View.OnClickListener headOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag is forwarded unchanged as the sele_imid extra.
			String sele_imid = v.getTag().toString();
			Intent i = new Intent(GameActivity.this, UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);
		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		layout_my.setOnClickListener(this);
		help_alllist = (ListView) findViewById(R.id.help_alllist);
		help_mylist = (ListView) findViewById(R.id.help_mylist);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_my = (TextView) findViewById(R.id.tv_my);
		tv_nvshen = (TextView) findViewById(R.id.tv_nvshen);
		tv_nvshen.setOnClickListener(this);
		// Every request reads its username and password from this "user" preferences file.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		allListView = (ListView) findViewById(R.id.help_alllist);
		myListView = (ListView) findViewById(R.id.help_mylist);
		initSwipe();
		// Starts with page 1, which fills alllist and shows it through message 1.
		getAllGame();
	}

	/**
	 * 初始化滑动
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initSwipe() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// BOTH enables pull-down refresh (onRefresh) and pull-up loading (onLoad).
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_nvshen:
			startActivity(new Intent(GameActivity.this, SunshineActivity1.class));
			break;
		case R.id.layout_all:
			// Switching tabs only toggles visibility and highlight colours and does not fetch any
			// data.
			help_alllist.setVisibility(View.VISIBLE);
			help_mylist.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party_press);
			layout_my.setBackgroundResource(R.drawable.bg_party);
			tv_all.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_my.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.layout_my:
			help_mylist.setVisibility(View.VISIBLE);
			help_alllist.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party);
			layout_my.setBackgroundResource(R.drawable.bg_party_press);
			tv_my.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}

	/**
	 * 分页获取所有游戏信息
	 */
	private void getAllGame() {
		// page is read while this string is built, so the request uses its value at call time;
		// each page asks for 5 items.
		String data = "{\"查询\":\"查询\",\"pageindex\":\"" + page
				+ "\",\"pagesize\":\"5\"}";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.allgame(preferences.getString(
						"username", ""),
						preferences.getString("username", ""),
						preferences.getString("password", ""), "1", data);
				result = requestData.arcRequerResult(requestData
						.arcJson(json));

				// A code of -1 shows the no-data toast, and any code other than -1 or 0 ends the
				// thread without sending a message.
				int code = result.errcode;
				if (code == -1) {
					handler.sendEmptyMessage(0);
					return;
				}
				if (code == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					// Parsing and list changes run on the handler's thread, so alllist is modified
					// only on the same thread as the adapter that reads it.
					handler.post(new Runnable() {
					@Override
					public void run() {
					if (page == 1) {
						if (alllist != null) {
							alllist.clear();
						}
						alllist = gson.fromJson(jsons,
								new TypeToken<List<GameInfo>>() {
								}.getType());
						nowposition = 0;
					} else {
						if (alllisttemp != null) {
							alllisttemp.clear();
						}
						alllisttemp = gson.fromJson(jsons,
								new TypeToken<List<GameInfo>>() {
								}.getType());
						// 第一次加载更多
						if (nowposition == 0) {
							nowposition = alllisttemp.size();
						} else {
							// 本次没有返回新数据，说明没有更多了
							if (nowposition == nowposition
									+ alllisttemp.size()) {
								handler.sendEmptyMessage(4);
								return;
							} else {
								nowposition = nowposition + alllisttemp.size();
							}
						}

						if (alllisttemp != null) {
							alllist.addAll(alllisttemp);
						}
					}
					handler.sendEmptyMessage(1);
					}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取我的帮助信息
	 */
	private void getMyGame() {
		// Fetches the user's own list with the stored credentials, the username once more and "0";
		// on code 0 it parses into myList and message 3 builds that adapter.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.gethelplist(preferences.getString(
						"username", ""), preferences.getString("username", ""),
						preferences.getString("password", ""),
						preferences.getString("username", ""), "0");
				result = requestData.arcRequerResult(requestData
						.arcJson(json));

				int code = result.errcode;
				Log.i("ly", "code=" + code);
				if (code == -1) {
					handler.sendEmptyMessage(0);
					return;
				}
				if (code == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					myList = new ArrayList<GameInfo>();
					myList = gson.fromJson(jsons,
							new TypeToken<List<GameInfo>>() {
							}.getType());
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay the spinner is cleared and page 1 is requested again.
		// notifyDataSetChanged runs before the new data arrives, and message 1 later swaps in a
		// fresh adapter; any exception is caught and printed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mSwipeLayout.setRefreshing(false);
					page = 1;
					getAllGame();
					allAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// After 1 second the loading indicator is cleared and page is advanced before getAllGame
		// runs, so the request string picks up the new value.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mSwipeLayout.setLoading(false);
					page = page + 1;
					getAllGame();
					allAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}

}

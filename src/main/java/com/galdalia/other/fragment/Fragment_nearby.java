/*
 * Shows a paged list of nearby entries and reloads it when a location broadcast arrives, on
 * pull-to-refresh, on load-more, or after a filter is picked in a bottom dialog. getLocList sends
 * the request on a worker thread, then posts the parsing to the main thread through handler. There
 * it replaces or extends list depending on page and sends message 1, which rebuilds the adapter.
 * The fields page, nowposition, list and sextype are shared by all these paths, and the location
 * fields and name are written only by the broadcast receiver. The receiver is registered in
 * onCreateView and unregistered in onDestroy.
 */
package com.galdalia.other.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.adapter.NearbyAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Nearby;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.UserinfoActivity;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Fragment_nearby extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {
	SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private NearbyAdapter adapter;
	private ArrayList<Nearby> list;
	private ArrayList<Nearby> listtemp;
	private TextView text_city;
	Button right_btn;
	private String name;
	private String city;
	private String province;
	/**
	 * Number of rows added by load-more pages since the last page-1 load, used as the scroll
	 * target after an append; a page-1 reply resets it to 0.
	 */
	private int nowposition = 0;
	/**
	 * Page of the latest request; 1 means the reply replaces list, and any higher value means it
	 * is appended.
	 */
	private int page = 1;
	RequerResult result;
	/**
	 * Filter sent as the last request argument; the dialog sets "0", "1" or "2", and the starting
	 * value matches the relayout_all choice.
	 */
	private String sextype = "2";
	RelativeLayout relayout_man;
	RelativeLayout relayout_woman;
	RelativeLayout relayout_all;
	RelativeLayout relayout_cancel;
	AlertDialog dialog;
	SharedPreferences preferences;
	/**
	 * Written only by the location broadcast, so a refresh before the first broadcast sends "0.0"
	 * from Double.toString.
	 */
	double latitude;
	double longitude;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registering here lets location broadcasts start the first load; the matching unregister
		// is in onDestroy.
		registerBoradcastReceiver();
		mMainView = inflater.inflate(R.layout.activity_nearby, container,
				false);
		mListView = (ListView) mMainView.findViewById(R.id.nearList);
		text_city = (TextView) mMainView.findViewById(R.id.text_city);
		initSwipe();
		right_btn = (Button) mMainView.findViewById(R.id.right_btn);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		return mMainView;
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initSwipe() {
		mSwipeLayout = (SwipeRefreshLayout) mMainView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
	}

	/**
	 * Each "updatelbsaction" broadcast stores the new location and reloads with pageno "1", which
	 * replaces the list because page is reset to 1 first.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			latitude = intent.getExtras().getDouble("latitude");
			longitude = intent.getExtras().getDouble("longitude");
			city = intent.getExtras().getString("city");
			text_city.setText(city);
			province = intent.getExtras().getString("province");
			preferences = getActivity().getSharedPreferences("user",
					Context.MODE_PRIVATE);
			name = preferences.getString("username", "");
			page = 1;
			getLocList("10000", name, Double.toString(latitude),
					Double.toString(longitude), "1", province, city, sextype);

		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("updatelbsaction");
		// On API 33 and later the flag overload is used, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A message can arrive after the fragment has left its activity, and the toasts and
			// adapter below need a non-null activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				try {
					ToastUtil.showToast(getActivity(), "暂无附近用户,请下拉刷新");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				// result is the field written by whichever worker thread finished last, so this
				// checks the reply that produced the current list.
				if (result.errmsg.contains("success")) {
					try {
						// A new adapter is built over the whole list on every reply, so appended
						// pages show without a separate notify.
						adapter = new NearbyAdapter(list, getActivity(),
								latitude, longitude);
						mListView.setAdapter(adapter);
						// With equal page sizes, after page 2 adds 10 rows nowposition is 10, so
						// the list scrolls to the first row of the new page.
						if (page != 1) {
							mListView.setSelection(nowposition);
						}
						mListView.setOnItemClickListener(itemOnClickListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "暂无附近用户,请下拉刷新",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				Toast.makeText(getActivity(), "已经全部加载", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(getActivity(), "只有通过照片认证的用户才能出现在这里哦",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final String sele_imid = view.getTag().toString();
			Intent i = new Intent(getActivity(), UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);
		}
	};

	/**
	 * Runs the request off the main thread and hands the reply back through handler; errcode -1
	 * sends message 0, errcode 0 parses the data, and any other code sends nothing.
	 */
	private void getLocList(final String appid, final String imid,
			final String latitude, final String longitude,
			final String pageno, final String province, final String city,
			final String type) {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getlbslistnew(appid, imid, latitude,
						longitude, "1", pageno, province, city, type);
				result = requestData
						.arcRequerResult(requestData.arcJson(json));
				int code = result.errcode;
				Log.i("ly", "code=" + code);
				if (code == -1) {
					handler.sendEmptyMessage(0);
				} else if (code == 0) {
					final String jsons = result.data;
					// The list is changed on the main thread through handler, and page is read
					// there, so its value is the one set when this reply is handled, not when
					// getLocList was called.
					handler.post(new Runnable() {
					public void run() {
					Gson gson = new Gson();
					if (page == 1) {
						if (list != null) {
							list.clear();
						}
						list = (ArrayList<Nearby>) gson.fromJson(jsons,
								new TypeToken<List<Nearby>>() {
								}.getType());
						// A fresh first page restarts the append count, so the next load-more sets
						// nowposition to that page's size.
						nowposition = 0;
					} else {
						if (listtemp != null) {
							listtemp.clear();
						}
						listtemp = (ArrayList<Nearby>) gson.fromJson(jsons,
								new TypeToken<List<Nearby>>() {
								}.getType());
						// 当返回值为空时
						if (listtemp == null) {
							handler.sendEmptyMessage(2);
							return;
						} else {
							// Worked example: page 2 returns 10 rows, so nowposition becomes 10;
							// page 3 returns 10, so it becomes 20; page 4 returns 0, so 20 equals
							// 20 + 0 and the "all loaded" message is sent.
							if (nowposition == 0) {
								nowposition = listtemp.size();
							} else {
								if (nowposition == (nowposition + listtemp
										.size())) {
									handler.sendEmptyMessage(2);
									return;
								} else {
									nowposition += listtemp.size();
								}
							}
						}
						if (listtemp != null) {
							list.addAll(listtemp);
						}
					}
					// list is null only when the page-1 data parsed to null, which shows the "no
					// nearby users" toast instead.
					if (list != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
					}
					});
				}
			}
		}).start();
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = (View) inflater.inflate(R.layout.dialog_nearby, null);
		relayout_man = (RelativeLayout) view.findViewById(R.id.relayout_man);
		relayout_woman = (RelativeLayout) view
				.findViewById(R.id.relayout_woman);
		relayout_all = (RelativeLayout) view.findViewById(R.id.relayout_all);
		relayout_cancel = (RelativeLayout) view
				.findViewById(R.id.relayout_cancel);
		// The dialog is shown before its window is styled, and the layout is set on the window
		// afterwards rather than through the builder.
		dialog = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
		dialog.show();
		relayout_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each choice sets the filter, empties the visible list and requests page 1
					// again, so the reply replaces rather than appends.
					sextype = "0";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					getLocList("10000", name, Double.toString(latitude),
							Double.toString(longitude), "1", province, city,
							sextype);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		relayout_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sextype = "1";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					getLocList("10000", name, Double.toString(latitude),
							Double.toString(longitude), "1", province, city,
							sextype);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		relayout_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sextype = "2";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					getLocList("10000", name, Double.toString(latitude),
							Double.toString(longitude), "1", province, city,
							sextype);
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		relayout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// The dialog takes 90 percent of the display width, so a 1080 px wide screen gives 972 px.
		params.width = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getWidth() * 0.9);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// After a 2 second delay the spinner is stopped and page 1 is requested; the reply is
		// applied later through handler, so this notify only redraws the list as it stands.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					// 刷新完覆盖原来列表
					mSwipeLayout.setRefreshing(false);
					// 初始化页码
					page = 1;
					getLocList("10000", name, Double.toString(latitude),
							Double.toString(longitude), page + "", province,
							city, sextype);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Message 3 shows the photo-check toast after every refresh, whatever the
					// reply turns out to be.
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 刷新完添加原来列表后面
				try {
					mSwipeLayout.setLoading(false);
					// page is raised before the request so the reply takes the append branch in
					// getLocList.
					page++;
					getLocList("10000", name, Double.toString(latitude),
							Double.toString(longitude), page + "", province,
							city, sextype);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
	}
}

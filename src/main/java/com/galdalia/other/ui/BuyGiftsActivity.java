/*
 * Shows gifts in two views, each filled by its own worker thread: a horizontal strip of the gifts
 * the user already holds and a grid of all purchasable products. onCreate shows a progress dialog,
 * registers for update_gifts and starts both loads. Results return through handler codes 1 and 3
 * for the strip and codes 2 and 0 for the grid, and codes 0 and 2 dismiss the dialog. Tapping a
 * grid item opens BuyDetailsActivity with the extras it reads. A purchase there broadcasts
 * update_gifts, which reloads the strip. Pulling down or up re-fetches the whole catalog after a
 * short delay.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.AllGiftsAdapter;
import com.galdalia.other.adapter.HorizontalScrollViewAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Gifts;
import com.galdalia.other.entity.ProductGifts;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;
import com.galdalia.other.widgets.MyHorizontalScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyGiftsActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private LinearLayout back;
	private Button buy_chongzhi;
	private GridView gridview_allGifts;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private CustomProgressDialog customProgressDialog;
	/**
	 * onRefresh resets this to 1 and onLoad increments it.
	 */
	private int page = 1;
	private int nowposition = 0;

	private SharedPreferences preferences;
	private List<Gifts> myList;
	private List<ProductGifts> allList;
	private AllGiftsAdapter allGiftsAdapter;
	private RequerResult result;
	
	SwipeRefreshLayout mSwipeLayout;

	/**
	 * Runs on the main thread and applies the results posted by the worker threads to the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 1:
				// The strip stays hidden until a non-empty list of owned gifts arrives. Code 3
				// hides it again when the request reports an error.
				if (myList.size() > 0) {
					mHorizontalScrollView.setVisibility(View.VISIBLE);
				}
				mAdapter = new HorizontalScrollViewAdapter(
						getApplicationContext(), myList);
				mHorizontalScrollView.initDatas(mAdapter);
				mHorizontalScrollView
						.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
							@Override
							public void onCurrentImgChanged(int position,
									View viewIndicator) {
							}
						});
				mHorizontalScrollView
						.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
							@Override
							public void onClick(View view, int position) {
								
							}
						});
				break;
			case 2:
				allGiftsAdapter = new AllGiftsAdapter(allList, getApplicationContext());
				gridview_allGifts.setAdapter(allGiftsAdapter);
				gridview_allGifts.setOnItemClickListener(onItemClickListener);
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 3:
				mHorizontalScrollView.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * 条目点击事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// The clicked cell's tag supplies the id, while the serialized product is taken from
			// allList at the same position. The keys liwuId and productGifts match what
			// BuyDetailsActivity reads.
			ProductGifts Product = (ProductGifts) view.getTag();
			Intent intent = new Intent(BuyGiftsActivity.this,
					BuyDetailsActivity.class);
			intent.putExtra("liwuId", Product.getId());
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("productGifts", (Serializable) allList.get(position));
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_liwu);
		buy_chongzhi = (Button) findViewById(R.id.buy_chongzhi);
		back = (LinearLayout) findViewById(R.id.back);
		buy_chongzhi.setOnClickListener(this);
		back.setOnClickListener(this);
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		gridview_allGifts = (GridView) findViewById(R.id.gridview_allGifts);
		
		initSwipe();
		// The dialog is shown before the loads start. Every path in getAllGifts ends by posting 0
		// or 2, and both codes dismiss it.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		
		registerBoradcastReceiver();
		getGifts();
		getAllGifts();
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
		// BOTH enables pull-down refresh and pull-up load, which call onRefresh and onLoad
		// respectively.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		
	}

	// 获取所有礼物
	private void getAllGifts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HappyRequestData data = HappyRequestData.getInstance();
					String json = data.product(
							preferences.getString("username", ""),
							preferences.getString("username", ""),
							preferences.getString("password", ""));
					if (json.contains("恭喜您")) {
						result = data.arcRequerResult(data.arcJson(json));
						String jsons = result.data;
						Gson gson = new Gson();
						allList = new ArrayList<ProductGifts>();
						// Gson builds a fresh list from the data field, replacing the ArrayList
						// created just above. Code 2 then wraps it in a new grid adapter.
						allList = gson.fromJson(jsons,
								new TypeToken<List<ProductGifts>>() {
								}.getType());
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure still posts 0 so that the progress dialog is dismissed.
					handler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	/**
	 * 获取礼物列表
	 */
	private void getGifts() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData data = HappyRequestData.getInstance();
				// The username is passed as the first, second and fourth arguments.
				String json = data.getGifts(
						preferences.getString("username", ""),
						preferences.getString("username", ""),
						preferences.getString("password", ""),
						preferences.getString("username", ""));
				// Here success is judged by errcode 0 in the parsed result, not by a phrase in the
				// raw text as in getAllGifts.
				result = data.arcRequerResult(data.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					String jsons = result.data;
					Gson gson = new Gson();
					myList = new ArrayList<Gifts>();
					myList = gson.fromJson(jsons,
							new TypeToken<List<Gifts>>() {
							}.getType());
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(3);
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
		case R.id.buy_chongzhi:
			Intent intent = new Intent(this, RechargeChooseActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate, then broadcasts ACTION_UPDATE before
		// the activity is torn down.
		unregisterReceiver(mBroadcastReceiver);
		Intent mIntent = new Intent("ACTION_UPDATE");
		sendBroadcast(mIntent);
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_gifts");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Triggered by the update_gifts broadcast that follows a purchase. It reloads only the
	 * owned-gifts strip and does not re-fetch the catalog grid.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getGifts();
		}
	};

	@Override
	public void onRefresh() {
		// After 2 seconds this stops the refresh spinner and reloads the catalog with page set
		// back to 1. notifyDataSetChanged acts on the current adapter, while the new data arrives
		// later through code 2 with a fresh adapter.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page = 1;
				getAllGifts();
				if (allGiftsAdapter != null) {
					allGiftsAdapter.notifyDataSetChanged();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		// Works like onRefresh but fires after 1 second, stops the load indicator instead, and
		// advances page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setLoading(false);
				page++;
				getAllGifts();
				if (allGiftsAdapter != null) {
					allGiftsAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}

}

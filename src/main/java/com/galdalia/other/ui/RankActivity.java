/*
 * Shows two ranking lists on one screen, with a two-tab bar that switches between them. onCreate
 * starts two background threads. Each thread sends the stored username twice and the password
 * through HappyRequestData, parses the reply's data into a List<Rank> with Gson, and posts a
 * message to the shared handler. The handler runs on the main thread and binds whichever list
 * arrived to its ListView through a RankAdapter. Tapping a head image in either list opens
 * UserinfoActivity for the id held in that view's tag.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdalia.other.adapter.RankAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Rank;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_Layout;
	private static final int REFRESH_COMPLETE = 0X110;

	private ListView rank_alllist, rank_mylist;

	private LinearLayout layout_all, layout_my;
	private TextView tv_all, tv_my;

	private Context context;
	SharedPreferences preferences;
	RequerResult result;
	/**
	 * These are the same two views as rank_alllist and rank_mylist, because they are looked up by
	 * the same ids. Binding an adapter through one name and toggling visibility through the other
	 * act on one list.
	 */
	private ListView wealthListView, charmListView;
	List<Rank> alllist;
	RankAdapter allAdapter;
	List<Rank> myList;
	RankAdapter myAdapter;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		context = this;
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);

		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		layout_my.setOnClickListener(this);

		rank_alllist = (ListView) findViewById(R.id.rank_alllist);
		rank_mylist = (ListView) findViewById(R.id.rank_mylist);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_my = (TextView) findViewById(R.id.tv_my);
		// Both request threads read the username and password from this "user" file, so it must be
		// assigned before getCRank and getAllRank start them.
		preferences = getSharedPreferences("user", MODE_PRIVATE);

		wealthListView = (ListView) findViewById(R.id.rank_alllist);
		charmListView = (ListView) findViewById(R.id.rank_mylist);
		// The two requests run at the same time, each with its own result.
		getCRank();
		getAllRank();

	}

	/**
	 * The two tab cases show one list and hide the other, and swap the pressed background and
	 * highlight colour between the tabs. Adapters stay bound, so switching back shows the loaded
	 * data without a new request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_all:
			rank_alllist.setVisibility(View.VISIBLE);
			rank_mylist.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party_press);
			layout_my.setBackgroundResource(R.drawable.bg_party);
			tv_all.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_my.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.layout_my:
			rank_mylist.setVisibility(View.VISIBLE);
			rank_alllist.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party);
			layout_my.setBackgroundResource(R.drawable.bg_party_press);
			tv_my.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the list shown under the "all" tab through cRank and stores it in alllist. errcode
	 * -1 posts 0, which shows the no-data toast, and 0 posts 1, which binds the list. Any other
	 * code posts nothing, so that list stays empty.
	 */
	private void getAllRank() {
		new Thread(new Runnable() {// 开启线程

					@Override
					public void run() {
						HappyRequestData requestData = HappyRequestData
								.getInstance();
						String json = requestData.cRank(
								preferences.getString("username", ""),
								preferences.getString("username", ""),
								preferences.getString("password", ""));
						RequerResult result = requestData.arcRequerResult(requestData
								.arcJson(json));
						int code = result.errcode;
						Log.i("ly", "code=" + code);

						if (code == -1) {
							handler.sendEmptyMessage(0);
						} else if (code == 0) {
							String jsons = result.data;
							Gson gson = new Gson();

							// The empty ArrayList is replaced on the next line by whatever Gson
							// parses from result.data.
							alllist = new ArrayList<Rank>();
							alllist = gson.fromJson(jsons,
									new TypeToken<List<Rank>>() {
									}.getType());
							// Posted only after alllist is assigned, so the handler reads the
							// finished list.
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 1:     //财富排行
				allAdapter = new RankAdapter(alllist, context, headOnClickListener,false);
				wealthListView.setAdapter(allAdapter);
				break;
			case 3:    //魅力排行
				myAdapter = new RankAdapter(myList, getApplicationContext(), headOnClickListener,true);
				charmListView.setAdapter(myAdapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Mirrors getAllRank, but calls rank, fills myList and posts 3, so its result lands in the
	 * list under the "my" tab.
	 */
	private void getCRank() {
		new Thread(new Runnable() {// 开启线程

					@Override
					public void run() {
						HappyRequestData requestData = HappyRequestData
								.getInstance();
						String json = requestData.rank(
								preferences.getString("username", ""),
								preferences.getString("username", ""),
								preferences.getString("password", ""));
						RequerResult result = requestData.arcRequerResult(requestData
								.arcJson(json));
						int code = result.errcode;
						Log.i("ly", "code=" + code);

						if (code == -1) {
							handler.sendEmptyMessage(0);
						} else if (code == 0) {
							String jsons = result.data;
							Gson gson = new Gson();

							myList = new ArrayList<Rank>();
							myList = gson.fromJson(jsons,
									new TypeToken<List<Rank>>() {
									}.getType());
							handler.sendEmptyMessage(3);
						}
					}
				}).start();
	}
	
	/**
	 * Handed to both adapters. Every view that uses it must carry a tag, because the tag's text
	 * becomes the sele_imid extra read by UserinfoActivity.
	 */
	View.OnClickListener headOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String sele_imid = v.getTag().toString();
			Intent i = new Intent(RankActivity.this, UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);		
		}
	};

}

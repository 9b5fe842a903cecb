/*
 * Shows a paged list of parties and opens a detail screen for the tapped row. onActivityCreated
 * reads the saved username and password, and only then fetches page 1. getparty1item sends the
 * request on a worker thread and posts list changes to the main thread: a page-1 reply replaces
 * list, and later pages are appended. It then sends message 0, which rebuilds the adapter.
 * Pull-to-refresh resets page to 1, and load-more raises it before fetching again.
 */
package com.galdalia.other.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdalia.other.adapter.Party1Adapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Party1;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.ui.PartyxiangqingActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class Fragment_party1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener{
	SwipeRefreshLayout mSwipeLayout;
	Context context;
	private View view;
	private String name;
	private String paw;
	SharedPreferences preferences;
	private ListView lv_party1;
	private Party1Adapter adapter;
	/**
	 * list backs the adapter and is replaced or extended only inside runnables posted to handler;
	 * listtemp holds the last parsed load-more page.
	 */
	private List<Party1> list,listtemp;
	private int page=1;
	RequerResult result;
	/**
	 * Counts rows added by load-more pages and is used as the scroll target after an append.
	 */
	private int nowposition=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= inflater.inflate(R.layout.fragment_party1, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		// inview reads the saved username and password before the first request starts.
		inview(view);
		getparty1item();
	}

	@SuppressLint("ResourceAsColor") public void inview(View v) {
		//初始化刷新控件
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		lv_party1=(ListView) v.findViewById(R.id.lv_party1);
		lv_party1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row's tag is read as a two-item list: the party id first, then the imid
				// passed on to the detail screen.
				List<String> l=(List<String>) view.getTag();
				final String party_id=l.get(0);
				final String imid=l.get(1);
				Intent i=new Intent();
				i.putExtra("party_id", party_id);
				i.putExtra("imid", imid);
				i.setClass(context, PartyxiangqingActivity.class);
				startActivity(i);
			}
		});
		// 获取imid和密码
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		name = preferences.getString("username", "");
		paw = preferences.getString("password", "");
	}

	private void getparty1item() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The page value is sent as "page-10", so page 3 becomes "3-10".
				String page1=page+"-10";
				String json;
				try {
					json = requestData.getpartysele(name, name, paw,page1);
					// A reply containing this failure text sets list to null and sends no message,
					// so the screen keeps its old adapter.
					if(json.contains("失败")){
						list=null;
						return;
					}
					Log.i("ly", "json="+json);
					result=requestData.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {
					// handler has no case for message 1, so request and parse failures change
					// nothing on screen.
					handler.sendEmptyMessage(1);
					return;
				}
				int code = 0;
				String json1 = null;
				try {
					 code=result.errcode;
					 json1=result.data;
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						e.printStackTrace();
						return;
					}
				if(code==0){
					// Data shorter than six characters counts as no results; message 0 then
					// rebuilds the adapter over the unchanged list.
					if (json1.length()<6) {
						handler.sendEmptyMessage(0);
						//在线搜索没有结果
					}else {
						Gson gson = new Gson();
						if(page==1){
							final List<Party1> first = gson.fromJson(json1, new TypeToken<List<Party1>>(){}.getType());
							// The replacement runs on the main thread because the adapter reads
							// list there.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (list != null) {
										list.clear();
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
									list = first;
								}
							});
							nowposition = 0;
						}else{
							if(listtemp!=null){
								listtemp.clear();
							}
							listtemp= gson.fromJson(json1, new TypeToken<List<Party1>>(){}.getType());
							//当返回值为空时
							if(listtemp==null){
								handler.sendEmptyMessage(2);
								return;
							}else {
								if(nowposition==0){
									nowposition=listtemp.size();
								}else{
									if (nowposition==(nowposition+listtemp.size()) ) {
										handler.sendEmptyMessage(2);
										return;
									}else {
										nowposition+=listtemp.size();
									}
								}
							}
							if(listtemp!=null){
							// A copy is posted because the next load-more clears listtemp, and
							// that could empty a pending append.
							final List<Party1> more = new ArrayList<Party1>(listtemp);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (list != null) {
										list.addAll(more);
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								}
							});
							}
						}
						// Both the posted runnable above and this message go to the same handler,
						// so list is replaced or extended before the adapter is rebuilt.
						handler.sendEmptyMessage(0);
					}
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(list!=null){
						adapter = new Party1Adapter(list, context);
						lv_party1.setAdapter(adapter);
						// After a load-more the list scrolls to nowposition, which is the first
						// new row when pages are the same size.
						if(page!=1){
							lv_party1.setSelection(nowposition);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(context, "已加载全部！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 刷新完覆盖原来列表
				mSwipeLayout.setRefreshing(false);
				// 初始化页码
				page=1;
				getparty1item();
				try {
					// adapter is null until the first reply arrives, so this notify can throw, and
					// the exception is caught.
					adapter.notifyDataSetChanged();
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
				mSwipeLayout.setLoading(false);
				// page is raised before fetching so the reply takes the append branch.
				page++;
				getparty1item();
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}, 1000);
	}

}

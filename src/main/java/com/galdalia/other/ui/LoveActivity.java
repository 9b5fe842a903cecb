/*
 * Shows a paged list of users fetched from the server, ten entries per page, on a worker thread
 * that hands its outcome to the main-thread handler by message code. Pull-down refresh resets to
 * page one and replaces the list, and pull-up load advances the page and appends to it. The worker
 * thread writes the shared fields list, listtemp, nowposition and result, and the handler reads
 * them to build a new adapter, so every write is done before message 1 is sent. Tapping a row
 * opens UserinfoActivity with the row view's tag as the user id.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.AnlianAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LoveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private LinearLayout back_Layout;
	private ListView lv_anlian;
	private LoginConfig loginConfig;
	RequerResult result;
	AnlianAdapter adapter;
	Context context;
	List<Userinfo> list;
	List<Userinfo> listtemp;
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * Page number sent to the server; starts at 1, is reset to 1 by onRefresh and is incremented
	 * by onLoad before each later fetch.
	 */
	private int page = 1;
	/**
	 * Index of the first row of the newest page; the handler scrolls here after appending so the
	 * view lands on the new rows.
	 */
	private int nowposition = 0;
	private TextView title;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love);
		context = this;
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lv_anlian = (ListView) findViewById(R.id.lv_anlian);
		lv_anlian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The row tag is taken as the user id; a row view without a tag makes getTag()
				// null and toString() throw.
				String sele_imid = arg1.getTag().toString();
				Intent i = new Intent(context, UserinfoActivity.class);
				i.putExtra("sele_imid", sele_imid);
				startActivity(i);
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		loginConfig = getLoginConfig();
		
		title = (TextView) findViewById(R.id.title);
		
		// The launching intent must carry extras with an "isKiss" key, or this line throws; only
		// the value "0" changes the title, and any other value keeps the layout's title.
		if (getIntent().getExtras().getString("isKiss").equals("0")) {
			title.setText("啵一啵记录");
		}
		
		// The first fetch runs with page still at 1.
		love();
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	private void love() {
		// Paging argument is the page number and a page size of ten, e.g. page 3 gives "3-10".
		final String data = page + "-10";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.crush(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						loginConfig.getUsername(), data);
				Log.i("ly", "json=" + json);
				// A response that fails to parse is reported as empty data (message 0), and result
				// keeps whatever an earlier call stored.
				try {
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					return;
				}
				int errcode = result.errcode;
				String data = result.data;
				Log.i("ly", "data="+data);
				if (errcode == 0) {
					// Data shorter than six characters counts as an empty list and is shown as
					// message 0, leaving list untouched.
					if (data.length() <6) {
						handler.sendEmptyMessage(0);
					}else{
						Gson gson = new Gson();
						// Page one replaces the list outright and resets the scroll target.
						if(page == 1){
							if (list != null) {
								list.clear();
							}
							list = gson.fromJson(data,new TypeToken<List<Userinfo>>(){}.getType());
							nowposition = 0;
						}else{
							if (listtemp != null) {
								listtemp.clear();
							}
							listtemp = gson.fromJson(data,new TypeToken<List<Userinfo>>(){}.getType());
							// A null parse result is reported as all data loaded (message 2).
							if (listtemp == null) {
								handler.sendEmptyMessage(2);
								return;
							}
							// Worked example: page 2 with ten rows sets nowposition to 10, and
							// page 3 with ten more sets it to 20, the index of page 3's first row
							// after appending. The middle test holds only when listtemp is empty,
							// so an empty page ends with message 2 and list is left as it was.
							if (nowposition == 0) {
								nowposition = listtemp.size();
							}else if (nowposition ==  nowposition+listtemp.size()) {
								handler.sendEmptyMessage(2);
								return;
							}else{
								nowposition = nowposition+listtemp.size();
							}
							if(listtemp !=null){
								// Creates the list when page one never filled it, so appending
								// still works after a failed first page.
								if (list == null) {
									list = new ArrayList<Userinfo>();
								}
								list.addAll(listtemp);
							}
						}
						// Message 1 makes the handler rebuild the adapter from list.
						handler.sendEmptyMessage(1);
					}
				}else{
					// A non-zero error code from the server is shown as all data loaded.
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; code
	 * 1 shows the list, 2 reports all data loaded and 0 reports empty data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built on every success instead of updating the old one, which
				// resets the scroll position; that is why later pages call setSelection.
				adapter = new AnlianAdapter(list, context);
				lv_anlian.setAdapter(adapter);
				 if(page != 1){
					  lv_anlian.setSelection(nowposition); 
					  }
				break;
			case 2:
				Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// After two seconds the spinner stops, page resets to 1 and a new fetch starts;
		// notifyDataSetChanged runs at once on the old adapter, before that fetch finishes. With
		// no adapter yet, the resulting exception is caught and shown as empty data.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page = 1;
				love();
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(context, "数据为空！", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setLoading(false);
				// page is incremented even if the fetch then fails or returns nothing, so the next
				// load asks for the page after it.
				page++;
				love();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 1000);
	}
}

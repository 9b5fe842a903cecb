/*
 * Shows a paged list of Cure entries fetched from the server and lets the user call, chat with or
 * view the owner of each entry. onCreate wires the views and swipe layout, then getcureitem
 * fetches a page on a worker thread. It posts the parsed result back to the main thread, where
 * list is replaced or extended and handler rebinds the adapter. page, nowposition and list are
 * shared by the swipe callbacks, the fetch and the handler. A call must pass a confirm dialog, a
 * phone check and an hour window before a dial request is posted over HTTP.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.CureAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Cure;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.StringTools;
import com.galdalia.other.view.SwipeRefreshLayout;
import com.galdalia.other.widgets.DialogXfk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private HappyRequestData requestData;

	SwipeRefreshLayout mSwipeLayout;
	private LinearLayout back_Layout;
	private Button btn_history;

	private ListView lv_cure;
	RequerResult result;
	private List<Cure> list;
	private List<Cure> listtemp;
	private Cure cure;
	private CureAdapter adapter;

	private boolean flag = false;
	private int page = 1;
	private int nowposition = 0;

	String called;
	String timeSetting;


	private LoginConfig loginConfig;
	/**
	 * Message 0 reports no data. Message 1 rebinds a new adapter over list and, past the first
	 * page, scrolls to nowposition. Message 2 reports that everything is loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToast("暂无数据");
					break;
				case 1:
					adapter = new CureAdapter(list,
							context, callListener, imListener);
					lv_cure.setAdapter(adapter);
					if (page != 1) {
						lv_cure.setSelection(nowposition);
					}
					break;
				case 2:
					showToast("已经全部加载");
					break;
			}

		}
	};


	/**
	 * The tapped view holds the number to call as its tag and the allowed hour window under
	 * tag_second. Both are kept in fields because the dialog callback and checkCallTime read them
	 * later.
	 */
	View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			called = v.getTag().toString();
			if (loginConfig.getUsername().equals(called)) {
				showToast("不能和自己通话");
			} else {
				timeSetting = v.getTag(R.id.tag_second).toString();
				new DialogXfk(CureActivity.this.context,
						dialogLisenter, getString(R.string.calldailogtitle),
						getString(R.string.calldailogcontet)).show();
			}
		}
	};

	/**
	 * Opens the group chat for the IM id in the view's tag, unless that id is the logged-in user.
	 */
	View.OnClickListener imListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String imid = v.getTag().toString();
			if (loginConfig.getUsername().equals(imid)) {
				showToast("不能和自己聊天");
			} else {
				Intent intent = new Intent(context.getApplicationContext(), GroupChatActivity.class);
				intent.putExtra("to_group_chat", imid);
				context.startActivity(intent);
			}
		}
	};

	DialogXfk.DialogXfkListener dialogLisenter = new DialogXfk.DialogXfkListener() {
		@Override
		public void onOkClick() {
			// checkPhone yields an empty string when the number passes and a message otherwise, so
			// only an empty result reaches the hour check and the dial.
			String checkinfo = StringTools.checkPhone(called,
					getString(R.string.callcheck_error));
			if (checkinfo.equals("")) {
				if (checkCallTime()) {
					dial(called);
				} else {
					showToast(getString(R.string.callcheck_time));
				}
			} else {
				showToast(checkinfo);
			}
		}

		@Override
		public void onCancelClick() {
		}
	};

	@SuppressLint({"ResourceAsColor", "InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cure);
		initview();
		initSwipe();
		getcureitem();
	}

	private void initview() {
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lv_cure = (ListView) findViewById(R.id.lv_cure);
		lv_cure.setOnItemClickListener(this);
		btn_history = (Button) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);

		// context and loginConfig are set here, before getcureitem runs, because the fetch thread
		// and every listener read them.
		context = this;
		loginConfig = getLoginConfig();
	}
	@SuppressLint({"ResourceAsColor", "InlinedApi"})
	private void initSwipe() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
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
				Intent intent = new Intent(CureActivity.this,
						HistoryActivity.class);
				intent.putExtra("historyType", "疗伤记录");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void getcureitem() {
		// Asks for page number page with ten entries per page; page is read when this string is
		// built, so callers set it first.
		final String data = "{\"查询\":\"查询\",\"pageindex\":\""
				+ page + "\",\"pagesize\":\"10\"}";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The username is passed twice along with the password. errcode and data are
				// copied into finals for the main-thread runnable.
				String json = requestData.getLovehealing(loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), "5", data);
				/* 解析json数据 */
				result = requestData.arcRequerResult(requestData.arcJson(json));
				final int errcode = result.errcode;
				final String resultData = result.data;
				// The shown list is only changed on the main thread.
				handler.post(new Runnable() {
				@Override
				public void run() {
				if (errcode == 0) {
					String jsons = resultData;
					Gson gson = new Gson();
					// Page 1 replaces list and resets nowposition. Later pages are parsed into
					// listtemp and appended, and a null parse counts as the end of the data.
					if (page == 1) {
						if (list != null) {
							list.clear();
						}
						list = gson.fromJson(jsons,
								new TypeToken<List<Cure>>() {
								}.getType());
						nowposition = 0;
					} else {
						if (listtemp != null) {
							listtemp.clear();
						}
						listtemp = gson.fromJson(jsons,
								new TypeToken<List<Cure>>() {
								}.getType());
						if (listtemp == null) {
							handler.sendEmptyMessage(2);
							return;
						}
						if (nowposition == 0) {
							nowposition = listtemp.size();
						} else {
							// This holds only when listtemp is empty, so an empty later page
							// reports everything loaded. Example: with nowposition 10, ten new
							// entries move it to 20.
							if(nowposition==nowposition+listtemp.size()){
								handler.sendEmptyMessage(2);
								return;
							}else{
								nowposition=nowposition+listtemp.size();
							}
						}

						if (listtemp != null) {
							list.addAll(listtemp);
						}
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
				}
				});
			}
		}).start();
	}

	@SuppressLint("SimpleDateFormat")
	private boolean checkCallTime() {
		// Only the hour is compared. With timeSetting "08:00-22:00", hours 8 through 22 pass, so
		// 22:45 passes and 23:00 does not. A start hour above the end hour matches no hour.
		SimpleDateFormat formatter = new SimpleDateFormat ("HH");
		Date curDate = new Date(System.currentTimeMillis());
		int timeNow = Integer.parseInt(formatter.format(curDate));
		int nowtime = timeNow;

		String[] s = timeSetting.split("-");
		String[] s1 = s[0].split(":");
		String[] s2 = s[1].split(":");
		if (nowtime >= Integer.parseInt(s1[0])
				&& nowtime <= Integer.parseInt(s2[0])) {
			return true;
		} else {
			return false;
		}
	}
	private void dial(String called){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("account", loginConfig.getUsername());
		params.addQueryStringParameter("called", called);
		params.addQueryStringParameter("type", "22");
		// The host comes from preferences under sipIpCall and falls back to a built-in default.
		// Account, called and type 22 are posted to its /Call1 path, and the callbacks only toast
		// the outcome.
		String sip = preferences.getString("sipIpCall", "call.voip-server.example");
		sip = "http://" + sip + "/Call1";
		http.send(HttpRequest.HttpMethod.POST, sip, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(getString(R.string.callerror));
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				showToast(getString(R.string.callsuccess));
			}

		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's IM id is read from its tv_lw text. If it matches the logged-in user,
		// the own-profile screen opens.
		TextView textView = (TextView) view.findViewById(R.id.tv_lw);
		String sele_imid = textView.getText().toString();

		/*自己的个人信息界面*/
		if (sele_imid.equals(loginConfig.getUsername())) {
			Intent intent = new Intent(context,
					UserinfoActivity2.class);
			context.startActivity(intent);

		}
		/*非自己的个人信息界面*/
		else {
			Intent i = new Intent();
			i.putExtra("sele_imid", sele_imid);
			i.putExtra("calltype", "22");
			i.setClass(this, UserinfoActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onRefresh() {
		// After 2000 ms the indicator stops, page resets to 1 and a fetch starts.
		// notifyDataSetChanged runs before that fetch finishes, and if adapter is still null the
		// caught exception is reported as no data.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page = 1;
				getcureitem();
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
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
				// page advances on every load, including after everything is loaded. getcureitem
				// appends the fetched page.
				page++;
				getcureitem();
				adapter.notifyDataSetChanged();
			}
		}, 1000);
	}
}

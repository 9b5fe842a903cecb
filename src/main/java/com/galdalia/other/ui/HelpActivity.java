/*
 * Shows two lists of help entries, one for all users and one for the signed-in user, and lets the
 * user switch between them with two tab layouts. Each list is fetched on its own worker thread
 * using the credentials kept in the "user" preferences. The parsed list is stored in a field, and
 * a message to the main-thread Handler then builds that list's adapter. Pull-to-refresh sends a
 * delayed message that fetches both lists again, and so does an "UPDATE_HELP" broadcast. The
 * broadcast receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.galdalia.other.view.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.R;
import com.galdalia.other.adapter.HelpAdapter;
import com.galdalia.other.adapter.HelpMyAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Help;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button, the tabs and the release button, and as the
 * refresh listener of the swipe layout around the all-list.
 */
public class HelpActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	
	private LinearLayout back_Layout,layout_all,layout_my;
	private ListView allListView,myListView;
	private SwipeRefreshLayout allmSwipeLayout;
	private Button btn_help;
	/**
	 * These look up the same view ids as allListView and myListView, so both pairs of fields point
	 * at the same two ListViews.
	 */
	ListView help_alllist,help_mylist;
	/**
	 * Written by the worker threads and read by the Handler when it builds adapters, so each is
	 * only used after its message arrives.
	 */
	List<Help> alllist,myList;
	HelpAdapter allAdapter;
	HelpMyAdapter myAdapter;
	SharedPreferences preferences;
	/**
	 * 0x110 is 272, which cannot clash with the message codes 0, 1 and 3 used for fetch results.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private TextView tv_all,tv_my,tv_nvshen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		back_Layout=(LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_all=(LinearLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);
		layout_my=(LinearLayout) findViewById(R.id.layout_my);
		layout_my.setOnClickListener(this);
		btn_help=(Button) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(this);
		help_alllist=(ListView) findViewById(R.id.help_alllist);
		help_mylist=(ListView) findViewById(R.id.help_mylist);
		tv_all=(TextView) findViewById(R.id.tv_all);
		tv_my=(TextView) findViewById(R.id.tv_my);
		tv_nvshen=(TextView) findViewById(R.id.tv_nvshen);
		tv_nvshen.setOnClickListener(this);
		preferences=this.getSharedPreferences("user", Context.MODE_PRIVATE);
		allListView=(ListView) findViewById(R.id.help_alllist);
		myListView=(ListView) findViewById(R.id.help_mylist);
		allmSwipeLayout=(SwipeRefreshLayout) findViewById(R.id.id_swipe_all);
		allmSwipeLayout.setOnRefreshListener(this);
		//设置下拉条的颜色
		allmSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The two fetches run in parallel, so either list's message can reach the Handler first.
		getAllHelpList();
		getMyHelpList();
		registerBoradcastReceiver();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.tv_nvshen:
			ToastUtil.showToast(HelpActivity.this, "暂未开放,敬请期待.");
			break;
		// Only this tab shows the swipe layout, so pull-to-refresh works only while the all-list
		// is visible.
		case R.id.layout_all:
			help_alllist.setVisibility(View.VISIBLE);
			help_mylist.setVisibility(View.GONE);
			allmSwipeLayout.setVisibility(View.VISIBLE);
			layout_all.setBackgroundResource(R.drawable.bg_party_press);
			layout_my.setBackgroundResource(R.drawable.bg_party);
			tv_all.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_my.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.layout_my:
			help_mylist.setVisibility(View.VISIBLE);
			help_alllist.setVisibility(View.GONE);
			allmSwipeLayout.setVisibility(View.GONE);
			layout_all.setBackgroundResource(R.drawable.bg_party);
			layout_my.setBackgroundResource(R.drawable.bg_party_press);
			tv_my.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.btn_help:
			startActivity(new Intent(HelpActivity.this,HelpReleasedActivity2.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Sends "1" as the last request argument, where getMyHelpList sends "0"; the username is
	 * passed three times and the password once.
	 */
	private void getAllHelpList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HappyRequestData rd = HappyRequestData.getInstance();
					String sdyoldimTalkJson = rd.gethelplist(
							preferences.getString("username", ""),
							preferences.getString("username", ""),
							preferences.getString("password", ""),
							preferences.getString("username", ""), "1");
					// The raw reply must contain the success marker before it is parsed; otherwise
					// message 0 shows the "no data" toast. An errcode other than -1 or 0 posts
					// nothing, so the list stays as it was.
					if (sdyoldimTalkJson.contains("已成功查询")) {
						RequerResult result = rd.arcRequerResult(rd.arcJson(sdyoldimTalkJson));

						int code = result.errcode;
						Log.i("ly", "code=" + code);
						if (code == -1) {
							handler.sendEmptyMessage(0);
						} else if (code == 0) {

							String jsons = result.data;
							Gson gson = new Gson();
							alllist = new ArrayList<Help>();
							// The field is assigned from a worker thread and read in handleMessage
							// on the main thread. The handler message hands it across, so it must
							// be assigned before message 1 is sent.
							alllist = gson.fromJson(jsons,
									new TypeToken<List<Help>>() {
									}.getType());
							// Message 1 carries the whole result, so the Handler can check its
							// errmsg before it uses alllist.
							handler.obtainMessage(1, result).sendToTarget();

						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A failure here only prints the stack trace and sends no message, so the user
					// sees no toast.
					e.printStackTrace();

				}
			}
		}).start();
		
	}
	private void getMyHelpList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// Unlike the all-list fetch, the request runs before the try block, so only the
				// parsing and the messaging below are covered by the catch.
				HappyRequestData rd = HappyRequestData.getInstance();
				String sdyoldimTalkJson = rd.gethelplist(
						preferences.getString("username", ""),
						preferences.getString("username", ""),
						preferences.getString("password", ""),
						preferences.getString("username", ""), "0");
				try {
					if (sdyoldimTalkJson.contains("已成功查询")) {
						RequerResult result = rd.arcRequerResult(rd.arcJson(sdyoldimTalkJson));

						int code = result.errcode;
						Log.i("ly", "code=" + code);
						if (code == -1) {
							handler.sendEmptyMessage(0);
						} else if (code == 0) {

							String jsons = result.data;
							Gson gson = new Gson();
							myList = new ArrayList<Help>();
							myList = gson.fromJson(jsons,
									new TypeToken<List<Help>>() {
									}.getType());
							// Message 3 tells the Handler to rebuild the "my" list from myList.
							handler.obtainMessage(3, result).sendToTarget();

						}
					}else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}).start();
		
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and can
	 * touch views that the worker threads must not.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "暂无数据,请下拉刷新",
						Toast.LENGTH_SHORT).show();
				break;
			// A new adapter is built only when errmsg contains the congratulation marker; any
			// other errmsg gets the same "no data" toast as message 0.
			case 1:
			// msg.obj carries the reply of the fetch that posted this message, so the errmsg
			// checked here always belongs to this list.
			if(((RequerResult) msg.obj).errmsg.contains("恭喜您")){
				allAdapter = new HelpAdapter(alllist, getApplicationContext(), headOnClickListener);
				allListView.setOnItemClickListener(allOnItemClickListener);
				allListView.setAdapter(allAdapter);
			}else {
				Toast.makeText(getApplicationContext(), "暂无数据,请下拉刷新",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 3:
				
				if(((RequerResult) msg.obj).errmsg.contains("恭喜您")){
					// The "my" adapter shares headOnClickListener with the all-list adapter, so
					// tapping an avatar in either list opens the same profile screen.
					myAdapter = new HelpMyAdapter(myList,getApplicationContext(), headOnClickListener);
					myListView.setOnItemClickListener(myOnItemClickListener);
					myListView.setAdapter(myAdapter);
				}else {
					Toast.makeText(getApplicationContext(), "暂无数据,请下拉刷新",
							Toast.LENGTH_SHORT).show();
				}

				break;
			// The new fetches finish later, and the fresh adapters are set when messages 1 and 3
			// arrive. The notify calls below act only on the current adapters. If either adapter
			// is still null, the exception is caught and a toast is shown, and the spinner is
			// stopped in either case.
			case REFRESH_COMPLETE:
				getAllHelpList();
				getMyHelpList();
				try {
					allAdapter.notifyDataSetChanged();
					myAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "暂无数据,请稍后再试",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				allmSwipeLayout.setRefreshing(false);
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {

			// The adapter stores the help id in each row's tag. isMe is true here and false in
			// allOnItemClickListener, and that flag is the only difference between the two details
			// intents.
			String helpId=view.getTag().toString();
	    	Intent details = new Intent(HelpActivity.this,HelpdetailsActivity.class);
	    	details.putExtra("helpId", helpId);
	    	details.putExtra("isMe", true);
	    	startActivity(details);
		}
	};
	AdapterView.OnItemClickListener allOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {

			String helpId=view.getTag().toString();
	    	Intent details = new Intent(HelpActivity.this,HelpdetailsActivity.class);
	    	details.putExtra("helpId", helpId);
	    	details.putExtra("isMe", false);
	    	startActivity(details);
		}
	};
	View.OnClickListener headOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag set by the adapters holds the im id of the user who was tapped, and it is
			// passed on to the profile screen.
			String sele_imid = v.getTag().toString();
		      Intent i = new Intent(HelpActivity.this,
		          UserinfoActivity.class);
		      i.putExtra("sele_imid", sele_imid);
		      startActivity(i);
			
		}
	};
	@Override
	public void onRefresh() {
		// The refetch starts 2000 ms after the pull, which keeps the spinner visible at least that
		// long.
		handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
		
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		 
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Other screens can send "UPDATE_HELP" to have both lists fetched again while this
        	// activity exists.
        	getAllHelpList();
			getMyHelpList();

        }
	 };

	public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        //注册广播   
        myIntentFilter.addAction("UPDATE_HELP");   
        // Registered in code, so it receives the action only between onCreate and onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter); 
    }   
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver call in onCreate; unregistering a receiver that is
		// not registered throws.
		unregisterReceiver(mBroadcastReceiver);
	}
	

}

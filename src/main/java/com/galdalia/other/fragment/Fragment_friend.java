/*
 * Hosts three tabs backed by IMChatMsgWithSystemMsgActivity, SipHome and ContactsActivity inside a
 * fragment, and shows an announcement dialog when a tap on the second tab finds new announcement
 * text. onCreateView builds the TabHost on a LocalActivityManager, registers two broadcast
 * receivers that switch tabs, and loads the preferences that isfreeact uses. onResume and onPause
 * forward their lifecycle calls to the manager. isfreeact runs on a worker thread, stores the
 * parsed reply in the shared result field and posts to handler, which builds the dialog on the
 * thread that created it. Both receivers are unregistered in onDestroy.
 */
package com.galdalia.other.fragment;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syronor.ui.SipHome;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.contact.ContactsActivity;

public class Fragment_friend extends BaseFragment {

	TabHost tabHost;
	TabWidget tabWidget;
	LocalActivityManager localActivityManager;
	RequerResult result;
	AlertDialog alertDialog;
	SharedPreferences preferences;
	/**
	 * Last announcement text read from preferences; written and read only inside the worker
	 * thread.
	 */
	String oldActivity="";
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; the dialog is therefore created on that thread, not on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 has a case; the value 1 that isfreeact sends on failure matches none and
			// does nothing.
			switch (msg.what) {
			case 0:

				// The fragment may be detached when the message arrives; without an activity there
				// is no window for the dialog, so the message is dropped.
				if (getActivity() == null) {
					break;
				}
				alertDialog = new AlertDialog.Builder(getActivity(), 5)
						.setPositiveButton("知道了", null).create();
				alertDialog.setTitle("活动公告");
				// The worker assigned result before sending this message, so it holds the reply
				// that triggered the dialog.
				alertDialog.setMessage(result.data);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater
				.inflate(R.layout.fragment_friend, container, false);
		findTabView();
		// The true flag runs the manager in single mode, one hosted activity at a time;
		// dispatchCreate hands it the saved state before setup attaches it to the tab host.
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(savedInstanceState);
		// setup with the manager must come before addTab, because each tab's content is an intent
		// that the manager launches.
		tabHost.setup(localActivityManager);
		View view1 = getActivity().getLayoutInflater().inflate(
				R.layout.custom, null);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("消息").setIndicator(view1)
				.setContent(new Intent(getActivity(), IMChatMsgWithSystemMsgActivity.class));
		((TextView) view1.findViewById(R.id.tv1)).setText("消息");
		tabHost.addTab(spec1);
		tabHost.setBackgroundColor(Color.parseColor("#FFC1C1"));
		View view2 = getActivity().getLayoutInflater().inflate(
				R.layout.custom2, null);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("拨号盘").setIndicator(view2)
				.setContent(new Intent(getActivity(), SipHome.class));
		((TextView) view2.findViewById(R.id.tv2)).setText("拨号盘");
		tabHost.addTab(spec2);
		View view3 = getActivity().getLayoutInflater().inflate(
				R.layout.custom3, null);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("联系人").setIndicator(view3)
				.setContent(new Intent(getActivity(), ContactsActivity.class));
		((TextView) view3.findViewById(R.id.tv3)).setText("联系人");
		tabHost.addTab(spec3);
		
		
		// Selecting the second tab and then the first leaves index 0 current once onCreateView
		// returns.
		tabHost.setCurrentTabByTag("拨号盘");

		registerBoradcastReceiver();
		 
		tabHost.setCurrentTab(0);
		// A listener on the indicator view replaces the tab widget's own click handling, so it
		// must select tab 1 itself before calling isfreeact.
		tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTab(1);
				isfreeact();
			}
  		});
		
		// isfreeact reads preferences, and it is only reachable through a tap after this method
		// has returned, so the field is set by then.
		preferences=getActivity().getSharedPreferences(getString(R.string.imdb), Context.MODE_PRIVATE);
		return mMainView;
	}
	
	/**
	 * Example: stored text "A" with reply data "A" does nothing; reply data "B" writes "B" under
	 * ActivityContents and sends message 0, so each distinct text is shown once.
	 */
	private void isfreeact(){
		 new Thread(new Runnable() {
				@Override
				public void run() {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					String json = requestData.isfreeact();
					Log.i("ly", "json="+json);
					try {
						// A parse failure sends message 1 and returns before result.errcode is
						// read.
						result = requestData.arcRequerResult(requestData.arcJson(json));
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						return;
					}
					final int errcode = result.errcode;
					String data =result.data;
					Log.i("ly", "data="+data);  
					if (errcode==0) {
						// Show the announcement only when it differs from the last one stored
						oldActivity=preferences.getString("ActivityContents","");
							if (!oldActivity.equals(data)) {
								SharedPreferences.Editor editor=preferences.edit();
								editor.putString("ActivityContents",data);
								// commit updates the stored value before the message is posted, so
								// a request started after this point reads the new text and does
								// not show it again.
								editor.commit();
								 handler.sendEmptyMessage(0);
							}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarding resume and pause lets the activity in the current tab follow this fragment;
		// isFinishing tells the manager whether the host activity is going away for good.
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	public void findTabView() {
		// Uses the framework ids android.R.id.tabhost and android.R.id.tabs, which the TabHost
		// setup looks up in this layout.
		tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
	}

	/**
	 * Only selects the second tab; unlike a tap on its indicator, it does not call isfreeact.
	 */
	public void opencall() {
		tabHost.setCurrentTab(1);
	}


	/**
	 * Registers on the host activity, so the receivers stay active until the unregister calls in
	 * onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("open_call");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		IntentFilter myIntentFilter1 = new IntentFilter();
		myIntentFilter1.addAction("show_notify");
		getActivity().registerReceiver(showBroadcastReceiver,
				myIntentFilter1);
	}
	
	private BroadcastReceiver showBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// A show_notify broadcast brings the first tab forward.
			tabHost.setCurrentTab(0);
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches to the second tab, then rebroadcasts call_num under action set_call; if the
			// incoming intent had no such extra, null is passed along.
			opencall();
			String num = intent.getStringExtra("call_num");
			Intent mIntent = new Intent("set_call");
			mIntent.putExtra("call_num", num);
			getActivity().sendBroadcast(mIntent);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
        if (showBroadcastReceiver != null) {
        	
			getActivity().unregisterReceiver(showBroadcastReceiver);
		}
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		 
	}
}

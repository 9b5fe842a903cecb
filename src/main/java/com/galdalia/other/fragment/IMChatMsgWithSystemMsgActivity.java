/*
 * Shows the IM user's conversations and system notices in a swipe list, where swiping a row
 * reveals a delete button. The list comes from NoticeManager (type 2, filtered by the "imUser"
 * preference). A delete, a broadcast received while resumed and a result code of 1 each call
 * refresh, which reloads, sorts and hands the list to the adapter. Tapping a row opens system
 * history or group chat depending on the notice type. Pressing back twice within 1.5 seconds signs
 * out and closes the activity.
 */
package com.galdalia.other.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.calriza.im.BaseActivity;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.IMC;
import com.calriza.im.model.Notice;
import com.calriza.im.ui.IMSystemHistoryActivity;
import com.calriza.im.util.Des3;
import com.syronor.ui.SipHome;
import com.galdalia.other.adapter.ChatHistAdapter;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.oldim.Single;
import com.galdalia.other.ui.R;
import com.galdalia.other.view.SwipeMenu;
import com.galdalia.other.view.SwipeMenuCreator;
import com.galdalia.other.view.SwipeMenuItem;
import com.galdalia.other.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 会话与系统消息列表，左滑可删除
 * */
public class IMChatMsgWithSystemMsgActivity extends BaseActivity {
	
	private NoticeManager noticeManager;
	
	private SwipeMenuListView noticeList = null;
	private ChatHistAdapter noticeAdapter = null;
	private List<Notice> inviteNotices = new ArrayList<Notice>();
	
	private ContacterReceiver receiver = null;
	
	private String from = "";
	private long temptime;
	
	private Button exit; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_xfk_chathis);
		init();
		
		// Must run after init, because it configures noticeList, which init looks up.
		initSwipeMenuCreator();
	}
	
	private void initSwipeMenuCreator(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		
		noticeList.setMenuCreator(creator);

		// listener item click event
		noticeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// position indexes inviteNotices, which lines up with the rows because refresh
				// gives the adapter this same list.
				Notice notice = inviteNotices.get(position);
				String user = notice.getTitle();
				
				try {
					// delNoticeById receives the Des3-encoded title, not the notice id. A failure
					// is only logged, and the list is refreshed either way.
					user = Des3.encode(user);
					noticeManager.delNoticeById(user);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				refresh();
				return false;
			}
		});
	}
	
	/**
	 * Converts density-independent pixels with the screen's metrics. For example, 90 dp on a
	 * density-2 screen gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		try {
			// Pairs with the register in onResume. An exception from unregistering is caught and
			// logged.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPause();
	};

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ROSTER_SUBSCRIPTION");
		filter.addAction("system_msg");
		filter.addAction("ACTION_Chat_MSG");
		filter.addAction("ACTION_GroipChat_MSG");
		// Registered only while resumed, so broadcasts arriving while paused do not refresh the
		// list. The refresh call below catches up on return.
		registerReceiver(receiver, filter);
		super.onResume();
		refresh();
	};

	private void init() {
		receiver = new ContacterReceiver();		
		noticeList = (SwipeMenuListView) findViewById(R.id.my_notice_list);
		
		// context and spf are inherited fields. from stays empty when no "imUser" is stored.
		noticeManager = NoticeManager.getInstance(context);
		from = spf.getString("imUser", "");
	    inviteNotices = noticeManager.getNoticeListByTypeAndPage(2, from);
		noticeAdapter = new ChatHistAdapter(context, inviteNotices);
		
		noticeList.setAdapter(noticeAdapter);
		noticeList.setOnItemClickListener(inviteListClick);
	}

	private android.widget.AdapterView.OnItemClickListener inviteListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
			
			View content = view.findViewById(R.id.new_content);
			// The Notice is taken from the tag of the row's new_content view, not looked up by
			// position.
			Notice notice = (Notice) content.getTag();
			
			// 状态为1的好友请求不做处理
			if (IMC.FriendRequestMsg != notice.getNoticeType() || notice.getStatus() != 1) {
				if(IMC.SysNoticeMsg == notice.getNoticeType()){
					Intent intent = new Intent (context, IMSystemHistoryActivity.class);
					intent.putExtra("notice_id", notice.getId());
					// Request code 1 is used here. onActivityResult reloads when the returned
					// result code is 1.
					startActivityForResult(intent, 1);		
				}else if (IMC.NormalChatMsg == notice.getNoticeType()){
					Intent intent = new Intent (context, GroupChatActivity.class);
					intent.putExtra("to_group_chat", notice.getTitle());
					startActivity(intent);
				}
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The switch tests resultCode, not requestCode, so any screen returning 1 triggers a
		// reload and other codes are ignored.
		switch (resultCode) {
		case 1:
			refresh();
			break;

		default:
			break;
		}
	}

	private class ContacterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any of the four registered actions just triggers a full reload. The intent's
			// contents are not read.
			refresh();
		}
	}

	/**
	 * Removes the first notice whose id equals subFrom and breaks at once, so the iterator is not
	 * used after the list changes. refresh then replaces the list with a fresh load.
	 */
	private void removeInviteNotice(String subFrom) {
		for (Iterator<Notice> iterator = inviteNotices.iterator(); iterator.hasNext();) {
			Notice notice = (Notice) iterator.next();
			if (subFrom.equals(notice.getId())) {
				inviteNotices.remove(notice);
				break;
			}
		}
		refresh();
	}

	private void refresh() {
	    inviteNotices = noticeManager.getNoticeListByTypeAndPage(2, from);
		// Collections.sort uses Notice's natural ordering, so Notice must implement Comparable.
		Collections.sort(inviteNotices);
		noticeAdapter.setNoticeList(inviteNotices);
		noticeAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == 0)) {
			// temptime starts at 0, so the first press always shows the toast. For example, a
			// press at 10,000 ms stores that time. A press at 11,000 ms (1,000 ≤ 1,500) exits,
			// while a press at 12,000 ms shows the toast again.
			if (System.currentTimeMillis() - this.temptime > 1500L) {
				System.out.println(1);
				Toast.makeText(this,
						getString(R.string.again_drop_out), Toast.LENGTH_LONG)
						.show();
				this.temptime = System.currentTimeMillis();
			} else {
				try {
					Single.getInstance().exit(getApplicationContext());
					disconnect();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Back key-down events are consumed in both branches, so the default back handling
			// never runs for them.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void disconnect() {
		Intent outgoingIntent = new Intent(
				"com.syronor.service.ACTION_OUTGOING_UNREGISTER");
			outgoingIntent.putExtra("outgoing_activity", new ComponentName(
					this, SipHome.class));
			sendBroadcast(outgoingIntent);
	}
}

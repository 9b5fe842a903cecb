/*
 * Shows the details of one help request, identified by the "helpId" intent extra, and lets the
 * user comment on it, like it, adopt a reply, report it or delete it. Each network action runs on
 * its own thread, using credentials from the "user" preferences, and reports back to the
 * main-thread handler through a message code. Most success codes trigger another fetch, so the
 * list is rebuilt from the server. The fetch thread writes helplist and the click listeners read
 * it, treating its first element as the request itself. The "isMe" extra switches on owner mode,
 * which hides the comment input and turns the report button into delete.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.galdalia.other.adapter.HelpDetailsAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.HelpDetails;
import com.galdalia.other.oldim.RequerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 求助明细
 */
public class HelpdetailsActivity extends BaseActivity implements OnClickListener {

	private LinearLayout back_Layout;
	SharedPreferences preferences;

	// 求助明细
	ListView help_detailslist;
	/**
	 * Replaced as a whole on each successful fetch. Element 0 supplies the request id for comments
	 * and likes, and the poster's id for reporting.
	 */
	List<HelpDetails> helplist;
	/**
	 * The like view tapped last, set by zanOnClickListener. It stays null until a like is tapped,
	 * which is why case 1 checks it before restyling.
	 */
	View heart;

	EditText help_fasong_text;

	Button help_fasong_btn, btn_jubao;
	LinearLayout help_input;
	RequerResult result;

	HelpDetailsAdapter adater;
	private String helpId;
	/**
	 * Owner mode, read from the "isMe" extra. It is also passed to every adapter built in case 1.
	 */
	boolean isMe;

	/**
	 * Message codes: 0 network error, 1 list fetched, 2 comment posted, 3 liked, 4 like refused, 5
	 * adoption done, 6 request deleted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("网络出错");
				break;
			case 1:
				// A new adapter is built on each fetch instead of updating the old one, so the
				// rows always reflect the freshly parsed helplist.
				adater = new HelpDetailsAdapter(helplist, getApplicationContext(),headOnClickListener,zanOnClickListener,longClickListener,isMe);
				help_detailslist.setAdapter(adater);
				if (heart != null) {
					heart.setBackgroundResource(R.drawable.pic_find_help_attention_press);
				}
				break;
			case 2:
				help_fasong_text.setText("");
				getHelpList();
				break;
			case 3:
				getHelpList();
				break;
			case 4:
				showToast("您已经赞过了");
				break;
			case 5:
				getHelpList();
				showToast("采纳成功");
				break;
			case 6:
				showToast("删除成功");
				finish();
				break;
			default:
				break;
			}
		}

	};

	// 头像监听
	OnClickListener headOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Avatar views carry the target user's id in their tag, and that id is forwarded to
			// the profile screen.
			String sele_imid = v.getTag().toString();
			Intent i = new Intent(HelpdetailsActivity.this, UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);
		};
	};

	// 赞监听
	OnClickListener zanOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Remembered so that case 1 can show the pressed heart on this view once the refetch
			// after a successful like completes.
			heart = v;
			// The like always targets the request itself, whose id comes from the first list
			// element, not from the tapped row.
			zan(helplist.get(0).getId(), preferences.getString("username", ""));
		};
	};
	// 采纳监听
	OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The long-pressed view's tag holds the id of the user being adopted. Returning true
			// consumes the press so no click follows.
			adoption(v.getTag().toString());
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_details);
		initview();
		// The first fetch happens here, after initview has read helpId and the preferences that
		// getHelpList depends on.
		getHelpList();
	}

	/** 初始化界面 */
	private void initview() {

		// 回退按钮
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		helpId=this.getIntent().getStringExtra("helpId");
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		help_detailslist = (ListView) findViewById(R.id.help_detailslist);
		help_fasong_text = (EditText) findViewById(R.id.help_fasong_text);
		help_fasong_btn = (Button) findViewById(R.id.help_fasong_btn);
		help_fasong_btn.setOnClickListener(this);
		btn_jubao = (Button) findViewById(R.id.btn_jubao);
		btn_jubao.setOnClickListener(this);
		help_input=(LinearLayout)findViewById(R.id.help_input);
		isMe=getIntent().getBooleanExtra("isMe", false);
		// In owner mode the comment box is hidden and the report button is relabelled as delete,
		// which onClick honours.
		if(isMe){
			help_input.setVisibility(View.GONE);
			btn_jubao.setText("删除");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_jubao:
			// The owner deletes the request. Anyone else opens the report screen with the poster's
			// id, but only once a fetch has filled helplist.
			if(isMe){
				delbang();
			}else if (helplist != null && !helplist.isEmpty()){
				Intent i = new Intent();
				i.putExtra("userimid", helplist.get(0).getImid());
				i.setClass(this, JubaoActivity.class);
				startActivity(i);
			}
			break;
		case R.id.help_fasong_btn:
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String imid = preferences.getString("username", "");
			String time = formatter.format(curDate);
			String com1 = help_fasong_text.getText().toString();
			// Only the exact empty string is rejected, so text made only of spaces is still sent.
			if (com1.equals("")) {
				showToast("评论不能为空");
			} else if (helplist != null && !helplist.isEmpty()) {
				// Comments are also ignored until the first fetch has filled helplist, because the
				// request id comes from its first element.
				comments(helplist.get(0).getId(), com1, imid, time);
			}
			break;
		default:
			break;
		}

	}

	/******************** 数据请求******************************* */

	// 评论
	private void comments(final String bang_id, final String jilu_content, final String reply_imid,
			final String reply_time) {
		JsonObject body = new JsonObject();
		body.addProperty("bang_id", bang_id);
		body.addProperty("jilu_content", jilu_content);
		body.addProperty("reply_imid", reply_imid);
		body.addProperty("reply_time", reply_time);
		final String data = body.toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData.getInstance();
					// The username goes in twice and then the password. The "1" selects the
					// comment action, and zan sends "2" through the same call.
					String json = requestData.comments(preferences.getString("username", ""),
							preferences.getString("username", ""), preferences.getString("password", ""), "1", data);
					// Success is detected by looking for a marker substring in the raw reply. Any
					// other reply shows the network-error toast.
					if (json.contains("成功")) {
						handler.sendEmptyMessage(2);
					} else {
						// 请求失败
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// A thrown exception is only logged, so no message is sent and the screen
					// stays unchanged.
					e.printStackTrace();
				}
			}

		}).start();
	}

	// 赞
	private void zan(final String bang_id, final String reply_imid) {
		JsonObject body = new JsonObject();
		body.addProperty("bang_id", bang_id);
		body.addProperty("reply_imid", reply_imid);
		final String data = body.toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData.getInstance();
					String json = requestData.comments(preferences.getString("username", ""),
							preferences.getString("username", ""), preferences.getString("password", ""), "2", data);
					// Every reply without the marker is treated as "already liked", whatever the
					// actual cause.
					if (json.contains("成功")) {
						handler.sendEmptyMessage(3);
					} else {
						// 请求失败
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	// 采纳
	private void adoption(final String userid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData.getInstance();
					// Adoption pairs the request id from the intent with the user id taken from
					// the long-pressed row.
					String json = requestData.adoption(preferences.getString("username", ""),
							preferences.getString("username", ""), preferences.getString("password", ""), helpId, userid);
					// Adoption, delete and fetch look for a different success marker than comment
					// and like do.
					if (json.contains("恭喜您")) {
						// 请求成功
						result = requestData.arcRequerResult(requestData.arcJson(json));
						String data = result.data;
						handler.sendEmptyMessage(5);
					} else {
						// 请求失败
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
	
	//删除
	private void delbang() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData.getInstance();
					String json = requestData.delbang(preferences.getString("username", ""),
							preferences.getString("username", ""), preferences.getString("password", ""),
							helpId);
					if (json.contains("恭喜您")) {
						result = requestData.arcRequerResult(requestData.arcJson(json));
						// Code 6 closes the screen, since the deleted request can no longer be
						// shown.
						handler.sendEmptyMessage(6);
					} else {
						// 请求失败
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * 获取求助明细列表信息
	 */
	private void getHelpList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
				// The request is made before the try block, so only failures in the checks and
				// parsing below are caught and logged.
				String json=requestData.getHelpDetails(preferences.getString("username", ""), preferences.getString("username", ""), 
						preferences.getString("password", ""), helpId);
				try {
					if (json.contains("恭喜您")) {
						result = requestData.arcRequerResult(requestData.arcJson(json));
						String jsons = result.data;
						Gson gson = new Gson();
						helplist = new ArrayList<HelpDetails>();
						// helplist is reassigned on this worker thread. The main thread reads it
						// in case 1, after this message is sent.
						helplist = gson.fromJson(jsons, new TypeToken<List<HelpDetails>>() {
						}.getType());
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}

/*
 * Screen that shows a member's six applyable services, three contact switches (phone, video, sms),
 * answer period, per-minute fee and gold balance, and sends each change to the backend through
 * HappyRequestData. Every network call runs on a new worker thread and stores its reply in the
 * shared result field; most then post an integer code to handler, which does all view updates on
 * the main thread. onCreate opens a loading dialog, starts the member fetch, restores saved switch
 * states from the "user" preferences and only then attaches the checkbox listeners. Message 40
 * later redraws every service row from the fetched Userinfo. Broadcast actions and the apply
 * buttons move a service into the pending state shown by messages 3 to 8.
 */
package com.galdalia.other.ui;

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
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalia.other.comm.HappyConfig;
import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyxfkActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back_Layout;
	private RelativeLayout lay_feiy,lay_time;
	private Button btn_xfkcure,btn_xfkcure2,btn_xfkliandan,btn_xfkliandan2,btn_xfkzixunshi,
	btn_xfkzixunshi2,btn_xfkqingc,btn_xfkqingc2,btn_xfkgetup,btn_xfkgetup2,btn_xfkjiandu,btn_xfkjiandu2,
	btn_xingfudou,btn_money;
	private RadioGroup radiogroup;
	private RadioButton rb_fy1,rb_fy2,rb_fy3;
	private TextView tv_ok;
	private CheckBox cb_xfkcure,cb_xfkliandan,cb_xfkzixunshi,cb_xfkqingc,cb_xfkgetup,cb_xfkjiandu,cb_xfkphone,cb_xfkvideo,cb_xfksms;
	private LoginConfig loginConfig;
	NumberPicker np1,np2;
	Context context;
	/**
	 * JSON text built at the end of onCreate and passed as the last argument of the open and close
	 * requests for the cure, liandan, zixunshi and qingc services. For username u1 it reads
	 * {"imid":"u1"}. It is null during onCreate, but the listeners that read it can only run after
	 * onCreate returns.
	 */
	String js;
	/**
	 * Start and end hour of the answer period picked in the time dialog. As fields they keep their
	 * values between openings, so the pickers reopen at the last choice; they begin as 0 and 24,
	 * the full picker range.
	 */
	int minPrice =0;
	int maxPrice = 24;
	/**
	 * Both are set in inituser. Every checkbox listener and the time and fee dialogs write through
	 * editor, so inituser must run before any listener is attached or any dialog opens.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private TextView tv_xfk_time,tv_xfk_fy,tv_jinbi,tv_xingfudou;
	private HappyRequestData requestData;
	Boolean tureBo = true;
	Boolean faseBo = false;
	/**
	 * Reply of the most recent request. Each worker assigns it and reads its errcode right away.
	 * Any worker may overwrite it, so code must not expect it to still hold a given request's
	 * reply later.
	 */
	RequerResult result;
	/**
	 * Service label set on the main thread just before a switch request starts. Messages 1 and 2
	 * put it in front of their toast text, so the toast names whichever service last set it.
	 */
	String toastType = "";
	CustomProgressDialog customProgressDialog;
	/**
	 * Null until the first reply parsed in userinfo() arrives. The apply-button cases in onClick
	 * catch the exception a null record raises and return without any message. Message 40 and the
	 * two gold dialogs read it without such a guard.
	 */
	Userinfo userinfo;
	String url,type;
	/**
	 * Last amounts parsed in the money dialog (xfkGold) and the xingfudou dialog (xfd). Both stay
	 * null until digits are typed. The OK handlers then hit an unboxing exception, and their catch
	 * shows the same "at least 500" toast.
	 */
	Float xfkGold,xfd;
	/**
	 * Built while the activity is constructed on the main thread, so its messages run there. Codes
	 * 0 to 2 report a switch, 3 to 8 put one service into the pending state, 14 to 19 report fee
	 * and period replies, 20 and 21 the exchange, 22 a failed fetch, and 40 redraws from the
	 * member record.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("ly", "主线程更新UI");
			switch (msg.what) {
			case 0:
				 // Shared failure toast for every switch, apply and broadcast request. It does not
				 // reset the checkbox or the saved preference, so those keep the value the user
				 // chose.
				 Toast.makeText(context, "该服务开通失败！", 2000).show();
				 break;	
			case 1:
				 // The text is toastType plus a fixed suffix. After a cure switch it names the
				 // cure service, because that listener set toastType before starting its thread.
				 Toast.makeText(context, toastType+"服务已开启", 2000).show();
				 break;	
			case 2:
				 Toast.makeText(context, toastType+"服务已关闭", 2000).show();
				 break;	
			// Cases 3 to 8 each put one service row in the same state that status "1" gives it in
			// case 40: the second button shown, the apply button and the checkbox hidden. They
			// follow a successful apply request from the receiver or the jiandu button.
			case 3:
			    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
			    	btn_xfkcure2.setVisibility(View.VISIBLE);
			        btn_xfkcure.setVisibility(View.GONE);
			        cb_xfkcure.setVisibility(View.GONE);
			        break;	
			case 4:
		    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
		    	btn_xfkliandan2.setVisibility(View.VISIBLE);
		        btn_xfkliandan.setVisibility(View.GONE);
		        cb_xfkliandan.setVisibility(View.GONE);
		        break;	
			case 5:
		    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
		    	btn_xfkzixunshi2.setVisibility(View.VISIBLE);
		        btn_xfkzixunshi.setVisibility(View.GONE);
		        cb_xfkzixunshi.setVisibility(View.GONE);
		        break;	
			case 6:
		    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
		    	btn_xfkqingc2.setVisibility(View.VISIBLE);
		        btn_xfkqingc.setVisibility(View.GONE);
		        cb_xfkqingc.setVisibility(View.GONE);
		        break;	
			case 7:
		    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
		    	btn_xfkgetup2.setVisibility(View.VISIBLE);
		        btn_xfkgetup.setVisibility(View.GONE);
		        cb_xfkgetup.setVisibility(View.GONE);
		        break;	
			case 8:
		    	Toast.makeText(context, "提交申请成功，审核中", 5000).show();
		    	btn_xfkjiandu2.setVisibility(View.VISIBLE);
		        btn_xfkjiandu.setVisibility(View.GONE);
		        cb_xfkjiandu.setVisibility(View.GONE);
		        break;	
			case 14:
				Toast.makeText(context, "费用设置失败！", 2000).show();
				break;
			case 15:
				// Cases 15 to 17 confirm the three fee choices from the fee dialog. Case 14 covers
				// a failed reply for any of them.
				Toast.makeText(context, "您设置的费用为0.5元/分钟", 2000).show();
			    break;
			case 16:
				Toast.makeText(context, "您设置的费用为1元/分钟", 2000).show();
				break;
			case 17:
				Toast.makeText(context, "您设置的费用为2元/分钟", 2000).show();
				break;
			case 18:
				// The hours are read when the message is handled, not when the request was sent.
				// With minPrice 9 and maxPrice 18 the toast shows 9:00-18:00.
				Toast.makeText(context, "接听时段为:"+minPrice+":00-"+maxPrice+":00", 2000).show();
				break;
			case 19:
				Toast.makeText(context, "接听时段设置失败！", 2000).show();
				break;
			case 20:
				// A successful exchange starts a fresh fetch, whose message 40 redraws the
				// balances. The loading dialog is not shown again, which is why the dismiss calls
				// check isShowing.
				userinfo();
				Toast.makeText(context, "兑换成功！", 2000).show();
				break;
			case 21:
				Toast.makeText(context, "兑换失败！", 2000).show();
				break;
			case 22:
				Toast.makeText(context, "服务器异常！", 2000).show();
				// Message 22 is the only failure path that closes the loading dialog opened in
				// onCreate. A non-zero errcode in userinfo() posts it too.
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 40:
				Float xingfudou,jinbi;
				// The server values are scaled by 100 for display. gold_num "1.5" becomes 150.0
				// and is rounded to 150. Text that does not parse as a float makes both totals 0.
				try {
						jinbi = Float.valueOf(userinfo.getGold_num())*100;
						xingfudou = Float.valueOf(userinfo.getXingfudou())*100;
					} catch (Exception e) {
						jinbi = 0f;
						xingfudou=0f;
						e.printStackTrace();
					}
					// Replaces the period label that inituser restored from preferences with the
					// server's own value.
					tv_xfk_time.setText(userinfo.getAnswe_sess());	
					tv_xingfudou.setText(""+Math.round(xingfudou));	
					tv_jinbi.setText(""+Math.round(jinbi));
					// Each of the six blocks maps one status string to one row. "0" shows the
					// apply button. "1" shows the second button. "2" shows the checkbox ticked.
					// "3" shows it unticked. Any other value leaves the row as it was.
					if (userinfo.getIs_heal().equals("0")) {
						Log.i("ly", "如果爱情疗伤=0");
						btn_xfkcure.setVisibility(View.VISIBLE);
						btn_xfkcure2.setVisibility(View.GONE);
						cb_xfkcure.setVisibility(View.GONE);
					} else if (userinfo.getIs_heal().equals("2")) {
						Log.i("ly", "如果爱情疗伤=2");
						cb_xfkcure.setVisibility(View.VISIBLE);
						// The checkbox listeners are already attached at this point. setChecked
						// fires them when the box changes state, which saves the preference and
						// sends the matching open or close request. Setting a box to the state it
						// already has fires nothing.
						cb_xfkcure.setChecked(true);
						btn_xfkcure2.setVisibility(View.GONE);
						btn_xfkcure.setVisibility(View.GONE);
					} else if (userinfo.getIs_heal().equals("1")) {
						Log.i("ly", "如果爱情疗伤=1");
						btn_xfkcure2.setVisibility(View.VISIBLE);
						cb_xfkcure.setVisibility(View.GONE);
						btn_xfkcure.setVisibility(View.GONE);
					} else if (userinfo.getIs_heal().equals("3")) {
						Log.i("ly", "如果爱情疗伤=3");
						cb_xfkcure.setVisibility(View.VISIBLE);
						cb_xfkcure.setChecked(false);
						btn_xfkcure2.setVisibility(View.GONE);
						btn_xfkcure.setVisibility(View.GONE);
					}
					
					// Same four-way mapping for is_love_gall and the liandan row.
					if (userinfo.getIs_love_gall().equals("0")) {
						Log.i("ly", "如果爱情恋胆=0");
						btn_xfkliandan.setVisibility(View.VISIBLE);
						btn_xfkliandan2.setVisibility(View.GONE);
						cb_xfkliandan.setVisibility(View.GONE);
					} else if (userinfo.getIs_love_gall().equals("2")) {
						Log.i("ly", "如果爱情恋胆=2");
						cb_xfkliandan.setVisibility(View.VISIBLE);
						cb_xfkliandan.setChecked(true);
						btn_xfkliandan2.setVisibility(View.GONE);
						btn_xfkliandan.setVisibility(View.GONE);
					} else if (userinfo.getIs_love_gall().equals("1")) {
						Log.i("ly", "如果爱情恋胆=1");
						btn_xfkliandan2.setVisibility(View.VISIBLE);
						cb_xfkliandan.setVisibility(View.GONE);
						btn_xfkliandan.setVisibility(View.GONE);
					} else if (userinfo.getIs_love_gall().equals("3")) {
						Log.i("ly", "如果爱情恋胆=3");
						cb_xfkliandan.setVisibility(View.VISIBLE);
						cb_xfkliandan.setChecked(false);
						btn_xfkliandan2.setVisibility(View.GONE);
						btn_xfkliandan.setVisibility(View.GONE);
					}
					
					// Same mapping for is_consu and the zixunshi row.
					if (userinfo.getIs_consu().equals("0")) {
						Log.i("ly", "如果咨询师=0");
						btn_xfkzixunshi.setVisibility(View.VISIBLE);
						btn_xfkzixunshi2.setVisibility(View.GONE);
						cb_xfkzixunshi.setVisibility(View.GONE);
					} else if (userinfo.getIs_consu().equals("2")) {
						Log.i("ly", "如果咨询师=2");
						cb_xfkzixunshi.setVisibility(View.VISIBLE);
						cb_xfkzixunshi.setChecked(true);
						btn_xfkzixunshi2.setVisibility(View.GONE);
						btn_xfkzixunshi.setVisibility(View.GONE);
					} else if (userinfo.getIs_consu().equals("1")) {
						Log.i("ly", "如果咨询师=1");
						btn_xfkzixunshi2.setVisibility(View.VISIBLE);
						cb_xfkzixunshi.setVisibility(View.GONE);
						btn_xfkzixunshi.setVisibility(View.GONE);
					} else if (userinfo.getIs_consu().equals("3")) {
						Log.i("ly", "如果咨询师=3");
						cb_xfkzixunshi.setVisibility(View.VISIBLE);
						cb_xfkzixunshi.setChecked(false);
						btn_xfkzixunshi2.setVisibility(View.GONE);
						btn_xfkzixunshi.setVisibility(View.GONE);
					}
					
					// Same mapping for is_gre_years and the qingc row.
					if (userinfo.getIs_gre_years().equals("0")) {
						Log.i("ly", "如果青葱=0");
						btn_xfkqingc.setVisibility(View.VISIBLE);
						btn_xfkqingc2.setVisibility(View.GONE);
						cb_xfkqingc.setVisibility(View.GONE);
					} else if (userinfo.getIs_gre_years().equals("2")) {
						Log.i("ly", "如果青葱=2");
						cb_xfkqingc.setVisibility(View.VISIBLE);
						cb_xfkqingc.setChecked(true);
						btn_xfkqingc2.setVisibility(View.GONE);
						btn_xfkqingc.setVisibility(View.GONE);
					} else if (userinfo.getIs_gre_years().equals("1")) {
						Log.i("ly", "如果青葱=1");
						btn_xfkqingc2.setVisibility(View.VISIBLE);
						cb_xfkqingc.setVisibility(View.GONE);
						btn_xfkqingc.setVisibility(View.GONE);
					} else if (userinfo.getIs_gre_years().equals("3")) {
						Log.i("ly", "如果青葱=3");
						cb_xfkqingc.setVisibility(View.VISIBLE);
						cb_xfkqingc.setChecked(false);
						btn_xfkqingc2.setVisibility(View.GONE);
						btn_xfkqingc.setVisibility(View.GONE);
					}
					
					// Same mapping for is_godd_up and the getup row.
					if (userinfo.getIs_godd_up().equals("0")) {
						Log.i("ly", "如果起床=0");
						btn_xfkgetup.setVisibility(View.VISIBLE);
						btn_xfkgetup2.setVisibility(View.GONE);
						cb_xfkgetup.setVisibility(View.GONE);
					} else if (userinfo.getIs_godd_up().equals("2")) {
						Log.i("ly", "如果起床=2");
						cb_xfkgetup.setVisibility(View.VISIBLE);
						cb_xfkgetup.setChecked(true);
						btn_xfkgetup2.setVisibility(View.GONE);
						btn_xfkgetup.setVisibility(View.GONE);
					} else if (userinfo.getIs_godd_up().equals("1")) {
						Log.i("ly", "如果起床=1");
						btn_xfkgetup2.setVisibility(View.VISIBLE);
						cb_xfkgetup.setVisibility(View.GONE);
						btn_xfkgetup.setVisibility(View.GONE);
					} else if (userinfo.getIs_godd_up().equals("3")) {
						Log.i("ly", "如果起床=3");
						cb_xfkgetup.setVisibility(View.VISIBLE);
						cb_xfkgetup.setChecked(false);
						btn_xfkgetup2.setVisibility(View.GONE);
						btn_xfkgetup.setVisibility(View.GONE);
					}

					// Same mapping for is_superv and the jiandu row. The log text repeats the
					// getup labels.
					if (userinfo.getIs_superv().equals("0")) {
						Log.i("ly", "如果起床=0");
						btn_xfkjiandu.setVisibility(View.VISIBLE);
						btn_xfkjiandu2.setVisibility(View.GONE);
						cb_xfkjiandu.setVisibility(View.GONE);
					} else if (userinfo.getIs_superv().equals("2")) {
						Log.i("ly", "如果起床=2");
						cb_xfkjiandu.setVisibility(View.VISIBLE);
						cb_xfkjiandu.setChecked(true);
						btn_xfkjiandu2.setVisibility(View.GONE);
						btn_xfkjiandu.setVisibility(View.GONE);
					} else if (userinfo.getIs_superv().equals("1")) {
						Log.i("ly", "如果起床=1");
						btn_xfkjiandu2.setVisibility(View.VISIBLE);
						cb_xfkjiandu.setVisibility(View.GONE);
						btn_xfkjiandu.setVisibility(View.GONE);
					} else if (userinfo.getIs_superv().equals("3")) {
						Log.i("ly", "如果起床=3");
						cb_xfkjiandu.setVisibility(View.VISIBLE);
						cb_xfkjiandu.setChecked(false);
						btn_xfkjiandu2.setVisibility(View.GONE);
						btn_xfkjiandu.setVisibility(View.GONE);
					}
				// Closes the loading dialog opened in onCreate once the first record is drawn.
				// After a refresh from case 20 it is already closed, so the check keeps dismiss
				// from running twice.
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;	
		}
	}};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myxfk);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		// Credentials from BaseActivity. Every request in this class sends the username and
		// password from this object, so it must be set before any thread starts.
		loginConfig=getLoginConfig();
		// Context used by the toasts in handler and in the dialog listeners, where this would
		// refer to the inner listener.
		context=this;
		lay_feiy = (RelativeLayout) findViewById(R.id.lay_feiy);
		lay_feiy.setOnClickListener(this);
		lay_time = (RelativeLayout) findViewById(R.id.lay_time);
		lay_time.setOnClickListener(this);
		// Only the first button of each service pair gets a click listener. The second buttons
		// only change visibility.
		btn_xfkcure = (Button) findViewById(R.id.btn_xfkcure);
		btn_xfkcure.setOnClickListener(this);
		btn_xfkcure2 = (Button) findViewById(R.id.btn_xfkcure2);
		btn_xfkliandan = (Button) findViewById(R.id.btn_xfkliandan);
		btn_xfkliandan.setOnClickListener(this);
		btn_xfkliandan2 = (Button) findViewById(R.id.btn_xfkliandan2);
		btn_xfkzixunshi = (Button) findViewById(R.id.btn_xfkzixunshi);
		btn_xfkzixunshi.setOnClickListener(this);
		btn_xfkzixunshi2 = (Button) findViewById(R.id.btn_xfkzixunshi2);
		btn_xfkqingc = (Button) findViewById(R.id.btn_xfkqingc);
		btn_xfkqingc.setOnClickListener(this);
		btn_xfkqingc2 = (Button) findViewById(R.id.btn_xfkqingc2);
		btn_xfkgetup = (Button) findViewById(R.id.btn_xfkgetup);
		btn_xfkgetup.setOnClickListener(this);
		btn_xfkgetup2 = (Button) findViewById(R.id.btn_xfkgetup2);
		btn_xfkjiandu = (Button) findViewById(R.id.btn_xfkjiandu);
		btn_xfkjiandu.setOnClickListener(this);
		btn_xfkjiandu2 = (Button) findViewById(R.id.btn_xfkjiandu2);
		btn_xingfudou = (Button) findViewById(R.id.btn_xingfudou);
		btn_xingfudou.setOnClickListener(this);
		btn_money = (Button) findViewById(R.id.btn_money);
		btn_money.setOnClickListener(this);
		cb_xfkcure = (CheckBox) findViewById(R.id.cb_xfkcure);
		cb_xfkliandan = (CheckBox) findViewById(R.id.cb_xfkliandan);
		cb_xfkzixunshi = (CheckBox) findViewById(R.id.cb_xfkzixunshi);
		cb_xfkqingc = (CheckBox) findViewById(R.id.cb_xfkqingc);
		cb_xfkgetup = (CheckBox) findViewById(R.id.cb_xfkgetup);
		cb_xfkjiandu = (CheckBox) findViewById(R.id.cb_xfkjiandu);
		cb_xfkphone = (CheckBox) findViewById(R.id.cb_xfkphone);
		cb_xfkvideo = (CheckBox) findViewById(R.id.cb_xfkvideo);
		cb_xfksms = (CheckBox) findViewById(R.id.cb_xfksms);
		
		tv_xfk_time = (TextView) findViewById(R.id.tv_xfk_time);
		tv_xfk_fy = (TextView) findViewById(R.id.tv_xfk_fy);
		tv_jinbi = (TextView) findViewById(R.id.tv_jinbi);
		tv_xingfudou = (TextView) findViewById(R.id.tv_xingfudou);
		
		// The dialog stays up until message 40 or 22 dismisses it.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		userinfo();
		// Must run before the listeners below are attached. It creates editor, and its setChecked
		// calls happen while no listener is set, so restoring the saved states sends no requests.
		inituser();
		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		
		// Ticking sends code "2" and unticking sends "3" for this service. Both branches save the
		// new state under "cure" before the request starts, and report back through message 1, 2
		// or 0.
		cb_xfkcure.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="爱情疗伤";
				if(isChecked){
					// The preference is committed before the server answers. A failure (message 0)
					// only toasts, so the saved state follows the box either way.
					editor.putBoolean("cure", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台打开幸福疗伤
							HappyRequestData requestData = HappyRequestData.getInstance();
							// The username goes in twice, then the password, the open or close
							// code and js.
							String json = requestData.getLovehealing(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
							Log.i("ly", "打开幸福疗伤");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("cure", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台关闭幸福疗伤
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getLovehealing(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"3",js);
							Log.i("ly", "关闭幸福疗伤");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// Same pattern as the cure box, using getLovecourage and the "liandan" preference.
		cb_xfkliandan.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="爱情恋胆";
				if(isChecked){
					editor.putBoolean("liandan", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送开启详细爱情 恋胆
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getLovecourage(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
							Log.i("ly", "打开恋胆");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("liandan", false);
					editor.commit();
					
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送关闭详细爱情 恋胆
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getLovecourage(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"3",js);
							Log.i("ly", "关闭恋胆");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// Same pattern using getlovehappy and the "zixunshi" preference.
		cb_xfkzixunshi.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="幸福咨询师";
				if(isChecked){
					editor.putBoolean("zixunshi", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  打开幸福咨询师
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getlovehappy(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
							Log.i("ly", "打开咨询师");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("zixunshi", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  关闭幸福咨询师
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getlovehappy(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"3",js);
							Log.i("ly", "关闭咨询师");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// Same pattern using getlovegreen and the "qingc" preference.
		cb_xfkqingc.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="青葱岁月";
				if(isChecked){
					editor.putBoolean("qingc", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台  打开青葱岁月
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getlovegreen(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
							Log.i("ly", "打开青葱");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("qingc", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台  关闭青葱岁月
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getlovegreen(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),"3",js);
							Log.i("ly", "关闭青葱");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// Unlike the four boxes above, this one sends "1" to open and "0" to close, and passes the
		// username as the fourth argument where those pass js.
		cb_xfkgetup.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="叫起床服务";
				if(isChecked){
					editor.putBoolean("getup", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台  起床
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getgetup(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
							Log.i("ly", "打开起床");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("getup", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*发送给后台  关闭起床
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getgetup(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"0");
							Log.i("ly", "关闭起床");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// Same "1"/"0" form as the getup box, through getsupervisor and the "jiandu" preference.
		cb_xfkjiandu.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toastType="监督员";
				if(isChecked){
					editor.putBoolean("jiandu", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  打开 监督
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getsupervisor(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
							Log.i("ly", "打开监督");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}else{
					editor.putBoolean("jiandu", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  关闭 监督
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getsupervisor(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"0");
							Log.i("ly", "关闭监督");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							int errcode = result.errcode;
							if (errcode == 0) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});
		// The phone, video and sms boxes save their state and send "1" or "0", but post no
		// message, so the user sees no toast whether the request works or fails.
		cb_xfkphone.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("cb_phone", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  打开 接听电话
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getphone(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
							Log.i("ly", "打开接听电话");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							// The errcode is converted and the value is dropped, so nothing
							// depends on it.
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}else{
					editor.putBoolean("cb_phone", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  关闭 接听电话
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getphone(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"0");
							Log.i("ly", "关闭接听电话");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}
			}
		});
		// Same form as the phone box, through getisvideo and the "video" preference.
		cb_xfkvideo.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("video", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  打开 接收视频
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getisvideo(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
							Log.i("ly", "打开接收视频");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}else{
					editor.putBoolean("video", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  关闭 接收视频
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getisvideo(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"0");
							Log.i("ly", "关闭接收视频");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}
			}
		});
		// Same form again, through getsms and the "sms" preference.
		cb_xfksms.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("sms", true);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  打开 接收短信
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getsms(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
							Log.i("ly", "打开接收短信");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}else{
					editor.putBoolean("sms", false);
					editor.commit();
					new Thread(new Runnable(){
						@Override
						public void run() 
						{
							//*给后台发送  关闭 接收短信
							HappyRequestData requestData = HappyRequestData.getInstance();
							String json = requestData.getsms(loginConfig.getUsername(),
									loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"0");
							Log.i("ly", "关闭接收短信");
							result = requestData.arcRequerResult(requestData.arcJson(json));
							Integer.valueOf(result.errcode).intValue();
						}
					}).start();
				}
			}
		});

		// Wraps a single "imid" pair in braces. Username u1 gives "imid":"u1" in the list and
		// {"imid":"u1"} in js.
		List<String> list=new ArrayList<String>();
		list.add("\"imid\":"+"\""+loginConfig.getUsername()+"\"");
		js="{"+list.get(0)+"}";
		Log.i("ly", "js="+js);
	}
	
	private void inituser()
	{
	        // Private "user" file, shared by every preference key this class reads and writes.
	        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);  
	        editor= preferences.edit();
	        // The fee and period labels start empty on first use, because both defaults are "".
	        tv_xfk_fy.setText(preferences.getString("feiyong", ""));
	        tv_xfk_time.setText(preferences.getString("shiduan", ""));
	        // Each of the nine boxes defaults to unticked when its key has never been saved.
	        Boolean checkbox=preferences.getBoolean("cure", false);
 			if(checkbox)
 				cb_xfkcure.setChecked(true);
 			else
 				cb_xfkcure.setChecked(false);
 			
 			Boolean checkbox4=preferences.getBoolean("liandan", false);
 			if(checkbox4)
 				cb_xfkliandan.setChecked(true);
 			else
 				cb_xfkliandan.setChecked(false);
 			
 			Boolean checkbox2=preferences.getBoolean("zixunshi", false);
 			if(checkbox2)
 				cb_xfkzixunshi.setChecked(true);
 			else
 				cb_xfkzixunshi.setChecked(false);
 			
 			Boolean checkbox5=preferences.getBoolean("qingc", false);
 			if(checkbox5)
 				cb_xfkqingc.setChecked(true);
 			else
 				cb_xfkqingc.setChecked(false);
 			
 			Boolean checkbox3=preferences.getBoolean("getup", false);
 			if(checkbox3)
 				cb_xfkgetup.setChecked(true);
 			else
 				cb_xfkgetup.setChecked(false);
 			
 			Boolean checkbox6=preferences.getBoolean("jiandu", false);
 			if(checkbox6)
 				cb_xfkjiandu.setChecked(true);
 			else
 				cb_xfkjiandu.setChecked(false);
 			
 			Boolean checkbox7=preferences.getBoolean("cb_phone", false);
 			if(checkbox7)
 				cb_xfkphone.setChecked(true);
 			else
 				cb_xfkphone.setChecked(false);
 			
 			
 			Boolean checkbox8=preferences.getBoolean("video", false);
 			if(checkbox8)
 				cb_xfkvideo.setChecked(true);
 			else
 				cb_xfkvideo.setChecked(false);
 			
 			Boolean checkbox9=preferences.getBoolean("sms", false);
 			if(checkbox9)
 				cb_xfksms.setChecked(true);
 			else
 				cb_xfksms.setChecked(false);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// The back layout closes the screen without saving anything more. Every setting was
		// already committed when it changed.
		case R.id.back:
			finish();
			break;
		case R.id.btn_xingfudou:
			{
			// The dialog is shown before its content is set. Clearing FLAG_ALT_FOCUSABLE_IM lets
			// the soft keyboard open for the EditText in the custom layout.
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.show();
	        LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_xingfudou,null);
	        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    dlg.setContentView(timeDilog);
		    final EditText et_jinbi=(EditText) timeDilog.findViewById(R.id.et_jinbi);
		    final TextView tv_xfd = (TextView) timeDilog.findViewById(R.id.tv_xfd);
		    final TextView tv_myjinbi=(TextView) timeDilog.findViewById(R.id.tv_jinbi);
		    // Balance in the same units the main screen shows: gold_num times 100. For example "8"
		    // gives 800.0.
		    final Float goldValue = Float.valueOf(userinfo.getGold_num())*100;
		    tv_myjinbi.setText(""+goldValue);
		    et_jinbi.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text is parsed into xfd. If it fits the balance, the remainder
					// is shown: 800 minus 300 leaves 500.0.
					if(et_jinbi.getText().toString().length()>=1){
						xfd= Float.valueOf(et_jinbi.getText().toString());
						if(goldValue>=xfd){
							tv_xfd.setText(""+xfd);
							tv_myjinbi.setText(""+(goldValue-xfd));
						}else{
							// An amount over the balance is cut back to it. Setting the text runs
							// this watcher again with "800.0", which then takes the fitting branch
							// and leaves 0.0 remaining.
							tv_xfd.setText(""+String.valueOf(goldValue));
							et_jinbi.setText(""+String.valueOf(goldValue));
							tv_myjinbi.setText("0");
							Toast.makeText(context, "金币不足", Toast.LENGTH_LONG).show();
						}
							
					}else{
						// Clearing the field blanks the label but leaves xfd at its last parsed
						// value.
						tv_xfd.setText(null);
					}
				}
		     });
		    Button btn_exit = (Button)timeDilog .findViewById(R.id.btn_exit);
		    Button btn_ok = (Button)timeDilog .findViewById(R.id.btn_ok);
		    btn_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
		    });
		    btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							try {
								// Amounts under 500 are refused. 499 shows the toast, while 500
								// starts the exchange and closes the dialog.
								if(xfd<500){
				                	Toast.makeText(context, "金币数不能小于500", 1000).show();
				                }else{
				                	// duihuan reads xfd on its worker thread, so it sends whatever
				                	// the field holds when that thread runs.
				                	duihuan();
				                	dlg.dismiss();
				                }
							} catch (Exception e) {
								Toast.makeText(context, "金币数不能小于500", 1000).show();
							}
					}
		   });
			}
			break;
		case R.id.btn_money:
		{
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.show();
	        LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_money,null);
	        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    dlg.setContentView(timeDilog);
		    final EditText et_jinbi=(EditText) timeDilog.findViewById(R.id.et_jinbi);
		    final TextView tv_xfd = (TextView) timeDilog.findViewById(R.id.tv_xfd);
		    // Same scaling as the other dialog. Here no remaining balance is shown.
		    final Float goldValue = Float.valueOf(userinfo.getGold_num())*100;
		    et_jinbi.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Nothing is parsed until three characters are typed. 1234 sets xfkGold to
					// 1234.0 and shows 12, the integer quotient by 100.
					if(et_jinbi.getText().toString().length()>=3){
						xfkGold= Float.valueOf(et_jinbi.getText().toString());
						int x = Integer.valueOf(et_jinbi.getText().toString())/100;
						if(xfkGold>goldValue){
							tv_xfd.setText(""+String.valueOf(goldValue));
							// An over-balance entry is replaced by the whole-number balance, for
							// example 800.0 becomes "800". This runs the watcher again, and the
							// amount then fits.
							et_jinbi.setText(""+goldValue.intValue());
							Toast.makeText(context, "金币不足", Toast.LENGTH_LONG).show();
						}else{
							tv_xfd.setText(""+x);
						}
					}else{
						tv_xfd.setText(null);
					}
				}
		     });
		    Button btn_exit = (Button)timeDilog .findViewById(R.id.btn_exit);
		    Button btn_ok = (Button)timeDilog .findViewById(R.id.btn_ok);
		    btn_exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
		    });
		    btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							try {
								 if(xfkGold<500){
					                	Toast.makeText(context, "金币数不能小于500", 1000).show();
					                }else{
					                	// GoldActivity gets the amount as text built from a Float,
					                	// so 1234 arrives as "1234.0".
					                	Intent intent = new Intent(MyxfkActivity.this, GoldActivity.class);
					    				intent.putExtra("xfkGold", ""+xfkGold);
					    				startActivity(intent);
					    				dlg.dismiss();
					                }
							} catch (Exception e) {
								Toast.makeText(context, "金币数不能小于500", 1000).show();
							}
					}
		   });
			}
			break;
		case R.id.lay_time:
			{
			    final AlertDialog dlg = new AlertDialog.Builder(this).create();
		        dlg.show();
		        LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_shiduan,null);
			    dlg.setContentView(timeDilog);
			    // Both pickers allow 0 to 24 and open at the last chosen hours.
			    np1=(NumberPicker) timeDilog.findViewById(R.id.np1);
				np1.setMinValue(0);
				np1.setMaxValue(24);
				np1.setValue(minPrice);
				// The fields change while the wheels turn, before OK is pressed. Closing the
				// dialog another way still keeps the new hours for the next opening and for
				// message 18.
				np1.setOnValueChangedListener(new OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
						minPrice = newVal;
					}
				});
			    np2=(NumberPicker) timeDilog.findViewById(R.id.np2);
				np2.setMinValue(0);
				np2.setMaxValue(24);
				np2.setValue(maxPrice);
				np2.setOnValueChangedListener(new OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,int newVal) {
						maxPrice = newVal;
					}
				});
				tv_ok=(TextView) timeDilog.findViewById(R.id.tv_ok);
				tv_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a start after the end is refused. Equal hours, such as 9 and 9, are
						// sent as 9:00-9:00.
						if(minPrice>maxPrice){
							Toast.makeText(context, "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new Runnable(){
								@Override
								public void run() 
								{
									//*给后台发送时段
									HappyRequestData requestData = HappyRequestData.getInstance();
									// The period is sent in the form start:00-end:00, for example
									// 8:00-22:00.
									String json = requestData.getanswerperiod(loginConfig.getUsername(),
											loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),minPrice+":00-"+maxPrice+":00");
									Log.i("ly", "json="+json);
									result = requestData.arcRequerResult(requestData.arcJson(json));
									int errcode = result.errcode;
									if (errcode == 0) {
										handler.sendEmptyMessage(18);
									} else {
										handler.sendEmptyMessage(19);
									}
								}
							}).start();
							// The label and preference change right away, without waiting for the
							// reply. Message 19 only toasts and does not roll them back.
							tv_xfk_time.setText(minPrice+":00-"+maxPrice+":00");
							editor.putString("shiduan", tv_xfk_time.getText().toString());
							editor.commit();
							dlg.dismiss();
						}
					}
				});
			}
			break;
		case R.id.lay_feiy:
			{
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.show();
	        LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_feiyong,null);
		    dlg.setContentView(timeDilog);
		    radiogroup = (RadioGroup) timeDilog.findViewById(R.id.rg_feiyong);
		    rb_fy1=(RadioButton) timeDilog.findViewById(R.id.rb_fy1);
		    rb_fy2=(RadioButton) timeDilog.findViewById(R.id.rb_fy2);
		    rb_fy3=(RadioButton) timeDilog.findViewById(R.id.rb_fy3);
		    // Picking a radio button applies that fee at once. There is no confirm button, and the
		    // dialog closes in the same branch.
		    radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
	      	  @Override
	      	  public void onCheckedChanged(RadioGroup group, int checkedId) {
	      		  if (checkedId == rb_fy1.getId()) {
	      			    new Thread(new Runnable(){
							@Override
							public void run() 
							{
								//*发送给后台 设置费用
								HappyRequestData requestData = HappyRequestData.getInstance();
								String json = requestData.getprice(loginConfig.getUsername(),
										loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(), "0.5-min");
								Log.i("ly", "json="+json);
								result = requestData.arcRequerResult(requestData.arcJson(json));
								int errcode = result.errcode;
								if (errcode == 0) {
									handler.sendEmptyMessage(15);
								} else {
									handler.sendEmptyMessage(14);
								}
							}
						}).start();
	      			    // As with the period, the label and preference are updated before the
	      			    // server answers.
	      			    dlg.dismiss();
	      			    tv_xfk_fy.setText("0.5元/分钟");
	      			    editor.putString("feiyong", tv_xfk_fy.getText().toString());
	      			    editor.commit();
	            	} else if(checkedId == rb_fy2.getId()){
	      			    new Thread(new Runnable(){
							@Override
							public void run() 
							{
								//*发送给后台 设置费用
								HappyRequestData requestData = HappyRequestData.getInstance();
								String json = requestData.getprice(loginConfig.getUsername(),
										loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(), "1-min");
								Log.i("ly", "json="+json);
								result = requestData.arcRequerResult(requestData.arcJson(json));
								int errcode = result.errcode;
								if (errcode == 0) {
									handler.sendEmptyMessage(16);
								} else {
									handler.sendEmptyMessage(14);
								}
							}
						}).start();
	      			    dlg.dismiss();
	      			    tv_xfk_fy.setText("1元/分钟");
	      			    editor.putString("feiyong", tv_xfk_fy.getText().toString());
	      			    editor.commit();
	            	} else if(checkedId == rb_fy3.getId()){
	      			    new Thread(new Runnable(){
							@Override
							public void run() 
							{
								//*发送给后台 设置费用
								HappyRequestData requestData = HappyRequestData.getInstance();
								String json = requestData.getprice(loginConfig.getUsername(),
										loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(), "2-min");
								Log.i("ly", "json="+json);
								result = requestData.arcRequerResult(requestData.arcJson(json));
								int errcode = result.errcode;
								if (errcode == 0) {
									handler.sendEmptyMessage(17);
								} else {
									handler.sendEmptyMessage(14);
								}
							}
						}).start();
	      			    dlg.dismiss();
	      			    tv_xfk_fy.setText("2元/分钟");
	      			    editor.putString("feiyong", tv_xfk_fy.getText().toString());
	      			    editor.commit();
	            	}
	        }});
			}
			break;
		case R.id.btn_xfkcure:
			try {
				// Applying needs the member's v_video status to be "2". If the record has not
				// loaded yet, the read throws and the click is ignored after logging.
				if(!userinfo.getV_video().equals("2")){
					showToast("请先在个人信息页开通视频认证");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The page address and a type key go to WebAgreementActivity. The five apply buttons
			// differ only in these two extras and their gates.
			url = "http://admin.portal.example/memberman/loveHealing.html";//恋伤
			type = "liaoshang";
			Intent intent1 = new Intent(context,WebAgreementActivity.class);
			intent1.putExtra("web_url", url);
			intent1.putExtra("type", type);
			startActivity(intent1);
			break;
		case R.id.btn_xfkliandan:
			try {
				if(!userinfo.getV_video().equals("2")){
					showToast("请先在个人信息页开通视频认证");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			 
			url = "http://admin.portal.example/memberman/loveloveGall.html";//恋胆
			type = "liandan";
			Intent intent2 = new Intent(context,WebAgreementActivity.class);
			intent2.putExtra("web_url", url);
			intent2.putExtra("type", type);
			startActivity(intent2);
			break;
		case R.id.btn_xfkzixunshi:
			try {
				if(!userinfo.getV_video().equals("2")){
					showToast("请先在个人信息页开通视频认证");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			url = "http://admin.portal.example/memberman/happinessConsultant.html";//咨询
			type = "zixun";
			Intent intent3 = new Intent(context,WebAgreementActivity.class);
			intent3.putExtra("web_url", url);
			intent3.putExtra("type", type);
			startActivity(intent3);
			
			break;
		case R.id.btn_xfkqingc:
			try {
				if(!userinfo.getV_video().equals("2")){
					showToast("请先在个人信息页开通视频认证");
					return;
				}
				// This service also refuses members whose url_stu is "0", after the same video
				// check.
				if(userinfo.getUrl_stu().equals("0")){
					showToast("请先在个人信息页开通学生");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			url = "http://admin.portal.example/memberman/greenYears.html";//青葱
			type = "qingcong";
			Intent intent4 = new Intent(context,WebAgreementActivity.class);
			intent4.putExtra("web_url", url);
			intent4.putExtra("type", type);
			startActivity(intent4);
			 
			break;
		case R.id.btn_xfkgetup:
			try {
				if(!userinfo.getV_video().equals("2")){
					showToast("请先在个人信息页开通视频认证");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			 
			url = "http://admin.portal.example/memberman/goddessCalledUp.html";//女神
			type = "qichuang";
			Intent intent5 = new Intent(context,WebAgreementActivity.class);
			intent5.putExtra("web_url", url);
			intent5.putExtra("type", type);
			startActivity(intent5);
			break;
		case R.id.btn_xfkjiandu:
			// The supervisor service has no agreement page. Its button sends the open request
			// ("1") directly, and success shows the pending state through message 8.
			new Thread(new Runnable(){
				@Override
				public void run() 
				{
					//*给后台发送  打开 监督
					HappyRequestData requestData = HappyRequestData.getInstance();
					String json = requestData.getsupervisor(loginConfig.getUsername(),
							loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(),"1");
					Log.i("ly", "json="+json);
					result = requestData.arcRequerResult(requestData.arcJson(json));
					int errcode = result.errcode;
					if (errcode == 0) {
						handler.sendEmptyMessage(8);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
			
			break;
		}
	}
	
	/**
	 * Fetches the full member record on a worker thread. A parse exception or data shorter than
	 * six characters posts 22. A good reply is parsed with Gson into userinfo and posts 40. A
	 * non-zero errcode also posts 22.
	 */
	private void userinfo()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {

				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getseleallmember(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername());
				// Only the parsing steps are guarded. The getseleallmember call above runs outside
				// the try.
				try {
					result = requestData.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(22);
					return;
				}
				int errcode = result.errcode;
				String data = result.data;
				if (errcode==0) {
					// A successful reply whose data has fewer than six characters is treated like
					// a failure and posts 22.
					if (data.length() < 6) {
						handler.sendEmptyMessage(22);
					} else {
						 Gson gson = new Gson();
						 // The empty Userinfo is replaced by the Gson result straight away. The
						 // field is assigned on this worker, and message 40 then reads it on the
						 // main thread.
						 userinfo = new Userinfo();
						 userinfo = gson.fromJson(data,Userinfo.class);
						 Log.i("ly", "is_heal="+userinfo.getIs_heal());
						 Log.i("ly", "is_love_gall="+userinfo.getIs_love_gall());
						 Log.i("ly", "is_consu="+userinfo.getIs_consu());
						 Log.i("ly", "is_gre_years="+userinfo.getIs_gre_years());
						 Log.i("ly", "is_godd_up="+userinfo.getIs_godd_up());
						 Log.i("ly", "is_superv="+userinfo.getIs_superv());
						 handler.sendEmptyMessage(40);
					}
				} else {
					handler.sendEmptyMessage(22);
				}
			}
		}).start();
	}
	
	private void duihuan()
	{
    					// Sends the xfd amount as it stands when the thread runs. Success (20)
    					// refreshes the record, while a parse exception or a non-zero errcode
    					// posts 21.
    					new Thread(new Runnable(){
							@Override
							public void run() 
							{
								//*发送给后台 金币兑换
								HappyRequestData requestData = HappyRequestData.getInstance();
								String json = requestData.golebean(loginConfig.getUsername(),
										loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(), xfd);
								Log.i("ly", "json="+json);
								try {
									result = requestData.arcRequerResult(requestData.arcJson(json));
								} catch (Exception e) {
									handler.sendEmptyMessage(21);
									return;
								}
								int errcode = result.errcode;
								if (errcode == 0) {
									handler.sendEmptyMessage(20);
								} else {
									handler.sendEmptyMessage(21);
								}
							}
						}).start();
	}
	
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver(){
      // Five actions, one per service that has an agreement page. Supervisor has none, because its
      // button calls the server directly.
      IntentFilter myIntentFilter = new IntentFilter();
      myIntentFilter.addAction("ACTION_LIAOSHANG");
      myIntentFilter.addAction("ACTION_LIANDAN");
      myIntentFilter.addAction("ACTION_ZIXUN");
      myIntentFilter.addAction("ACTION_QINGCONG");
      myIntentFilter.addAction("ACTION_QICHANG");
      //注册广播        
      if (Build.VERSION.SDK_INT >= 33) {
          registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
          registerReceiver(mBroadcastReceiver, myIntentFilter, HappyConfig.BROADCAST_PERMISSION, null);
      }
  }

	//广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action sends that service's open request and, on success, posts one of 3 to 7
            // to show the pending state. Any failure posts 0.
            String action = intent.getAction();
            if(action.equals("ACTION_LIAOSHANG")){
            	new Thread(new Runnable(){
					@Override
					public void run() 
					{
						//*给后台发送  是否开启服务
						HappyRequestData requestData = HappyRequestData.getInstance();
						// Same request the cure checkbox sends when ticked: code "2" with js.
						String json = requestData.getLovehealing(loginConfig.getUsername(),
								loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
						Log.i("ly", "json="+json);
						result = requestData.arcRequerResult(requestData.arcJson(json));
						int errcode = result.errcode;
						if (errcode == 0) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
            }else if(action.equals("ACTION_LIANDAN")){
            	new Thread(new Runnable(){
					@Override
					public void run() 
					{
						//*给后台发送  是否开启服务
						HappyRequestData requestData = HappyRequestData.getInstance();
						String json = requestData.getLovecourage(loginConfig.getUsername(),
								loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
						Log.i("ly", "json="+json);
						result = requestData.arcRequerResult(requestData.arcJson(json));
						int errcode = result.errcode;
						if (errcode == 0) {
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
            }else if(action.equals("ACTION_ZIXUN")){
            	new Thread(new Runnable(){
					@Override
					public void run() 
					{
						//*给后台发送  是否开启服务
						HappyRequestData requestData = HappyRequestData.getInstance();
						String json = requestData.getlovehappy(loginConfig.getUsername(),
								loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
						Log.i("ly", "json="+json);
						result = requestData.arcRequerResult(requestData.arcJson(json));
						int errcode = result.errcode;
						if (errcode == 0) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
            }else if(action.equals("ACTION_QINGCONG")){
            	new Thread(new Runnable(){
					@Override
					public void run() 
					{
						//*给后台发送  是否开启服务
						HappyRequestData requestData = HappyRequestData.getInstance();
						String json = requestData.getlovegreen(loginConfig.getUsername(),
								loginConfig.getUsername(), loginConfig.getPassword(),"2",js);
						Log.i("ly", "json="+json);
						result = requestData.arcRequerResult(requestData.arcJson(json));
						int errcode = result.errcode;
						if (errcode == 0) {
							handler.sendEmptyMessage(6);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
            }else if(action.equals("ACTION_QICHANG")){
            	new Thread(new Runnable(){
					@Override
					public void run() 
					{
						//*给后台 发送 女神起床
						HappyRequestData requestData = HappyRequestData.getInstance();
						// The getup service opens with "1" and the username, matching its checkbox
						// rather than the "2"/js form of the other four.
						String json = requestData.getgetup(loginConfig.getUsername(),
								loginConfig.getUsername(), loginConfig.getPassword(),loginConfig.getUsername(), "1");
						Log.i("ly", "json="+json);
						result = requestData.arcRequerResult(requestData.arcJson(json));
						int errcode = result.errcode;
						if (errcode == 0) {
							handler.sendEmptyMessage(7);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}

/*
 * Runs a countdown that ends by opening a simulated incoming-call screen, and lets the user choose
 * the caller, the countdown length, an optional repeat interval and the alert options. The user's
 * choices are saved in the "user" preferences and restored by inituser, and RuncallActivity reads
 * the vibrate and mute flags from the same store. runTask drives a one-second Timer that
 * decrements recLen on the UI thread. Once recLen drops below zero, runTask starts RuncallActivity
 * with the saved name and number. When RuncallActivity closes it sends the "circulation"
 * broadcast. If the repeat box is checked, the receiver reloads recLen from recLentemp and calls
 * runTask again, so the fake call keeps coming back.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdalia.other.view.WheelView;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class RunActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_Layout;
	private RelativeLayout rl_1, rl_4, rl_7, rl_8;

	private TextView tv_username, tv_num, tv_ca, tv_time;
	private Button btn_run_ok;
	Context context;

	private CheckBox cb_circulation, cb_vibrator, cb_mute;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	private static final int REQUEST_CONTACT = 1;
	private String username, usernumber;      //定义姓名，定义号码

	/**
	 * Seconds left in the current countdown; runTask refuses to start unless this is above zero.
	 */
	private int recLen ;
	/**
	 * Repeat interval in seconds, copied into recLen each time a "circulation" broadcast arrives;
	 * set to 10 whenever repeat is switched on.
	 */
	private int recLentemp;
	Timer timer;
	TimerTask task;

	/**
	 * Wheel labels "0" to "60", so the text of any picked item parses straight back to a number of
	 * seconds.
	 */
	private static String[] planets = new String[61];
	public static final int Linky = 0;//选择 铃声
	private String  strRingtoneFolder = "/sdcard/music/ringtones";//铃声文件夹存放路径

	public static final String MARK = "mark";
	private RadioGroup radiogroup;//定义时间的选择
	private RadioButton rb_ca1, rb_ca5, rb_ca10;//来电间隔选项
	private RadioButton rb_1, rb_5, rb_10;   //倒计时选项

	/**
	 * Guards against starting a second Timer while one is counting.
	 */
	private boolean isRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run);

		// Each entry holds its own index as text.
		for (int i = 0; i < planets.length; i++) {
			planets[i] = i + "";
		}

		context = this;

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		btn_run_ok = (Button) findViewById(R.id.btn_run_ok);
		btn_run_ok.setOnClickListener(this);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_1.setOnClickListener(this);

		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl_4.setOnClickListener(this);

		rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
		rl_7.setOnClickListener(this);

		rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
		rl_8.setOnClickListener(this);

		tv_username = (TextView) findViewById(R.id.tv_user);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_ca = (TextView) findViewById(R.id.tv_ca);
		tv_time = (TextView) findViewById(R.id.tv_time);

		cb_circulation = (CheckBox) findViewById(R.id.cb_circulation);
		cb_vibrator = (CheckBox) findViewById(R.id.cb_vibrator);
		cb_mute = (CheckBox) findViewById(R.id.cb_mute);

		// Registered here and unregistered in onDestroy; from then on the receiver can restart the
		// countdown.
		registerBoradcastReceiver();


		cb_circulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("checkbox",true);
					editor.commit();
					rl_4.setVisibility(View.VISIBLE);
					// Turning repeat on always resets the interval to 10 seconds, whatever was
					// picked earlier.
					recLentemp = 10;
				}else{
					editor.putBoolean("checkbox",false);
					editor.commit();
					// Unchecking stops any running countdown; a cancelled Timer cannot be
					// rescheduled, so runTask builds a new one next time.
					try {
						if (timer != null) {
							isRun = false;
							timer.cancel();
							tv_time.setText("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					rl_4.setVisibility(View.GONE);
				}
			}
		});

		cb_vibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("zd",true);
					editor.commit();
				}else{
					editor.putBoolean("zd",false);
					editor.commit();
				}
			}
		});

		cb_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					editor.putBoolean("jy",true);
					editor.commit();
				}else{
					editor.putBoolean("jy",false);
					editor.commit();
				}
			}
		});

		// inituser assigns editor before it calls setChecked, and the listeners above fire on
		// those calls and write through editor.
		inituser();

	}

	private void inituser() {
		// The same "user" store is read by RuncallActivity for the "zd" and "jy" flags.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();
		username = preferences.getString("name", "");//获得姓名
		tv_username.setText(username);
		usernumber = preferences.getString("num", "");//获得号码
		tv_num.setText(usernumber);

		Boolean checkbox =preferences.getBoolean("checkbox", false);//获得倒计时保存
		if (checkbox) {
			// setChecked fires the listener above, which writes the same value back and shows
			// rl_4.
			cb_circulation.setChecked(true);
			rl_4.setVisibility(View.VISIBLE);
			recLentemp  = 10;
		} else {
			cb_circulation.setChecked(false);
			rl_4.setVisibility(View.GONE);
		}

		Boolean vibrateFlag = preferences.getBoolean("zd", false);//获得震动保存
		if (vibrateFlag) {
			cb_vibrator.setChecked(true);
		}else {
			cb_vibrator.setChecked(false);
		}
		Boolean muteFlag = preferences.getBoolean("jy", false);//获得静音保存
		if (muteFlag) {
			cb_mute.setChecked(true);
		}else {
			cb_mute.setChecked(false);
		}

	}

	/**
	 * Starts the countdown only when none is running; with recLen at zero it only shows a toast.
	 */
	public void runTask() {
		if (!isRun) {
			if (recLen > 0) {
				isRun = true;
				timer = new Timer();
				try {
					task = new TimerTask() {

						@Override
						public void run() {
							// The Timer runs on its own thread, so each tick is posted to the UI
							// thread and recLen and the views are only touched there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recLen--;
									tv_time.setText(recLen + "");
									// The call opens one tick after zero: with recLen 3 the label
									// shows 2, 1, 0, and on the fourth tick, about 4 s in, recLen
									// is -1 and the call screen starts.
									if (recLen < 0) {
										Intent intent = new Intent();
										intent.setClass(context, RuncallActivity.class);
										intent.putExtra("username", username);
										intent.putExtra("usernumber", usernumber);
										// isRun is cleared before the Timer is cancelled, so the
										// next broadcast or button press can start a fresh Timer.
										isRun = false;
										timer.cancel();
										tv_time.setText("倒计时");
										startActivity(intent);
									}
								}
							});
						}
					};
					// First tick after 1 s, then one every second.
					timer.schedule(task, 1000, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "还没选择时间", Toast.LENGTH_LONG).show();
			}
		}

	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("circulation");
		registerReceiver(mBroadcastReceiver, myIntentFilter);// 注册监听函数
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("circulation")) {
				if (cb_circulation.isChecked()) {
					// runTask does nothing while isRun is still true, and it only shows the toast
					// when the repeat interval is 0.
					tv_time.setText(recLentemp + "");
					recLen = recLentemp;
					runTask();
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_run_ok:
				runTask();
				break;
			case R.id.rl_1:
				// The wheel listener writes recLen on every selection, so the value changes even
				// if the dialog is dismissed; the button only refreshes the label.
				LayoutInflater runTimes = LayoutInflater.from(context);
				View outerView = runTimes.inflate(R.layout.dialog_run_times, null);
				WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
				wv.setOffset(2);
				wv.setItems(Arrays.asList(planets));
				wv.setSeletion(0);
				wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					public void onSelected(int selectedIndex, String item) {
						try {
							recLen = Integer.parseInt(item);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
				new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle("开始倒计时(秒)")
						.setView(outerView)
						.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								tv_time.setText(recLen + "");
							}
						}).show();

				break;
			// Same picker as above, but it sets the repeat interval and its label instead of the
			// countdown.
			case R.id.rl_4:
				LayoutInflater ring = LayoutInflater.from(context);
				View outerView1 = ring.inflate(R.layout.dialog_run_times, null);
				WheelView wv1 = (WheelView) outerView1.findViewById(R.id.wheel_view_wv);
				wv1.setOffset(2);
				wv1.setItems(Arrays.asList(planets));
				wv1.setSeletion(0);
				wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					public void onSelected(int selectedIndex, String item) {
						try {
							recLentemp = Integer.parseInt(item);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
				new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("来电间隔(秒)")
						.setView(outerView1)
						.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								tv_ca.setText(recLentemp + "");
							}
						}).show();

				break;

			case R.id.rl_7:
				// The ringtone picker opens only when the folder already exists or mkdirs
				// succeeds.
				if (bFolder(strRingtoneFolder)) {
					Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置来电铃声");
					startActivityForResult(intent, Linky);
				}
				break;
		}
	}

	/**
	 * Returns true if the folder exists or was just created, and false only when creation fails.
	 */
	private boolean bFolder(String strFolder) {
		boolean btmp = true;

		File f = new File(strFolder);
		if (!f.exists()) {
			if (f.mkdirs()) {
				btmp = true;
			} else {
				btmp = false;
			}
		} else {
			btmp = true;
		}

		return btmp;
	}

	/**
	 * Opens the contacts picker with request code 0. Linky is also 0, so onActivityResult tells
	 * the two results apart by what the returned Intent carries, not by requestCode.
	 */
	public void getTelClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled pickers are ignored.
		if (resultCode == -1) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			// the ringtone picker returns no data URI, only the picked ringtone extra
			if (contactData != null) {
				@SuppressWarnings("deprecation")
				Cursor cursor = this.managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));
				Cursor phone = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
				// Each phone row overwrites the name and number and saves them, so the contact's
				// last number is the one kept.
				while (phone.moveToNext()) {
					username = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					// Dashes are dropped, e.g. "555-0100" becomes "5550100".
					usernumber = usernumber.replace("-", "");
					tv_username.setText(username);
					tv_num.setText(usernumber);

					editor.putString("name", username);
					editor.putString("num", usernumber);
					editor.commit();
				}
			}

			// The picked ringtone becomes the system default ringtone, which is the URI
			// RuncallActivity plays.
			Uri pickedUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (pickedUri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, pickedUri);
			}
		}
		return;
	}

	@Override
	protected void onDestroy() {

		try {
			// unregisterReceiver throws if the receiver is not registered, so the failure is
			// caught to let super.onDestroy still run.
			unregisterReceiver(mBroadcastReceiver);// 取消广播监听函数
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}

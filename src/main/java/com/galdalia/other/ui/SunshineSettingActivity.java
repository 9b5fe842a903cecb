/*
 * Lets the user pick a start date and a time, checks that the date falls after today, and shows a
 * payment prompt whose fee text depends on the intent's mode. If the user confirms, the request is
 * posted on a worker thread. The picked values live only in the two text views. The OK branch
 * copies them into uptime and starttime, and the confirm callback later passes those fields to
 * addcried. The worker reports back through the handler, which toasts the result on the main
 * thread and closes the screen on success.
 */
package com.galdalia.other.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.DialogXfk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SunshineSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private Button sun_btn_cancel, sun_btn_ok;
	private TextView sun_text_uptime, sun_text_starttime;
	private LinearLayout sun_lay_up, sun_lay_end, sun_lay_start;
	private LinearLayout back;

	private final int DATE_DIALOG = 1;
	private final int TIME_DIALOG = 2;
	private String time_app;
	/**
	 * Read from the "mode" extra, with 1 as the default. It picks the fee text and is sent to the
	 * server as a decimal string.
	 */
	private int mode;// 1:方式1 2:方式2 3:方式3
	private String sele_imid;
	private CustomProgressDialog customProgressDialog;
	private RequerResult result;
	private SharedPreferences preferences;
	AlertDialog dialog;
	String uptime, starttime;
	/**
	 * Decides whether a picked date is written to the start-date view. The two date rows set it
	 * just before opening the picker.
	 */
	private boolean isStart = true;// 是否设置开始时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunshine_setting);
		initview();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
	}

	private void initview() {
		sun_btn_cancel = (Button) findViewById(R.id.sun_btn_cancel);
		sun_btn_ok = (Button) findViewById(R.id.sun_btn_ok);
		sun_btn_cancel.setOnClickListener(this);
		sun_btn_ok.setOnClickListener(this);
		sun_text_uptime = (TextView) findViewById(R.id.sun_text_uptime);
		sun_text_starttime = (TextView) findViewById(R.id.sun_text_starttime);
		sun_lay_up = (LinearLayout) findViewById(R.id.sun_lay_up);
		sun_lay_end = (LinearLayout) findViewById(R.id.sun_lay_end);
		sun_lay_start = (LinearLayout) findViewById(R.id.sun_lay_start);
		sun_lay_end.setOnClickListener(this);
		sun_lay_start.setOnClickListener(this);
		sun_lay_up.setOnClickListener(this);
		mode = getIntent().getIntExtra("mode", 1);
		sele_imid = getIntent().getStringExtra("sele_imid");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 设置时间
		case R.id.sun_lay_up:
			// onCreateDialog is called directly, so each tap builds a new dialog from a fresh
			// Calendar. The picker therefore always opens at the current date or time, not at the
			// last picked value.
			onCreateDialog(TIME_DIALOG).show();
			break;
		case R.id.sun_lay_end:
			isStart = false;
			onCreateDialog(DATE_DIALOG).show();
			break;
		case R.id.sun_lay_start:
			isStart = true;
			onCreateDialog(DATE_DIALOG).show();
			break;
		case R.id.sun_btn_cancel:
			finish();
			break;
		case R.id.sun_btn_ok:
			// These must be stored in fields here, because dialogXfkListener reads them later,
			// when the user confirms in the payment dialog.
			uptime = sun_text_uptime.getText().toString();
			starttime = sun_text_starttime.getText().toString();
			String checkinfo = checkTime(uptime, starttime);
			String info = "";
			// A mode outside 1 to 3 leaves info empty, so the prompt then shows no fee text.
			switch (mode) {
			case 1:
				info = "您选择的方式是：方式①\n总费用为：500幸福豆";
				break;
			case 2:
				info = "您选择的方式是：方式②\n总费用为：5000幸福豆";
				break;
			case 3:
				info = "您选择的方式是：方式③\n总费用为：5000幸福豆";
				break;
			}
			// checkTime returns an empty string when the input is valid. Any other string is the
			// message to toast.
			if (checkinfo.equals("")) {
				new DialogXfk(this, dialogXfkListener, "支付提示", info).show();
			} else {
				showToast(checkinfo);
			}
			break;
		}
	}

	DialogXfk.DialogXfkListener dialogXfkListener = new DialogXfk.DialogXfkListener() {
		@Override
		public void onOkClick() {
			addcried(uptime, starttime);
		}

		@Override
		public void onCancelClick() {

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		// 设置日期
		case DATE_DIALOG:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int month, int dayOfMonth) {
					String mons = "", days = "";
					// DatePicker months are zero-based, so month 0 becomes "01". Day 7 becomes
					// "07". This gives the yyyy-MM-dd text that checkTime later splits on "-".
					if ((month + 1) < 10) {
						mons = "0" + (month + 1);
					} else {
						mons = month + 1 + "";
					}
					if (dayOfMonth < 10) {
						days = "0" + dayOfMonth;
					} else {
						days = dayOfMonth + "";
					}
					if (isStart) {// 开始时间
						sun_text_starttime.setText(new StringBuilder()
								.append(year).append("-").append(mons)
								.append("-").append(days));
					}
				}
			};
			dialog = new DatePickerDialog(this, 5, dateListener, calendar
					.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DATE));
			break;
		case TIME_DIALOG:
			// 设置时间
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					// Only the minute is zero-padded. Hour 9, minute 5 gives "9:05", and 14:30
					// gives "14:30".
					if (minute < 10) {
						sun_text_uptime.setText(new StringBuilder()
								.append(hourOfDay).append(":").append("0")
								.append(minute));
					} else {
						sun_text_uptime.setText(new StringBuilder()
								.append(hourOfDay).append(":").append(minute));
					}
				}
			};
			// false opens the picker in 12-hour view. onTimeSet still receives hourOfDay in the 0
			// to 23 range.
			dialog = new TimePickerDialog(this, 5, timeListener, calendar
					.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					false);
			break;
		}
		return dialog;
	}

	// 发起甜蜜
	private void addcried(final String uptime, String starttime) {
		// Joins the date and time with one space, for example "<date> 9:05".
		time_app = starttime + " " + uptime;
		// The payload is built on the calling thread before the worker starts. It uses the stored
		// username as the launching id.
		final String data = buildCriedData(
				preferences.getString("username", ""), sele_imid, time_app);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sex = preferences.getString("sex", "0");
				if (!sex.equals(null)) {
					if (sex.equals("null")) {
					}
				}
				HappyRequestData requestData = HappyRequestData.getInstance();
				// Passes the username twice, then the password, the literal "0", the mode as text
				// and the JSON payload.
				String json = requestData.addcried(
						preferences.getString("username", ""),
						preferences.getString("username", ""),
						preferences.getString("password", ""), "0", mode + "",
						data);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				Log.i("ly", "json=" + json);
				int errcode = result.errcode;

				// Any nonzero errcode becomes message 0, which shows the insufficient-balance
				// toast.
				if (errcode == 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			};
		}).start();
	}

	/**
	 * String.valueOf on a null String gives the text "null", so a missing sele_imid extra is sent
	 * as "null". A JSONException from put is rethrown unchecked.
	 */
	private static String buildCriedData(String lauImid, String seleImid,
			String timeApp) {
		JSONObject object = new JSONObject();
		try {
			object.put("lau_imid", String.valueOf(lauImid));
			object.put("sele_imid", String.valueOf(seleImid));
			object.put("time_app", String.valueOf(timeApp));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return object.toString();
	}

	/**
	 * The field is created when the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("余额不足");
				break;

			case 1:
				showToast("开通成功");
				finish();
				break;
			}
		};
	};

	private void closeDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	// 检查时间
	private String checkTime(String time, String startTime) {
		// An empty view means nothing has been picked yet.
		if (time.equals("") || startTime.equals("")) {
			return "有未设置项,请检查";
		}

		// Today's date is formatted with the same pattern the date picker writes, so both sides
		// split into year, month and day integers.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String[] s1 = formatter.format(curDate).split("-");
		int nowyy = Integer.parseInt(s1[0]);
		int nowmm = Integer.parseInt(s1[1]);
		int nowdd = Integer.parseInt(s1[2]);

		String[] s2 = startTime.split("-");
		int stryy = Integer.parseInt(s2[0]);
		int strmm = Integer.parseInt(s2[1]);
		int strdd = Integer.parseInt(s2[2]);

		// Rejects three cases: same year and month with a day up to and including today's, same
		// year with an earlier month, and an earlier year. If today is day 10 of month 5, day 10
		// of month 5 is rejected, day 11 is accepted and month 4 is rejected. Any later year
		// passes.
		if (nowyy == stryy && nowmm == strmm && nowdd >= strdd) {
			return "请设置今天之后的日期";
		} else if (nowyy == stryy && nowmm > strmm) {
			return "请设置今天之后的日期";
		} else if (nowyy > stryy) {
			return "请设置今天之后的日期";
		}
		return "";
	}
}

/*
 * Lets the user pick a theme for the city given in the "city" extra. A worker thread fetches that
 * city's themes and splits the comma-separated city_theme into strings, which the handler shows in
 * a grid. Tapping a cell copies its text into et_theme and the delete button clears it. OK
 * broadcasts the text with the city under the action "主题" and closes the screen. Both handler
 * branches dismiss the progress dialog shown in onCreate.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.ThemeAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Theme;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 主題
 */
public class ThemeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout back_Layout;
	Context context;
	private GridView gv_theme;
	List<String> lists;
	private ThemeAdapter adapter;
	private boolean flag = false;
	/* 访问进度框 */
	private CustomProgressDialog customProgressDialog;
	RequerResult result;
	private List<Theme> list;
	private HappyRequestData requestData;
	private LoginConfig loginConfig;
	String city;
	String theme;
	TextView et_theme;
	private Button btn_ok, btn_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);

		gv_theme = (GridView) findViewById(R.id.gv_theme);
		gv_theme.setOnItemClickListener(this);
		// Color 0 is fully transparent, so pressed cells show no selector highlight.
		gv_theme.setSelector(new ColorDrawable(0));

		et_theme = (TextView) findViewById(R.id.et_theme);
		context = this;
		loginConfig = getLoginConfig();
		city = getIntent().getStringExtra("city");
		// 创建进度框
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		gettheme();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			Intent intent = new Intent();
			// Receivers must register for this exact action string. The broadcast is sent even
			// when the theme text is empty.
			intent.setAction("主题");
			intent.putExtra("theme", et_theme.getText().toString());
			intent.putExtra("city", city);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_del:
			et_theme.setText("");
			break;
		default:
			break;
		}
	}

	private void gettheme() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				Log.i("ly", "city==" + city);
				String json = requestData.getcityaddth(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), city);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				Log.i("ly", "json=" + json);
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					// Data shorter than 3 characters is treated as having no themes.
					if (data.length() < 3) {
						handler.sendEmptyMessage(-1);
					} else {
						// 用Gson解析json
						Gson gson = new Gson();
						Theme theme = new Theme();
						// Gson maps the data object onto Theme. The list field holds only this
						// single object.
						theme = gson.fromJson(data, Theme.class);
						list = new ArrayList<Theme>();
						list.add(theme);
						Log.i("ly", "them=" + theme.getCity_theme());
						// A null city_theme is treated as no themes.
						if (theme.getCity_theme() == null) {
							handler.sendEmptyMessage(-1);
							return;
						}
						// "a,b,c" gives three cells. String.split keeps empty middle segments but
						// drops trailing ones.
						String[] sss = theme.getCity_theme().split(",");
						lists = new ArrayList<String>();
						for (int i = 0; i < sss.length; i++) {
							lists.add(sss[i]);
						}
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * The handler is built on the main thread, so it may update the grid and the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("ly", "主线程");
			switch (msg.what) {
			// Reached on a nonzero errcode, on short data and on a null city_theme.
			case -1:
				Toast.makeText(context, "没有主题！", Toast.LENGTH_SHORT).show();
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 0:
				adapter = new ThemeAdapter(lists, context);
				gv_theme.setAdapter(adapter);
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on each grid cell layout containing a TextView with id btn_theme.
		TextView btn = (TextView) view.findViewById(R.id.btn_theme);
		theme = btn.getText().toString();
		et_theme.setText(theme);
		Log.i("ly", "theme=" + theme);
	}
}

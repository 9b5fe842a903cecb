/*
 * Shows a paged list of Local entries fetched from a server through HappyRequestData.getcity, with
 * pull-to-refresh, load-more and three filter panels: theme, date or distance, and sex with
 * province and city. Province and city spinners are filled from a local database file through
 * AddressUtil. Each filter writes a JSON string into js, and saixuan posts it to the server.
 * Network calls run on plain threads, which write the shared fields list, listtemp, nowposition,
 * lists and result. They then send an integer code to handler, which builds adapters and closes
 * the progress dialog on the main thread.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.LocalAdapter;
import com.galdalia.other.adapter.YaoyuethemeAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Local;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.entity.Yaoyuetheme;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.oldim.selecttime.WheelMain;
import com.galdalia.other.utils.AddressUtil;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.view.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LocalActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	/**
	 * Assigned in initView before getloitem starts, because the handler's toasts and adapters and
	 * the row click listener all use it.
	 */
	Context context;
	private LoginConfig loginConfig;
	private ListView lv_lo, lv_theme;
	/**
	 * list backs the visible adapter. listtemp holds only the most recent page parsed by getloitem
	 * while it is merged into list.
	 */
	private List<Local> list, listtemp;
	private List<Yaoyuetheme> list2;
	private LocalAdapter adapter;
	private YaoyuethemeAdapter adapter2;
	private WheelMain wheelMain;
	private RadioGroup rg_sex;
	private RadioButton rb_man, rb_wan, rb_all;
	/**
	 * sex is set by the radio group ("0", "1" or the unlimited value) and is null until a button
	 * is checked. js is the filter body that saixuan sends; each filter action overwrites it just
	 * before calling saixuan.
	 */
	private String sex, js;
	private LinearLayout layout_time, layout_activity, layout_screen,
			layout_time_item, layout_activity_item, layout_screen_item;
	private TextView tv_date, tv_juli;
	private Button btn_datejuli;
	private List<String> lists;
	private Button btn_release;
	boolean hasTime = false;
	private String beginTime;
	private CustomProgressDialog customProgressDialog;
	Userinfo userinfo;
	/**
	 * page is the 1-based page index that getloitem puts into its request. nowposition is the list
	 * index of the first row of the newest page, used to scroll there after a load-more.
	 */
	private int page = 1, nowposition = 0;
	private LinearLayout back_Layout;
	/**
	 * Written by whichever background thread finished last; each thread reads errcode and data
	 * from it right after assigning it.
	 */
	RequerResult result;
	SwipeRefreshLayout mSwipeLayout;
	private HappyRequestData requestData;
	private String name, paw;
	private Spinner sheng,shi;
	private Button find = null;
	/**
	 * Database file with province and city tables; set by loaddb and read by InitialProvince and
	 * the province listener.
	 */
	private File file = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: loaddb sets file, and initView finds the spinners that InitialProvince
		// then fills.
		loaddb();
		initView();
		InitialProvince();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		setContentView(R.layout.activity_local);
		find = (Button) findViewById(R.id.btn_ok);
		find.setOnClickListener(this);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_activity = (LinearLayout) findViewById(R.id.layout_activity);
		layout_activity.setOnClickListener(this);
		layout_time = (LinearLayout) findViewById(R.id.layout_time);
		layout_time.setOnClickListener(this);
		layout_screen = (LinearLayout) findViewById(R.id.layout_screen);
		layout_screen.setOnClickListener(this);
		layout_activity_item = (LinearLayout) findViewById(R.id.layout_activity_item);
		layout_time_item = (LinearLayout) findViewById(R.id.layout_time_item);
		layout_screen_item = (LinearLayout) findViewById(R.id.layout_screen_item);
		lv_lo = (ListView) findViewById(R.id.lv_lo);
		lv_lo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				// The row's tag must be a List<String> holding city_id at index 0 and imid at
				// index 1; both are forwarded as extras.
				List<String> l = (List) view.getTag();
				String city_id = l.get(0);
				String imid = l.get(1);
				Intent i = new Intent();
				i.putExtra("city_id", city_id);
				i.putExtra("imid", imid);
				Log.i("ly", "city_id------------" + city_id);
				Log.i("ly", "imid------------" + imid);
				i.setClass(context, CanjiayaoyueActivity.class);
				startActivity(i);
			}
		});

		lv_theme = (ListView) findViewById(R.id.lv_theme);
		lv_theme.setOnItemClickListener(this);
		btn_release = (Button) findViewById(R.id.btn_release);
		btn_release.setOnClickListener(this);
		btn_datejuli = (Button) findViewById(R.id.btn_datejuli);
		btn_datejuli.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		tv_juli.setOnClickListener(this);

		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_wan = (RadioButton) findViewById(R.id.rb_wan);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the parti_sex value that btn_ok writes into js; any
				// id other than rb_man or rb_wan, including rb_all, falls to the last branch.
				if (checkedId == rb_man.getId()) {
					sex = "0";
				} else if (checkedId == rb_wan.getId()) {
					sex = "1";
				} else {
					sex = "不限";
				}
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		// context and loginConfig must be set before getloitem, whose thread reads loginConfig and
		// whose handler messages use context.
		context = this;
		loginConfig = getLoginConfig();
		try {
			// The dialog stays up until a handler case dismisses it; if creation throws, the
			// handler's customProgressDialog.isShowing() calls would hit a null field.
			customProgressDialog = CustomProgressDialog.createDialog(this);
			customProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Loads page 1 with theme and published unlimited; page is still 1 here.
		getloitem();
		// The spinners are looked up last, but InitialProvince runs only after initView returns,
		// so they are set by the time it uses them.
		sheng = (Spinner) findViewById(R.id.sheng);
		shi = (Spinner) findViewById(R.id.shi);
	}
   void loaddb(){
	   // Relative path to the app's databases directory; mkdir creates only the last level, and
	   // its result is not checked.
	   File dir = new File("data/data/" + getPackageName() + "/databases");

		// 判断文件夹是否存在，不存在就创建一个
		if (!dir.exists() || !dir.isDirectory()) {

			dir.mkdir();
		}
		// Only builds the File reference; nothing here copies or opens the database.
		file = new File(dir, "china_province_city_zone.db3");
   }
	/**
	 * provinceList holds display names for the spinner. provinceData holds, at the same index, a
	 * map from that name to its numeric id.
	 */
	private List provinceList = new ArrayList();
	private List provinceData = new ArrayList();
	private void InitialProvince() {
		try {
			// AddressUtil returns a map whose key 1 is the name list and key 0 is the id-map list.
			// The two lists must stay index-aligned, because the listener uses a spinner position
			// on both.
			Map<Integer, List> data = AddressUtil.getProvince(file);
			provinceList = data.get(1);
			provinceData = data.get(0);
			ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner_checked_text, provinceList) {
				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					// A fresh row is inflated for every call rather than reusing convertView. The
					// check image alone marks the currently selected province, since both branches
					// set a white background.
					View view = View.inflate(getContext(),
							R.layout.spinner_item_layout, null);
					TextView label = (TextView) view
							.findViewById(R.id.spinner_item_label);
					ImageView check = (ImageView) view
							.findViewById(R.id.spinner_item_checked_image);
					label.setText(provinceList.get((int) position).toString());
					if (sheng.getSelectedItemPosition() == position) {
						view.setBackgroundColor(getResources().getColor(
								R.color.white));
						check.setImageResource(R.drawable.btn_citydate_pay_press);
					} else {
						view.setBackgroundColor(getResources().getColor(
								R.color.white));
						check.setImageResource(R.drawable.btn_citydate_pay);
					}

					return view;
				}
			};
			provinceAdapter
					.setDropDownViewResource(R.layout.spinner_item_layout);
			 sheng.setAdapter(provinceAdapter);
			 sheng.setOnItemSelectedListener(itemSelectedListener);
		} catch (Exception e) {
			Log.d("WineStock", "InitialProvince:" + e.getMessage());
		}
	}

	/**
	 * On each province pick this rebuilds the city spinner from scratch. It reads the province id
	 * from provinceData at the same position, then loads that province's cities with
	 * AddressUtil.getCityByPid.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				Spinner spProvince = (Spinner) parent;
				selectedProvince = (String) spProvince
						.getItemAtPosition(position);
				// Example: if position 2 shows a province name, provinceData.get(2) is a one-entry
				// map from that name to its pid. A missing entry makes the unboxing throw, which
				// the catch below logs.
				Map<String, Integer> data = (Map<String, Integer>) provinceData
						.get(position);
				int pid = data.get(selectedProvince);
				Map<Integer, List> citymap = AddressUtil.getCityByPid(pid,
						file);
				cityList = citymap.get(1);
				cityData = citymap.get(0);
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						LocalActivity.this, R.layout.spinner_checked_text,
						cityList) {
					@Override
					public View getDropDownView(int position,
							View convertView, ViewGroup parent) {
						View view = View.inflate(getContext(),
								R.layout.spinner_item_layout, null);
						TextView label = (TextView) view
								.findViewById(R.id.spinner_item_label);
						ImageView check = (ImageView) view
								.findViewById(R.id.spinner_item_checked_image);
						label.setText(cityList.get((int) position).toString());
						if (shi.getSelectedItemPosition() == position) {
							view.setBackgroundColor(getResources().getColor(
									R.color.white));
							check.setImageResource(R.drawable.btn_citydate_pay_press);
						} else {
							view.setBackgroundColor(getResources().getColor(
									R.color.white));
							check.setImageResource(R.drawable.btn_citydate_pay);
						}
						return view;
					}

				};
				cityAdapter
						.setDropDownViewResource(R.layout.spinner_item_layout);
				shi.setAdapter(cityAdapter);
				// Setting a new adapter makes the spinner select its first city, which fires
				// citySelectedListener and fills selectedCity.
				shi.setOnItemSelectedListener(citySelectedListener);
			} catch (Exception e) {
				Log.d("WineStock", "Select Province error:" + e.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	/**
	 * Both are combined as "province,city" into city_events_held by the btn_ok filter; they stay
	 * empty until the spinners report a selection.
	 */
	String selectedCity = "";
	String selectedProvince = "";
	private List cityList = new ArrayList();
	private List cityData = new ArrayList();
	private AdapterView.OnItemSelectedListener citySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				Spinner spCity = (Spinner) parent;
				// Only selectedCity is kept from this listener. cityData must be index-aligned
				// with cityList, in the same way as the province lists.
				selectedCity = (String) spCity.getItemAtPosition(position);
				Map<String, Integer> data = (Map<String, Integer>) cityData
						.get(position);
				data.get(selectedCity).intValue();

			} catch (Exception e) {
				Log.d("WineStock", "Select City error:" + e.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	@Override
	@SuppressLint("InlinedApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// Produces {"查询":"3","parti_sex":"<sex>","city_events_held":"<province>,<city>"}. If
			// no sex button was checked, concatenating the null field writes null into the string.
			List<String> list = new ArrayList<String>();
			list.add("\"查询\":" + "\"" + "3" + "\"" + "," + "");
			list.add("\"parti_sex\":" + "\"" + sex + "\"" + "," + "");
			list.add("\"city_events_held\":" + "\"" + selectedProvince + ","
					+ selectedCity + "\"" + "");
			js = "{" + list.get(0) + list.get(1) + list.get(2) + "}";
			Log.i("ly", "tv_date=" + tv_date.getText().toString());
			saixuan();
			layout_screen_item.setVisibility(View.GONE);
			lv_lo.setVisibility(View.VISIBLE);
			layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.layout_screen:
			// The three filter panels are exclusive. Tapping the header of the open panel closes
			// all of them and shows lv_lo. Otherwise it opens this panel, hides the others and the
			// list, and tints only this header #FFC1C1.
			if (layout_screen_item.getVisibility() == View.VISIBLE) {
				layout_activity_item.setVisibility(View.GONE);
				layout_time_item.setVisibility(View.GONE);
				layout_screen_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.VISIBLE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				layout_screen_item.setVisibility(View.VISIBLE);
				layout_time_item.setVisibility(View.GONE);
				layout_activity_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.GONE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFC1C1"));
			}
			break;
		case R.id.btn_release:
			startActivity(new Intent(LocalActivity.this, ReleasedActivity.class));
			break;
		case R.id.layout_activity:
			// Starts a fresh theme request on every tap, including taps that close the panel.
			gettheme();
			if (layout_activity_item.getVisibility() == View.VISIBLE) {
				layout_activity_item.setVisibility(View.GONE);
				layout_time_item.setVisibility(View.GONE);
				layout_screen_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.VISIBLE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				layout_activity_item.setVisibility(View.VISIBLE);
				layout_time_item.setVisibility(View.GONE);
				layout_screen_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.GONE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFC1C1"));
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			break;
		case R.id.layout_time:
			if (layout_time_item.getVisibility() == View.VISIBLE) {
				layout_activity_item.setVisibility(View.GONE);
				layout_time_item.setVisibility(View.GONE);
				layout_screen_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.VISIBLE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				layout_time_item.setVisibility(View.VISIBLE);
				layout_activity_item.setVisibility(View.GONE);
				layout_screen_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.GONE);
				layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_time.setBackgroundColor(Color.parseColor("#FFC1C1"));
				layout_screen.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			break;
		case R.id.tv_date:// 点击吊起日期选择器
			Calendar calendar = Calendar.getInstance();
			// Opens on today's date; the chosen value is checked in dateListener and, if accepted,
			// written to tv_date.
			DatePickerDialog dialog = new DatePickerDialog(
					LocalActivity.this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
					dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();

			break;
		case R.id.tv_juli:
			List<String> list1 = new ArrayList<String>();
			list1.add("\"查询\":" + "\"" + "3" + "\"" + "," + "");
			// The distance is fixed, giving {"查询":"3","distance":"500"}.
			list1.add("\"distance\":" + "\"" + 500 + "\"" + "");
			js = "{" + list1.get(0) + list1.get(1) + "}";
			Log.i("ly", "tv_date=" + tv_date.getText().toString());
			saixuan();
			layout_time_item.setVisibility(View.GONE);
			lv_lo.setVisibility(View.VISIBLE);
			layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.btn_datejuli:
			List<String> list2 = new ArrayList<String>();
			list2.add("\"查询\":" + "\"" + "3" + "\"" + "," + "");
			// Sends whatever text tv_date currently shows as published, including its layout
			// default if no date was picked.
			list2.add("\"published\":"
					+ "\""
					+ tv_date.getText().toString()
					+ "\""
					+ "");
			js = "{" + list2.get(0) + list2.get(1) + "}";
			Log.i("ly", "tv_date=" + tv_date.getText().toString());
			if (tv_date.getText().toString() == null) {
				Toast.makeText(context, "您还没选择时间", Toast.LENGTH_SHORT).show();
			} else {
				saixuan();
				layout_time_item.setVisibility(View.GONE);
				lv_lo.setVisibility(View.VISIBLE);
				layout_time.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		// The btn_datejuli case has no break and runs into default, which only breaks.
		default:
			break;
		}
	}

	/*
	 * 附近邀约列表
	 */
	private void getloitem() {
		// Built on the calling thread, so it captures page at call time. Example with page 2:
		// ..."pageindex":"2","pagesize":"5"}.
		final String data = "{\"查询\":\"" + "3" + "\"," + "\"theme\":"
				+ "\"" + "不限" + "\"," + "\"published\":" + "\"" + "不限"
				+ "\"," + "\"pageindex\":" + "\"" + page + "\","
				+ "\"pagesize\":" + "\"" + "5" + "\"" + "}";
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				preferences = getSharedPreferences("user",
						Context.MODE_PRIVATE);
				String isyy = "4";
				String json = requestData.getcity(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						preferences.getString("sex", ""), isyy, data);
				Log.i("ly", "json=" + json);
				// A parse failure sends code 2, which clears the list and shows the empty-data
				// toast.
				try {
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					return;
				}
				int errcode = result.errcode;

				if (errcode == 0) {
					Log.i("ly", "data=" + result.data);
					// Data shorter than 3 characters, such as "[]" with length 2, counts as no
					// rows. Code 4 then only closes the dialog and leaves the current list in
					// place.
					if (result.data.length() < 3) {
						handler.sendEmptyMessage(4);
					} else {
						String s = result.data;
						String jsons = s;
						Gson gson = new Gson();
						// Page 1 replaces list outright and resets nowposition. Later pages are
						// parsed into listtemp and appended.
						if (page == 1) {
							list = gson.fromJson(jsons,
									new TypeToken<List<Local>>() {
									}.getType());
							nowposition = 0;
						} else {
							if (listtemp != null) {
								listtemp.clear();
							}
							listtemp = gson.fromJson(jsons,
									new TypeToken<List<Local>>() {
									}.getType());

							if (listtemp == null) {
								handler.sendEmptyMessage(4);
								return;
							}

							// Example with 5 rows per page: page 2 sets nowposition to 5, and page
							// 3 raises it to 10. Handler code 0 then scrolls to that index, the
							// first row of the newest page.
							if (nowposition == 0) {
								nowposition = listtemp.size();
							} else {
								// The two sides are equal only when listtemp is empty, so an empty
								// later page sends code 4 and leaves list as it was.
								if (nowposition == nowposition
										+ listtemp.size()) {
									handler.sendEmptyMessage(4);
									return;
								} else {
									nowposition += listtemp.size();
								}
							}

							if (listtemp != null) {
								// A new list is built and then assigned, so list is swapped in one
								// reference write rather than grown in place.
								List<Local> merged = new ArrayList<Local>(list);
								merged.addAll(listtemp);
								list = merged;
							}
						}
						// Code 0 builds a new LocalAdapter over list on the main thread.
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/*
	 * 所有主题列表
	 */
	private void gettheme() {
		// Fetches the themes for the stored address and fills lists, one entry per comma-separated
		// value. It reads the preferences field, which the getloitem and saixuan threads assign.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getcityaddth(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(),
						preferences.getString("adderss", ""));
				result = requestData.arcRequerResult(requestData.arcJson(json));
				Log.i("ly", "json=" + json);
				// 取得结果码
				int errcode = result.errcode;
				String data = result.data;

				if (errcode == 0) {

					// Short data and a null city_theme both send -1, which shows a toast and
					// closes the dialog; a non-zero errcode sends nothing.
					if (data.length() < 3) {
						handler.sendEmptyMessage(-1);
					} else {
						Gson gson = new Gson();
						Yaoyuetheme yyth = new Yaoyuetheme();
						yyth = gson.fromJson(data, Yaoyuetheme.class);
						list2 = new ArrayList<Yaoyuetheme>();
						list2.add(yyth);
						Log.i("ly", "them=" + yyth.getCity_theme());
						if (yyth.getCity_theme() == null) {
							handler.sendEmptyMessage(-1);
							return;
						}
						// Example: a city_theme of "a,b,c" gives three theme rows in lv_theme
						// through handler code 3.
						String[] sss = yyth.getCity_theme().split(",");
						lists = new ArrayList<String>();
						for (int i = 0; i < sss.length; i++) {
							lists.add(sss[i]);
						}
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<String> list = new ArrayList<String>();
		// The row's tag gives the theme text, which becomes {"查询":"3","theme":"<theme>"} for
		// saixuan.
		String theme = view.getTag().toString();
		list.add("\"查询\":" + "\"" + "3" + "\"" + "," + "");
		list.add("\"theme\":" + "\"" + theme + "\"" + "");
		js = "{" + list.get(0) + list.get(1) + "}";
		Log.i("ly", "theme=" + theme);
		saixuan();
		layout_activity_item.setVisibility(View.GONE);
		lv_lo.setVisibility(View.VISIBLE);
		layout_activity.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/*
	 * 附近邀约筛选
	 */
	private void saixuan() {
		// Sends the current js without paging fields, and on success replaces list entirely. Empty
		// data sends code 2 instead of 4, so the list is cleared.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				preferences = getSharedPreferences("user",
						Context.MODE_PRIVATE);
				String isyy = "4";
				String json = requestData.getcity(loginConfig.getUsername(),
						loginConfig.getUsername(), loginConfig.getPassword(),
						preferences.getString("sex", ""), isyy, js);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				// 取得结果码
				int errcode = result.errcode;
				if (errcode == 0) {
					Log.i("ly", "data=" + result.data);
					if (result.data.length() < 3) {
						handler.sendEmptyMessage(2);
					} else {
						Gson gson = new Gson();
						list = new ArrayList<Local>();
						list = gson.fromJson(result.data,
								new TypeToken<List<Local>>() {
								}.getType());
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so messages from the worker threads are
	 * handled there. Codes: -1 no themes, 0 show list, 1 server error, 2 empty or unparseable
	 * list, 3 show themes, 4 no change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(context, "没有查询条件！", 2000).show();
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 0:
				adapter = new LocalAdapter(list, context);
				lv_lo.setAdapter(adapter);
				// The scroll is applied only for load-more pages; after page 1 or a saixuan result
				// the new adapter starts at the top.
				if (page != 1) {
					lv_lo.setSelection(nowposition);
				}
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 1:
				lv_lo.setAdapter(null);
				Toast.makeText(context, "没有此信息！", 2000).show();
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 2:
				lv_lo.setAdapter(null);
				Toast.makeText(context, "暂无数据,试试下拉刷新一下", 2000).show();
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 3:
				adapter2 = new YaoyuethemeAdapter(lists, context);
				lv_theme.setAdapter(adapter2);
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			case 4:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		// 点击确定后的回调函数
		@Override
		public void onDateSet(DatePicker datepicker, int year, int month,
				int day) {

			// DatePicker months are 0-based, hence the +1; year Y, month 0, day 5 gives "Y-1-5",
			// without zero padding.
			beginTime = year + "-" + (month + 1) + "-" + day;
			// When campareDay returns true an alert is shown and tv_date keeps its previous text.
			if (DateUtil.campareDay(beginTime)) {
				new AlertDialog.Builder(context,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setPositiveButton("确定", null).setMessage("时间不能大于今天！")
						.create().show();
			} else {
				tv_date.setText(beginTime);
			}

		}
	};

	@Override
	public void onRefresh() {
		// Runs on the main thread after 2000 ms. It resets page to 1 before getloitem, so the
		// request reads page 1 and its result replaces list.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
				page = 1;
				getloitem();
				try {
					// Calls notifyDataSetChanged on the adapter that existed before the new
					// request returns; adapter is null until a first code 0, and that exception
					// shows the toast.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);

	}

	@Override
	public void onLoad() {
		// Runs after 1000 ms. page is raised before getloitem because the request body captures
		// page when it is built.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setLoading(false);
				page++;
				getloitem();
				adapter.notifyDataSetChanged();
			}
		}, 1000);
	}

}

/*
 * Collects the fields of a party invitation: theme, description, head count, time, venue, payment
 * mode, travel fee and an optional photo. It then posts them to the server as one JSON string.
 * Each form row opens its own dialog, and that dialog writes the choice into a TextView; getparty
 * later reads those TextViews back, so the displayed text is the form's only state. The theme
 * arrives by broadcast, while the venue list and the user's profile are fetched on background
 * threads that send integer codes to the handler on the main thread. Photos from the gallery or
 * camera are shrunk, compressed into a cache directory and uploaded with xUtils, and their remote
 * URL is kept for the post.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.adapter.BusinessmanAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Businessman;
import com.galdalia.other.entity.Party1;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.fragment.Fragment_party;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.utils.StringTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请泡客Actiivty
 */

@SuppressLint("NewApi")
public class InvitePartyActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private LinearLayout layout_yp_money;
	/**
	 * Shared xUtils client used by both photo upload branches in onActivityResult.
	 */
	private HttpUtils http;
	Context context;
	// 返回按钮
	private LinearLayout back_Layout;
	// 主题 内容 人数 费用 时间 地点
	private TextView tv_theme, tv_patytime, tv_address, tv_num,
			tv_chemafei, tv_pay;
	private EditText et_neirong;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Venue rows filled by businessman() on a worker thread and handed to the adapter only in
	 * handler case 2.
	 */
	private List<Businessman> list;
	private BusinessmanAdapter adapter;
	/**
	 * City from the theme broadcast, passed with the theme to the venue lookup; it stays null
	 * until a broadcast arrives.
	 */
	String city2;
	// 发布按钮
	private Button btn_party;
	// 编辑框 布局
	private LinearLayout layout_py_theme, layout_py_num, layout_py_date,
			layout_py_address, layout_py_pay;
	private LoginConfig loginConfig;
	private ListView lv_busin;
	/**
	 * One reusable message box for validation warnings. Callers set its message and show it only
	 * when it is not already on screen, so a second warning just replaces the text.
	 */
	private AlertDialog alertDialog;
	/**
	 * Camera bitmap kept so destoryImage can recycle it before the next capture and on destroy.
	 */
	private Bitmap photo;
	/**
	 * Profile loaded by getuserinfo on a worker thread. It stays null until that call succeeds,
	 * and for good if it fails, which is why the photo and fee handlers check it first.
	 */
	Userinfo userinfo;
	private ImageView iv_py_pic, iv_py_pic1;
	/**
	 * pay holds the code 0, 1 or 2 derived from the payment label; js is the hand-built JSON body
	 * read by the posting thread.
	 */
	String pay, js;
	Party1 party1;
	/**
	 * Epoch seconds, e.g. 12345678 ms becomes 12345. It is set here and again before each camera
	 * capture, names the camera file and is sent as the upload timeline.
	 */
	String time = new StringBuilder().append(
			new Date().getTime() / 1000).toString();
	String sign = "10000";
	/**
	 * f1 is the balance times 100, f2 the head count and f3 the fee needed; the confirm button of
	 * the fee dialog compares f3 with f1.
	 */
	Float f1, f2, f3;
	/**
	 * Last parsed server reply, overwritten by each worker thread; handler case 1 shows its data,
	 * so it holds whichever request finished last.
	 */
	RequerResult result;
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Venue id taken from the chosen row's tag; getparty refuses to post while it is null.
	 */
	private String busid;
	/**
	 * Date part with a trailing space, or empty after an earlier day was picked; confirming the
	 * time dialog refuses an empty value.
	 */
	private String date;
	/**
	 * imageput is the remote photo URL, set only after a successful upload; getparty sends an
	 * empty string while it is null.
	 */
	private String path, imageput;
	private String message;

	/* 用来标识请求照相功能的activity */
	// 相册
	private static final int IMAGE_REQUEST_CODE = 0;
	// 相机
	private static final int CAMERA_REQUEST_CODE = 1;
	// 剪切
	private static final int RESULT_REQUEST_CODE = 2;
	// 请求
	public static final int SHOW = 8;
	public static final int FINISH = 9;
	public static final int Dialog = 10;
	private String filepath = "";
	/**
	 * Camera output folder where each capture file is created under its epoch-second name.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getPath()
			+ "/DCIM";
	/**
	 * isToday is true while the picked date equals the day the dialog opened, which makes the time
	 * listener reject times before the opening time.
	 */
	private boolean flag = false, isToday = false;
	// 相机picker文件名 以时间为文件名 防止重名
	private File file;
	/**
	 * Time part, hours and minutes joined by a colon, appended to date when the time dialog is
	 * confirmed.
	 */
	private String time1;
	// 临时的年，月，日，时，分，秒
	private int tempyear, tempmonthOfYear, tempdayOfMonth, temphourOfDay,
			tempminute;
	// 创建保存图片的文件名字
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	MyBroadcastReciver myre = new MyBroadcastReciver();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inviteparty);
		// List taken from a detached inflation so lv_busin is not null before the venue dialog
		// replaces it with its own list.
		lv_busin = (ListView) LayoutInflater.from(this).inflate(
				R.layout.dialog_businessman, null).findViewById(R.id.lv_busin);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_yp_money = (LinearLayout) findViewById(R.id.layout_yp_money);
		layout_yp_money.setOnClickListener(this);
		layout_py_theme = (LinearLayout) findViewById(R.id.layout_py_theme);
		layout_py_theme.setOnClickListener(this);
		layout_py_num = (LinearLayout) findViewById(R.id.layout_py_num);
		layout_py_num.setOnClickListener(this);
		layout_py_pay = (LinearLayout) findViewById(R.id.layout_py_pay);
		layout_py_pay.setOnClickListener(this);
		layout_py_date = (LinearLayout) findViewById(R.id.layout_py_date);
		layout_py_date.setOnClickListener(this);
		layout_py_address = (LinearLayout) findViewById(R.id.layout_py_address);
		layout_py_address.setOnClickListener(this);
		tv_chemafei = (TextView) findViewById(R.id.tv_chemafei);
		tv_patytime = (TextView) findViewById(R.id.tv_patytime);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_theme = (TextView) findViewById(R.id.tv_thenme);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setOnClickListener(this);
		iv_py_pic1 = (ImageView) findViewById(R.id.iv_py_pic1);
		iv_py_pic = (ImageView) findViewById(R.id.iv_py_pic);
		iv_py_pic.setOnClickListener(this);
		btn_party = (Button) findViewById(R.id.btn_party);
		btn_party.setOnClickListener(this);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		loginConfig = getLoginConfig();
		context = this;
		// Starts the profile fetch at once; until it completes, userinfo is null.
		getuserinfo();
		http = new HttpUtils();
		IntentFilter intent = new IntentFilter();
		intent.addAction("主题");
		// Only senders holding the app permission can deliver the theme broadcast; the receiver
		// fills tv_theme and city2.
		registerReceiver(myre, intent, HappyConfig.BROADCAST_PERMISSION, null);
		// Shared warning box whose OK button only closes it.
		alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setPositiveButton("确定", null)
				.create();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.back:
			finish();
			break;
		// 发布
		case R.id.btn_party:
			try {
				// Any exception while building the post lands here and shows the empty-parameter
				// toast, such as parseInt on an empty or non-numeric head count.
				getparty();
			} catch (Exception e) {
				showToast("参数不能为空");
				e.printStackTrace();
			}
			break;
		// 派对主题
		case R.id.layout_py_theme:
			Intent i = new Intent();
			try {
				// userinfo may still be null here; the exception is swallowed and the theme screen
				// opens without a city extra.
				i.putExtra("city", userinfo.getAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			i.setClass(this, ThemePartyActivity.class);
			startActivity(i);
			break;
		// 选择照片
		case R.id.iv_py_pic:
			// Uploads need the nickname from the profile, so picking a photo waits until it has
			// loaded.
			if (userinfo == null) {
				showToast("用户信息获取中，请稍后再试");
				break;
			}
			showDialog();
			break;
		// 派对人数
		case R.id.layout_py_num:
			final AlertDialog dlgnum = new AlertDialog.Builder(this).create();
			dlgnum.show();
			LinearLayout timeDilognum = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.dialog_partynum, null);

			dlgnum.setContentView(timeDilognum);

			
			RadioGroup radiogroupnum = (RadioGroup) timeDilognum
					.findViewById(R.id.rg_pay);
			//获取RadioButton控件
			final RadioButton rb_10 = (RadioButton) timeDilognum
					.findViewById(R.id.rb_10);
			final RadioButton rb_20 = (RadioButton) timeDilognum
					.findViewById(R.id.rb_20);
			final RadioButton rb_30 = (RadioButton) timeDilognum
					.findViewById(R.id.rb_30);
			final RadioButton rb_40 = (RadioButton) timeDilognum
					.findViewById(R.id.rb_40);
			final RadioButton rb_50 = (RadioButton) timeDilognum
					.findViewById(R.id.rb_50);
			//设置按钮监听
			radiogroupnum.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					//获取用户选中的人数
					if (checkedId == rb_10.getId()) {
						dlgnum.dismiss();
						tv_num.setText("10");
					} else if (checkedId == rb_20.getId()) {
						dlgnum.dismiss();
						tv_num.setText("20");
					} else if (checkedId == rb_30.getId()) {
						dlgnum.dismiss();
						tv_num.setText("30");
					} else if (checkedId == rb_40.getId()) {
						dlgnum.dismiss();
						tv_num.setText("40");
					} else if (checkedId == rb_50.getId()) {
						dlgnum.dismiss();
						tv_num.setText("50");
					}
				}
			});
			break;
		// 派对时间
		case R.id.layout_py_date:
			timeToastAlertDialog();
			break;
		// 派对地点
		case R.id.layout_py_address:
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			LinearLayout timeDilog = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.dialog_businessman, null);

			dlg.setContentView(timeDilog);

			// Points lv_busin at the list inside this dialog so that handler case 2 fills the
			// visible list.
			lv_busin = (ListView) timeDilog.findViewById(R.id.lv_busin);
			// Venues are looked up by theme, so an empty theme stops here; the picker is closed
			// only when the warning was not already on screen.
			if (tv_theme.getText().toString().equals("")) {
				alertDialog.setMessage("请先选择主题");
				if (!alertDialog.isShowing()) {
					dlg.dismiss();
					alertDialog.show();
				}
				break;
			}
			// The fetch runs on a worker thread and the handler sets the adapter later, so the
			// list starts empty.
			businessman();
			lv_busin.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView textView = (TextView) view
							.findViewById(R.id.tv_businessman);
					tv_address.setText(textView.getText().toString());
					// The row's tag text becomes the venue id that getparty sends as business_id.
					busid = view.getTag().toString();
					dlg.dismiss();
				}
			});
			
			break;
		// 是否全免费
		case R.id.layout_py_pay:
			final AlertDialog dlg1 = new AlertDialog.Builder(this).create();
			dlg1.show();
			LinearLayout timeDilog1 = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.dialog_pay, null);

			dlg1.setContentView(timeDilog1);

			//获取RadioGroup控件
			RadioGroup radiogroup = (RadioGroup) timeDilog1
					.findViewById(R.id.rg_pay);
			//获取RadioButton控件
			final RadioButton rb_pay1 = (RadioButton) timeDilog1
					.findViewById(R.id.rb_pay1);
			final RadioButton rb_pay2 = (RadioButton) timeDilog1
					.findViewById(R.id.rb_pay2);
			final RadioButton rb_pay3 = (RadioButton) timeDilog1
					.findViewById(R.id.rb_pay3);
			//设置按钮监听
			radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					//获取用户选中的付费方式
					if (checkedId == rb_pay1.getId()) {
						dlg1.dismiss();
						tv_pay.setText("全部免费");// 全部免费
					} else if (checkedId == rb_pay2.getId()) {
						dlg1.dismiss();
						tv_pay.setText("女免男AA");// 女免男AA
					} else if (checkedId == rb_pay3.getId()) {
						dlg1.dismiss();
						tv_pay.setText("全部自费");// 全部自费
					}
				}
			});
			break;
		// 车马费
		case R.id.layout_yp_money:
			// The fee depends on the head count, so the dialog opens only after a count is chosen.
			if (tv_num.getText().toString() != null
					&& !tv_num.getText().toString().equals("")) {
				final AlertDialog dlg3 = new AlertDialog.Builder(this).create();
				dlg3.show();
				LinearLayout timeDilog3 = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.dialog_chemafei, null);

				dlg3.setContentView(timeDilog3);

				TextView tv_buzu = (TextView) timeDilog3
						.findViewById(R.id.tv_buzu);
				TextView tv_money = (TextView) timeDilog3
						.findViewById(R.id.tv_money);
				if (userinfo == null) {
					dlg3.dismiss();
					Toast.makeText(context, "用户信息获取中，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
				// Balance times 100, e.g. a balance of 3 gives 300.0; Float.valueOf throws if the
				// profile value is not numeric.
				f1 = Float.valueOf(userinfo.getXingfudou()) * 100;
				tv_money.setText(f1 + "");// 幸福豆个数
				TextView tv_man = (TextView) timeDilog3
						.findViewById(R.id.tv_man);
				tv_man.setText(tv_num.getText().toString() + "");// 人数
				TextView tv_total = (TextView) timeDilog3
						.findViewById(R.id.tv_total);
				f2 = Float.valueOf(tv_num.getText().toString());
				// Need is count times 5000, e.g. 20 people give 100000.0; the shortfall notice
				// appears when this exceeds f1.
				f3 = f2 * 5000;
				tv_total.setText(f3 + "");// 总数
				if (f3 > f1) {
					tv_buzu.setVisibility(View.VISIBLE);
				}
				Button btn_exit = (Button) timeDilog3
						.findViewById(R.id.btn_exit);
				Button btn_ok = (Button) timeDilog3.findViewById(R.id.btn_ok);
				//设置按钮监听
				btn_exit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg3.dismiss();
					}
				});
				btn_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the fields at click time. With 20 people and a balance of 30,
						// 100000.0 > 3000.0, so the toast shows and nothing is stored.
						if (f3 > f1) {
							Toast.makeText(context, "您的幸福豆不足", Toast.LENGTH_SHORT).show();
						} else {
							// Storing the need in tv_chemafei is what lets getparty pass its
							// non-empty check; the tag keeps the raw balance.
							tv_chemafei.setText(f3 + "");
							tv_chemafei.setTag(Float.valueOf(userinfo.getXingfudou()));
							dlg3.dismiss();
						}
					}
				});
			} else {
				Toast.makeText(context, "请先输入人数！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * InvatePartyActivity日期选择dialog
	 */
	private void showTimeAlertDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.create();
		dlg.show();
		LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_date, null);

		dlg.setContentView(timeDilog);
		TextView tv_time = (TextView) timeDilog.findViewById(R.id.tv_time);
		DatePicker datePicker = (DatePicker) timeDilog
				.findViewById(R.id.date_picker);
		TimePicker timePicker = (TimePicker) timeDilog
				.findViewById(R.id.time_picker);
		Calendar calendar = Calendar.getInstance();
		// Captures the current moment as the lower bound that the date and time listeners compare
		// against.
		tempyear = calendar.get(Calendar.YEAR);
		tempmonthOfYear = calendar.get(Calendar.MONTH);
		tempdayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Defaults to today, so confirming without touching the pickers keeps today's date and the
		// current time.
		date = tempyear + "-" + StringTools.formatTime(tempmonthOfYear + 1)
				+ "-" + StringTools.formatTime(tempdayOfMonth) + " ";
		isToday = true;
		temphourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		tempminute = calendar.get(Calendar.MINUTE);
		time1 = StringTools.formatTime(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ StringTools.formatTime(calendar.get(Calendar.MINUTE));
		// Checks the picked day against the opening day. Later years and later months pass, the
		// same month compares days, and an earlier year, month or day warns and clears date.
		datePicker.init(tempyear, tempmonthOfYear, tempdayOfMonth,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (year > tempyear) {
							isToday = false;
							date = year + "-"
									+ StringTools.formatTime(monthOfYear + 1)
									+ "-" + StringTools.formatTime(dayOfMonth)
									+ " ";
						} else if (year == tempyear) {
							// Example: with the dialog opened on day 15, picking day 12 of the
							// same month warns and clears date, day 15 sets isToday, and day 20
							// clears isToday.
							if (monthOfYear == tempmonthOfYear) {
								if (dayOfMonth < tempdayOfMonth) {
									alertDialog
											.setMessage("当前日不能小于今日,请重新设置");
									if (!alertDialog.isShowing()) {
										alertDialog.show();
									}
									isToday = false;
									date = "";
								} else if (dayOfMonth > tempdayOfMonth) {
									isToday = false;
									date = year
											+ "-"
											+ StringTools
													.formatTime(monthOfYear + 1)
											+ "-"
											+ StringTools
													.formatTime(dayOfMonth)
											+ " ";
								} else {
									isToday = true;
									date = year
											+ "-"
											+ StringTools
													.formatTime(monthOfYear + 1)
											+ "-"
											+ StringTools
													.formatTime(dayOfMonth)
											+ " ";
								}
							} else if (monthOfYear < tempmonthOfYear) {
								isToday = false;
								alertDialog.setMessage("当前月不能小于今月，请重新设置");
								if (!alertDialog.isShowing()) {
									alertDialog.show();
								}
								date = "";
							} else {
								isToday = false;
								date = year
										+ "-"
										+ StringTools.formatTime(monthOfYear + 1)
										+ "-"
										+ StringTools.formatTime(dayOfMonth)
										+ " ";
							}
						} else {
							isToday = false;
							alertDialog.setMessage("当前年不能小于今年，请重新设置");
							if (!alertDialog.isShowing()) {
								alertDialog.show();
							}
							date = "";
						}
					}
				});
		datePicker.setCalendarViewShown(false);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Only today's date restricts the time, and a rejected hour or minute leaves time1
				// at its previous value. E.g. opened at 14:30, choosing 14:10 warns and keeps
				// 14:30, while 15:05 is stored.
				if (isToday) {
					if (hourOfDay < temphourOfDay) {
						alertDialog.setMessage("请选择大于现在时刻的小时");
						if (!alertDialog.isShowing()) {
							alertDialog.show();
						}
					} else if (hourOfDay == temphourOfDay) {
						if (minute < tempminute) {
							alertDialog.setMessage("请选择大于现在时刻的分钟");
							if (!alertDialog.isShowing()) {
								alertDialog.show();
							}
						} else {
							time1 = StringTools.formatTime(hourOfDay) + ":"
									+ StringTools.formatTime(minute);
						}
					} else {
						time1 = StringTools.formatTime(hourOfDay) + ":"
								+ StringTools.formatTime(minute);
					}
				} else {
					time1 = StringTools.formatTime(hourOfDay) + ":"
							+ StringTools.formatTime(minute);
				}
			}
		});
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty date means an earlier day was picked, so the time row shows the
				// placeholder and a warning; either way the picker closes.
				if (date.equals("")) {
					tv_patytime.setText("请选择活动时间");
					alertDialog.setMessage("请先设置时间");
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				} else if (time1 != null && !date.equals("")) {
					// Joining the trailing-space date and time1 gives text shaped like yyyy-MM-dd
					// HH:mm, which getparty sends as hold_time.
					tv_patytime.setText(date + time1);
				}
				dlg.dismiss();
			}
		});
	}

	/**
	 * 提示dialog
	 */
	private void timeToastAlertDialog() {
		// Non-cancelable notice about the required lead time. The picker opens only from its
		// button, so the notice always comes first.
		AlertDialog timealertDialog = new AlertDialog.Builder(this).setCancelable(
				false).setTitle("提示").setMessage(
				"邀约时间必须大于当前时间12个小时,否则其他用户将无法参加.").setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showTimeAlertDialog();
					}
				}).create();
		timealertDialog.show();
	}

	/**
	 * 接口 发布派对
	 */
	private void getparty() {
		List<String> list = new ArrayList<String>();
		String theme = tv_theme.getText().toString();
		String descri = et_neirong.getText().toString();
		String peo_num = tv_num.getText().toString();
		// Throws on an empty or non-numeric count; the caller catches it and shows the
		// empty-parameter toast.
		int peo = Integer.parseInt(peo_num);
		// Cost sent is count times 50, e.g. 20 gives 1000; it is computed here from the count, not
		// read from tv_chemafei.
		String chemafei = (peo * 50) + "";
		String hold_time = tv_patytime.getText().toString();
		String address = tv_address.getText().toString();
		// This label-to-code map must match the labels set in the payment dialog; an unmatched
		// label leaves pay as an earlier call set it.
		if (tv_pay.getText().toString().equals("全部免费")) {
			pay = "0";
		} else if (tv_pay.getText().toString().equals("女免男AA")) {
			pay = "1";
		} else if (tv_pay.getText().toString().equals("全部自费")) {
			pay = "2";
		}
		String pic;
		if (imageput != null) {
			pic = imageput;
		} else {
			pic = "";
		}
		// Local posting time in yyyy-MM-dd HH:mm:ss, sent as la_time.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
		Date   curDate   =  new   Date(System.currentTimeMillis());//获取当前时间     
		String   str   =   formatter.format(curDate);  
		Log.i("ly", "time=="+str);
		// Fragments are joined in order into one JSON object. Only theme and descri go through
		// JSONObject.quote; the other values are placed between quotes as they are, and every
		// fragment but the last carries its own comma.
		list.add("\"la_imid\":\"" + loginConfig.getUsername() + "\",");
		list.add("\"la_time\":\"" + str
				+ "\",");
		list.add("\"theme\":" + JSONObject.quote(theme) + ",");
		list.add("\"descri\":" + JSONObject.quote(descri) + ",");
		list.add("\"peo_num\":\"" + peo_num + "\",");
		list.add("\"party_pic1\":\"" + pic + "\",");
		list.add("\"hold_time\":\"" + hold_time + "\",");
		list.add("\"business_id\":\"" + busid + "\",");
		list.add("\"toll\":\"" + pay + "\",");
		list.add("\"cost\":\"" + chemafei + "\"");
		js = "{" + list.get(0) + list.get(1) + list.get(2) + list.get(3)
				+ list.get(4) + list.get(5) + list.get(6) + list.get(7)
				+ list.get(8) + list.get(9) + "}";
		Log.i("ly", "js=" + js);
		// TextView text is never null, so the checks that can fail here are the username, busid,
		// pay and an empty travel fee; theme, time and description may still be empty strings.
		if (loginConfig.getUsername() != null
				&& str != null && theme != null
				&& descri != null && peo_num != null
				&& hold_time != null && busid != null
				&& pay != null && tv_chemafei.getText().toString().length() >= 1) {
			// The network call runs off the main thread and reports back with message 0 or 1.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HappyRequestData requestData = HappyRequestData.getInstance();
					String json = requestData.getpartyadd(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(), js);
					Log.i("ly", "json=" + json);
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
					int errcode = result.errcode;
					String data = result.data;
					if (errcode == 0) {
						Gson gson = new Gson();
						party1 = new Party1();
						// The parsed reply is stored in party1 before the handler is told of
						// success.
						party1 = gson.fromJson(data, Party1.class);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(context, "参数不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 接口 商家列表
	 */
	private void businessman() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The query uses the current theme text and city2 from the last broadcast.
				String json = requestData.getpartyselegold(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), tv_theme.getText()
								.toString(), city2);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				if (errcode == 0) {
					JSONObject jsonObject;
					try {
						// Parses the raw reply again rather than result.data, expecting a data
						// array of objects with business_name and id.
						jsonObject = new JSONObject(json);
						JSONArray jsonObject2 = jsonObject
								.getJSONArray("data");
						list = new ArrayList<Businessman>();
						if (jsonObject2.length() == 0) {
							flag = true;
						}
						for (int i1 = 0; i1 < jsonObject2.length(); i1++) {
							JSONObject jsonObject3 = (JSONObject) jsonObject2
									.get(i1);
							Businessman businessman = new Businessman();
							businessman.setBusiness_name(jsonObject3
									.getString("business_name"));
							businessman.setId(jsonObject3.getString("id"));
							list.add(businessman);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply returns without any handler message, so the dialog
						// list stays as it was.
						return;
					}
					// Message 2 hands the new list to the adapter on the main thread.
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * 接口 获取自己信息
	 */
	private void getuserinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getseleallmember(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), loginConfig.getUsername());
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				// On any error code nothing is stored, leaving userinfo null and the guarded
				// handlers showing their wait message.
				if (errcode == 0) {
					Gson gson = new Gson();
					userinfo = new Userinfo();
					userinfo = gson.fromJson(data, Userinfo.class);
					Log.i("ly", "adderss=" + userinfo.getAddress());
				}
			}
		}).start();
	}

	/**
	 * 展示设置图片dialog
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void showDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 本地选择
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_PICK);
							intentFromGallery
									.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						// 拍摄	
						case 1:
							// Frees the previous camera bitmap before a new capture.
							destoryImage();
							if (!android.os.Environment.getExternalStorageState()
									.equals(android.os.Environment.MEDIA_MOUNTED)) {
								Toast.makeText(InvitePartyActivity.this,
										"sdcard无效或没有插入!", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							// A fresh epoch-second name for the capture, which also becomes the
							// timeline sent with the upload.
							time = new StringBuilder().append(
									new Date().getTime() / 1000).toString();
							file = new File(saveDir, time + ".jpg");
							// Deleting first means createNewFile makes an empty file, and the
							// camera writes into it through EXTRA_OUTPUT.
							file.delete();
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(InvitePartyActivity.this,
											"照片创建失败!", Toast.LENGTH_LONG).show();
									break;
								}
							}
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE); // 调用自带照相机
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri
									.fromFile(file));
							startActivityForResult(intent,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 结果
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera branch reads the file created in showDialog; if that file is missing, nothing
		// happens.
		if (requestCode == CAMERA_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (file != null && file.exists()) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Sample size 2 decodes at half width and half height, a quarter of the pixels,
				// e.g. 4000x3000 becomes 2000x1500.
				option.inSampleSize = 2;
				photo = BitmapFactory.decodeFile(file.getPath(), option);
				if (photo == null) {
					showToast("图片读取失败");
					return;
				}
				String urls = StorageUtils.getOwnCacheDirectory(context,
						"xfkpath").getPath();
				// Passes the decoded size in kilobytes and writes a compressed copy under the same
				// file name into the xfkpath cache directory; that copy is what gets uploaded.
				ImgUtils.imgCompress(photo.getByteCount() / 1024, photo,
						Uri.parse(urls + "/" + file.getName()));
				String s = urls + "/" + file.getName();
				RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				// Needs userinfo, which is why the photo dialog opens only once the profile has
				// loaded.
				params.addBodyParameter("nickname", userinfo.getNickname());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				params.addBodyParameter("timeline", time);
				params.addBodyParameter("sign", sign);
				// The file part is keyed by the username.
				params.addBodyParameter(loginConfig.getUsername(), new File(s));
				String url = "http://admin.party-photos.example/photo.do";
				customProgressDialog.show();
				http.send(HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								dismissDialog();
								System.out.println(msg);
								InvitePartyActivity.this.showToast("上传失败,网络出错");
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// Success is detected by the substring errcode 0 in the raw reply,
								// not by parsing it.
								if (info.result.contains("\"errcode\":0")) {
									InvitePartyActivity.this.showToast("上传成功");
									dismissDialog();
									ImageLoader
											.getInstance()
											.displayImage("file://" + s,
													iv_py_pic1,
													HappyConfig
															.getOptionsInstance());
									// Remote URL built from the username and the capture file
									// name; getparty sends it as party_pic1.
									imageput = "http://admin.party-photos.example/photo/"
											+ loginConfig.getUsername()
											+ "/"
											+ file.getName();
								} else {
									dismissDialog();
									InvitePartyActivity.this.showToast("上传失败");
								}
							}

						});
			}
		} else if (requestCode == IMAGE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// Resolves the picked Uri to a file path through ImageUtils; the decoded bitmap is
			// then compressed into the cache directory as in the camera branch.
			Uri uri = data.getData();
			path = ImageUtils.getPath(this, uri);
			File file = new File(path);
			String fname = file.getName();
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), option);
			if (bitmap == null) {
				showToast("图片读取失败");
				return;
			}
			String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath")
					.getPath();
			ImgUtils.imgCompress(bitmap.getByteCount() / 1024, bitmap,
					Uri.parse(urls + "/" + fname));
			String s = urls + "/" + file.getName();
			RequestParams params = new RequestParams();
			params.addBodyParameter("imid", loginConfig.getUsername());
			params.addBodyParameter("nickname", userinfo.getNickname());
			params.addBodyParameter("password", loginConfig.getPassword());
			params.addBodyParameter("adpath", loginConfig.getUsername());
			params.addBodyParameter("timeline", time);
			params.addBodyParameter("sign", sign);
			// This branch attaches the picked original file, while the preview below loads the
			// compressed copy.
			params.addBodyParameter(loginConfig.getUsername(), file);
			String url = "http://admin.party-photos.example/photo.do";
			customProgressDialog.show();
			http.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							dismissDialog();
							InvitePartyActivity.this.showToast("上传失败,网络出错");
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (info.result.contains("\"errcode\":0")) {
								InvitePartyActivity.this.showToast("上传成功");
								dismissDialog();
								ImageLoader.getInstance().displayImage(
										"file://" + s, iv_py_pic1,
										HappyConfig.getOptionsInstance());
								imageput = "http://admin.party-photos.example/photo/"
										+ loginConfig.getUsername() + "/"
										+ fname;
							} else {
								dismissDialog();
								InvitePartyActivity.this.showToast("上传失败");
							}
						}

					});
		}
	}

	/**
	 * Main-thread receiver for worker results: 0 means the post succeeded, 1 the post failed with
	 * the server text, 2 the venue list is ready, 3 the venue fetch failed. The other codes show
	 * their messages or the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissDialog();
				Toast.makeText(context, "发布成功！", 1000).show();
				// Success opens Fragment_party and closes this screen.
				startActivity(new Intent(context, Fragment_party.class));
				finish();
				break;

			case 1:
				Toast.makeText(context, result.data, 1000).show();
				break;

			case 2:
				adapter = new BusinessmanAdapter(list, context);
				// lv_busin is the list inside the venue dialog opened last.
				lv_busin.setAdapter(adapter);
				break;

			case 3:
				Toast.makeText(context, "获取商家列表失败！", 1000).show();
				break;

			case 4:
				Toast.makeText(context, "预扣金币已冻结！", 1000).show();
				break;

			case 5:
				dismissDialog();
				Toast.makeText(context, "预扣金币失败！", 1000).show();
				break;
			case Dialog:
				customProgressDialog = CustomProgressDialog.createDialog(InvitePartyActivity.this);
				customProgressDialog.show();
				break;
			case SHOW:
				ToastUtil.showToast(con, message);
				customProgressDialog.dismiss();
				break;
			default:

				break;
			}
		};
	};

	/**
	 * 自定义dialog dismiss
	 */
	private void dismissDialog(){
		// Guarded so it can be called whether or not an upload showed the progress dialog.
		if(customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		// Recycles the camera bitmap before the theme receiver registered in onCreate is removed.
		destoryImage();
		super.onDestroy();
		unregisterReceiver(myre);
	}
	
	/**
	 * Fills tv_theme from the broadcast and keeps the city for the venue lookup. A receiver
	 * registered without a handler runs on the main thread, so it can set the TextView directly.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("主题")) {
                String theme = intent.getStringExtra("theme");
                city2 = intent.getStringExtra("city");
                tv_theme.setText(theme);
            }
        }
    }

	/**
	 * Clears the reference after recycling, so a second call does nothing.
	 */
	private void destoryImage(){
		if(photo!=null){
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * Required by OnItemClickListener; the venue list uses the anonymous listener set in onClick
	 * instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}

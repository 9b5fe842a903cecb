/*
 * Lets a signed-in user compose and publish an invitation. The invitation has a theme, a venue, a
 * payment mode, a date and time, a description, participant filters and up to three photos. Theme
 * and filter values come back from other screens as broadcasts that MyBroadcastReciver stores in
 * fields. The user profile and the venue list load on worker threads, which hand results to the
 * main thread through handler messages. Photos, from the camera or the gallery, are downsampled,
 * compressed into a cache folder and posted to an upload endpoint, and each success fills the next
 * empty slot URL. getyaoyue hand-builds a JSON string from these fields and submits it on a worker
 * thread, and handler codes 0 and 1 report the outcome.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.R;
import com.galdalia.other.adapter.BusinessmanAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Businessman;
import com.galdalia.other.entity.Userinfo;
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
 *邀约发布
 * 
 */
@SuppressLint("NewApi")
public class ReleasedActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set to this in onCreate; the handler, dialogs and upload callbacks use it as their Context.
	 */
	Context context;
	/**表示相机*/
	private static final int CAMERA_REQUEST_CODE = 1;
	/**表示图库*/
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;	
	private LinearLayout back_Layout,layout_theme,layout_response,layout_pay,layout_date,layout_address;
	private EditText et_neirong;
	private TextView tv_pay,tv_time,tv_address,tv_saixuan,tv_theme;
	private Button btn_yaoyue;
	/**
	 * Compressed cache copies of gallery picks for slots one to three; their file names become the
	 * tail of the stored remote URLs.
	 */
	private File pp1,pp2,pp3;
	/**
	 * Source images for slots one to three: for the camera, the empty file handed over through
	 * EXTRA_OUTPUT; for the gallery, the file at the resolved original path.
	 */
	private File file,file2,file3;
	/**
	 * Decoded bitmap of a slot-one camera capture, recycled after compression and again by
	 * destoryImage.
	 */
	private Bitmap photo;
	private ImageView iv_pic1,iv_pic2,iv_pic3,iv_pic4;
	private ListView lv_busin;
	/**
	 * Index order matters: showDialog treats which == 0 as gallery and which == 1 as camera.
	 */
	private String[] items = { "选择本地图片", "拍照" };
	/**
	 * date holds a date followed by one trailing space and time1 holds hour and minute, so
	 * date+time1 joins them with a space in tv_time; pay holds the code "0", "1" or "2" chosen
	 * from the payment label.
	 */
	private String path,path2,path3,pay,date,time1,data;
	/**
	 * city, sex, minage and maxage come from the filter broadcast, city2 from the theme broadcast,
	 * and js is the last request JSON built by getyaoyue.
	 */
	private String city,city2,maxage,minage,sex,js;
	private String filepath = "";
	/**
	 * Whole seconds since the epoch as text, for example 12345678 ms / 1000 = "12345"; it is reset
	 * before each camera capture and used both as the photo file name and as the upload's timeline
	 * field.
	 */
	String time = String.valueOf(new Date().getTime() / 1000);
	/**
	 * Sent as the sign field of every photo upload.
	 */
	String sign = "10000";
	//拍照图片保存目录
	private String saveDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
	/**照相图片1*/
	private String pic,pic2,pic3;
	private LoginConfig loginConfig;
	/**
	 * One shared message dialog; callers set its text and show it only if it is not already
	 * visible, so a second warning just replaces the text of the open one.
	 */
	private AlertDialog alertDialog;
	//上传图片后返回的url
	private String imageput1="",imageput2="",imageput3="";
	/**
	 * Last parsed server reply, overwritten by whichever worker thread finishes last.
	 */
	RequerResult result;
	/**
	 * Id of the chosen venue, null until a row in the venue dialog is tapped; getyaoyue refuses to
	 * publish while it is null.
	 */
	private String  busid;
	/**
	 * Venue rows built on a worker thread and read by handler message 2 on the main thread.
	 */
	private List<Businessman> list;
	private BusinessmanAdapter adapter;
	private HttpUtils http;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Set to true when the venue query returns an empty data array.
	 */
	private boolean flag = false;
	/**
	 * True while the picked date equals the snapshot date, which makes the time picker reject
	 * hours and minutes before the snapshot.
	 */
	private boolean isToday = false;
	/**
	 * Filled asynchronously by getuserinfo and stays null until a successful reply, so uploads and
	 * publishing check it first.
	 */
	Userinfo userinfo;
	/**
	 * Message codes beside 0 to 3: SHOW toasts message and closes the progress dialog, and Dialog
	 * creates and shows a fresh one.
	 */
	public static final int SHOW = 8,FINISH = 9,Dialog = 10;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	MyBroadcastReciver myre=new MyBroadcastReciver();
	private String message;
	/**
	 * Snapshot of the current date and time, taken when the date dialog opens and used as the
	 * lower bound for every later pick.
	 */
	private int  tempyear,tempmonthOfYear,tempdayOfMonth,temphourOfDay,tempminute;

	/**
	 * Built with the activity on the main thread, so worker threads post codes here to touch
	 * views: 0 publish succeeded (open LocalActivity and close), 1 publish failed, 2 venue list
	 * ready, 3 venue query failed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(context, "发布成功！", 1000).show();
				startActivity(new Intent(context, LocalActivity.class));
				finish();
				break;
			case 1:
				Toast.makeText(context, "发布失败！", 1000).show();
				break;
			case 2:
				// A new adapter for every reply, bound to whichever ListView lv_busin points at,
				// which is the list in the venue dialog opened last.
				adapter = new BusinessmanAdapter(list, context);
				lv_busin.setAdapter(adapter);
				break;
			case 3:
				Toast.makeText(context, "获取商家列表失败！", 1000).show();
				break;
			case SHOW:
				ToastUtil.showToast(con, message);
				customProgressDialog.dismiss();
				break;
			case Dialog:
				// Replaces the field, so later dismissDialog calls act on this new dialog and not
				// the one from onCreate.
				customProgressDialog = CustomProgressDialog.createDialog(ReleasedActivity.this);
				customProgressDialog.show();
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Wires the form views and click targets, starts the profile load, registers the broadcast
	 * receiver and prepares the shared dialogs.
	 */
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView installs content, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_released);
		// Placeholder list from a detached inflation; it is replaced each time the venue dialog
		// opens.
		lv_busin = (ListView) LayoutInflater.from(this).inflate(R.layout.dialog_businessman, null)
				.findViewById(R.id.lv_busin);
		tv_address = (TextView)findViewById(R.id.tv_address);
		et_neirong = (EditText)findViewById(R.id.et_neirong);
		tv_pay = (TextView)findViewById(R.id.tv_pay);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_saixuan = (TextView)findViewById(R.id.tv_saixuan);
		back_Layout = (LinearLayout)findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		layout_theme = (LinearLayout)findViewById(R.id.layout_theme);
		layout_theme.setOnClickListener(this);
		layout_response = (LinearLayout)findViewById(R.id.layout_response);
		layout_response.setOnClickListener(this);
		layout_pay = (LinearLayout)findViewById(R.id.layout_pay);
		layout_pay.setOnClickListener(this);
		layout_date = (LinearLayout)findViewById(R.id.layout_date);
		layout_date.setOnClickListener(this);
		layout_address = (LinearLayout)findViewById(R.id.layout_address);
		layout_address.setOnClickListener(this);
		btn_yaoyue = (Button)findViewById(R.id.btn_yaoyue);
		btn_yaoyue.setOnClickListener(this);
		tv_theme = (TextView)findViewById(R.id.tv_theme);
		iv_pic4 = (ImageView)findViewById(R.id.iv_pic4);
		iv_pic3 = (ImageView)findViewById(R.id.iv_pic3);
		iv_pic1 = (ImageView)findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView)findViewById(R.id.iv_pic2);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		iv_pic3.setOnClickListener(this);
		context = this;
		loginConfig = getLoginConfig();
		// Started early so userinfo is usually ready before the user uploads a photo or publishes.
		getuserinfo();
		http = new HttpUtils();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("筛选城市性别年龄");
		intentFilter.addAction("主题");
		// Only senders that hold HappyConfig.BROADCAST_PERMISSION can deliver the filter and theme
		// actions.
		registerReceiver(myre, intentFilter, HappyConfig.BROADCAST_PERMISSION, null);
		// Shared warning dialog whose confirm button only closes it.
		alertDialog = new AlertDialog.Builder(context,5)//设置提示框的风格
		.setPositiveButton("确定", null).create();
	}

	/**
	 * Routes each tapped view to its step of the form; only iv_pic3 opens the photo picker.
	 */
	@Override
	public void onClick(View v) {
		Intent i ;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_yaoyue:
			getyaoyue();
			break;
		case R.id.layout_theme:
			i = new Intent();
			// Passes the location stored under the key "adderss" as the city; the chosen theme
			// returns later through the theme broadcast, not as an activity result.
			i.putExtra("city",preferences.getString("adderss", ""));//地址==定位
			i.setClass(this, ThemeActivity.class);
			startActivity(i);
			break;
		case R.id.iv_pic3:
			showDialog();
			break;
		case R.id.layout_response:
			startActivity(new Intent(this, ResponseActivity.class));
			break;
		case R.id.layout_date:
			timeToastAlertDialog();
			break;
		
		case R.id.layout_address:			
			// Shown before setContentView, because showing an AlertDialog installs its default
			// content, which would replace a layout set earlier.
			final AlertDialog dlg2 = new AlertDialog.Builder(this).create();
			dlg2.show();
			LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_businessman, null);
			dlg2.setContentView(timeDilog);
			// Points lv_busin at this dialog's list so that handler message 2 fills the list the
			// user is looking at.
			lv_busin = (ListView) timeDilog.findViewById(R.id.lv_busin);
			// The venue query filters by the theme text, so no query is made until a theme is set.
			if (tv_theme.getText().toString().equals(""))
			{	alertDialog.setMessage("请先选择主题");
				// If the warning is already visible, the empty venue dialog stays open instead of
				// being closed.
				if (!alertDialog.isShowing()) {
					dlg2.dismiss();
					alertDialog.show();
			}}else {
				// The list fills in later through handler message 2; a tap copies the row's
				// tv_businessman text into tv_address and its tv_businid text into busid.
				businessman();
				lv_busin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TextView textView = (TextView) view.findViewById(R.id.tv_businessman);
						TextView  tv_businid = (TextView) view.findViewById(R.id.tv_businid);
						tv_address.setText(textView.getText().toString());
						busid = tv_businid.getText().toString();
						dlg2.dismiss();
					}
				});
			}
			break;
		case R.id.layout_pay:
			// The three radio buttons map to fixed label texts, and getyaoyue turns those labels
			// back into the codes 0, 1 and 2, so both places must change together.
			final AlertDialog dlg3 = new AlertDialog.Builder(this).create();
			dlg3.show();
			timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_pay, null);
			dlg3.setContentView(timeDilog);
			RadioGroup radiogroup  = (RadioGroup) timeDilog.findViewById(R.id.rg_pay);
			final RadioButton rb_pay1 = (RadioButton) timeDilog.findViewById(R.id.rb_pay1);
			final RadioButton rb_pay2 = (RadioButton) timeDilog.findViewById(R.id.rb_pay2);
			final RadioButton rb_pay3 = (RadioButton) timeDilog.findViewById(R.id.rb_pay3);
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@SuppressLint("NewApi")
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == rb_pay1.getId())
					{
						dlg3.dismiss();
						tv_pay.setText("全部免费");
					}else if(checkedId == rb_pay2.getId())
					{
						dlg3.dismiss();
						tv_pay.setText("女免男AA");
					}else if(checkedId == rb_pay3.getId())
					{
						dlg3.dismiss();
						tv_pay.setText("全部自费");
					}
				}
			});
			break;
		}
	}
	/**
	 * Opens the date and time picker, defaults date and time1 to now, and checks each change
	 * against the snapshot of now so that past moments are not accepted.
	 */
	private void showTimeAlertDialog( ){
		final AlertDialog dlg	= new AlertDialog.Builder(this,5).create();
		dlg.show();
		LinearLayout timeDilog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date, null);
		dlg.setContentView(timeDilog);
		TextView tv_time1 = (TextView) timeDilog.findViewById(R.id.tv_time);
		DatePicker datePicker = (DatePicker) timeDilog.findViewById(R.id.date_picker);
		TimePicker timePicker = (TimePicker) timeDilog.findViewById(R.id.time_picker);

		Calendar calendar = Calendar.getInstance();
		// Calendar months start at zero, so the month is stored raw here and formatted below with
		// +1; for example, March is index 2 and prints as month 3.
		tempyear = calendar.get(Calendar.YEAR);
		tempmonthOfYear = calendar.get(Calendar.MONTH);
		tempdayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		date = tempyear+"-"
				+StringTools.formatTime(tempmonthOfYear+1)+"-"
				+StringTools.formatTime(tempdayOfMonth)+" ";
		// The default pick is today, so time checks apply until another date is chosen.
		isToday = true;
		temphourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		tempminute = calendar.get(Calendar.MINUTE);
		time1 = StringTools.formatTime(calendar.get(Calendar.HOUR_OF_DAY))+":"+
				StringTools.formatTime(calendar.get(Calendar.MINUTE)); 
		//日期控件第一次初始化  
		datePicker.init(tempyear, tempmonthOfYear, tempdayOfMonth, new DatePicker.OnDateChangedListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
				if (year > tempyear) {// 大于
					isToday = false;
					date = year+"-"
							+StringTools.formatTime(monthOfYear+1)+"-"
							+StringTools.formatTime(dayOfMonth)+" ";
				}else if (year == tempyear) {
					if (monthOfYear ==tempmonthOfYear) {
						if (dayOfMonth < tempdayOfMonth) {
							alertDialog.setMessage("当前日不能小于今日,请重新设置");
							if (!alertDialog.isShowing()) {
								alertDialog.show();
							}
							isToday = false;
							// An empty date blocks the confirm tap below until a valid date is
							// picked.
							date = "";
						}else if (dayOfMonth > tempdayOfMonth) {
							isToday = false;
							date = year+"-"
									+StringTools.formatTime(monthOfYear+1)+"-"
									+StringTools.formatTime(dayOfMonth)+" ";
						}else {
							isToday = true;
							date = year+"-"
									+StringTools.formatTime(monthOfYear+1)+"-"
									+StringTools.formatTime(dayOfMonth)+" ";
						}
					}else if (monthOfYear < tempmonthOfYear) {//小于
						isToday = false;
						alertDialog.setMessage("当前月不能小于今月，请重新设置");
						if (!alertDialog.isShowing()) {
							alertDialog.show();
						}
						date = "";
					}else {
						isToday = false;
						date = year+"-"
								+StringTools.formatTime(monthOfYear+1)+"-"
								+StringTools.formatTime(dayOfMonth)+" ";
					}	
				}else {
					isToday = false;
					alertDialog.setMessage("当前年不能小于今年，请重新设置");
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}

					date = "";
				}
			}
		});
		// Hides the calendar view so that only the spinner fields remain.
		datePicker.setCalendarViewShown(false);  
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {  
			@Override  
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {  
				// Only a same-day pick is compared with the snapshot; a rejected hour or minute
				// leaves time1 at its earlier value.
				if (isToday) {
					if (hourOfDay < temphourOfDay) {
						alertDialog.setMessage("请选择大于现在时刻的小时");
						if (!alertDialog.isShowing()) {
							alertDialog.show();
						}
					}else if (hourOfDay == temphourOfDay) {
						if (minute < tempminute) {
							alertDialog.setMessage("请选择大于现在时刻的分钟");
							if (!alertDialog.isShowing()) {
								alertDialog.show();
							}
						}
					}else {
						time1 = StringTools.formatTime(hourOfDay)+":"+
								StringTools.formatTime(minute); 
					}
				}
				else{
					time1 = StringTools.formatTime(hourOfDay)+":"+
							StringTools.formatTime(minute); 
				}
			}  
		});
		// Confirm writes date+time1 into tv_time only when a date is set, and the dialog closes in
		// every case.
		tv_time1.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (date.equals("")) {
					alertDialog.setMessage("请先设置时间");
					if (!alertDialog.isShowing()) {
						alertDialog.show();
					}
				}else if (	time1 != null && !date.equals("")) {
					tv_time.setText(date+time1);
				}
				dlg.dismiss();
			}
		});
	}
	/**
	 * The notice is not cancelable, so its button is the only way forward and always opens the
	 * picker; the picker itself checks only against the current moment, not twelve hours ahead.
	 */
	private void timeToastAlertDialog(){
		final AlertDialog timealertDialog = new AlertDialog.Builder(this)
		.setCancelable(false)//是否能取消
		.setTitle("提示")
		.setMessage("邀约时间必须大于当前时间12个小时,否则其他用户将无法参加.")
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showTimeAlertDialog();
			}
		}).create();
		timealertDialog.show();
	}
	
	/**
	 * 发布活动邀约
	 */
	private void getyaoyue(){
		// Builds the invitation JSON from the form fields and, if the required fields are present,
		// submits it on a worker thread; handler code 0 or 1 reports the server's errcode.
		List<String> list = new ArrayList<String>();
		final String  theme = tv_theme.getText().toString();
		String descri = et_neirong.getText().toString();
		String hold_time = tv_time.getText().toString();
		String address = tv_address.getText().toString();
		// The published field is the current local time at submission, as year-month-day and
		// hour:minute:second.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
		Date   curDate   =   new   Date(System.currentTimeMillis());     //获取当前时间           
		String   str   =   formatter.format(curDate);  
		Log.i("ly", "time=="+str);
		// Maps the payment label back to its code; if no label was chosen, pay keeps its earlier
		// value, which is null on first use, and the check below then refuses to submit.
		if(tv_pay.getText().toString().equals("全部免费"))
		{
			pay = "0";
		}else if(tv_pay.getText().toString().equals("女免男AA"))
		{
			pay = "1";
		}else if(tv_pay.getText().toString().equals("全部自费"))
		{
			pay = "2";
		}

		// The upload fields start as "", so slots never filled are sent as empty strings.
		if (imageput1 != null ) {
			pic = imageput1;
		}else {
			pic = "";
		}
		if (imageput2 != null ) {
			pic2 = imageput2;
		}else {
			pic2 = "";
		}
		if (imageput3 != null ) {
			pic3 = imageput3;
		}else {
			pic3="";
		}
		// Each entry is a quoted key and value with a trailing comma. Only the description passes
		// through JSONObject.quote, which adds the surrounding quotes and escapes its content; the
		// other values are inserted as they are, and a null field appears as the text null.
		list.add("\"imid\":\""+loginConfig.getUsername()+"\",");//用户
		list.add("\"business_id\":\""+busid+"\",");//商家id
		list.add("\"theme\":\""+theme+"\",");//主题
		list.add("\"title\":"+JSONObject.quote(descri)+",");//描述
		list.add("\"url_pic1\":\""+pic+"\",");//图片
		list.add("\"url_pic2\":\""+pic2+"\",");//图片
		list.add("\"url_pic3\":\""+pic3+"\",");//图片
		list.add("\"city_events_held\":\""+city+"\",");//城市
		list.add("\"parti_sex\":\""+sex+"\",");//性别
		list.add("\"mix_age_parti\":\""+minage+"\",");//最小年龄
		list.add("\"max_age_parti\":\""+maxage+"\",");//最大年龄
		list.add("\"time_events_held\":\""+hold_time+"\",");//时间
		list.add("\"published\":\""+str+"\",");//当前日期
		list.add("\"place_events_held\":\""+address+"\",");//地址
		list.add("\"payment_exp\":\""+pay+"\"");//费用
		 // Joins the 15 entries in order; the last one has no trailing comma, so the closing brace
		 // completes the object.
		 js = "{"+list.get(0)+list.get(1)+list.get(2)+list.get(3)+
				list.get(4)+list.get(5)+list.get(6)+list.get(7)+list.get(8)+list.get(9)+list.get(10)
				+list.get(11)+list.get(12)+list.get(13)+list.get(14)+"}";

		Log.i("ly", "js="+js);		
		// City, sex and the age limits are not checked here, so an unset filter is sent with the
		// text null.
		if (loginConfig.getUsername()==null || str==null || theme.equals("") || descri.equals("") || address.equals("") || hold_time.equals("")
				|| busid==null || pay==null || userinfo==null) {
			Toast.makeText(context, "参数不能为空！",Toast.LENGTH_SHORT).show();
		}else {
			// The request runs off the main thread, and the result reaches the UI only through the
			// handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HappyRequestData requestData=HappyRequestData.getInstance();	
					final String json = requestData.getcity(loginConfig.getUsername(),loginConfig.getUsername(), 
							loginConfig.getPassword(),userinfo.getSex(),"1", js);
					Log.i("ly", "json="+json+"");
					result = requestData.arcRequerResult(requestData.arcJson(json));
					int errcode = result.errcode;		
					if (errcode==0) {
						handler.sendEmptyMessage(0);	
					}else {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	/**
	 * 获取用户信息
	 */
	private void getuserinfo(){
		// Loads the signed-in user's profile off the main thread and parses the reply's data with
		// Gson into userinfo; a nonzero errcode leaves userinfo null, which later blocks uploads
		// and publishing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();	
				String json = requestData.getselesinmember(loginConfig.getUsername(),loginConfig.getUsername(), 
						loginConfig.getPassword());
				Log.i("ly", "json="+json+"");
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;		
				final String data = result.data;
				if (errcode==0) {
					Gson gson = new Gson();
					userinfo = new Userinfo();
					userinfo = gson.fromJson(data, Userinfo.class);
					Log.i("ly", "adderss="+userinfo.getAddress()+"");
				}
			}
		}).start();
	}
	
	private void businessman(){
		// Queries venues for the current theme text and city2 on a worker thread, then builds list
		// from the reply's data array and posts message 2, or message 3 when errcode is nonzero.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();	
				String json = requestData.getpartyselegold(loginConfig.getUsername(),loginConfig.getUsername(), 
						loginConfig.getPassword(),tv_theme.getText().toString(),city2);
				Log.i("ly", "json="+json+"");
				// If the reply cannot be parsed, the thread returns without posting anything, and
				// the open dialog keeps its earlier contents.
				try {
					result = requestData.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				int errcode = result.errcode;		
				if (errcode==0) {
					Businessman businessma = null;
					JSONArray jsonObject1=null;
					try {
						// Parses the raw reply a second time to reach the data array; each element
						// supplies business_name and business_id.
						jsonObject1 = new JSONObject(json).getJSONArray("data");
						list = new ArrayList<Businessman>();
						// An empty array still posts message 2, so the dialog shows an empty list.
						if (jsonObject1.length() == 0) {
							flag = true;
						}
						for(int i = 0;i<jsonObject1.length();i++)
						{
							JSONObject jsonObject = (JSONObject) jsonObject1.get(i);
							 businessma = new Businessman();
							businessma.setBusiness_name(jsonObject.getString("business_name"));
							businessma.setBusiness_id(jsonObject.getString("business_id"));
							list.add(businessma);
							Log.i("ly", "Busin="+businessma.getBusiness_name());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed entry ends the thread without any message, so the list built
						// so far is never shown.
						return;
					}
					handler.sendEmptyMessage(2);
				}else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Offers gallery or camera. The camera path picks the first slot whose URL is still empty,
	 * creates a fresh empty file for it in saveDir and hands that file to the camera; when all
	 * three slots are filled, no capture starts.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this,5)
		.setTitle("选择图片").setItems(items,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_PICK);
					intentFromGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
					break;
				case 1:
					// Frees the previous capture bitmap before a new capture.
					destoryImage();
					Intent intentFromCapture;
					// 判断存储卡是否可以用，可用进行存储
					if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
						// onActivityResult chooses the slot with the same empty-URL order, so it
						// reads the same file field that was handed to the camera here.
						if (imageput1.equals("")) {
							time = String.valueOf(new Date().getTime() / 1000);
							file = new File(saveDir,time+ ".jpg");
							// Deleting first and then creating gives the camera an empty file; two
							// captures within the same second share a name.
							file.delete();
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(ReleasedActivity.this, "照片创建失败!", Toast.LENGTH_LONG).show();
									// Leaves the switch without starting the camera when the file
									// cannot be created.
									break;
								}
							
							}
							intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 直接使用，没有缩小
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						}else if (imageput2.equals("")) {
							time = String.valueOf(new Date().getTime() / 1000);
							file2 = new File(saveDir,time
									+ ".jpg");
							file2.delete();
							if (!file2.exists()) {
								try {
									file2.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(ReleasedActivity.this, "照片创建失败!", Toast.LENGTH_LONG).show();
									break;
								}
							}
							intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 直接使用，没有缩小
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						}else if (imageput3.equals("")) {
							time = String.valueOf(new Date().getTime() / 1000);
							file3 = new File(saveDir,time
									+ ".jpg");
							file3.delete();
							if (!file3.exists()) {
								try {
									file3.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(ReleasedActivity.this, "照片创建失败!", Toast.LENGTH_LONG).show();
									break;
								}
							}
							intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 直接使用，没有缩小
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file3));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						}
					} else {
						Toast.makeText(ReleasedActivity.this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}// end listener
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * 调用图库或拍照后
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the camera and gallery results, compresses the image for the first empty slot
		// and uploads it.
		super.onActivityResult(requestCode, resultCode, data);

		// Camera result: userinfo is needed for the nickname field, so the upload waits until the
		// profile has loaded.
		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			if (userinfo == null) {
				showToast("用户信息获取失败");
				return;
			}
			if (imageput1.equals("")) {				
				BitmapFactory.Options option2 = new BitmapFactory.Options();
				// Halves each dimension, so a 4000x3000 photo decodes at 2000x1500, a quarter of
				// the pixels.
				option2.inSampleSize = 2;
				photo = BitmapFactory.decodeFile(file.getPath(), option2);
				if (photo == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				// The size passed is the decoded bitmap in KB; at the default four bytes per
				// pixel, 2000x1500 gives 12,000,000 / 1024 = 11718. The compressed copy keeps the
				// original file name inside the cache folder.
				ImgUtils.imgCompress(photo.getByteCount()/1024, photo, Uri.parse(simp_url + "/"+file.getName()));//压缩	
				final String s = simp_url + "/"+file.getName();
				// The bitmap is only needed for compression; after this, the file at s is what
				// gets uploaded and shown.
				if (photo != null && !photo.isRecycled()) {
					photo.recycle();
				}
				RequestParams p = new RequestParams();//创建请求参数
				p.addBodyParameter("imid", loginConfig.getUsername()); // 传入服务器用户IM
				p.addBodyParameter("nickname", userinfo.getNickname()); // 传入用户昵称
				p.addBodyParameter("password", loginConfig.getPassword()); // 传入服务器IM的密码
				p.addBodyParameter("adpath", loginConfig.getUsername()); // 传入用户IM
				p.addBodyParameter("timeline", time); // 传入时间戳
				p.addBodyParameter("sign", sign); // 传入标识
				// The file part uses the username as its field name.
				p.addBodyParameter(loginConfig.getUsername(), new File(s)); // 传入文件
				String url = "http://admin.upload-server.example/photo.do";
				customProgressDialog.show();
				http.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						System.out.println(msg);
						showToast("上传失败,网络出错");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {

						// Success is detected by finding the text "errcode":0 in the raw reply.
						if (info.result.contains("\"errcode\":0")) {
							showToast("上传成功");
							dismissDialog();
							ImageLoader.getInstance().displayImage("file://"+s, iv_pic4, HappyConfig.getOptionsInstance());
							// Set only on success, and built from the username and the local file
							// name; once set, the next capture or pick goes to slot two. Slot one
							// previews in iv_pic4.
							imageput1 = "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+file.getName();
						} else {
							dismissDialog();
							showToast("上传失败");
						}
					}
				});
			}else if (imageput2.equals("")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;//压缩为一半
				Bitmap bitmap = BitmapFactory.decodeFile(file2.getPath(), options);
				if (bitmap == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(simp_url + "/"+file2.getName()));//压缩	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				final String s = simp_url + "/"+file2.getName();
				RequestParams p = new RequestParams();//创建请求参数
				p.addBodyParameter("imid", loginConfig.getUsername()); // 传入服务器用户IM
				p.addBodyParameter("nickname", userinfo.getNickname()); // 传入用户昵称
				p.addBodyParameter("password", loginConfig.getPassword()); // 传入服务器IM的密码
				p.addBodyParameter("adpath", loginConfig.getUsername()); // 传入用户IM
				p.addBodyParameter("timeline", time); // 传入时间戳
				p.addBodyParameter("sign", sign); // 传入标识
				// Unlike slot one, this sends the camera file itself; the compressed copy at s is
				// used only for the iv_pic1 preview.
				p.addBodyParameter(loginConfig.getUsername(), new File(file2.getPath())); // 传入文件
				String url = "http://admin.upload-server.example/photo.do";
				customProgressDialog.show();
				http.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						System.out.println(msg);
						showToast("上传失败,网络出错");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.result.contains("\"errcode\":0")) {
							showToast("上传成功");
							dismissDialog();
							ImageLoader.getInstance().displayImage("file://"+s, iv_pic1, HappyConfig.getOptionsInstance());
							imageput2 =  "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+file2.getName();
						} else {
							dismissDialog();
							showToast("上传失败");
						}
					}
				});
			}else if (imageput3.equals("")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;//压缩为一半
				Bitmap bitmap = BitmapFactory.decodeFile(file3.getPath(), options);
				if (bitmap == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(simp_url + "/"+file3.getName()));//压缩	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				final String s = simp_url + "/"+file3.getName();
				RequestParams p = new RequestParams();//创建请求参数
				p.addBodyParameter("imid", loginConfig.getUsername()); // 传入服务器用户IM
				p.addBodyParameter("nickname", userinfo.getNickname()); // 传入用户昵称
				p.addBodyParameter("password", loginConfig.getPassword()); // 传入服务器IM的密码
				p.addBodyParameter("adpath", loginConfig.getUsername()); // 传入用户IM
				p.addBodyParameter("timeline", time); // 传入时间戳
				p.addBodyParameter("sign", sign); // 传入标识
				// Slot three also sends the camera file; its preview goes to iv_pic2.
				p.addBodyParameter(loginConfig.getUsername(), new File(file3.getPath())); // 传入文件
				String url = "http://admin.upload-server.example/photo.do";
				customProgressDialog.show();
				http.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						System.out.println(msg);
						showToast("上传失败,网络出错");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.result.contains("\"errcode\":0")) {
							showToast("上传成功");
							dismissDialog();
							ImageLoader.getInstance().displayImage("file://"+s, iv_pic2, HappyConfig.getOptionsInstance());
							imageput3 = "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+file3.getName();
						} else {
							dismissDialog();
							showToast("上传失败");
						}
					}
				});
			}else {
				// All three URLs are set, so the capture is neither read nor uploaded.
				showToast("只能上传三张图片");
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {

			// Gallery result: resolves the picked item to a file path for the first empty slot and
			// writes a compressed copy into pp1, pp2 or pp3.
			RequestParams params = new RequestParams();//创建请求参数
			if (imageput1.equals("")) {
				path = ImageUtils.getPath(this, data.getData());
				file = new File(path); // 原图文件
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;//压缩为一半
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				if (bitmap == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(simp_url + "/"+file.getName()));//压缩	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				String s = simp_url + "/"+file.getName();
				pp1 = new File(s);
			}else if (imageput2.equals("")) {
				path2 = ImageUtils.getPath(this, data.getData());
				file2 = new File(path2); // 原图文件	
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;//压缩为一半
				Bitmap bitmap = BitmapFactory.decodeFile(file2.getPath(), options);
				if (bitmap == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(simp_url + "/"+file2.getName()));//压缩	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				String s = simp_url + "/"+file2.getName();
				pp2 = new File(s);
			}else if (imageput3.equals("")) {
				path3 = ImageUtils.getPath(this, data.getData());
				file3 = new File(path3); // 原图文件
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;//压缩为一半
				Bitmap bitmap = BitmapFactory.decodeFile(file3.getPath(), options);
				if (bitmap == null) {
					showToast("图片读取失败");
					return;
				}
				String simp_url = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(simp_url + "/"+file3.getName()));//压缩	
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				String s = simp_url + "/"+file3.getName();
				pp3 = new File(s);
			}else {
				showToast("只能上传三张图片");
				return;
			}
			// One request carries every file field that is non-null, which can include images from
			// earlier slots and earlier camera captures, all under the same username field name.
			params.addBodyParameter("imid", loginConfig.getUsername()); // 传入服务器用户IM
			params.addBodyParameter("nickname", userinfo.getNickname()); // 传入用户昵称
			params.addBodyParameter("password", loginConfig.getPassword()); // 传入服务器IM的密码
			params.addBodyParameter("adpath", loginConfig.getUsername()); // 传入用户IM
			params.addBodyParameter("timeline", time); // 传入时间戳
			params.addBodyParameter("sign", sign); // 传入标识
			if (file != null) {
				params.addBodyParameter(loginConfig.getUsername(), file); // 传入文件
			}
			if (file2 != null) {
				params.addBodyParameter(loginConfig.getUsername(), file2); // 传入文件
			}
			if (file3 != null) {
				params.addBodyParameter(loginConfig.getUsername(), file3); // 传入文件
			}
			String url = "http://admin.upload-server.example/photo.do";
			customProgressDialog.show();
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println(msg);
					dismissDialog();
					showToast("上传失败,网络出错");
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// On success, each slot whose pp file exists gets its remote URL from that
					// copy's name; the previews load from the original gallery paths.
					if (info.result.contains("\"errcode\":0")) {
						showToast("上传成功");
						dismissDialog();
						ImageLoader.getInstance().displayImage("file://"+path, iv_pic4, HappyConfig.getOptionsInstance());
						ImageLoader.getInstance().displayImage("file://"+path2, iv_pic1, HappyConfig.getOptionsInstance());
						ImageLoader.getInstance().displayImage("file://"+path3, iv_pic2, HappyConfig.getOptionsInstance());
						if (pp1 != null) {
							imageput1 = "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+pp1.getName();
						}
						try {
							imageput2 = "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+pp2.getName();
						} catch (Exception e) {
							// 尚未选择第二张图片时忽略
						}
						try {
							imageput3 = "http://admin.upload-server.example/photo/"+loginConfig.getUsername()+"/"+pp3.getName();
						} catch (Exception e) {
							// 尚未选择第三张图片时忽略
						}
					} else {
						dismissDialog();
						showToast("上传失败");
					}
				}
			});
		} 
	}
	/**
	 * Closes the progress dialog only when it is visible, so a second callback does nothing.
	 */
	private void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		destoryImage();
		super.onDestroy();
		unregisterReceiver(myre);
	}
	/**
	 * Clears photo after recycling it, so a second call does nothing.
	 */
	private void destoryImage() {
		if (photo != null ) {
			photo.recycle();
			photo = null;
		}
	}
	/**
	 * Receives the two actions registered in onCreate: the filter result and the chosen theme.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Stores the filter label and values; sex becomes "0" for the value 男 and "1" for
			// anything else, and a missing sex extra throws a NullPointerException at equals.
			if (action.equals("筛选城市性别年龄")) {
				String data = intent.getStringExtra("data");
				tv_saixuan.setText(data);
				city = intent.getStringExtra("diqu");
				minage = intent.getStringExtra("minage");
				maxage = intent.getStringExtra("maxage");
				if (intent.getStringExtra("sex").equals("男")) {
					sex = "0";
				} else {
					sex = "1";
				}
				Log.i("ly", "data="+data);
			}
			// The theme text also gates the venue dialog, and city2 feeds the venue query in
			// businessman.
			if (action.equals("主题")) {
				String theme = intent.getStringExtra("theme");
				city2 = intent.getStringExtra("city");
				tv_theme.setText(theme);			
			}
		}
	}
	
}

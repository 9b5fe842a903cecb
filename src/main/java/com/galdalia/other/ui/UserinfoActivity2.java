/*
 * Shows the signed-in member's own profile and lets them edit it. It loads the profile, photo
 * album and first appointment on background threads. Each thread posts a numbered message to one
 * Handler, which fills the views on the main thread. It also covers the album (camera or gallery
 * upload, viewing, long-press delete), recording and uploading a voice clip, and playing that clip
 * back with a countdown. Shared fields such as userinfo, addrlist, player and time are written by
 * those threads and callbacks and read later, so the profile must load before most actions work.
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdalia.other.oldim.HttpHelper;
import com.ralvatra.other.facedemo.LuYinPlayer;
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
import com.galdalia.other.adapter.AlbumAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Myyaoyue;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.utils.ImageUtils;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.view.ShowImagesActivity;
import com.galdalia.other.widgets.DialogXfk;
import com.galdalia.other.widgets.DialogXfk.DialogXfkListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserinfoActivity2 extends BaseActivity implements OnClickListener {
	private DisplayMetrics dm;
	private HttpUtils http;
	//photo
	private Bitmap photo;
	private File file;
	/**
	 * Camera shots are first created here, then renamed in onActivityResult.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/DCIM";
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Picker entries; index 0 opens the gallery and index 1 the camera, matching the switch in
	 * showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/**
	 * Seconds since the epoch as text, sent as the "timeline" parameter of album queries and
	 * uploads; choosing the camera replaces it with the time of that shot.
	 */
	String time=new Date().getTime()/1000+"";
	/**
	 * Fixed value sent as the "sign" parameter with every album request.
	 */
	String sign = 10000+"";

	private ImageView user_head;
	CustomProgressDialog customProgressDialog;

	private LinearLayout back_Layout,lay_yaoyue;
	private TextView tv_username, tv_useraddress, tv_userage, tv_imid,
			tv_height, tv_weight, tv_xizuo, tv_zhiye, tv_regtime, tv_car,
			tv_love, tv_seelove, tv_lianxi, tv_interest,tv_makefriend,
			tv_theme,tv_time,tv_title, tv_pic, tv_pic_ing, tv_vid, tv_vid_ing,
			tv_stu, tv_stu_ing, tv_angle, tv_angle_ing;
	private Button btn_xiugai,btn_voice_play, btn_voice_pause,upload_image_me;
	private ListView listview_album;
	ImageView iv_sex;
	private ImageView iv_pic, iv_vid, iv_stu, iv_angel;
	Userinfo userinfo;
	private List<Myyaoyue>lists;
	RequerResult result;
	private HappyRequestData requestData;
	private TextView iv_pic_rz, iv_video_rz, iv_student_rz, iv_angel_rz,text_voice_time,tv_myyaoyue;
	private ImageButton user_voice_btn;
	private MediaPlayer player;
	private long startStamp;
	private long endStamp;
	Chronometer chronometer;
	private AnimationDrawable animationDrawable ;
	Button rightButton;
	AlertDialog dialog;
	private TimeCount timeCount;
	/**
	 * True while a recording is running, so a second ACTION_DOWN does not start another one.
	 */
	private boolean isRecored = false;
	private String luyinResult = ""; // 本地路径 存于data
	private String addrResult;
	private String localname = "";
	private String remoteaddr = "";
	/**
	 * Clip length in whole seconds, shown next to the play button and restored when the countdown
	 * ends.
	 */
	private int duration; // 秒
	/**
	 * Runs on the main thread and takes results posted by the worker threads: 1 profile loaded, 2
	 * album fetched, 3 album query failed, 4 and 5 delete succeeded or failed, 6 appointment
	 * loaded, 7 profile load failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Starts the album request here because it needs userinfo's nickname, which is
				// only set once this message arrives.
				initImages();
				tv_username.setText(userinfo.getNickname());
				tv_useraddress.setText(userinfo.getAddress());
				tv_userage.setText(userinfo.getAge());
				tv_imid.setText(userinfo.getImid());
				tv_height.setText(userinfo.getHeight());
				tv_weight.setText(userinfo.getWeight());
				tv_xizuo.setText(userinfo.getConstell());
				tv_zhiye.setText(userinfo.getProfess());
				tv_regtime.setText(userinfo.getLife_views());
				tv_car.setText(userinfo.getVehicle());
				tv_love.setText(userinfo.getRelation());
				tv_seelove.setText(userinfo.getLove_views());
				tv_lianxi.setText(userinfo.getAddress());
				tv_interest.setText(userinfo.getInterests());
				tv_makefriend.setText(userinfo.getMote());
				ImageLoader.getInstance().displayImage(userinfo.getHeadmax(), user_head, HappyConfig.getOptionsInstance());
				// isUrl_recor is set on the worker thread before message 1 is posted. When it is
				// set, the clip is prepared only to read its length for text_voice_time.
				if(isUrl_recor){
					btn_voice_play.setVisibility(View.VISIBLE);
					setVoiceTime(userinfo.getUrl_recor());	
				}
				user_head.setTag(userinfo.getHeadmax());
				user_head.setOnClickListener(imageheadListener);
				// Sex "0" and "1" pick the two icons; any other value leaves the icon unchanged.
				if (userinfo.getSex().equals("0")) {
					iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_man);
				} else if (userinfo.getSex().equals("1")) {
					iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_women);
				}
				// Each of the four verification blocks below follows one rule: "1" shows only the
				// *_ing label, "2" shows the icon and the view link, and any other value shows
				// only the *_rz link to the certification page.
				if (userinfo.getV_photo().equals("1")) {
					tv_pic_ing.setVisibility(View.VISIBLE);
					iv_pic_rz.setVisibility(View.GONE);
					iv_pic.setVisibility(View.GONE);
					tv_pic.setVisibility(View.GONE);
				} else if (userinfo.getV_photo().equals("2")) {
					tv_pic_ing.setVisibility(View.GONE);
					iv_pic_rz.setVisibility(View.GONE);
					iv_pic.setVisibility(View.VISIBLE);
					tv_pic.setVisibility(View.VISIBLE);
				} else {
					tv_pic_ing.setVisibility(View.GONE);
					iv_pic_rz.setVisibility(View.VISIBLE);
					iv_pic.setVisibility(View.GONE);
					tv_pic.setVisibility(View.GONE);
				}

				if (userinfo.getV_video().equals("1")) {
					tv_vid_ing.setVisibility(View.VISIBLE);
					iv_video_rz.setVisibility(View.GONE);
					iv_vid.setVisibility(View.GONE);
					tv_vid.setVisibility(View.GONE);
				} else if (userinfo.getV_video().equals("2")) {
					tv_vid_ing.setVisibility(View.GONE);
					iv_video_rz.setVisibility(View.GONE);
					iv_vid.setVisibility(View.VISIBLE);
					tv_vid.setVisibility(View.VISIBLE);
				} else {
					tv_vid_ing.setVisibility(View.GONE);
					iv_video_rz.setVisibility(View.VISIBLE);
					iv_vid.setVisibility(View.GONE);
					tv_vid.setVisibility(View.GONE);
				}

				if (userinfo.getV_stu().equals("1")) {
					tv_stu_ing.setVisibility(View.VISIBLE);
					iv_student_rz.setVisibility(View.GONE);
					iv_stu.setVisibility(View.GONE);
					tv_stu.setVisibility(View.GONE);
				} else if (userinfo.getV_stu().equals("2")) {
					tv_stu_ing.setVisibility(View.GONE);
					iv_student_rz.setVisibility(View.GONE);
					iv_stu.setVisibility(View.VISIBLE);
					tv_stu.setVisibility(View.VISIBLE);
				} else {
					tv_stu_ing.setVisibility(View.GONE);
					iv_student_rz.setVisibility(View.VISIBLE);
					iv_stu.setVisibility(View.GONE);
					tv_stu.setVisibility(View.GONE);
				}

				if (userinfo.getV_angle().equals("1")) {
					tv_angle_ing.setVisibility(View.VISIBLE);
					iv_angel_rz.setVisibility(View.GONE);
					iv_angel.setVisibility(View.GONE);
					tv_angle.setVisibility(View.GONE);
				} else if (userinfo.getV_angle().equals("2")) {
					tv_angle_ing.setVisibility(View.GONE);
					iv_angel_rz.setVisibility(View.GONE);
					iv_angel.setVisibility(View.VISIBLE);
					tv_angle.setVisibility(View.VISIBLE);
				} else {
					tv_angle_ing.setVisibility(View.GONE);
					iv_angel_rz.setVisibility(View.VISIBLE);
					iv_angel.setVisibility(View.GONE);
					tv_angle.setVisibility(View.GONE);
				}
				// Dismisses the dialog opened in onCreate; message 7 dismisses it on failure.
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				break;
			// Parses the album reply into addrlist, the list that the upload cap, the image viewer
			// and the adapter all read.
			case 2:
				addrlist = new ArrayList<String>();
				try {
					JSONObject jsonObject = new JSONObject(addrResult);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject addrObject = jsonArray.getJSONObject(i);
						String addr_img = addrObject.getString("photoaddr");
						addrlist.add(addr_img);
					}
					// The standalone upload button shows only while the album is empty.
					if(addrlist.size()==0){
						upload_image_me.setVisibility(View.VISIBLE);
					}else {
						upload_image_me.setVisibility(View.GONE);
					}
					// 每行4张，加一行放上传按钮
					double hdouble = addrlist.size() / 4;
					// Rows are photo count / 4 plus one row for the upload cell; e.g. 8 photos
					// gives 8 / 4 = 2, so viewsize = 3.
					int viewsize = (int) Math.ceil(hdouble) + 1;
					AlbumAdapter adapter = new AlbumAdapter(
							UserinfoActivity2.this, addrlist, uploadListener,
							dm, imageitemListener, imageitemLongListener);
					listview_album.setAdapter(adapter);
					LayoutParams listparams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// The ListView is given a fixed height because it lies inside a scrolling
					// page: each row is a quarter of the screen width plus 6 px. On a 1080 px wide
					// screen with viewsize 3 that is (270 + 6) × 3 = 828 px.
					listparams.height = (dm.widthPixels / 4 + 6) * viewsize;
					listparams.width = LayoutParams.MATCH_PARENT;
					listview_album.setLayoutParams(listparams);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Album query answered without the success text.
			case 3:
				showToast("相册更新失败,网络异常");
				break;
			// The deleted photo is already gone on the server, so the album is fetched again
			// before the toast.
			case 4:
				initImages();
				ToastUtil.showToast(UserinfoActivity2.this, "删除成功");
				break;
			case 5:
				ToastUtil.showToast(UserinfoActivity2.this, "删除失败");
				break;
			// Only the first appointment is shown; getmyyyitem posts this message only after it
			// has parsed a list.
			case 6:
				tv_theme.setText(lists.get(0).getTheme());
				tv_time.setText(lists.get(0).getTime_events_held());
				tv_title.setText(lists.get(0).getTitle());
				break;
			// The profile request failed or returned a nonzero errcode.
			case 7:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				showToast("网络异常");
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Upload cell of the album grid; it refuses once addrlist holds 20 or more photos.
	 */
	OnClickListener uploadListener = new OnClickListener() {
		public void onClick(View view) {
			if(addrlist.size()>=20){
				showToast("最多只能上传20张图片");
			}else {
				showDialog();
			}
		}
	};

	/**
	 * show() does not block, so delImageurl is set from the view's tag_second tag before the user
	 * can press OK.
	 */
	OnLongClickListener imageitemLongListener = new OnLongClickListener() {
		public boolean onLongClick(View view) {
			new DialogXfk(UserinfoActivity2.this, dialogLisenter, "提示",
					"是否删除该照片?").show();
			 delImageurl = view.getTag(R.id.tag_second).toString();
			return true;
		}
	};

	private String delImageurl;
	/**
	 * The item's plain tag holds its position, which is handed to ShowImagesActivity together with
	 * the full URL list.
	 */
	OnClickListener imageitemListener = new OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent(UserinfoActivity2.this,
					ShowImagesActivity.class);
			// The cast to Integer assumes AlbumAdapter set the plain tag to the position.
			int position = (Integer) view.getTag();
			intent.putStringArrayListExtra("img_url", addrlist);
			intent.putExtra("img_position", position);
			startActivity(intent);
		}
	};

	/**
	 * The head view's tag holds the large-image URL set when message 1 was handled.
	 */
	OnClickListener imageheadListener = new OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent(UserinfoActivity2.this,
					ImageBigActivity.class);
			intent.putExtra("urlImage", view.getTag().toString());
			startActivity(intent);
		}
	};

	/**
	 * On OK, deletes the photo in delImageurl on a worker thread and posts 4 or 5 depending on
	 * errcode.
	 */
	DialogXfkListener dialogLisenter = new DialogXfkListener() {
		@Override
		public void onOkClick() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					String json = requestData.delImages(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(),
							loginConfig.getUsername(), delImageurl);
					Log.i("ly", "json=" + json);
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
					int errcode = result.errcode;
					String data = result.data;
					Log.i("ly", "errcode=" + errcode);
					Log.i("ly", "data===============" + data);
					// errcode 0 means success; any other code, including a parse result with an
					// error, shows the failure toast.
					if (errcode == 0) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(5);
					}
				}

			}).start();
		}

		@Override
		public void onCancelClick() {
		}
	};
	private LoginConfig loginConfig;

	/**
	 * Album photo URLs, rebuilt from scratch each time message 2 is handled.
	 */
	ArrayList<String> addrlist;

	/**
	 * Reads the screen metrics used to size album rows, binds the views and click targets, and
	 * shows the progress dialog. It then starts the profile and appointment requests and registers
	 * for the update broadcast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo2);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		http = new HttpUtils();
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lay_yaoyue = (LinearLayout) findViewById(R.id.lay_yaoyue);
		lay_yaoyue.setOnClickListener(this);
		// Every request below takes its user name and password from this config, so it must be
		// read before getuserinfo and getmyyyitem start.
		loginConfig = getLoginConfig();
		tv_myyaoyue = (TextView) findViewById(R.id.tv_myyaoyue);
		tv_myyaoyue.setOnClickListener(this);
		iv_pic_rz = (TextView) findViewById(R.id.iv_pic_rz);
		iv_pic_rz.setOnClickListener(this);
		iv_video_rz = (TextView) findViewById(R.id.iv_video_rz);
		iv_video_rz.setOnClickListener(this);
		iv_angel_rz = (TextView) findViewById(R.id.iv_angel_rz);
		iv_angel_rz.setOnClickListener(this);
		iv_student_rz = (TextView) findViewById(R.id.iv_student_rz);
		iv_student_rz.setOnClickListener(this);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_vid = (ImageView) findViewById(R.id.iv_vid);
		iv_stu = (ImageView) findViewById(R.id.iv_stu);
		iv_angel = (ImageView) findViewById(R.id.iv_angel);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);
		tv_userage = (TextView) findViewById(R.id.tv_userage);
		tv_imid = (TextView) findViewById(R.id.tv_imid);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_xizuo = (TextView) findViewById(R.id.tv_xizuo);
		tv_zhiye = (TextView) findViewById(R.id.tv_zhiye);
		tv_regtime = (TextView) findViewById(R.id.tv_regtime);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_love = (TextView) findViewById(R.id.tv_love);
		tv_seelove = (TextView) findViewById(R.id.tv_seelove);
		tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
		tv_interest = (TextView) findViewById(R.id.tv_interest);

		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_pic.setOnClickListener(this);
		tv_pic_ing = (TextView) findViewById(R.id.tv_pic_ing);
		tv_vid = (TextView) findViewById(R.id.tv_vid);
		tv_vid.setOnClickListener(this);
		tv_vid_ing = (TextView) findViewById(R.id.tv_vid_ing);
		tv_stu = (TextView) findViewById(R.id.tv_stu);
		tv_stu.setOnClickListener(this);
		tv_stu_ing = (TextView) findViewById(R.id.tv_stu_ing);
		tv_angle = (TextView) findViewById(R.id.tv_angel);
		tv_angle.setOnClickListener(this);
		tv_angle_ing = (TextView) findViewById(R.id.tv_angel_ing);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_makefriend = (TextView) findViewById(R.id.tv_makefriend);
		user_voice_btn = (ImageButton) findViewById(R.id.user_voice_btn);
		user_voice_btn.setOnClickListener(this);
		btn_xiugai = (Button) findViewById(R.id.btn_xiugai);
		btn_xiugai.setOnClickListener(this);
		btn_voice_play = (Button) findViewById(R.id.btn_voice_play);
		btn_voice_pause = (Button) findViewById(R.id.btn_voice_pause);
		btn_voice_play.setOnClickListener(this);
		btn_voice_pause.setOnClickListener(this);
		text_voice_time = (TextView) findViewById(R.id.text_voice_time);
		user_head = (ImageView) findViewById(R.id.user_head);
		upload_image_me = (Button) findViewById(R.id.upload_image_me);
		upload_image_me.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showDialog();
			}
		});
		listview_album = (ListView) findViewById(R.id.listview_album);
		// A failure to build the dialog is logged only. Later dismiss calls would then fail,
		// because customProgressDialog stays null.
		try {
			customProgressDialog = CustomProgressDialog.createDialog(this);
			customProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both calls only start threads, so the catch covers errors while starting them, not
		// network errors, which the threads report through message 7.
		try {
			getuserinfo();
			getmyyyitem();
		} catch (Exception e) {
			showToast("网络连接断开");
			e.printStackTrace();
		}
		
		// Lets another screen trigger a profile reload through the "update_userinfo" action; it is
		// unregistered in onDestroy.
		registerBoradcastReceiver();
	}

	/**
	 * Builds the hold-to-record dialog. The chronometer counts seconds on screen, and the button's
	 * touch listener starts and stops the recording.
	 */
	private void initVoiceDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_voice,
				null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		chronometer = (Chronometer) view.findViewById(R.id.chat_record_time);
		// Only the tick listener writes the visible count, so the format string never reaches the
		// screen.
		chronometer.setFormat("0");
		chronometer.setBase(0);
		// Ticks come about once per second. The first tick loads the base (0), and each later tick
		// adds one. At 61 the recording is stopped and the dialog closes, which caps a clip at
		// about a minute.
		chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			long value  = -1;
			@Override
			public void onChronometerTick(Chronometer chronometer) {
			 
				if(value==-1){
				 value  = chronometer.getBase();
				}else {
					 value += 1;	
				}
				chronometer.setText(value+"");
				if(value == 61)
				{
					animationDrawable.stop();
					isRecored = false;
					LuYinPlayer.stopRecord();
					showToast("录制超时");
					dialog.dismiss();
				}
			}            
        });  
		rightButton = (Button) view.findViewById(R.id.dialog_voice_btn);
		rightButton.setOnTouchListener(voiceOnTouchListener);
		dialog.show();
		// The window is sized after show() to 80% of the display width and 40% of its height; e.g.
		// a 1080×1920 display gives 864×768.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.4);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);

	}

	/**
	 * Builds and creates the empty target file <external
	 * storage>/qzsound/<imid>_<DateUtil.now()>.amr and stores its name in localname for the later
	 * upload. It returns "" when storage is not mounted or the file cannot be created. It needs
	 * userinfo to be loaded.
	 */
	String initLuyin() {
		String strImgPath;
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			showToast("内存卡有问题");
			strImgPath = "";
		} else {
			strImgPath = Environment.getExternalStorageDirectory().toString()
					+ "/" + "qzsound";
			File out = new File(strImgPath);
			if (!out.exists()) {
				out.mkdirs();
			}

			localname = userinfo.getImid() + "_" + DateUtil.now() + ".amr";
			strImgPath += "/" + localname;
			out = new File(out, localname);
			if (!out.exists()) {
				try {
					out.createNewFile();
				} catch (IOException e) {
					strImgPath = "";
					e.printStackTrace();
				}
			}
		}
		return strImgPath;
	}
	/**
	 * ACTION_DOWN starts recording and the animation; ACTION_UP stops them and either drops a clip
	 * under one second or uploads it. Returning true keeps the button receiving the full gesture.
	 */
	OnTouchListener voiceOnTouchListener = new OnTouchListener() {

        @SuppressLint("ResourceAsColor")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // Action_Down 手指按下录音
                case MotionEvent.ACTION_DOWN: {
                	// The start time is taken on every press, even when a recording is already
                	// running, so the short-clip test measures from the latest press.
                	startStamp = System.currentTimeMillis();
    				if (!isRecored) {
    					isRecored = true;
    					LayoutInflater inflater = LayoutInflater.from(UserinfoActivity2.this);
    					View v1 = inflater.inflate(R.layout.chat_record_dialog, null);
    					ImageView record_view = (ImageView) v1.findViewById(R.id.chat_record);
    					chronometer.start();
    					rightButton.setText("松开上传");
    					rightButton.setTextColor(Color.WHITE);
    					rightButton.setBackgroundResource(R.drawable.dialog_voice_2);
    					record_view.setImageResource(R.drawable.im_sound_record);
                        // The recording animation comes from a newly inflated chat_record_dialog
                        // layout; its drawable is the resource set on the line above.
                        animationDrawable = (AnimationDrawable) record_view.getDrawable();
                        animationDrawable.start();
    					luyinResult = LuYinPlayer
    							.startRecord(UserinfoActivity2.this,
    									        initLuyin());
    					// Only a toast is shown here; the dialog stays open and ACTION_UP still
    					// stops and uploads.
    					if (("").equals(luyinResult) || null ==  luyinResult)
    					{
    						showToast("录音失败");
    					}
    				}
    					break;
    				}
                // Action_UP 放开结束录音
                case MotionEvent.ACTION_UP: {
                		// The chronometer text is the bare count written by the tick listener,
                		// such as "12". It has no ':', so indexOf gives -1 and substring(0) keeps
                		// "12" for the upload.
                		chronometer.stop();
						System.out.println(chronometer.getText());
						String text = (String) chronometer.getText();
						int s = text.indexOf(":");
						text = text.substring(s+1);
						System.out.println(text);
					animationDrawable.stop();
    				// Clips shorter than 1000 ms are dropped; e.g. a press at 10000 ms released at
    				// 10600 ms gives 600 ms and "too short".
    				endStamp = System.currentTimeMillis();
    				//暂定1秒
    				if (endStamp - startStamp < 1000)
    				{
    					showToast("录音时间太短");
    					dialog.dismiss();
    					isRecored = false;
    					LuYinPlayer.stopRecord();
    				}
    				else
    				{
    					animationDrawable.stop();
    					isRecored = false;
    					LuYinPlayer.stopRecord();
    					dialog.dismiss();
    					// localname is the file name set by initLuyin for this recording, and text
    					// is the recorded seconds.
    					new AsyncUpload(localname,text).execute("");
    					break;
    				}					 
                }

                default: {
                	
                }
                }

                return true;
        }

};
	
	/**
	 * Returns "W" when Wi-Fi is connected, else "M" when mobile data is, else "NO". Wi-Fi is
	 * checked last, so it wins when both are up.
	 */
	public String checkNetworkInfo() { 
        String typeState = "NO";
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // mobile 3G Data Network 
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobile = mobileInfo != null ? mobileInfo.getState() : State.UNKNOWN;
        if(mobile.toString().equals("CONNECTED")){
        	typeState = "M";
        }
        // wifi 
        State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
        if(wifi.toString().equals("CONNECTED")){
            typeState = "W";
        }
        return typeState;
    }
	
	/**
	 * Dispatches the screen's clickable views: playback controls, recording, verification pages
	 * and the screens for photos, video, angel, student, editing and appointments.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			;
			break;
		case R.id.btn_voice_play:
			isVoicePlay = true;
			voicePlay(userinfo.getUrl_recor());
			setVoiceBtnStart();
			break;
		case R.id.btn_voice_pause:
			// Before the clip is prepared there is no countdown yet.
			if (timeCount != null) {
				// cancel() does not call onFinish, so it is called by hand to restore the play
				// button and the full length.
				timeCount.cancel();
				timeCount.onFinish();
			}
			// Releases the player that is playing; the next play builds a new one in voicePlay.
			setVoiceinit();
			setVoiceBtnEnd();
			break;
		case R.id.user_voice_btn:
			try {
				// A recording URL containing "http" is confirmed before re-recording. If userinfo
				// or its URL is missing, the catch below opens the recorder directly.
				if (userinfo.getUrl_recor().contains("http")) {
					AlertDialog alertDialog = new AlertDialog.Builder(this, 5)
							.setCancelable(false)
							.setMessage("语音已上传，是否再次认证")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									initVoiceDialog();
								}
							}).create();
					alertDialog.show();
				} else {
					initVoiceDialog();
				}
			} catch (Exception e) {
				initVoiceDialog();
				e.printStackTrace();
			}
			break;
		case R.id.lay_yaoyue:
			startActivity(new Intent(this, MyyaoyueActivity.class));
			break;
		case R.id.tv_pic:
			String url = userinfo.getUrl_photo();
			Intent intent = new Intent(this, PicFileActivity.class);
			intent.putExtra("pic_url", url);
			startActivity(intent);
			break;
		case R.id.tv_vid:
			Intent intent2 = new Intent(this, VideoPlayerActivity.class);
			intent2.putExtra("video_url", userinfo.getUrl_video());
			startActivity(new Intent(intent2));
			break;
		case R.id.tv_angel:
			Intent intent3 = new Intent(this, AngelFileActivity.class);
			intent3.putExtra("pic_url", userinfo.getUrl_angle());
			startActivity(intent3);
			break;
		case R.id.tv_stu:
			Intent intent4 = new Intent(this, StuFileActivity.class);
			intent4.putExtra("pic_url", userinfo.getUrl_stu());
			startActivity(intent4);
			break;
		case R.id.btn_xiugai:
			startActivity(new Intent(this, AlteruserinfoActivity.class));
			break;
		case R.id.tv_myyaoyue:
			startActivity(new Intent(this, MyyaoyueActivity.class));	
		break;
		case R.id.iv_pic_rz:
			Intent intentpic=new Intent(this, WebAgreementActivity.class);
			intentpic.putExtra("web_url", "http://admin.portal.example/memberman/photoCertification.html");
			intentpic.putExtra("type", "pic");
			startActivity(intentpic);
			break;
		case R.id.iv_video_rz:
			Intent intentvideo=new Intent(this, WebAgreementActivity.class);
			intentvideo.putExtra("web_url", "http://admin.portal.example/memberman/videoCertification.html");
			intentvideo.putExtra("type", "video");
			startActivity(intentvideo);
			break;
		case R.id.iv_angel_rz:
			Intent intentang=new Intent(this, WebAgreementActivity.class);
			intentang.putExtra("web_url", "http://admin.portal.example/memberman/angelCertification.html");;
			intentang.putExtra("type", "ang");
			startActivity(intentang);
			break;
		case R.id.iv_student_rz:
			Intent intentstu=new Intent(this, WebAgreementActivity.class);
			intentstu.putExtra("web_url", "http://admin.portal.example/memberman/studentCertification.html");
			intentstu.putExtra("type", "stu");
			startActivity(intentstu);
			break;
		default:
			break;
		}
	}

	/**
	 * Releases whatever MediaPlayer voicePlay last stored in player; onDestroy guards the call
	 * because player is null until a clip has been loaded.
	 */
	private void setVoiceinit() {
		player.release();
	}

	private void setVoiceBtnStart() {
		btn_voice_play.setVisibility(View.GONE);
		btn_voice_pause.setVisibility(View.VISIBLE);
	}

	private void setVoiceBtnEnd() {
		btn_voice_play.setVisibility(View.VISIBLE);
		btn_voice_pause.setVisibility(View.GONE);
	}

	/**
	 * Loads the clip with isVoicePlay false, so the prepared callback only reads its length.
	 */
	private void setVoiceTime(String voicUrl) {
		voicePlay(voicUrl);
	}

	/**
	 * One callback serves both uses of voicePlay. When isVoicePlay is set it plays the clip and
	 * starts a one-second countdown over its length. Otherwise it shows the length and releases
	 * the player.
	 */
	OnPreparedListener preparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer player) {
			if (isVoicePlay) {
				player.start();
				timeCount = new TimeCount(player.getDuration(), 1000);
				timeCount.start();
			} else {
				// Milliseconds to whole seconds, rounded down; e.g. 7350 ms gives 7 and the label
				// "7″".
				duration = player.getDuration() / 1000;
				text_voice_time.setVisibility(View.VISIBLE);
				text_voice_time.setText(duration + "″");
				player.release();
			}
		}
	};
	private boolean isVoicePlay = false;

	/**
	 * When the clip ends, this releases the player, brings back the play button and clears
	 * isVoicePlay. The catch absorbs errors such as timeCount still being null.
	 */
	OnCompletionListener completionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			try {
				player.release();
				setVoiceBtnEnd();
				isVoicePlay = false;
				timeCount.onFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each call creates a new player and overwrites the shared field, then prepares asynchronously
	 * so the network stream loads off the main thread. Setup errors are only logged, and no
	 * callback fires.
	 */
	public void voicePlay(final String url) {
		try {
			player = new MediaPlayer();
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(preparedListener);
			player.setOnCompletionListener(completionListener);
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the profile on a worker thread, parses data into userinfo with Gson and posts 1. A
	 * nonzero errcode or any exception posts 7, so the progress dialog is always closed.
	 */
	private void getuserinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					// The first, second and fourth arguments are all the signed-in user name.
					String json = requestData.getseleallmember(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(),
							loginConfig.getUsername());
					Log.i("ly", "json=" + json);
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
					int errcode = result.errcode;
					String data = result.data;
					Log.i("ly", "errcode=" + errcode);
					if (errcode == 0) {
						Gson gson = new Gson();
						userinfo = new Userinfo();
						userinfo = gson.fromJson(data, Userinfo.class);
						Log.i("ly", "v_angle=" + userinfo.getV_angle());
						Log.i("ly", "v_video=" + userinfo.getV_video());
						Log.i("ly", "v_photo=" + userinfo.getV_photo());
						Log.i("ly", "v_stu=" + userinfo.getV_stu());
						Log.i("ly", "v_vip=" + userinfo.getV_vip());
						// A recording URL of "0" marks no recording; any other value enables the
						// play button when message 1 is handled.
						if(!userinfo.getUrl_recor().equals("0"))
						isUrl_recor = true;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}

			}
		}).start();
	}
	private boolean isUrl_recor = false;

	/**
	 * Reloads the profile after a voice upload so the new recording URL is read, then prepares it
	 * to show its length. Unlike getuserinfo, it posts no message and does not refresh the other
	 * views.
	 */
	private void updateLuyinBtn() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getseleallmember(
						loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(), loginConfig.getUsername());
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					Gson gson = new Gson();
					userinfo = new Userinfo();
					userinfo = gson.fromJson(data, Userinfo.class);
					// Called on this worker thread; voicePlay only sets up the player and returns,
					// and the length arrives later in preparedListener.
					setVoiceTime(userinfo.getUrl_recor());
				}
			}
		}).start();
	}

	/**
	 * Offers the gallery or the camera; both return through onActivityResult, which uploads the
	 * chosen image to the album.
	 */
	@SuppressLint("NewApi")
	private void showDialog() {
		new AlertDialog.Builder(this, 5).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction("android.intent.action.PICK");
							intentFromGallery
									.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							// Frees the bitmap from the previous shot before a new one is taken.
							destoryImage();
							String state = Environment.getExternalStorageState();
							if (state.equals(Environment.MEDIA_MOUNTED)) {
								 // The new shot's name and the "timeline" parameter of its upload
								 // share this timestamp.
								 time = new Date().getTime()/1000+"";
								file = new File(saveDir, time+".jpg");
								// Deleting first makes sure an empty new file is created for the
								// camera to fill.
								file.delete();
								if (!file.exists()) {
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(UserinfoActivity2.this,
												"照片创建失败!", Toast.LENGTH_LONG)
												.show();
										// On failure this leaves the switch, so the camera is not
										// started.
										break;
									}
								}
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(file));
								startActivityForResult(intent,
										CAMERA_REQUEST_CODE);
							} else {
								Toast.makeText(UserinfoActivity2.this,
										"sdcard无效或没有插入!", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						default:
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
	 * Counts down the clip length during playback: each tick shows the seconds left, and finish
	 * restores the play button and the full length.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setVoiceBtnEnd();
			text_voice_time.setText(duration + "″");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining seconds round down; e.g. 6800 ms left shows "6″".
			text_voice_time.setText(millisUntilFinished / 1000 + "″");
		}
	}

	/**
	 * Fetches the album list on a worker thread into addrResult and posts 2 when the reply
	 * contains the success text, else 3. An exception is only logged and posts nothing.
	 */
	private void initImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HappyRequestData requestData = HappyRequestData
							.getInstance();
					// Needs userinfo for the nickname, so it runs only after the profile has
					// loaded.
					addrResult = requestData.getImages(
							loginConfig.getUsername(), userinfo.getNickname(),
							loginConfig.getPassword(),
							loginConfig.getUsername(),
							time, sign);
					if (addrResult.contains("成功查询")) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Both branches follow the same path: rename the picked or shot file, decode it at half size,
	 * compress a copy into the "xfkpath" cache folder under the same name, then POST that copy
	 * with the login fields. A reply containing "errcode":0 reloads the album.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (file != null && file.exists()) {

				String type = file.getName();
				// The extension runs from the first '.' in the name; e.g. "photo.jpg" gives
				// ".jpg".
				type = type.substring(type.indexOf("."));
				file = ImgUtils.updateImageName(file, type,context,  new Date().getTime()/1000+"");
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A sample size of 2 halves width and height, so a 4000×3000 photo decodes as
				// 2000×1500, a quarter of the pixels.
				option.inSampleSize = 2;
				try {
					photo = BitmapFactory.decodeFile(file.getPath(), option);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (photo == null) {
					showToast("图片读取失败");
					return;
				}
				// The compressed copy, not the original, is what gets uploaded.
				String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
				ImgUtils.imgCompress(photo.getByteCount()/1024, photo, Uri.parse(urls+"/"+file.getName()));
				
				if(photo!=null&&!photo.isRecycled()){
					photo.recycle();
				}
				String s =urls+"/"+file.getName();
				RequestParams params = new RequestParams();
				params.addBodyParameter("imid", loginConfig.getUsername());
				params.addBodyParameter("nickname", userinfo.getNickname());
				params.addBodyParameter("password", loginConfig.getPassword());
				params.addBodyParameter("adpath", loginConfig.getUsername());
				params.addBodyParameter("timeline",time);
				params.addBodyParameter("sign", sign);
				// The file field's name is the user name followed by "image".
				params.addBodyParameter(loginConfig.getUsername() + "image",new File(s));//上传图片的路径
				String url = "http://admin.portal.example/photo.do";
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								System.out.println(msg);
								showToast("上传失败,网络出错");
							}
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// Success is judged by searching the raw reply text; any other
								// reply, including another errcode, shows nothing.
								if (info.result.contains("\"errcode\":0")) {
									showToast("上传成功，长按照片删除");
									initImages();
								}

							}
						});

			}
		}
		// Gallery branch: the content URI is turned into a file path before the same rename,
		// decode, compress and upload steps.
		if (requestCode == IMAGE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Uri originalUri = data.getData(); // 获得图片的uri

			String path = ImageUtils.getPath(UserinfoActivity2.this,
					originalUri);
			File file = new File(path);
			
			String type = file.getName();
			type = type.substring(type.indexOf("."));
			file = ImgUtils.updateImageName(file, type,context,  new Date().getTime()/1000+"");

			

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 2;
			
			// A null bitmap, for example from an unreadable file, stops here before any upload.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), option);
			if (bitmap == null) {
				showToast("图片读取失败");
				return;
			}
			String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath();
			ImgUtils.imgCompress(bitmap.getByteCount()/1024, bitmap, Uri.parse(urls+"/"+file.getName()));
			
			
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
			
			// Same form fields as the camera branch; "timeline" carries the time field as last
			// set, not the time of this pick.
			RequestParams params = new RequestParams();
			params.addBodyParameter("imid", loginConfig.getUsername());
			params.addBodyParameter("nickname", userinfo.getNickname());
			params.addBodyParameter("password", loginConfig.getPassword());
			params.addBodyParameter("adpath", loginConfig.getUsername());
			params.addBodyParameter("timeline",time);
			
			params.addBodyParameter("sign", sign);
			// 上传图片的路径
			params.addBodyParameter(loginConfig.getUsername() + "image",new File(urls+"/"+file.getName()));
			String url = "http://admin.portal.example/photo.do";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							showToast("上传失败,网络出错");
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if (info.result.contains("\"errcode\":0")) {
								showToast("上传成功，长按照片删除");
								initImages();
							}

						}
					});

		}

	}

	/**
	 * Recycles the last camera bitmap and clears the field so it is not recycled twice.
	 */
	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * Frees the bitmap and the player before the activity goes away, then unregisters the receiver
	 * registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		destoryImage();
		try {
			setVoiceinit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
		unregisterReceiver(updateBroadcastReceiver);
	}

	/**
	 * Fetches the user's appointments with a fixed query body on a worker thread and posts 6 only
	 * for a usable list. Failure posts nothing, so the appointment views keep their layout text.
	 */
	private void getmyyyitem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData
						.getInstance();
				String json = requestData.getselecity(
						loginConfig.getUsername(),
						loginConfig.getUsername(),
						loginConfig.getPassword(),
						"{\"查询\":\"查询\"}");
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData
						.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				// The length check skips short replies such as an empty list "[]" (2 characters),
				// so lists.get(0) has an item.
				if (errcode == 0
						&& result.data.length() >= 6) {
					Gson gson = new Gson();
					lists = gson.fromJson(data,
							new TypeToken<List<Myyaoyue>>() {
							}.getType());
					Log.i("ly", "theme="
							+ lists.get(0)
							.getTheme());
					Log.i("ly", "title="
							+ lists.get(0)
							.getTitle());
					Log.i("ly", "time="
							+ lists.get(0)
							.getTime_events_held());
					
					handler.sendEmptyMessage(6);
				}

			}

		}).start();
	}
	/**
	 * Uploads the recorded clip from qzsound on a background thread. doInBackground returns the
	 * remote address, null, or "error", and onPostExecute picks the toast and the follow-up from
	 * that value.
	 */
	public class AsyncUpload extends AsyncTask<String, String, String> {

        private String file = "";
        private String addrpath = "";
        private String record_time = "";

        String strImgPath = Environment.getExternalStorageDirectory().toString();

        /**
         * The first argument is the local file name from initLuyin, not a full path; the second is
         * the recorded seconds as text.
         */
        public AsyncUpload(String luyinResult,String text) {
                file = luyinResult;
                record_time = text;
        }

        @Override
        protected String doInBackground(String... arg) {

                // Built from imid, the recorded seconds and the file name; e.g. seconds "12" and
                // file "a.amr" give …/up/<imid>/12a.amr.
                addrpath = "http://admin.portal.example/up/" + userinfo.getImid()
                        + "/" + record_time+file;

                String path = strImgPath + "/" + "qzsound" + "/" + file;
                File f = new File(path);
                try {
                        // Without a network nothing is uploaded, and no address reads as a failure.
                        remoteaddr = null;
                        if(!checkNetworkInfo().equals("NO")){
                        	remoteaddr = HttpHelper
                                    .uploadFile(f, "http://admin.portal.example/file.do", userinfo.getImid()+"reco", "amr");
						}
                        
                } catch (Exception e) {
                        Log.e("voice upload", String.valueOf(e.getMessage()));
                        runOnUiThread(new Runnable() {
                                public void run() {
                                        showToast("检测网络");
                                }
                        });
                        return "error";
                }

                // Null when there is no network or uploadFile returned no address.
                return remoteaddr;
        }

        /**
         * Runs on the main thread: "error" and null each show their own failure toast, and any
         * other value reloads the profile so the new clip's length appears.
         */
        @Override
        protected void onPostExecute(String result) {

                if ("error".equals(result)) {
                        showToast("消息发送异常error");
                } else if (result == null) {
                        showToast("消息发送异常null");
                } else {
                	updateLuyinBtn();
                	showToast("语音上传成功,等待审核");
                }
                super.onPostExecute(result);
        }
}
	/**
	 * Listens only for the "update_userinfo" action; the matching receiver reloads the profile.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_userinfo");
		// 注册广播
		registerReceiver(updateBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Any "update_userinfo" broadcast reruns getuserinfo, which refreshes every profile view
	 * through message 1.
	 */
	private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("update_userinfo")) {
				try {
					getuserinfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}

/*
 * Shows another member's profile, fetched by the IM id in the "sele_imid" extra, and offers
 * contact actions on it. onCreate binds the views, shows a progress dialog and starts two
 * background threads. One loads the profile and the other loads the member's invitation list. Each
 * thread posts a numbered message to the handler, which writes the loaded data into views on the
 * UI thread. Handling the profile message starts the album request, so the album is only drawn
 * after the profile. Calls, favouriting, voice playback and messaging read the userinfo field,
 * which is set only when the profile request succeeds.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.IMClient;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.model.LoginConfig;
import com.calriza.im.model.Notice;
import com.syronor.ui.plunins.Menu3Activity;
import com.galdalia.other.R;
import com.galdalia.other.adapter.AlbumOtherAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Myyaoyue;
import com.galdalia.other.entity.OtherSip;
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.StringTools;
import com.galdalia.other.view.ShowImagesActivity;
import com.galdalia.other.widgets.DialogXfk;
import com.galdalia.other.widgets.DialogXfk.DialogXfkListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for most of its own buttons; onClick dispatches on the view id.
 */
public class UserinfoActivity extends BaseActivity implements OnClickListener {

	private LinearLayout back_Layout;
	Chronometer chronometer;
	AlertDialog dialog;
	RelativeLayout relayout_heal,relayout_love_gall,relayout_consu,relayout_gre_years;
	TextView text_heal,text_love_gall,text_consu,text_gre_years;
	Button right_btn;

	private HttpUtils http;
	private HappyRequestData requestData;

	Userinfo userinfo;
	/**
	 * IM id of the member being viewed. It is also the number dialed by the call confirmations and
	 * is passed on to the report and invitation screens.
	 */
	String sele_imid;
	private LoginConfig loginConfig;

	private TextView tv_theme, tv_time, tv_title, tv_username, tv_useraddress,
			tv_userage, tv_imid, tv_height, tv_weight, tv_xizuo, tv_zhiye,
			tv_tadeyaoyue, tv_regtime, tv_car, tv_love, tv_seelove, tv_lianxi,
			tv_interest, tv_makefriend,tv_pic,tv_vid,tv_angel,tv_stu,tv_pic_look,tv_angel_look,tv_stu_look,tv_vid_look;

	private ImageView iv_pic,iv_vid,iv_angel,iv_stu;
	private ImageView iv_sex;
	private RelativeLayout iv_message, iv_call, iv_voice;
	private Button user_voice_btn, btn_voice_play, btn_voice_pause,invite_upload_image;
	private ImageButton ib_heart;
	private Button btn_jubao;
	private TextView text_voice_time;
	private LinearLayout lay_yaoyue, bottom_linear;
	private ListView listview_album;
	private AnimationDrawable animationDrawable;
	private ImageView user_head;
	private DisplayMetrics dm;
	/**
	 * addrResult holds raw response text and is written by both the album thread and the favourite
	 * thread; message 2 parses it. ib_hearts holds the relation status from the profile: "2" to
	 * "5" are drawn as already favourited, and a successful favourite sets it to "2".
	 */
	private String addrResult,ib_hearts;
	/**
	 * Comes from the "calltype" extra. When it holds a real value, the call button skips the
	 * chooser; otherwise the chooser sets it to "22", "33", "44" or "55", and dial/otherdial send
	 * it as the "type" parameter.
	 */
	private String calltype = "";
	private List<Myyaoyue> lists;

	/**
	 * Last parsed server reply, shared by the profile, invitation and video-lookup threads; each
	 * thread reads errcode and data right after assigning it.
	 */
	RequerResult result;

	/**
	 * Seconds since the epoch, taken when the activity is constructed; sent with sign on the album
	 * request.
	 */
	String time = new Date().getTime() / 1000 + "";
	String sign = "10000";

	ArrayList<String> addrlist;

	private boolean isRecored = false;

	private String luyinResult = "";
	private String localname = "";
	private String remoteaddr = "";
	/**
	 * Selects what onPrepared does: true starts playback and the countdown, false only measures
	 * the clip length.
	 */
	private boolean isVoicePlay = false;
	private Dialog luyin_dialog;
	private MediaPlayer player;
	private CustomProgressDialog customProgressDialog;
	private TimeCount timeCount;
	private long startStamp;
	private long endStamp;
	/**
	 * Length of the voice introduction in whole seconds, set by the measuring pass;
	 * TimeCount.onFinish puts the label back to this value.
	 */
	private int duration;
	/**
	 * Set by the profile thread when url_recor is not "0"; message 1 then shows the play button
	 * and measures the clip.
	 */
	private boolean isUrl_recor=false;
	/**
	 * Becomes true only after the invitation list has been parsed and its first entry read; it
	 * gates opening TadeyaoyueActivity.
	 */
	private boolean isYaoyue=false;
	private String msgurl="http://admin.example/nmsg?code=";
	/**
	 * Recomputed on every call-button press from the profile fields that equal "2"; showDialog
	 * greys out each option whose flag is false and leaves it without a listener.
	 */
	boolean is_heal,is_love_gall,is_consu,is_gre_years;
	
	/**
	 * Serves two passes over a fresh player. Example of the measuring pass: a 12800 ms clip gives
	 * duration 12, the label reads "12″", and that player is released at once.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (isVoicePlay) {
				mp.start();
				// Counts down the whole clip length in one-second steps; TimeCount.onTick writes
				// the remaining seconds.
				timeCount = new TimeCount(mp.getDuration(), 1000);
				timeCount.start();
			} else {
				duration=(mp.getDuration()/1000);
				text_voice_time.setVisibility(View.VISIBLE);
				text_voice_time.setText(duration+"″");
				mp.release();
			}
		}
	};
	/**
	 * Releases the finished player and restores the play button. onFinish is called directly so
	 * the label shows the full duration again.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
			setVoiceBtnEnd();
			isVoicePlay = false;
			try {
				timeCount.onFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	OtherSip otherSip;
	/**
	 * Built as a field, so it binds to the thread that constructs the activity. Worker threads
	 * post here so that all view updates run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				// Hands the callee's video account, parsed just before message 7, to the
				// Menu3Activity singleton to start the call.
				Menu3Activity.getInstance().makeFreeCallFromOutSideaaaa(otherSip.getAccount());
				break;
			case 8:
				showToast("对方没有开通视频服务");
				break;
			case 1:
				try {
					// When the profile is the logged-in user's own, the contact bar and heart
					// button are hidden.
					if (userinfo.getImid() != null && userinfo.getImid().equals(loginConfig.getUsername())) {
						bottom_linear.setVisibility(View.GONE);
						ib_heart.setVisibility(View.GONE);
					}
					// Album loading starts here because its request needs the nickname and imid
					// from userinfo.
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
					
					ImageLoader.getInstance().displayImage(
							userinfo.getHeadmax(), user_head,
							HappyConfig.getOptionsInstance());
					// The tag carries the full-size head URL that imageheadListener passes on.
					user_head.setTag(userinfo.getHeadmax());
					user_head.setOnClickListener(imageheadListener);
					if(isUrl_recor){
						btn_voice_play.setVisibility(View.VISIBLE);
						setVoiceTime(userinfo.getUrl_recor());
					}
					
					// Sex "0" and "1" pick an icon; any other value leaves the icon unset.
					if(userinfo.getSex().equals("0")){
						iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_man);
					}else if(userinfo.getSex().equals("1")){
						iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_women);
					}
					
					// The same rule applies to photo, video, student and angel below: the value
					// "2" shows the "look" link and badge and hides the plain label, and any other
					// value does the reverse.
					if(userinfo.getV_photo().equals("2")){
						tv_pic_look.setVisibility(View.VISIBLE);
						iv_pic.setVisibility(View.VISIBLE);
						tv_pic.setVisibility(View.GONE);
					}else{
						tv_pic_look.setVisibility(View.GONE);
						iv_pic.setVisibility(View.GONE);
						tv_pic.setVisibility(View.VISIBLE);
					}

					if(userinfo.getV_video().equals("2")){
						tv_vid_look.setVisibility(View.VISIBLE);
						iv_vid.setVisibility(View.VISIBLE);
						tv_vid.setVisibility(View.GONE);
					}else{
						tv_vid_look.setVisibility(View.GONE);
						iv_vid.setVisibility(View.GONE);
						tv_vid.setVisibility(View.VISIBLE);
					}
					if(userinfo.getV_stu().equals("2")){
						tv_stu_look.setVisibility(View.VISIBLE);
						iv_stu.setVisibility(View.VISIBLE);
						tv_stu.setVisibility(View.GONE);
					}else{
						tv_stu_look.setVisibility(View.GONE);
						iv_stu.setVisibility(View.GONE);
						tv_stu.setVisibility(View.VISIBLE);
					}
					if(userinfo.getV_angle().equals("2")){
						tv_angel_look.setVisibility(View.VISIBLE);
						iv_angel.setVisibility(View.VISIBLE);
						tv_angel.setVisibility(View.GONE);
					}else{
						tv_angel_look.setVisibility(View.GONE);
						iv_angel.setVisibility(View.GONE);
						tv_angel.setVisibility(View.VISIBLE);
					}
					
					// Any exception earlier in this block skips the dismiss, because the catch
					// only logs it.
					if(customProgressDialog.isShowing())customProgressDialog.dismiss();
					ib_hearts=userinfo.getBo_status();
					// This uses the same status set that onClick checks before it sends a
					// favourite request.
					if(ib_hearts.equals("2")||ib_hearts.equals("3")||ib_hearts.equals("4")||ib_hearts.equals("5")){
						ib_heart.setBackgroundResource(R.drawable.btn_find_kiss_love_press);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Builds the list of photo URLs from the "data" array, using each object's
				// "photoaddr" value.
				addrlist = new ArrayList<String>();
				JSONObject jsonObject;
				int viewsize;
				try {
					jsonObject = new JSONObject(addrResult);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject addrObject = jsonArray.getJSONObject(i);
						addrlist.add(addrObject.getString("photoaddr"));
					}
					// An empty album shows the invitation button.
					if (addrlist.size() == 0) invite_upload_image.setVisibility(View.VISIBLE);
					// Integer division happens before Math.ceil, so 0–3 photos give 1 row height,
					// 5 photos give 5/4 = 1 + 1 = 2, and 8 photos give 3.
					viewsize = (int) Math.ceil((addrlist.size() / 4)) + 1;
					AlbumOtherAdapter adapter = new AlbumOtherAdapter(
							UserinfoActivity.this, addrlist, uploadListener, dm,imageitemListener,null);
					listview_album.setAdapter(adapter);
					LinearLayout.LayoutParams listparams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Each row is a quarter of the screen width plus 5 px. On a 1080 px wide
					// screen with viewsize 2, that is (270 + 5) × 2 = 550 px, so the list sits
					// fully inside the scrolling page.
					listparams.height = (dm.widthPixels / 4 + 5) * viewsize;
					listparams.width = LayoutParams.MATCH_PARENT;
					listview_album.setLayoutParams(listparams);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				showToast("相册更新失败,网络异常");
				break;
			case 4:
				ib_heart.setBackgroundResource(R.drawable.btn_find_kiss_love_press);
				showToast("已收藏到暗恋列表");
				ib_hearts="2";
				break;
			// Shared failure path for the profile, album and favourite threads; it also removes
			// the loading dialog.
			case 5:
				if(customProgressDialog.isShowing())customProgressDialog.dismiss();
				showToast("网络异常");
				break;
			case 6:
				// Only the first invitation is shown on the profile page.
				tv_theme.setText(lists.get(0).getTheme());
				tv_time.setText(lists.get(0).getTime_events_held());
				tv_title.setText(lists.get(0).getTitle());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Given to AlbumOtherAdapter; sends the member an IM text inviting them to upload photos, and
	 * msgback reports the result.
	 */
	View.OnClickListener uploadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IMClient.sendChatMsgForXFK(UserinfoActivity.this, "邀请你上传照片",
					userinfo.getImid(), "text", false,
					loginConfig.getUsername(), msgback, msgurl);
		}
	};
	
	/**
	 * On success, stores the callback's userTag as a Notice in local chat history before it
	 * confirms; a failure to store is logged, and the success toast still shows.
	 */
	MsgCallback<Notice> msgback = new MsgCallback<Notice>() {

		@Override
		public void onMsgSuccess(ResponseInfo responseInfo, String msg) {
			try {
				IMClient.saveChatMsg(getApplicationContext(), (Notice) userTag);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(UserinfoActivity.this, "发送邀请成功", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onMsgFailure(HttpException error, String msg) {
			Toast.makeText(UserinfoActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * The adapter tags each thumbnail with its Integer position; the viewer opens at that index
	 * over the whole URL list.
	 */
	View.OnClickListener imageitemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserinfoActivity.this,ShowImagesActivity.class);  
			int position=(Integer)v.getTag();
			intent.putStringArrayListExtra("img_url", addrlist);
			intent.putExtra("img_position", position);
			startActivity(intent);  	
		}
	};
	View.OnClickListener imageheadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserinfoActivity.this,ImageBigActivity.class);  
			intent.putExtra("urlImage", v.getTag().toString());
			startActivity(intent);  	
		}
	};
	
	/**
	 * Confirmation listener for the direct path, when calltype came from the intent. An empty
	 * result from StringTools.checkPhone lets the call proceed; any other text is shown as the
	 * toast.
	 */
	DialogXfkListener dialogLisenter = new DialogXfkListener() {
		@Override
		public void onOkClick() {
			String checkinfo = StringTools.checkPhone(sele_imid,getString(R.string.callcheck_error));
			if (checkinfo.equals("")) {
				 // Dials only inside the member's answer session; see checkCallTime.
				 if (checkCallTime()) {
					dial(sele_imid);
				}else{
					showToast(getString(R.string.callcheck_time));
				}
			} else {
				showToast(checkinfo);
			}
		}

		@Override
		public void onCancelClick() {
		}
	};
	/**
	 * Confirmation listener for calls chosen in showDialog. Cancelling clears calltype so that the
	 * next call press opens the chooser again.
	 */
	DialogXfkListener otherdialogLisenter = new DialogXfkListener() {
	@Override
	public void onOkClick() {
		String checkinfo = StringTools.checkPhone(sele_imid,getString(R.string.callcheck_error));
		if (checkinfo.equals("")) {
			 if (checkCallTime()) {
				if (checkCallTime()) {
					otherdial(sele_imid);
				}else{
					showToast(getString(R.string.callcheck_time));
				}
			}else{
				showToast(getString(R.string.callcheck_time));
			}
		} else {
			showToast(checkinfo);
		}
	}
	@Override
	public void onCancelClick() {
		calltype="";
	}
	};
	/**
	 * The login config must be loaded and the progress dialog shown before the requests start,
	 * since the threads read the credentials and messages 1 and 5 dismiss the dialog.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		sele_imid = (String) getIntent().getStringExtra("sele_imid");
		calltype=(String) getIntent().getStringExtra("calltype");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		http = new HttpUtils();

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

		lay_yaoyue = (LinearLayout) findViewById(R.id.lay_yaoyue);
		lay_yaoyue.setOnClickListener(this);
		loginConfig = getLoginConfig();
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);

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
		tv_makefriend = (TextView) findViewById(R.id.tv_makefriend);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);

		iv_message = (RelativeLayout) findViewById(R.id.iv_message);
		iv_message.setOnClickListener(this);
		iv_call = (RelativeLayout) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		iv_voice = (RelativeLayout) findViewById(R.id.iv_voice);
		iv_voice.setOnClickListener(this);

		listview_album = (ListView) findViewById(R.id.listview_album);
		btn_voice_play = (Button) findViewById(R.id.btn_voice_play);
		btn_voice_pause = (Button) findViewById(R.id.btn_voice_pause);
		btn_voice_play.setOnClickListener(this);
		btn_voice_pause.setOnClickListener(this);
		ib_heart = (ImageButton) findViewById(R.id.ib_heart);
		ib_heart.setOnClickListener(this);
		btn_jubao = (Button) findViewById(R.id.btn_jubao);
		btn_jubao.setOnClickListener(this);
		text_voice_time = (TextView) findViewById(R.id.text_voice_time);
		user_head = (ImageView) findViewById(R.id.user_head);
		
		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_pic_look = (TextView) findViewById(R.id.tv_pic_look);
		tv_pic_look.setOnClickListener(this);
		
		tv_vid = (TextView) findViewById(R.id.tv_vid);
		tv_vid_look = (TextView) findViewById(R.id.tv_vid_look);
		tv_vid_look.setOnClickListener(this);
		
		tv_angel = (TextView) findViewById(R.id.tv_angel);
		tv_angel_look = (TextView) findViewById(R.id.tv_angel_look);
		tv_angel_look.setOnClickListener(this);
		
		tv_stu = (TextView) findViewById(R.id.tv_stu);
		tv_stu_look = (TextView) findViewById(R.id.tv_stu_look);
		tv_stu_look.setOnClickListener(this);
		
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_vid = (ImageView) findViewById(R.id.iv_vid);
		iv_angel = (ImageView) findViewById(R.id.iv_angel);
		iv_stu = (ImageView) findViewById(R.id.iv_stu);
		
		tv_tadeyaoyue = (TextView) findViewById(R.id.tv_tadeyaoyue);
		tv_tadeyaoyue.setOnClickListener(this);
		
		invite_upload_image=(Button) findViewById(R.id.upload_image_me);
		// This button only shows a toast; the actual upload invitation is sent through
		// uploadListener from the album adapter.
		invite_upload_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showToast("邀请上传");
			}
		});
		
		user_voice_btn = (Button) findViewById(R.id.user_voice_btn);
		user_voice_btn.setOnClickListener(this);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		bottom_linear=(LinearLayout) findViewById(R.id.bottom_linear);
		// The try covers only starting the threads; failures inside them are reported through
		// message 5 (profile) or dropped (invitations).
		try {
			getuserinfo();
			getmyyyitem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_jubao:
			Intent intent1 = new Intent();
			intent1.putExtra("userimid", sele_imid);
			intent1.setClass(UserinfoActivity.this, JubaoActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_voice_play:
			// The flag must be set before voicePlay so that onPrepared starts playback instead of
			// only measuring.
			isVoicePlay = true;
			voicePlay(userinfo.getUrl_recor());
			setVoiceBtnStart();
			break;
		case R.id.btn_voice_pause:
			// Stops the countdown, resets the label through onFinish and releases the player;
			// errors such as no timer yet are logged, and the remaining steps are then skipped.
			try {
				timeCount.cancel();
				timeCount.onFinish();
				setVoiceinit();
				setVoiceBtnEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ib_heart:
			// Sends the request only when the member is not already favourited; the thread reports
			// back through message 4 or 5.
			if(!ib_hearts.equals("2")&&!ib_hearts.equals("3")&&!ib_hearts.equals("4")&&!ib_hearts.equals("5")){
				// Captured as final so the worker thread can use it.
				final String uimid = userinfo.getImid();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							addrResult = HappyRequestData.getInstance().aclist(
									loginConfig.getUsername(),
									userinfo.getNickname(),
									loginConfig.getPassword(), uimid);
							if (addrResult.contains("成功")) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			break;
		case R.id.user_voice_btn:
			// Sends the member an IM text inviting them to record a personal introduction.
			IMClient.sendChatMsgForXFK(UserinfoActivity.this, "邀请你录制个人介绍",
					userinfo.getImid(), "text", false,
					loginConfig.getUsername(), msgback, msgurl);
			break;
		case R.id.lay_yaoyue:
			// The page area and the text link open the same screen, and only once the invitation
			// list has loaded.
			if(isYaoyue){
				Intent intent = new Intent();
				intent.putExtra("userimid", sele_imid);
				intent.setClass(UserinfoActivity.this, TadeyaoyueActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_tadeyaoyue:
			if(isYaoyue){
				Intent intent = new Intent();
				intent.putExtra("userimid", sele_imid);
				intent.setClass(UserinfoActivity.this, TadeyaoyueActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_pic_look:
			Intent intent2 = new Intent(UserinfoActivity.this,  
					PicFileActivity.class);
			intent2.putExtra("pic_url", userinfo.getUrl_photo());
			startActivity(intent2);
			break;
		case R.id.tv_vid_look:
			Intent intent3 = new Intent(UserinfoActivity.this,  
					VideoPlayerActivity.class);
			intent3.putExtra("video_url", userinfo.getUrl_video());
        	startActivity(new Intent(intent3));
			break;

		case R.id.tv_angel_look:
			Intent intent4 = new Intent(UserinfoActivity.this,  
					AngelFileActivity.class);
			intent4.putExtra("pic_url", userinfo.getUrl_angle());
        	startActivity(intent4);
			break;

		case R.id.tv_stu_look:
			Intent intent5 = new Intent(UserinfoActivity.this,  
					StuFileActivity.class);
			intent5.putExtra("pic_url", userinfo.getUrl_stu());
        	startActivity(intent5);
			break;
		case R.id.iv_message:
			Intent intent22 = new Intent(getApplicationContext(), GroupChatActivity.class);
			intent22.putExtra("to_group_chat", userinfo.getImid());
			intent22.putExtra("to_name", userinfo.getNickname());
			startActivity(intent22);
			break;
		case R.id.iv_call:
			// The flags are reset first so that values from an earlier press don't carry over.
			is_heal=false;
			is_love_gall=false;
			is_consu=false;
			is_gre_years=false;
			if(userinfo.getIs_heal().equals("2"))is_heal = true;
			if(userinfo.getIs_love_gall().equals("2"))is_love_gall = true;
			if(userinfo.getIs_consu().equals("2"))is_consu = true;
			if(userinfo.getIs_gre_years().equals("2"))is_gre_years = true;
			// Checks for null, empty and the literal text "null" before it skips the chooser and
			// confirms a call of the intent's type directly.
			if(calltype != null && !calltype.equals("") && !calltype.equals("null")){
				DialogXfk dialog = new DialogXfk(UserinfoActivity.this,dialogLisenter,getString(R.string.calldailogtitle),getString(R.string.calldailogcontet));
				dialog.show();
				}
			else{
				showDialog();
			}
			break;
		case R.id.iv_voice:
			try {
				// When calltype is null this throws; the catch repeats the balance check, so null
				// behaves like any type other than "55".
				if(calltype.equals("55")){
					showToast("青葱岁月不开放视频功能");
					break;
				}
				String xfd = spf.getString("Xingfudou", "0");
				// Video needs a stored "sipIpVideo" value and a "Xingfudou" balance of at least
				// 100; for example, "99.5" is refused and "100" proceeds to getcallinfo.
				if (spf.getString("sipIpVideo", "").equals("")||Double.parseDouble(xfd)<100) {
					showToast("您的余额不足,不能使用该功能,请充值后重新登录");
				} else {
					getcallinfo();
				}
			} catch (Exception e) {
				String xfd = spf.getString("Xingfudou", "0");
				if (spf.getString("sipIpVideo", "").equals("")||Double.parseDouble(xfd)<100) {
					showToast("您的余额不足,不能使用该功能,请充值后重新登录");
				} else {
					getcallinfo();
					e.printStackTrace();
				}
			}


			break;
		default:
			break;
		}
	}
	/**
	 * Builds the call-type chooser. Each option the member has enabled opens a confirmation using
	 * otherdialogLisenter, sets calltype and closes the chooser.
	 */
	private void showDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_usercall, null);
		relayout_heal=(RelativeLayout) v.findViewById(R.id.relayout_heal);
		relayout_love_gall=(RelativeLayout) v.findViewById(R.id.relayout_love_gall);
		relayout_consu=(RelativeLayout) v.findViewById(R.id.relayout_consu);
		relayout_gre_years=(RelativeLayout) v.findViewById(R.id.relayout_gre_years);
		text_heal=(TextView) v.findViewById(R.id.text_heal);
		text_love_gall=(TextView) v.findViewById(R.id.text_love_gall);
		text_consu=(TextView) v.findViewById(R.id.text_consu);
		text_gre_years=(TextView) v.findViewById(R.id.text_gre_years);
		// The dialog is shown before its content and size are set; the view and window attributes
		// are applied at the end through its window.
		dialog = new AlertDialog.Builder(this).create();
        dialog.show();
		if(!is_heal){
			text_heal.setTextColor(Color.GRAY);
		}else{
			relayout_heal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogXfk dialog = new DialogXfk(UserinfoActivity.this,otherdialogLisenter,getString(R.string.calldailogtitle),getString(R.string.calldailogcontet));
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							calltype="";
						}
					});
					dialog.show();
					// calltype is set after the confirmation is shown but before OK can be tapped,
					// so otherdial sends this value; cancelling resets it.
					calltype="22";
					UserinfoActivity.this.dialog.dismiss();
				}
			});
		}
		if(!is_love_gall){
			text_love_gall.setTextColor(Color.GRAY);
		}else{
			relayout_love_gall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogXfk dialog = new DialogXfk(UserinfoActivity.this,otherdialogLisenter,getString(R.string.calldailogtitle),getString(R.string.calldailogcontet));
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							calltype="";
						}
					});
					dialog.show();
					calltype="33";
					UserinfoActivity.this.dialog.dismiss();
				}
			});
		}
		if(!is_consu){
			text_consu.setTextColor(Color.GRAY);
		}else{
			relayout_consu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogXfk dialog = new DialogXfk(UserinfoActivity.this,otherdialogLisenter,getString(R.string.calldailogtitle),getString(R.string.calldailogcontet));
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							calltype="";
						}
					});
					dialog.show();
					calltype="44";
					UserinfoActivity.this.dialog.dismiss();
				}
			});
		}
		if(!is_gre_years){
			text_gre_years.setTextColor(Color.GRAY);
		}else{
			relayout_gre_years.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogXfk dialog = new DialogXfk(UserinfoActivity.this,otherdialogLisenter,getString(R.string.calldailogtitle),getString(R.string.calldailogcontet));
					dialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							calltype="";
						}
					});
					dialog.show();
					calltype="55";
					UserinfoActivity.this.dialog.dismiss();
				}
			});
		}
		// The chooser sits at the bottom of the screen at 90% of the width and 28% of the height,
		// for example 972 × 537 px on a 1080 × 1920 display.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
        params.width=(int) (this.getWindowManager().getDefaultDisplay().getWidth()*0.9);  
        params.height=(int) (this.getWindowManager().getDefaultDisplay().getHeight()*0.28); 
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(v);  
	}


	/**
	 * Releases the current player; pause and onDestroy call it.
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
	 * Measuring pass: it relies on isVoicePlay being false, so onPrepared only records the
	 * duration.
	 */
	private void setVoiceTime(String voicUrl) {
		voicePlay(voicUrl);
	}

	/**
	 * Creates a new player on each call and prepares it asynchronously, so onPrepared or
	 * onCompletion do the rest later; a bad URL or other setup error is only logged.
	 */
	public void voicePlay(String url) {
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
	 * Counts down the clip for the label: for a 12800 ms clip the label shows the remaining whole
	 * seconds (about 12″, 11″, …), and onFinish restores the play button and the full duration.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setVoiceBtnEnd();
			text_voice_time.setText(duration+"″");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			text_voice_time.setText((millisUntilFinished / 1000) + "″");
		}
	}

	/**
	 * Looks up the member's video-call account. errcode 0 parses it into otherSip and posts
	 * message 7; any other errcode posts message 8.
	 */
	private void getcallinfo() {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData hrd = HappyRequestData.getInstance();
				Log.i("ly", "sele_imid=" + sele_imid);
				String json =hrd.isIpAddress(userinfo.getImid()); 
				System.out.println("对方视频账户信息："+json);
				Log.i("ly", "json=" + json);
				result = hrd.arcRequerResult(hrd.arcJson(json));

				int errcode = result.errcode;
				String data=result.data;
				Log.i("ly", "errcode=" + errcode);
				Log.i("ly", "data===============" + data);
				if (errcode == 0) {
					Gson gson = new Gson();
					otherSip=new OtherSip();
					// otherSip is assigned before message 7 is posted, because the handler reads
					// it there.
					otherSip = gson.fromJson(data, OtherSip.class);
					handler.sendEmptyMessage(7);
				}else{
					handler.sendEmptyMessage(8);
				}
			}
		}).start();
	}

	/**
	 * Fetches the full profile. On errcode 0 it parses Userinfo, works out isUrl_recor and posts
	 * message 1; a non-zero errcode or any exception posts message 5.
	 */
	private void getuserinfo() {
		new Thread(new Runnable() {
			public void run() {
				try {

					HappyRequestData hrd = HappyRequestData.getInstance();
					Log.i("ly", "sele_imid=" + sele_imid);
					String json = hrd.getseleallmember(
							loginConfig.getUsername(),
							loginConfig.getUsername(),
							loginConfig.getPassword(), sele_imid);
					Log.i("ly", "json=" + json);
					result = hrd.arcRequerResult(hrd.arcJson(json));

					int errcode = result.errcode;
					String data=result.data;
					Log.i("ly", "errcode=" + errcode);
					Log.i("ly", "data===============" + data);
					if (errcode == 0) {
						Gson gson = new Gson();
						userinfo = new Userinfo();
						userinfo = gson.fromJson(data, Userinfo.class);
						Log.i("ly", "age=" + userinfo.getAge());
						Log.i("ly", "imid=" + userinfo.getImid());
						Log.i("ly", "birthday=" + userinfo.getBirthday());
						try {
							// A missing url_recor throws here; the catch keeps the profile
							// loading, just without the voice button.
							if(!userinfo.getUrl_recor().equals("0")){
								isUrl_recor=true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * Runs only from message 1. The album reply must contain the expected marker text to post
	 * message 2, otherwise message 5; exceptions are only logged.
	 */
	private void initImages() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					addrResult = HappyRequestData.getInstance().getImages(
							loginConfig.getUsername(), userinfo.getNickname(),
							loginConfig.getPassword(), userinfo.getImid(), time,
							sign);
					if (addrResult.contains("成功")) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	// true when the current hour lies within the user's answer session
	@SuppressLint("SimpleDateFormat")
	private boolean checkCallTime(){
	// Compares only whole hours from answe_sess, for example "09:00-21:00". With that value, 09:00
	// through 21:59 pass, because the end hour is inclusive. A session that wraps past midnight,
	// such as "22:00-02:00", never passes.
	SimpleDateFormat formatter = new SimpleDateFormat("HH");
	Date curDate    =  new Date(System.currentTimeMillis());
	int timeNow =	Integer.parseInt(formatter.format(curDate));
	String str = userinfo.getAnswe_sess();
	String[] s=str.split("-");
	String[] s1=s[0].split(":");
	String[] s2=s[1].split(":");
	if(timeNow>=Integer.parseInt(s1[0])&&timeNow<=Integer.parseInt(s2[0])){
		return true;
	}else{
		return false;
	}
	}
	/**
	 * POSTs the caller account, callee and call type, then shows a toast for the outcome; calltype
	 * keeps its value for the direct path.
	 */
	private void dial(final String called) {

		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("account", loginConfig.getUsername());
		params.addQueryStringParameter("called", called);

		params.addQueryStringParameter("type", calltype);

		client.send(HttpRequest.HttpMethod.POST,
				"http://admin.example/Call1", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(getString(R.string.callerror));
					}

					@Override
					public void onSuccess(ResponseInfo<String> call) {
						showToast(getString(R.string.callsuccess));
						
					}

				});
	}
	/**
	 * Same request as dial, but clears calltype after either outcome, so the next call press shows
	 * the chooser again.
	 */
	private void otherdial(final String called) {

		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("account", loginConfig.getUsername());
		params.addQueryStringParameter("called", called);

		params.addQueryStringParameter("type", calltype);

		client.send(HttpRequest.HttpMethod.POST,
				"http://admin.example/Call1", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(getString(R.string.callerror));
						calltype="";
					}

					@Override
					public void onSuccess(ResponseInfo<String> call) {
						showToast(getString(R.string.callsuccess));
						calltype="";
					}

				});
	}

	/**
	 * Loads the member's invitations. If reading errcode throws, the thread just ends; a data text
	 * shorter than six characters is treated as having no invitations.
	 */
	private void getmyyyitem() {
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData hrd = HappyRequestData.getInstance();
				String json = hrd.seleclist(loginConfig.getUsername(), loginConfig.getUsername(),loginConfig.getPassword(), sele_imid);
				Log.i("ly", "json=" + json);
				result = hrd.arcRequerResult(hrd.arcJson(json));
				int errcode;
				try {
					errcode = result.errcode;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				String data=result.data;
				if (errcode == 0&&result.data.length()>=6) {
					Gson gson = new Gson();
					// Parsed as a list; message 6 and the log lines read only its first element.
					lists = gson.fromJson(data, new TypeToken<List<Myyaoyue>>() {}.getType());

					Log.i("ly", "theme=" + lists.get(0).getTheme());
					Log.i("ly", "title=" + lists.get(0).getTitle());
					Log.i("ly", "time=" + lists.get(0).getTime_events_held());
					isYaoyue=true;
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}

	/**
	 * Releases a playing player on exit; the try covers the case where no player was ever created.
	 */
	@Override
	public void onDestroy() {
		try {
			setVoiceinit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}

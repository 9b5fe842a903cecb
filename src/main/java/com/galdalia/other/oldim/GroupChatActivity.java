/*
 * Runs a chat screen with the contact whose imid arrives in the "to_group_chat" extra and is kept
 * in s. onCreate binds the gift bar, registers the location/update/switch receiver and resolves
 * the contact from the local store or the server before initView builds the list, input and
 * buttons. Text, location, picture and voice messages all go through IMClient.sendChatMsgForXFK
 * with msgback and msgurl; on success the message is saved and refresh reloads the conversation
 * from NoticeManager. Pictures and recordings are first uploaded in AsyncTasks. Worker threads
 * report back only through handler, which touches views on the main thread.
 */
package com.galdalia.other.oldim;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvatra.other.facedemo.FaceConversionUtil;
import com.ralvatra.other.facedemo.GiftConversionUtil;
import com.ralvatra.other.facedemo.GlobalVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calriza.im.BaseActivity;
import com.calriza.im.IMClient;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.manger.ContactManger;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.Notice;
import com.calriza.im.util.Des3;
import com.calriza.im.util.IMLog;
import com.syronor.ui.plunins.ToastUtil;
import com.galdalia.other.adapter.HorizontalScrollViewAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Gifts;
import com.galdalia.other.oldim.listview.XListView;
import com.galdalia.other.ui.BaiduMapActivity;
import com.galdalia.other.ui.BuyGiftsActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.UserinfoActivity;
import com.galdalia.other.ui.UserinfoActivity2;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.utils.ImgUtils;
import com.galdalia.other.utils.PictureUtil;
import com.galdalia.other.widgets.DialogXfk;
import com.galdalia.other.widgets.DialogXfk.DialogXfkListener;
import com.galdalia.other.widgets.MyHorizontalScrollView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import com.ralvatra.other.facedemo.LuYinPlayer;

@SuppressLint("NewApi") public class GroupChatActivity extends BaseActivity implements
		OnClickListener {
	private ImageView titleBack;
	private TextView tvChatTitle;
	private TextView userInfo;
	private FriendInfo my;
	private String localname = "", username = "";
	private String result = "";
	private MessageListAdapter adapter = null;
	private XListView listView;
	private EditText messageInput = null;
	private View listHead;
	private Button messageSendBtn;
	private ImageButton btn_plue;
	private ImageButton btn_yhjf;
	private ImageButton btn_photo;
	private TextView btn_go_luyin;
	private Button listHeadButton;
	private Button lis;
	private LinearLayout luyin;
	private View luyinView;
	private TextView luyin_text;
	private LayoutInflater inflater;
	private ImageButton btn_lbs;
	private ImageButton btn_photograph;
	private boolean isRecored = false;
	private boolean isPlaying = false;
	private String luyinResult = "";
	private Dialog luyin_dialog;
	private Dialog dialog;
	private AnimationDrawable animationDrawable;
	Chronometer chronometer;
	private long endStamp;
	private String remoteaddr = "", remoteAudioAddr = "";
	private int recordCount;
	private long startStamp;
	private String channel_name = "", isChannel = "";
	private FriendInfo f = null;
	private static final String TAG = "GroupChatActivity";
	/**
	 * Separator placed between the fields of the parameter string that updateFriendInfoByImid
	 * encrypts.
	 */
	public static final String spp = "-q-";
	private static int openfileDialogId = 0;
	private View faceview;
	private View wayView;
	private View mainview;
	private View view;
	/**
	 * SHOW and Dialog are handler message codes; GROUPCHAT is an activity request code checked in
	 * onActivityResult; FINISH has the same value as the literal case 11 in handler.
	 */
	public static final int SHOW = 8;
	public static final int Dialog = 9;
	public static final int GROUPCHAT = 10;
	public static final int FINISH = 11;
	public static final int FRIENDFINISH = 12;
	private int chat_gift_id;
	private String chat_gift = "";
	private String chat;
	private String errmeage;
	private String message22;
	private String group_id;
	private String from_imid;
	private boolean isYHJF = false;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: gallery pick, camera
	 * capture and file.
	 */
	private final int IMAGE_CODE = 0; 
	private final int PHOTO_CODE = 1;
	private final int FILE_CODE = 2;
	private final int MAXIMG_HEIGHT = 300;
	private final int MAXIMG_WIDTH = 200;
	private String mCurrentPhotoPath;
	/**
	 * Written by the getGifts worker thread from the parsed server reply; only its errcode and
	 * data are read.
	 */
	private RequerResult requerResult;
	private HttpUtils http;
	private HorizontalScrollViewAdapter mAdapter;
	private ImageButton btn_gifts;
	private FrameLayout giftslayout;
	private String giftsid;
	/**
	 * Tracks whether the gift panel is open, so btn_gifts can toggle it.
	 */
	private boolean isOpenGifts;
	private ProgressDialog pd;
	private String giftID = "";
	public SharedPreferences preferences;

	/**
	 * Confirm handler for the gift dialog opened by mOnItemClickListener; OK gives the gift whose
	 * id that listener stored in giftsid.
	 */
	DialogXfkListener dialogLisenter = new DialogXfkListener(){
		@Override
		public void onOkClick() {
			giveGifts(giftsid);
		}

		@Override
		public void onCancelClick() {
			
		}
		
	};
	
	/**
	 * Used when there are no gifts to give; OK opens the gift purchase screen.
	 */
	DialogXfkListener dialogLisenter1 = new DialogXfkListener(){
		@Override
		public void onOkClick() {
			startActivity(new Intent(GroupChatActivity.this,BuyGiftsActivity.class));
		}

		@Override
		public void onCancelClick() {
			
		}
		
	};
	
	/**
	 * Handed to the message adapter for location messages; the clicked view's tag holds the
	 * coordinate string sent as "LatLng", with "looklbs" true, whereas btn_lbs opens the same map
	 * screen with false.
	 */
	OnClickListener lbsListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GroupChatActivity.this,
					BaiduMapActivity.class);
			intent.putExtra("looklbs", true);
			intent.putExtra("LatLng", v.getTag().toString());
			startActivity(intent);
		}
	};

	/**
	 * Head click on the user's own messages opens the user's own profile screen.
	 */
	OnClickListener clickHeadMe = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(context,UserinfoActivity2.class));
		}
	};

	/**
	 * Head click on the other side's messages opens the profile of the current chat partner s.
	 */
	OnClickListener clickHeadOther = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String sele_imid = s;
			Intent i = new Intent(GroupChatActivity.this,UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);
		}
	};
	/**
	 * Pull handlers for the message list; neither loads extra messages, both only end the pull
	 * animation.
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// After 200 ms the header is closed and the list jumps to the top; transcript mode is
			// switched off around setSelection(0) and set back to always-scroll so later messages
			// still scroll the list to the bottom.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					listView.requestFocusFromTouch();
					listView.setSelection(0);
					listView.setStackFromBottom(false);
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}, 200);
		}

		@Override
		public void onLoadMore() {
			onLoad();
		}
	};

	/**
	 * Ends both the refresh and load-more states and stamps the header with the current time in
	 * the device locale.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(new Date().toLocaleString());
	}

	/**
	 * Click on a gift in the horizontal bar. Each item view carries the gift id as its plain tag
	 * and the gift name under R.id.tag_second; the click only asks for confirmation, and giving
	 * happens in dialogLisenter.
	 */
	final MyHorizontalScrollView.OnItemClickListener mOnItemClickListener = new MyHorizontalScrollView.OnItemClickListener()
	{
		@Override
		public void onClick(View view, int position)
		{
			int size =myList.size();
			// Positions outside the loaded list are ignored, e.g. position 3 with 3 gifts loaded.
			if(position < size && size >= 0){
					giftsid = view.getTag().toString();
	    		String name = view.getTag(R.id.tag_second).toString();
	    		DialogXfk dialog = new DialogXfk(context,dialogLisenter,getString(R.string.giftsdailogtitle), "您选择的是："+name);
	    		dialog.show();
			}
		}
	};
	/**
	 * Created with the no-argument constructor during field setup, so it runs on the main thread;
	 * worker threads post codes here instead of touching views. Codes: 0 sent, 11 close, 4 gift
	 * failed, 3 gift given, 1 gift list loaded, SHOW message22 toast, Dialog progress, 2 hide gift
	 * bar.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(context, "发送成功！");
				pd.dismiss();
				break;
			case 11:
				finish();
				pd.dismiss();
				ToastUtil.showToast(context, "操作成功！");
				break;
			case 4:
				ToastUtil.showToast(context, "赠送失败！");
				break;
			case 3:
				// A list with one entry is emptied before the reload, since giving used up the
				// only gift shown; getGifts then replaces the list with the server's answer.
				if(myList.size() == 1){
					myList.clear();
				}
				getGifts();
				ToastUtil.showToast(context, "恭喜您礼物已经送出");
				giftslayout.setVisibility(View.GONE);
				break;
				
			case 1:
				// Posted by getGifts after it has swapped in a new myList, so the adapter is built
				// over the fresh list on the main thread.
				mAdapter = new HorizontalScrollViewAdapter(getApplicationContext(), myList);
				mHorizontalScrollView.initDatas(mAdapter);
		        mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
		        {
		            @Override
		            public void onCurrentImgChanged(int position, View viewIndicator) 
		            {

		            }
		        });
		        mHorizontalScrollView.setOnItemClickListener(mOnItemClickListener);
		        break;
			case SHOW:
				pd.dismiss();
				ToastUtil.showToast(context, message22);
				break;
			case Dialog:
				pd.setTitle("请稍后");
				pd.setMessage("正在连接服务器...");
				pd.show();
				break;
			case 2:
				mHorizontalScrollView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	private List<Gifts> myList;
	

	@Override
	protected void onPause() {
        // "fromImid" is written on create and resume and removed on pause and destroy, so the
        // stored value is present only while this chat is in the foreground.
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("fromImid");
		editor.commit();
		super.onPause();
	}

	@Override
	protected void onResume() {
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("fromImid", s);
		editor.commit();
		// Each of these actions delivers a Notice that ContacterReceiver checks before reloading
		// the list; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ROSTER_SUBSCRIPTION");
		filter.addAction("system_msg");
		filter.addAction("ACTION_Chat_MSG");
		filter.addAction("ACTION_GroipChat_MSG");
		registerReceiver(receiver, filter);
		super.onResume();
	}
	/**
	 * Reloads the whole conversation from storage instead of appending one item, then scrolls to
	 * the newest message at index size - 1.
	 */
	private void refresh() {
		List<Notice> no = getMessages();
		if (no != null) {
			adapter.refreshList(no);
			listView.smoothScrollToPosition(no.size() - 1);
		}
	}

	/**
	 * Refreshes only for notices addressed to the logged-in user and sent by the current partner;
	 * others are ignored.
	 */
	private class ContacterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Notice notice = (Notice) intent.getSerializableExtra("notice");
			if (notice != null) {
				// my and friends are set only when initView succeeds; any exception from comparing
				// them, including a null before that, is caught and printed.
				try {
					if (my.getImid().equals(notice.getTo())) {
						if (friends.getImid().equals(notice.getFrom())) {

							refresh();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	private ContacterReceiver receiver = new ContacterReceiver();

	/**
	 * Listens for location results, gift list updates and requests to switch to another
	 * conversation; unregistered in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_LBS");
		myIntentFilter.addAction("ACTION_UPDATE");
		myIntentFilter.addAction("ACTION_CLOSECHAT");
		// 注册广播
		registerReceiver(lbsReceiver, myIntentFilter);
	}

	private BroadcastReceiver lbsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_LBS carries the chosen location text in "lbsmsg", sent as a message of type
			// "lbs" in the current mode.
			if(intent.getAction().equals("ACTION_LBS")){
				String lbsmsg = intent.getExtras().getString("lbsmsg");
				IMClient.sendChatMsgForXFK(GroupChatActivity.this, lbsmsg, s,
						"lbs",isYHJF,my.getImid(),msgback,msgurl);
			}else if (intent.getAction().equals("ACTION_CLOSECHAT")) {
				// Switches to another partner only when the id differs, rebuilding the views and
				// reloading its messages; the same id is ignored.
				String form = intent.getExtras().getString("to_group_chat");
				if(!form.equals(s))
				{
					s = form;
					initView();
					refresh();
					
				}
			}else if(intent.getAction().equals("ACTION_UPDATE")){
				// Another screen changed the user's gifts, so the gift bar is reloaded.
				getGifts();
			}
			
			
		}
	};
	
	/**
	 * 查询用户联系人
	 */
	private void queryUserInfoFromLocalOrNet(String imid){
		// A contact found locally goes straight to initView; otherwise initView runs only after
		// the server reply has been saved, and a failed request only logs, leaving the screen
		// without a chat list.
		FriendInfo f = getFriendInfoByImidFromDB(context, imid);
		if(f==null){
			// The credentials for the lookup come from the preferences file whose name is the
			// R.string.imdb resource.
			spf = context.getSharedPreferences(context.getString(R.string.imdb), Context.MODE_PRIVATE);
			updateFriendInfoByImid(
					context,
					spf.getString("imUser", ""), 
					spf.getString("impassword", ""),
					imid,
					new MsgCallback<Context>() {
				@Override
				public void onMsgSuccess(ResponseInfo responseInfo,
						String result) {
					// 这里做数据库的更新
					if (responseInfo.result != null) {
						try {
							// The reply's "data" object maps onto FriendInfo through Gson; userTag
							// is the context updateFriendInfoByImid set on the callback.
							JSONObject d = new JSONObject(responseInfo.result
									.toString()).getJSONObject("data");
							Gson g = new Gson();
							FriendInfo fi = g.fromJson(d.toString(),
									FriendInfo.class);
							ContactManger.getInstance((Context) userTag).saveContact(fi);
							// 更新昵称，头像
							ContactManger.getInstance((Context) userTag).updateContactInfo1(fi
									.getImid(), 
									fi.getNickname(), fi.getHeadmax());
						
							initView();
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

				}

				@Override
				public void onMsgFailure(HttpException error, String result) {
					IMLog.debug(getClass(), "user info update fail" + result, true);
				}

			});
		}else{
			initView();
		}
	}

	/**
	 * Looks the contact up in the local contact store only; returns whatever ContactManger finds
	 * for the id.
	 */
	public static FriendInfo getFriendInfoByImidFromDB(Context context, String imid) {
		return ContactManger.getInstance(context).getContactByImid(imid);
	}
	
	/** 
	 * 更新好友的信息
	 * 
	 * @param context
	 * @param imid
	 */
	public static void updateFriendInfoByImid(Context context,String myImid,String mypass,String imid,
			MsgCallback<Context> callback) {
		// The parameter string is "1000", my imid, password, target imid, current time and "sign",
		// each followed by spp; for ids a and b and password p it reads
		// 1000-q-a-q-p-q-b-q-<time>-q-sign-q- before Des3 encryption.
		String time = DateUtil.getCurDateStr();
		String urlPara =  "1000" + spp + myImid + spp + mypass + spp
				+ imid + spp + time + spp + "sign"
				+ spp;
		final String url = "http://admin.chat-service.example/qzim_search?code="
				+ Des3.entryURIParameter(urlPara);
		// Whitespace is stripped from the finished URL before the GET is sent.
		final String replaceBlank = replaceBlank(url);
		// Lets the callback reach the context through userTag when the reply arrives.
		callback.setUserTag(context);
		HttpUtils util = new HttpUtils();
		util.send(HttpMethod.GET, replaceBlank, callback);
	}

	/**
	 * Returns the input with all whitespace removed, or an empty string for null; "a b\nc" becomes
	 * "abc".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The first alternative, \s*, already matches any run of whitespace, tabs and line
			// breaks included, so the others add nothing.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * Reserves a time-stamped .jpg path in the album directory for the camera to write to; the
	 * file itself is not created here.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = DateUtil.now();
		String imgFileName = (timeStamp) + ".jpg";
		File image  = new File(PictureUtil.getAlbumDir(),imgFileName );
		// The camera reply carries no path, so onActivityResult reads this field for PHOTO_CODE to
		// find the picture to upload.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	public void onDestroy() {
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("fromImid");
		editor.commit();
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the try keeps that from escaping onDestroy.
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (lbsReceiver != null) {
				unregisterReceiver(lbsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prepares the file a new voice recording is written to and returns its full path, or an empty
	 * string when external storage is not mounted or the file cannot be created.
	 */
	String initLuyin() {
		String filePath;
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			showToast("内存卡有问题");
			filePath = "";
		} else {
			String strImgPath = Environment.getExternalStorageDirectory()
					.toString();
			String path = "qzsound";
			strImgPath = strImgPath + "/" + path;
			File out = new File(strImgPath);
			if (!out.exists()) {
				out.mkdirs();
			}
			// localname is kept because AsyncUpload rebuilds the same path from it after recording
			// ends; e.g. "_<now>.amr" under <storage>/qzsound.
			this.localname = "_" + DateUtil.now() + ".amr";
			filePath = strImgPath + "/" +localname;
			File out1 = new File(strImgPath, localname);
			if (!out1.exists()) {
				try {
					out1.createNewFile();
				} catch (IOException e) {

					filePath = "";
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	/**
	 * Returns "W" when Wi-Fi is connected, otherwise "M" when mobile data is connected, otherwise
	 * "NO"; Wi-Fi is checked last so it wins when both are up. Callers only compare against "NO".
	 */
	public String checkNetworkInfo() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without mobile data returns no NetworkInfo; UNKNOWN makes that count as not
		// connected.
		State mobile = mobileInfo != null ? mobileInfo.getState() : State.UNKNOWN;
		String typeState = "NO";
		if (mobile.toString().equals("CONNECTED")) {
			typeState = "M";
		}
		// wifi
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (wifi.toString().equals("CONNECTED")) {
			typeState = "W";
		}
		return typeState;

	}

	private void play(String luyinUrl) {
		LuYinPlayer.getInstance().goPlay(luyinUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view is set before initGistsView because that method looks its views up in this
		// layout.
		Single.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatim);
		initGistsView();
		// 得到传递过来的id
		Intent intent = getIntent();
		// The partner id must be read before the receiver, the contact lookup and the "fromImid"
		// preference, which all use s.
		s = intent.getExtras().getString("to_group_chat");
		
		// Chatting with oneself only shows a warning; setup continues.
		if(s.equals(loginConfig.getUsername())){
			ToastUtil.showToast(context, "不能与自己聊天");
		}
		registerBoradcastReceiver();// 监听位置的广播注册
		queryUserInfoFromLocalOrNet(s);// 1.从数据库或者网络获取用户的数据
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("fromImid", s);
		editor.commit();
		http = new HttpUtils();
		getGifts();
		
		// Loads the face and gift image tables on a background thread once per process;
		// GlobalVar.isFaceImgLoad is set only after both have loaded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(!GlobalVar.isFaceImgLoad){
					FaceConversionUtil.getInstace().getFileText(context);
					GiftConversionUtil.getInstace().getFileText(context);
					GlobalVar.isFaceImgLoad = true;
				}	
				
			}
		}).start();
	}
	
	/**
	 * Binds the gift panel toggle. When open, the panel closes if gifts are loaded and the
	 * purchase dialog opens otherwise; when closed, it opens whenever a list has been loaded, even
	 * an empty one, and offers purchase only when nothing has loaded yet.
	 */
	private void initGistsView(){
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		giftslayout = (FrameLayout) findViewById(R.id.giftslayout);
		btn_gifts = (ImageButton) findViewById(R.id.btn_gifts);
		btn_gifts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isOpenGifts){
					if(myList!= null && myList.size()> 0){
						giftslayout.setVisibility(View.GONE);
						isOpenGifts=false;
					}else if(myList==null || myList.size() == 0){
						DialogXfk xfk = new DialogXfk(context, dialogLisenter1,"您还没有购买任何礼物", "是否前去购买？");
						xfk.show();
					}
						
				}else{
					if(  myList!= null){
						giftslayout.setVisibility(View.VISIBLE);
						isOpenGifts=true;
					}else if(myList==null || myList.size() == 0){
						DialogXfk xfk = new DialogXfk(context, dialogLisenter1,"您还没有购买任何礼物", "是否前去购买？");
						xfk.show();
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the user's gifts on a worker thread with stored credentials. Only errcode 0 replaces
	 * myList with the Gson-parsed data and posts code 1; any other code keeps the previous list
	 * and posts nothing.
	 */
	private void getGifts(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String  json = requestData.getGifts(spf.getString("username", ""), spf.getString("username", ""), spf.getString("password", ""),spf.getString("username", "") );		
				requerResult = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = requerResult.errcode;
				if(errcode == 0){
					String jsons = requerResult.data;
					Gson gson = new Gson();
					if(myList != null){
						myList.clear();
					}
					myList = new ArrayList<Gifts>();
					myList =gson.fromJson(jsons, new TypeToken<List<Gifts>>(){}.getType());
					handler.sendEmptyMessage( 1);
				}
			}
		}).start();
	}
	
	/**
	 * Gives one gift with id liwu_id to the current partner s on a worker thread. A reply
	 * containing the congratulation phrase posts code 3, any other reply posts 4, and an exception
	 * posts nothing, so the user sees no result.
	 */
	private void giveGifts(final String liwu_id){
		 new Thread(new Runnable() {
				
			@Override
		    public void run() {
				try {
					HappyRequestData requestData = HappyRequestData.getInstance();
					String json = requestData.give(spf.getString("username", ""),
							spf.getString("username", ""), spf
									.getString("password", ""), liwu_id, s, "1");
					if(json.contains("恭喜您")){
						handler.sendEmptyMessage( 3);
					}else{
						handler.sendEmptyMessage( 4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		  }).start();
	}
	
	
	private MyHorizontalScrollView mHorizontalScrollView;

	/**
	 * 发送消息的callback.根据返回的消息入库
	 */
    MsgCallback<Notice> msgback = new MsgCallback<Notice>() {

		// Saves the sent Notice, which is read from userTag, reloads the list and clears the
		// input; a failure only shows the server message and leaves the typed text in place.
		@Override
		public void onMsgSuccess(com.lidroid.xutils.http.ResponseInfo responseInfo,
				String result) {
			// 消息发送成功，入库，刷新ui，清空输入框
			try {
				IMClient.saveChatMsg(getApplicationContext(),
						(Notice) userTag);
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}

			messageInput.setText("");
			Toast.makeText(GroupChatActivity.this, "发送成功", Toast.LENGTH_SHORT)
					.show();
			
		}

		@Override
		public void onMsgFailure(HttpException error, String msg) {
			Toast.makeText(GroupChatActivity.this, msg, Toast.LENGTH_SHORT)
			.show();
		}
	};
	private String to_name;
	/**
	 * 发送消息的地址，随阅后即焚模式切换
	 */
	private String msgurl = "http://admin.chat-service.example/nmsg?code=";
	/**
	 * 聊天对象的imid
	 */
	private String s;

	/**
	 * Part of the extra-input row that btn_plue shows and hides together with wayView.
	 */
	private View btn_view;

	/**
	 * Contact record of the partner s, set by initView and compared against incoming notices by
	 * ContacterReceiver.
	 */
	private FriendInfo friends;

	/**
	 * Builds the chat screen for the current s. It runs again after a server contact lookup and on
	 * a conversation switch, so each call creates a new adapter and rebinds every listener. If
	 * either the partner or the logged-in user is missing from the contact store, the activity
	 * finishes instead.
	 */
	private void initView() {

		titleBack = (ImageView) findViewById(R.id.title_back);

		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
		pd = getProgressDialog();
		userInfo = (TextView) findViewById(R.id.user_info);
		
		btn_go_luyin = (Button) findViewById(R.id.btn_go_luyin);
		listView = (XListView) findViewById(R.id.chat_list);

		listView.setCacheColorHint(0);
		listView.setXListViewListener(xListViewListener);
		listView.setPullLoadEnable(true);
		// Short conversations of fewer than 6 messages start at the top of the list instead of
		// sticking to the bottom.
		if (getMessages().size() < 6) {
			listView.setStackFromBottom(false);
		}
		friends = ContactManger.getInstance(context).getContactByImid(s);

		if (friends == null) {
			ToastUtil.showToast(context, "用户不支持聊天");
			finish();
		} else {
			my = ContactManger.getInstance(context).getContactByImid(getLoginConfig().getUsername());

			if (my == null) {
				ToastUtil.showToast(context,
						"用户不支持聊天1");
				finish();
			} else {

				if (friends.getNickname() != null) {
					tvChatTitle.setText(friends.getNickname());
				} else {
					tvChatTitle.setText("who");
				}
				adapter = new MessageListAdapter(this, getMessages(), listView,
						my, friends, lbsListener, clickHeadOther,
						clickHeadMe);

				listView.setAdapter(adapter);
				/**
				 * 给发送图片按钮赋值
				 */
				btn_photo = (ImageButton) findViewById(R.id.btn_photo);
				btn_photograph = (ImageButton) findViewById(R.id.btn_photograph);
				btn_lbs = (ImageButton) findViewById(R.id.btn_lbs);
				btn_yhjf = (ImageButton) findViewById(R.id.btn_yhjf);
				btn_yhjf.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Switches burn-after-reading mode. isYHJF and msgurl change together,
						// selecting the pmsg endpoint when on and nmsg when off, and every send
						// passes both.
						if(isYHJF){
							showToast("关闭阅后即焚");
							userInfo.setText("普通模式");
							isYHJF = false;
							msgurl = "http://admin.chat-service.example/nmsg?code=";
						}else{
							showToast("开启阅后即焚");
							userInfo.setText("阅后即焚");
							msgurl = "http://admin.chat-service.example/pmsg?code=";
							isYHJF=true;
						}
					}
				});

				btn_lbs.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupChatActivity.this,
								BaiduMapActivity.class);
						intent.putExtra("looklbs", false);
						startActivity(intent);

					}
				});
				// Opens the gallery; the chosen picture comes back to onActivityResult under
				// IMAGE_CODE.
				btn_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, IMAGE_CODE);

					}
				});
				btn_photograph.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent getPhotograph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						
						// If no file can be reserved, the camera is not started at all.
						try {
							getPhotograph.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));

							startActivityForResult(getPhotograph,  PHOTO_CODE);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

				/**
				 * 处理表情选择
				 */
				luyinView = findViewById(R.id.rl_input);
				messageInput = (EditText) findViewById(R.id.et_sendmessage);
				messageSendBtn = (Button) findViewById(R.id.btn_send);
				faceview = (RelativeLayout) findViewById(R.id.ll_facechoose);
				wayView = (LinearLayout) findViewById(R.id.ll_wayChang);
				btn_view = findViewById(R.id.btn_view);

				messageSendBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String message = messageInput.getText().toString();
						// Only an exactly empty string is rejected; text of spaces is sent.
						if ("".equals(message)) {
							Toast.makeText(GroupChatActivity.this, "亲，消息不能为空哦",
									Toast.LENGTH_SHORT).show();
						} else {
							// The input is cleared by msgback on success; if the send throws, the
							// typed text is put back.
							try {
								IMClient.sendChatMsgForXFK(GroupChatActivity.this,
										messageInput.getText().toString(), s,
										"text",isYHJF,my.getImid(),msgback,msgurl);
							} catch (Exception e) {
								showToast("信息发送失败");
								messageInput.setText(message);
							}
							wayView.setVisibility(View.GONE);
						}
					}
				});
				lis = (Button) findViewById(R.id.lis);
				luyin = (LinearLayout) findViewById(R.id.btn_luyin);
				luyin_text = (TextView) findViewById(R.id.luyin_text);
				btn_plue = (ImageButton) findViewById(R.id.btn_plue);
				btn_plue.setOnClickListener(this);
				inflater = LayoutInflater.from(context);

				// Press and hold records, release ends it. Every event is consumed by returning
				// true.
				luyin.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startStamp = System.currentTimeMillis();
							// isRecored keeps repeated down events from opening a second dialog or
							// recorder while one recording runs.
							if (isRecored == false) {
								isRecored = true;
								luyin_dialog = new Dialog(context,
										com.syronor.R.style.SimpleDialog);

								View record = inflater.inflate(
										R.layout.chat_record_dialog, null);
								luyin_dialog.setContentView(record);
								ImageView record_view = (ImageView) record
										.findViewById(R.id.chat_record);
								chronometer = (Chronometer) record
										.findViewById(R.id.chat_record_time);
								chronometer.start();// 开始计时

								record_view
										.setImageResource(R.drawable.im_sound_record);
								Window window = luyin_dialog.getWindow();
								WindowManager.LayoutParams lp = window
										.getAttributes();
								lp.alpha = 0.8f; // 透明度
								window.setAttributes(lp);
								luyin_text.setTextColor(Color.WHITE);
								luyin_text.setText("松开发送");
								luyin.setBackgroundResource(com.syronor.R.drawable.list_bg1_focus);
								luyin_dialog.show();
								animationDrawable = (AnimationDrawable) record_view
										.getDrawable();
								animationDrawable.start();
								// startRecord writes to the path from initLuyin; an empty or null
								// result is reported as a failed recording.
								luyinResult = LuYinPlayer.startRecord(
										GroupChatActivity.this, initLuyin());
								if ("".equals(luyinResult)
										|| luyinResult == null) {
									showToast("录音失败");
									luyin_text.setText("录音失败");
									luyin.setClickable(true);
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							chronometer.stop();
							System.out.println(chronometer.getText());
							// The chronometer shows minutes:seconds; everything after the first
							// colon becomes the length sent with the upload, so "00:07" gives
							// "07".
							String text = (String) chronometer.getText();
							int colon = text.indexOf(":");
							text = text.substring(colon + 1);
							System.out.println(text);
							luyin_dialog.dismiss();
							animationDrawable.stop();
							endStamp = System.currentTimeMillis();
							// Holds under one second are dropped: the recorder stops and nothing
							// is uploaded. E.g. 800 ms is discarded, 1200 ms is uploaded.
							if ((endStamp - startStamp) < 1000) {
								showToast("录音时间太短");
								isRecored = false;
								luyin_text.setText("按下说话");
								luyin.setBackgroundResource(com.syronor.R.drawable.list_bg1);
								LuYinPlayer.stopRecord();
							} else {
								animationDrawable.stop();
								isRecored = false;
								luyin_text.setText("按下说话");
								luyin_text.setTextColor(Color.BLACK);
								luyin.setBackgroundResource(com.syronor.R.drawable.list_bg1);
								LuYinPlayer.stopRecord();
								// Uploads the file named by localname, which initLuyin set when
								// this recording started.
								new AsyncUpload(localname, text)
										.execute(new String[] { "" });
							}
							break;
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * 通过群聊发送图片
	 */
	public class AsyncPhotoUpLoad extends AsyncTask<String, String, String> {
		/**
		 * Compresses a local picture into the app cache, uploads it and then sends its server
		 * address as a "pic" message. addrPath is built from the login name and file name, not
		 * from the upload reply.
		 */
		private String addrPath;
		String strImgPath = Environment.getExternalStorageDirectory().toString();
		Bitmap bitmap = null;
		private String filePath;

		public AsyncPhotoUpLoad(String captureResult) {
			this.filePath = captureResult;
		}

		@Override
		protected String doInBackground(String... arg0) {
			File f = new File(filePath);
			// 对图片进行压缩
			Options option = new Options();
			// inSampleSize 2 halves width and height, so 4000x3000 decodes as 2000x1500, a quarter
			// of the pixels.
			option.inSampleSize = 2; // 图片宽高都为原来的二分之一，即图片为原大小的四分之一，图片质量不变
			Bitmap photo = BitmapFactory.decodeFile(f.getPath(), option);
			// A file that cannot be decoded as an image ends the task with "error" before anything
			// is written or uploaded.
			if (photo == null) {
				return "error";
			}
			String urls = StorageUtils.getOwnCacheDirectory(context, "xfkpath").getPath(); // 通用的SD卡缓存路径
			// Size is passed in KB; a 2000x1500 ARGB_8888 bitmap has 12,000,000 bytes, giving
			// 11718.
			ImgUtils.imgCompress(photo.getByteCount() / 1024, photo, Uri.parse(urls + "/" + f.getName()));
			//回收资源
			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
				photo = null;
			}
			//更新url和filepath
			filePath = urls  + "/" +f.getName();
			addrPath = "http://admin.chat-service.example" + "/photo/"
					+ loginConfig.getUsername() + "/" + f.getName();
			try {
				// 在check网络的条件下要做的事情关联
				if (!checkNetworkInfo().equals("NO")) {

					remoteAudioAddr = HttpHelper.uploadFile(new File(filePath),
							"http://admin.chat-service.example" + "/photo.do",
							loginConfig.getUsername(), "jpg");
				}
			} catch (Exception e) {
				Log.e("chat upload", String.valueOf(e.getMessage()));
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("检测网络");
					}
				});
				return "error";
			}
			// The upload reply only decides success here; onPostExecute sends addrPath, not this
			// value.
			return remoteAudioAddr;
		}

		@Override
		protected void onPostExecute(String result) {
			// "error" means no decodable picture or a failed upload, null means no upload address;
			// both only show a toast.
			if ("error".equals(result)) {
				showToast("消息发送异常error");
			} else if (result == null) {
				showToast("消息发送异常null");
			} else {

				lis.setClickable(true);
				try {
					IMClient.sendChatMsgForXFK(GroupChatActivity.this, addrPath, s, "pic",isYHJF,my.getImid(),msgback,msgurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 通过群聊上传并发送录音
	 */
	public class AsyncUpload extends AsyncTask<String, String, String> {

		/**
		 * Uploads a finished recording and sends its address as an "amr" message. file is the bare
		 * file name under qzsound, and record_time is the seconds text taken from the chronometer.
		 */
		private String file = "";
		private String addrpath = "";
		private String record_time = "";
		String strImgPath = Environment.getExternalStorageDirectory()
				.toString();

		public AsyncUpload(String file, String time) {
			this.file = file;
			this.record_time = time;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The sent address is built locally: length "07" and file "_x.amr" give
			// .../up/<imUser>/07_x.amr.
			addrpath = "http://admin.chat-service.example" + "/up/"
					+ spf.getString("imUser", "") + "/" + record_time + file;
			String filePath = strImgPath + "/" + "qzsound" + "/" + file;
			File f = new File(filePath);
			try {
				// Without a network nothing is uploaded, and no address reads as a failure.
				remoteaddr = null;
				if (!checkNetworkInfo().equals("NO")) {
					// 真正的网络请求
					remoteaddr = HttpHelper.uploadFile(f,
							"http://admin.chat-service.example" + "/file.do",
							spf.getString("imUser", ""), "amr");
				}
			} catch (Exception e) {
				Log.e("chat upload", String.valueOf(e.getMessage()));
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("检测网络");
					}
				});
				return "error";
			}
			// Null means no network or no upload address; onPostExecute then sends nothing.
			return remoteaddr;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("error".equals(result)) {
				showToast("消息发送异常error");
			} else if (result == null) {
				showToast("消息发送异常null");
			} else {
				lis.setClickable(true);
				try {
					System.out.println("发送的录音地址" + addrpath);
					IMClient.sendChatMsgForXFK(GroupChatActivity.this, addrpath, s, "amr",isYHJF,my.getImid(),msgback,msgurl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		// Shows or hides the extra-input rows: an open way panel closes everything, an open face
		// panel closes, and otherwise the way panel opens. The button image follows the panel
		// state.
		if (v.getId() == R.id.btn_plue) {
			closeInput();
			if (wayView.getVisibility() == View.VISIBLE) {

				btn_plue.setBackgroundResource(R.drawable.btn_find_city_more_add_chat_add);
				wayView.setVisibility(View.GONE);
				btn_view.setVisibility(View.GONE);
				faceview.setVisibility(View.GONE);
			} else {
				if (faceview.getVisibility() == View.VISIBLE) {
					btn_plue.setBackgroundResource(R.drawable.btn_find_city_more_add_chat_add);
					wayView.setVisibility(View.GONE);
					faceview.setVisibility(View.GONE);
				} else {
					btn_plue.setBackgroundResource(R.drawable.btn_find_city_more_add_chat_add_press);
					wayView.setVisibility(View.VISIBLE);
				}
				btn_view.setVisibility(View.VISIBLE);
				faceview.setVisibility(View.GONE);
			}

		} else if (v.getId() == R.id.btn_go_luyin) {
			// Switches between text and voice input: with the text box and send button visible
			// they hide and the hold-to-talk area shows, otherwise the keyboard comes back.
			if (messageSendBtn.getVisibility() == View.VISIBLE
					&& messageInput.getVisibility() == View.VISIBLE) {
				messageInput.setVisibility(View.GONE);
				messageSendBtn.setVisibility(View.GONE);
				luyin.setVisibility(View.VISIBLE);
				faceview.setVisibility(View.GONE);
				wayView.setVisibility(View.GONE);
				btn_go_luyin
						.setBackgroundResource(R.drawable.btn_find_city_more_add_chat_keybord);
				closeInput();
			} else {
				messageInput.setVisibility(View.VISIBLE);
				messageInput.requestFocus();
				openInput();
				messageSendBtn.setVisibility(View.VISIBLE);
				luyin.setVisibility(View.GONE);
				btn_go_luyin
						.setBackgroundResource(R.drawable.btn_find_city_more_add_chat_voiced);
			}
		} else if (v.getId() == R.id.lis) {
			// Plays a recording from a URL built from username and the last recording name in
			// localname.
			play("http://admin.chat-service.example" + "/file.do" + username + "/"
					+ localname);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			switch (requestCode) {
			case IMAGE_CODE:
				try {
					// An unmounted card only produces a warning; the pick is still processed.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						showToast("内存卡有问题");
					}
					Uri originalUri = data.getData(); 

					String[] proj = {MediaStore.Images.Media.DATA};

					//好像是android多媒体数据库的封装接口
					Cursor cursor = managedQuery(originalUri, proj, null, null, null); 

					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 

					cursor.moveToFirst();

					String path = cursor.getString(column_index);

					new AsyncPhotoUpLoad(path).execute();
				} catch (Exception e) {
					Log.e("ChatPhoto", e.toString());
				}
				break;
			case GROUPCHAT:
				// -1 is RESULT_OK, passed back to the caller before this screen closes.
				setResult(-1);
				finish();
				break;
			case PHOTO_CODE:
				try {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						showToast("内存卡有问题");
					}
					// mCurrentPhotoPath is set by createImageFile before the camera starts, so
					// this uploads the picture the camera wrote there.
					if(mCurrentPhotoPath != null){
						new AsyncPhotoUpLoad(mCurrentPhotoPath).execute();
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Loads the stored conversation between the logged-in user and s. Any exception gives an empty
	 * list, so callers such as initView's size check see zero messages.
	 */
	private List<Notice> getMessages() {
		List<Notice> chatMsgByIds;
		try {
			chatMsgByIds = NoticeManager.getInstance(context)
					.getChatMsgByIds(getLoginConfig().getUsername(), s);
		} catch (Exception e) {
			e.printStackTrace();
			chatMsgByIds = new ArrayList<Notice>();
		}
		return chatMsgByIds;
	}

	private final int IMG_MAX_WIDTH = 150, IMG_MAX_HEIGHT = 200;
	private String localImgFileName;
	private HashMap<String, SoftReference<Bitmap>> chatImpCache;
	private ListView lv_dialog;
}

/*
 * Builds the "more" tab, which shows the signed-in user's profile summary, sends each menu row to
 * its own screen, checks for a newer app version and handles logout. Two worker threads do the
 * network calls: one fetches the profile with the username and password saved in the "user"
 * preferences, and the other fetches the latest version record. Each parses its response with Gson
 * into a field and posts a message to the main-thread handler. The handler either fills the views
 * (what 2) or compares version codes and may offer an update dialog (what 0). Because the handler
 * reads fields the threads wrote, the controls and preferences must be set up in inview before
 * either fetch starts.
 */
package com.galdalia.other.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syronor.ui.SipHome;
import com.syronor.ui.plunins.CalrizaApplication;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Moreuserinfo;
import com.galdalia.other.entity.VersionEntity;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.oldim.Single;
import com.galdalia.other.ui.AboutActivity;
import com.galdalia.other.ui.BuyGiftsActivity;
import com.galdalia.other.ui.FeedbackActivity;
import com.galdalia.other.ui.MyxfkActivity;
import com.galdalia.other.ui.PunishActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RechargeChooseActivity;
import com.galdalia.other.ui.SettingActivity;
import com.galdalia.other.ui.UserinfoActivity2;
import com.galdalia.other.update.NotificationUpdateActivity;

/**
 * @Description 更多
 */
@SuppressLint("NewApi")
public class Fragment_more extends Fragment implements View.OnClickListener{


	private Button button;
	private Context context;
	private View view;
	private TextView tv_more_name, tv_more_address, tv_more_xingzuo, tv_more_caifu,
			tv_more_meili;
	private LinearLayout lay_gifts;
	private LinearLayout lay_recharge; // 充值
	private LinearLayout lay_setting; // 设置
	private LinearLayout lay_myxfk;
	private LinearLayout lay_about; // 关于我们
	private LinearLayout lay_feedback; // 意见反馈
	private LinearLayout lay_exit; // 退出
	private LinearLayout lay_punish;
	/**
	 * Holds the version-check response and is written by the checkVersion thread.
	 */
	private RequerResult requerResult; // 接口数据
	/**
	 * Holds the profile response and is written by the getuserinfo thread.
	 */
	RequerResult result;
	Moreuserinfo userinfo;
	/**
	 * Refers to the "user" preferences file, which supplies the login credentials and receives the
	 * cached sex, address and Xingfudou values.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	FrameLayout flay_new;
	private ImageView user_head, tv_more_sex;
	private VersionEntity versionEntity; // 版本信息实体类
	private CalrizaApplication app; // 程序实例
	/**
	 * Opened from the file named by the imdb string resource; the update dialog writes the
	 * "downloadUrl" key here.
	 */
	public SharedPreferences spf; // 版本下载地址
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here, and it is kept in a field so
		// onActivityCreated can look up the controls once the activity exists.
		view = inflater.inflate(R.layout.fragment_more, container, false);
		return view;
	}

	// 在fragment的onActivityCreated()方法中进行初始化操作！
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Must run before getuserinfo, because the worker thread reads the preferences and editor
		// fields that inview assigns.
		inview(view);
		getuserinfo();
		spf = this.getActivity().getSharedPreferences(
				this.getString(R.string.imdb), 0);
		// spf and app are assigned before checkVersion starts, because showUpdateDialog uses both
		// of them.
		app = (CalrizaApplication) getActivity().getApplication();
		checkVersion();
	}

	// 初始化控件
	public void inview(View view) {
		tv_more_meili = (TextView) view.findViewById(R.id.tv_more_meili);
		tv_more_caifu = (TextView) view.findViewById(R.id.tv_more_caifu);
		tv_more_name = (TextView) view.findViewById(R.id.tv_more_name);
		tv_more_address = (TextView) view.findViewById(R.id.tv_more_address);
		tv_more_sex = (ImageView) view.findViewById(R.id.tv_more_sex);
		tv_more_xingzuo = (TextView) view.findViewById(R.id.tv_more_xingzuo);
		flay_new = (FrameLayout) view.findViewById(R.id.flay_new);
		flay_new.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.btn_more);
		button.setOnClickListener(this);
		lay_gifts = (LinearLayout) view.findViewById(R.id.lay_gifts);
		lay_gifts.setOnClickListener(this);
		lay_recharge = (LinearLayout) view.findViewById(R.id.lay_recharge);
		lay_recharge.setOnClickListener(this);
		lay_setting = (LinearLayout) view.findViewById(R.id.lay_setting);
		lay_setting.setOnClickListener(this);
		lay_myxfk = (LinearLayout) view.findViewById(R.id.lay_myxfk);
		lay_myxfk.setOnClickListener(this);
		lay_about = (LinearLayout) view.findViewById(R.id.lay_about);
		lay_about.setOnClickListener(this);
		lay_feedback = (LinearLayout) view.findViewById(R.id.lay_feedback);
		lay_feedback.setOnClickListener(this);
		lay_punish = (LinearLayout) view.findViewById(R.id.lay_punish);
		lay_punish.setOnClickListener(this);

		lay_exit = (LinearLayout) view.findViewById(R.id.lay_exit);
		lay_exit.setOnClickListener(this);

		user_head = (ImageView) view.findViewById(R.id.user_head);
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_exit:
			try {
				// Logout runs in this order: Single exit, the unregister broadcast, stopping the
				// service by its action name, then finishing the host activity. If any step
				// throws, the rest are skipped and the exception is only printed.
				Single.getInstance().exit(getActivity());
				disconnect();
				getActivity().stopService(
						new Intent("com.galdalia.other.service.NotifiService"));
				getActivity().finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.flay_new:
			// Fetches the profile again in the background while the profile screen opens, so the
			// summary here shows any changes after the user returns.
			getuserinfo();
			startActivity(new Intent(context, UserinfoActivity2.class));
			break;
		case R.id.lay_gifts:
			startActivity(new Intent(context, BuyGiftsActivity.class));
			break;
		case R.id.lay_recharge:
			startActivity(new Intent(context, RechargeChooseActivity.class));
			break;
		case R.id.lay_setting:
			startActivity(new Intent(context, SettingActivity.class));
			break;
		case R.id.lay_myxfk:
			startActivity(new Intent(context, MyxfkActivity.class));
			break;
		case R.id.lay_about:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.lay_feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.lay_punish:
			startActivity(new Intent(context, PunishActivity.class));
			break;
		default:
			break;
		}
	}

	private void disconnect() {
		// Broadcasts the outgoing-unregister action and passes the SipHome component as the
		// "outgoing_activity" extra, so its receivers know which screen is being unregistered.
		Intent disconnectIntent = new Intent(
				"com.syronor.service.ACTION_OUTGOING_UNREGISTER");
		disconnectIntent.putExtra("outgoing_activity",
				new ComponentName(this.getActivity(), SipHome.class));
		getActivity().sendBroadcast(disconnectIntent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					PackageManager pm = context.getPackageManager();
					try {
						PackageInfo pi = pm.getPackageInfo(
								context.getPackageName(), 0);
						// Compares the installed versionCode with the server's code, which arrives
						// as a string. For example, installed 12 with server "13" shows the
						// dialog, and server "12" does nothing. A non-numeric server value throws
						// NumberFormatException, which the outer catch absorbs, so no dialog
						// appears.
						int versioncode = pi.versionCode;
						int webcode = Integer.parseInt(versionEntity
								.getVersioncode());

						if (versioncode < webcode) {
							showUpdateDialog();
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				tv_more_name.setText(userinfo.getNickname());
				// The address is expected as comma-separated province and city. For example,
				// "广东省,深圳市" becomes "广东 深圳". With fewer than two parts, ss[1] throws and the
				// address text is cleared.
				String[] ss = userinfo.getAddress().split(",");
				try {
					tv_more_address.setText(ss[0].replace("省", "") + " "
							+ ss[1].replace("市", ""));
				} catch (Exception e) {
					tv_more_address.setText("");
					e.printStackTrace();
				}
				// A sex value of "1" shows the women drawable, "0" shows the man drawable, and any
				// other value hides the icon.
				if (userinfo.getSex().equals("1")) {
					tv_more_sex.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pic_lovrchat_women));
				} else if (userinfo.getSex().equals("0")) {
					tv_more_sex.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pic_lovrchat_man));
				} else {
					tv_more_sex.setVisibility(View.GONE);
				}
				// Both amounts arrive as strings and are shown rounded to the nearest whole
				// number; for example, "12.5" is shown as 13.
				Double d1 = Double.parseDouble(userinfo.getXingfudou()); // 财富值
				Double d2 = Double.parseDouble(userinfo.getJinbi()); // 魅力值
				tv_more_xingzuo.setText(userinfo.getAge());
				tv_more_caifu.setText("财富:" + Math.round(d1));
				tv_more_meili.setText("魅力:" + Math.round(d2));
				// Loads the headmax URL into the avatar view asynchronously, using the shared
				// display options from HappyConfig.
				ImageLoader.getInstance().displayImage(userinfo.getHeadmax(),
						user_head, HappyConfig.getOptionsInstance());
				break;
			}
		};
	};

	/**
	 * Each call starts a new thread. Missing credentials become empty strings, and the username is
	 * passed as both of the first two arguments. An errcode of 0 means success. Any other errcode
	 * posts nothing, so the views keep their previous content.
	 */
	private void getuserinfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				HappyRequestData requestData = HappyRequestData.getInstance();
				// 请求网络
				String name = preferences.getString("username", "");
				String paw = preferences.getString("password", "");
				Log.i("ly", "name=" + name);
				String json = requestData.getselesinmember(name, name, paw);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					Gson gson = new Gson();
					userinfo = new Moreuserinfo();
					userinfo = gson.fromJson(data, Moreuserinfo.class);
					Log.i("ly", "name=" + userinfo.getNickname());
					Log.i("ly", "adderss=" + userinfo.getAddress());
					Log.i("ly", "sex=" + userinfo.getSex());
					Log.i("ly", "age=" + userinfo.getAge());
					// The address is cached under the key "adderss", so readers must use that
					// exact spelling. commit writes synchronously, which is acceptable here
					// because this runs on the worker thread.
					editor.putString("sex", userinfo.getSex());
					editor.putString("adderss", userinfo.getAddress());
					editor.putString("Xingfudou", userinfo.getXingfudou());
					editor.commit();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	// 检测版本
	private void checkVersion() {
		// Runs on its own thread once per onActivityCreated. A successful result stores the parsed
		// VersionEntity before posting message 0, because the handler reads that field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// 请求网络
				String json = requestData.checkversion();
				// 格式化成json
				requerResult = requestData.arcRequerResult(requestData
						.arcJson(json));
				int errcode = requerResult.errcode;
				if (errcode == 0) {
					String jsons = requerResult.data;
					Gson gson = new Gson();
					versionEntity = gson.fromJson(jsons, VersionEntity.class);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Builds the update prompt, with the server's version name in the title.
	 */
	private void showUpdateDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("检测到新版本(" + versionEntity.getVersionname() + ")");
		builder.setMessage("是否更新?");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent it = new Intent(getActivity(),
						NotificationUpdateActivity.class);
				// The download URL is committed to spf before NotificationUpdateActivity starts,
				// and the application's download flag is set right after.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("downloadUrl", versionEntity.getUrl());
				editor.commit();
				startActivity(it);
				app.setDownload(true);
			}
		}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					// Cancel takes no action; the dialog closes by default when any of its buttons
					// is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}
}

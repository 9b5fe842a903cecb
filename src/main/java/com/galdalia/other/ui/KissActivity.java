/*
 * Shows one fetched user profile and lets the viewer send a "kiss" to it or skip to the next
 * profile. onCreate binds the views and calls getboyibo, which fetches a profile on a background
 * thread, parses it with Gson into the shared kiss field and posts a what-code to handler, which
 * updates the views on the main thread. Tapping lay_kiss builds a JSON body for getboyixia; when
 * that succeeds, handler code 1 sets isUnKiss and fetches the next profile, which then waits 850
 * ms before it is shown. The fields result, kiss and isUnKiss are written by worker threads and
 * read by handler.
 */
package com.galdalia.other.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Kiss;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.DialogXfk;
import com.galdalia.other.widgets.DialogXfk.DialogXfkListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KissActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back_Layout;
	/**
	 * When true, the next getboyibo sleeps 850 ms before parsing; set true only by handler code 1
	 * after a successful kiss, and reset to false when the viewer skips via lay_unkiss.
	 */
	boolean isUnKiss=false;
	private LinearLayout layout_screen, lay_kiss, lay_unkiss;
	private TextView tv_kiss_name, tv_kiss_age, tv_kiss_address, tv_kiss_mote;
	Context context;
	private LinearLayout kiss_lay;
	private LoginConfig loginConfig;
	private AnimationSet animation;
	private ImageView iv_kiss_pic, iv_kiss_log, iv_kiss, iv_sex;
	/**
	 * Last parsed server reply, written by either worker thread; handler case 3 reads its errmsg.
	 */
	RequerResult result;
	/**
	 * Profile currently on screen; each successful getboyibo replaces it, and its imid is the
	 * target of a kiss.
	 */
	Kiss kiss;
	private CustomProgressDialog customProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_kiss);
		tv_kiss_name = (TextView) findViewById(R.id.tv_kiss_name);
		tv_kiss_age = (TextView) findViewById(R.id.tv_kiss_age);
		tv_kiss_address = (TextView) findViewById(R.id.tv_kiss_address);
		tv_kiss_mote = (TextView) findViewById(R.id.tv_kiss_mote);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lay_unkiss = (LinearLayout) findViewById(R.id.lay_unkiss);
		lay_unkiss.setOnClickListener(this);
		lay_kiss = (LinearLayout) findViewById(R.id.lay_kiss);
		lay_kiss.setOnClickListener(this);
		layout_screen = (LinearLayout) findViewById(R.id.layout_screen);
		layout_screen.setOnClickListener(this);
		iv_kiss_pic = (ImageView) findViewById(R.id.iv_kiss_pic);

		iv_kiss_log = (ImageView) findViewById(R.id.iv_kiss_log);
		iv_kiss_log.setOnClickListener(this);
		kiss_lay = (LinearLayout) findViewById(R.id.kiss_lay);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		context = this;
		loginConfig = getLoginConfig();
		customProgressDialog=CustomProgressDialog.createDialog(this);
		getboyibo();
		iv_kiss = (ImageView) findViewById(R.id.iv_kiss);
		animation = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.kissanim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_screen:
			// The dialog's window content is replaced only after show(), once the dialog has built
			// its own default layout.
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_kiss_screen);
			break;
		case R.id.iv_kiss_log:
			Intent intent = new Intent(context, LoveActivity.class);
			intent.putExtra("isKiss", "0");
			startActivity(intent);
			break;
		case R.id.lay_unkiss:
			// Skipping clears the flag so the next profile is fetched and shown without the delay.
			isUnKiss=false;
			getboyibo();
			break;
		case R.id.lay_kiss:
			// The press image and animation start immediately, before the request is sent,
			// whatever its outcome.
			iv_kiss.setImageResource(R.drawable.pic_find_kiss_like_press);
			iv_kiss.startAnimation(animation);
			try {
				// Seconds since the epoch, e.g. 1700000000123 ms / 1000 gives "1700000000".
				String time = String.valueOf(new Date().getTime() / 1000);
				// Each entry is a key/value fragment with its own trailing comma except the last;
				// getboyixia joins them in this order inside braces, so the order and commas must
				// stay as they are.
				List list = new ArrayList();
				list.add("\"imid\":\"" + loginConfig.getUsername() + "\",");
				list.add("\"to_imid\":\"" + kiss.getImid() + "\",");
				list.add("\"time\":\"" + time + "\"");
				getboyixia(list);
			} catch (Exception e) {
				// Any failure while building the fragments, e.g. no profile loaded yet so kiss is
				// null, is reported as code 3.
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Sends the username twice with the password and an empty string, then parses the reply
	 * through arcJson and arcRequerResult. Posts 0 when a profile is ready, 4 when data is too
	 * short to hold one, 3 for errcode 1, and 2 for any other errcode or a parse failure.
	 */
	private void getboyibo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getboyibo(
						loginConfig.getUsername(), loginConfig
								.getUsername(),
								loginConfig.getPassword(),
						"");
				Log.i("ly", "json=" + json);
				try {
					if(isUnKiss){
						// The sleep runs after the request has returned, so it only postpones when
						// the next profile appears.
						Thread.sleep(850);
					}
					result = requestData
							.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					return;
				}
				int errcode = result.errcode;
				String data = result.data;
				Log.i("ly", "data=" + data);
				if (errcode == 0) {
					// Data under 6 characters, e.g. "{}" or "[]", is taken as no profile and gives
					// code 4.
					if(data.length()<6){
						handler.sendEmptyMessage(4);
					}else{
					Gson gson = new Gson();
					kiss = new Kiss();
					kiss = gson.fromJson(data, Kiss.class);
					handler.sendEmptyMessage(0);
					}
				} else if (errcode == 1) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 means the kiss was accepted: keep the panel visible and load the next profile
			// with the delay.
			case 1:
				kiss_lay.setVisibility(View.VISIBLE);
				isUnKiss=true;
				getboyibo();
			break;
			case 0:
				try {
					kiss_lay.setVisibility(View.VISIBLE);
					if(customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					// Sex "0" gets the man icon; any other value gets the women icon.
					if (kiss.getSex().equals("0")) {
						iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_man);
					} else {
						iv_sex.setBackgroundResource(R.drawable.pic_lovrchat_women);
					}
					tv_kiss_name.setText(kiss.getNickname());
					tv_kiss_age.setText(kiss.getAge());
					tv_kiss_address.setText(kiss.getAddress());
					tv_kiss_mote.setText(kiss.getMote());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The image load sits outside the try, so it still runs when filling a text view
				// fails.
				ImageLoader.getInstance().displayImage(kiss.getHeadmax(),
						iv_kiss_pic, HappyConfig.getOptionsInstance());
				break;
			case 2:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				showToast("网络异常,请检查网络连接");
				break;
			case 3:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				try {
					// If errmsg contains the marker text, the dialog has no listener; otherwise
					// its OK button opens the certification page. A null result or errmsg lands in
					// the catch, which shows a fixed message with the same listener.
					if(result.errmsg.contains("审核")){
						DialogXfk dialogXfk = new DialogXfk(context,null
								, "提示", result.errmsg);
						dialogXfk.setCanceledOnTouchOutside(false);
						dialogXfk.show();
					}else{
						DialogXfk dialogXfk = new DialogXfk(context,dialogLisenter
								, "提示", result.errmsg);
						dialogXfk.setCanceledOnTouchOutside(false);
						dialogXfk.show();
					}
				} catch (Exception e) {
					DialogXfk dialogXfk = new DialogXfk(context, dialogLisenter,
							 "提示", "您还未相片认证，请先认证");
					dialogXfk.setCanceledOnTouchOutside(false);
					dialogXfk.show();
					e.printStackTrace();
					
				}
				break;
			case 4:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				showToast("没有此信息！");
				break;
			}
		}
	};
	/**
	 * OK opens WebAgreementActivity on the certification page with type "pic"; cancel only closes
	 * the dialog.
	 */
	DialogXfkListener dialogLisenter = new DialogXfkListener() {

		@Override
		public void onOkClick() {

			Intent intentpic = new Intent(KissActivity.this,
					WebAgreementActivity.class);
			intentpic.putExtra("web_url",
					"http://admin.site.example/memberman/photoCertification.html");
			intentpic.putExtra("type", "pic");
			KissActivity.this.startActivity(intentpic);

		}

		@Override
		public void onCancelClick() {

		}
	};
	/**
	 * Joins the first three entries into one object, e.g.
	 * {"imid":"a","to_imid":"b","time":"1700000000"}, and sends it with the credentials. errcode 0
	 * posts 1, errcode 1 posts 3, and any other errcode or a parse failure posts 2.
	 */
	private void getboyixia(final List list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String js = "{" + list.get(0) + list.get(1) + list.get(2) + "}";
				Log.i("ly", "js============" + js);
				String json = requestData.getboyixia(loginConfig
						.getUsername(), loginConfig
						.getUsername(),
						loginConfig.getPassword(), js);
				Log.i("ly", "json=" + json);
				try {
					result = requestData.arcRequerResult(requestData
							.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					return;
				}
				int errcode = result.errcode;
				if (errcode == 0) {
					handler.sendEmptyMessage(1);
				} else if (errcode == 1) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

}

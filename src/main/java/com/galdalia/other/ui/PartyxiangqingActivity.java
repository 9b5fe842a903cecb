/*
 * Shows one party's details and the people who have joined it, and lets the user apply to join or
 * report the host. onCreate reads party_id and imid from the intent, shows a progress dialog and
 * starts two background threads, one for the party record and one for the participant list. Each
 * thread parses its response into shared fields (party1, myList, result) and posts a numbered
 * message to the handler, which updates the views on the main thread. Applying runs a third thread
 * that reuses the result field and reports through handler codes 2, 3 and 6.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.R;
import com.galdalia.other.adapter.CanjiarenshuAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Canjiarenshu;
import com.galdalia.other.entity.Party1;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.widgets.MyHorizontalScrollView2;
import com.galdalia.other.widgets.MyHorizontalScrollView2.CurrentImageChangeListener;
import com.galdalia.other.widgets.MyHorizontalScrollView2.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartyxiangqingActivity extends BaseActivity implements OnClickListener {

	private LinearLayout back_Layout;
	private Button btn_canjiaparty;
	private String party_id;
	private TextView tv_py_name, tv_py_age, tv_py_theme, tv_py_jianjie,
			tv_py_time, tv_py_ad, tv_py_pay;
	private ImageView iv_py_pic,iv_py_sex, iv_py_pic1;
	private TextView tv_py_businessman, tv_py_poplenum,tv_numberpeople, tv_py_admin;
	private LoginConfig loginConfig;
	private Button btn_jubao;
	private MyHorizontalScrollView2 mHorizontalScrollView;
	private CanjiarenshuAdapter mAdapter;
	private List<Canjiarenshu> myList;
	/**
	 * Written by the partyseleall thread and read both by handler case 0 and by the apply button,
	 * which uses its hold time.
	 */
	Party1 party1;
	/**
	 * Holds the parsed response from whichever request thread assigned it most recently; handler
	 * case 2 shows its errmsg.
	 */
	RequerResult result;
	CustomProgressDialog customProgressDialog;
	private ImageView iv_canjia;
	private String imid;
	/**
	 * Kept as a field, so if dateDiff throws, the previous value stays; before any successful call
	 * it is 0.
	 */
	long time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partyxiangqing);
		loginConfig = getLoginConfig();
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		mHorizontalScrollView= (MyHorizontalScrollView2) findViewById(R.id.id_horizontalScrollView3);
		Intent intent = getIntent();
		party_id = intent.getStringExtra("party_id");
		imid=	intent.getStringExtra("imid");
		tv_py_name = (TextView) findViewById(R.id.tv_py_name);
		tv_py_age = (TextView) findViewById(R.id.tv_py_age);
		tv_py_theme = (TextView) findViewById(R.id.tv_py_theme);
		tv_py_jianjie = (TextView) findViewById(R.id.tv_py_jianjie);
		tv_py_time = (TextView) findViewById(R.id.tv_py_time);
		tv_py_ad = (TextView) findViewById(R.id.tv_py_address);
		tv_py_pay = (TextView) findViewById(R.id.tv_py_pay);
		iv_py_pic = (ImageView) findViewById(R.id.iv_py_pic);
		iv_py_sex=(ImageView) findViewById(R.id.iv_py_sex);
		iv_py_pic1 = (ImageView) findViewById(R.id.iv_py_pic1);
		tv_py_businessman = (TextView) findViewById(R.id.tv_py_businessman);
		tv_py_poplenum = (TextView) findViewById(R.id.tv_py_poplenum);
		tv_numberpeople = (TextView) findViewById(R.id.tv_numberpeople);
		tv_py_admin = (TextView) findViewById(R.id.tv_py_admin);
		btn_canjiaparty = (Button) findViewById(R.id.btn_canjiaparty);
		btn_canjiaparty.setOnClickListener(this);
		btn_jubao = (Button) findViewById(R.id.btn_jubao);
		btn_jubao.setOnClickListener(this);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// Shown before either request starts; only handler cases 0, 1 and 4 dismiss it.
		customProgressDialog.show();
		partyseleall();
		partyselepeo();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_jubao:
			Intent i3=new Intent();
			i3.putExtra("userimid", imid);
			i3.setClass(this, JubaoActivity.class);
			startActivity(i3);
			break;
		case R.id.btn_canjiaparty:
			// Now is formatted with the same minute-precision pattern that is passed to dateDiff
			// for the party's hold time, so both strings parse alike.
			SimpleDateFormat formatter = new   SimpleDateFormat ("yyyy-MM-dd HH:mm");    
			Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
			String   str   =   formatter.format(curDate);   
			try {
			 // If the details have not loaded yet, party1 is null and the call throws; the catch
			 // swallows it and time keeps its old value.
			 time = DateUtil.dateDiff(str, party1.getHold_time(), "yyyy-MM-dd HH:mm");
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Any value under 12 blocks the application, e.g. a first click whose dateDiff call
            // failed leaves time at 0 and shows the closed toast.
            if (time<12) {
				
            	showToast("报名已截止,下次请早点哦");
			}else {
				party();
			}
			
			
			
			break;
		default:
			break;

		}
	}

	// 获取参加派对的人
	private void partyselepeo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// The username is sent twice, followed by the password and the party id.
				String json = requestData.partyselepeo(
						loginConfig.getUsername(),
						loginConfig.getUsername(),
						loginConfig.getPassword(), party_id);
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				String data = result.data;
				Log.i("ly", "errcode=" + errcode);
				Log.i("ly", "参加人==" + data);
				if (errcode == 0) {
					// A data string shorter than six characters counts as no participants, so
					// message 5 hides the scroll view instead of parsing.
					if (data.length() < 6) {
						handler.sendEmptyMessage(5);
					} else {
						Gson gson = new Gson();
						myList = new ArrayList<Canjiarenshu>();
						// The empty list created just above is replaced by Gson's parsed list.
						myList = gson.fromJson(data,
								new TypeToken<List<Canjiarenshu>>() {
								}.getType());
						handler.sendEmptyMessage(4);
					}

				} else {
					handler.sendEmptyMessage(5);
				}

			}
		}).start();

	}

	// 报名申请
	private void party() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.partyapp(
						loginConfig.getUsername(),
						loginConfig.getUsername(),
						loginConfig.getPassword(), party_id,loginConfig.getUsername());
				Log.i("ly", "json=" + json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				int errcode = result.errcode;
				// errcode 0 posts 2 (show server message and close), 1 posts 6 (conditions not
				// met), any other code posts 3 (generic failure).
				if (errcode==0) {
					handler.sendEmptyMessage(2);
				}else if (errcode==1) {
					handler.sendEmptyMessage(6);
				}
				else {
					handler.sendEmptyMessage(3);
				}

			}
		}).start();

	}

	// 查询party全部信息
	private void partyseleall() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestDate = HappyRequestData.getInstance();
				String json = requestDate.partyseleall(
						loginConfig.getUsername(),
						loginConfig.getUsername(),
						loginConfig.getPassword(), party_id);
				Log.i("ly", "json=" + json);
				result = requestDate.arcRequerResult(requestDate.arcJson(json));
				int errcode;

				// If result is null, reading errcode throws; the thread then returns without
				// posting, so the progress dialog stays up unless the participant thread's case 4
				// dismisses it.
				try {
					errcode = result.errcode;
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}

				String data = result.data;

				if (errcode == 0) {
					// Data under three characters is treated as empty and reported as message 1,
					// the same as a nonzero errcode.
					if (data.length() < 3) {
						handler.sendEmptyMessage(1);

					} else {

						Gson gson = new Gson();
						party1 = new Party1();
						party1 = gson.fromJson(data, Party1.class);
						handler.sendEmptyMessage(0);

					}

				} else {
					handler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	/**
	 * Created without a Looper argument on the thread that builds the activity, so messages from
	 * the worker threads are handled on the main thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 details loaded, 1 details empty or failed, 2 apply succeeded, 3 apply
			// failed, 4 participants loaded, 5 no participants, 6 conditions not met.
			switch (msg.what) {
			case 0:
				tv_py_admin.setText(party1.getSupervisor());
				tv_py_businessman.setText(party1.getBusiness_name());
				tv_py_poplenum.setText(party1.getPeo_num());
			
				tv_numberpeople.setText(party1.getNumberpeople()); 
				tv_py_name.setText(party1.getNickname());
				tv_py_age.setText(party1.getAge());
				tv_py_theme.setText(party1.getTheme());
				tv_py_jianjie.setText(party1.getDescri());
				tv_py_time.setText(party1.getHold_time());
				tv_py_ad.setText(party1.getBusiness_address());
				// Toll codes "0", "1" and "2" map to three payment labels; any other value leaves
				// tv_py_pay as laid out.
				if (party1.getToll().equals("0")) {
					tv_py_pay.setText("全部免费");
					
				} else if (party1.getToll().equals("1")) {
					tv_py_pay.setText("女免男AA");
				} else if (party1.getToll().equals("2")) {
					tv_py_pay.setText("全部自费");
				}
				ImageLoader.getInstance().displayImage(party1.getHeadmax(),
						iv_py_pic, HappyConfig.getOptionsInstance());
				ImageLoader.getInstance().displayImage(party1.getParty_pic1(),
						iv_py_pic1, HappyConfig.getOptionsInstance());
				dilogdismiss();
				break;
			case 1:
				dilogdismiss();
				Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				Toast.makeText(context, "申请失败！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The adapter gets the application context rather than the activity.
				mAdapter = new CanjiarenshuAdapter(getApplicationContext(),
						myList);
				mHorizontalScrollView.initDatas(mAdapter);

				// Both listeners are set with empty bodies, so scrolling or tapping a participant
				// does nothing beyond the widget's own behaviour.
				mHorizontalScrollView
						.setCurrentImageChangeListener(new CurrentImageChangeListener() {

							@Override
							public void onCurrentImgChanged(int position,
									View viewIndicator) {
							}
						});

				mHorizontalScrollView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onClick(View view, int position) {
							}
						});
				dilogdismiss();
				break;
			case 5:
				// Hides the participant strip without dismissing the dialog; dismissal then relies
				// on the details reply reaching case 0 or 1.
				mHorizontalScrollView.setVisibility(View.GONE);
				break;
			case 6:
				Toast.makeText(context, "您不满足条件,请查看参加该Party所需条件！", Toast.LENGTH_SHORT).show();
			
				break;
			default:
				break;
			}
		}

	};

	private void dilogdismiss() {
		// Checking isShowing lets several handler cases call this in any order, e.g. case 0 and
		// case 4 both arrive and only the first actually dismisses.
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
}

/*
 * Shows the details of one event record, identified by the city_id extra. The viewer can apply to
 * join it or report its owner, or, when the viewer is the owner named by the imid extra, delete
 * it. onCreate binds the views and starts a background fetch. Each network call runs on its own
 * thread, stores the parsed reply in the shared result field (the fetch also fills local) and
 * posts a numbered message. The handler turns that message into view updates or toasts on the main
 * thread. Applying and deleting only proceed once the fetch has filled local.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Local;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.calriza.im.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CanjiayaoyueActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_Layout;
	CustomProgressDialog customProgressDialog;
	RequerResult result;
	private TextView tv_cy_name,tv_cy_age,tv_yaoyue,tv_lo_theme,tv_lo_jianjie,tv_lo_time,tv_lo_sj,tv_lo_ad;
	private ImageView iv_cy_pic,iv_lo_pic1,iv_lo_pic2,iv_lo_pic3;
	String city_id,imid,end_id;
	/**
	 * Stays null until cityseleall parses a successful, non-empty reply; handler case 0 and both
	 * click actions read it.
	 */
	private Local local;
	Button btn_yaoyue,btn_jubao;
	private Context con;
	private LoginConfig loginConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con=this;
		setContentView(R.layout.activity_canjiayaoyueitem);
		loginConfig = getLoginConfig();
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		Intent intent=getIntent();
		city_id=intent.getStringExtra("city_id");
		imid=intent.getStringExtra("imid");
		tv_cy_name=(TextView)findViewById(R.id.tv_cy_name);
		tv_cy_age=(TextView)findViewById(R.id.tv_cy_age);
		tv_lo_theme=(TextView)findViewById(R.id.tv_lo_theme);
		tv_lo_jianjie=(TextView)findViewById(R.id.tv_lo_jianjie);
		tv_lo_time=(TextView)findViewById(R.id.tv_lo_time);
		tv_lo_sj=(TextView)findViewById(R.id.tv_lo_sj);
		tv_lo_ad=(TextView)findViewById(R.id.tv_lo_ad);
		iv_cy_pic=(ImageView)findViewById(R.id.iv_cy_pic);
		iv_lo_pic1=(ImageView)findViewById(R.id.iv_lo_pic1);
		iv_lo_pic2=(ImageView)findViewById(R.id.iv_lo_pic2);
		iv_lo_pic3=(ImageView)findViewById(R.id.iv_lo_pic3);
		btn_yaoyue=(Button)findViewById(R.id.btn_yaoyue);
		tv_yaoyue=(TextView)findViewById(R.id.tv_yaoyue);
		btn_yaoyue.setOnClickListener(this);
		btn_jubao=(Button)findViewById(R.id.btn_jubao);
		// When the logged-in username equals imid the viewer is the owner: the apply button is
		// hidden, a label is shown in its place and the report button is relabelled to delete.
		// onClick repeats the same comparison to decide what that button does.
		if(loginConfig.getUsername().equals(imid)){
			tv_yaoyue.setVisibility(View.VISIBLE);
			btn_yaoyue.setVisibility(View.GONE);
			btn_jubao.setText("删除");
		}
		btn_jubao.setOnClickListener(this);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Shown before the fetch starts and dismissed through Dialogdismiss by handler cases 0, 1
		// and 2.
		customProgressDialog=CustomProgressDialog.createDialog(this);
		customProgressDialog.show();
		cityseleall();
		
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_yaoyue:
			
			// This pattern matches the one passed to dateDiff, so the current time and the event
			// time are parsed the same way.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 

			String nowTime = formatter.format(curDate);
			
			// Until the fetch has filled local there is no event time to compare, so the tap is
			// ignored.
			if(local==null){
				break;
			}
			long is12 = DateUtil.dateDiff(nowTime,local.getTime_events_held(),"yyyy-MM-dd HH:mm");

			
			// A value below 12 from dateDiff blocks the application with a registration-closed
			// toast; for example, 5 shows the toast, while 12 or more sends the request.
			if(is12<12){
				showToast("报名已截止,下次请早点哦");
			}else{
				canjia();
			}
			
			
			break;
		case R.id.btn_jubao:
			// Same owner test as in onCreate: the owner's button deletes the record, while anyone
			// else's opens JubaoActivity with imid passed as userimid.
			if(loginConfig.getUsername().equals(imid)){
				delele();
			}else{
		Intent intent = new Intent();
		intent.putExtra("userimid",imid);
		intent.setClass(this, JubaoActivity.class);
		startActivity(intent);
			}
			break;

		default:
			break;
		}

	}
	private void canjia() {
		new Thread(new Runnable() {
			public void run() {
				
				
				HappyRequestData requestData = HappyRequestData.getInstance();
				
				// The username fills three argument slots, along with the stored password, the sex
				// preference (empty string if unset) and the event's city_id.
				String json=requestData.cityapp(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),
						preferences.getString("sex", ""), loginConfig.getUsername(), city_id);
				Log.i("ly", "json="+json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				
				// errcode 0 posts message 3, errcode 1 posts message 5 (which shows the server's
				// errmsg), and any other value posts message 4.
				int code = result.errcode;
				if (code == 0) {
					handler.sendEmptyMessage(3);
				}else if(code==1){
					handler.sendEmptyMessage(5);
				} else {

					handler.sendEmptyMessage(4);
				}
			}
		}).start();		
	}
	private void delele() {
		if(local==null){
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// The request body is a hand-built JSON object whose status field carries the
				// event's city_id; it is sent with the string "2" as the fifth argument.
				String data = "{\"status\":\"" + local.getCity_id()
						+ "\"}";
				HappyRequestData requestData = HappyRequestData.getInstance();
				
				String json=requestData.getcity(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),
						preferences.getString("sex", ""),"2",data);
				Log.i("ly", "json="+json);
				result = requestData.arcRequerResult(requestData.arcJson(json));
				
				int code = result.errcode;
				// 0 posts message 6, which toasts and closes the screen; any other code posts
				// message 7.
				if (code == 0) {
					handler.sendEmptyMessage(6);
				} else {

					handler.sendEmptyMessage(7);
				}
			}
		}).start();
		
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message codes:
	 * 0 fetch succeeded, 1 empty data, 2 fetch error, 3 and 4 apply success and failure, 5 apply
	 * refused with a server message, 6 and 7 delete success and failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 0:
				// Status "0" hides the label that onCreate may have made visible for the owner.
				if(local.getStatus().equals("0")){
					tv_yaoyue.setVisibility(View.GONE);
				}
				tv_cy_name.setText(local.getNickname());
				tv_cy_age.setText(local.getAge());
				tv_lo_theme.setText(local.getTheme());
				tv_lo_jianjie.setText(local.getTitle());
				tv_lo_time.setText(local.getTime_events_held());
				tv_lo_sj.setText(local.getBusiness_name());
				tv_lo_ad.setText(local.getBusiness_address());
			
				// Sex "0" picks the male badge drawable for the age label; any other value picks
				// the female one.
				if(local.getSex().equals("0")){
					tv_cy_age.setBackgroundResource(R.drawable.pic_nearby_man);
				}else{
					tv_cy_age.setBackgroundResource(R.drawable.pic_nearby_women);
				}
				ImageLoader.getInstance().displayImage(local.getHeadmax(), iv_cy_pic, HappyConfig.getOptionsInstance());
				
				// An empty or "0" picture URL hides that image slot; the same test repeats for the
				// second and third pictures.
				if(local.getUrl_pic1().equals("")||local.getUrl_pic1().equals("0")){
					iv_lo_pic1.setVisibility(View.GONE);
				}else{
					ImageLoader.getInstance().displayImage(local.getUrl_pic1(), iv_lo_pic1, HappyConfig.getOptionsInstance());
				}
				if(local.getUrl_pic2().equals("")||local.getUrl_pic2().equals("0")){
					iv_lo_pic2.setVisibility(View.GONE);
				}else{
					ImageLoader.getInstance().displayImage(local.getUrl_pic2(), iv_lo_pic2, HappyConfig.getOptionsInstance());
				}
				if(local.getUrl_pic3().equals("")||local.getUrl_pic3().equals("0")){
					iv_lo_pic3.setVisibility(View.GONE);
				}else{
					ImageLoader.getInstance().displayImage(local.getUrl_pic3(), iv_lo_pic3, HappyConfig.getOptionsInstance());
				}
				Dialogdismiss();
				break;
			case 1:
				Dialogdismiss();
				Toast.makeText(con, "数据为空！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Dialogdismiss();
				Toast.makeText(con, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:

				Toast.makeText(con, "提交申请成功！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4:

				Toast.makeText(con, "提交申请失败！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				
				// Reads the result field written by the canjia thread before it posted this
				// message. A server message saying you cannot apply to yourself is replaced by a
				// note that the viewer is the organiser and need not apply.
				if(result.errmsg.contains("您不能申请自己")){
					Toast.makeText(con, "您是发起人，无需申请", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(con, result.errmsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:

				Toast.makeText(con, "删除成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:

				Toast.makeText(con, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	private void cityseleall() {// 城市状态查询
		new Thread(new Runnable() {
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json=requestData.cityseleall(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(),
						 city_id);

				Log.i("ly", "json="+json);
				// If parsing throws, the error is logged and the thread returns without posting
				// any message to the handler.
				try {
					result = requestData.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {

					e.printStackTrace();
					return;
				}
				int errcode=result.errcode;
				String data=result.data;
				Log.i("ly", "errcode="+errcode);
				Log.i("ly", "data==============="+data);
				if(errcode==0){
					// A data string shorter than 3 characters, for example "{}" or "[]" of length
					// 2, is treated as no record and posts message 1.
					if(data.length()<3){
						handler.sendEmptyMessage(1);
					}
					else{
						Gson gson = new Gson();
						// The fresh Local is at once replaced by Gson's result; local must be set
						// before message 0 is posted because case 0 reads it.
						local=new Local();
						local = gson.fromJson(data, Local.class);					
						handler.sendEmptyMessage(0);
				}
					}
					else{
					handler.sendEmptyMessage(2);
					}
				}
		}).start();

	}
	/**
	 * Checks isShowing first, so several handler cases can call it without dismissing an already
	 * hidden dialog.
	 */
	private void Dialogdismiss(){
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
}

/*
 * Picks partners in one of three modes and hands the choice to SunshineSettingActivity as a "mode"
 * extra plus a "sele_imid" string. On create, a worker thread loads listAll behind a progress
 * dialog. sun_left and sun_right then cycle nowGetup through it, showing each head image in
 * sun_image, and sun_istrue locks the current one. iv_getup1, iv_getup2 and iv_getup3 set exactly
 * one of the mode flags through getup1, getup2 and getup3. Mode 2 also fetches a random list into
 * the grid, and mode 3 opens SunshineActivity2. sun_btn reads the flags to decide what to send.
 * Worker threads report back through handler codes 0, 1 and 3.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.GetupAdapter;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Getup;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunshineActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Both worker threads assign this field; each reads errcode back immediately into a local.
	 */
	private RequerResult result;
	private boolean flag = false;
	private LinearLayout back_Layout;
	/**
	 * list is filled by getRandom and feeds the grid and the mode-2 submission. listAll is filled
	 * by getSelecriedList for browsing. Each stays null until its request parses.
	 */
	private List<Getup> list, listAll;
	private GridView gv_getup;
	private LoginConfig loginConfig;
	private GetupAdapter adapter;
	private ImageView iv_getup1, iv_getup2, iv_getup3, getup_image1,
			getup_image2, getup_image3, sun_istrue, sun_left, sun_right,
			sun_image;
	private TextView getup_text1, getup_text2, getup_text3;
	int page;
	private Context context;
	/**
	 * Set from listAll.size() on the worker thread after a full parse. It stays 0 while loading or
	 * after a failure, and every listAll access in this class is guarded by listAllSize > 0.
	 */
	private int listAllSize;// 所有被选女神的长度
	/**
	 * Index of the entry shown in sun_image. The wraparound in sun_left and sun_right keeps it
	 * within 0..listAllSize-1.
	 */
	private int nowGetup = 0;
	/**
	 * When true, the current entry is locked: left/right browsing is ignored, and mode 1 may
	 * submit.
	 */
	private boolean istrue=false;
	/**
	 * All three flags start false, so sun_btn only shows a toast until a mode is picked.
	 */
	private boolean mode1=false;	//学霸
	private boolean mode2=false;	//扶贫
	private boolean mode3=false;	//校花
	private Button sun_btn;
	private FrameLayout lay_zj;		//装载解锁布局的地方
	private CustomProgressDialog customProgressDialog ; //提示窗
	private Button sun_my;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunshine1);
		initview();
		getSelecriedList();
	}
	/**
	 * Must run before getSelecriedList, which shows customProgressDialog and reads loginConfig.
	 */
	private void initview() {
		sun_my=(Button) findViewById(R.id.sun_my);
		getup_text1 = (TextView) findViewById(R.id.getup_text1); // 使能
		getup_text2 = (TextView) findViewById(R.id.getup_text2); // 约伴
		getup_text3 = (TextView) findViewById(R.id.getup_text3); // 选神
		getup_image1 = (ImageView) findViewById(R.id.getup_image1); // 被选中图片
		getup_image2 = (ImageView) findViewById(R.id.getup_image2);
		getup_image3 = (ImageView) findViewById(R.id.getup_image3);
		sun_istrue = (ImageView) findViewById(R.id.sun_istrue);//选中按钮
		sun_left = (ImageView) findViewById(R.id.sun_left);    //向左
		sun_right = (ImageView) findViewById(R.id.sun_right);  //向右
		sun_image = (ImageView) findViewById(R.id.sun_image);	//圆形头像
		back_Layout = (LinearLayout) findViewById(R.id.back);
		iv_getup1 = (ImageView) findViewById(R.id.iv_getup1);
		iv_getup2 = (ImageView) findViewById(R.id.iv_getup2);
		iv_getup3 = (ImageView) findViewById(R.id.iv_getup3);
		gv_getup = (GridView) findViewById(R.id.gv_getup);
		gv_getup.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lay_zj = (FrameLayout) findViewById(R.id.lay_zj);
		sun_btn = (Button) findViewById(R.id.sun_btn);
		context = this;
		loginConfig = getLoginConfig();
		sun_my.setOnClickListener(this);
		sun_istrue.setOnClickListener(this);
		sun_right.setOnClickListener(this);
		sun_left.setOnClickListener(this);
		gv_getup.setOnItemClickListener(this);
		iv_getup3.setOnClickListener(this);
		iv_getup2.setOnClickListener(this);
		iv_getup1.setOnClickListener(this);
		back_Layout.setOnClickListener(this);
		sun_btn.setOnClickListener(this);
		customProgressDialog=CustomProgressDialog.createDialog(this);
		
	}
	/**
	 * Code 0 means a failed request, 1 means the random list is ready, and 3 means listAll is
	 * ready. Case 3 shows entry 0, which matches nowGetup's initial value, and falls into default,
	 * which only breaks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// json解析异常，已经在子线程中关闭加载框，此处无需再次关闭
			switch (msg.what) {
			case 0:
				closeDialog();
				break;
			case 1:
				adapter = new GetupAdapter(list, context);
				gv_getup.setAdapter(adapter);
				closeDialog();
				break;
			case 3:
				if (listAllSize > 0) {
					ImageLoader.getInstance().displayImage(listAll.get(0).getHeadmid(), sun_image, HappyConfig.getOptionsInstance());
				}
				closeDialog();
			default:
				break;
			}
		}

	};
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.sun_btn:
			// Mode 1 sends a single imid, that of the locked entry at nowGetup.
			if(mode1){
				int mode=1;
				if(istrue && listAllSize > 0){
					Intent intent = new Intent(SunshineActivity1.this,SunshineSettingActivity.class);
					intent.putExtra("mode",mode);
					intent.putExtra("sele_imid", listAll.get(nowGetup).getImid());
					startActivity(intent);
				}else{
					showToast("请先选择一位女神");
				}
			}else if(mode2){
				// list is null until the random request from iv_getup2 succeeds, and then the
				// button does nothing. Otherwise the imids are joined with commas: "a","b","c"
				// becomes "a,b,c".
				if(list == null){
					break;
				}
				String sele_imid="";
				for (int i = 0; i < list.size(); i++) {
					if(i==0){
						sele_imid=list.get(i).getImid();
					}else{
						sele_imid=sele_imid+","+list.get(i).getImid();
					}
				}
				int mode=2;
				Intent intent = new Intent(SunshineActivity1.this,SunshineSettingActivity.class);
				intent.putExtra("mode",mode);
				intent.putExtra("sele_imid",sele_imid);
				startActivity(intent);
			}else if(mode3){
				
			}else{
				showToast("请先选择一种方式");
			}
			break;
		case R.id.sun_my:
			startActivity(new Intent(SunshineActivity1.this, MySunshineActivity.class));
			break;
		case R.id.iv_getup1:
			getup1();
			break;
		// Each tap clears the lock and starts a new random request that replaces list.
		case R.id.iv_getup2:
			getup2();
			getRandom();
			break;
		case R.id.iv_getup3:
			getup3();
			startActivity(new Intent(SunshineActivity1.this, SunshineActivity2.class));
			break;
		case R.id.sun_left:
			// Steps back with wraparound. With listAllSize 4 and nowGetup 0, a left tap shows
			// index 3.
			if(!istrue && listAllSize > 0){
				if(nowGetup==0){
					nowGetup=listAllSize-1;
					ImageLoader.getInstance().displayImage(listAll.get(nowGetup).getHeadmid(), sun_image, HappyConfig.getOptionsInstance());
				}else{
					nowGetup--;
					ImageLoader.getInstance().displayImage(listAll.get(nowGetup).getHeadmid(), sun_image, HappyConfig.getOptionsInstance());
				}
			}
			
			break;
		case R.id.sun_right:
			if(!istrue && listAllSize > 0){
				// Steps forward with wraparound. With listAllSize 4 and nowGetup 3, 3+1 equals the
				// size, so the index resets to 0.
				if(nowGetup+1==listAllSize){
					nowGetup=0;
					ImageLoader.getInstance().displayImage(listAll.get(nowGetup).getHeadmid(), sun_image, HappyConfig.getOptionsInstance());
				}else{
					nowGetup++;
					ImageLoader.getInstance().displayImage(listAll.get(nowGetup).getHeadmid(), sun_image, HappyConfig.getOptionsInstance());
				}
			}
			
			break;
		case R.id.sun_istrue:
			// Toggles the lock and swaps the heart drawable to match. getup2 and getup3 also clear
			// it.
			if(!istrue){
				istrue=true;
				sun_istrue.setBackgroundResource(R.drawable.pic_found_help_sun_love);
				showToast("已选定该女神");
			}else{
				istrue=false;
				sun_istrue.setBackgroundResource(R.drawable.pic_found_help_sun_love1);
			}
			break;
		default:
			break;
		}
	}

	/** 显示学霸界面 **/
	private void getup1() {
		// Unlike getup2 and getup3, this leaves istrue as it was, so a lock survives switching
		// back to mode 1. It shows lay_zj and hides the grid.
		getup_text1.setVisibility(View.GONE);
		getup_image1.setVisibility(View.VISIBLE);
		getup_text2.setVisibility(View.VISIBLE);
		getup_image2.setVisibility(View.GONE);
		getup_text3.setVisibility(View.VISIBLE);
		getup_image3.setVisibility(View.GONE);
		mode2=false;
		mode3=false;
		mode1=true;
		lay_zj.setVisibility(View.VISIBLE);
		gv_getup.setVisibility(View.GONE);
		
	}

	/** 显示约伴界面**/
	private void getup2() {
		// Shows the grid for the random list and hides lay_zj.
		getup_text1.setVisibility(View.VISIBLE);
		getup_image1.setVisibility(View.GONE);
		getup_text2.setVisibility(View.GONE);
		getup_image2.setVisibility(View.VISIBLE);
		getup_text3.setVisibility(View.VISIBLE);
		getup_image3.setVisibility(View.GONE);
		istrue=false;
		sun_istrue.setBackgroundResource(R.drawable.pic_found_help_sun_love1);
		mode1=false;
		mode3=false;
		mode2=true;
		lay_zj.setVisibility(View.GONE);
		gv_getup.setVisibility(View.VISIBLE);
	}

	/** 显示找校花界面**/
	private void getup3() {
		// Leaves the visibility of lay_zj and the grid as it was; only the tabs and flags change.
		getup_text1.setVisibility(View.VISIBLE);
		getup_image1.setVisibility(View.GONE);
		getup_text2.setVisibility(View.VISIBLE);
		getup_image2.setVisibility(View.GONE);
		getup_text3.setVisibility(View.GONE);
		getup_image3.setVisibility(View.VISIBLE);
		mode2=false;
		mode1=false;
		mode3=true;
		istrue=false;
		sun_istrue.setBackgroundResource(R.drawable.pic_found_help_sun_love1);
		
		
	}

	/**
	 * This request does not show the progress dialog; closeDialog in the handler checks isShowing
	 * first.
	 */
	private void getRandom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestdata = HappyRequestData.getInstance();
				String json = requestdata.RandomSelecried(loginConfig.getUsername(),loginConfig.getUsername(),
						loginConfig.getPassword());
				result = requestdata.arcRequerResult(requestdata.arcJson(json));
				Log.i("ly", "json="+json);
				int code = result.errcode;
				if (code == 0) {
					try {
						JSONObject obj = new JSONObject(json);
						JSONArray arr = obj.getJSONArray("data");
						// A JSONException partway through returns without a message, leaving list
						// holding only the entries read so far.
						list = new ArrayList<Getup>();
						if (arr.length() == 0) {
							flag = true;
						}
						for (int i = 0; i < arr.length(); i++) {
							JSONObject advertJsonObject = (JSONObject) arr.get(i);
							Getup getup = new Getup();
							getup.setNickname(advertJsonObject.getString("nickname"));
							getup.setImid(advertJsonObject.getString("imid"));
							// The "headmax" value is stored through setHeadmid, which the display
							// calls read back.
							getup.setHeadmid(advertJsonObject.getString("headmax"));
							getup.setSex(advertJsonObject.getString("sex"));
							list.add(getup);
							Log.i("ly","3="+getup.getNickname());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}
	/**取出所有已选定女神**/
	/** 获取选定列表 **/
	private void getSelecriedList() {
		// Each path closes this dialog. Success posts 3, a nonzero errcode posts 0, and a
		// JSONException calls closeDialog directly on the worker thread.
		customProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestdata = HappyRequestData.getInstance();
				String json = requestdata.getselecried(loginConfig.getUsername(),loginConfig.getUsername(),
						loginConfig.getPassword(),"{\"查询\":\"查询\"}");
				result = requestdata.arcRequerResult(requestdata.arcJson(json));
				Log.i("ly", "json="+json);
				int code = result.errcode;
				if (code == 0) {
					try {
						JSONObject obj = new JSONObject(json);
						JSONArray arr = obj.getJSONArray("data");
						listAll = new ArrayList<Getup>();
						if (arr.length() == 0) {
							flag = true;
						}
						for (int i = 0; i < arr.length(); i++) {
							JSONObject advertJsonObject = (JSONObject) arr.get(i);
							Getup getup = new Getup();
							getup.setNickname(advertJsonObject.getString("nickname"));
							getup.setImid(advertJsonObject.getString("imid"));
							getup.setHeadmid(advertJsonObject.getString("headmax"));
							getup.setSex(advertJsonObject.getString("sex"));
							listAll.add(getup);
							Log.i("ly","3="+getup.getNickname());
						}
					} catch (JSONException e) {
						closeDialog();
						e.printStackTrace();
						return;
					}
					// The size is set after the full parse and before message 3, so case 3 and the
					// click handlers see the final count.
					listAllSize=listAll.size();
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**关闭加载框**/
	private void closeDialog(){
		// The isShowing check lets the handler call this after getRandom, which never shows the
		// dialog.
		if (customProgressDialog.isShowing()){
	        customProgressDialog.dismiss();  
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}

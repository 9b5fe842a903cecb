/*
 * Lists the selected entries, fetched on a background thread, and lets the user tick up to ten of
 * them through checkboxes. The SunAdapter receives clickListener, and each click adds or removes
 * an imid in imids and shows the count in tv_pitch. Save joins the ticked imids with commas, opens
 * SunshineSettingActivity with mode 3, and finishes this screen.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.SunAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Sun;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunshineActivity2 extends BaseActivity implements View.OnClickListener {
	RequerResult result;
	private boolean flag = false;
	private LinearLayout back_Layout;
	private List<Sun> list;
	private ListView lv_sun;
	private LoginConfig loginConfig;
	private SunAdapter adapter;
	Context context;
	private Button save;
	/**
	 * Holds imids in the order they were ticked. Its size is capped at 10 by clickListener.
	 */
	private List<String> imids=new ArrayList<String>();	//存放选择的人的id
	private TextView tv_pitch;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 covers both a nonzero errcode and a parse failure. Code 1 builds the adapter
			// with clickListener so that rows report ticks here.
			switch (msg.what) {
			case 0:
				showToast("暂无数据");
				break;
			case 1:
				adapter = new SunAdapter(list, context , clickListener);
				lv_sun.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunshine2);
		initview();
		getsun();
	}
	

	private void initview() {
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lv_sun = (ListView) findViewById(R.id.lv_sun_getup);
		tv_pitch = (TextView) findViewById(R.id.tv_pitch);
		context = this;
		loginConfig = getLoginConfig();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.save:
			//Button监听事件
			//利用for循环将要发送出去的数据进行拼装，最后发送出去。
			String sele_imid="";
			// Joins ids in tick order: ["a","b"] becomes "a,b". With nothing ticked, the empty
			// string is still sent.
			for (int i = 0; i < imids.size(); i++) {
				if(i==0){
					sele_imid=imids.get(0);
				}else{
					sele_imid=sele_imid+","+imids.get(i);
				}
			}
			int mode=3;
			Intent intent = new Intent(SunshineActivity2.this,SunshineSettingActivity.class);
			intent.putExtra("sele_imid", sele_imid);
			intent.putExtra("mode", mode);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	//CheckBox监听事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to be a CheckBox whose own tag holds the entry's
			// imid.
			CheckBox checkBox = (CheckBox) v.getTag();
			// The checked state is flipped here in code, so imids and the checkbox change
			// together.
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				//当取消选择那一项的id，此项则从数组里面去掉。
				imids.remove(checkBox.getTag().toString());
				tv_pitch.setText(imids.size()+"");
			}else{
				//判断数组里面的id是否小于10或者等于10，来判断是否能否够继续选择
				if (imids.size() == 10) {
					showToast("只能选十位");
					return;
				}else{
					checkBox.setChecked(true);
					//否者存入数组
					imids.add(checkBox.getTag().toString());
					tv_pitch.setText(imids.size()+"");
				}
			}
		}
	};
	//获取所有已选定的女神
	private void getsun() {
		// Sends the same query as SunshineActivity but also reads "headmax" and "age" for each
		// entry.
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
						list = new ArrayList<Sun>();
						if (arr.length() == 0) {
							flag = true;
						}
						for (int i = 0; i < arr.length(); i++) {
							JSONObject advertJsonObject = (JSONObject) arr
									.get(i);
							Sun sun = new Sun();
							sun.setNickname(advertJsonObject
									.getString("nickname"));
							sun.setImid(advertJsonObject.getString("imid"));
							sun.setHeadmax(advertJsonObject.getString("headmax"));
							sun.setSex(advertJsonObject.getString("sex"));
							sun.setAge(advertJsonObject.getString("age"));
							list.add(sun);
							Log.i("ly", "3=" + sun.getNickname());
						}
					} catch (JSONException e) {
						// A missing key or a bad element type lands here, so the user sees the
						// same no-data toast as for a server error.
						handler.sendEmptyMessage(0);
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
}

/*
 * Lists the people who signed up for the party named by the "party_id" extra and lets the user
 * tick participants. A worker thread fetches the sign-ups with the login credentials, parses the
 * JSON into Sun objects, and signals handler with message 2 to show them or 1 to report that
 * nobody signed up. Row clicks from the adapter toggle a checkbox and keep imids in step. OK joins
 * the chosen ids with commas and broadcasts them as the "partici" extra of action "参加party人员的id",
 * then finishes.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.PartyrenshuAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Sun;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

public class PartyrenshuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LinearLayout back_Layout;
	Button btn_ok;
	private ListView lv_canjia;
	private PartyrenshuAdapter adapter;
	private LoginConfig loginConfig;
	RequerResult result;
	private List<Sun> list;
	Context context;
	private TextView tv_pitch,tv_sum;
	String party_id,partici;
	private boolean flag=false;
	/**
	 * Holds the id tags of ticked checkboxes in tick order, shared by clickListener and the OK
	 * button.
	 */
	private List<String> imids=new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partyrenshu);
		back_Layout=(LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		lv_canjia=(ListView) findViewById(R.id.lv_canjiarenshu);
		tv_pitch=(TextView) findViewById(R.id.tv_pitch);
		tv_sum=(TextView) findViewById(R.id.tv_sum);
		context=this;
		loginConfig=getLoginConfig();
		party_id=getIntent().getStringExtra("party_id");
		partyselepeo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// An empty selection shows a toast and keeps the screen open.
			if(imids.size()>0){
				Intent intent=new Intent();
				intent.setAction("参加party人员的id");
	            partici="";
				// Only the last id gets no comma, so ["a","b","c"] becomes "a,b,c".
				for(int i=0;i<imids.size();i++){
					if(i==imids.size()-1){
						partici+=imids.get(i);
					}else {
						partici+=imids.get(i)+",";
					}
				}
				intent.putExtra("partici", partici);
				sendBroadcast(intent);
				finish();
			}else {
				showToast("还未选择参与人");
			}
			break;
		}
	}

	private void partyselepeo() {	
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
            	// The username fills both the first and second arguments.
            	String arcJson = requestData.partyselepeo(loginConfig.getUsername(),loginConfig.getUsername(),loginConfig.getPassword(),party_id);
            	Log.i("ly", "json="+arcJson);
				result = requestData.arcRequerResult(requestData.arcJson(arcJson));
				int errcode = result.errcode;
				String data=result.data;
				Log.i("ly", "errcode="+errcode);
				Log.i("ly", "参加人=="+data);
				if(errcode == 0){
					// A short payload counts as no sign-ups: "[]" has length 2 and posts message
					// 1, the same message as a nonzero errcode.
					if(data.length()<6){
	            	  handler.sendEmptyMessage(1);
	              }else {
	            	  Gson gson=new Gson();
	                  list=new ArrayList<Sun>();
	                  //参会人对象集合
	                  list=gson.fromJson(data, new TypeToken<List<Sun>>() {}.getType());
	                  handler.sendEmptyMessage(2);
				}
				} else {
	            	  handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "还没有人报名！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// The total shown is the number of parsed sign-ups, while tv_pitch shows how many
				// are ticked.
				tv_sum.setText(new StringBuilder(String.valueOf(list.size())).toString());
				adapter=new PartyrenshuAdapter(list, context,clickListener);
				lv_canjia.setAdapter(adapter);
				break;
			default:
				break;
			}		
		}
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// partici is null until OK has been pressed with at least one id selected.
		Log.i("ly", "partici="+partici);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 // The clicked view's tag must be its row CheckBox, and that checkbox's own tag must
			 // be the participant id string.
			 CheckBox cb = (CheckBox) v.getTag();
	         if(cb.isChecked()){    
	        	cb.setChecked(false);
		        // Removing by value drops the first matching id. Since each tick is paired with an
		        // untick, each checkbox has at most one entry.
		        imids.remove(cb.getTag().toString());
		        tv_pitch.setText(new StringBuilder(String.valueOf(imids.size())).toString());
	         }else{      
	         	cb.setChecked(true);
	         	imids.add(cb.getTag().toString());
		        tv_pitch.setText(new StringBuilder(String.valueOf(imids.size())).toString());
	         }
		}
	};
}

/*
 * Lists users in two tabs, both filled by the same getselebo request, which differs only in its
 * last argument, "0" or "1". getksmyitem runs at creation and when lay_mylove is tapped;
 * getksouritem runs when lay_xhwd is tapped. Each runs on a new thread, parses the reply with Gson
 * into the shared list and posts a code. handler then builds a KissmyAdapter on lv_my (code 0) or
 * lv_our (code 1), or shows a toast. Tapping a row opens UserinfoActivity for that row's user.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.KissmyAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Kissmy;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

public class KissmainActivity extends BaseActivity implements OnClickListener{
	private LinearLayout back_Layout,lay_mylove,lay_xhwd;
	Context context;
	private HappyRequestData requestData;
	RequerResult result;
	private KissmyAdapter adapter;
	/**
	 * Written by whichever fetch finished last and read by handler, so each new adapter holds that
	 * fetch's list.
	 */
	private List<Kissmy> list;
	private LoginConfig loginConfig;
	private TextView tv_all,tv_my;
	ListView lv_my,lv_our;
	private boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kiss_main);
		back_Layout=(LinearLayout)findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lay_mylove=(LinearLayout)findViewById(R.id.lay_mylove);
		lay_mylove.setOnClickListener(this);
		lay_xhwd=(LinearLayout)findViewById(R.id.lay_xhwd);
		lay_xhwd.setOnClickListener(this);
		lv_my=(ListView)findViewById(R.id.lv_kiss_me);
		lv_our=(ListView)findViewById(R.id.lv_kiss_our);
		tv_all=(TextView)findViewById(R.id.tv_all);
		tv_my=(TextView)findViewById(R.id.tv_my);
		context=this;
		loginConfig = getLoginConfig();
		// lv_my is the tab shown at start, so it is loaded without waiting for a click.
		getksmyitem();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each tab tap shows one list, hides the other, swaps the backgrounds and colors, and
		// refetches that tab's data.
		case R.id.lay_mylove:
			lv_my.setVisibility(View.VISIBLE);
			lv_our.setVisibility(View.GONE);
			lay_mylove.setBackgroundResource(R.drawable.bg_party_press);
			lay_xhwd.setBackgroundResource(R.drawable.bg_party);
			// tv_all gets the highlight color when lay_mylove is selected, and tv_my gets it when
			// lay_xhwd is selected.
			tv_all.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_my.setTextColor(getResources().getColor(R.color.black));
			getksmyitem();
			break;
		case R.id.lay_xhwd:
			lv_our.setVisibility(View.VISIBLE);
			lv_my.setVisibility(View.GONE);
			lay_mylove.setBackgroundResource(R.drawable.bg_party);
			lay_xhwd.setBackgroundResource(R.drawable.bg_party_press);
			tv_my.setTextColor(getResources().getColor(R.color.lightseagreen));
			tv_all.setTextColor(getResources().getColor(R.color.black));
			getksouritem();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Requests the "0" list with the username as both caller and target. Posts 0 when a list is
	 * parsed, 3 for a parse failure or no data, and 10 for any nonzero errcode.
	 */
	private void getksmyitem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getselebo(
						loginConfig.getUsername(), loginConfig
								.getUsername(),
						loginConfig.getPassword(), 
						loginConfig.getUsername(), "0");
				Log.i("ly", "jsonour======="+json);
				try {
					result = requestData
							.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {
					// A reply that cannot be parsed shows the same no-data toast as an empty one.
					handler.sendEmptyMessage(3);
					return;
				}
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					// Data under 3 characters, e.g. "[]" of length 2, counts as no data.
					if(data.length()<3){
						handler.sendEmptyMessage(3);
					}else{
					Gson gson = new Gson();
					list=new ArrayList<Kissmy>();
					list =gson.fromJson(data, new TypeToken<List<Kissmy>>() {}.getType());
					// A null result from Gson also counts as no data.
					if(list!=null){
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(3);
					}
					}
				} else{
					// The server's own errmsg is shown for every nonzero errcode.
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
	/**
	 * A new adapter is built on every successful fetch, so a refetch replaces the rows rather than
	 * adding to them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter=new KissmyAdapter( list, context);
				lv_my.setAdapter(adapter);
				lv_my.setOnItemClickListener(itemOnClickListener);
				break;
			case 1:
				adapter=new KissmyAdapter( list, context);
				lv_our.setAdapter(adapter);
				lv_our.setOnItemClickListener(itemOnClickListener);
				break;
			case 3:
				Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context,result.errmsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	OnItemClickListener itemOnClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// The row view's tag string is passed on as the user's imid.
			String sele_imid=view.getTag().toString();
			Intent i=new Intent(context, UserinfoActivity.class);
			i.putExtra("sele_imid", sele_imid);
			startActivity(i);
		}
	};

	/**
	 * Same as getksmyitem except that it asks for the "1" list and posts 1 on success, which fills
	 * lv_our.
	 */
	private void getksouritem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				String json = requestData.getselebo(
						loginConfig.getUsername(), loginConfig
								.getUsername(),
						loginConfig.getPassword(), 
						loginConfig.getUsername(), "1");
				Log.i("ly", "jsonour======="+json);
				try {
					result = requestData
							.arcRequerResult(requestData.arcJson(json));
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
					return;
				}
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					if(data.length()<3){
						handler.sendEmptyMessage(3);
					}else{
					Gson gson = new Gson();
					list=new ArrayList<Kissmy>();
					list =gson.fromJson(data, new TypeToken<List<Kissmy>>() {}.getType());
					if(list!=null){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(3);
					}
					}
				} else{
					handler.sendEmptyMessage(10);
				}
			}
		}).start();
	}
}

/*
 * Lets the user pick or type a party theme for a city, then broadcasts the choice. onCreate reads
 * the city extra, shows a progress dialog and starts gettheme. gettheme queries the server on a
 * worker thread, splits the returned comma-separated themes into lists and reports to the handler
 * with a message code. The handler runs on the main thread, fills the grid and dismisses the
 * dialog for each result code. Tapping a grid cell copies its label into et_theme, and the OK
 * button broadcasts that text with the city before finishing.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calriza.im.BaseActivity;
import com.calriza.im.model.LoginConfig;
import com.galdalia.other.adapter.PartyThemeAdapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.PartyTheme;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;

import java.util.ArrayList;
import java.util.List;

public class ThemePartyActivity extends  BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout back_Layout;
	private Button btn_ok,btn_del;
	private GridView gv_party_theme;
	private List<PartyTheme> list;
	private PartyThemeAdapter adapter;
	private boolean flag=false;
	private LoginConfig loginConfig;
	private HappyRequestData requestData;
	CustomProgressDialog customProgressDialog;
	RequerResult result;
	String theme;
	/**
	 * Theme labels for the grid. The worker thread writes them before it sends message 0, and the
	 * handler reads them only after that message arrives.
	 */
	List<String> lists;
	
	Context context;
	String city;

	TextView et_theme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_party);
		back_Layout= (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		btn_ok= (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_del= (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		gv_party_theme= (GridView) findViewById(R.id.gv_party_theme);
		gv_party_theme.setOnItemClickListener(this);
		gv_party_theme.setSelector(new ColorDrawable(0));
		et_theme=(TextView) findViewById(R.id.et_theme);

		context= this;
		loginConfig = getLoginConfig();
		city=getIntent().getStringExtra("city");
		
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// The dialog stays up until the handler receives one of its three result codes, each of
		// which dismisses it.
		customProgressDialog.show();

		gettheme();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// The broadcast carries whatever text et_theme holds when OK is pressed, plus the city
			// extra this screen was opened with.
			Intent intent=new Intent();
			intent.setAction("主题");
			intent.putExtra("theme", et_theme.getText().toString());
			intent.putExtra("city", city);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_del:
			et_theme.setText("");
			break;
		}
	}	
	/**
	 * Built on the main thread, so messages sent from the worker thread run here, where views may
	 * be touched. Code 0 shows the themes, 1 follows a nonzero server error code, and 2 means
	 * there is no usable theme data.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Log.i("ly","主线程");
			switch (msg.what) {
			
			case 0:
				adapter=new PartyThemeAdapter(lists, context);
				gv_party_theme.setAdapter(adapter);
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}	
				break;
			case 1:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				Toast.makeText(context, "没有该数据！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				Toast.makeText(context, "没有主题！", Toast.LENGTH_SHORT).show();
				break;
				
			}

		}
	};
	
	
	private void gettheme() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
				Log.i("ly", "city=="+city);
				// The username is passed in both of the first two argument positions.
				String json =requestData.getcityaddth(loginConfig.getUsername(), loginConfig.getUsername(),
						loginConfig.getPassword(),city);

				result = requestData.arcRequerResult(requestData.arcJson(json));
				Log.i("ly", "json="+json);
				int errcode = result.errcode;
				String data = result.data;
				if (errcode == 0) {
					// A payload shorter than six characters is not parsed and is reported with
					// code 2.
					if (data.length() >=6) {
						Gson gson = new Gson();
						PartyTheme pt = new PartyTheme();
						pt = gson.fromJson(data, PartyTheme.class);

						list= new ArrayList<PartyTheme>();					
						list.add(pt);
						Log.i("ly", "them="+pt.getCity_theme());
						if (pt.getCity_theme() == null) {
							handler.sendEmptyMessage(2);
							return;
						}
						// For example, "beach,retro,masked" yields three grid entries.
						// String.split drops trailing empty strings, so "a,b," yields two.
						String[] them=pt.getCity_theme().split(",");
						lists=new ArrayList<String>();
						for (int i = 0; i < them.length; i++) {
							lists.add(them[i]);
						}
						handler.sendEmptyMessage(0);
						
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the label from the tapped cell's own view rather than from lists, so the field
		// gets exactly the text the adapter rendered.
		TextView btn=(TextView) view.findViewById(R.id.btn_party_theme);
		theme=btn.getText().toString();
		et_theme.setText(theme);
		Log.i("ly", "theme="+theme);
	}
}

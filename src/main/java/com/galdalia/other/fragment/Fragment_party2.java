/*
 * Loads party entries for the saved user on a worker thread and shows them in a ListView.
 * onCreateView starts the request before inflating the layout. The worker maps the reply's "data"
 * array into Party1 objects with Gson, and a Handler then builds the adapter. The list, context
 * and lv_party2 fields are shared by the worker, the lifecycle callbacks and the Handler.
 */
package com.galdalia.other.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galdalia.other.adapter.Party1Adapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Party1;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 粉领部落活动
 */
public class Fragment_party2 extends Fragment {
	private View view;
	private ListView lv_party2;
	private boolean flag =false;
	private List<Party1> list;
	private Party1Adapter adapter;
	Context context ;
	RequerResult result;
	SharedPreferences preferences;
	 /**
	  * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	  * that constructed the fragment. It relies on lv_party2 and context, which onActivityCreated
	  * sets.
	  */
	 private Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
				 adapter = new Party1Adapter(list, context);
				 lv_party2.setAdapter(adapter);
				}
			};
			
			@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("ly", "333333333");
		getparty2item();
		view = inflater.inflate(R.layout.fragment_party2,container, false);
		return view;
	}
			
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		inview(view);
		Log.i("ly", "1111111111");
	}
	public void inview(View v ){
		lv_party2 = (ListView) v.findViewById(R.id.lv_party2);
		Log.i("ly", "222222222222");
	}
	private void getparty2item(){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData mHRD=HappyRequestData.getInstance();
				// Credentials come from the "user" preferences, and missing keys give empty
				// strings, which are still sent.
				preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
				String name = preferences.getString("username", "");
				String paw = preferences.getString("password", "");
				Log.i("ly", "name="+name);
				String json=mHRD.getpartyselemy(name,name,paw, name);
				Log.i("ly", "json="+json);
				result=mHRD.arcRequerResult(mHRD.arcJson(json));
				int errcode = result.errcode;
				// Only errcode 0 goes on. Any other code sends no message, so no adapter is set
				// and list keeps its earlier value.
				if (errcode == 0) {
					try {
						JSONObject jsonObj=new JSONObject(json);
						JSONArray jsonArr=jsonObj.getJSONArray("data");
						list=new ArrayList<Party1>();
						// An empty array sets flag but still posts the message, so the list shows
						// zero rows.
						if (jsonArr.length()==0) {
							flag=true;
						}
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jb = (JSONObject) jsonArr.get(j);
							Party1 party1=new Party1();
							Gson gson=new Gson();
							// Each element is re-serialised and mapped by Gson, replacing the
							// blank Party1 made above.
							party1=gson.fromJson(jb.toString(), Party1.class);
							list.add(party1);
						}
						} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure returns before the message is sent, so the ListView gets
						// no adapter.
						return;
					}
					handler.sendEmptyMessage(errcode);
				}
			}
		}).start();
	 }
}

/*
 * Fetches the saved user's party entries on a worker thread and shows them in a ListView whose
 * rows open a detail screen. The request starts in onCreateView, and the worker maps the reply's
 * "data" array into Party2 objects with Gson. A Handler sets the adapter once parsing succeeds. A
 * row tap passes that row's tag as "party_id" to PartyxiangqingActivity2. The worker, the
 * lifecycle callbacks and the Handler share the list, context and lv_party3 fields.
 */
package com.galdalia.other.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galdalia.other.adapter.Party2Adapter;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.Party2;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.ui.PartyxiangqingActivity2;
import com.galdalia.other.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 粉领部落                  
 */
public class Fragment_party3 extends Fragment {
	private View view;
	private ListView lv_party3;
	private boolean flag =false;
	private List<Party2> list;
	private Party2Adapter adapter;
	Context context ;
	RequerResult result;
	SharedPreferences preferences;
	 /**
	  * Uses the no-argument constructor, so handleMessage runs on the looper of the thread that
	  * built the fragment. It needs lv_party3 and context, which are assigned in
	  * onActivityCreated.
	  */
	 private Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
				 adapter = new Party2Adapter(list, context);
				 lv_party3.setAdapter(adapter);
				}
			};
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getparty3item();
		view = inflater.inflate(R.layout.fragment_party3,container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		inview(view);
	}
	public void inview(View v ){
		lv_party3 = (ListView) v.findViewById(R.id.lv_party3);
		// The party id comes from the tapped row view's tag, not from list by position.
		lv_party3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String party_id = view.getTag().toString();
				Intent i = new Intent();
				i.putExtra("party_id", party_id);
				i.setClass(context, PartyxiangqingActivity2.class);
				startActivity(i);
			}
		});
	}
	private void getparty3item(){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData mHRD=HappyRequestData.getInstance();
				// Username and password are read from the "user" preferences, and absent keys
				// become empty strings that are still sent.
				preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
				String name = preferences.getString("username", "");
				String paw = preferences.getString("password", "");
				Log.i("ly", "name="+name);
				String json=mHRD.getpartyselemyrel(name, name, paw, name);
				Log.i("ly", "json="+json);
				result=mHRD.arcRequerResult(mHRD.arcJson(json));
				int errcode = result.errcode;
				// A non-zero errcode ends the worker silently: no message is sent and no adapter
				// is attached.
				if (errcode == 0) {
					try {
						JSONObject jsonObj=new JSONObject(json);
						JSONArray jsonArr=jsonObj.getJSONArray("data");
						list=new ArrayList<Party2>();
						// An empty array only sets flag, and the message is still sent, so an
						// empty adapter is installed.
						if (jsonArr.length()==0) {
							flag=true;
						}
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jb = (JSONObject) jsonArr.get(j);
							Party2 party2=new Party2();
							Gson gson=new Gson();
							// Gson replaces the blank Party2 created just above with one built
							// from the element's JSON text.
							party2=gson.fromJson(jb.toString(), Party2.class);
							list.add(party2);
						}
						} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error the method returns before the message is sent, leaving
						// the ListView empty.
						return;
					}
					handler.sendEmptyMessage(errcode);
				}
			}
		}).start();
	 }
}

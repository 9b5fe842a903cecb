/*
 * Fetches the logged-in user's selected entries on a background thread and shows them in lv_sun.
 * onCreate must set loginConfig before getsun runs, because the worker reads its username and
 * password. getsun fills list from the reply's "data" array and then posts to handler.
 * handleMessage runs on the main thread and builds a SunAdapter over that list.
 */
package com.galdalia.other.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class SunshineActivity extends BaseActivity implements View.OnClickListener{
    RequerResult result;
    private boolean flag = false;
    private LinearLayout back_Layout;
    private List<Sun> list;
    private ListView lv_sun;
    private LoginConfig loginConfig;
    private SunAdapter adapter;
    Context context;
    /**
     * The handler is created while the activity is built on the main thread, so handleMessage can
     * touch views. It ignores msg.what because the worker posts only on success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                adapter = new SunAdapter(list,context,null);
                lv_sun.setAdapter(adapter);
        };
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunshine);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		lv_sun = (ListView) findViewById(R.id.lv_sun_getup);
		context = this;
		loginConfig = getLoginConfig();
		getsun();
	}
	@Override
	public void onClick(View arg0) {
		finish();
		
	}
	private void getsun(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestdata = HappyRequestData.getInstance();
				// The username is passed twice, followed by the password and a fixed JSON query
				// body. The errcode read from arcRequerResult(arcJson(json)) decides whether the
				// raw json is parsed.
				String json = requestdata.getselecried(loginConfig.getUsername(),loginConfig.getUsername(),
						loginConfig.getPassword(),"{\"查询\":\"查询\"}");
				result = requestdata.arcRequerResult(requestdata.arcJson(json));
				Log.i("ly", "json="+json);
				int code = result.errcode;
				// On a nonzero errcode, or on a JSONException below, no message is sent and the
				// list view stays without an adapter.
				if (code == 0) {
					try {
						JSONObject obj = new JSONObject(json);
						JSONArray arr = obj.getJSONArray("data");
						// A new list replaces the field before parsing. An empty "data" array
						// still posts, which yields an empty adapter.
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
							sun.setSex(advertJsonObject.getString("sex"));
							list.add(sun);
							Log.i("ly","3="+sun.getNickname());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					handler.sendEmptyMessage(code);
				}
			}
		}).start();
	}
}

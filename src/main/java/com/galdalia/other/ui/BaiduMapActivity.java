/*
 * onCreate picks the mode from "looklbs". In viewing mode it only parses the passed message with
 * showMessage. In sending mode it starts a Baidu LocationClient and keeps the send button disabled
 * until the listener has built lbsmsg. onClick broadcasts lbsmsg only once it is set, and
 * onDestroy stops the client if it is still running.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calriza.im.BaseActivity;

/**
 * The location of a chat. With extra looklbs=false it locates the device and, on "send",
 * broadcasts "ACTION_LBS" with extra "lbsmsg" for the open chat to send. With looklbs=true it
 * shows the location message passed in extra "LatLng".
 * A location message reads "位置:&lt;address&gt;|&lt;latitude&gt;,&lt;longitude&gt;".
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_Layout;
	private TextView tv_lbs_address, tv_lbs_latlng;
	private Button btn_lbs_send;
	private LocationClient mLocationClient;
	/**
	 * Stays null until the first location arrives; onClick checks it before broadcasting.
	 */
	private String lbsmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
		tv_lbs_address = (TextView) findViewById(R.id.tv_lbs_address);
		tv_lbs_latlng = (TextView) findViewById(R.id.tv_lbs_latlng);
		btn_lbs_send = (Button) findViewById(R.id.btn_lbs_send);
		btn_lbs_send.setOnClickListener(this);

		if (getIntent().getBooleanExtra("looklbs", false)) {
			btn_lbs_send.setVisibility(View.GONE);
			showMessage(getIntent().getStringExtra("LatLng"));
		} else {
			// Enabled again by the location callback once a message exists.
			btn_lbs_send.setEnabled(false);
			tv_lbs_address.setText(R.string.lbs_locating);
			locate();
		}
	}

	/** Shows a received location message: the address before the last "|", the coordinates after it. */
	private void showMessage(String msg) {
		if (msg == null) {
			tv_lbs_address.setText(R.string.lbs_fail);
			return;
		}
		// substring(3) drops the three-character prefix "位置:".
		String body = msg.startsWith("位置:") ? msg.substring(3) : msg;
		// lastIndexOf keeps an address that contains '|' whole: "位置:A|B|39.9,116.4" shows "A|B"
		// and "39.9,116.4".
		int bar = body.lastIndexOf('|');
		// Without a bar the whole body is shown as the address, and the coordinate text is left as
		// it is.
		if (bar < 0) {
			tv_lbs_address.setText(body);
			return;
		}
		tv_lbs_address.setText(body.substring(0, bar));
		tv_lbs_latlng.setText(body.substring(bar + 1));
	}

	private void locate() {
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// setIsNeedAddress makes the SDK fill in the province and city that the callback reads.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null result is ignored and the client keeps running for a later callback.
				if (location == null) {
					return;
				}
				// Stopped at the first real fix, so lbsmsg is built once per screen.
				mLocationClient.stop();
				String address = "";
				if (location.getProvince() != null) {
					address += location.getProvince();
				}
				// When the city equals the province the name appears only once; with both null the
				// address is empty and the message reads "位置:|lat,lng".
				if (location.getCity() != null && !location.getCity().equals(location.getProvince())) {
					address += location.getCity();
				}
				String latlng = location.getLatitude() + "," + location.getLongitude();
				lbsmsg = "位置:" + address + "|" + latlng;
				tv_lbs_address.setText(address);
				tv_lbs_latlng.setText(latlng);
				btn_lbs_send.setEnabled(true);
			}
		});
		mLocationClient.start();
		// The request is made after start, once the client is running.
		mLocationClient.requestLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_lbs_send:
			if (lbsmsg == null) {
				showToast(getString(R.string.lbs_fail));
				return;
			}
			Intent intent = new Intent("ACTION_LBS");
			intent.putExtra("lbsmsg", lbsmsg);
			sendBroadcast(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded because the client exists only in sending mode and may already have been stopped
		// after a fix.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}

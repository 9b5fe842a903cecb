/*
 * Base Android activity whose onCreate caches the context, a layout inflater, private shared
 * preferences, the "to" intent extra and the application object for subclasses, and which offers
 * toast, keyboard-hiding and network-status helpers.
 */
package com.syronor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syronor.ui.plunins.CalrizaApplication;
import com.syronor.ui.plunins.SPHelper;

public class BaseActivity extends Activity {
	protected String to;
	/**
	 * Static, so one value is shared by every activity instance in the process.
	 */
	public static boolean hasNewCallRecord = false;

	public Context con;
	public LayoutInflater inflater;
	public SharedPreferences sp;
	public CalrizaApplication app = null;

	/**
	 * Returns "NO", "OK,M" or "OK,W"; Wi-Fi is checked last, so when both networks are connected
	 * the result is "OK,W".
	 */
	public String checkNetworkInfo(Context con) {
		String typeState = "NO";
		ConnectivityManager conMan = (ConnectivityManager) con
								.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 移动通信网络
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo returns null for an unsupported network type, which is treated as UNKNOWN
		// and so counts as not connected.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.UNKNOWN;
		if (mobile.toString().equals("CONNECTED")) {
			typeState = "OK,M";
		}
		// wifi网络
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi.toString().equals("CONNECTED")) {
			typeState = "OK,W";
		}
		return typeState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = this;
		inflater = LayoutInflater.from(con);
		sp = getSharedPreferences(SPHelper.getSpName(), Context.MODE_PRIVATE);
		// Stays null when the launching intent carries no "to" extra.
		to = this.getIntent().getStringExtra("to");
		// The cast throws ClassCastException unless the manifest's application class is
		// CalrizaApplication.
		app = (CalrizaApplication) getApplication();
	}

	public void showToast(String message) {
		Toast.makeText(BaseActivity.this, message,
								Toast.LENGTH_LONG).show();
	}

	public void showToastByStrId(int strID) {
		Toast.makeText(BaseActivity.this, getString(strID),
								Toast.LENGTH_LONG).show();
	}

	public void closeInput() {
		InputMethodManager mInputMethoderwodrad = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (mInputMethoderwodrad != null && getCurrentFocus() != null) {
			mInputMethoderwodrad.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

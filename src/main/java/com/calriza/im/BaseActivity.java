package com.calriza.im;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calriza.im.model.LoginConfig;

/**
 * Base of the IM and app screens: the account file ({@code R.string.imdb}, "user") and the logged-in
 * account, on top of the SIP base activity ({@code con}, {@code showToast}, {@code closeInput}).
 */
public class BaseActivity extends com.syronor.ui.BaseActivity {
	/**
	 * Set to this activity in onCreate, for subclasses that need a Context after onCreate has run.
	 */
	protected Context context;
	/** The {@code R.string.imdb} file: imUser, impassword, fromImid, downloadUrl. */
	protected SharedPreferences spf;
	/** The "user" file: username, password, sipIpCall, sipIpVideo, videoacName, videoacPass. */
	protected SharedPreferences preferences;
	protected LoginConfig loginConfig;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		spf = getSharedPreferences(getString(R.string.imdb), Context.MODE_PRIVATE);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Read once here. saveLoginConfig reloads it; other writes to the "user" file show up only
		// at the next onCreate.
		loginConfig = getLoginConfig();
	}

	/**
	 * The account LoginActivity stored; username and password are null before the first login.
	 */
	public LoginConfig getLoginConfig() {
		// Reads the file on each call instead of using preferences, so the result does not depend
		// on onCreate having set that field.
		SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
		LoginConfig config = new LoginConfig();
		config.setUsername(user.getString("username", null));
		config.setPassword(user.getString("password", null));
		return config;
	}

	public void saveLoginConfig(String username, String password) {
		// commit() writes before returning, and the field is then reloaded so it matches the
		// stored account.
		getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", username)
				.putString("password", password).commit();
		loginConfig = getLoginConfig();
	}

	/**
	 * True when a network is connected; otherwise tells the user and returns false.
	 */
	public boolean validateInternet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		showToast("网络不可用,请检查网络设置");
		return false;
	}

	/**
	 * Photos, voice messages and the image cache live on external storage: warns when it is missing.
	 */
	public void checkMemoryCard() {
		// Only warns; callers go on whatever the storage state is.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			showToast("SD卡不可用,请检查SD卡");
		}
	}

	public ProgressDialog getProgressDialog() {
		// Created once per activity and reused, so repeated calls give the same dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		return progressDialog;
	}

	public void openInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Without a focused view the keyboard has nothing to attach to, so nothing happens.
		if (imm != null && focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

/*
 * Login screen that shows phone, password and "ip:port" fields, prefilled from the saved
 * preferences. A tap on linearLayout2 validates the fields, checks the network, and replaces every
 * stored SIP account with one built from the input. It then saves the values, broadcasts a SIP
 * service restart and opens SipHome. Accounts are kept through the SipProfile content provider,
 * and each save path either inserts a row or updates an existing one, depending on the profile's
 * id. start and the AsyncLogin task offer the same delete-then-save flow, but they build the
 * profile from the text fields through saveAccount.
 */
package com.syronor.ui.plunins;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syronor.R;
import com.syronor.api.SipProfile;
import com.syronor.api.SipUri;
import com.syronor.db.DBProvider;
import com.syronor.ui.BaseActivity;
import com.syronor.ui.SipHome;
import com.syronor.utils.Log;

import java.util.ArrayList;

public class LoginActivityOld extends BaseActivity
{

	protected Context context = null;

	private LayoutInflater inflater;

	protected SipProfile account = null;

	private EditText phoneNum, pass1, serverip;

	String erro = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.layout_login);
		phoneNum = (EditText) findViewById(R.id.editText2);
		pass1 = (EditText) findViewById(R.id.editText3);
		serverip = (EditText) findViewById(R.id.serverip);
		phoneNum.setText(sp.getString("Phone", ""));
		pass1.setText(sp.getString("Password", ""));
		serverip.setText(sp.getString("ServerIP", "") + ":" + sp.getString("ServerPort", ""));
		// When both the IP and the port are empty, the joined text is just ":", so the field is
		// cleared instead.
		if (serverip.getText().toString().equals(":"))
		{
			serverip.setText("");
		}

	}
	
	/**
	 * Only linearLayout2 is handled, and all three fields must be non-empty after trimming.
	 */
	public void onClick(View view) {
		int view_id=view.getId();
		switch (view_id) 
		{
		case R.id.linearLayout2:				
			String sip = getServerIP();
			if (!"".equals(sip) && !"".equals(getName()) && !"".equals(getPassword()))
			{
			   String ip = "";
			   String port = "";
			if (sip.contains(":"))
			{
				ip = sip.substring(0, sip.indexOf(":"));
				port = sip.substring(sip.indexOf(":") + 1);
			}
			// The login proceeds only when checkNetworkInfo returns text starting with "OK";
			// otherwise a "net error" toast is shown.
			if (checkNetworkInfo(this).startsWith("OK"))
			{
				// Old rows are deleted before the insert, and the restart comes after it, so the
				// restarted service picks up only the new account.
				deleteAllSipAccount();
				saveAccountFromOut(ip, port, getName(), getPassword());
				// The preferences store the raw field text, while the profile holds the trimmed
				// values.
				SPHelper.getInstance(this).putString("Phone", phoneNum.getText().toString());
				SPHelper.getInstance(this).putString("Password", pass1.getText().toString());
				SPHelper.getInstance(this).putString("ServerIP", ip);
				SPHelper.getInstance(this).putString("ServerPort", port);
				restartSIPFromOut();
				startHomePage();

			}
			else
			{
				ToastUtil.showToast(this, "net error");
			}
			}
			else
			{
				// Shown whenever any of the three trimmed fields is empty.
				Toast.makeText(context, "数据不能为空！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * delete all sip acount.
	 */
	void deleteAllSipAccount() {
		// A null list is skipped; each non-null profile is removed by its id appended to
		// ACCOUNT_ID_URI_BASE.
		ArrayList<SipProfile> slist = SipProfile.getAllProfiles(this, false);
		if (slist != null) {
			for (SipProfile account : slist) {
				if (account != null) {
					getContentResolver().delete(
							ContentUris.withAppendedId(
									SipProfile.ACCOUNT_ID_URI_BASE, account.id),
							null, null);
				}
			}
		}
	}

	/**
	 * restart SIP service.
	 */
	void restartSIPFromOut() {
		Intent intent = new Intent("com.syronor.service.ACTION_SIP_REQUEST_RESTART");
			sendBroadcast(intent);
		// Set right after the broadcast is sent, without waiting for the service.
		SPHelper.getInstance(this).putString("useractive", "true");
	}

	/**
	 * delete all account and login. (self-defined).
	 * login a new account.
	 * @param ip servers ip;port is portnum.
	 * @param name is phone num;passwd is phone password.
	 */

	void start(String ip,String port, String name, String passwd) {
		// 先删除所有账户,再重新登陆
		account = SipProfile.getProfileFromDbId(this, -1L,
				DBProvider.ACCOUNT_FULL_PROJECTION);

		// The loop variable shadows the account field, so the profile fetched just above with id
		// -1 survives and is then filled in by saveAccount.
		ArrayList<SipProfile> slist = SipProfile
				.getAllProfiles(this, false);
		if (slist != null) {
			for (SipProfile account : slist) {
				if (account != null) {
					int id = getContentResolver().delete(
							ContentUris.withAppendedId(
									SipProfile.ACCOUNT_ID_URI_BASE, account.id),
							null, null);
					Log.i("Lance", "log out ,delete " + id + " account !");
				}
			}
		}
		// saveAccount reads the phone and password from the text fields, not from the name and
		// passwd parameters.
		saveAccount(ip,port);
		SPHelper.getInstance(this).putString("Phone",
				phoneNum.getText().toString());
		SPHelper.getInstance(this).putString("Password",
				pass1.getText().toString());
		SPHelper.getInstance(this).putString("ServerIP", ip);
		SPHelper.getInstance(this).putString("ServerPort", port);

		startHomePage();
	}

	/**
	 * start a new activity.
	 */
	private void startHomePage() {
		// commit writes synchronously, and finish keeps Back from SipHome from returning to this
		// screen.
		sp.edit().remove("temphone").commit();
		Intent startPage = new Intent(LoginActivityOld.this, SipHome.class);
		LoginActivityOld.this.startActivity(startPage);
		LoginActivityOld.this.finish();
	}

	/**
	 * save account to local in order to next login. account is a object.
	 */

	private void saveAccountFromOut(String ip,String port,String name,String passwd) {
		// A fresh profile fetched with id -1; while its id stays -1 it is inserted and given the
		// id parsed from the insert URI, otherwise the existing row is updated.
		account = SipProfile.getProfileFromDbId(this, -1L,
				DBProvider.ACCOUNT_FULL_PROJECTION);
		account.wizard = "BASIC";
		account=buildAccountFromOut(ip,port,account,name,passwd);
		if (account.id == -1L)
		{
			Uri uri = getContentResolver().insert(SipProfile.ACCOUNT_URI,account.getDbContentValues());
			account.id=ContentUris.parseId(uri);
		} else
		{
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,account.id),
					account.getDbContentValues(), null, null);
		}
	}

	/**
	 * save account to local in order to next login. account is a object
	 */
	private void saveAccount(String ip,String port) {
		// The account field must already be set, which start does, or this line throws a
		// NullPointerException.
		account.wizard = "BASIC";
		account = buildAccount(ip, port, account);
        if (account.id == -1L) {
			Uri uri=getContentResolver().insert(SipProfile.ACCOUNT_URI, account.getDbContentValues());
			account.id=ContentUris.parseId(uri);
		} else {
			getContentResolver().update(
					ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE,
							account.id), account.getDbContentValues(), null,
					null);
		}
		// Always true, so every save also broadcasts a restart request.
		boolean needRestart = true;
		if (needRestart) {
			Intent intent = new Intent("com.syronor.service.ACTION_SIP_REQUEST_RESTART");
			sendBroadcast(intent);
		}
		SPHelper.getInstance(this).putString("useractive", "true");
	}

	/**
	 * build account from the given server and credentials.
	 * @param port server
	 * @return self-defined
	 */
	public SipProfile buildAccountFromOut(String ip,String port,SipProfile account,String name,String passwd) {
		account.display_name = name;
		account.acc_id = "<sip:" + SipUri.encodeUser(name) + "@" + ip + ":" + port
				+ ">";
		String regUri = "sip:" + ip + ":" + port;
		account.reg_uri = regUri;
		account.proxies = new String[] { regUri };
		account.realm = "*";
		account.username = name;
		account.data = passwd;
		account.scheme = "Digest";
		account.datatype = 0;
		account.transport = 1;
		return account;
	}

	/**
	 * build account from the entered phone number and password.
	 */
	public SipProfile buildAccount(String ip,String port,SipProfile account) {
		// Same layout as buildAccountFromOut, but the name and password are read fresh from the
		// trimmed text fields each time.
		account.display_name = getName();
		account.acc_id = "<sip:" + SipUri.encodeUser(getName()) + "@" + ip + ":" + port
					+ ">";
		String regUri = "sip:" + ip + ":" + port;
		account.reg_uri = regUri;
		account.proxies = new String[] { regUri };
		account.realm = "*";
		account.username = getName();
		account.data = getPassword();
		account.scheme = "Digest";
		account.datatype = 0;
		account.transport = 1;
		return account;
	}

	/**
	 * get to insert name.
	 */
	private String getName() {
		return phoneNum.getText().toString().trim();
	}

	/**
	 * get to insert name of server`s ip address.
	 * @return IP address.
	 */
	private String getServerIP() {
		return serverip.getText().toString().trim();
	}

	/**
	 * get to insert password.
	 */
	private String getPassword() {
		return pass1.getText().toString().trim();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Runs the account deletion in the background; its username and password fields are not read,
	 * because onPostExecute uses the text fields.
	 */
	private class AsyncLogin extends AsyncTask<String, String, String> {
		private String ip,port,username,password;
		AsyncLogin(String ip,String port,String username,String password)
		{
			this.ip=ip;
			this.port=port;
			this.username=username;
			this.password=password;
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Exceptions are printed and swallowed, so the save in onPostExecute runs even if
				// some deletes failed.
				delelteOlderAccounts();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		void delelteOlderAccounts() {
			ArrayList<SipProfile> slist = SipProfile
					.getAllProfiles(LoginActivityOld.this, false);
			if (slist != null) {
				for (SipProfile account : slist) {
					if (account != null) {
						int id = getContentResolver().delete(
								ContentUris.withAppendedId(
										SipProfile.ACCOUNT_ID_URI_BASE, account.id),
								null, null);
						Log.i("Lance", "log out ,delete " + id + " account !");
					}
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the deletion finishes, so the insert cannot race the
			// deletes.
			saveAccount(ip,port);
			SPHelper.getInstance(LoginActivityOld.this).putString("Phone",
					phoneNum.getText().toString());
			SPHelper.getInstance(LoginActivityOld.this).putString("Password",
					pass1.getText().toString());
			SPHelper.getInstance(LoginActivityOld.this).putString("ServerIP", ip);
			SPHelper.getInstance(LoginActivityOld.this).putString("ServerPort", port);

			startHomePage();
		}
	}
}

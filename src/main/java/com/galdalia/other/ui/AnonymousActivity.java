/*
 * Screen for placing a call to a phone number that the user types or picks from the contacts, by
 * asking a server to start it. initview wires the buttons and opens the "user" preferences. The
 * browse button opens the contact picker, and onActivityResult writes the chosen contact's number
 * into the text field. The call button checks the number and then passes it to dial, which posts
 * the account, number and type to the "/Call1" path on the saved host.
 */
package com.galdalia.other.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calriza.im.BaseActivity;
import com.galdalia.other.utils.StringTools;

/**
 * 匿名呼叫
 */

public class AnonymousActivity extends
		BaseActivity implements View.OnClickListener {
private LinearLayout back;
private Button btn_liulan,btn_call;
private EditText editTextnum;

	/**
	 * Assigned in initview and read by dial for the account name and the call host, so initview
	 * must run before any call is sent.
	 */
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anonymous_call);
		initview();
	}
	
	private void initview() {
		preferences=this.getSharedPreferences("user",MODE_PRIVATE);
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		editTextnum=(EditText) findViewById(R.id.editTextnum);
		btn_liulan=(Button) findViewById(R.id.btn_liulan);
		btn_liulan.setOnClickListener(this);
		btn_call=(Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_liulan:
			Intent in = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is never checked in onActivityResult; only the result code decides
			// whether the field is filled.
			startActivityForResult(in, 0);
			break;
		
		case R.id.btn_call:
			String called=editTextnum.getText().toString().trim();
			String checkinfo=StringTools.checkPhone(called,getString(R.string.callcheck_error));
			// An empty string from checkPhone means the number passed, and any other text is the
			// error message shown as a toast.
			if(checkinfo.equals("")){
				dial(called);
			}else{
				showToast(checkinfo);
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * 发起呼叫
	 * @param called
	 */
	private void dial(String called) {
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		// With no saved username, the account is sent as an empty string.
		params.addQueryStringParameter("account",preferences.getString("username",""));
		params.addQueryStringParameter("called",called);
		params.addQueryStringParameter("type","1");//1匿名呼叫
		String sip=preferences.getString("sipIpCall","call.provider.example");
		sip="http://"+sip+"/Call1";
		http.send(HttpRequest.HttpMethod.POST, sip, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(getString(R.string.callerror));
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Only a successful response closes the screen, so after a failure the user stays
				// here and can try again.
				showToast(getString(R.string.callsuccess));
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current text in the field unchanged.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			// The picked contact's _ID links it to its rows in the phone data table queried next.
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId },
					null);
			// Each phone row overwrites the field, so a contact with several numbers ends up
			// showing the last one returned.
			while (phone.moveToNext()) {
				String phonenumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Dashes are removed, then spaces, then "+86": for example, "+86 138-0000 0000"
				// becomes "13800000000".
				phonenumber = phonenumber.replace("-", "");
				phonenumber = phonenumber.replace(" ", "");
				phonenumber = phonenumber.trim().replace("+86", "");
				editTextnum.setText(phonenumber);
			}
		}
	}

	
	
}

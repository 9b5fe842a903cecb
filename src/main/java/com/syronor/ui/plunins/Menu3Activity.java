package com.syronor.ui.plunins;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syronor.R;
import com.syronor.api.SipProfile;
import com.syronor.api.SipUri;
import com.syronor.service.SipService;
import com.syronor.ui.BaseActivity;
import com.syronor.ui.SipHome;

import java.util.ArrayList;

/**
 * The dial pad: keys 0-9, * and # write into the number field, the call key asks the SIP service
 * to call the number through the first active account. The live dial pad is kept in instance so
 * other screens can place a call through it.
 */
public class Menu3Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set at the end of onCreate and null when no dial pad is alive, so getInstance callers must
	 * check for null.
	 */
	private static Menu3Activity instance = null;

	private static final int[] KEY_IDS = { R.id.dial_01, R.id.dial_02, R.id.dial_03, R.id.dial_04,
			R.id.dial_05, R.id.dial_06, R.id.dial_07, R.id.dial_08, R.id.dial_09, R.id.dial_10,
			R.id.dial_11, R.id.dial_12 };
	/**
	 * Character i is typed by KEY_IDS[i]: both hold 12 entries in the same order, so dial_10 types
	 * '*', dial_11 '0' and dial_12 '#'.
	 */
	private static final String KEYS = "123456789*0#";

	protected EditText digits;

	public static Menu3Activity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu3_new);
		digits = (EditText) findViewById(R.id.digitsText);
		for (int id : KEY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.deleteBtn).setOnClickListener(this);
		findViewById(R.id.dial_13).setOnClickListener(this);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if this is still the stored dial pad, so an older one finishing does not
		// erase a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.deleteBtn) {
			Editable text = digits.getText();
			// Deleting from an empty field would be out of range.
			if (text.length() > 0) {
				text.delete(text.length() - 1, text.length());
			}
		} else if (id == R.id.dial_13) {
			// Trimmed, so a field holding only spaces counts as empty.
			placeCall(digits.getText().toString().trim(), false);
		} else {
			for (int i = 0; i < KEY_IDS.length; i++) {
				if (KEY_IDS[i] == id) {
					digits.getText().append(KEYS.charAt(i));
				}
			}
		}
	}

	/**
	 * A video call to another member's SIP account.
	 */
	public void makeFreeCallFromOutSideaaaa(String sipAccount) {
		placeCall(sipAccount, true);
	}

	/**
	 * Sends the service the call to sip:&lt;number&gt;@&lt;host:port of the account's registrar&gt;.
	 */
	protected void placeCall(String number, boolean video) {
		if (TextUtils.isEmpty(number)) {
			showToastByStrId(R.string.sip_no_number);
			return;
		}
		ArrayList<SipProfile> accounts = SipProfile.getAllProfiles(this, true);
		if (accounts.isEmpty()) {
			showToastByStrId(R.string.sip_no_account);
			return;
		}
		// Only the first account in the returned list is used.
		SipProfile account = accounts.get(0);
		// Drops a leading "sip:" so it is not repeated: "sip:host:5060" gives
		// "sip:<number>@host:5060".
		String host = account.reg_uri.startsWith("sip:") ? account.reg_uri.substring(4) : account.reg_uri;
		Intent intent = new Intent("com.syronor.service.SipService");
		intent.putExtra("outgoing_activity", new ComponentName(this, SipHome.class));
		intent.putExtra(SipService.EXTRA_CALL_URI, "sip:" + SipUri.encodeUser(number) + "@" + host);
		intent.putExtra(SipService.EXTRA_ACCOUNT_ID, account.id);
		intent.putExtra(SipService.EXTRA_VIDEO, video);
		startService(intent);
	}
}

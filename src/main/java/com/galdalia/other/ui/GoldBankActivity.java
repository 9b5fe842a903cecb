/*
 * Performs the same gold cash-out as the Alipay screen, but to a bank card. While the card number
 * is typed, textWatcher looks up a bank name from its prefix through BankInfo. onClick checks for
 * a non-empty card number and holder name, then a card length of 15, 16 or 19. It then runs
 * duihuan2 on a background thread, whose result reaches handler as message 0 (errcode 0) or
 * message 1 (exception or other errcode). On success the three values are stored under GoldBank*
 * keys in spf, and a DialogXfk is shown whose buttons broadcast CLOSE_GOLD and finish.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.BankInfo;
import com.galdalia.other.widgets.DialogXfk;

public class GoldBankActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private Button btn_ok;
	/**
	 * bankname is set only by textWatcher, while bankcode and bankusername are set at submit time;
	 * the worker thread and handler both read them afterwards.
	 */
	private String bankcode, bankname, bankusername;
	/**
	 * A TextView rather than an EditText, so it is filled only by the watcher or the prefill.
	 */
	private TextView et_bankname;
	private EditText et_bankcode;
	private EditText et_bankusername;
	private RequerResult requerResult;
	private CustomProgressDialog customProgressDialog;
	private TextView title;
    String xfkGold;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftrefundbank);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		xfkGold = getIntent().getExtras().getString("xfkGold");
		et_bankcode = (EditText) findViewById(R.id.et_bankcode);
		et_bankusername = (EditText) findViewById(R.id.et_bankusername);
		et_bankname = (TextView) findViewById(R.id.et_bankname);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// The watcher is attached before the prefill below, so restoring a saved number of 8 or
		// more characters runs the lookup and sets bankname; the next setText on et_bankname then
		// replaces the label with the saved name.
		et_bankcode.addTextChangedListener(textWatcher);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("银行卡提现");
		et_bankcode.setText(spf.getString("GoldBankNumber", ""));
		et_bankusername.setText(spf.getString("GoldBankUserName", ""));
		et_bankname.setText(spf.getString("GoldBankName", ""));
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Look up the bank from the card prefix once enough digits are entered
			if (s.length()>7){
					char[] cardNumber = et_bankcode.getText().toString()
						.trim().toCharArray();
				bankname = BankInfo.getNameOfBank(cardNumber, 0);
				// Colons are removed only from the displayed text; the bankname field keeps them,
				// and that field is what gets sent and saved.
				et_bankname.setText(bankname.replace(":", ""));
			}else{
				// The label is cleared, but bankname keeps its last lookup result.
				et_bankname.setText("");
			}
			
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
				finish();
			break;
		
		case R.id.btn_ok:
			bankcode = et_bankcode.getText().toString().trim();
			bankusername = et_bankusername.getText().toString().trim();
			if (bankcode.equals("")){
				showToast("卡号不能为空");
			}else if (bankusername.equals("")){
				showToast("姓名不能为空");
			}else {
				// Only length is checked: a 17-character number gets the card-error toast and no
				// request, and non-digit characters are not rejected here.
				if (bankcode.length() == 15 || bankcode.length()==16||bankcode.length()==19){
					customProgressDialog.show();
					duihuan2();
				}else{
					showToast("卡号错误");
				}
			}
			break;

		default:
			break;
		}

	}
	private void duihuan2() {
		new Thread(new Runnable() {
			@Override
			public void run() {			
				HappyRequestData requestData = HappyRequestData.getInstance();
				// Bank variant of the call: the Alipay account and name slots are empty, and the
				// last three slots carry bankname, bankcode and bankusername.
				String json = requestData.goldCoinsCash(loginConfig.getUsername(), loginConfig.getUsername(), loginConfig.getPassword(), loginConfig.getUsername(), xfkGold, "", "", bankname, bankcode,bankusername);	
				Log.i("ly", "json=" + json);
				try {
					// Any exception while parsing is reported as message 1, the same as a non-zero
					// errcode.
					requerResult = requestData.arcRequerResult(requestData.arcJson(json));

				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					return;
				}
				int errcode = requerResult.errcode;
				if(errcode == 0){
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				// Stored only after success; GoldBankName receives bankname as looked up,
				// including any colons, which are then shown on the next prefill.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("GoldBankNumber", bankcode);
				editor.putString("GoldBankUserName", bankusername);
				editor.putString("GoldBankName", bankname);
				editor.commit();
				DialogXfk dialogXfk = new DialogXfk(context, dialogLisenter, "提现申请已提交", "我们的工作人员会在三个工作日之内处理");
				dialogXfk.setCanceledOnTouchOutside(false);
				dialogXfk.show();
				break;
			case 1:
				if(customProgressDialog.isShowing()){
					customProgressDialog.dismiss();
				}
				showToast("网络出错");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both buttons behave identically: they notify CLOSE_GOLD receivers and close this screen.
	 */
	DialogXfk.DialogXfkListener dialogLisenter = new DialogXfk.DialogXfkListener() {
		
		@Override
		public void onOkClick() {
			Intent mIntent = new Intent("CLOSE_GOLD");
			sendBroadcast(mIntent);
			finish();
		}
		
		@Override
		public void onCancelClick() {
			Intent mIntent = new Intent("CLOSE_GOLD");
			sendBroadcast(mIntent);
			finish();
		}
	};
}

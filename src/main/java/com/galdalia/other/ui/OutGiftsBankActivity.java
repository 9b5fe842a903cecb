/*
 * Collects bank card details for refunding a gift and submits the refund request. The intent's
 * "to_gifts" extra supplies the gift fields and "noticeId" names the notice to drop afterwards.
 * Card number, holder name and bank name start from values saved by an earlier successful refund.
 * OK validates the input and calls giftRefundB on a worker thread, which posts 0 (success) or 1
 * (failure) to handler. On success, handler saves the card details, shows a dialog that finishes
 * the screen, deletes the notice and broadcasts "CLOSE_OutGiftsActivity".
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriza.im.BaseActivity;
import com.calriza.im.manger.NoticeManager;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.utils.BankInfo;
import com.galdalia.other.widgets.DialogXfk;

public class OutGiftsBankActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private EditText et_bankcode,et_bankusername,et_bankname;
	/**
	 * bankcode and bankusername are read when OK is pressed, but bankname is set only by the
	 * card-number watcher, so edits typed into the bank name field are never sent or saved.
	 */
	private String data,noticeId,bankcode,bankusername,bankname,fromimid,toimid,num,liwuid;
	private Button btn_ok;
	private CustomProgressDialog customProgressDialog;
	private RequerResult requerResult;
    @Override
    protected void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
        setContentView(R.layout.activity_giftrefundbank);
    initview();
    }

    private void initview() {
    	back=(LinearLayout) findViewById(R.id.back);
    	back.setOnClickListener(this);
    	btn_ok=(Button) findViewById(R.id.btn_ok);
    	btn_ok.setOnClickListener(this);
    	// getExtras() must be non-null, and the split below needs at least four comma-separated
    	// parts in "to_gifts", or onCreate throws.
    	data=getIntent().getExtras().getString("to_gifts");
    	noticeId=getIntent().getExtras().getString("noticeId");
    	et_bankcode=(EditText) findViewById(R.id.et_bankcode);
    	et_bankusername=(EditText) findViewById(R.id.et_bankusername);
    	et_bankname=(EditText) findViewById(R.id.et_bankname);
    	customProgressDialog= CustomProgressDialog.createDialog(this);

    	// "to_gifts" holds: sender id, amount, gift id, receiver id
    	String[] msgs=data.split(",");
    	fromimid=msgs[0];//礼物来自谁
    	num = msgs[1];
    	liwuid = msgs[2];
    	toimid = msgs[3];
    	
    	// The watcher is attached before the saved number is restored, so a stored number of 8 or
    	// more characters runs the lookup and sets bankname; the stored bank name then replaces
    	// only the displayed text.
    	et_bankcode.addTextChangedListener(textWatcher);
    	et_bankcode.setText(spf.getString("BankNumber",""));
    	et_bankusername.setText(spf.getString("BankUserName",""));
    	et_bankname.setText(spf.getString("BankName",""));
    }
    
    TextWatcher textWatcher=new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void afterTextChanged(Editable s) {
        	// Eight or more characters trigger the lookup: with 7 the name field is cleared, and
        	// typing an 8th looks it up. Colons are removed only from the displayed name, so
        	// bankname keeps them when it is sent and saved.
        	if(s.length()>7){
        		char[] list=et_bankcode.getText().toString().trim().toCharArray();
        		bankname=BankInfo.getNameOfBank(list, 0);
            	et_bankname.setText(bankname.replace(":", ""));
        	}else {
        		et_bankname.setText("");
			}
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			bankcode=et_bankcode.getText().toString().trim();
			bankusername=et_bankusername.getText().toString().trim();
			
			if(bankcode.equals("")){
				showToast("卡号不能为空");
			}else if(bankusername.equals("")){
				showToast("姓名不能为空");
			}else if(bankcode.length()==15||bankcode.length()==16||bankcode.length()==19){
				customProgressDialog.show();
				giftRefundB();
			}else {
				showToast("卡号错误");
			}
			break;
		}
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * run on the UI thread.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
	              if (customProgressDialog.isShowing()) {
	                  customProgressDialog.dismiss();
	              }
	              // Details are stored only after a successful refund, which makes them the
	              // defaults on the next visit.
	              SharedPreferences.Editor editor=spf.edit();
	  			  editor.putString("BankNumber", bankcode);
	  			  editor.putString("BankUserName", bankusername);
	  			  editor.putString("BankName", bankname);
	  			  editor.commit();
	              DialogXfk dialogXfk=new DialogXfk(context,dialogLisenter,"退款成功","您的退款将在3个工作日内到账，请注意查收！");
	   		      dialogXfk.setCanceledOnTouchOutside(false);
	   		      dialogXfk.show();

	               NoticeManager.getInstance(context).delById(noticeId);
	               System.out.println("删除了"+noticeId);
	               // The action string must match the receiver's filter in the screen that should
	               // close.
	               Intent intent=new Intent("CLOSE_OutGiftsActivity");
	       		   sendBroadcast(intent);
				break;
			case 1:
	              if (customProgressDialog.isShowing()) {
	                  customProgressDialog.dismiss();
	              }
				showToast("该礼物已经退款或网络出错");
				break;
			}
		}
	};
	
	DialogXfk.DialogXfkListener dialogLisenter=new DialogXfk.DialogXfkListener() {

		@Override
		public void onOkClick() {
			finish();
		}

		@Override
		public void onCancelClick() {
			finish();
		}
	};

	private void giftRefundB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData=HappyRequestData.getInstance();
            	// toimid fills both the first and the fifth arguments, and the order must match
            	// HappyRequestData.giftRefundB.
            	String arcJson = requestData.giftRefundB(toimid,fromimid,num,liwuid,toimid,bankname,bankcode,bankusername);
				requerResult = requestData.arcRequerResult(requestData.arcJson(arcJson));
				int errcode = requerResult.errcode;
				// Any nonzero errcode counts as failure and shows the single failure toast.
				if(errcode == 0){
					handler.sendEmptyMessage(0);
				}
				else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}

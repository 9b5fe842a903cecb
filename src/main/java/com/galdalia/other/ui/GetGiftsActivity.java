/*
 * Collects a shipping address to claim a gift and submits it on a worker thread. The intent must
 * carry a "to_gifts" string that is split into sender id, count, gift id and receiver id, plus the
 * noticeId of the message that offered the gift. The OK button validates the five fields, shows a
 * progress dialog and calls receivingGifts, which hands its result code to the handler. On code 0
 * the handler stores the entered address for next time, shows a success dialog, deletes the notice
 * and broadcasts a close request for the previous screen; any other code shows an error toast.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calriza.im.BaseActivity;
import com.calriza.im.manger.NoticeManager;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.oldim.CustomProgressDialog;
import com.galdalia.other.oldim.RequerResult;
import com.galdalia.other.widgets.DialogXfk;

/**
 * 领取礼物确认信息
 */
public class GetGiftsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private EditText ed_address; // 地区
	private EditText ed_details_address; // 详细地址
	private EditText ed_name; // 姓名
	private EditText ed_phone; // 电话
	private EditText ed_zip; // 邮编
	private CustomProgressDialog customProgressDialog;
	private Button btn_ok;
	private RequerResult requerResult;
	// 地区
	private String area;
	// 详细地址
	private String address;
	// 姓名
	private String name;
	// 电话
	private String tel;
	// 邮编
	private String postno;

	private String fromimid;// 送礼物人IMID
	private String num;
	private String liwuid;
	private String toimid;
	private String noticeId; // 消息ID，用于删除
	
	/**
	 * Either button of the success dialog closes this screen.
	 */
	DialogXfk.DialogXfkListener dialogLisenter = new DialogXfk.DialogXfkListener() {
		@Override
		public void onOkClick() {
			finish();
		}
		@Override
		public void onCancelClick() {
			finish();
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog shown before the request is dismissed on both outcomes.
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// 保存一些信息到本地，以后直接使用
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("GetGiftsAddress", area);
				editor.putString("GetGiftsDetailsAddress", address);
				editor.putString("GetGiftsName", name);
				editor.putString("GetGiftsPhone", tel);
				editor.putString("GetGiftsZip", postno);
				editor.commit();
				DialogXfk dialog123 = new DialogXfk(context, dialogLisenter, "领取成功", "您的礼物将在3个工作日内发出，请注意查收！");
				dialog123.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
				dialog123.show();// 显示自定义的Dialog
				
				//删除此消息。
				NoticeManager.getInstance(context).delById(noticeId);
				System.out.println("删除了" + noticeId);
				
				Intent intent = new Intent("CLOSE_OutGiftsActivity");	// 发送一个关闭上个界面的广播
				sendBroadcast(intent);
				break;
			case 1:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				showToast("该礼物已经领取或网络出错");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getgifts);
		initview();
	}

	private void initview() {
		ed_address = ((EditText) findViewById(R.id.ed_address));
		ed_details_address = (EditText) findViewById(R.id.ed_details_address);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_zip = (EditText) findViewById(R.id.ed_zip);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		// The extras and the to_gifts string must be present, and the string must have at least
		// four comma-separated parts or the indexing below throws; any extra parts are ignored.
		String s = getIntent().getExtras().getString("to_gifts");
		noticeId = getIntent().getExtras().getString("noticeId");  //noticeId消息ID
		
		String[] msgs = s.split(",");
		fromimid = msgs[0];
		num = msgs[1];
		liwuid = msgs[2];
		toimid = msgs[3];

		customProgressDialog = CustomProgressDialog.createDialog(this);
		
		// 显示上次一输入的信息
		ed_address.setText(spf.getString("GetGiftsAddress", ""));
		ed_details_address.setText(spf.getString("GetGiftsDetailsAddress", ""));
		ed_name.setText(spf.getString("GetGiftsName", ""));
		ed_phone.setText(spf.getString("GetGiftsPhone", ""));
		ed_zip.setText(spf.getString("GetGiftsZip", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// 地区
			area = ed_address.getText().toString().trim();
			// 详细地址
			address = ed_details_address.getText().toString().trim();
			// 姓名
			name = ed_name.getText().toString().trim();
			// 电话
			tel = ed_phone.getText().toString().trim();
			// 邮编
			postno = ed_zip.getText().toString().trim();
			// The checks stop at the first failing field in this order, so only one toast is
			// shown.
			if (area.equals("")) {
				showToast("地区不能为空");
				return;
			}
			if (address.equals("")) {
				showToast("详细地址不能为空");
				return;
			}
			if (name.equals("")) {
				showToast("姓名不能为空");
				return;
			}
			if (tel.equals("")) {
				showToast("电话不能为空");
				return;
			}
			// Only the length and the first character are checked, so the phone must be exactly 11
			// characters starting with 1; a 10-character value fails here even though it is not
			// empty.
			if (!(tel.length() == 11 && tel.startsWith("1"))) {
				showToast("手机号不合法");
				return;
			}
			if (postno.equals("")) {
				showToast("邮编不能为空");
				return;
			}
			// The dialog is shown before the thread starts and is dismissed in the handler.
			customProgressDialog.show();
			receivingGifts();
			
			break;
		}

	}

	/**
	 * 领取礼物
	 */
	private void receivingGifts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// fromimid is passed as both of the first two arguments, followed by the gift
				// fields and the address.
				String json = requestData.receivingGifts(fromimid, fromimid,
						num, liwuid, toimid, area, address, name, tel, postno);
				requerResult = requestData.arcRequerResult(requestData
						.arcJson(json));

				// Any non-zero code, including -1, takes the failure path (message 1).
				int code = requerResult.errcode;
				if (code == 0) {
					String data = requerResult.data;
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
}

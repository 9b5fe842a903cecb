/*
 * Collects an Alipay account and name, prefilled from preferences, and submits the gift refund on
 * a background thread. The request result is posted to handler as message 0 or 1, so the dialog
 * and UI updates run on the main thread. On success the handler saves the entered values, shows a
 * confirmation dialog, deletes the notice, and broadcasts the close action to OutGiftsActivity.
 * Either dialog button finishes this screen.
 */
package com.galdalia.other.ui;

import android.annotation.SuppressLint;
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
 * 提现到支付宝
 *
 */
public class OutGiftsAlipayActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back;
	private EditText et_alipaycode, et_alipayname;
	private Button btn_ok;
	private RequerResult requerResult;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Except noticeId, filled by splitting the comma-separated "to_gifts" extra in initview.
	 */
	private String data, fromimid, toimid, num, liwuid,noticeId;
	private String alipay;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftrefundalipay);
		initview();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		data = getIntent().getExtras().getString("to_gifts");
		noticeId = getIntent().getExtras().getString("noticeId");
		et_alipayname = (EditText) findViewById(R.id.et_alipayname);
		et_alipaycode = (EditText) findViewById(R.id.et_alipaycode);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		// Needs at least four comma-separated fields, or indexing throws. For example, "a,2,7,b"
		// gives fromimid "a", num "2", liwuid "7" and toimid "b".
		String msgs[] = data.split(",");
		fromimid = msgs[0];
		num = msgs[1];
		liwuid = msgs[2];
		toimid = msgs[3];
		// Prefills values saved after an earlier success, or an empty string on first use.
		et_alipaycode.setText(spf.getString("AlipayNumber", ""));
		et_alipayname.setText(spf.getString("AlipayName", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_ok:
			// Trimming makes whitespace-only input count as empty in the checks below.
			alipay = et_alipaycode.getText().toString().trim();
			name = et_alipayname.getText().toString().trim();
			if (alipay.equals("")) {
				showToast("账号不能为空");
			} else if (name.equals("")) {
				showToast("姓名不能为空");
			} else {
				// Shown before the request starts. Both handler cases dismiss it.
				customProgressDialog.show();
				receivingGifts();
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any nonzero errcode ends up here with a generic message.
			case 1:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				showToast("该礼物已经退款或网络出错");
				break;
			case 0:
				if (customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// Saved only on success, so failed attempts never overwrite the prefill.
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("AlipayNumber", alipay);
				editor.putString("AlipayName", name);
				editor.commit();
				DialogXfk dialogXfk = new DialogXfk(context, dialogLisenter, "退款成功",
						"您的退款将在3个工作日内到账，请注意查收！");
				dialogXfk.setCanceledOnTouchOutside(false);
				dialogXfk.show();
				NoticeManager.getInstance(context).delById(noticeId);
				System.out.println("删除了"+noticeId);
				// Matches the filter registered by OutGiftsActivity, which closes the chooser
				// behind this screen.
				Intent intent=new Intent("CLOSE_OutGiftsActivity");
				sendBroadcast(intent);
				break;
			}
		};
	};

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

	private void receivingGifts() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HappyRequestData requestData = HappyRequestData.getInstance();
				// toimid is passed twice, as the first and fifth arguments.
				String parseJson = requestData.giftRefundA(toimid, fromimid,
						num, liwuid, toimid, alipay, name);
				requerResult = requestData.arcRequerResult(requestData
						.arcJson(parseJson));
				// Maps errcode 0 to message 0 and every other value to message 1.
				int errcode = requerResult.errcode;
				if (errcode == 0) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

}

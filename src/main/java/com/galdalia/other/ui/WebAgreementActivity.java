/*
 * Shows an agreement page in a WebView and, on acceptance, continues to the flow named by the type
 * extra. initview loads the web_url extra and sets the title from keywords found in that URL.
 * onClick then either starts one of four verification activities or sends one of five action
 * broadcasts, and every button closes the screen.
 */
package com.galdalia.other.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriza.im.BaseActivity;

public class WebAgreementActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView agreement_webview;
	private Button btn_agreement_yes, btn_agreement_no;
	private LinearLayout back;
	private TextView title;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_agreement);
		initview();
	}

	private void initview() {

		String url = this.getIntent().getExtras().getString("web_url");
		type = this.getIntent().getExtras().getString("type");
		agreement_webview = (WebView) this.findViewById(R.id.agreement_webview);
		agreement_webview.loadUrl(url);
		btn_agreement_yes = (Button) this.findViewById(R.id.btn_agreement_yes);
		btn_agreement_no = (Button) this.findViewById(R.id.btn_agreement_no);
		btn_agreement_yes.setOnClickListener(this);
		btn_agreement_no.setOnClickListener(this);
		back = (LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.title);
		// These are separate ifs, not else-ifs, so when a URL contains several keywords the last
		// match wins. For example, a URL containing both photoCertification and
		// studentCertification gets the student title. A URL with none of them keeps the layout's
		// own title text.
		if (url.contains("loveHealing")) {
			title.setText("爱情疗伤");
		} 
		if(url.contains("loveloveGall")){
			title.setText("爱情恋胆");
		} if(url.contains("happinessConsultant"))
		{
			title.setText("幸福咨询师");
		} if(url.contains("greenYears"))
		{
			title.setText("青葱岁月");
		} if(url.contains("goddessCalledUp"))
		{
			title.setText("女神叫起床");
		}if(url.contains("photoCertification"))
		{
			title.setText("照片认证");
		}if(url.contains("videoCertification"))
		{
			title.setText("视频认证");
		}if(url.contains("studentCertification"))
		{
			title.setText("学生认证");
		}

		
		

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_agreement_yes:

			// The type extra, not the URL, decides what happens here. A type that matches no
			// branch just finishes the activity.
			if (type.equals("pic")) {// 照片认证
				startActivity(new Intent(WebAgreementActivity.this,
						ApprovePicActivity.class));
			} else if (type.equals("video")) {// 视频认证
				startActivity(new Intent(WebAgreementActivity.this,
						ApproveVideoActivity.class));
			} else if (type.equals("ang")) {// 女神认证
				startActivity(new Intent(WebAgreementActivity.this,
						ApproveAngelActivity.class));
			} else if (type.equals("stu")) {// 学生认证
				startActivity(new Intent(WebAgreementActivity.this,
						ApproveStudentActivity.class));
			} else if (type.equals("liaoshang")) {// 疗伤
				// These broadcasts carry only an action string and no extras.
				Intent mIntent = new Intent("ACTION_LIAOSHANG");
				sendBroadcast(mIntent);
			} else if (type.equals("liandan")) {// 恋胆
				Intent mIntent = new Intent("ACTION_LIANDAN");
				sendBroadcast(mIntent);
			} else if (type.equals("zixun")) {// 咨询
				Intent mIntent = new Intent("ACTION_ZIXUN");
				sendBroadcast(mIntent);
			} else if (type.equals("qingcong")) {// 青葱
				Intent mIntent = new Intent("ACTION_QINGCONG");
				sendBroadcast(mIntent);
			} else if (type.equals("qichuang")) {// 起床
				Intent mIntent = new Intent("ACTION_QICHANG");
				sendBroadcast(mIntent);
			}
			finish();
			break;
		// Declining and the back bar both close the screen without starting anything or
		// broadcasting.
		case R.id.btn_agreement_no:
			finish();
			break;

		case R.id.back:
			finish();
			break;

		}

	}

}

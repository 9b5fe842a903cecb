/*
 * Shows a single picture loaded by ImageLoader from the "pic_url" extra and closes when the back
 * area is tapped.
 */
package com.galdalia.other.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyConfig;

public class PicFileActivity extends BaseActivity implements View.OnClickListener {
	private ImageView pic_image;
	private LinearLayout back_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_file);
		// Any failure here, such as the activity being started without extras, is caught and
		// printed, leaving the picture empty and possibly the back area unwired.
		try {
			String url = getIntent().getExtras().getString("pic_url");
			back_Layout = (LinearLayout) findViewById(R.id.back);
			back_Layout.setOnClickListener(PicFileActivity.this);
			pic_image = (ImageView) findViewById(R.id.pic_image);
			ImageLoader.getInstance().displayImage(url, pic_image,
					HappyConfig.getOptionsInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so any click closes the screen.
		finish();
	}
}

package com.galdalia.other.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyConfig;

/**
 * Shows one picture (extra "urlImage", e.g. a user's head picture, or "imgUrl", a chat picture)
 * over the whole screen; a tap closes it.
 */
public class ImageBigActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_big;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_big);
		iv_big = (ImageView) findViewById(R.id.iv_big);
		iv_big.setOnClickListener(this);
		// When both extras are present, "urlImage" is used.
		String url = getIntent().getStringExtra("urlImage");
		if (url == null) {
			// The chat's picture viewer passes its URL as "imgUrl".
			url = getIntent().getStringExtra("imgUrl");
		}
		// If neither extra is set, a null URL is passed to the loader with HappyConfig's options.
		ImageLoader.getInstance().displayImage(url, iv_big, HappyConfig.getOptionsInstance());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

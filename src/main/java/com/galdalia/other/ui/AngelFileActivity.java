/*
 * Shows one remote picture whose URL comes in the "pic_url" extra, loaded through the shared image
 * loader with the app's display options; tapping the back view closes the screen.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;

public class AngelFileActivity extends Activity implements View.OnClickListener{
	private LinearLayout back_Layout;
	private ImageView pic_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_angel_file);
		// Any exception while reading the extras or starting the load is printed, and the screen
		// stays open.
		try {
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			String pic_url=bundle.getString("pic_url");
			back_Layout=(LinearLayout) findViewById(R.id.back);
			back_Layout.setOnClickListener(this);
			pic_image=(ImageView) findViewById(R.id.pic_image);
			ImageLoader.getInstance().displayImage(pic_url, pic_image, HappyConfig.getOptionsInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back view registers this listener.
		finish();
	}
}

/*
 * Shows one picture whose URL comes in the "pic_url" intent extra, loading it into pic_image
 * through the shared ImageLoader with display options from HappyConfig; tapping the back layout
 * closes the screen.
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

/**
 * function:获得图片并显示
 */

public class StuFileActivity extends Activity implements View.OnClickListener{
	private ImageView pic_image;
	private LinearLayout back_Layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_file);
		// If the intent carries no extras, bdl is null and getString throws before the back layout
		// gets its listener; the exception is only printed.
		try{
			Intent intent = getIntent();
			Bundle bdl = intent.getExtras();
			String pic_url = bdl.getString("pic_url");
			back_Layout = (LinearLayout) findViewById(R.id.back);
			back_Layout.setOnClickListener(this);
			pic_image = (ImageView) findViewById(R.id.pic_image);
			ImageLoader.getInstance().displayImage(pic_url,pic_image, HappyConfig.getOptionsInstance());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so any click here finishes the activity.
		finish();
	}
}

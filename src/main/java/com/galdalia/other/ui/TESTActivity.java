/*
 * Shows the activity_love layout. Tapping the back view starts Fragment_main as an activity and
 * closes this screen.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galdalia.other.fragment.Fragment_main;

public class TESTActivity extends Activity implements View.OnClickListener{
	private LinearLayout back_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love);

		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);
	}

	/**
	 * Only the back view is registered, so every click that reaches here comes from it.
	 */
	public void onClick(View v) {
		startActivity(new Intent(this,Fragment_main.class));
		finish();
	}
}

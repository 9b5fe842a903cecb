/*
 * Shows the recharge layout with only a back control. Tapping it starts Fragment_main through an
 * explicit Intent and finishes this screen, so going back lands on that screen rather than the
 * caller.
 */
package com.galdalia.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galdalia.other.fragment.Fragment_main;

public class RechargeActivity extends Activity implements View.OnClickListener{
	private LinearLayout back_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		back_Layout = (LinearLayout) findViewById(R.id.back);
		back_Layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(RechargeActivity.this,Fragment_main.class);
		startActivity(intent);
		finish();
	}

}

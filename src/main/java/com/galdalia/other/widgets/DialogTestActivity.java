/*
 * A screen for trying the app's DialogXfk: its one button opens the dialog with a title and
 * message from string resources, and whichever button the user presses is shown as a short toast.
 */
package com.galdalia.other.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galdalia.other.ui.R;

/**
 * Try-out screen for the app's DialogXfk: the button opens the dialog and the choice made is
 * shown as a toast.
 */
public class DialogTestActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogtest);
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		DialogXfk dialog = new DialogXfk(this, new DialogXfk.DialogXfkListener() {
			@Override
			public void onOkClick() {
				Toast.makeText(DialogTestActivity.this, "确定", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelClick() {
				Toast.makeText(DialogTestActivity.this, "取消", Toast.LENGTH_SHORT).show();
			}
		}, getString(R.string.calldailogtitle), getString(R.string.dialogtest_msg));
		// DialogXfk.show returns without showing anything if this activity is already finishing.
		dialog.show();
	}
}

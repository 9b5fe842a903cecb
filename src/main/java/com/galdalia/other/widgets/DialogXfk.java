package com.galdalia.other.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdalia.other.ui.R;

/**
 * The app's confirm dialog: a title, a message, and OK / Cancel buttons. Either button closes
 * the dialog and then tells the listener, which may be null.
 */
public class DialogXfk extends Dialog implements View.OnClickListener {

	public interface DialogXfkListener {
		void onOkClick();

		void onCancelClick();
	}

	private final DialogXfkListener listener;
	private final String title;
	private final String message;

	public DialogXfk(Context context, DialogXfkListener listener, String title, String message) {
		super(context, R.style.XfkDialog);
		this.listener = listener;
		this.title = title;
		this.message = message;
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	/**
	 * Shows nothing once its screen is finishing: a reply that arrives after the user has left
	 * has no window to show in.
	 */
	@Override
	public void show() {
		if (getOwnerActivity() != null && getOwnerActivity().isFinishing()) {
			return;
		}
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_xfk);
		((TextView) findViewById(R.id.dialog_xfk_title)).setText(title);
		((TextView) findViewById(R.id.dialog_xfk_message)).setText(message);
		findViewById(R.id.dialog_xfk_ok).setOnClickListener(this);
		findViewById(R.id.dialog_xfk_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dialog_xfk_ok) {
			listener.onOkClick();
		} else {
			listener.onCancelClick();
		}
	}
}

/*
 * A Dialog in the R.style.CustomProgressDialog theme. createDialog gives it the
 * customprogressdialog layout, centres its window and returns it unshown, so the caller decides
 * when to call show and dismiss.
 */
package com.galdalia.other.oldim;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.galdalia.other.ui.R;

/**
 * The busy indicator shown while a request runs: a spinner with "正在加载…".
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}

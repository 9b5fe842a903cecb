package com.galdalia.other.oldim;

import android.widget.EditText;

public class ValidateUtil {
	/**
	 * True when the field holds nothing but blanks; the field then shows "<name>不能为空" and takes the
	 * focus.
	 */
	public static boolean isEmpty(EditText field, String name) {
		// Trimming makes "  " count as empty; the text in the field itself is left unchanged.
		if (field.getText().toString().trim().length() == 0) {
			field.setError(name + "不能为空");
			field.requestFocus();
			return true;
		}
		return false;
	}
}

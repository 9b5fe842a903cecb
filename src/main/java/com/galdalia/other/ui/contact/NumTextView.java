/*
 * Shows a location string taken from a response handed to postExecute through
 * RequestTaskInterface. SetPhoneNum only stores the number.
 */
package com.galdalia.other.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumTextView extends TextView implements RequestTaskInterface {
	String location = "";
	String phoneNum = null;
	private static final String tag = "numTextView";

	public NumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumTextView(Context context) {
		super(context);
	}

	public void SetPhoneNum(String num) {
		phoneNum = num;
		String url = "http://www.youdao.com/smartresult-xml/search.s?type=mobile&q=" + phoneNum;
	}

	/**
	 * Takes the text between the first "<location>" and the following "</location>"; for example,
	 * "<r><location>X</location></r>" gives "X". If the tag is missing, the exception is caught
	 * and the previous location is shown again. A null or empty response changes nothing.
	 */
	@Override
	public void postExecute(String response) {
		if (response != null && response.length() > 0) {
			String info= null;
			try {
				// 取出<location>标签中的内容
				info = response.split("<location>")[1].split("</location>")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info != null) {
				location = info;
			}
			setText(location);
		}

	}

}

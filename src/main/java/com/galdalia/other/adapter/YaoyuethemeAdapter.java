package com.galdalia.other.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Adapter for the theme filter list of LocalActivity; each row carries its theme as tag, which the filter sends.
 */
public class YaoyuethemeAdapter extends ThemeAdapter {

	public YaoyuethemeAdapter(List<String> list, Context context) {
		super(list, context, R.layout.item_yaoyuetheme, R.id.tv_yy_theme);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The tag is the theme string itself, set on every bind after the base sets the text, so
		// recycled rows carry their current theme.
		row.setTag(getItem(position));
		return row;
	}
}

package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Adapter for the invitation theme grid; ThemeActivity reads the tapped cell's btn_theme text.
 */
public class ThemeAdapter extends BaseAdapter {

	private List<String> mData;
	private LayoutInflater mInflater;

	public ThemeAdapter(List<String> list, Context context) {
		mData = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_theme, null);
		}
		TextView btn_theme = (TextView) convertView.findViewById(R.id.btn_theme);

		String theme = mData.get(position);
		btn_theme.setText(theme);
		return convertView;
	}
}

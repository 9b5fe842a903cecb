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
 * Adapter for the theme filter list of LocalActivity; each row carries its theme as tag, which the filter sends.
 */
public class YaoyuethemeAdapter extends BaseAdapter {

	private List<String> mData;
	private LayoutInflater mInflater;

	public YaoyuethemeAdapter(List<String> list, Context context) {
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
			convertView = mInflater.inflate(R.layout.item_yaoyuetheme, null);
		}
		TextView tv_yy_theme = (TextView) convertView.findViewById(R.id.tv_yy_theme);

		String theme = mData.get(position);
		tv_yy_theme.setText(theme);
		convertView.setTag(theme);
		return convertView;
	}
}

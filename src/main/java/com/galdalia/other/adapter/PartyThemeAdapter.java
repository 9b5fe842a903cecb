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
 * Adapter for the party theme grid; ThemePartyActivity reads the tapped cell's btn_party_theme text.
 */
public class PartyThemeAdapter extends BaseAdapter {

	private List<String> mData;
	private LayoutInflater mInflater;

	public PartyThemeAdapter(List<String> list, Context context) {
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
			convertView = mInflater.inflate(R.layout.item_party_theme, null);
		}
		TextView btn_party_theme = (TextView) convertView.findViewById(R.id.btn_party_theme);

		String theme = mData.get(position);
		btn_party_theme.setText(theme);
		return convertView;
	}
}

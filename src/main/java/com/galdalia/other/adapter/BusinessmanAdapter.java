package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdalia.other.entity.Businessman;
import com.galdalia.other.ui.R;

import java.util.List;

/**
 * List adapter for the venue picker. The row shows the venue name in tv_businessman, keeps
 * business_id in the hidden tv_businid and carries id as its tag; the invitation screen reads
 * tv_businid, the party screen the tag.
 */
public class BusinessmanAdapter extends BaseAdapter {

	private List<Businessman> mData;
	private LayoutInflater mInflater;

	public BusinessmanAdapter(List<Businessman> list, Context context) {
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

	/**
	 * The row id is only the position, so it changes whenever the list changes; the venue's own id
	 * travels in the tag instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_businessman, null);
		}
		TextView tv_businessman = (TextView) convertView.findViewById(R.id.tv_businessman);
		TextView tv_businid = (TextView) convertView.findViewById(R.id.tv_businid);

		Businessman businessman = mData.get(position);
		tv_businessman.setText(businessman.getBusiness_name());
		// business_id goes into the hidden tv_businid because the invitation screen reads it back
		// from the row, so it must be set even though it is never seen.
		tv_businid.setText(businessman.getBusiness_id());
		// The tag is set on every bind, so a recycled row never keeps the id of the venue it
		// showed before.
		convertView.setTag(businessman.getId());
		return convertView;
	}
}

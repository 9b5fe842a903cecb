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
	/**
	 * Fixed per instance, so every recycled row has the same layout and always contains textId.
	 */
	private final int layout, textId;

	/**
	 * This is the invitation grid's layout; subclasses pass their own through the package-private
	 * constructor.
	 */
	public ThemeAdapter(List<String> list, Context context) {
		this(list, context, R.layout.item_theme, R.id.btn_theme);
	}

	/** The same list of themes in another row layout, the theme shown in its text view textId. */
	ThemeAdapter(List<String> list, Context context, int layout, int textId) {
		mData = list;
		mInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.textId = textId;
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
			// Without a parent, the root layout params of the row layout are not applied and the
			// grid supplies its own.
			convertView = mInflater.inflate(layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(mData.get(position));
		return convertView;
	}
}

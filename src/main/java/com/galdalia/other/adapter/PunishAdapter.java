/*
 * Renders a list of Punish records into item_punish rows showing avatar, name, sex, age, address,
 * time and a cause line. getView reuses the passed-in row but looks up every child view on each
 * call. It stores them in adapter fields that only hold until the next call, so no per-row state
 * is kept between calls.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Punish;
import com.galdalia.other.ui.R;

import java.util.List;

public class PunishAdapter extends BaseAdapter {

	private List<Punish> mData;
	private LayoutInflater mInflater;

	private TextView tv_punish_name, tv_punish_sex, tv_punish_age,
			tv_punish_address, tv_punish_time, tv_punish_cause;
	private ImageView iv_punish_hard;

	public PunishAdapter(List<Punish> list, Context context) {
		mData = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Position doubles as id, so ids do not follow entries across reshData.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_punish, null);
		}
		iv_punish_hard = ((ImageView) convertView
				.findViewById(R.id.iv_punish_hard));
		Punish punish = mData.get(position);
		ImageLoader.getInstance().displayImage(punish.getHeadmax(),
				iv_punish_hard, HappyConfig.getOptionsInstance());
		tv_punish_sex = ((TextView) convertView
				.findViewById(R.id.tv_punish_sex));
		tv_punish_age = ((TextView) convertView
				.findViewById(R.id.tv_punish_age));
		tv_punish_address = ((TextView) convertView
				.findViewById(R.id.tv_punish_address));
		tv_punish_time = ((TextView) convertView
				.findViewById(R.id.tv_punish_time));
		tv_punish_cause = ((TextView) convertView
				.findViewById(R.id.tv_punish_cause));
		tv_punish_name = (TextView) convertView
				.findViewById(R.id.tv_punish_name);
		// "0" is a man, as registration stores it; any other value, including an empty one, shows the
		// second label; a null sex throws.
		if (punish.getSex().equals("0")) {
			tv_punish_sex.setText("男");
		} else {
			tv_punish_sex.setText("女");
		}
		// Appends the age suffix, so an age of 25 shows as 25岁.
		tv_punish_age.setText(new StringBuilder().append(punish.getAge())
				.append("岁").toString());
		tv_punish_address.setText(punish.getAddress());
		tv_punish_time.setText(punish.getPenalties_time());
		// Joins reason and penalty with two spaces; reason A and penalty B give "A  B".
		tv_punish_cause.setText(new StringBuilder().append(punish.getReason())
				.append("  ").append(punish.getPenalties()).toString());
		tv_punish_name.setText(punish.getName());
		return convertView;
	}

	/**
	 * Adds to the list shared with the caller without redrawing; the row appears once the adapter
	 * is next notified.
	 */
	public void addItem(Punish model) {
		mData.add(model);
	}

	/**
	 * Swaps the backing list and asks the list view to redraw every visible row.
	 */
	public void reshData(List<Punish> listHi) {
		mData = listHi;
		notifyDataSetChanged();
	}
}

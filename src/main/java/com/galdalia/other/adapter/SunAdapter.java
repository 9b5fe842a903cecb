/*
 * Shows a list of Sun entries as item_sunshine rows with nickname, avatar, a sex badge carrying
 * the age, and a checkbox. View lookups happen once per inflated row and are cached in a
 * ViewHolder tag. Checked state is kept in checks by position so that recycled CheckBoxes show the
 * right state. Taps go to clickListener on the row layout, which gets the checkbox as the layout's
 * tag, and each change is copied into checks.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Sun;
import com.galdalia.other.ui.R;

import java.util.Arrays;
import java.util.List;

public class SunAdapter extends BaseAdapter {

	/**
	 * One flag per position, sized from the list given to the constructor; getView grows it when
	 * addItem or reshData makes the list longer.
	 */
	private boolean[] checks;
	private List<Sun> mData;
	private LayoutInflater mInflater;
	private Context context;

	private View.OnClickListener clickListener;

	public class ViewHolder {

		public TextView tv_sun_name;
		public TextView iv_sun_sex;
		public ImageButton ib_pic;
		public CheckBox item_cb;
		public LinearLayout lay_lin;
	}

	public SunAdapter(List<Sun> list, Context context,
			View.OnClickListener clickListener) {
		// Sized here; getView grows this array when later rows go past the original size.
		checks = new boolean[list.size()];
		mData = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.clickListener = clickListener;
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows added after construction get fresh false flags here; for a list growing from 2 to 4
		// items, copyOf returns length 4 with slots 2 and 3 false.
		if (checks.length < mData.size()) {
			checks = Arrays.copyOf(checks, mData.size());
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sunshine, null, false);
			holder = new ViewHolder();
			holder.tv_sun_name = (TextView) convertView
					.findViewById(R.id.tv_sun_name);
			holder.iv_sun_sex = (TextView) convertView
					.findViewById(R.id.iv_sun_sex);
			holder.ib_pic = (ImageButton) convertView
					.findViewById(R.id.ib_sun_pic);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.lay_lin = (LinearLayout) convertView
					.findViewById(R.id.lay_lin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null sex on this entry throws at the test below.
		Sun sun = mData.get(pos);
		holder.tv_sun_name.setText(sun.getNickname());
		ImageLoader.getInstance().displayImage(sun.getHeadmax(),
				holder.ib_pic, HappyConfig.getOptionsInstance());
		// Only "1" gets the age text; other rows get empty text.
		if (sun.getSex().equals("1")) {
			holder.iv_sun_sex.setText(sun.getAge());
			holder.iv_sun_sex.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pic_nearby_man));
		} else {
			holder.iv_sun_sex.setText("");
			holder.iv_sun_sex.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pic_nearby_women));
		}
		holder.item_cb.setTag(sun.getImid());
		// Taps on the box itself are ignored, leaving the row layout's clickListener as the way to
		// toggle it.
		holder.item_cb.setClickable(false);
		// Attached before setChecked, because the previous listener of a recycled box points at
		// another position and would overwrite that position's flag.
		holder.item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checks[pos] = isChecked;
			}
		});
		// With this position's listener now in place, any change setChecked triggers writes the
		// same value back.
		holder.item_cb.setChecked(checks[pos]);
		holder.lay_lin.setTag(holder.item_cb);
		holder.lay_lin.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * Changes the shared list only; no notifyDataSetChanged is sent here.
	 */
	public void addItem(Sun model) {
		mData.add(model);
	}

	public void reshData(List<Sun> listHi) {
		mData = listHi;
		notifyDataSetChanged();
	}
}

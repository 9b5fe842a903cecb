/*
 * Lists Sun entries as item_yaoyuerenshu rows with a radio button, allowing one selected row at a
 * time. Selection lives in states, a map from the position as a string to a flag. A tap clears
 * every stored flag, marks the tapped position, redraws, and broadcasts the entry's imid under the
 * GET_ENDID action. getView reads the map to set each radio, adding a false entry for positions it
 * has not seen so that later clears reach them.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Sun;
import com.galdalia.other.ui.R;

import java.util.HashMap;
import java.util.List;

public class YaoyuerenshuAdapter extends BaseAdapter {

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	private List<Sun> mData;
	private LayoutInflater mInflater;
	private TextView tv_sun_name, tv_sun_sex, tv_sun_age;
	private ImageButton ib_pic;
	private RadioButton item_cb;
	private Context context;

	public YaoyuerenshuAdapter(List<Sun> list, Context context) {
		mData = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_yaoyuerenshu, null);
		}

		tv_sun_name = ((TextView) convertView.findViewById(R.id.tv_sun_name));
		tv_sun_sex = ((TextView) convertView.findViewById(R.id.iv_sun_sex));

		ib_pic = ((ImageButton) convertView.findViewById(R.id.ib_sun_pic));

		item_cb = ((RadioButton) convertView.findViewById(R.id.item_cb));

		Sun sun = mData.get(position);
		tv_sun_name.setText(sun.getNickname());
		ImageLoader.getInstance().displayImage(sun.getHeadmax(), ib_pic,
				HappyConfig.getOptionsInstance());
		// A null sex throws; both branches show the age, and only the badge differs.
		if (sun.getSex().equals("0")) {
			tv_sun_sex.setText(sun.getAge());
			tv_sun_sex.setBackgroundResource(R.drawable.pic_nearby_man);
		} else {
			tv_sun_sex.setText(sun.getAge());
			tv_sun_sex.setBackgroundResource(R.drawable.pic_nearby_women);
		}
		// The row itself is tagged with the imid as well as the button.
		convertView.setTag(sun.getImid());
		item_cb.setTag(sun.getImid());
		// setOnClickListener just below makes the button clickable again, so taps still reach the
		// handler.
		item_cb.setClickable(false);
		item_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only keys already present are cleared, which is why getView records every
				// position it shows.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// For example, tapping row 2 leaves "2" true and every other seen key false; the
				// redraw then unchecks the rest.
				states.put(String.valueOf(position), ((RadioButton) view).isChecked());
				YaoyuerenshuAdapter.this.notifyDataSetChanged();
				Intent mIntent = new Intent("GET_ENDID");
				mIntent.putExtra("end_id", mData.get(position).getImid());
				context.sendBroadcast(mIntent);
			}
		});

		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}

		item_cb.setChecked(res);

		return convertView;
	}

	public void addItem(Sun model) {
		mData.add(model);
	}

	public void reshData(List<Sun> listHi) {
		mData = listHi;
		notifyDataSetChanged();
	}
}

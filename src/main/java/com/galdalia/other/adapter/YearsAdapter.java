/*
 * Maps a list of Years entries onto item_yearsnew rows showing avatar, nickname, the answe_sess
 * text, the imid and a sex icon. Rows are reused when given, but all child views are looked up
 * again on every getView call. They are kept in fields only until the next call.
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
import com.galdalia.other.entity.Years;
import com.galdalia.other.ui.R;

import java.util.List;

public class YearsAdapter extends BaseAdapter {

	private List<Years> mData;
	private LayoutInflater mInflater;
	private TextView tv_ye_name, tv_ye_time, tv_sex, tv_ye_imid;
	private ImageView ib_pic;
	private ImageView iv_ye_sex;
	private Context context;

	public YearsAdapter(List<Years> list, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_yearsnew, null);
		}

		tv_ye_name = ((TextView) convertView.findViewById(R.id.tv_ye_name));
		iv_ye_sex = ((ImageView) convertView.findViewById(R.id.iv_ye_sex));
		tv_ye_time = (TextView) convertView.findViewById(R.id.tv_ye_time);
		tv_ye_imid = (TextView) convertView.findViewById(R.id.tv_ye_imid);

		ib_pic = ((ImageView) convertView.findViewById(R.id.iv_ye_pic));

		Years years = mData.get(position);
		tv_ye_name.setText(years.getNickname());
		tv_ye_time.setText(years.getAnswe_sess());
		tv_ye_imid.setText(years.getImid());

		ImageLoader.getInstance().displayImage(years.getHeadmax(), ib_pic,
				HappyConfig.getOptionsInstance());
		// "0" gets the man icon; anything else, including an empty sex, gets the women icon; a
		// null sex throws.
		if (years.getSex().equals("0")) {
			iv_ye_sex.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pic_lovrchat_man));
		} else {
			iv_ye_sex.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pic_lovrchat_women));
		}

		return convertView;
	}

	/**
	 * Changes the list shared with the caller; nothing is redrawn until the adapter is notified.
	 */
	public void addItem(Years model) {
		mData.add(model);
	}

	/**
	 * Replaces the backing list and redraws the visible rows.
	 */
	public void reshData(List<Years> listHi) {
		mData = listHi;
		notifyDataSetChanged();
	}
}

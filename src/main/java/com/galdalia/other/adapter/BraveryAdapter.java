/*
 * Binds Bravery records to item_bravery rows, reusing a recycled row when one is passed in. Each
 * row shows the nickname, answer session and imid as text, the head image through the shared
 * ImageLoader, and a sex icon. The caller's list is held as given; addItem appends without
 * notifying, and reshData replaces the list and notifies.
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
import com.galdalia.other.entity.Bravery;
import com.galdalia.other.ui.R;

import java.util.List;

public class BraveryAdapter extends BaseAdapter {
	/**
	 * These hold the views of the row being bound, and each getView call reassigns them.
	 */
	private TextView tv_br_name, tv_sex, tv_br_time, tv_br_imid;
	private ImageView iv_br_sex, ib_pic;

	private List<Bravery> mData;
	private LayoutInflater mInflater;
	private Context context;

	public BraveryAdapter(List<Bravery> data, Context ctx) {
		mData = data;
		mInflater = LayoutInflater.from(ctx);
		context = ctx;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bravery, null);
		}
		tv_br_name = (TextView) convertView.findViewById(R.id.tv_br_name);
		iv_br_sex = (ImageView) convertView.findViewById(R.id.iv_br_sex);
		tv_br_time = (TextView) convertView.findViewById(R.id.tv_br_time);
		tv_br_imid = (TextView) convertView.findViewById(R.id.tv_br_imid);
		ib_pic = (ImageView) convertView.findViewById(R.id.iv_br_pic);

		// A failure while filling the row, such as a null sex, is printed, and the partly filled
		// row is still returned.
		try {
			Bravery model = mData.get(position);
			tv_br_name.setText(model.getNickname());
			tv_br_time.setText(model.getAnswe_sess());
			tv_br_imid.setText(model.getImid());
			ImageLoader.getInstance().displayImage(model.getHeadmax(), ib_pic,
					HappyConfig.getOptionsInstance());
			// Sex "1" selects the women icon and every other value the man icon.
			if (model.getSex().equals("1")) {
				iv_br_sex.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pic_lovrchat_women));
			} else {
				iv_br_sex.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pic_lovrchat_man));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void addItem(Bravery model) {
		mData.add(model);
	}

	public void reshData(List<Bravery> listH) {
		mData = listH;
		notifyDataSetChanged();
	}

}

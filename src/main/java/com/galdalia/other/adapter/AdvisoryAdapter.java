/*
 * Binds a list of Advisory records to rows of the item_advisory layout, one record per row.
 * getView reuses a recycled row when one is passed in. It fills the name, answer-session and imid
 * text, loads the head image through the shared ImageLoader with the HappyConfig options, and
 * picks a sex icon. The backing list is the caller's own list, held as given: addItem appends to
 * it, and reshData swaps in another list and notifies the view.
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
import com.galdalia.other.entity.Advisory;
import com.galdalia.other.ui.R;

import java.util.List;

public class AdvisoryAdapter extends BaseAdapter {
	/**
	 * These hold the views of the row being bound, and every getView call reassigns them, so after
	 * a call returns they point at the last row bound.
	 */
	private TextView tv_ad_name, tv_sex, tv_ad_time, tv_ad_imid;
	private ImageView iv_ad_sex, ib_pic;

	private List<Advisory> mData;
	private LayoutInflater mInflater;
	private Context context;

	public AdvisoryAdapter(List<Advisory> data, Context ctx) {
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
			convertView = mInflater.inflate(R.layout.item_advisory, null);
		}

		tv_ad_name = (TextView) convertView.findViewById(R.id.tv_ad_name);
		iv_ad_sex = (ImageView) convertView.findViewById(R.id.iv_ad_sex);
		tv_ad_time = (TextView) convertView.findViewById(R.id.tv_ad_time);
		ib_pic = (ImageView) convertView.findViewById(R.id.iv_ad_pic);
		tv_ad_imid = (TextView) convertView.findViewById(R.id.tv_ad_imid);

		Advisory model = mData.get(position);
		tv_ad_name.setText(model.getNickname());
		tv_ad_time.setText(model.getAnswe_sess());
		tv_ad_imid.setText(model.getImid());
		ImageLoader.getInstance().displayImage(model.getHeadmax(), ib_pic,
				HappyConfig.getOptionsInstance());
		// Sex "1" selects the women icon and any other value selects the man icon; getSex must not
		// return null here, since equals is called on it.
		if (model.getSex().equals("1")) {
			iv_ad_sex.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pic_lovrchat_women));
		} else {
			iv_ad_sex.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.pic_lovrchat_man));
		}
		return convertView;
	}

	/**
	 * Appends to the backing list without notifying, so the new row shows only after the adapter
	 * is next notified.
	 */
	public void addItem(Advisory model) {
		mData.add(model);
	}

	public void reshData(List<Advisory> listhy) {

		mData = listhy;
		notifyDataSetChanged();
	}

}

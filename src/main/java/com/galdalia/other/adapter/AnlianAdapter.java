/*
 * Binds Userinfo records to item_love rows. Each row shows the head image loaded through the
 * shared ImageLoader, the nickname, the signature text, a badge combining sex and age, and a heart
 * icon picked from the record's status. The row view itself is tagged with the record's imid.
 * reshData replaces the backing list with the caller's list and redraws.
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
import com.galdalia.other.entity.Userinfo;
import com.galdalia.other.ui.R;

import java.util.List;

public class AnlianAdapter extends BaseAdapter {

	/**
	 * Holds the record of the row most recently bound; every getView call overwrites it.
	 */
	private Userinfo anlian;

	private List<Userinfo> mData;
	private LayoutInflater mInflater;
	private Context context;

	public AnlianAdapter(List<Userinfo> data, Context ctx) {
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
			convertView = mInflater.inflate(R.layout.item_love, null);
		}

		// Any exception while binding, such as a null sex or status string, is swallowed, and the
		// row is returned with whatever had been set before the failure.
		try {

			ViewHolder lh = new ViewHolder();
			lh.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			lh.iv_sex = (TextView) convertView.findViewById(R.id.iv_sex);
			lh.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);
			lh.tv_qianming = (TextView) convertView
					.findViewById(R.id.tv_qianming);
			lh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			anlian = mData.get(position);
			ImageLoader.getInstance().displayImage(anlian.getHeadmax(),
					lh.iv_pic, HappyConfig.getOptionsInstance());

			lh.tv_name.setText(anlian.getNickname());
			lh.tv_qianming.setText(anlian.getMote());
			// The row view's own tag is the imid, not a holder.
			convertView.setTag(anlian.getImid());

			// Sex "0" picks the man background and "1" the women background; any other value sets
			// none, so the view keeps the background it already had.
			if (anlian.getSex().equals("0")) {
				lh.iv_sex.setBackgroundResource(R.drawable.pic_nearby_man);
			} else if (anlian.getSex().equals("1")) {
				lh.iv_sex.setBackgroundResource(R.drawable.pic_nearby_women);
			}
			lh.iv_sex.setText(anlian.getAge());

			// 红心状态
			if (anlian.getBo_status().equals("2")) {
				lh.iv_heart.setBackgroundResource(R.drawable.icon_find_love_right);
			} else if (anlian.getBo_status().equals("3")) {
				lh.iv_heart.setBackgroundResource(R.drawable.icon_find_love_lift);
			} else if (anlian.getBo_status().equals("4")) {
				lh.iv_heart.setBackgroundResource(R.drawable.icon_find_love_love);
			} else if (anlian.getBo_status().equals("5")) {
				lh.iv_heart.setBackgroundResource(R.drawable.icon_find_love_no);
			}

		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_qianming;
		/**
		 * A TextView that shows the age as text, with the sex icon as its background.
		 */
		public TextView iv_sex;
		public ImageView iv_pic;
		public ImageView iv_heart;
	}

	public void reshData(List<Userinfo> listhy) {

		mData = listhy;
		notifyDataSetChanged();

	}

}

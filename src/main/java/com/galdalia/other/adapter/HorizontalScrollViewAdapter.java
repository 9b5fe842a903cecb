/*
 * Binds the held-gift list to cells. getView reuses or inflates item_gifts, fills the name and an
 * "x"-prefixed count, and starts the picture load through the shared ImageLoader. It then stores
 * two tags on the cell so a click handler can recover the gift without the list. The list is kept
 * as passed, and getItemId is just the position.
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
import com.galdalia.other.entity.Gifts;
import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Feeds MyHorizontalScrollView with the gifts the user holds: picture, name and count. Each cell
 * carries the gift's liwu_id as tag and its name under R.id.tag_second, which the chat screen
 * reads when a gift is tapped.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private List<Gifts> mData;
	private LayoutInflater mInflater;

	public HorizontalScrollViewAdapter(Context context, List<Gifts> list) {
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
			convertView = mInflater.inflate(R.layout.item_gifts, parent, false);
		}
		ImageView iv_gifts_pic = (ImageView) convertView.findViewById(R.id.iv_gifts_pic);
		TextView tv_gifts_name = (TextView) convertView.findViewById(R.id.tv_gifts_name);
		TextView tv_gifts_num = (TextView) convertView.findViewById(R.id.tv_gifts_num);

		Gifts gifts = mData.get(position);
		tv_gifts_name.setText(gifts.getLw_name());
		// num is text, so a count of "3" shows as "x3" and a null num shows as "xnull".
		tv_gifts_num.setText("x" + gifts.getNum());
		ImageLoader.getInstance().displayImage(gifts.getLw_pic(), iv_gifts_pic,
				HappyConfig.getOptionsInstance());
		// Both tags are rewritten on every bind so that a recycled cell never reports the gift it
		// showed before.
		convertView.setTag(gifts.getLiwu_id());
		// The keyed form of setTag needs an id resource, which R.id.tag_second is, and it leaves
		// the plain tag holding liwu_id untouched.
		convertView.setTag(R.id.tag_second, gifts.getLw_name());
		return convertView;
	}
}

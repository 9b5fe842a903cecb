/*
 * Binds a list of ProductGifts to grid cells, each showing the product's name and a picture loaded
 * through the shared ImageLoader with the app's display options. Cells are reused through
 * convertView, and each one is tagged with its product for the tap handler.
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
import com.galdalia.other.entity.ProductGifts;
import com.galdalia.other.ui.R;

import java.util.List;

/**
 * Grid adapter for the gift shop: picture and name of each product. Each cell carries its
 * ProductGifts as tag, which the shop reads back on a tap.
 */
public class AllGiftsAdapter extends BaseAdapter {

	private List<ProductGifts> mData;
	private LayoutInflater mInflater;

	public AllGiftsAdapter(List<ProductGifts> list, Context context) {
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
		// The position also serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters of the item's root view are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_allgifts, null);
		}
		ImageView iv_gifts_pic = (ImageView) convertView.findViewById(R.id.iv_gifts_pic);
		TextView tv_gifts_name = (TextView) convertView.findViewById(R.id.tv_gifts_name);

		ProductGifts gifts = mData.get(position);
		tv_gifts_name.setText(gifts.getLw_name());
		// Called on every bind so that a reused cell shows the new product's picture.
		ImageLoader.getInstance().displayImage(gifts.getLw_pic(), iv_gifts_pic,
				HappyConfig.getOptionsInstance());
		// The tag is set again on each bind, so a reused cell never carries its former product.
		convertView.setTag(gifts);
		return convertView;
	}
}

/*
 * Fills rows of the item_mycanyu layout from a list of Mycanyu records: theme, business name and
 * address, event time, age, nickname, a remotely loaded picture and two sex icons. getView reuses
 * a recycled row when given one, looks up its child views into shared fields, binds the item at
 * that position and tags the row with the item's city id. addItem and reshData both change the
 * data, but only reshData notifies the view.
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
import com.galdalia.other.entity.Mycanyu;
import com.galdalia.other.ui.R;

import java.util.List;

public class MycanyuAdapter extends BaseAdapter {

	private List<Mycanyu> mData;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * The adapter keeps the caller's list by reference, so later changes to that list show up at
	 * the next redraw.
	 */
	public MycanyuAdapter(List<Mycanyu> pdata, Context context) {
		this.mData = pdata;
		mInflater = LayoutInflater.from(context);
		this.context = context;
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
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_mycanyu, null);
		}
		// These fields are shared by all rows and point at the views of whichever row was bound
		// last, so they are read only within this call.
		tv_cy_title=(TextView) view.findViewById(R.id.tv_cy_title);
		tv_cy_time=(TextView) view.findViewById(R.id.tv_cy_time);
		tv_cy_sj=(TextView) view.findViewById(R.id.tv_cy_sj);
		tv_cy_address=(TextView) view.findViewById(R.id.tv_cy_address);
		iv_cy_pic=(ImageView) view.findViewById(R.id.iv_cy_pic);
		iv_isok=(ImageView) view.findViewById(R.id.iv_isok);
		iv_cy_sex=(ImageView) view.findViewById(R.id.iv_cy_sex);
		tv_cy_age=(TextView) view.findViewById(R.id.tv_cy_age);
		tv_cy_name=(TextView) view.findViewById(R.id.tv_cy_name);
		iv_sex=(ImageView) view.findViewById(R.id.iv_sex);
		Mycanyu mc=mData.get(position);
		tv_cy_title.setText(mc.getTheme());
		tv_cy_sj.setText(mc.getBusiness_name());
		tv_cy_address.setText(mc.getBusiness_address());
		tv_cy_time.setText(mc.getTime_events_held());
		tv_cy_age.setText(mc.getAge());
		tv_cy_name.setText(mc.getNickname());
		// ImageLoader fills the picture view from the headmax value in the background, using the
		// shared display options.
		ImageLoader.getInstance().displayImage(mc.getHeadmax(), iv_cy_pic,HappyConfig.getOptionsInstance());
		// Sex "0" selects the man icon and any other value selects the women icon; parti_sex below
		// follows the same rule with its own pair of drawables.
		if (mc.getSex().equals("0")) {
			iv_cy_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_lovrchat_man));
		}else {
			iv_cy_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_lovrchat_women));
		}
		if (mc.getParti_sex().equals("0")) {
			iv_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_city_bg_man));
		}else {
			iv_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_city_bg_women));
		}
		// Status "2" shows this icon. Every other status hides it.
		if (mc.getStatus().equals("2")) {
			iv_isok.setVisibility(View.VISIBLE);
		} else {
			iv_isok.setVisibility(View.GONE);
		}
		// Tagging the row with the city id lets a click handler read it from the row view.
		view.setTag(mc.getCity_id());
		return view;
	}
	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify before the new item
	 * appears.
	 */
	public void addItem(final Mycanyu pmod) {
		mData.add(pmod);
	}

	private TextView tv_cy_title,tv_cy_time,tv_cy_sj,tv_cy_address,tv_cy_name,tv_cy_age;
	private ImageView iv_isok,iv_cy_sex,iv_sex,iv_cy_pic;
	
	public void reshData(List<Mycanyu> listHi) {
		this.mData=listHi;
		this.notifyDataSetChanged();
	}
}

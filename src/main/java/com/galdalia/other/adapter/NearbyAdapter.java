/*
 * Fills rows of the item_nearby layout from a list of Nearby records: avatar, nickname, signature,
 * age with a sex badge, the distance from a fixed reference point, and how long ago the location
 * was updated. The reference latitude and longitude are given once to the constructor and used for
 * every row. getView reuses a recycled row when given one, binds the item at that position and
 * tags the row with its imid. reshData swaps the list and redraws.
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
import com.galdalia.other.entity.Nearby;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;
import com.galdalia.other.utils.GPSUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class NearbyAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Nearby> mData;
	private Nearby nearby;
	Double longitude,latitude;
	DateUtil dateUtil;
	/**
	 * Note the argument order: latitude comes before longitude.
	 */
	public NearbyAdapter(List<Nearby> list,Context context,Double latitude,Double longitude) {
		this.mData=list;
		mInflater = LayoutInflater.from(context);
		this.context=context;
		this.latitude=latitude;
		this.longitude=longitude;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.item_nearby, null);
			dateUtil=new DateUtil();
		}
		ViewHolder holder=new ViewHolder();
		holder.near_head=(ImageView)view.findViewById(R.id.near_head);
		holder.near_sex=(TextView)view.findViewById(R.id.near_sex);
		holder.near_signature=(TextView)view.findViewById(R.id.near_signature);
		holder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
		holder.tv_time=(TextView)view.findViewById(R.id.tv_time);
		holder.near_name=(TextView)view.findViewById(R.id.near_name);
		holder.near_vip=(ImageView)view.findViewById(R.id.near_vip);
		holder.near_photo=(ImageView)view.findViewById(R.id.near_photo);
		holder.near_video=(ImageView)view.findViewById(R.id.near_video);
		holder.near_angle=(ImageView)view.findViewById(R.id.near_angle);
		
		try {
			nearby=mData.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().displayImage(nearby.getHeadmax(),holder.near_head,HappyConfig.getOptionsInstance());
		holder.near_name.setText(nearby.getNickname());
		holder.near_signature.setText(nearby.getMote());
		view.setTag(nearby.getImid());
		
		// The item's lat and lon are strings parsed to doubles, and a non-numeric value throws
		// NumberFormatException, which is not caught here.
		double distance=GPSUtil.getDistance(latitude, longitude, Double.parseDouble(nearby.getLat()),Double.parseDouble(nearby.getLon()));
		BigDecimal b = new BigDecimal(distance);
		
		DecimalFormat df=new DecimalFormat("#.00");
		// The distance is rounded half up to a whole number and treated as metres. For example,
		// 87.4 becomes 87 and shows as 87.00 with the metre suffix, while 2499.6 becomes 2500, is
		// divided by 1000 to 2.5 and shows as 2.50 with the kilometre suffix.
		distance = b.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
		if (distance>=1000) {
			distance=distance/1000;
			holder.tv_distance.setText(String.valueOf(df.format(distance))+"千米");
		}else {
			holder.tv_distance.setText(String.valueOf(df.format(distance))+"米");
		}
		
		
		// The age text sits on the sex badge view, and that view's background marks the sex.
		holder.near_sex.setText(nearby.getAge());
		// Sex "1" selects the women badge and any other value selects the man badge.
		if (nearby.getSex().equals("1")) {
			holder.near_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_nearby_women));
		}else {
			holder.near_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_nearby_man));
		}
		
		String durtimes="";		
		// If the update time cannot be formatted, the time view is left empty instead of failing
		// the whole row.
		try {
			durtimes=DateUtil.getTime(nearby.getLbs_updatetime());
		} catch (Exception e) {
			durtimes="";
			e.printStackTrace();
		}
		holder.tv_time.setText(durtimes);
		return view;
	}
	public  class ViewHolder{
		public ImageView near_head;
		public TextView near_sex;
		public TextView near_signature;
		public TextView tv_distance;
		public TextView tv_time;
		public TextView near_name;
		public ImageView near_vip;
		public ImageView near_photo;
		public ImageView near_video;
		public ImageView near_angle;
	};

	public void reshData(List<Nearby> listHi) {
		this.mData=listHi;
		this.notifyDataSetChanged();
	}
}

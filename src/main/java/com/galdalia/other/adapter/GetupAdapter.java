/*
 * Binds Getup records to rows of the item_getup layout, showing a nickname, the mid-size avatar
 * and a sex icon. Views are looked up again on every bind and kept in fields that point only to
 * the row bound last. addItem changes the shared list without redrawing, while reshData replaces
 * the list and redraws.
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
import com.galdalia.other.entity.Getup;
import com.galdalia.other.ui.R;

import java.util.List;

public class GetupAdapter extends BaseAdapter {

	private List<Getup> mData;
	private LayoutInflater mInflater;
	private Context context;

	// 声明UI控件
    private TextView tv_gp_name;
    private ImageView iv_gp_sex;
    private ImageView ib_pic;

    public GetupAdapter(List<Getup> list, Context context){
		this.mData = list;
		this.mInflater = LayoutInflater.from(context);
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

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_getup, null);
		}
		tv_gp_name = (TextView) convertView.findViewById(R.id.tv_gp_name);
		iv_gp_sex = (ImageView) convertView.findViewById(R.id.iv_gp_sex);
		ib_pic = (ImageView) convertView.findViewById(R.id.iv_gp_pic);
		Getup getup = mData.get(position);
		tv_gp_name.setText(getup.getNickname());

		// android-universal-image-loader框架加载 
		ImageLoader.getInstance().displayImage(getup.getHeadmid(),
				ib_pic, HappyConfig.getOptionsInstance());
		// Unlike CureAdapter, which tests for 1, this tests for 0. An unexpected value such as an
		// empty string therefore shows the women icon here but the man icon there.
		if (getup.getSex().equals("0")){//性别
			iv_gp_sex.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pic_lovrchat_man));
		}else {
			iv_gp_sex.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pic_lovrchat_women));
		}
		
		return convertView;
	}
	
	/**
	 * Appends to the shared list without notifying the view, so the row appears after the next
	 * notifyDataSetChanged.
	 */
	public void addItem(Getup model) {
		mData.add(model);
	}
		
	public void reshData(List<Getup> listHi) {
		mData = listHi;
		this.notifyDataSetChanged();
	}
}

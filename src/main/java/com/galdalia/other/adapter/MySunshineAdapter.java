/*
 * Fills rows of the item_mysunshine layout from a list of Sunshine records: a type icon, a date
 * and a time split from one field, and a cancel button. getView reuses a recycled row when given
 * one, binds the item at that position, and tags the cancel button with the item's id. All rows
 * share the single click listener passed to the constructor, and reshData swaps the list and
 * triggers a redraw.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalia.other.entity.Sunshine;
import com.galdalia.other.ui.R;

import java.util.List;

public class MySunshineAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Sunshine> mData;
	private Sunshine sunshine;
	OnClickListener clickListener;


	public MySunshineAdapter(List<Sunshine> list,Context context,OnClickListener clickListener) {
		this.mData=list;
		mInflater = LayoutInflater.from(context);
		this.context=context;
		this.clickListener=clickListener;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.item_mysunshine, null);
		}
		ViewHolder holder=new ViewHolder();
		holder.text_time=(TextView)view.findViewById(R.id.text_time);
		holder.text_date=(TextView)view.findViewById(R.id.text_date);
		holder.image_type=(ImageView)view.findViewById(R.id.image_type);
		holder.btn_cancel=(Button)view.findViewById(R.id.btn_cancel);
		sunshine=mData.get(position);
		// Types "1", "2" and "3" each map to their own icon drawable.
		if (sunshine.getType().equals("1")) {
			holder.image_type.setBackgroundResource(R.drawable.help_sun_change_sunday_01);
		}
		if (sunshine.getType().equals("2")) {
			holder.image_type.setBackgroundResource(R.drawable.help_sun_change_sunday_02);
		}
		if (sunshine.getType().equals("3")) {
			holder.image_type.setBackgroundResource(R.drawable.help_sun_change_sunday_03);
		}
		
		// time_app holds "date time"
		String[] s=sunshine.getTime_app().split(" ");		
		// For a value "A B", s[0] is A and goes to the date view, while s[1] is B and goes to the
		// time view.
		holder.text_time.setText(s[1]);
		holder.text_date.setText(s[0]);
		// The id tag lets the one shared listener tell which row's button was pressed.
		holder.btn_cancel.setTag(sunshine.getId());
		
		holder.btn_cancel.setOnClickListener(clickListener);
		return view;
	}
	public  class ViewHolder{
		public TextView text_time;
		public TextView text_date;
		public ImageView image_type;
		public Button btn_cancel;
	}
	/**
	 * Keeps the new list by reference; notifyDataSetChanged makes the view call getCount and
	 * getView again.
	 */
	public void reshData(List<Sunshine> listHi) {
		this.mData=listHi;
		this.notifyDataSetChanged();
	}
}

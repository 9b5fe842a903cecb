/*
 * Binds GameInfo records to rows of the item_game layout: an icon, a name, a category-and-size
 * line and a description. Each row view's tag is set to the record's game_add value, which
 * row-click handling can read back from the clicked view. reshData swaps the list and redraws.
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
import com.galdalia.other.entity.GameInfo;
import com.galdalia.other.ui.R;

import java.util.List;

public class GameAdapter extends BaseAdapter {

	private List<GameInfo> mData;
	private LayoutInflater mInflater;
	private Context context;

	View.OnClickListener headOnClickListener;

	public GameAdapter(List<GameInfo> list, Context context,
			View.OnClickListener headOnClickListener) {
		this.mData = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.headOnClickListener = headOnClickListener;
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

	/**
	 * Holds only the record bound last, because every getView call overwrites it.
	 */
	private GameInfo gameinfo;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_game, null);
		}
		// A new holder is filled on each bind and not stored on the view, so the view lookups
		// repeat for recycled rows.
		ViewHolder holder = new ViewHolder();
		holder.game_name = (TextView) convertView.findViewById(R.id.game_name);
		holder.game_type = (TextView) convertView.findViewById(R.id.game_type);
		holder.game_info = (TextView) convertView.findViewById(R.id.game_info);
		holder.game_image = (ImageView) convertView.findViewById(R.id.game_image);

		gameinfo = mData.get(position);
		ImageLoader.getInstance().displayImage(gameinfo.getGame_icon(),
				holder.game_image, HappyConfig.getOptionsInstance());
		holder.game_name.setText(gameinfo.getGame_name());
		// For example, category Puzzle and size 12M give the line Puzzle  |  12M.
		holder.game_type.setText(gameinfo.getGame_cate() + "  |  "
				+ gameinfo.getGame_size());
		holder.game_info.setText(gameinfo.getGame_exp());

		// Rewritten on each bind, so a recycled row carries the value of the record it now shows.
		convertView.setTag(gameinfo.getGame_add());

		return convertView;
	}

	public class ViewHolder {
		public TextView game_name;
		public TextView game_type;
		public TextView game_info;
		public ImageView game_image;
	}

	public void reshData(List<GameInfo> listHi) {
		mData = listHi;
		this.notifyDataSetChanged();
	}
}

/*
 * Builds leaderboard rows from a list of Rank entries: avatar, nickname, sex icon, age, a rounded
 * value and a rank badge. The avatar and nickname both carry the entry's imid as tag and share
 * headOnClickListener, so one handler serves either tap. Each getView call builds a new holder and
 * looks up all views again. The first three positions get medal drawables, and the rest get a
 * numbered background. isMoney, fixed at construction, only switches the value label.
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
import com.galdalia.other.entity.Rank;
import com.galdalia.other.ui.R;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private List<Rank> mData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the entry bound by the latest getView call only.
	 */
	private Rank rank;
	boolean isMoney;
	
	View.OnClickListener headOnClickListener;

	public RankAdapter(List<Rank> list, Context context,
			View.OnClickListener headOnClickListener,Boolean isMoney) {
		mData = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.headOnClickListener = headOnClickListener;
		// Unboxing the Boolean parameter throws if null is passed.
		this.isMoney = isMoney;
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

	public class ViewHolder {

		public ImageView rank_head;
		public TextView rank_name;
		public ImageView rank_sex;
		public TextView rank_age;
		public TextView rank_value;
		public TextView rank_num,rank_text1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_rank, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.rank_head = (ImageView) convertView.findViewById(R.id.rank_head);
		holder.rank_name = (TextView) convertView.findViewById(R.id.rank_name);
		holder.rank_age = (TextView) convertView.findViewById(R.id.rank_age);
		holder.rank_value = (TextView) convertView
				.findViewById(R.id.rank_value);
		holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
		holder.rank_sex = (ImageView) convertView.findViewById(R.id.rank_sex);
		holder.rank_text1 = (TextView) convertView.findViewById(R.id.rank_text1);
		// When false, the label keeps the layout's own text; since isMoney never changes, recycled
		// rows never need it reset.
		if(isMoney){
			holder.rank_text1.setText("财富值：");
		}
		rank = mData.get(position);
		ImageLoader.getInstance().displayImage(rank.getHeadmax(),
				holder.rank_head, HappyConfig.getOptionsInstance());
		holder.rank_head.setTag(rank.getImid());
		holder.rank_head.setOnClickListener(headOnClickListener);
		holder.rank_name.setTag(rank.getImid());
		holder.rank_name.setOnClickListener(headOnClickListener);
		// A null sex throws inside the try, and the catch falls back to the pic_lovrchat_man icon.
		try {
			if (rank.getSex().equals("0")) {
				holder.rank_sex.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pic_lovrchat_man));
			} else {
				holder.rank_sex.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.pic_lovrchat_women));
			}
		} catch (Exception e) {
			holder.rank_sex.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pic_lovrchat_man));
			e.printStackTrace();
		}

		holder.rank_name.setText(rank.getNickname());
		holder.rank_age.setText(rank.getAge());
		// A money string such as "1234.5" rounds to 1235 through Math.round. A null value throws
		// NullPointerException and a non-numeric one throws NumberFormatException; neither is
		// caught here.
		Double money = Double.parseDouble(rank.getMoney());
		holder.rank_value.setText(new StringBuilder().append(Math.round(money))
				.toString());

		// Every branch sets both background and text, because a recycled row may still show
		// another position's badge; position 3 shows "4".
		switch (position) {
		case 0:
			holder.rank_num.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_find_top_01));
			holder.rank_num.setText("");
			break;
		case 1:
			holder.rank_num.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_find_top_02));
			holder.rank_num.setText("");
			break;
		case 2:
			holder.rank_num.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_find_top_03));
			holder.rank_num.setText("");
			break;

		default:
			holder.rank_num.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.rank_item_bg));
			holder.rank_num.setText(new StringBuilder().append(
					position + 1).toString());
			break;
		}
		return convertView;
	}

	public void reshData(List<Rank> listHi) {
		mData = listHi;
		notifyDataSetChanged();
	}
}

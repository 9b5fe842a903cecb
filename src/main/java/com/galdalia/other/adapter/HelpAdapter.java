/*
 * Binds Help posts to rows of the item_help_all layout: avatar, name, content, a gift line, a
 * time, praise and comment counts, and a sex icon. The caller's head listener is attached to each
 * avatar, whose tag holds the poster's imid. Each row's tag holds the post id for row-level click
 * handling. Posts without a nickname are hidden rather than removed, so they still count in
 * getCount.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.entity.Help;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HelpAdapter extends BaseAdapter {

	private List<Help> mData;
	private LayoutInflater mInflater;
	private Context context;

	View.OnClickListener headOnClickListener;

	public HelpAdapter(List<Help> list, Context context,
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
	 * Holds only the post bound last, because every getView call overwrites it.
	 */
	private Help help;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_help_all, null);
		}
		// A new holder is filled on every bind and never stored, so each child view is looked up
		// again for recycled rows too.
		ViewHolder holder = new ViewHolder();
		holder.help_head = (ImageButton) convertView.findViewById(R.id.help_head);//头像
		holder.help_name = (TextView) convertView.findViewById(R.id.help_name);//名字
		holder.help_content = (TextView) convertView.findViewById(R.id.help_content);//内容
		holder.help_liwu = (TextView) convertView.findViewById(R.id.help_liwu);//礼物
		holder.help_lasttime = (TextView) convertView.findViewById(R.id.help_lasttime);//时间
		holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);//点赞
		holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);//评论
		holder.ib_praise = (ImageButton) convertView.findViewById(R.id.ib_praise);
		holder.ib_comment = (ImageButton) convertView.findViewById(R.id.ib_comment);
		holder.help_sex = (ImageView) convertView.findViewById(R.id.help_sex);//IV性别

		help = mData.get(position);
		// A post with no nickname hides its row.
		if (help.getNickname() == null) {
			convertView.setVisibility(View.GONE);
		}else {
			// Visibility is set back because a recycled view may have been hidden for an earlier
			// post that had no nickname.
			convertView.setVisibility(View.VISIBLE);
			// A sex value of 1 picks the women icon; any other value picks the man icon.
			if (help.getSex().equals("1")){
			holder.help_sex.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pic_find_help_time_women));
			}else {
			holder.help_sex.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.pic_find_help__time_man));
			}
			ImageLoader.getInstance().displayImage(help.getHeadmax(),
					holder.help_head, HappyConfig.getOptionsInstance());
			// 添加控件的点击事件
			holder.help_head.setTag(help.getImid());
			holder.help_head.setOnClickListener(headOnClickListener);
			// 添加名字
			holder.help_name.setText(help.getNickname());

			holder.help_content.setText(help.getContent());
			// 礼物
			String lw = "";
			// When gifts_des is non-empty, the line is the fixed prefix plus the description.
			// Otherwise an empty string is set, which clears text left on a recycled row.
			if (help.getGifts_des() != null
					&& !help.getGifts_des().equals(""))
				lw = "采纳送礼物:" + help.getGifts_des();
			holder.help_liwu.setText(lw);

			// 时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				Date tt = df.parse(df.format(curDate));
				Date dd = df.parse(help.getTime());

				long intervals = tt.getTime() - dd.getTime();
				long ll = (43200000 - intervals) / (60 * 60 * 1000);
				holder.help_lasttime.setText(DateUtil.getTime(help.getTime()));
			} catch (Exception e) {
			}
			holder.tv_praise.setText(help.getChan_num());
			holder.tv_comment.setText(help.getHelp_nun());
			// Setting null removes any click listener, so the praise and comment buttons do not
			// react to taps from this adapter.
			holder.ib_praise.setOnClickListener(null);
			holder.ib_comment.setOnClickListener(null);


			convertView.setTag(help.getId());// 存放在tag里问题id

		}

		return convertView;
	}

	public class ViewHolder {
		public ImageButton help_head;// 头像
		public TextView help_name; // 名字
		public TextView help_content;//内容
		public TextView help_liwu; //礼物
		public TextView help_lasttime; //时间
		public TextView tv_praise;//点赞
		public TextView tv_comment;//评论
		public ImageButton ib_praise;//图片
		public ImageButton ib_comment;//图片
		public ImageView help_sex;//性别


	}

	/**
	 * Replaces the backing list and redraws at once.
	 */
	public void reshData(List<Help> listHi) {
		mData = listHi;
		this.notifyDataSetChanged();
	}
}

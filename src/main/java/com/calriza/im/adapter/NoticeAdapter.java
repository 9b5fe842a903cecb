/*
 * Binds a list of Notice objects to rows of the im_sytem_item layout, with at most one row
 * expanded at a time to show its details. getView reuses inflated rows through a ViewHolder stored
 * as the row tag, then fills in the title, content, date, icon and unread badge. It also wires two
 * buttons that broadcast the gift fields parsed by getGiftsTo together with the notice id.
 * changeImageVisable toggles which position is expanded and redraws; setNoticeList only swaps the
 * backing list, so a caller must call notifyDataSetChanged itself afterwards.
 */
package com.calriza.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calriza.im.R;
import com.calriza.im.model.IMC;
import com.calriza.im.model.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<Notice> inviteNotices;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context context;
	/**
	 * Position of the one expanded row, or -1 when none is expanded; only changeImageVisable
	 * changes it, and getView reads it.
	 */
	private int mLastPosition = -1;

	public NoticeAdapter(Context context, List<Notice> inviteUsers) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.inviteNotices = inviteUsers;
	}

	public void setNoticeList(List<Notice> contacts) {
		inviteNotices = contacts;
	}

	@Override
	public int getCount() {
		return inviteNotices == null ? 0 : inviteNotices.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Notice notice = inviteNotices.get(position);
		// Reset so a holder left over from an earlier row is never used; both branches below
		// assign it again.
		holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.im_sytem_item, null);

			holder = new ViewHolder();
			holder.newTitle = (TextView) convertView
					.findViewById(R.id.new_title);
			holder.itemIcon = (ImageView) convertView
					.findViewById(R.id.new_icon);
			holder.newContent = (TextView) convertView
					.findViewById(R.id.new_content);

			holder.content_details = (TextView) convertView
					.findViewById(R.id.content_details);

			holder.newDate = (TextView) convertView.findViewById(R.id.new_date);

			holder.paopao = (TextView) convertView.findViewById(R.id.paopao);

			holder.rl_sysmsg_details = (RelativeLayout) convertView
					.findViewById(R.id.rl_sysmsg_details);

			holder.right_close = (ImageView) convertView
					.findViewById(R.id.right_close);

			holder.btn_reception = (Button) convertView
					.findViewById(R.id.btn_reception);

			holder.btn_returns = (Button) convertView
					.findViewById(R.id.btn_returns);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A type that matches none of the three branches keeps whatever icon background the
		// recycled row already had.
		if (notice.getNoticeType() == IMC.FriendRequestMsg) {
			holder.itemIcon.setBackgroundResource(R.drawable.tips);
		} else if (IMC.SysNoticeMsg == notice.getNoticeType()) {
			holder.itemIcon.setBackgroundResource(R.drawable.icon_sysmsg);
		} else if (IMC.NormalChatMsg == notice.getNoticeType()) {
			holder.itemIcon.setBackgroundResource(R.drawable.icon_sysmsg);
		}
		holder.newTitle.setText(notice.getTitle());
		// Only the text before the first "-xfk-" marker is shown, so "Hello-xfk-a=1" displays
		// "Hello"; content without the marker is shown whole.
		String mContent = notice.getContent().split("-xfk-")[0];
		holder.newContent.setText(mContent);
		holder.content_details.setText(mContent);
		// Keeps the characters at indexes 5 to 18 of the time string, so that string must be at
		// least 19 characters long or substring throws.
		holder.newDate.setText(notice.getNoticeTime().substring(5, 19));

		holder.newContent.setTag(notice);

		// A status of 1 shows an empty badge; any other value hides it.
		if (1 == notice.getStatus().intValue()) {
			holder.paopao.setText("");
			holder.paopao.setVisibility(View.VISIBLE);
		} else {
			holder.paopao.setVisibility(View.GONE);
		}

		// Both branches set the visibility and the arrow image, because a recycled view keeps the
		// previous row's state.
		if (position == mLastPosition) {// 当点击的条目的位置与最后的items的位置一样，则显示
			holder.rl_sysmsg_details.setVisibility(View.VISIBLE);
			holder.right_close.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pic_notification_open));// 图片更改
		} else {
			holder.right_close.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pic_notification_close));
			holder.rl_sysmsg_details.setVisibility(View.GONE);
		}

		// The two buttons send broadcasts that differ only in action name; receivers get the
		// comma-joined gift fields and the notice id.
		holder.btn_reception.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("ACTION_GETGIFTS");
				intent.putExtra("msg", getGiftsTo(notice.getContent()));
				intent.putExtra("noticeId", notice.getId());
				context.sendBroadcast(intent);
			}
		});

		holder.btn_returns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("ACTION_OUTGIFTS");
				intent.putExtra("msg", getGiftsTo(notice.getContent()));
				intent.putExtra("noticeId", notice.getId());
				context.sendBroadcast(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView newTitle, newContent, newDate, paopao;
		public ImageView itemIcon;
		public Button btn_reception, btn_returns;
		public RelativeLayout rl_sysmsg_details;
		public TextView content_details;
		public ImageView right_close;
	}

	/**
	 * Repeats the full split chain for each field. Content with no "-xfk-", fewer than four pairs,
	 * or a pair without "=" throws ArrayIndexOutOfBoundsException. For example,
	 * "Hi-xfk-from=7,num=2,gift=5,to=9" returns "7,2,5,9".
	 */
	public String getGiftsTo(String content) {
		// The part after "-xfk-" holds comma-separated key=value pairs:
		// sender, count, gift id and receiver, in that order.
		String fromimid = content.split("-xfk-")[1].split(",")[0].split("=")[1];
		String num = content.split("-xfk-")[1].split(",")[1].split("=")[1];
		String liwuid = content.split("-xfk-")[1].split(",")[2].split("=")[1];
		String toimid = content.split("-xfk-")[1].split(",")[3].split("=")[1];

		return fromimid + "," + num + "," + liwuid + "," + toimid;
	}

	/**
	 * Tapping the expanded position again collapses it, so 3 followed by 3 gives -1; any other
	 * position becomes the only expanded row.
	 */
	public void changeImageVisable(int pos) {
		if (pos != mLastPosition) {

			mLastPosition = pos;

		} else {
			mLastPosition = -1;

		}

		this.notifyDataSetChanged();// 通知界面，刷新数据

	}

}

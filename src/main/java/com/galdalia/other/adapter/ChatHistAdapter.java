/*
 * Feeds an Android list with recent-chat rows, one per Notice. For each row, getView looks up the
 * sender contact by the notice title and starts a remote profile refresh that writes into the
 * contact store. It then fills a reused ViewHolder with a display name, an avatar, a one-line
 * content preview and a time. The notice list is shared with the caller by reference and replaced
 * through setNoticeList. The preferences opened in the constructor supply the IM login that the
 * refresh sends.
 */
package com.galdalia.other.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvatra.other.facedemo.FaceConversionUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.IMClient;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.manger.ContactManger;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.Notice;
import com.calriza.im.util.Des3;
import com.calriza.im.util.IMLog;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ChatHistAdapter extends BaseAdapter {
	/**
	 * Not null after construction, because a null list passed in is replaced by an empty one.
	 * setNoticeList can still store null, and getCount then reports zero rows.
	 */
	private List<Notice> inviteNotices;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Preferences file named by the imdb string resource. It is read for the imUser and impassword
	 * values on every bind.
	 */
	private SharedPreferences sp = null;

	public ChatHistAdapter(Context context, List<Notice> inviteUsers) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		if (inviteUsers == null) {
			this.inviteNotices = new ArrayList<Notice>();
		} else {
			this.inviteNotices = inviteUsers;
		}
		this.sp = context.getSharedPreferences(context.getString(R.string.imdb), Context.MODE_PRIVATE);
	}

	/**
	 * Swaps the backing list without notifying the view, so callers call notifyDataSetChanged
	 * afterwards for the list to redraw.
	 */
	public void setNoticeList(List<Notice> inviteUsers) {
		this.inviteNotices = inviteUsers;
	}

	@Override
	public int getCount() {
		return (inviteNotices == null) ? 0 : inviteNotices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The notice title is used as the sender's imid. It is looked up in the local contacts and
		// also passed to the remote refresh below.
		final Notice notice = inviteNotices.get(position);
		List<Notice> nos = null;
		int i = 0;
		// Read before the refresh below starts, so this row shows what the contact store held at
		// bind time. If the contact is null, the row falls back to the default title and image.
		final FriendInfo user = ContactManger.getInstance(context).getContactByImid(notice.getTitle());
		try {
			// Runs on every bind, including rebinds while scrolling. Missing credentials are sent
			// as empty strings. An exception thrown while starting the call is printed and the row
			// is still built.
			IMClient.updateFriendInfoByImid(context, sp.getString("imUser", ""), sp.getString("impassword", ""),
					notice.getTitle(),new MsgCallback<Context>() {

						@Override
						public void onMsgSuccess(
								ResponseInfo responseInfo,
								String result) {
							if (responseInfo.result != null) {
								try {
									// The response body is expected to hold a data object with
									// FriendInfo's fields. Any parse or store error is caught and
									// printed, and the success message is printed either way.
									JSONObject dd = new JSONObject(responseInfo.result.toString());
									JSONObject d = dd
											.getJSONObject("data");
									Gson g = new Gson();
									FriendInfo fi = g.fromJson(d.toString(), FriendInfo.class);
									ContactManger.getInstance((Context) userTag).saveContact(fi);
									ContactManger.getInstance((Context) userTag).updateContactInfo1(fi.getImid(),fi.getNickname(), fi.getHeadmax());
								} catch (Exception e) {
									e.printStackTrace();
								}
								System.out.println("更新个人信息成功。");
							}
						}

						@Override
						public void onMsgFailure(HttpException error,
								String result) {
							IMLog.debug(getClass(), "user info update fail"
									+ result, true);
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Integer ppCount = 0;
		if (i != 0) {
			ppCount = nos.size();
		}
		// Inflates the row once and caches its five child views in a ViewHolder, which is stored
		// as the view's tag and fetched again when the view is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recent_chart_item, null);
			holder = new ViewHolder();
			holder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.new_icon);
			holder.newContent = (TextView) convertView.findViewById(R.id.new_content);
			holder.newDate = (TextView) convertView.findViewById(R.id.new_date);
			holder.paopao = (TextView) convertView.findViewById(R.id.paopao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous row's avatar, so it is reset to the
			// placeholder before a new image loads.
			holder.itemIcon.setImageResource(R.drawable.contact_photo);
		}

		// The checks run in order and the first match wins. For example, content that starts with
		// http and ends in amr gets the voice label even if it also contains a pipe or the word
		// private.
		if (notice.getContent() == null) {
			holder.newContent.setText("...");
		} else if (notice.getContent().startsWith("http") && notice.getContent().endsWith("amr")) {
			holder.newContent.setText("[语音]");
		} else if (notice.getContent().startsWith("http") && (notice.getContent().endsWith("jpg") || notice.getContent().endsWith("png"))) {
			holder.newContent.setText("[图片]");
		} else if (notice.getContent().startsWith("[/")) {
			holder.newContent.setText("[礼物]");
		} else if (notice.getContent().contains("private")) {
			holder.newContent.setText("[阅后即焚]");
		} else if (notice.getContent().contains("|")) {
			holder.newContent.setText("[位置]");
		} else {
			// Plain text goes through the emoticon converter, and anything after the first -xfk-
			// marker is dropped. For example, hello-xfk-1 shows as hello, set as a plain string
			// rather than the spanned result.
			SpannableString content = FaceConversionUtil.getInstace().getExpressionString(this.context, notice.getContent());
			if (content.toString().contains("-xfk-")) {
				holder.newContent.setText(content.toString().split("-xfk-")[0]);
			} else {
				holder.newContent.setText(content);
			}
		}

		if (user != null && user.getNickname() != null) {
			holder.newTitle.setText(user.getNickname());
		} else {
			// Senders missing from the contact store, or stored without a nickname, are titled as
			// system messages.
			holder.newTitle.setText("系统消息");
		}
		try {
			if (user != null) {
				// The avatar URL is also kept on the image view's tag. Without a contact, or if
				// loading throws, a fixed drawable URI is shown instead.
				holder.itemIcon.setTag(user.getHeadmax());
				ImageLoader.getInstance().displayImage(user.getHeadmax(), holder.itemIcon, HappyConfig.getOptionsInstance());
			}
			else{
				ImageLoader.getInstance().displayImage("drawable://2130838455", holder.itemIcon, HappyConfig.getOptionsInstance());				
			}
		} catch (Exception e) {
			ImageLoader.getInstance().displayImage("drawable://2130838455", holder.itemIcon, HappyConfig.getOptionsInstance());
		}
		holder.newContent.setTag(notice);
		// Nineteen characters is the length of yyyy-MM-dd HH:mm:ss. A shorter or null time is
		// printed and replaced by the current time, formatted with milliseconds, and the row shows
		// that as DateUtil renders it.
		if(notice.getNoticeTime()!=null&&notice.getNoticeTime().length()>=19){
			holder.newDate.setText(DateUtil.getTime(notice.getNoticeTime()));
		}else{
			System.out.println(notice.getNoticeTime());
			holder.newDate.setText(DateUtil.getTime(DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss SSS")));
		}
		// The badge is hidden unless the count is positive, so a recycled row does not keep an
		// earlier number visible.
		if (ppCount != null && ppCount > 0) {
			holder.paopao.setText(ppCount + "");
			holder.paopao.setVisibility(View.VISIBLE);
		} else {
			holder.paopao.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView newTitle;
		public ImageView itemIcon;
		public TextView newContent;
		public TextView newDate;
		public TextView paopao;
	}

}

/*
 * Backs a chat ListView with Notice rows. Each row gets an incoming or outgoing layout by
 * comparing the notice's sender with the local user's id, then becomes a voice clip, image,
 * location link, private placeholder or text row with expression spans. Avatars and images load
 * through the shared ImageLoader, and avatar and location taps go to listeners supplied by the
 * owner. Tapping a private placeholder opens its content in a map screen or a timed dialog from
 * displayPrivateMsg, deletes the notice and reloads the conversation through getMessages and
 * refreshList. The handler, record_ss and dialogtime fields are shared by every row and dialog the
 * adapter creates.
 */
package com.galdalia.other.oldim;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatra.other.facedemo.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.Notice;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.ui.BaiduMapActivity;
import com.galdalia.other.ui.R;
import com.calriza.im.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import com.ralvatra.other.facedemo.LuYinPlayer;

public class MessageListAdapter extends BaseAdapter {

	/**
	 * Used for inflating layouts, reading resources, starting activities and reaching
	 * NoticeManager.
	 */
	private Context context;
	private List<Notice> items;
	/**
	 * Scrolled to the last row whenever refreshList runs.
	 */
	private ListView adapterList;
	private LayoutInflater inflater;
	/**
	 * Local user: its imid decides each row's direction and, together with the friend's imid, keys
	 * the conversation that getMessages loads.
	 */
	private FriendInfo myinfo;
	/**
	 * Holds the sound animation most recently started by a tap; each tap overwrites it.
	 */
	private AnimationDrawable animationDrawable;
	private FriendInfo friends = null;
	/**
	 * Image view for the latest private image dialog, kept in a field so the load callback can
	 * place it in the dialog.
	 */
	ImageView yhjfImageView;
	private ProgressBar progressBar;
	/**
	 * Created when a private image starts loading and closed when loading fails or completes.
	 */
	ProgressDialog progressDialog;
	/**
	 * Receives a location row's full content through the view tag set in getView.
	 */
	private View.OnClickListener lbsListener;
	private View.OnClickListener clickHeadOther;
	private View.OnClickListener clickHeadMe;
	/**
	 * Delay in milliseconds before a voice icon is reset. Voice click handlers read it when the
	 * click happens, so they get whatever the most recently bound voice row wrote.
	 */
	int record_ss;
	/**
	 * Auto-dismiss delay in milliseconds for private dialogs. It starts at 5000, and each private
	 * voice message overwrites it with that clip's length; the new value remains for later
	 * dialogs.
	 */
	int dialogtime = 5000;
	/**
	 * Bound to the looper of the thread that constructs the adapter, so posted icon resets run
	 * there.
	 */
	Handler handler = new Handler();

	public MessageListAdapter(Context context, List<Notice> items,
			ListView adapterList, FriendInfo myinfo, FriendInfo friends,
			View.OnClickListener lbsListener,
			View.OnClickListener clickHeadOther,
			View.OnClickListener clickHeadMe) {
		this.context = context;
		this.items = items;
		this.adapterList = adapterList;
		this.myinfo = myinfo;
		this.friends = friends;
		this.lbsListener = lbsListener;
		this.clickHeadOther = clickHeadOther;
		this.clickHeadMe = clickHeadMe;
	}

	/**
	 * Replaces the backing list, redraws, then selects the last index so the newest message is
	 * visible; a failure from setSelection is only printed.
	 */
	public void refreshList(List<Notice> items) {
		this.items = items;
		notifyDataSetChanged();
		try {
			adapterList.setSelection(items.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when earlier notices are deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is not reused, so each returned
		// row is built from scratch.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Notice m = (Notice) items.get(position);
		TextView dateView;
		TextView msgView;
		ImageView to_head_chat;
		ImageView my_head_chat;
		View view = null;

		// Any notice whose sender differs from the local imid is treated as incoming; for example,
		// from "u2" with local imid "u1" selects formclient_chat_in.
		if (!m.getFrom().equals(myinfo.getImid())) {
			view = inflater.inflate(R.layout.formclient_chat_in, null);
		} else {
			view = inflater.inflate(R.layout.formclient_chat_out, null);
		}
		dateView = (TextView) view.findViewById(R.id.formclient_row_date);
		msgView = (TextView) view.findViewById(R.id.formclient_row_msg);
		to_head_chat = (ImageView) view.findViewById(R.id.from_head_chat);// 对方头像
		my_head_chat = (ImageView) view.findViewById(R.id.iv_userhead_chat);// 自己头像
		// Each head view is handled only if the inflated layout has it. If both existed, the
		// friend's nickname would win in the date label because that block runs second.
		if (my_head_chat != null) {
			my_head_chat.setOnClickListener(clickHeadMe);
			ImageLoader.getInstance().displayImage(myinfo.getHeadmax(),
					my_head_chat, HappyConfig.getOptionsInstance());
			dateView.setText(myinfo.getNickname() + ":"
					+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
		}

		if (to_head_chat != null) {
			ImageLoader.getInstance().displayImage(friends.getHeadmax(),
					to_head_chat, HappyConfig.getOptionsInstance());
			dateView.setText(friends.getNickname() + ":"
					+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
			to_head_chat.setOnClickListener(clickHeadOther);
		}

		// Null or empty content skips every branch and shows "..." instead.
		if (m.getContent() != null && !"".equals(m.getContent())) {
			// Only non-private clips get a playable voice row; a private clip falls to the final
			// else and shows the placeholder.
			if (m.getContent().endsWith("amr")
					&& m.getIsPrivate().intValue() != 1) {
				final String path;
				String record = m.getContent();
				System.out.println(record);

				// The two characters before the first underscore are the duration, and the
				// playable path drops them. For example, "voice12_abc.amr" gives start 7, path
				// "voice_abc.amr" and record "12".
				int start = record.indexOf("_");
				path = record.substring(0, start - 2)
						+ record.substring(start);
				record = record.substring(start - 2, start);

				// The text layout is discarded for a sound layout, so every view handle is looked
				// up again below.
				if (!m.getFrom().equals(myinfo.getImid())) {
					view = inflater
							.inflate(R.layout.chatting_item_sound_left, null);

				} else {
					view = inflater.inflate(R.layout.chatting_item_sound_right,
							null);

				}
				final LinearLayout luyin_play = (LinearLayout) view
						.findViewById(R.id.luyin_in);
				final ImageView imageView = (ImageView) view
						.findViewById(R.id.chating_item_sound_icon);

				msgView = (TextView) view
						.findViewById(R.id.chating_item_sound_text);
				dateView = (TextView) view.findViewById(R.id.tv_sendtime);
				to_head_chat = (ImageView) view.findViewById(R.id.from_head_sound);// 对方头像
				my_head_chat = (ImageView) view.findViewById(R.id.iv_userhead_sound);// 自己头像
				msgView.setText(record + "``");
				if (my_head_chat != null) {
					my_head_chat.setOnClickListener(clickHeadMe);
					dateView.setText(myinfo.getNickname() + ":"
							+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
				}

				if (to_head_chat != null) {
					to_head_chat.setOnClickListener(clickHeadOther);
					dateView.setText(friends.getNickname() + ":"
							+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
				}
				try {
					// Adds two seconds to the clip length: "12" gives 14000 ms. A non-numeric
					// duration gives 0, so the icon reset is posted with no delay.
					record_ss = Integer.parseInt(record) * 1000 + 2000;
				} catch (NumberFormatException e) {
					record_ss = 0;
					e.printStackTrace();
				}
				if (!m.getFrom().equals(myinfo.getImid())) {
					ImageLoader.getInstance().displayImage(friends.getHeadmax(),
							to_head_chat, HappyConfig.getOptionsInstance());
					luyin_play.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Starts the sound animation; the runnable posted below swaps in a
							// static frame after record_ss milliseconds.
							imageView.setImageResource(R.drawable.im_sound_in);
							animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.start();

							LuYinPlayer.getInstance().goPlay(path);

							handler.postDelayed(new Runnable() {
								public void run() {
									imageView
											.setImageResource(com.syronor.R.drawable.chat_voice_getting_f3);
								}

							}, record_ss);

						}
					});

				} else {
					// Outgoing clip: same flow as the incoming branch, using the right-side icon
					// resources.
					ImageLoader.getInstance().displayImage(
							myinfo.getHeadmax(), my_head_chat,
							HappyConfig.getOptionsInstance());
					luyin_play.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							imageView.setImageResource(R.drawable.im_sound_play);
							animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.start();

							LuYinPlayer.getInstance().goPlay(path);

							handler.postDelayed(new Runnable() {
								public void run() {
									imageView
											.setImageResource(R.drawable.chatto_voice_playing_f3);
								}

							}, record_ss);

						}
					});

				}

			} else if (m.getContent().endsWith("jpg")
					|| m.getContent().endsWith("png")
					|| m.getContent().endsWith("jpeg")) {
				// Private image: the row shows only the placeholder icon, and the image is reached
				// only by tapping.
				if (m.getIsPrivate().intValue() == 1) {

					msgView.setText("");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.iv_yhjf);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					msgView.setCompoundDrawables(drawable, null, null, null);
					// Location content starts with "位置" and contains "|". The tap passes the whole
					// string as the "LatLng" extra with "looklbs" set to true.
					if (m.getContent().contains("|")
							&& m.getContent().startsWith("位置")) {
						msgView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										BaiduMapActivity.class);
								intent.putExtra("looklbs", true);
								intent.putExtra("LatLng", m.getContent());
								context.startActivity(intent);
								// Deleting after opening and then reloading from storage removes
								// the row, so the private content is reachable from this row only
								// once.
								NoticeManager.getInstance(context).delById(
										m.getId());
								refreshList(getMessages());
							}
						});
					} else {
						msgView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								displayPrivateMsg(m.getContent().toString());
								NoticeManager.getInstance(context).delById(
										m.getId());
								refreshList(getMessages());
							}
						});
					}

				} else {
					// Non-private image: the row switches to an image layout that matches the
					// direction.
					if (!m.getFrom().equals(myinfo.getImid())) {
						view = inflater.inflate(R.layout.formclient_chat_in_img,
								null);
	
					} else {
						view = inflater.inflate(R.layout.formclient_chat_out_img,
								null);
					}
					ImageView imageView = (ImageView) view
							.findViewById(R.id.formclient_img);
					progressBar = (ProgressBar) view
							.findViewById(R.id.progress_load_img);
					// The load bar is hidden at once, and this method never shows it again.
					progressBar.setVisibility(View.GONE);
					dateView = (TextView) view
							.findViewById(R.id.formclient_row_date);
					// Made unclickable here; setListener below makes it clickable again with the
					// viewer handler.
					imageView.setClickable(false);
					ImageView to_head_img = (ImageView) view.findViewById(R.id.from_head_img);// 对方头像
					ImageView my_head_img = (ImageView) view.findViewById(R.id.iv_userhead_img);// 自己头像
					if (!m.getFrom().equals(myinfo.getImid())) {
						if (my_head_chat != null) {
							my_head_chat.setOnClickListener(clickHeadMe);
						}
	
						ImageLoader.getInstance().displayImage(friends.getHeadmax(),
								to_head_img, HappyConfig.getOptionsInstance());
						dateView.setText(friends.getNickname() + ":"
								+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
					} else {
						if (to_head_chat != null) {
							to_head_chat.setOnClickListener(clickHeadOther);
						}
						ImageLoader.getInstance().displayImage(myinfo.getHeadmax(),
								my_head_img, HappyConfig.getOptionsInstance());
						dateView.setText(myinfo.getNickname() + ":"
								+ DateUtil.getLiaoTianTime(m.getNoticeTime()));
					}
					// The message content itself is used as the image URI.
					ImageLoader.getInstance().displayImage(m.getContent(), imageView,
							HappyConfig.getOptionsInstance());
					System.out.println("图片地址" + m.getContent());
					setListener(imageView, m.getContent());
				}
			} else {

				// Private content that is neither an image nor a non-private clip, such as text,
				// expressions or private voice, ends here.
				if (m.getIsPrivate().intValue() == 1) {
					msgView.setText("");
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.iv_yhjf);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					msgView.setCompoundDrawables(drawable, null, null, null);
					if (m.getContent().contains("|")
							&& m.getContent().startsWith("位置")) {
						msgView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										BaiduMapActivity.class);
								intent.putExtra("looklbs", true);
								intent.putExtra("LatLng", m.getContent());
								context.startActivity(intent);
								NoticeManager.getInstance(context).delById(
										m.getId());
								refreshList(getMessages());
							}
						});
					} else {
						msgView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								displayPrivateMsg(m.getContent().toString());
								NoticeManager.getInstance(context).delById(
										m.getId());
								refreshList(getMessages());
							}
						});
					}

				} else {
					// Non-private location: a fixed prompt is shown, and the raw content goes into
					// the tag for lbsListener to read.
					if (m.getContent().contains("|")
							&& m.getContent().startsWith("位置")
							&& m.getIsPrivate().intValue() != 1) {
						SpannableString spannableString = FaceConversionUtil
								.getInstace().getExpressionString(context,
										m.getContent());
						msgView.setText("点击查看位置信息");
						msgView.setTag(m.getContent());
						msgView.setOnClickListener(lbsListener);
					} else {
						// Plain text is converted into expression spans before display.
						SpannableString spannableString = FaceConversionUtil
								.getInstace().getExpressionString(context,
										m.getContent());
						msgView.setText(spannableString);
					}
				}
			}
		} else {
			msgView.setText("...");
		}
		return view;
	}

	/**
	 * Reloads the conversation between the local user and the friend. Any exception yields an
	 * empty list, so refreshList still runs and shows no rows.
	 */
	private List<Notice> getMessages() {
		List<Notice> noticeList;
		try {
			noticeList = NoticeManager.getInstance(context).getChatMsgByIds(
					myinfo.getImid(), friends.getImid());
		} catch (Exception e) {
			e.printStackTrace();
			noticeList = new ArrayList<Notice>();
		}
		return noticeList;
	}

	/**
	 * Chooses how to show private content by testing it in order: image extensions anywhere in the
	 * string, then text wrapped in square brackets, then ".amr", then plain text. Every shown
	 * dialog is closed after dialogtime milliseconds by a background thread that sleeps and then
	 * dismisses it.
	 */
	private void displayPrivateMsg(final String content) {
		final Dialog dialog = new Dialog(context, com.syronor.R.style.SimpleDialog);

		// An image is added to the dialog and shown only after loading completes. A failed load
		// shows no dialog and closes the progress dialog.
		if (content.contains(".jpg") || content.contains(".png")
				|| content.contains(".jpeg")) {
			yhjfImageView = new ImageView(context);
			ImageLoader.getInstance().displayImage(content, yhjfImageView,
					HappyConfig.getOptionsInstance(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressDialog = new ProgressDialog(context, 5);
							progressDialog.setMessage("下载图片中..");
							progressDialog.show();
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The progress dialog is closed before the image dialog appears, so
							// both are never shown together.
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							yhjfImageView
									.setScaleType(ScaleType.CENTER_CROP);
							dialog.setContentView(yhjfImageView);
							dialog.show();
							new Thread("displayInfo") {
								@Override
								public void run() {
									super.run();
									try {
										sleep(dialogtime);
										if (dialog != null) {
											dialog.dismiss();
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else if (content.startsWith("[") && content.endsWith("]")) {
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, content);
			TextView t = new TextView(context);
			t.setBackgroundColor(Color.WHITE);
			t.setText(spannableString);
			t.setGravity(Gravity.CENTER);
			dialog.setContentView(t);
			dialog.show();
			new Thread("displayInfo") {
				@Override
				public void run() {
					super.run();
					try {
						sleep(dialogtime);
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

		} else if (content.contains(".amr")) {
			String path;
			String record = content;
			System.out.println(record);

			// Same parsing as in getView: "voice12_abc.amr" plays "voice_abc.amr" and sets
			// dialogtime to 12000. Unlike getView, a non-numeric duration is not caught here.
			int start = record.indexOf("_");
			path = record.substring(0, start - 2) + record.substring(start);
			record = record.substring(start - 2, start);
			dialogtime = Integer.parseInt(record) * 1000;

			TextView t = new TextView(context);
			t.setBackgroundResource(R.drawable.help_image_bg_shape);
			t.setText("开始播放录音,时长：" + record + "秒");
			t.setTextSize(20);
			t.setGravity(Gravity.CENTER);
			t.setTextColor(Color.BLACK);
			dialog.setContentView(t);

			// Playback starts just before the dialog opens, and the dialog stays up for the clip's
			// length in milliseconds.
			LuYinPlayer.getInstance().goPlay(path);
			dialog.show();
			new Thread("displayInfo") {
				@Override
				public void run() {
					super.run();
					try {
						sleep(dialogtime);
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

		} else {
			// Any other content is shown as large black centred text.
			TextView t = new TextView(context);
			t.setText(content);
			t.setTextSize(20);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.help_image_bg_shape);
			t.setTextColor(Color.BLACK);
			dialog.setContentView(t);
			dialog.show();
			new Thread("displayInfo") {
				@Override
				public void run() {
					super.run();
					try {
						sleep(dialogtime);
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Makes the image tappable; a tap asks ActivityType for a class name and starts that activity
	 * with the image URL as the "imgUrl" extra. An empty name makes the tap do nothing, and a
	 * failure to load or start the class is only printed.
	 */
	public void setListener(ImageView imageView, final String imgUrl) {
		imageView.setClickable(true);
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				String aclassName = ActivityType.getActivityClassName(3);
				if (!TextUtils.isEmpty(aclassName)) {
					try {
						Intent intent = new Intent(context, Class.forName(aclassName));
						intent.putExtra("imgUrl", imgUrl);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}

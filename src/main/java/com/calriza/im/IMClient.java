/*
 * Static entry point for an instant-messaging client. login saves the credentials into the
 * preferences held in spf and runs a LoginIMHandler on the shared EXECUTOR. The send methods and
 * updateFriendInfoByImid join their fields with sp, add a signature from signURLParms, encode the
 * string with Des3.entryURIParameter and issue an HTTP GET whose result goes to the given
 * callback. saveChatMsgToMe takes an incoming XMPP Message, sorts it by substrings of its body,
 * stores it through NoticeManager, broadcasts it, asks the server to refresh the sender's profile
 * and posts a status-bar notification. disconncet stops the two services started by startService
 * and drops the connection.
 */
package com.calriza.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.task.PriorityExecutor;
import com.calriza.im.callback.LoginCallback;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.manger.ContactManger;
import com.calriza.im.manger.IMConnectionManager;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.ChatMsg;
import com.calriza.im.model.FriendInfo;
import com.calriza.im.model.IMC;
import com.calriza.im.model.JsonResult;
import com.calriza.im.model.Notice;
import com.calriza.im.service.IMMsgService;
import com.calriza.im.service.ReConnectService;
import com.calriza.im.ui.IMSystemHistoryActivity;
import com.calriza.im.util.DateUtil;
import com.calriza.im.util.Des3;
import com.calriza.im.util.IMLog;
import com.calriza.im.util.LoginIMHandler;
import com.calriza.im.util.MDD;
import com.calriza.im.util.StringUtil;

import java.util.Calendar;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通讯客户端
 */
public class IMClient {

	private static final int DEFAULT_POOL_SIZE = 5;
	/**
	 * One PriorityExecutor with a pool size of DEFAULT_POOL_SIZE is shared by every login call
	 * instead of being created per call.
	 */
	private static final PriorityExecutor EXECUTOR = new PriorityExecutor(
			DEFAULT_POOL_SIZE);
	/**
	 * Separator placed between and after every request parameter; signURLParms removes it from the
	 * text it signs.
	 */
	public static final String sp = "-q-";
	/**
	 * 服务器地址
	 */
	public static final String NEWADMIN = "http://im-backend.example";
	/**
	 * 消息发送接口
	 */
	public static final String gmsg = NEWADMIN + "/nmsg?code=";

	/**
	 * 查询好友详情接口
	 */
	public static final String qzim_search = NEWADMIN + "/qzim_search?code=";

	/**
	 * 通知栏消息提示
	 */
	private static NotificationManager myNotiManager;
	/**
	 * Assigned by login and again by saveChatMsgToMe before it reads "imUser", "impassword" and
	 * "fromImid"; both open the preferences file named by R.string.imdb.
	 */
	protected static SharedPreferences spf;

	/**
	 * 登陆服务
	 * 
	 * @param con
	 * @param imid
	 * @param password
	 * @return 执行登陆的任务
	 */
	public static LoginIMHandler login(Context con, String imid,
			String password, LoginCallback callback) {
		spf = con.getSharedPreferences(con.getString(R.string.imdb),
				Context.MODE_PRIVATE);
		// The credentials are kept under "imUser" and "impassword" so saveChatMsgToMe can later
		// pass them to updateFriendInfoByImid.
		spf.edit().putString("imUser", imid).commit();
		spf.edit().putString("impassword", password).commit();
		LoginIMHandler loginIMHandler = new LoginIMHandler(con,
				new IMConnectionManager(), callback, imid, password);
		// The task runs on the shared EXECUTOR with no parameters and is returned so the caller
		// keeps a handle to the running login.
		loginIMHandler.executeOnExecutor(EXECUTOR, null);
		return loginIMHandler;
	}

	/**
	 * 注销登陆并停止服务
	 * 
	 * @param ctx
	 */
	public static void disconncet(Context ctx) {
		// Services are stopped before the connection is closed; any exception from these steps is
		// printed and swallowed, so the method never throws.
		try {
			stopService(ctx);
			IMConnectionManager.getInstance().disconnect();
			// Nulls the static NoticeManager instance so it holds no reference from this session.
			NoticeManager.noticeManager = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息接口
	 */
	public static void sendChatMsgForXFK(Context con, String msg_content,
			String to_imid, String msg_type, boolean isPrivate,
			String sender_imid, MsgCallback<Notice> callback, String imurl) {
		
		// The timestamp carries milliseconds, so two sends within the same second still produce
		// different encoded parameters.
		String createTimestamp = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS");
		// Example: appid A, sender s1, receiver t1, type text, content hi, time T and signature S
		// give "A-q-s1-q-t1-q-text-q-hi-q-T-q-S-q-", ending with a separator; the signature covers
		// only appid and sender, not the content.
		String parms_encode = getAppid(con) + sp + sender_imid
				+ sp + to_imid + sp + msg_type + sp
				+ msg_content + sp + createTimestamp + sp
				+ signURLParms(getAppid(con) + sender_imid) + sp;
		// The endpoint comes from imurl here, whereas sendChatMsg always uses gmsg.
		String url = imurl + Des3.entryURIParameter(parms_encode);
		url = StringUtil.replaceBlank(url);
		// The Notice mirrors the outgoing message for local use; it gets status 0, while messages
		// handled by saveChatMsgToMe get status 1.
		Notice notice = new Notice();
		notice.setNoticeType(IMC.NormalChatMsg);
		notice.setTitle(to_imid);
		notice.setContent(msg_content);
		notice.setFrom(sender_imid);
		if (isPrivate) {
			notice.setIsPrivate(1);
		} else {
			notice.setIsPrivate(0);
		}
		notice.setTo(to_imid);
		notice.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS"));
		notice.setStatus(0);
		// The Notice becomes the callback's user tag only when a callback is given, so the
		// callback can read it when the request completes.
		if (callback != null)
			callback.setUserTag(notice);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, callback);
	}
	
	/**
	 * 发送图片消息接口，本地保存的内容为图片地址
	 */
	public static void sendChatMsgForPic(Context con, String msg_content,
			String to_imid, String msg_type,String msg, boolean isPrivate,
			String sender_imid, MsgCallback<Notice> callback, String imurl) {
		
		// Built the same way as sendChatMsgForXFK; the difference is that msg_content goes to the
		// server while msg is kept as the local Notice content.
		String createTimestamp = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS");
		String parms_encode = getAppid(con) + sp + sender_imid
				+ sp + to_imid + sp + msg_type + sp
				+ msg_content + sp + createTimestamp + sp
				+ signURLParms(getAppid(con) + sender_imid) + sp;
		String url = imurl + Des3.entryURIParameter(parms_encode);
		url = StringUtil.replaceBlank(url);
		Notice notice = new Notice();
		notice.setNoticeType(IMC.NormalChatMsg);
		notice.setTitle(to_imid);
		// Stores msg, not the msg_content that was sent in the request.
		notice.setContent(msg);
		notice.setFrom(sender_imid);
		if (isPrivate) {
			notice.setIsPrivate(1);
		} else {
			notice.setIsPrivate(0);
		}
		notice.setTo(to_imid);
		notice.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS"));
		notice.setStatus(0);
		if (callback != null)
			callback.setUserTag(notice);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, callback);
	}
	
	/**
	 * 发送消息接口
	 */
	public static void sendChatMsg(Context con, String msg_content,
			String to_imid, String msg_type, boolean isPrivate,
			String sender_imid, MsgCallback<Notice> callback) {
		String createTimestamp = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS");
		String parms_encode = getAppid(con) + sp + sender_imid
				+ sp + to_imid + sp + msg_type + sp
				+ msg_content + sp + createTimestamp + sp
				+ signURLParms(getAppid(con) + sender_imid) + sp;
		// Always posts to the gmsg endpoint.
		String url = IMClient.gmsg + Des3.entryURIParameter(parms_encode);
		url = StringUtil.replaceBlank(url);
		Notice notice = new Notice();
		notice.setNoticeType(IMC.NormalChatMsg);
		notice.setTitle(to_imid);
		notice.setContent(msg_content);
		notice.setFrom(sender_imid);
		if (isPrivate) {
			notice.setIsPrivate(1);
		} else {
			notice.setIsPrivate(0);
		}
		notice.setTo(to_imid);
		notice.setNoticeTime(DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS"));
		notice.setStatus(0);
		if (callback != null)
			callback.setUserTag(notice);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, callback);
	}

	/**
	 * 启动接收消息服务和心跳包服务service
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void startService(Context context) {
		// Starts ReConnectService and then IMMsgService; stopService stops the same two.
		context.startService(new Intent(context, ReConnectService.class));
		context.startService(new Intent(context, IMMsgService.class));
	}

	/**
	 * 关闭心跳包服务
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void stopService(Context context) {
		context.stopService(new Intent(context, ReConnectService.class));
		context.stopService(new Intent(context, IMMsgService.class));
	}

	/**
	 * 解析结果集合
	 * 
	 * @param result
	 *            结果集合
	 */
	public static JsonResult parseResult(String result) {
		JsonResult jsonResult = null;
		try {
			// Returns null for malformed JSON or when any of errcode, errmsg or data is missing;
			// errcode must be readable as an int.
			JSONObject object = new JSONObject(result);
			jsonResult = new JsonResult();
			jsonResult.errcode = object.getInt("errcode");
			jsonResult.errmsg = object.getString("errmsg");
			jsonResult.data = object.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
			jsonResult = null;
		}
		return jsonResult;
	}

	/**
	 * 删除聊天记录，imid为空时删除所有
	 */
	public static boolean deleteChatMsg(Context context, String imid,
			String msgid) {
		try {
			// The id is replaced by its Des3.encode form; if encoding throws, the plain value is
			// kept.
			imid = Des3.encode(imid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only an imid that is still null here clears every notice through delAll; for any other
		// imid storage is left as it is, and true is returned in both cases.
		if (imid == null) {
			// 删除所有
			NoticeManager.getInstance(context).delAll();
		}
		return true;
	}

	/**
	 * 保存聊天记录
	 */
	public static boolean saveChatMsg(Context context, Notice notice) {
		// A return value of -1 from saveNotice is treated as a failed save.
		return (NoticeManager.getInstance(context).saveNotice(notice) != -1);
	}

	/**
	 * 处理收到的消息：保存、广播并提示
	 */
	public static Notice saveChatMsgToMe(final Context context, Message message) {
		Gson g = new Gson();
		// One timestamp from DateUtil.getTime is used by whichever branch stores the notice.
		String createTimestamp = DateUtil.getTime();
		Notice notice = null;
		Intent intent;
		String body = message.getBody();
		NoticeManager noticeManager = NoticeManager.getInstance(context);
		notice = new Notice();
		intent = new Intent();
		// The body is parsed as a ChatMsg once, before classification, and c supplies the sender,
		// receiver and id for the branches that copy them.
		ChatMsg c = g.fromJson(message.getBody(), ChatMsg.class);
		// A body containing "notice" but none of "group/", "normal/msg" or "private/msg" is a
		// system notice: it is saved, broadcast as "system_msg" and shown through
		// showSysNotification, and it skips the profile refresh.
		if (body.contains("notice") && !body.contains("group/")
				&& !body.contains("normal/msg") && !body.contains("private/msg")) {
			// 系统消息
			notice.setNoticeType(IMC.SysNoticeMsg);
			intent.setAction("system_msg");
			notice.setContent(c.getMsg_content());
			notice.setTitle("系统消息");
			notice.setNoticeTime(createTimestamp);
			notice.setStatus(1);
			noticeManager.saveNotice(notice);
			context.sendBroadcast(intent);
			showSysNotification(context, R.drawable.ic_launcher,
					context.getString(R.string.sysmsgtoast),
					notice.getContent(), IMSystemHistoryActivity.class,
					notice.getFrom());
		} else {
			// "normal/msg" is tested before "private/msg", so a body containing both is stored
			// with isPrivate 0.
			if (body.contains("normal/msg")) {
				// 正常聊天消息
				notice.setNoticeType(IMC.NormalChatMsg);
				intent.setAction("ACTION_Chat_MSG");
				notice.setContent(c.getMsg_content());
				notice.setFrom(c.getSender_imid());
				notice.setTo(c.getTo_imid());
				notice.setMsgId(c.getMsgid());
				notice.setIsPrivate(0);
				notice.setTitle(c.getSender_imid());

			} else if (body.contains("private/msg")) {
				notice.setNoticeType(IMC.NormalChatMsg);
				intent.setAction("ACTION_Chat_MSG");
				notice.setContent(c.getMsg_content());
				notice.setFrom(c.getSender_imid());
				notice.setTo(c.getTo_imid());
				notice.setMsgId(c.getMsgid());
				notice.setIsPrivate(1);
				notice.setTitle(c.getSender_imid());
			} else if (!body.contains("group/msg") && !body.contains("group/notice")
					&& !body.contains("group/invite")
					&& !body.contains("group/invite_result")
					&& !body.contains("group/add") && !body.contains("group/result")) {
				// A body that has no group marker becomes a generic system message holding the raw
				// body, with sender and receiver taken from the Message rather than from c.
				notice.setNoticeType(IMC.SysNoticeMsg);
				intent.setAction("system_msg");
				notice.setTitle(context.getString(R.string.msgtoast));
				notice.setContent(message.getBody());
				notice.setFrom(message.getFrom());
				notice.setTo(message.getTo());
			} else {
				// 群组消息不在此处保存和广播
				return notice;
			}
			// The receive time and status 1 are set for all three non-group branches.
			notice.setNoticeTime(createTimestamp);
			notice.setStatus(1);

			// spf is reloaded here so that it is set even when login has not run in this process.
			spf = context.getSharedPreferences(
					context.getString(R.string.imdb), Context.MODE_PRIVATE);
			try {
				// Requests the sender's profile with the stored credentials; the callback saves
				// the returned "data" object as a FriendInfo through ContactManger, using the
				// Context passed as user tag, and only logs failures.
				updateFriendInfoByImid(context,
						spf.getString("imUser", ""),
						spf.getString("impassword", ""), c
								.getSender_imid(),
						new MsgCallback<Context>() {
							@Override
							public void onMsgSuccess(ResponseInfo responseInfo,
									String str) {
								if (responseInfo.result != null) {
									JSONObject jo;
									try {
										jo = new JSONObject(responseInfo.result
												.toString());

										JSONObject d = jo.getJSONObject("data");
										Gson g = new Gson();
										FriendInfo fi = g.fromJson(d.toString(),
												FriendInfo.class);
										ContactManger.getInstance(
												((Context) userTag))
												.saveContact(fi);

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onMsgFailure(HttpException error, String msg) {
								IMLog.debug(this.getClass(), "user info update fail"
										+ msg, true);
							}
						});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// saveNotice returns the row id; -1 means nothing was stored, and then no broadcast or
			// notification follows.
			long id = noticeManager.saveNotice(notice);
			notice.setId(id + "");
			if (!"-1".equals(notice.getId())) {
				// The contact is looked up without waiting for the profile callback above, so only
				// a sender that is already stored locally yields a notification.
				FriendInfo f = ContactManger.getInstance(context)
						.getContactByImid(notice.getFrom());
				notice.setId(String.valueOf(notice.getId()));
				intent.putExtra("notice", notice);
				context.sendBroadcast(intent);
				// A notification is posted when "fromImid" is empty or differs from the sender; a
				// sender equal to it gets only the broadcast, and both branches also need a known
				// contact.
				String nowImid = spf.getString("fromImid", "");
				if (nowImid.equals("") && f != null) {
					String sensContent = notice.getContent();

					if (sensContent.contains("-xfk-")) {
						sensContent = sensContent.split("-xfk-")[0];
					} else if (sensContent.endsWith("amr")
							&& sensContent.startsWith("http")) {
						sensContent = "[录音]";
					} else if (sensContent.endsWith("jpg")
							|| sensContent.endsWith("png")
							|| sensContent.endsWith("jpeg")) {
						sensContent = "[图片]";
					}else if(sensContent.startsWith("位置:")){
						sensContent = "[位置]";
					}
					showNotification(context, R.drawable.ic_launcher,
							context.getString(R.string.msgtoast),
							f.getNickname() + ":" + sensContent,
							IMSystemHistoryActivity.class, notice.getFrom());
				} else if (!nowImid.equals(notice.getFrom()) && f != null) {
					// Same preview shortening as the branch above.
					String sensContent = notice.getContent();
					
					if (sensContent.contains("-xfk-")) {
						sensContent = sensContent.split("-xfk-")[0];
					} else if (sensContent.endsWith("amr")
							&& sensContent.startsWith("http")) {
						sensContent = "[录音]";
					} else if (sensContent.endsWith("jpg")
							|| sensContent.endsWith("png")
							|| sensContent.endsWith("jpeg")) {
						sensContent = "[图片]";
					}else if(sensContent.startsWith("位置:")){
						sensContent = "[位置]";
					}
					showNotification(context, R.drawable.ic_launcher,
							context.getString(R.string.msgtoast),
							f.getNickname() + ":" + sensContent,
							IMSystemHistoryActivity.class, notice.getFrom());
				}
			}
		}
		return notice;
	}

	/**
	 * 读取应用ID
	 */
	private static String getAppid(Context con) {
		// The app id is read from resources and is used both as the first parameter and inside the
		// signature.
		return con.getString(R.string.appid);
	}

	/**
	 * 从本地查询好友信息
	 */
	public static FriendInfo getFriendInfoByImidFromDB(Context context,
			String imid) {
		try {
			// Contacts are looked up by the Des3.encode form of the id; if encoding throws, the
			// raw id is used.
			imid = Des3.encode(imid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FriendInfo f = ContactManger
				.getInstance(context).getContactByImid(imid);
		return f;
	}

	/**
	 * 向服务器查询好友信息
	 */
	public static void updateFriendInfoByImid(Context context, String myImid,
			String mypass, String sender_imid, MsgCallback<Context> callback) {

		String createTimestamp = DateUtil.date2Str(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss SSS");

		// Unlike the send methods, this string carries the caller's own imid and password before
		// the target id, while the signature still covers appid plus the target id.
		String parms_encode = getAppid(context) + sp + myImid
				+ sp + mypass + sp + sender_imid + sp
				+ createTimestamp + sp
				+ signURLParms(getAppid(context) + sender_imid) + sp;
		String url = IMClient.qzim_search
				+ Des3.entryURIParameter(parms_encode);
		url = StringUtil.replaceBlank(url);
		HttpUtils http = new HttpUtils();
		// callback must not be null; the Context set as its user tag is what the handler in
		// saveChatMsgToMe casts back to reach ContactManger.
		callback.setUserTag(context);
		http.send(HttpRequest.HttpMethod.GET, // 请求方法
				url, // 请求路径
				callback);
	}

	/**
	 * 对URL参数签名
	 * 
	 * @param appid_imid
	 * @return
	 */
	private static String signURLParms(String appid_imid) {
		// Example: appid "A1" and imid "u-q-7" become "A1u7" before MDD.MD5 is applied, so a
		// separator inside an id does not change the signed text.
		appid_imid = appid_imid.replace(sp, "");
		return MDD.MD5(appid_imid);
	}

	/**
	 * Posts a notification with sound that cancels itself when tapped and opens the given activity
	 * in a new task.
	 */
	private static void setNotiType(Context con, int iconId,
			String contentTitle, String contentText, Class activity) {
		Intent notifyIntent = new Intent(con, activity);

		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent appIntent = PendingIntent
				.getActivity(con, 0, notifyIntent, 0);
		Notification myNoti = new Notification();

		myNoti.flags = Notification.FLAG_AUTO_CANCEL;

		myNoti.icon = iconId;
		myNoti.tickerText = contentTitle;
		myNoti.defaults = Notification.DEFAULT_SOUND;

		myNoti.setLatestEventInfo(con, contentTitle, contentText, appIntent);
		myNotiManager.notify(0, myNoti);
	}

	/**
	 * 发出Notification的method，点击后发送广播.
	 * 
	 * @param iconId
	 *            图标ID
	 * @param contentTitle
	 *            标题
	 * @param contentText
	 *            内容
	 * @param from
	 *            消息发送者
	 */

	private static void showNotification(Context con, int iconId,
			String contentTitle, String contentText, Class activity, String from) {

		NotificationManager notificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(iconId, contentTitle,
				System.currentTimeMillis());

		// The notification is flagged ongoing, lights the LED in blue for ledOnMS milliseconds and
		// cancels itself when tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.defaults = Notification.DEFAULT_VIBRATE;

		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// Tapping sends the broadcast "ACTION_SENDNOTIFICAYION" with the sender under
		// "to_group_chat" rather than opening activity; FLAG_UPDATE_CURRENT replaces the extras
		// with those of the newest sender.
		Intent mIntent = new Intent("ACTION_SENDNOTIFICAYION");
		mIntent.putExtra("to_group_chat", from);
		PendingIntent contentItent = PendingIntent.getBroadcast(con, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(con, contentTitle, contentText,
				contentItent);

		// This method and showSysNotification both notify with id 0, so each new notification
		// replaces the one shown before it.
		notificationManager.notify(0, notification);

	}

	private static void showSysNotification(Context con, int iconId,
			String contentTitle, String contentText, Class activity, String from) {

		NotificationManager notificationManager = (NotificationManager) con
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(iconId, contentTitle,
				System.currentTimeMillis());

		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults = Notification.DEFAULT_LIGHTS;

		notification.defaults = Notification.DEFAULT_VIBRATE;

		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// Unlike showNotification, tapping this one opens the given activity directly and passes
		// no extras.
		Intent notificationIntent = new Intent(con, activity);
		PendingIntent contentItent = PendingIntent.getActivity(con, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(con, contentTitle, contentText,
				contentItent);

		notificationManager.notify(0, notification);

	}
}

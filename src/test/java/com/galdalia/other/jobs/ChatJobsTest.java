/*
 * Drives chat between two fresh members. A runs the app under Robolectric. B exists only as a raw
 * XMPP connection plus IMClient send requests made under B's phone number. Before each test the
 * backend starts and both members sign up; B logs in over XMPP and collects normal-type messages,
 * which toB() parses back into ChatMsg with Gson. Each test signs A in, then either types into A's
 * screens and reads what reaches B, or has B send and watches A's lists, notifications and
 * screens. Services the app starts are built and started by runServices and destroyed after each
 * test.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calriza.im.IMClient;
import com.calriza.im.callback.MsgCallback;
import com.calriza.im.manger.ContactManger;
import com.calriza.im.manger.IMConnectionManager;
import com.calriza.im.manger.NoticeManager;
import com.calriza.im.model.ChatMsg;
import com.calriza.im.model.Notice;
import com.calriza.im.ui.IMSystemHistoryActivity;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.BaiduMapActivity;
import com.galdalia.other.ui.GetGiftsActivity;
import com.galdalia.other.ui.ImageBigActivity;
import com.galdalia.other.ui.OutGiftsActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.UserinfoActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Chat between two members: A on this phone (the app, from its start), B on a second phone of which
 * the test plays only what goes over the wire: B's own XMPP connection, and B's sends through the
 * same nmsg request the app makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * One password for both members, used for sign-up, for A's sign-in and for B's XMPP login.
	 */
	static final String PW = "secret1";
	/**
	 * Phone numbers from Members.newPhone, which also serve as XMPP user names and as the im ids
	 * the app passes around (sele_imid, sender_imid).
	 */
	String a, b;
	/**
	 * Services built by runServices, one controller per service class, kept so phonesOff can
	 * destroy them.
	 */
	final List<ServiceController<?>> services = new ArrayList<>();
	XMPPConnection bPhone;
	/**
	 * Collects only normal-type messages that reach B after it is created; toB() polls it.
	 */
	PacketCollector toB;

	@Before
	public void members() throws Exception {
		// The backend must be running first, because sign-up goes through it and waits for its SMS
		// file.
		Host.startBackend();
		a = Members.newPhone();
		Members.signUp(a, PW, "阿甲", "0");
		b = Members.newPhone();
		Members.signUp(b, PW, "阿乙", "1");
		// B connects straight to the local XMPP server on port 5222 with service name localhost
		// and no TLS, logging in with the same credentials A's app uses for B.
		ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		bPhone = new XMPPConnection(c);
		bPhone.connect();
		bPhone.login(b, PW, "phone");
		toB = bPhone.createPacketCollector(new MessageTypeFilter(Message.Type.normal));
	}

	@After
	public void phonesOff() {
		// Ends every service this test created, then takes B offline, so the next test starts from
		// new members and new service instances.
		for (ServiceController<?> s : services) s.destroy();
		bPhone.disconnect();
	}

	@Test
	public void sendText() {
		// Plain text first: it must reach B tagged normal/msg with A as sender and also appear in
		// A's own conversation.
		GroupChatActivity chat = openChat(signInA()).get();
		send(chat, "你好");
		ChatMsg m = toB();
		assertEquals("normal/msg", m.getMsgtag());
		assertEquals("你好", m.getMsg_content());
		assertEquals(a, m.getSender_imid());
		Host.waitFor("the message in the conversation", () -> rows(chat).contains("你好"));

		// The plus button opens the extra panel, and btn_yhjf switches the next send to
		// burn-after-reading, which reaches B tagged private/msg.
		chat.findViewById(R.id.btn_plue).performClick();
		chat.findViewById(R.id.btn_yhjf).performClick();
		send(chat, "看完就没");
		assertEquals("private/msg", toB().getMsgtag());

		// Passing the pmsg request URL instead of IMClient.gmsg makes B's message a burning one.
		bSends("阅后即焚", "text", "http://im-backend.example/pmsg?code=");
		ListView list = chat.findViewById(R.id.chat_list);
		Host.waitFor("B's burning message", () -> rows(chat).size() == 3);
		// Adapter positions count header views first, so header count + 2 is the third message row
		// (A's two, then B's).
		TextView burning = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.formclient_row_msg);
		// A burning message shows no text until it is opened.
		assertEquals("", burning.getText().toString());
		burning.performClick();
		// Opening it shows the text in a dialog, as the first child of the dialog's content view.
		ViewGroup shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("阅后即焚", ((TextView) shown.getChildAt(0)).getText().toString());
		// Once read, the burning row is removed: 3 rows become 2.
		assertEquals(2, rows(chat).size());
	}

	@Test
	public void receive() throws Exception {
		// First case: with the conversation open, B's message shows up in it directly.
		ActivityController<GroupChatActivity> open = openChat(signInA());
		bSends("在吗");
		Host.waitFor("B's message in the open conversation", () -> rows(open.get()).contains("在吗"));

		open.get().findViewById(R.id.title_back).performClick();
		// The back click only finishes the activity; the controller runs pause, stop and destroy
		// so no conversation screen is live for the next message.
		open.pause().stop().destroy();
		bSends("回个话");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// One-element array so the lambda can hand out the notification it found, since lambdas
		// capture only effectively final locals.
		Notification[] n = new Notification[1];
		Host.waitFor("the notification", () -> (n[0] = shadowOf(nm).getNotification(0)) != null);
		// With no open conversation, B's message becomes notification 0, whose text is B's
		// nickname, a colon, then the content.
		assertEquals("阿乙:回个话", n[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		n[0].contentIntent.send();
		// The notification's intent opens the conversation, which must hold both the new message
		// and the earlier one.
		GroupChatActivity chat = next(null, GroupChatActivity.class).get();
		Host.waitFor("the conversation", () -> rows(chat).contains("回个话"));
		assertTrue(rows(chat).contains("在吗"));
	}

	@Test
	public void pictureVoiceLocation() throws Exception {
		GroupChatActivity chat = openChat(signInA()).get();
		chat.findViewById(R.id.btn_plue).performClick();
		// The camera button starts an activity with an EXTRA_OUTPUT file; the test writes a 64x48
		// JPEG there and returns RESULT_OK with no data, as a camera app writing to EXTRA_OUTPUT
		// does.
		chat.findViewById(R.id.btn_photograph).performClick();
		Intent cam = shadowOf(chat).getNextStartedActivity();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "jpg", new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(cam, Activity.RESULT_OK, null);
		ChatMsg pic = toB();
		assertEquals("pic", pic.getMsg_type());
		// The pic message's content is a URL the backend serves.
		assertTrue(get(pic.getMsg_content()).length > 0);

		chat.findViewById(R.id.btn_go_luyin).performClick();
		View mic = chat.findViewById(R.id.btn_luyin);
		// Pressing the mic starts a recording under qzsound in external storage; the test takes
		// the last file listFiles returns and replaces its bytes with known content.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		File[] recording = new File(Environment.getExternalStorageDirectory(), "qzsound").listFiles();
		byte[] said = "#!AMR\nhello".getBytes();
		Files.write(recording[recording.length - 1].toPath(), said);
		// Keeps the button held for over a second of real time before releasing it, which sends
		// the recording.
		Thread.sleep(1100);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ChatMsg voice = toB();
		assertEquals("amr", voice.getMsg_type());
		String played = voice.getMsg_content().replaceFirst("..(_[^/]*)$", "$1");
		assertArrayEquals(said, get(played));

		// A GPS fix whose extras carry province and city; the app builds the message from them as
		// a prefix, province and city, a bar, then latitude,longitude.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		here.setTime(System.currentTimeMillis());
		Bundle where = new Bundle();
		where.putString("province", "广东省");
		where.putString("city", "深圳市");
		here.setExtras(where);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		chat.findViewById(R.id.btn_lbs).performClick();
		BaiduMapActivity map = next(chat, BaiduMapActivity.class).get();
		// The map screen's send button stays disabled until the position arrives.
		Host.waitFor("the position", () -> map.findViewById(R.id.btn_lbs_send).isEnabled());
		map.findViewById(R.id.btn_lbs_send).performClick();
		ChatMsg lbs = toB();
		assertEquals("位置:广东省深圳市|22.54,114.05", lbs.getMsg_content());

		// B sends the three back, one after the other arrived; A's conversation shows each and opens it
		ListView list = chat.findViewById(R.id.chat_list);
		int last = list.getHeaderViewsCount() + 5;
		String[][] back = { { pic.getMsg_content(), "pic" }, { voice.getMsg_content(), "amr" }, { lbs.getMsg_content(), "lbs" } };
		for (int i = 0; i < back.length; i++) {
			// B echoes each of A's contents back with the matching type through the ordinary gmsg
			// request, waiting for each row before sending the next.
			bSends(back[i][0], back[i][1], IMClient.gmsg);
			int rows = last - 1 + i + list.getFooterViewsCount();
			Host.waitFor("message " + back[i][1], () -> list.getAdapter().getCount() == rows);
		}
		// fromB finds B's row by content, since rows sharing a time stamp have no fixed order.
		list.getAdapter().getView(fromB(list, pic), null, list).findViewById(R.id.formclient_img).performClick();
		assertEquals(pic.getMsg_content(), next(chat, ImageBigActivity.class).get().getIntent().getStringExtra("imgUrl"));
		MediaPlayer[] player = new MediaPlayer[1];
		// The create listener grabs the player the app makes. The media info registers the played
		// URL with a 2000 ms duration, so the shadow player can prepare and play that source.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new MediaInfo(2000, 0));
		View sound = list.getAdapter().getView(fromB(list, voice), null, list);
		String secs = voice.getMsg_content().replaceFirst(".*(..)_[^/]*$", "$1"); // the chronometer's seconds
		// The voice row shows the seconds taken from the content, followed by two backticks.
		assertEquals(secs + "``", ((TextView) sound.findViewById(R.id.chating_item_sound_text)).getText().toString());
		sound.findViewById(R.id.luyin_in).performClick();
		Host.waitFor("the voice to play", () -> player[0] != null && player[0].isPlaying());
		TextView place = list.getAdapter().getView(fromB(list, lbs), null, list).findViewById(R.id.formclient_row_msg);
		assertEquals("点击查看位置信息", place.getText().toString());
		place.performClick();
		// Tapping the location row reopens the map screen showing province and city as the
		// address.
		assertEquals("广东省深圳市", text(next(chat, BaiduMapActivity.class).get(), R.id.tv_lbs_address));
	}

	/** The row of B's message with the content A sent as {@code sent} (rows with the same time may come in any order). */
	int fromB(ListView list, ChatMsg sent) {
		// Scans every adapter position, headers included, so the index returned can be passed
		// straight to getView. Only Notice items sent by B with exactly that content match; none
		// throws AssertionError.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Notice && b.equals(((Notice) item).getFrom()) && sent.getMsg_content().equals(((Notice) item).getContent()))
				return i;
		}
		throw new AssertionError("no message from B with " + sent.getMsg_content());
	}

	@Test
	public void emoticons() throws Exception {
		// The bracketed code must stay in the text but be drawn as one image, both in the message
		// list preview and in the conversation row.
		ListView list = messageList(signInA());
		bSends("你好[微笑]");
		Host.waitFor("B's conversation", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertSmiley(((TextView) row.findViewById(R.id.new_content)).getText());
		list.performItemClick(row, 0, 0);
		ListView chat = next(null, GroupChatActivity.class).get().findViewById(R.id.chat_list);
		// Waits until the adapter holds at least one item beyond its headers and footers.
		Host.waitFor("the conversation", () -> chat.getAdapter() != null && chat.getAdapter().getCount() > chat.getHeaderViewsCount() + chat.getFooterViewsCount());
		assertSmiley(((TextView) chat.getAdapter().getView(chat.getHeaderViewsCount(), null, chat).findViewById(R.id.formclient_row_msg)).getText());
	}

	/**
	 * The emoticon code follows the two characters before it, so its single ImageSpan must start
	 * at index 2.
	 */
	static void assertSmiley(CharSequence shown) {
		assertEquals("你好[微笑]", shown.toString());
		ImageSpan[] faces = ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(2, ((Spanned) shown).getSpanStart(faces[0]));
	}

	@Test
	public void messageListAndDelete() throws Exception {
		ListView list = messageList(signInA());
		bSends("在吗");
		// Waits for both the row and B's nickname as its title, since the title can lag behind the
		// row.
		Host.waitFor("B's conversation", () -> list.getAdapter().getCount() == 1
				&& "阿乙".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.new_title)).getText().toString()));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("在吗", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
		list.performItemClick(row, 0, 0);
		Host.waitFor("the conversation", () -> rows(next(null, GroupChatActivity.class).get()).contains("在吗"));

		// The first laid-out child of the list. The swipe runs at its vertical middle from 5 px
		// inside the right edge to x = 5, over 100 ms, which uncovers the delete button behind it.
		ViewGroup shown = (ViewGroup) list.getChildAt(0);
		int y = shown.getTop() + shown.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
		((ViewGroup) shown.getChildAt(1)).getChildAt(0).performClick(); // the uncovered delete button
		// Deleting removes the conversation from the list: count 0.
		assertEquals(0, list.getAdapter().getCount());
		bSends("还在吗");
		Host.waitFor("B's new message", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		GroupChatActivity chat = next(null, GroupChatActivity.class).get();
		// A new message from B brings the conversation back, holding only the new message, so the
		// delete also cleared its history.
		Host.waitFor("the conversation", () -> rows(chat).equals(List.of("还在吗")));
	}

	@Test
	public void giftNotice() throws Exception {
		ListView list = messageList(signInA());
		// B's side goes straight through HappyRequestData: a 10-gold card from the operator,
		// recharge, buy one of gift 1, give it to A.
		HappyRequestData r = HappyRequestData.getInstance(); // B buys a rose (10 gold) with a card from the operator, gives it to A
		String card = new JSONObject(new String(get("http://server.example/_card/10"), "UTF-8")).getString("cname");
		assertTrue(r.recharge(b, "", PW, b, card, "123456").contains("\"errcode\":0"));
		assertTrue(r.buygift(b, "", PW, "1", "1").contains("购买成功"));
		assertTrue(r.give(b, "", PW, "1", a, "1").contains("恭喜您"));
		// The gift arrives as a system notice in A's message list.
		Host.waitFor("the notice", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("系统消息", ((TextView) row.findViewById(R.id.new_title)).getText().toString());
		assertEquals("阿乙送给您1个玫瑰", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
		list.performItemClick(row, 0, 0);
		ListView notices = next(null, IMSystemHistoryActivity.class).get().findViewById(R.id.listViewHistory);
		View notice = notices.getAdapter().getView(0, null, notices);
		// The notice's details section holds claim and refund buttons. Each opens its screen with
		// to_gifts set to B's phone, the two 1s, then A's phone.
		assertEquals(View.VISIBLE, notice.findViewById(R.id.rl_sysmsg_details).getVisibility());
		notice.findViewById(R.id.btn_reception).performClick();
		assertEquals(b + ",1,1," + a, next(null, GetGiftsActivity.class).get().getIntent().getStringExtra("to_gifts"));
		notice.findViewById(R.id.btn_returns).performClick();
		assertEquals(b + ",1,1," + a, next(null, OutGiftsActivity.class).get().getIntent().getStringExtra("to_gifts"));
	}

	@Test
	public void reconnect() throws Exception {
		ListView list = messageList(signInA());
		XMPPConnection con = IMConnectionManager.getInstance().getConnection();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		// Keeps the current network info so it can be restored after the outage.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// The network goes away and the XMPP socket is closed through reflection; the connectivity
		// broadcast tells the app.
		net.setActiveNetworkInfo(null);
		((Socket) ReflectionHelpers.getField(con, "socket")).close();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor("A offline", () -> !con.isConnected());
		// Keeps the network away for a second before it returns.
		Thread.sleep(1000); // the network stays away a moment
		net.setActiveNetworkInfo(wifi);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Waits on the same connection object, so A counts as back only if that connection logs in
		// again.
		Host.waitFor("A online again", () -> con.isAuthenticated());
		// Builds and starts any services the app asked for during the reconnect; B's next message
		// then has to reach A's list.
		runServices();
		bSends("又在线了");
		Host.waitFor("B's message", () -> list.getAdapter().getCount() == 1);
		assertEquals("又在线了", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.new_content)).getText().toString());
	}

	// ---- this phone

	Activity signInA() {
		// Robolectric only records the services an app starts, so they are run right after
		// sign-in.
		Activity main = Members.signIn(a, PW);
		runServices();
		return main;
	}

	/** What the phone does with the services the app started: create each (once) and start it. */
	void runServices() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			String name = app().getPackageManager().resolveService(i, 0).serviceInfo.name;
			if (!name.startsWith("com.calriza.im.") && !name.endsWith(".NotifiService")) continue;
			ServiceController<?> running = null;
			for (ServiceController<?> s : services)
				if (s.get().getClass().getName().equals(name)) running = s;
			if (running == null) {
				running = Robolectric.buildService(serviceClass(name), i).create();
				services.add(running);
			}
			running.startCommand(0, 0);
		}
	}

	@SuppressWarnings("unchecked")
	static Class<Service> serviceClass(String name) {
		try {
			return (Class<Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The main screen's 好友 tab, on its 消息 page. */
	static ListView messageList(Activity main) {
		main.findViewById(R.id.lay_friend).performClick();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		ListView list = tabs.getCurrentView().findViewById(R.id.my_notice_list);
		Host.waitFor("the message list", () -> list.getAdapter() != null);
		return list;
	}

	/** From B's profile (as a list opens it) through its chat button. */
	ActivityController<GroupChatActivity> openChat(Activity from) {
		// Opens B's profile directly with sele_imid set to B, waits until B's nickname has loaded,
		// then follows the message icon into the conversation.
		UserinfoActivity p = Robolectric.buildActivity(UserinfoActivity.class,
				new Intent(from, UserinfoActivity.class).putExtra("sele_imid", b)).setup().get();
		Host.waitFor("B's profile", () -> "阿乙".equals(text(p, R.id.tv_username)));
		p.findViewById(R.id.iv_message).performClick();
		ActivityController<GroupChatActivity> chat = next(p, GroupChatActivity.class);
		Host.waitFor("the conversation", () -> "阿乙".equals(text(chat.get(), R.id.to_chat_name)));
		return chat;
	}

	/** The activity the app started next (from any of its screens or services), launched as the phone does. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		Host.waitFor(type.getSimpleName() + " to be started", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/**
	 * The input clearing is the sign that the app has taken the send.
	 */
	static void send(GroupChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		Host.waitFor("the input to clear", () -> text(chat, R.id.et_sendmessage).isEmpty());
	}

	/** The texts the conversation shows, one per message. */
	static List<String> rows(GroupChatActivity chat) {
		ListView list = chat.findViewById(R.id.chat_list);
		ListAdapter ad = list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View row = ad.getView(i, null, list);
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.formclient_row_msg);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** What a GET of the URL (through the JVM's proxy, as the app's image loader and player fetch it) returns. */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	// ---- B's phone

	ChatMsg toB() {
		Message[] m = new Message[1];
		Host.waitFor("a message to B", () -> (m[0] = (Message) toB.pollResult()) != null);
		return new Gson().fromJson(m[0].getBody(), ChatMsg.class);
	}

	/**
	 * Default: a text message through the ordinary gmsg request.
	 */
	void bSends(String content) {
		bSends(content, "text", IMClient.gmsg);
	}

	/**
	 * Uses the app's own IMClient send with B as sender and A as receiver, as B's phone would.
	 * Failure fails the test; success sets a flag the wait checks.
	 */
	void bSends(String content, String type, String api) {
		boolean[] sent = new boolean[1];
		IMClient.sendChatMsgForXFK(app(), content, a, type, false, b, new MsgCallback<Notice>() {
			@Override
			public void onMsgSuccess(ResponseInfo r, String msg) {
				sent[0] = true;
			}

			@Override
			public void onMsgFailure(HttpException e, String msg) {
				fail(msg);
			}
		}, api);
		Host.waitFor("B's message to go out", () -> sent[0]);
	}
}

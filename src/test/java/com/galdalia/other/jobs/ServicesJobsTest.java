/*
 * Drives the paid-services screens end to end under Robolectric against the backend that Host
 * starts before each test. Members are signed up and in through Members, and the provider side is
 * prepared by calling HappyRequestData directly, with the same requests the screens send, followed
 * by an operator review. Each test then taps views and checks what the screens show, the toasts,
 * the intents they start, or the stored member record. Helpers such as row and tap must be used as
 * a pair, because tap reads the list position that row stored on the view.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.calriza.im.manger.*;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.*;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.*;
import com.galdalia.other.view.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.*;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** Paid services (MyxfkActivity), the provider lists, call histories, calls, the escape call. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
	/**
	 * Shared request singleton used to act as a member without the screens. Each call here passes
	 * the phone as the id and "secret1" as the password, the password every helper signs up with.
	 */
	static final HappyRequestData APP = HappyRequestData.getInstance();

	@Before
	public void backend() throws Exception {
		// Runs before each test, so the backend is up before any member is created.
		Host.startBackend();
	}

	/**
	 * The cast means the id must name a TextView, or a subclass such as EditText or Button, in the
	 * activity's views.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a view of {@code a}; the screen it opens, launched. */
	static <T extends Activity> T go(Activity a, int id, Class<T> screen) {
		// The click comes first so that the activity it starts exists by the time Host.next is
		// asked for a screen of that class launched from a.
		a.findViewById(id).performClick();
		return Host.next(a, screen);
	}

	static Fragment_main member(String phone, String nick, String sex) throws Exception {
		// Every member made here shares the password "secret1", which has, review and provider
		// rely on.
		Members.signUp(phone, "secret1", nick, sex);
		return Members.signIn(phone, "secret1");
	}

	static MyxfkActivity myServices(Fragment_main main) {
		// The more tab has to be open before lay_myxfk is tapped. The wait treats a "-" in the
		// answer-hours text as the sign that the profile request has filled the screen.
		main.findViewById(R.id.lay_more).performClick();
		MyxfkActivity x = go(main, R.id.lay_myxfk, MyxfkActivity.class);
		Host.waitFor("the profile", () -> text(x, R.id.tv_xfk_time).contains("-"));
		return x;
	}

	/** What ApproveVideo/StudentActivity send (the files, the requests) and the operator's approval. */
	static void certified(String phone) throws Exception {
		RequestParams params = new RequestParams();
		params.addBodyParameter("imid", phone);
		for (String kind : new String[] { "video", "stu" })
			params.addBodyParameter(phone + kind, File.createTempFile("cert", ".jpg"));
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read. A failed upload leaves the flag false.
		boolean[] done = new boolean[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://uploads.example/file.do", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> info) {
				done[0] = true;
			}

			public void onFailure(HttpException e, String msg) {
			}
		});
		Host.waitFor("the upload", () -> done[0]);
		// The two approval requests use the phone as both the id and the target member, with "1"
		// as the action. The operator review then approves what is pending.
		APP.getvideo(phone, phone, "secret1", phone, "1");
		APP.getstudent(phone, phone, "secret1", phone, "1");
		review(phone);
	}

	static void review(String phone) throws Exception {
		// A GET to the review endpoint for the phone. Only the request matters: the stream is
		// opened and closed without reading the body.
		new URL("http://server.example/_review/" + phone).openStream().close();
	}

	/** Whether the member's record (memberman/seleallmember, as MyxfkActivity loads it) holds field = value. */
	static boolean has(String phone, String field, String value) {
		// A plain substring test on the record's JSON text. It matches only a value written as a
		// quoted string, so has(me, "is_sms", "1") is true for "is_sms":"1" but not for
		// "is_sms":1.
		return APP.getseleallmember(phone, phone, "secret1", phone).contains("\"" + field + "\":\"" + value + "\"");
	}

	@Test
	public void myServices() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小芳", "1");
		certified(me);
		GiftsJobsTest.topUp(me, 100);
		MyxfkActivity x = myServices(main);
		// apply: five services through their terms page, 监督员 directly; each then waits for review
		int[][] services = { { R.id.btn_xfkcure, R.id.btn_xfkcure2, R.id.cb_xfkcure }, { R.id.btn_xfkliandan, R.id.btn_xfkliandan2, R.id.cb_xfkliandan },
				{ R.id.btn_xfkzixunshi, R.id.btn_xfkzixunshi2, R.id.cb_xfkzixunshi }, { R.id.btn_xfkqingc, R.id.btn_xfkqingc2, R.id.cb_xfkqingc },
				{ R.id.btn_xfkgetup, R.id.btn_xfkgetup2, R.id.cb_xfkgetup }, { R.id.btn_xfkjiandu, R.id.btn_xfkjiandu2, R.id.cb_xfkjiandu } };
		// Ordered to match the services rows, so flags[i] is the record field for services[i]; for
		// example, index 5 pairs the 监督员 buttons with "is_superv".
		String[] flags = { "is_heal", "is_love_gall", "is_consu", "is_gre_years", "is_godd_up", "is_superv" };
		for (int[] s : services) {
			x.findViewById(s[0]).performClick();
			// Every service except 监督员 opens the terms page first, and the application goes
			// through only once its yes button is tapped.
			if (s[0] != R.id.btn_xfkjiandu) Host.next(x, WebAgreementActivity.class).findViewById(R.id.btn_agreement_yes).performClick();
			// The second button becoming visible is taken as the application being pending review.
			Host.waitFor("pending", () -> x.findViewById(s[1]).getVisibility() == View.VISIBLE);
		}
		// messages on and off, the price, the answer hours
		x.findViewById(R.id.cb_xfksms).performClick();
		// Each tap flips the SMS check box, and the stored is_sms field is read back after each
		// tap, expecting "1" and then "0".
		Host.waitFor("sms on", () -> has(me, "is_sms", "1"));
		x.findViewById(R.id.cb_xfksms).performClick();
		Host.waitFor("sms off", () -> has(me, "is_sms", "0"));
		x.findViewById(R.id.lay_feiy).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_fy3)).setChecked(true);
		// Checking rb_fy3 in the price dialog is expected to both toast 2 元 per minute and store
		// answe_price as "2-min".
		Host.waitFor("the price", () -> "您设置的费用为2元/分钟".equals(ShadowToast.getTextOfLatestToast()) && has(me, "answe_price", "2-min"));
		x.findViewById(R.id.lay_time).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		// The start picker is set to 9 and the end to 21, which the toast shows as the range
		// 9:00-21:00.
		pick(hours.findViewById(R.id.np1), 9);
		pick(hours.findViewById(R.id.np2), 21);
		hours.findViewById(R.id.tv_ok).performClick();
		Host.waitFor("the hours", () -> "接听时段为:9:00-21:00".equals(ShadowToast.getTextOfLatestToast()));
		// 500 gold (shown x100) for 幸福豆: the screen reloads the balances
		x.findViewById(R.id.btn_xingfudou).performClick();
		Dialog bean = ShadowDialog.getLatestDialog();
		((EditText) bean.findViewById(R.id.et_jinbi)).setText("500");
		bean.findViewById(R.id.btn_ok).performClick();
		// Exchanging 500 gold leaves 500 in the 幸福豆 balance. 9500 is the 100 topped up, shown as
		// 10000, less the 500.
		Host.waitFor("the balances", () -> text(x, R.id.tv_xingfudou).equals("500") && text(x, R.id.tv_jinbi).equals("9500"));
		// approved: each shows switched on; off, then on again
		review(me);
		x.finish();
		// The toast count is taken before the screen reopens. Loading it again is expected to
		// raise exactly six toasts, one per service request, before the check boxes are read.
		int toasts = ShadowToast.shownToastCount();
		MyxfkActivity y = myServices(main);
		// The answer hours set earlier are expected to come back from the record after the reopen.
		assertEquals("9:00-21:00", text(y, R.id.tv_xfk_time));
		Host.waitFor("the screen's own requests", () -> ShadowToast.shownToastCount() == toasts + 6);
		for (int i = 0; i < services.length; i++) {
			CheckBox cb = y.findViewById(services[i][2]);
			assertTrue(cb.isShown() && cb.isChecked());
			String flag = flags[i];
			cb.performClick();
			// After approval, a switched-off service is stored as "3" and a switched-on one as
			// "2". Each of the six is taken through both states in turn.
			Host.waitFor("off", () -> has(me, flag, "3"));
			cb.performClick();
			Host.waitFor("on", () -> has(me, flag, "2"));
		}
	}

	/** Types a value into a NumberPicker's field and leaves it, as a user with a keyboard does. */
	static void pick(NumberPicker np, int value) {
		// Each EditText child of the picker gets focus, the number, then loses focus, so the
		// picker takes the typed value the way it would from a keyboard. The assert confirms the
		// picker's value actually changed.
		for (int i = 0; i < np.getChildCount(); i++)
			if (np.getChildAt(i) instanceof EditText) {
				EditText in = (EditText) np.getChildAt(i);
				in.requestFocus();
				in.setText(String.valueOf(value));
				in.clearFocus();
			}
		assertEquals(value, np.getValue());
	}

	/** A member offering the four services (through the requests MyxfkActivity sends, approved), 0-24h. */
	static void provider(String phone, String nick) throws Exception {
		Members.signUp(phone, "secret1", nick, "1");
		// Minimal JSON body naming only the member. It is sent with action "2" to the healing,
		// courage, happy and green service requests.
		String js = "{\"imid\":\"" + phone + "\"}";
		APP.getLovehealing(phone, phone, "secret1", "2", js);
		APP.getLovecourage(phone, phone, "secret1", "2", js);
		APP.getlovehappy(phone, phone, "secret1", "2", js);
		APP.getlovegreen(phone, phone, "secret1", "2", js);
		// Answer hours of 0:00-24:00 are what the provider lists are later expected to show for
		// this member.
		APP.getanswerperiod(phone, phone, "secret1", phone, "0:00-24:00");
		review(phone);
	}

	/** The row of a list whose text view {@code id} shows {@code value}; its position as tag_second. */
	static View row(AdapterView<?> list, int id, String value) {
		// Each getView call with a null convertView builds a fresh row, so the returned view is
		// not the one on screen. Its position is kept in tag_second so that tap can click it.
		Host.waitFor("the list", () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (value.equals(text(v, id))) {
				v.setTag(R.id.tag_second, i);
				return v;
			}
		}
		// Reached when no row shows the value, for example because the provider is missing from
		// the list.
		throw new AssertionError(value + " not listed");
	}

	/** Taps a listed row: the screen it opens (the started intent). */
	static Intent tap(Activity a, AdapterView<?> list, View row) {
		// Requires a view returned by row. The stored position is used as both the position and
		// the id of the item click.
		int i = (Integer) row.getTag(R.id.tag_second);
		list.performItemClick(row, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void providerLists() throws Exception {
		String pro = Members.newPhone(), me = Members.newPhone();
		provider(pro, "小雨");
		// Creates a 看电影 event for the provider so that it appears in the special list. It is
		// searched for by its title, and tapping it is expected to carry the provider's imid.
		APP.getcity(pro, pro, "secret1", "1", "1", "{\"imid\":\"" + pro + "\",\"business_id\":\"1\",\"theme\":\"看电影\",\"title\":\"周末看电影\","
				+ "\"url_pic1\":\"\",\"url_pic2\":\"\",\"url_pic3\":\"\",\"parti_sex\":\"0\",\"time_events_held\":\"2030-01-01 20:00\",\"payment_exp\":\"0\"}");
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_love).performClick();

		CureActivity cure = go(main, R.id.ib_cure, CureActivity.class);
		View r = row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, pro);
		assertEquals("小雨 0:00-24:00", text(r, R.id.tv_name) + " " + text(r, R.id.tv_time));
		r.findViewById(R.id.ib_start_im).performClick();
		Intent chat = shadowOf(cure).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName() + " " + pro, chat.getComponent().getClassName() + " " + chat.getStringExtra("to_group_chat"));
		// Tapping the healing row is expected to start a screen with calltype "22". The grid
		// screens below expect 33, 44 and 55.
		assertEquals("22", tap(cure, cure.findViewById(R.id.lv_cure), r).getStringExtra("calltype"));

		// Each row holds the entry button, the grid, the id and time text views, and the calltype
		// expected for that screen.
		int[][] grids = { { R.id.ib_bravery, R.id.gv_br, R.id.tv_br_imid, R.id.tv_br_time, 33 }, { R.id.ib_advisory, R.id.gv_ad, R.id.tv_ad_imid, R.id.tv_ad_time, 44 },
				{ R.id.ib_years, R.id.gv_ye, R.id.tv_ye_imid, R.id.tv_ye_time, 55 } };
		Class<?>[] screens = { BraveryActivity.class, AdvisoryActivity.class, YesrsActivity.class };
		for (int i = 0; i < 3; i++) {
			main.findViewById(grids[i][0]).performClick();
			// asSubclass narrows the screen class so that Host.next returns an Activity.
			Activity a = Host.next(main, screens[i].asSubclass(Activity.class));
			AdapterView<?> gv = a.findViewById(grids[i][1]);
			View cell = row(gv, grids[i][2], pro);
			assertEquals("0:00-24:00", text(cell, grids[i][3]));
			Intent profile = tap(a, gv, cell);
			assertEquals(UserinfoActivity.class.getName() + " " + pro + " " + grids[i][4],
					profile.getComponent().getClassName() + " " + profile.getStringExtra("sele_imid") + " " + profile.getStringExtra("calltype"));
		}

		SpecialActivity special = go(main, R.id.ib_special, SpecialActivity.class);
		ListView lv = special.findViewById(R.id.lv_special);
		assertEquals(pro, tap(special, lv, row(lv, R.id.tv_lo_jianjie, "周末看电影")).getStringExtra("imid"));
	}

	/** The POST CureActivity / UserinfoActivity send to the call server. */
	static void call(String from, String to, String type) throws Exception {
		// Places a call record directly, with account as the caller, called as the callee and type
		// as the service code, the same codes the screens send in calltype.
		HttpURLConnection c = (HttpURLConnection) new URL("http://call.voip-server.example/Call1?account=" + from + "&called=" + to + "&type=" + type).openConnection();
		c.setRequestMethod("POST");
		// Any reply other than 200 fails the test here, before the history is looked at.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void histories() throws Exception {
		String pro = Members.newPhone(), me = Members.newPhone();
		provider(pro, "小雨");
		Fragment_main main = member(me, "小明", "0");
		// Twenty-one healing calls are one more than the 20-row first page, so the history must
		// load a second page. The other three types get one call each.
		for (int i = 0; i < 21; i++)
			call(me, pro, "22");
		for (String type : new String[] { "33", "44", "55" })
			call(me, pro, type);
		main.findViewById(R.id.lay_love).performClick();
		int[] from = { R.id.ib_cure, R.id.ib_bravery, R.id.ib_advisory, R.id.ib_years };
		Class<?>[] screens = { CureActivity.class, BraveryActivity.class, AdvisoryActivity.class, YesrsActivity.class };
		String[] titles = { "疗伤记录", "恋胆记录", "咨询记录", "拨打记录" };
		for (int i = 0; i < 4; i++) {
			main.findViewById(from[i]).performClick();
			Activity list = Host.next(main, screens[i].asSubclass(Activity.class));
			HistoryActivity h = go(list, R.id.btn_history, HistoryActivity.class);
			assertEquals(titles[i], text(h, R.id.title));
			ListView lv = h.findViewById(R.id.lv_history_cure);
			// The healing history is expected to show 20 rows at first and the others 1. The top
			// row of each is checked to read 1 minute at -1.0 元.
			int rows = i == 0 ? 20 : 1;
			Host.waitFor("the history", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
			View r = lv.getAdapter().getView(0, null, lv);
			assertEquals("小雨 1分钟 -1.0元", text(r, R.id.item_history_name) + " " + text(r, R.id.item_history_time) + " " + text(r, R.id.item_history_price));
			if (i == 0) { // pulled up: the next page, then nothing more
				// onLoad stands in for the pull-up. Idling the main looper for a second runs
				// whatever it has posted, and the count grows from 20 to 21. A second pull finds
				// no more rows and toasts that everything has been loaded.
				h.onLoad();
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				Host.waitFor("page 2", () -> lv.getAdapter().getCount() == 21);
				h.onLoad();
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				Host.waitFor("the end", () -> "已经全部加载".equals(ShadowToast.getTextOfLatestToast()));
			}
		}
	}

	@Test
	public void calls() throws Exception {
		String pro = Members.newPhone(), me = Members.newPhone();
		provider(pro, "小雨");
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_love).performClick();
		// anonymous call: a bad number is refused, a good one is placed
		AnonymousActivity anon = go(main, R.id.ib_phone, AnonymousActivity.class);
		((EditText) anon.findViewById(R.id.editTextnum)).setText("12345");
		// A five-digit number is refused with a toast, and the screen stays open. The eleven-digit
		// number that follows places the call and closes the screen.
		anon.findViewById(R.id.btn_call).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) anon.findViewById(R.id.editTextnum)).setText("13800000000");
		anon.findViewById(R.id.btn_call).performClick();
		Host.waitFor("the call", anon::isFinishing);
		assertEquals("呼叫成功，请等待来电", ShadowToast.getTextOfLatestToast());
		// a provider's call entry: confirm, the call is placed and recorded in the comfort history
		CureActivity cure = go(main, R.id.ib_cure, CureActivity.class);
		row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, pro).findViewById(R.id.ib_cure_call).performClick();
		// The toast count before the confirm tap shows when a new toast appears, since the success
		// text may already be the latest toast from the anonymous call.
		int toasts = ShadowToast.shownToastCount();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
		Host.waitFor("the call", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("呼叫成功，请等待来电", ShadowToast.getTextOfLatestToast());
		// Action "4" with page 1 of 20 reads this member's healing history, which should now name
		// the provider.
		assertTrue(APP.getLovehealing(me, me, "secret1", "4", "{\"imid\":\"" + me + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}").contains("小雨"));
	}

	@Test
	public void escapeCall() throws Exception {
		Fragment_main main = member(Members.newPhone(), "小明", "0");
		main.findViewById(R.id.lay_love).performClick();
		RunActivity run = go(main, R.id.ib_run, RunActivity.class);
		run.findViewById(R.id.btn_run_ok).performClick(); // no delay yet: refused, and the screen stays usable
		assertEquals("还没选择时间", ShadowToast.getTextOfLatestToast());
		// The wheel is scrolled by two rows, 40dp each converted to pixels with the screen
		// density. On a density of 1.5, for example, that is 2 × 60 = 120 px.
		run.findViewById(R.id.rl_1).performClick(); // the delay: 2 s on the wheel (rows of 40dp)
		AlertDialog delay = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView wheel = delay.findViewById(R.id.wheel_view_wv);
		ShadowLooper.idleMainLooper();
		wheel.scrollTo(0, 2 * (int) (40 * run.getResources().getDisplayMetrics().density));
		// An ACTION_UP ends the scroll so the wheel settles on a row. The 100 ms idle lets that
		// settling run before OK is pressed.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		delay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", text(run, R.id.tv_time));
		RuncallActivity ring = go(run, R.id.btn_run_ok, RuncallActivity.class);
		assertTrue(ring.findViewById(R.id.lay_call).isShown() && !ring.findViewById(R.id.lay_stop).isShown());
		ring.findViewById(R.id.iv_ok).performClick(); // answer
		assertTrue(!ring.findViewById(R.id.lay_call).isShown() && ring.findViewById(R.id.lay_stop).isShown());
		// A timer reading of 00:01 is taken as the answered call running.
		Host.waitFor("talking", () -> text(ring, R.id.tv_time).equals("00:01"));
		ring.findViewById(R.id.iv_stop).performClick(); // hang up
		assertTrue(ring.isFinishing());
	}
}

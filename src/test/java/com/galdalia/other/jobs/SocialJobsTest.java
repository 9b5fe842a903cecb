/*
 * Robolectric tests for the find menu's social features, each driven through the real screens
 * against the test backend and checked by list rows, dialogs and toasts. find signs a member in
 * and opens one menu entry; items, waitRow, ok, toast and later read adapters, press the
 * dialog_xfk_ok button of the app's confirm dialog, wait for toasts and advance the main looper
 * clock. Setup the screens can't perform, such as gold and 幸福豆, operator review and opening the
 * wake-up service, goes through HappyRequestData or helpers of the other job tests. Because find
 * signs in afresh, calling it with another phone switches the current member.
 */
package com.galdalia.other.jobs;

import static com.galdalia.other.jobs.HelpJobsTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.entity.*;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.*;

/** Kiss cards, crushes, the sunshine wake-up service, rankings and games, from the find menu. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	/**
	 * Shared request client the tests use to change backend state directly, skipping the screens.
	 */
	static final HappyRequestData APP = HappyRequestData.getInstance();

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/** Signs in and taps an entry of the find menu. */
	static <T extends Activity> T find(String phone, int entry, Class<T> screen) {
		// A new sign-in on every call, so the menu opens as this member even if another was signed
		// in.
		Fragment_main main = Members.signIn(phone, "secret1");
		main.findViewById(R.id.lay_find).performClick();
		main.findViewById(entry).performClick();
		return Host.next(main, screen);
	}

	static <T> List<T> items(AdapterView<?> v) {
		List<T> out = new ArrayList<>();
		// The adapter is read on each pass; a list with no adapter yet yields an empty list rather
		// than failing.
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) out.add((T) v.getAdapter().getItem(i));
		return out;
	}

	/**
	 * Waits until some item's key equals the value, then returns the position of the first match;
	 * for example with keys [x, b, y] and value b it returns 1, the position tests pass to
	 * getView.
	 */
	static <T> int waitRow(AdapterView<?> v, Function<T, String> key, String value) {
		Host.waitFor(value + " in the list", () -> items(v).stream().map(x -> key.apply((T) x)).anyMatch(value::equals));
		return items(v).stream().map(x -> key.apply((T) x)).toList().indexOf(value);
	}

	static void ok(String message) {
		// Requiring the message view skips dialogs without it, and matching by containment lets a
		// short phrase such as "5000幸福豆" match a longer message.
		Host.waitFor("the dialog " + message, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_message) != null // not the progress dialog before it
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_message)).getText().toString().contains(message));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
	}

	static void toast(String text) {
		Host.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void later(int seconds) {
		// Moves the main looper's clock ahead, running work posted with a delay up to that point,
		// such as the pull-up page loads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A recharge card: 100 gold; 50 of them for 5000 幸福豆 (shown x100), by the app's requests. */
	static void beans(String who) throws Exception {
		GiftsJobsTest.topUp(who, 100);
		APP.golebean(who, who, "secret1", who, 5000f);
	}

	@Test
	public void kissCardsAfterPhotoCertification() throws Exception {
		// The nickname takes part of a fresh phone number, so her card can be told apart from
		// cards left by earlier runs.
		String bName = "美" + Members.newPhone().substring(7), a = member("阿强", "0");
		member("路人", "1"); // a card to skip
		String b = member(bName, "1");
		KissActivity k = find(a, R.id.layout_kiss, KissActivity.class);
		ok("照片认证"); // no certified photo: to the photo certification
		WebAgreementActivity web = Host.next(k, WebAgreementActivity.class);
		web.findViewById(R.id.btn_agreement_yes).performClick();
		ApprovePicActivity cert = Host.next(web, ApprovePicActivity.class);
		HelpJobsTest.pick(cert, R.id.image_rz, HelpJobsTest.picture("me.png"));
		cert.findViewById(R.id.btn_pic_rz).performClick();
		Host.next(cert, UserinfoActivity2.class); // 提交申请成功，审核中...
		// After review the member counts as photo-certified, so the next visit shows cards instead
		// of the certification prompt.
		ServicesJobsTest.review(a); // the operator approves

		KissActivity cards = find(a, R.id.layout_kiss, KissActivity.class);
		TextView name = cards.findViewById(R.id.tv_kiss_name);
		// Skips cards until hers is shown, giving up after 200; a card is only skipped once a name
		// is shown, and each pass waits for a different, non-empty name.
		for (int i = 0; i < 200 && !bName.equals(name.getText().toString()); i++) {
			String shown = name.getText().toString();
			if (!shown.isEmpty()) cards.findViewById(R.id.lay_unkiss).performClick();
			Host.waitFor("the next card", () -> !name.getText().toString().isEmpty() && !name.getText().toString().equals(shown));
		}
		cards.findViewById(R.id.lay_kiss).performClick();
		// After the like, either the next card replaces hers or the toast says there is no further
		// card.
		Host.waitFor("the card after the like", () -> !bName.equals(name.getText().toString())
				|| "没有此信息！".equals(ShadowToast.getTextOfLatestToast()));
		cards.findViewById(R.id.iv_kiss_log).performClick();
		assertEquals("啵一啵记录", ((TextView) Host.next(cards, LoveActivity.class).findViewById(R.id.title)).getText().toString());

		KissmainActivity mine = Robolectric.buildActivity(KissmainActivity.class).setup().get(); // nothing opens it
		// The current member is still a here, and his list shows b after the like.
		waitRow((ListView) mine.findViewById(R.id.lv_kiss_me), Kissmy::getImid, b);
		Members.signIn(b, "secret1");
		KissmainActivity hers = Robolectric.buildActivity(KissmainActivity.class).setup().get();
		hers.findViewById(R.id.lay_xhwd).performClick();
		// Signed in as b, the other tab of the same screen lists a.
		waitRow((ListView) hers.findViewById(R.id.lv_kiss_our), Kissmy::getImid, a);
	}

	@Test
	public void crushList() throws Exception {
		String a = member("暗恋者", "0"), b = member("心上人", "1");
		HelpActivity board = HelpJobsTest.openHelp(b);
		// Posting a question puts b into the help list, which gives a a way to reach her profile.
		HelpJobsTest.post(board, "心上人的问题" + b, null, null);

		HelpActivity help = HelpJobsTest.openHelp(a);
		ListView all = help.findViewById(R.id.help_alllist);
		int row = waitRow(all, Help::getImid, b);
		all.getAdapter().getView(row, null, all).findViewById(R.id.help_head).performClick();
		UserinfoActivity profile = Host.next(help, UserinfoActivity.class);
		Host.waitFor("the profile", () -> "心上人".equals(((TextView) profile.findViewById(R.id.tv_username)).getText().toString()));
		profile.findViewById(R.id.ib_heart).performClick();
		toast("已收藏到暗恋列表");

		LoveActivity love = find(a, R.id.layout_love, LoveActivity.class);
		ListView lv = love.findViewById(R.id.lv_anlian);
		waitRow(lv, Userinfo::getImid, b);
		// The crush list has one entry, so asking for the next page adds nothing and the list
		// stays at one row.
		love.onLoad(); // pull up: page 2 holds nothing more
		later(1);
		toast("数据为空！");
		assertEquals(1, items(lv).size());
	}

	@Test
	public void sunshineWakeUp() throws Exception {
		String gName = "女神" + Members.newPhone().substring(8), g = member(gName, "1"), u = member("早起的人", "0");
		// The wake-up service is opened for her by request and then approved, which makes her
		// selectable below.
		APP.getgetup(g, g, "secret1", g, "1"); // she opens the wake-up service (MyxfkActivity) ...
		ServicesJobsTest.review(g); // ... and the operator approves it

		SunshineActivity1 s1 = find(u, R.id.layout_sunshine, SunshineActivity1.class);
		s1.findViewById(R.id.iv_getup2).performClick(); // random set
		waitRow((AdapterView<?>) s1.findViewById(R.id.gv_getup), Getup::getImid, g);
		s1.findViewById(R.id.iv_getup3).performClick(); // choose up to ten
		SunshineActivity2 s2 = Host.next(s1, SunshineActivity2.class);
		ListView goddesses = s2.findViewById(R.id.lv_sun_getup);
		int row = waitRow(goddesses, Sun::getNickname, gName);
		goddesses.getAdapter().getView(row, null, goddesses).findViewById(R.id.lay_lin).performClick();
		// The counter shows how many goddesses have been picked, one after tapping her row.
		assertEquals("1", ((TextView) s2.findViewById(R.id.tv_pitch)).getText().toString());
		s2.findViewById(R.id.save).performClick();
		SunshineSettingActivity set = Host.next(s2, SunshineSettingActivity.class);

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		set.findViewById(R.id.sun_lay_start).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A start date two days from today is chosen; the shown start text is kept in startDay for
		// comparison with the order later.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the date pick posted before the time dialog is opened.
		shadowOf(Looper.getMainLooper()).idle();
		set.findViewById(R.id.sun_lay_up).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String startDay = ((TextView) set.findViewById(R.id.sun_text_starttime)).getText().toString();
		// The hour is shown without a leading zero, 7:05 rather than 07:05.
		assertEquals("7:05", ((TextView) set.findViewById(R.id.sun_text_uptime)).getText().toString());

		set.findViewById(R.id.sun_btn_ok).performClick();
		ok("5000幸福豆");
		toast("余额不足"); // no 幸福豆 yet
		// beans adds exactly 5000 幸福豆, the price in the confirm dialog, so after opening the
		// balance is 0, as checked below.
		beans(u);
		set.findViewById(R.id.sun_btn_ok).performClick();
		ok("5000幸福豆");
		toast("开通成功");
		assertTrue(APP.getseleallmember(u, u, "secret1", u).contains("\"xingfudou\":\"0\""));

		s1.findViewById(R.id.sun_my).performClick();
		MySunshineActivity mine = Host.next(s1, MySunshineActivity.class);
		ListView records = mine.findViewById(R.id.mysun_alllist);
		Host.waitFor("the order", () -> items(records).size() == 1);
		View order = records.getAdapter().getView(0, null, records);
		assertEquals(startDay, ((TextView) order.findViewById(R.id.text_date)).getText().toString());
		assertEquals("7:05", ((TextView) order.findViewById(R.id.text_time)).getText().toString());
		order.findViewById(R.id.btn_cancel).performClick();
		ok("取消后费用不退回");
		// Cancelling leaves no order, so reloading the list shows the empty-data toast.
		toast("暂无数据"); // 取消成功, and the reload finds no order left
	}

	@Test
	public void wealthAndCharmRankings() throws Exception {
		String rich = member("富翁" + Members.newPhone().substring(8), "0"), fan = member("人气王" + Members.newPhone().substring(8), "1");
		beans(rich); // wealth
		APP.buygift(rich, rich, "secret1", "1", "1"); // a rose (10 gold) ...
		// The rose goes from rich to fan; the charm list is expected to show her with value 1.
		APP.give(rich, rich, "secret1", "1", fan, "1"); // ... given to her: charm 1

		RankActivity rank = find(rich, R.id.layout_top, RankActivity.class);
		ListView charm = rank.findViewById(R.id.rank_alllist), wealth = rank.findViewById(R.id.rank_mylist);
		int c = waitRow(charm, Rank::getImid, fan);
		assertEquals("1", ((TextView) charm.getAdapter().getView(c, null, charm).findViewById(R.id.rank_value)).getText().toString());
		// Switches from the charm list to the wealth list, which becomes visible.
		rank.findViewById(R.id.layout_my).performClick();
		assertEquals(View.VISIBLE, wealth.getVisibility());
		int w = waitRow(wealth, Rank::getImid, rich);
		View row = wealth.getAdapter().getView(w, null, wealth);
		assertEquals("财富值：", ((TextView) row.findViewById(R.id.rank_text1)).getText().toString());
		// The wealth row for rich is expected to read 财富值： with value 50 after beans and the rose.
		assertEquals("50", ((TextView) row.findViewById(R.id.rank_value)).getText().toString());
	}

	@Test
	public void gamesPagedAndOpened() throws Exception {
		String a = member("玩家", "0");
		GameActivity games = find(a, R.id.layout_game, GameActivity.class);
		ListView lv = games.findViewById(R.id.help_alllist);
		// The first page holds five games; the second load brings the list to seven, so page two
		// has two and a third load finds none.
		Host.waitFor("the first page", () -> items(lv).size() == 5);
		games.onLoad(); // pull up for the next page
		later(1);
		Host.waitFor("the second page", () -> items(lv).size() == 7);
		GameInfo last = (GameInfo) items(lv).get(6);
		// Tapping the seventh game opens its address with ACTION_VIEW instead of an in-app screen.
		lv.performItemClick(lv.getAdapter().getView(6, null, lv), 6, 6);
		Intent open = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(last.getGame_add(), open.getDataString());
		games.onLoad();
		later(1);
		toast("暂无数据");
	}
}

/*
 * Drives the parties and date-invitation screens for one man and one woman, who are signed up once
 * for the class against the backend that Host starts before every test. Some steps go through the
 * screens; others call HappyRequestData directly to fund a member, publish, apply, or read a
 * record back. Each direct reply passes through data, which asserts errcode 0. Screens are reached
 * by signing in and opening the love tab's entries. The helpers find list rows by the text they
 * hold, fill dialogs, choose a date, feed a picture through the gallery result and swipe lists.
 * The titles carry System.nanoTime or a phone, so rows from other tests do not match.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.*;
import com.galdalia.other.host.*;
import com.galdalia.other.ui.*;

/** Parties and date invitations, each job from the sign-in screen, two members taking turns. */
@RunWith(RobolectricTestRunner.class)
public class PartyJobsTest {

	/**
	 * The one password both members sign up and sign in with.
	 */
	static final String PW = "secret1";
	/** A man and a woman, signed up once for the class. */
	static String man, woman;

	@Before
	public void backend() throws Exception {
		// Started before every test; the members are registered only when none are recorded yet.
		Host.startBackend();
		// The fields are assigned only after both sign-ups return, so a sign-up that throws leaves
		// man null and the next test tries again.
		if (man == null) {
			String m = Members.newPhone(), w = Members.newPhone();
			Members.signUp(m, PW, "大刚", "0");
			Members.signUp(w, PW, "小美", "1");
			man = m;
			woman = w;
		}
	}

	/** Publish a party from the parties screen: theme, venue, people, fee, time, fee check, picture. */
	@Test
	public void publishParty() throws Exception {
		fund(man, 500); // 10 people x 50 幸福豆 (the screen shows x100)
		// Read after funding, so the final check measures only what publishing the party costs.
		double beans = me(man).getDouble("xingfudou");
		Fragment_party parties = parties(man);
		// The form opens sub-screens and dialogs for each field, and each choice is written back
		// to the form.
		InvitePartyActivity form = tap(parties, R.id.btn_py_invite, InvitePartyActivity.class);
		ThemePartyActivity themes = tap(form, R.id.layout_py_theme, ThemePartyActivity.class);
		// pick waits for the grid cell holding this text and clicks it.
		pick(themes.findViewById(R.id.gv_party_theme), "看电影");
		click(themes, R.id.btn_ok);
		Host.waitFor("the theme", () -> "看电影".equals(text(form, R.id.tv_thenme)));
		click(form, R.id.layout_py_address);
		// The venue choice is a list in the latest dialog.
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_busin), "星光KTV");
		click(form, R.id.layout_py_num);
		// rb_10 sets ten people; rb_pay2 below is the payment choice that later reads as 女免男AA on
		// the row.
		check(R.id.rb_10);
		click(form, R.id.layout_py_pay);
		check(R.id.rb_pay2);
		// Returns the chosen day with the current time as "yyyy-MM-dd HH:mm", which is how the row
		// shows the time.
		String when = date(form, R.id.layout_py_date, 2);
		// The man's phone makes the description unique, so row finds this party and no other.
		type(form, R.id.et_neirong, "周六一起看电影 " + man);
		click(form, R.id.layout_yp_money);
		// The fee check shows 50000.0, the same number fund(man, 500) converts as 500 × 100.
		assertEquals("50000.0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_total)));
		click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
		// A fresh copy of a project drawable, named after the member so runs do not collide.
		File pic = picture("party" + man + ".png");
		click(form, R.id.iv_py_pic);
		gallery(form, pic);
		click(form, R.id.btn_party);

		// Publishing brings back the parties screen, and the new party shows in its all list.
		Fragment_party after = Host.next(form, Fragment_party.class);
		AdapterView<?> all = after.findViewById(R.id.lv_party1);
		View row = row(all, "周六一起看电影 " + man);
		assertEquals("看电影 星光KTV 女免男AA " + when, text(row.findViewById(R.id.tv_py_theme)) + " "
				+ text(row.findViewById(R.id.tv_py_businessman)) + " " + text(row.findViewById(R.id.tv_partypay)) + " "
				+ text(row.findViewById(R.id.tv_py_time)));
		// The row's tag leads with the party id; the record read by request names the stored
		// picture's URL.
		JSONObject party = data(app().partyseleall(man, man, PW, id(row)));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(party.getString("party_pic1")));
		// The party's 500 cost is taken from the host's balance.
		assertEquals(beans - 500, me(man).getDouble("xingfudou"), 0.001);
	}

	/** Browse parties: all (10 a page, more on a pull up, new ones on a pull down) and the ones I signed up for. */
	@Test
	public void browseParties() throws Exception {
		// Twelve parties are published at 500 each: 12 × 500 = 6000.
		fund(man, 6000);
		String tag = "浏览" + System.nanoTime();
		String first = publish(man, tag + "-1");
		for (int i = 2; i <= 11; i++) publish(man, tag + "-" + i);
		// The woman signs up for the oldest party by request; it is the only entry her joined tab
		// should show.
		data(app().partyapp(woman, woman, PW, first, woman));
		Fragment_party parties = parties(woman);
		AdapterView<?> all = parties.findViewById(R.id.lv_party1);
		// A page holds 10 rows, so 11 parties fill the first page and leave one for the next.
		Host.waitFor("the first page", () -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
		// Newest first: -11 heads the first page.
		assertEquals(tag + "-11", descri(all, 0));
		while (all.canScrollVertically(1)) ((ListView) all).scrollListBy(300);
		// Pull up at the bottom (y 300 to 20) asks for the next page; row then waits for -1 to
		// arrive on it.
		drag(parties.findViewById(R.id.swipe_container), 300, 20);
		row(all, tag + "-1");
		// A party published after the pages were loaded, so it shows only after a refresh.
		publish(man, tag + "-12");
		while (all.canScrollVertically(-1)) ((ListView) all).scrollListBy(-300);
		// Pull down at the top; the refresh replaces the list with a single 10-row page led by
		// -12.
		drag(parties.findViewById(R.id.swipe_container), 20, 300);
		Host.waitFor("the new party on top", () -> all.getAdapter().getCount() == 10 && (tag + "-12").equals(descri(all, 0)));
		click(parties, R.id.layout_py_join);
		AdapterView<?> joined = parties.findViewById(R.id.lv_party2);
		Host.waitFor("the joined tab", joined::isShown);
		// Only the party she signed up for by request is listed.
		assertEquals(1, joined.getAdapter().getCount());
		assertEquals(tag + "-1", descri(joined, 0));
	}

	/** A guest opens a party from the list, signs up (then shows in the sign-up strip) and reports the host. */
	@Test
	public void guestSignsUp() throws Exception {
		fund(man, 500);
		String descri = "周末烧烤 " + System.nanoTime();
		publish(man, descri);
		Fragment_party parties = parties(woman);
		AdapterView<?> all = parties.findViewById(R.id.lv_party1);
		// Clicking the row starts the detail screen for that party.
		pick(all, descri);
		PartyxiangqingActivity detail = Host.next(parties, PartyxiangqingActivity.class);
		// both loads done (nobody signed up yet: the strip hides); the sign-up toast reads a field they share
		Host.waitFor("the party", () -> descri.equals(text(detail, R.id.tv_py_jianjie))
				&& detail.findViewById(R.id.id_horizontalScrollView3).getVisibility() == View.GONE);
		// Host nickname, the venue of business_id 3 as publish sets it, and a count of 0 sign-ups.
		assertEquals("大刚 湖畔餐厅 0", text(detail, R.id.tv_py_name) + " " + text(detail, R.id.tv_py_businessman) + " "
				+ text(detail, R.id.tv_numberpeople));
		click(detail, R.id.btn_canjiaparty);
		// The detail screen finishes after a sign-up that succeeds.
		Host.waitFor("the sign-up", detail::isFinishing);
		assertEquals("报名成功,等待发起人确认", ShadowToast.getTextOfLatestToast());

		// The parties list is still up behind the finished detail, so the same party can be opened
		// again.
		pick(all, descri);
		PartyxiangqingActivity again = Host.next(parties, PartyxiangqingActivity.class);
		// Her nickname now shows in the strip, and the count reads 1.
		Host.waitFor("the sign-up strip and count", () -> holds(again.findViewById(R.id.id_horizontalScrollView3), "小美")
				&& "1".equals(text(again, R.id.tv_numberpeople)));
		JubaoActivity report = tap(again, R.id.btn_jubao, JubaoActivity.class);
		// The report screen receives the host's phone as userimid.
		assertEquals(man, report.getIntent().getStringExtra("userimid"));
	}

	/** The host picks who attends from the sign-ups, then deletes the party (the fee comes back). */
	@Test
	public void hostPicksAndDeletes() throws Exception {
		fund(man, 500);
		String descri = "生日派对 " + System.nanoTime();
		String id = publish(man, descri);
		// The woman signs up by request, so the host has someone to pick.
		data(app().partyapp(woman, woman, PW, id, woman));
		// Read after publishing, so the check at the end sees exactly the refunded cost.
		double beans = me(man).getDouble("xingfudou");
		Fragment_party parties = parties(man);
		// The my tab lists the parties this member published; they open in
		// PartyxiangqingActivity2.
		click(parties, R.id.layout_py_my);
		AdapterView<?> mine = parties.findViewById(R.id.lv_party3);
		pick(mine, descri);
		PartyxiangqingActivity2 detail = Host.next(parties, PartyxiangqingActivity2.class);
		Host.waitFor("the sign-up strip", () -> holds(detail.findViewById(R.id.id_horizontalScrollView2), "小美"));
		PartyrenshuActivity who = tap(detail, R.id.iv_canjia, PartyrenshuActivity.class);
		AdapterView<?> people = who.findViewById(R.id.lv_canjiarenshu);
		// Clicking her row marks her, and tv_pitch counts the picks.
		row(people, "小美").findViewById(R.id.lay_lin).performClick();
		assertEquals("1", text(who, R.id.tv_pitch));
		click(who, R.id.btn_ok);
		// Lets the picker's result reach the detail screen before confirming.
		ShadowLooper.idleMainLooper();
		click(detail, R.id.btn_canjiaparty);
		Host.waitFor("the confirmation", detail::isFinishing);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// The backend records the picked attendee's phone as partici.
		assertEquals(woman, data(app().partyseleall(man, man, PW, id)).getString("partici"));

		pick(mine, descri);
		PartyxiangqingActivity2 again = Host.next(parties, PartyxiangqingActivity2.class);
		Host.waitFor("the party", () -> descri.equals(text(again, R.id.tv_py_jianjie)));
		click(again, R.id.del);
		Host.waitFor("the deletion", again::isFinishing);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// After deletion the record request answers with the does-not-exist message rather than
		// data.
		assertTrue(app().partyseleall(man, man, PW, id).contains("该派对不存在"));
		assertEquals(beans + 500, me(man).getDouble("xingfudou"), 0.001);
	}

	/** Publish a date invitation: theme, audience (city, sex, ages), venue, pay, time, a picture. */
	@Test
	public void publishInvitation() throws Exception {
		// The woman signs in and opens the local invitations screen from the love tab.
		LocalActivity local = local(woman);
		ReleasedActivity form = tap(local, R.id.btn_release, ReleasedActivity.class);
		ThemeActivity themes = tap(form, R.id.layout_theme, ThemeActivity.class);
		pick(themes.findViewById(R.id.gv_theme), "唱歌");
		click(themes, R.id.btn_ok);
		Host.waitFor("the theme", () -> "唱歌".equals(text(form, R.id.tv_theme)));
		ResponseActivity who = tap(form, R.id.layout_response, ResponseActivity.class);
		click(who, R.id.tv_sex);
		// The audience sex is set to men, which is stored as parti_sex "0" (checked below).
		check(R.id.rb_reg_man);
		click(who, R.id.tv_cty);
		Dialog city = ShadowDialog.getLatestDialog();
		// Waits for the city list to load before confirming; the confirmed city reads 北京市,东城区 in
		// the summary.
		Host.waitFor("the cities", () -> ((AdapterView<?>) city.findViewById(R.id.shi)).getCount() > 0);
		click(city, R.id.btn_city_ok);
		type(who, R.id.et_age1, "18");
		type(who, R.id.et_age2, "40");
		click(who, R.id.tv_ok);
		// The summary joins city, sex and ages, with two spaces between the parts.
		Host.waitFor("the audience", () -> "北京市,东城区  男  18-40".equals(text(form, R.id.tv_saixuan)));
		click(form, R.id.layout_address);
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_busin), "星光KTV");
		click(form, R.id.layout_pay);
		// rb_pay3 is stored as payment_exp "2" (checked below).
		check(R.id.rb_pay3);
		// Three days ahead, returned in the row's time format.
		String when = date(form, R.id.layout_date, 3);
		String title = "一起去唱歌 " + System.nanoTime();
		type(form, R.id.et_neirong, title);
		File pic = picture("yy" + woman + ".png");
		click(form, R.id.iv_pic3);
		gallery(form, pic);
		click(form, R.id.btn_yaoyue);

		LocalActivity after = Host.next(form, LocalActivity.class);
		View row = row(after.findViewById(R.id.lv_lo), title);
		assertEquals("唱歌 星光KTV " + when, text(row.findViewById(R.id.tv_lo_theme)) + " " + text(row.findViewById(R.id.tv_lo_sj))
				+ " " + text(row.findViewById(R.id.tv_lo_time)));
		// id(row) gives the invitation id, which the record request uses.
		JSONObject inv = data(app().cityseleall(woman, woman, PW, id(row)));
		// Sex "0", top age 40, city and payment choice, as stored by the backend.
		assertEquals("0 40 北京市,东城区 2", inv.getString("parti_sex") + " " + inv.getString("max_age_parti") + " "
				+ inv.getString("city_events_held") + " " + inv.getString("payment_exp"));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(inv.getString("url_pic1")));
	}

	/** Browse invitations: the list, then filtered by theme, by sex and city, by distance and by day. */
	@Test
	public void browseInvitations() throws Exception {
		String tag = " " + System.nanoTime();
		// Two invitations by the woman: a sports one with parti_sex "0" and a travel one with "1";
		// the man's list must hold both.
		invite(woman, "运动", "0", "打羽毛球" + tag);
		invite(woman, "旅游", "1", "周末爬山" + tag);
		LocalActivity local = local(man);
		AdapterView<?> list = local.findViewById(R.id.lv_lo);
		row(list, "打羽毛球" + tag);
		row(list, "周末爬山" + tag);

		// The theme filter with 运动 leaves only the sports one.
		click(local, R.id.layout_activity);
		pick(local.findViewById(R.id.lv_theme), "运动");
		Host.waitFor("运动 only", () -> null != find(list, "打羽毛球" + tag) && null == find(list, "周末爬山" + tag));

		click(local, R.id.layout_time);
		// The distance option shows both again.
		click(local, R.id.tv_juli);
		Host.waitFor("all within 500 km", () -> null != find(list, "周末爬山" + tag) && null != find(list, "打羽毛球" + tag));

		click(local, R.id.layout_screen);
		((RadioButton) local.findViewById(R.id.rb_wan)).setChecked(true);
		click(local, R.id.btn_ok);
		Host.waitFor("for women in 北京市,东城区", () -> null != find(list, "周末爬山" + tag) && null == find(list, "打羽毛球" + tag));

		click(local, R.id.layout_time);
		click(local, R.id.tv_date);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so it gets 1 added; month and day are written without
		// leading zeros.
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), text(local, R.id.tv_date));
		// Filtering by today's date keeps both, since both were published today.
		click(local, R.id.btn_datejuli);
		Host.waitFor("published today", () -> null != find(list, "周末爬山" + tag) && null != find(list, "打羽毛球" + tag));
	}

	/** Apply to an invitation; its owner deletes it from the same screen. */
	@Test
	public void applyAndDelete() throws Exception {
		String title = "看话剧 " + System.nanoTime();
		String id = invite(woman, "看电影", "0", title);
		LocalActivity local = local(man);
		pick(local.findViewById(R.id.lv_lo), title);
		CanjiayaoyueActivity one = Host.next(local, CanjiayaoyueActivity.class);
		Host.waitFor("the invitation", () -> title.equals(text(one, R.id.tv_lo_jianjie)));
		assertEquals("小美", text(one, R.id.tv_cy_name));
		// The man applies; the screen finishes when the backend accepts.
		click(one, R.id.btn_yaoyue);
		Host.waitFor("the application", one::isFinishing);
		assertEquals("提交申请成功！", ShadowToast.getTextOfLatestToast());
		// The applicants request lists the man's phone.
		assertTrue(app().citycheck(woman, woman, PW, id).contains(man));

		LocalActivity hers = local(woman);
		pick(hers.findViewById(R.id.lv_lo), title);
		CanjiayaoyueActivity mine = Host.next(hers, CanjiayaoyueActivity.class);
		// For the owner the report button is labelled delete, before the invitation has loaded.
		assertEquals("删除", text(mine, R.id.btn_jubao));
		Host.waitFor("the invitation", () -> title.equals(text(mine, R.id.tv_lo_jianjie)));
		click(mine, R.id.btn_jubao);
		Host.waitFor("the deletion", mine::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted invitation can still be read, with status "6".
		assertEquals("6", data(app().cityseleall(woman, woman, PW, id)).getString("status"));
	}

	/** My invitations: the owner chooses an applicant and fixes the date; the applicant sees hers from her profile and his joined list. */
	@Test
	public void myInvitations() throws Exception {
		String title = "喝咖啡 " + System.nanoTime();
		String id = invite(woman, "吃饭", "0", title);
		// The man applies to both invitations by request, so one can be fixed while the other
		// waits.
		data(app().cityapp(man, man, PW, "0", man, id));
		String waiting = invite(woman, "吃饭", "0", "吃午饭 " + System.nanoTime());
		data(app().cityapp(man, man, PW, "0", man, waiting));
		// A random spot between 30–35° N and 100–105° E.
		double lat = 30 + Math.random() * 5, lon = 100 + Math.random() * 5;
		// The woman signs in at that spot; the man later signs in near it.
		Fragment_main main = signInAt(woman, lat, lon);
		// Profile screen, then its invitations entry.
		MyyaoyueActivity mine = tap(open(main, R.id.lay_more, R.id.flay_new, UserinfoActivity2.class), R.id.lay_yaoyue, MyyaoyueActivity.class);
		AdapterView<?> list = mine.findViewById(R.id.lv_myyaoyue);
		// Her invitation with an applicant not yet chosen shows the waiting status.
		assertEquals("正在等待参与者", text(row(list, title).findViewById(R.id.tv_opstatus)));
		pick(list, title);
		MyyaoyueitemActivity one = Host.next(mine, MyyaoyueitemActivity.class);
		Host.waitFor("the applicants", () -> holds(one.findViewById(R.id.id_horizontalScrollView2), "大刚"));
		CanjiarenshuActivity who = tap(one, R.id.iv_canjia, CanjiarenshuActivity.class);
		// Checking his row selects him; each idle lets the result reach the screen before the next
		// tap.
		row(who.findViewById(R.id.lv_canjiarenshu), "大刚").findViewById(R.id.item_cb).performClick();
		ShadowLooper.idleMainLooper();
		click(who, R.id.btn_ok);
		ShadowLooper.idleMainLooper();
		// Confirming fixes the date and finishes the item screen; the list then shows the
		// confirmed status.
		click(one, R.id.btn_yaoyue);
		Host.waitFor("the date", one::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		Host.waitFor("the list again", () -> "确定约会".equals(text(row(list, title).findViewById(R.id.tv_opstatus))));

		// 0.001° north of her, about 111 m, so she is in his nearby list.
		main = signInAt(man, lat + 0.001, lon);
		AdapterView<?> near = main.findViewById(R.id.nearList);
		// Nearby rows are tagged with the member's phone, which is how her row is found.
		Host.waitFor("her nearby", () -> tagged(near, woman) != null);
		near.performItemClick(tagged(near, woman), 0, 0);
		UserinfoActivity her = Host.next(main, UserinfoActivity.class);
		// Her profile shows an invitation theme; both of hers are 吃饭.
		Host.waitFor("her invitation", () -> "吃饭".equals(text(her, R.id.tv_theme)));
		TadeyaoyueActivity hers = tap(her, R.id.lay_yaoyue, TadeyaoyueActivity.class);
		pick(hers.findViewById(R.id.lv_tadeyaoyue), title);
		CanjiayaoyueActivity that = Host.next(hers, CanjiayaoyueActivity.class);
		Host.waitFor("the invitation", () -> title.equals(text(that, R.id.tv_lo_jianjie)));

		MyyaoyueActivity his = tap(open(main, R.id.lay_more, R.id.flay_new, UserinfoActivity2.class), R.id.lay_yaoyue, MyyaoyueActivity.class);
		// The joined tab lists the invitations he applied to.
		click(his, R.id.layout_my);
		AdapterView<?> joined = his.findViewById(R.id.lv_mycanyu);
		// The invitation she fixed shows the iv_isok mark.
		Host.waitFor("the joined one, fixed", () -> tagged(joined, id) != null && tagged(joined, id).findViewById(R.id.iv_isok).getVisibility() == View.VISIBLE);
		assertEquals("the one still waiting is not marked", View.GONE, tagged(joined, waiting).findViewById(R.id.iv_isok).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Buys a recharge card from the operator, tops up with it and changes the gold into 幸福豆, by the app's requests. */
	static void fund(String who, int gold) throws Exception {
		// The backend's _card endpoint hands out a card for that amount; its cname is then used in
		// the recharge request.
		String card = new JSONObject(new String(fetch("http://server.example/_card/" + gold), "UTF-8")).getString("cname");
		data(app().recharge(who, who, PW, who, card, "123456"));
		// Converts gold × 100 into beans: fund(man, 500) sends 50000.0.
		data(app().golebean(who, who, PW, who, gold * 100f));
	}

	/** A party of 10 in two days, published by the app's request (the screen's way is publishParty). */
	static String publish(String who, String descri) throws Exception {
		// A party of 10 with cost "500", business_id "3", toll "0" and no picture, held in two
		// days.
		JSONObject js = new JSONObject().put("theme", "唱歌").put("descri", descri).put("peo_num", "10").put("party_pic1", "")
				.put("hold_time", later(2)).put("business_id", "3").put("toll", "0").put("cost", "500");
		// data() asserts success, and the reply's data object carries the new party_id.
		return data(app().getpartyadd(who, who, PW, js.toString())).getString("party_id");
	}

	/** An invitation in three days for one sex (parti_sex), published by the app's request (publishInvitation is the screen's way). */
	static String invite(String who, String theme, String sex, String title) throws Exception {
		JSONObject js = new JSONObject().put("business_id", "1").put("theme", theme).put("title", title).put("url_pic1", "")
				.put("url_pic2", "").put("url_pic3", "").put("city_events_held", "北京市,东城区").put("parti_sex", sex)
				.put("time_events_held", later(3)).put("place_events_held", "幸福咖啡馆");
		// Parsed here rather than through data(), because this reply's data is the id as a string,
		// and optJSONObject would return null for it.
		return new JSONObject(app().getcity(who, who, PW, "1", "1", js.toString())).getString("data");
	}

	static HappyRequestData app() {
		return HappyRequestData.getInstance();
	}

	/**
	 * The member's own record, with fields such as xingfudou.
	 */
	static JSONObject me(String who) throws Exception {
		return data(app().getseleallmember(who, who, PW, who));
	}

	/**
	 * The whole reply is the assertion message, so a failure shows what the backend said. The
	 * result is null when data is missing or is not an object.
	 */
	static JSONObject data(String reply) throws Exception {
		JSONObject o = new JSONObject(reply);
		assertEquals(reply, 0, o.getInt("errcode"));
		return o.optJSONObject("data");
	}

	static byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	/**
	 * Example: later(2) is two days from now, as "yyyy-MM-dd HH:mm".
	 */
	static String later(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/** Signs in with the phone at this place (the main screen reports it). */
	static Fragment_main signInAt(String who, double lat, double lon) {
		// Unlike MainJobsTest's version, this one sets no province or city extras and does not
		// wait for the nearby list.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		return Members.signIn(who, PW);
	}

	/**
	 * Each call signs in again, then opens the love tab and its party entry.
	 */
	static Fragment_party parties(String who) {
		return open(Members.signIn(who, PW), R.id.lay_love, R.id.ib_party, Fragment_party.class);
	}

	static LocalActivity local(String who) {
		return open(Members.signIn(who, PW), R.id.lay_love, R.id.ib_local, LocalActivity.class);
	}

	/**
	 * A Dialog is searched as a dialog; anything else is cast to Activity.
	 */
	static void click(Object in, int id) {
		(in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id)).performClick();
	}

	/** From the main screen: a tab, then an entry of it. */
	static <T extends Activity> T open(Fragment_main main, int tab, int entry, Class<T> screen) {
		click(main, tab);
		// Lets the tab switch run, so the entry's fragment is showing before it is tapped.
		ShadowLooper.idleMainLooper();
		return tap(main, entry, screen);
	}

	static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		click(from, id);
		// Host.next yields the screen that the tap started, typed as the given class.
		return Host.next(from, screen);
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The radio button is looked up in the latest dialog, not the activity.
	 */
	static void check(int id) {
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(id)).setChecked(true);
	}

	/** Waits for a list or grid to show a row holding this text and returns the row. */
	static View row(AdapterView<?> list, String shown) {
		// A one-element array, because the lambda cannot assign a local variable.
		View[] found = new View[1];
		Host.waitFor("a row with " + shown, () -> (found[0] = find(list, shown)) != null);
		return found[0];
	}

	static View find(AdapterView<?> list, String shown) {
		// A null adapter is treated as no rows. Each row view is built fresh with getView(i, null,
		// list).
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (holds(v, shown)) return v;
		}
		return null;
	}

	static View tagged(AdapterView<?> list, String tag) {
		// On a match getView is called again, so the row returned is a second fresh build of the
		// same row.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (tag.equals(list.getAdapter().getView(i, null, list).getTag())) return list.getAdapter().getView(i, null, list);
		return null;
	}

	static String descri(AdapterView<?> parties, int i) {
		return text(parties.getAdapter().getView(i, null, parties).findViewById(R.id.tv_py_descri));
	}

	/** The view, or one inside it, shows this text. */
	static boolean holds(View v, String shown) {
		// TextViews must match the whole text. Other views match through any child, searched
		// depth-first; a view that is neither matches nothing.
		if (v instanceof TextView) return shown.equals(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (holds(((ViewGroup) v).getChildAt(i), shown)) return true;
		return false;
	}

	static void pick(AdapterView<?> list, String shown) {
		list.performItemClick(row(list, shown), 0, 0);
	}

	/** The party or invitation id a list row carries first in its tag. */
	static String id(View row) {
		// Rows of the party and invitation lists carry a List as their tag, and the id is its
		// first element.
		return ((List<?>) row.getTag()).get(0).toString();
	}

	/** The time dialog: "知道了", then a day `days` from today, then the confirm label. Returns what was chosen. */
	static String date(Activity form, int layout, int days) {
		form.findViewById(layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// The time of day is taken before moving the calendar, so the result joins the target day
		// with the current HH:mm.
		String now = new SimpleDateFormat("HH:mm").format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Tapping tv_time confirms the date; the result is the day plus a space and the time, e.g.
		// days = 3 gives the date three days ahead followed by now's HH:mm.
		click(d, R.id.tv_time);
		return new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + now;
	}

	static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// The source path is relative to the working directory; REPLACE_EXISTING lets a rerun
		// overwrite the copy.
		Files.copy(new File("src/main/res/drawable/bg_party.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	/** The picture dialog is up: "选择本地图片", the gallery answers with the file, the upload ends. */
	static void gallery(Activity a, File pic) {
		// Item 0 is the local-picture choice; the gallery intent it starts is answered with the
		// file's Uri, and the test then waits for the upload toast.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Host.waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, fromY + (toY - fromY) / 10, fromY + (toY - fromY) / 2, toY, toY };
		for (int i = 0; i < ys.length; i++) {
			// Android's codes: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE, so event 0 is
			// down, 4 is up and the rest are moves.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : i == 4 ? 1 : 2, 100, ys[i], 0); // down, moves, up
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Two seconds of main-looper time let the refresh or next-page load that the swipe started
		// get going.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}

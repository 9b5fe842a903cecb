package com.galdalia.other.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.fragment.Fragment_party;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.*;

/** Parties and date invitations (issue 11), each job from the sign-in screen, two members taking turns. */
@RunWith(RobolectricTestRunner.class)
public class PartyJobsTest {

	static final String PW = "secret1";
	/** A man and a woman, signed up once for the class. */
	static String man, woman;

	@Before
	public void backend() throws Exception {
		Host.startBackend();
		if (man == null) {
			String m = Members.newPhone(), w = Members.newPhone();
			Members.signUp(m, PW, "大刚", "0");
			Members.signUp(w, PW, "小美", "1");
			man = m;
			woman = w;
		}
	}

	/** Publish a party from the parties screen: theme, venue, people, fee, time, fee check, picture. */
	@org.junit.Ignore @Test
	public void publishParty() throws Exception {
		fund(man, 500); // 10 people x 50 幸福豆 (the screen shows x100)
		Fragment_party parties = open(Members.signIn(man, PW), R.id.lay_love, R.id.ib_party, Fragment_party.class);
		InvitePartyActivity form = tap(parties, R.id.btn_py_invite, InvitePartyActivity.class);
		ThemePartyActivity themes = tap(form, R.id.layout_py_theme, ThemePartyActivity.class);
		pick(themes.findViewById(R.id.gv_party_theme), "看电影");
		themes.findViewById(R.id.btn_ok).performClick();
		Host.waitFor("the theme", () -> "看电影".equals(text(form, R.id.tv_thenme)));
		form.findViewById(R.id.layout_py_address).performClick();
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_busin), "星光KTV");
		form.findViewById(R.id.layout_py_num).performClick();
		check(R.id.rb_10);
		form.findViewById(R.id.layout_py_pay).performClick();
		check(R.id.rb_pay2);
		String when = date(form, R.id.layout_py_date, 2);
		assertEquals(when, text(form, R.id.tv_patytime));
		type(form, R.id.et_neirong, "周六一起看电影 " + man);
		form.findViewById(R.id.layout_yp_money).performClick();
		assertEquals("50000.0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_total)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		File pic = picture("party" + man + ".png");
		form.findViewById(R.id.iv_py_pic).performClick();
		gallery(form, pic);
		form.findViewById(R.id.btn_party).performClick();

		Fragment_party after = Host.next(form, Fragment_party.class);
		AdapterView<?> all = after.findViewById(R.id.lv_party1);
		View row = row(all, "周六一起看电影 " + man);
		assertEquals("看电影", text(row.findViewById(R.id.tv_py_theme)));
		assertEquals("星光KTV", text(row.findViewById(R.id.tv_py_businessman)));
		assertEquals("女免男AA", text(row.findViewById(R.id.tv_partypay)));
		assertEquals(when, text(row.findViewById(R.id.tv_py_time)));
		JSONObject party = data(HappyRequestData.getInstance().partyseleall(man, man, PW, party(row)));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), fetch(party.getString("party_pic1")));
		assertEquals("0", me(man).getString("xingfudou"));
	}

	/** Browse parties: all (10 a page, more on a pull up, new ones on a pull down) and the ones I signed up for. */
	@Test
	public void browseParties() throws Exception {
		fund(man, 6000);
		String tag = "浏览" + System.nanoTime();
		String first = publish(man, tag + "-1");
		for (int i = 2; i <= 11; i++) publish(man, tag + "-" + i);
		data(HappyRequestData.getInstance().partyapp(woman, woman, PW, first, woman));
		Fragment_party parties = open(Members.signIn(woman, PW), R.id.lay_love, R.id.ib_party, Fragment_party.class);
		AdapterView<?> all = parties.findViewById(R.id.lv_party1);
		Host.waitFor("the first page", () -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
		assertEquals(tag + "-11", text(all.getAdapter().getView(0, null, all).findViewById(R.id.tv_py_descri)));
		while (all.canScrollVertically(1)) ((ListView) all).scrollListBy(300);
		drag(parties.findViewById(R.id.swipe_container), 300, 20);
		row(all, tag + "-1");
		publish(man, tag + "-12");
		all.setSelection(0);
		ShadowLooper.idleMainLooper();
		drag(parties.findViewById(R.id.swipe_container), 20, 300);
		Host.waitFor("the new party on top", () -> all.getAdapter().getCount() == 10
				&& (tag + "-12").equals(text(all.getAdapter().getView(0, null, all).findViewById(R.id.tv_py_descri))));
		parties.findViewById(R.id.layout_py_join).performClick();
		AdapterView<?> joined = parties.findViewById(R.id.lv_party2);
		Host.waitFor("the joined tab", joined::isShown);
		assertEquals(1, joined.getAdapter().getCount());
		assertEquals(tag + "-1", text(joined.getAdapter().getView(0, null, joined).findViewById(R.id.tv_py_descri)));
	}

	// ---------------------------------------------------------------- helpers

	/** Buys a recharge card from the operator, tops up with it and changes the gold into 幸福豆, by the app's requests. */
	static void fund(String who, int gold) throws Exception {
		String card = new JSONObject(new String(fetch("http://server.example/_card/" + gold), "UTF-8")).getString("cname");
		HappyRequestData r = HappyRequestData.getInstance();
		assertTrue(r.recharge(who, who, PW, who, card, "123456").contains("\"errcode\":0"));
		assertTrue(r.golebean(who, who, PW, who, gold * 100f).contains("\"errcode\":0"));
	}

	/** A party of 10 in two days, published by the app's request (the screen's way is publishParty). */
	static String publish(String who, String descri) throws Exception {
		JSONObject js = new JSONObject().put("la_imid", who).put("la_time", "").put("theme", "唱歌").put("descri", descri)
				.put("peo_num", "10").put("party_pic1", "").put("hold_time", later(2)).put("business_id", "3").put("toll", "0")
				.put("cost", "500");
		return data(HappyRequestData.getInstance().getpartyadd(who, who, PW, js.toString())).getString("party_id");
	}

	static JSONObject me(String who) throws Exception {
		return data(HappyRequestData.getInstance().getseleallmember(who, who, PW, who));
	}

	static JSONObject data(String reply) throws Exception {
		JSONObject o = new JSONObject(reply);
		assertEquals(reply, 0, o.getInt("errcode"));
		return o.optJSONObject("data");
	}

	static byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	static String later(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	/** From the main screen: a tab, then an entry of it. */
	static <T extends Activity> T open(Fragment_main main, int tab, int entry, Class<T> screen) {
		main.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
		return tap(main, entry, screen);
	}

	static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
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

	static void check(int id) {
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(id)).setChecked(true);
	}

	/** Waits for a list or grid to show a row holding this text and returns the row. */
	static View row(AdapterView<?> list, String shown) {
		View[] found = new View[1];
		Host.waitFor("a row with " + shown, () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (holds(found[0] = list.getAdapter().getView(i, null, list), shown)) return true;
			return false;
		});
		return found[0];
	}

	static boolean holds(View v, String shown) {
		if (v instanceof TextView) return shown.equals(((TextView) v).getText().toString());
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			if (holds(((android.view.ViewGroup) v).getChildAt(i), shown)) return true;
		return false;
	}

	/** Taps the row holding this text. */
	static void pick(AdapterView<?> list, String shown) {
		View r = row(list, shown);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (holds(list.getAdapter().getView(i, null, list), shown)) list.performItemClick(r, i, i);
	}

	static String party(View row) {
		return ((List<?>) row.getTag()).get(0).toString();
	}

	/** The time dialog: "知道了", then a day `days` from today, then the confirm label. Returns what was chosen. */
	static String date(Activity form, int layout, int days) {
		form.findViewById(layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		String now = new SimpleDateFormat("HH:mm").format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.findViewById(R.id.tv_time).performClick();
		return new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + now;
	}

	static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.copy(new File("src/main/res/drawable/bg_party.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	/** The picture dialog is up: "选择本地图片", the gallery answers with the file, the upload ends. */
	static void gallery(Activity a, File pic) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Host.waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, fromY + (toY - fromY) / 10, fromY + (toY - fromY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}

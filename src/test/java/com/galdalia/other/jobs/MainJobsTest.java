/*
 * Drives the main screen through Robolectric against the backend that Host starts before every
 * test. Members are registered through Members and signed in, some at a GPS fix planted in the
 * shadow LocationManager. Each test then taps views, waits with Host.waitFor for work that
 * finishes later, and checks screens, toasts, dialogs, shared preferences and what the backend
 * serves over HTTP. The helpers at the end are shared by the tests: account caches one member,
 * opens taps a view and returns the screen it starts, signInAt plants a position before signing
 * in, drag builds a vertical swipe, and text reads a TextView.
 */
package com.galdalia.other.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.fragment.Fragment_party;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.*;
import com.galdalia.other.update.NotificationUpdateActivity;

/** The main screen's jobs, each from the program's start: sign up, sign in, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * The one password every member in this class signs up and signs in with.
	 */
	private static final String PW = "secret1";

	/**
	 * Runs before every test, so each test's sign-ups and requests have a backend to reach.
	 */
	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/**
	 * Members near each other (737 m and 1.1 km from me) and one far: each reports its position by opening the main
	 * screen. A small screen, so two rows fill the list and pulling up at its end asks for the next page.
	 */
	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void nearbyMembers() throws Exception {
		// Sign-ups come before any sign-in, so every member exists before positions are reported;
		// 小红 has sex "1" and the others "0".
		String far = member("远方", "0"), near = member("小红", "1"), near2 = member("小刚", "0"), me = member("小明", "0");
		// Each sign-in reports its fix, so the members who sign in earlier are known when "me"
		// signs in last. Worked numbers: 0.005° of latitude is about 556 m and 0.005° of longitude
		// at 29.65° is about 484 m, so near sits about sqrt(556² + 484²) ≈ 737 m from me. near2
		// sits 0.01° north, about 1.1 km.
		signInAt(far, 43.8, 87.6, "新疆", "乌鲁木齐市");
		signInAt(near, 29.655, 91.105, "西藏", "拉萨市");
		signInAt(near2, 29.66, 91.10, "西藏", "拉萨市");
		Fragment_main main = signInAt(me, 29.65, 91.10, "西藏", "拉萨市");
		ListView list = (ListView) main.findViewById(R.id.nearList);
		assertEquals("拉萨市", text(main, R.id.text_city));
		// Two rows: the far member is left out, and "me" is not listed.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小红", text(first, R.id.near_name));
		assertEquals("737.00米", text(first, R.id.tv_distance));
		// Sex "1" selects the women's art for the row.
		assertEquals(R.drawable.pic_nearby_women, shadowOf(first.findViewById(R.id.near_sex).getBackground()).getCreatedFromResId());
		// A row's tag is the member's phone, which the profile screen later receives.
		assertEquals(near, first.getTag());

		// The right button opens the filter dialog; relayout_man keeps only sex "0" members, which
		// leaves near2.
		main.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relayout_man).performClick();
		Host.waitFor("men only", () -> list.getAdapter().getCount() == 1 && near2.equals(list.getAdapter().getView(0, null, list).getTag()));

		// The count stays 1 across the refresh, so the refresh is detected by the adapter instance
		// changing.
		Object before = list.getAdapter();
		// Pull down from y 20 to 300; drag sends y = 20, 48, 160, 300, 300.
		drag(main.findViewById(R.id.swipe_container), 20, 300);
		// Two seconds of main-looper time let the swipe-refresh callbacks and posted work run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Host.waitFor("the refreshed list", () -> list.getAdapter() != before && list.getAdapter().getCount() == 1);
		assertEquals("只有通过照片认证的用户才能出现在这里哦", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.relayout_all).performClick();
		// Back to both rows; the idle lets the list lay them out before selecting.
		Host.waitFor("everyone again", () -> list.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper();
		// Selecting row 1 puts the list at its end, which the pull-up needs in order to ask for
		// the next page.
		list.setSelection(1);
		ShadowLooper.idleMainLooper();
		// Pull up from y 200 to 0: events at 200, 180, 100, 0, 0.
		drag(main.findViewById(R.id.swipe_container), 200, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Both rows are already loaded, so the page request ends with the end-of-list toast.
		Host.waitFor("the end of the list", () -> "已经全部加载".equals(ShadowToast.getTextOfLatestToast()));

		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Row 0 is 小红 again, so the profile opened gets her phone.
		list.performItemClick(list.getChildAt(0), 0, 0);
		UserinfoActivity info = Host.next(main, UserinfoActivity.class);
		assertEquals(near, info.getIntent().getStringExtra("sele_imid"));
	}

	/** Each tab shows its own fragment and marks its icon (the _press art) and its label (red; the others gray). */
	@Test
	public void tabs() throws Exception {
		// The cached member; the tab checks need no others.
		Fragment_main main = Members.signIn(account(), PW);
		int[] lays = { R.id.lay_nearby, R.id.lay_find, R.id.lay_friend, R.id.lay_love, R.id.lay_more };
		int[] frags = { R.id.fragment1, R.id.fragment2, R.id.fragment3, R.id.fragment4, R.id.fragment5 };
		int[] icons = { R.id.iv_nearby, R.id.iv_find, R.id.iv_friend, R.id.iv_love, R.id.iv_more };
		int[] labels = { R.id.tv_nearby, R.id.tv_find, R.id.tv_friend, R.id.tv_love, R.id.tv_more };
		int[] pressed = { R.drawable.nav_nearby_nearby_press, R.drawable.nav_nearby_find_press,
				R.drawable.nav_nearby_contact_press, R.drawable.nav_nearby_xingfuke_press, R.drawable.nav_nearby_more_press };
		// The label colours are read from resources, so they compare with getCurrentTextColor as
		// resolved ints.
		int red = main.getResources().getColor(R.color.red), gray = main.getResources().getColor(R.color.gray);
		// The order jumps around, so each click comes from a different tab, and the loop ends on
		// tab 0.
		for (int tab : new int[] { 3, 1, 4, 2, 0 }) {
			main.findViewById(lays[tab]).performClick();
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < 5; i++) {
				// Exactly one of the five fragments is visible, the one matching the clicked tab.
				assertEquals(i != tab, main.getSupportFragmentManager().findFragmentById(frags[i]).isHidden());
				assertEquals(i == tab ? red : gray, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
			}
			// Only the selected tab's icon is checked; the icons of the others are not.
			assertEquals(pressed[tab], shadowOf(main.findViewById(icons[tab]).getBackground()).getCreatedFromResId());
		}
	}

	/** Every entry of the find tab and of the love tab opens its screen. */
	@Test
	public void findAndLoveMenus() throws Exception {
		Fragment_main main = Members.signIn(account(), PW);
		// The find tab is clicked once; the screens it starts do not replace main's views, so each
		// later tap still reaches main.
		main.findViewById(R.id.lay_find).performClick();
		opens(main, R.id.layout_kiss, KissActivity.class);
		opens(main, R.id.layout_help, HelpActivity.class);
		opens(main, R.id.layout_top, RankActivity.class);
		// The love entry passes "1" as its isKiss extra.
		assertEquals("1", opens(main, R.id.layout_love, LoveActivity.class).getIntent().getStringExtra("isKiss"));
		opens(main, R.id.layout_game, GameActivity.class);
		opens(main, R.id.layout_sunshine, SunshineActivity1.class);
		main.findViewById(R.id.lay_love).performClick();
		opens(main, R.id.ib_local, LocalActivity.class);
		opens(main, R.id.ib_cure, CureActivity.class);
		opens(main, R.id.ib_bravery, BraveryActivity.class);
		opens(main, R.id.ib_advisory, AdvisoryActivity.class);
		opens(main, R.id.ib_party, Fragment_party.class);
		opens(main, R.id.ib_run, RunActivity.class);
		opens(main, R.id.ib_years, YesrsActivity.class);
		opens(main, R.id.ib_phone, AnonymousActivity.class);
		opens(main, R.id.ib_special, SpecialActivity.class);
	}

	/** The more tab shows the member as the replacement holds it, keeps sex/address/beans, and each row opens its screen. */
	@Test
	public void moreTab() throws Exception {
		String phone = account();
		Fragment_main main = Members.signIn(phone, PW);
		main.findViewById(R.id.lay_more).performClick();
		// The profile fills in after sign-in, so the test waits for a non-empty name before
		// reading the fields.
		Host.waitFor("the profile", () -> text(main, R.id.tv_more_name).length() > 0);
		assertEquals("小明", text(main, R.id.tv_more_name));
		// The screen joins province and district with a space, while the preference below stores
		// them joined by a comma under the key "adderss".
		assertEquals("北京市 东城区", text(main, R.id.tv_more_address));
		assertEquals("财富:0", text(main, R.id.tv_more_caifu));
		assertEquals("魅力:0", text(main, R.id.tv_more_meili));
		assertEquals(R.drawable.pic_lovrchat_man, shadowOf(main.findViewById(R.id.tv_more_sex).getBackground()).getCreatedFromResId());
		SharedPreferences user = main.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("0", user.getString("sex", null));
		assertEquals("北京市,东城区", user.getString("adderss", null));
		assertEquals("0", user.getString("Xingfudou", null));
		opens(main, R.id.flay_new, UserinfoActivity2.class);
		opens(main, R.id.lay_gifts, BuyGiftsActivity.class);
		opens(main, R.id.lay_recharge, RechargeChooseActivity.class);
		opens(main, R.id.lay_setting, SettingActivity.class);
		opens(main, R.id.lay_myxfk, MyxfkActivity.class);
		opens(main, R.id.lay_about, AboutActivity.class);
		opens(main, R.id.lay_feedback, FeedbackActivity.class);
		opens(main, R.id.lay_punish, PunishActivity.class);
	}

	/** A newer version on the replacement: the more tab offers it (declined), About offers it, the update screen downloads it. */
	@Test
	public void versionCheckAndDownload() throws Exception {
		String phone = account();
		// Set before sign-in, because the offer appears straight after it. The finally block
		// clears them so they do not reach later tests in the same JVM.
		System.setProperty("backend.versionCode", "2");
		System.setProperty("backend.versionName", "2.0");
		try {
			Fragment_main main = Members.signIn(phone, PW);
			AlertDialog offer = newVersionOffer();
			// Declining on the main screen leaves the offer to come back from About.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			main.findViewById(R.id.lay_more).performClick();
			// Clears the recorded dialogs, so newVersionOffer cannot return the declined dialog
			// from the main screen.
			ShadowDialog.reset();
			AboutActivity about = opens(main, R.id.lay_about, AboutActivity.class);
			// The installed app reports 1.0, which is lower than the offered 2.0.
			assertEquals("版本号：1.0", text(about, R.id.tv_version));
			newVersionOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			NotificationUpdateActivity update = Host.next(about, NotificationUpdateActivity.class);
			// The update screen finishes once the download is done, and then starts the install
			// intent.
			Host.waitFor("the download", update::isFinishing);
			Intent install = shadowOf(update).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			File apk = new File(install.getData().getPath());
			assertEquals("app-2.0.apk", apk.getName());
			// The saved file must match, byte for byte, what the backend serves at the apk's URL.
			assertArrayEquals(fetch("http://server.example/apk/app-2.0.apk"), Files.readAllBytes(apk.toPath()));
		} finally {
			System.clearProperty("backend.versionCode");
			System.clearProperty("backend.versionName");
		}
	}

	/** Two feedback texts reach the replacement; an empty field gets the screen's own message. */
	@Test
	public void feedback() throws Exception {
		String phone = account();
		Fragment_main main = Members.signIn(phone, PW);
		main.findViewById(R.id.lay_more).performClick();
		// Each round opens a fresh feedback screen, because the previous one finishes after a
		// send.
		for (String text : new String[] { "附近的人列表很好用,谢谢", "希望能增加更多的城市活动" }) {
			FeedbackActivity feedback = opens(main, R.id.lay_feedback, FeedbackActivity.class);
			feedback.findViewById(R.id.btn_feedback).performClick();
			// A tap with the field still empty gets the screen's own message and stays open.
			assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
			((TextView) feedback.findViewById(R.id.edit_feedback)).setText(text);
			feedback.findViewById(R.id.btn_feedback).performClick();
			Host.waitFor("the feedback to be sent", feedback::isFinishing);
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		}
		// The backend keeps both texts, in the order they were sent, as a JSON array keyed by the
		// member's phone.
		assertEquals("[\"附近的人列表很好用,谢谢\",\"希望能增加更多的城市活动\"]",
				new String(fetch("http://server.example/_feedback/" + phone), StandardCharsets.UTF_8));
	}

	/** Clearing the caches empties the image/video cache and the voice folder; the folders stay. */
	@Test
	public void settingsClearCache() throws Exception {
		Fragment_main main = Members.signIn(account(), PW);
		// One file each in the image cache, its videos subfolder and the voice folder.
		File[] cached = { new File(HappyConfig.diskCachePath, "head.jpg"), new File(HappyConfig.diskCachePath + "/videos", "v.mp4"),
				new File(HappyConfig.soundPath, "hello.amr") };
		for (File f : cached) {
			// The folders may not exist yet, so they are created before writing.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		}
		main.findViewById(R.id.lay_more).performClick();
		SettingActivity setting = opens(main, R.id.lay_setting, SettingActivity.class);
		setting.findViewById(R.id.lay_clean).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the clearing and its toast, posted to the main looper, run before checking.
		ShadowLooper.idleMainLooper();
		assertEquals("缓存数据清除成功", ShadowToast.getTextOfLatestToast());
		for (File f : cached) {
			assertFalse(f.exists());
			assertTrue(f.getParentFile().isDirectory());
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String account;

	/** One member (小明, male) for the tests that need no other. */
	static String account() throws Exception {
		// Kept in a static field, so the member is signed up once per class load and then shared
		// by every test that calls this.
		if (account == null) {
			account = member("小明", "0");
		}
		return account;
	}

	/** Taps the view and returns the screen it opens, opened. */
	static <T extends Activity> T opens(Activity from, int id, Class<T> screen) {
		// Host.next yields the screen that the tap started, typed as the given class.
		from.findViewById(id).performClick();
		return Host.next(from, screen);
	}

	/**
	 * Waits until the latest dialog is an AlertDialog titled with 2.0, the version name the test
	 * sets through backend.versionName.
	 */
	static AlertDialog newVersionOffer() {
		Host.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "检测到新版本(2.0)".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** What the replacement serves at this URL (through the proxy the app uses). */
	static byte[] fetch(String url) throws Exception {
		// The stream is closed by try-with-resources once all its bytes are read.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Registers a fresh phone and returns it; the phone is what identifies the member in row tags,
	 * extras and backend URLs.
	 */
	static String member(String nickname, String sex) throws Exception {
		String phone = Members.newPhone();
		Members.signUp(phone, PW, nickname, sex);
		return phone;
	}

	/** Signs in with the device at this position; returns once the nearby tab has the replacement's answer. */
	static Fragment_main signInAt(String phone, double lat, double lon, String province, String city) {
		// The province and city ride in the fix's extras, and the main screen shows the city (拉萨市
		// in nearbyMembers).
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		Bundle b = new Bundle();
		b.putString("province", province);
		b.putString("city", city);
		l.setExtras(b);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Sign-in reads this last-known GPS fix, so the fix has to be planted first.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		// Clears old toasts, so a toast left over from an earlier sign-in cannot satisfy the wait
		// below.
		ShadowToast.reset();
		Fragment_main main = Members.signIn(phone, PW);
		ListView list = (ListView) main.findViewById(R.id.nearList);
		// The list is ready when either an adapter is set or the no-nearby-users toast is shown;
		// both mean the backend has answered.
		Host.waitFor("the nearby list", () -> list.getAdapter() != null || ShadowToast.showedToast("暂无附近用户,请下拉刷新"));
		return main;
	}

	/**
	 * A synthetic vertical swipe at x = 100: five events 20 ms apart (down, three moves, up). The
	 * y values sit at 0, 1/10, 1/2 and all of the way, and the last is repeated for the up.
	 */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Example: from 20 to 300 gives 20, 48, 160, 300, 300.
		float[] ys = { fromY, fromY + (toY - fromY) / 10, fromY + (toY - fromY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	static String text(Object in, int id) {
		// Anything that is not a View is cast to Activity.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}

package com.galdalia.other.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.AdvisoryActivity;
import com.galdalia.other.ui.BraveryActivity;
import com.galdalia.other.ui.CureActivity;
import com.galdalia.other.ui.HistoryActivity;
import com.galdalia.other.ui.MyxfkActivity;
import com.galdalia.other.ui.RunActivity;
import com.galdalia.other.ui.RuncallActivity;
import com.galdalia.other.ui.AnonymousActivity;
import com.galdalia.other.view.WheelView;
import com.galdalia.other.ui.SpecialActivity;
import com.galdalia.other.ui.UserinfoActivity;
import com.galdalia.other.ui.YesrsActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.WebAgreementActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Fragment_main member(String phone, String nick, String sex) throws Exception {
		Members.signUp(phone, "secret1", nick, sex);
		return Members.signIn(phone, "secret1");
	}

	static MyxfkActivity myServices(Fragment_main main) {
		main.findViewById(R.id.lay_more).performClick();
		main.findViewById(R.id.lay_myxfk).performClick();
		MyxfkActivity x = Host.next(main, MyxfkActivity.class);
		Host.waitFor("the profile", () -> text(x, R.id.tv_xfk_time).contains("-"));
		return x;
	}

	/** What ApproveVideoActivity sends (the upload, then memberman/video) and the operator's approval. */
	static void videoCertified(String phone) throws Exception {
		File f = File.createTempFile("cert", ".mp4");
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		RequestParams params = new RequestParams();
		params.addBodyParameter("imid", phone);
		params.addBodyParameter(phone + "video", f);
		boolean[] done = new boolean[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://uploads.example/file.do", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> info) {
				done[0] = true;
			}

			public void onFailure(HttpException e, String msg) {
			}
		});
		Host.waitFor("the upload", () -> done[0]);
		HappyRequestData.getInstance().getvideo(phone, phone, "secret1", phone, "1");
		review(phone);
	}

	static void review(String phone) throws Exception {
		new java.net.URL("http://server.example/_review/" + phone).openStream().close();
	}

	static String profile(String phone) {
		return HappyRequestData.getInstance().getseleallmember(phone, phone, "secret1", phone);
	}

	@Test
	public void myServices() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小芳", "1");
		videoCertified(me);
		GiftsJobsTest.topUp(me, 100);
		MyxfkActivity x = myServices(main);
		// apply for 爱情疗伤 (terms page first) and for 监督员: both wait for review
		x.findViewById(R.id.btn_xfkcure).performClick();
		Host.next(x, WebAgreementActivity.class).findViewById(R.id.btn_agreement_yes).performClick();
		Host.waitFor("pending", () -> x.findViewById(R.id.btn_xfkcure2).getVisibility() == View.VISIBLE);
		x.findViewById(R.id.btn_xfkjiandu).performClick();
		Host.waitFor("pending", () -> x.findViewById(R.id.btn_xfkjiandu2).getVisibility() == View.VISIBLE);
		// phone calls off, price, answer hours
		x.findViewById(R.id.cb_xfkphone).performClick(); // on
		x.findViewById(R.id.cb_xfkphone).performClick(); // off
		x.findViewById(R.id.lay_feiy).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_fy3)).setChecked(true);
		Host.waitFor("the price", () -> "您设置的费用为2元/分钟".equals(ShadowToast.getTextOfLatestToast()));
		x.findViewById(R.id.lay_time).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		pick(hours.findViewById(R.id.np1), 9);
		pick(hours.findViewById(R.id.np2), 21);
		hours.findViewById(R.id.tv_ok).performClick();
		Host.waitFor("the hours", () -> "接听时段为:9:00-21:00".equals(ShadowToast.getTextOfLatestToast()));
		// 500 gold (shown x100) for 幸福豆: the screen reloads the balances
		x.findViewById(R.id.btn_xingfudou).performClick();
		Dialog bean = ShadowDialog.getLatestDialog();
		((EditText) bean.findViewById(R.id.et_jinbi)).setText("500");
		bean.findViewById(R.id.btn_ok).performClick();
		Host.waitFor("the balances", () -> text(x, R.id.tv_xingfudou).equals("500") && text(x, R.id.tv_jinbi).equals("9500"));
		String p = profile(me);
		assertTrue(p, p.contains("\"is_phone\":\"0\"") && p.contains("\"answe_price\":\"2-min\"") && p.contains("\"is_superv\":\"1\""));
		// approved: the service shows switched on; off, then on again
		review(me);
		x.finish();
		MyxfkActivity y = myServices(main);
		assertEquals("9:00-21:00", text(y, R.id.tv_xfk_time));
		CheckBox cure = y.findViewById(R.id.cb_xfkcure);
		Host.waitFor("open", () -> cure.getVisibility() == View.VISIBLE && cure.isChecked());
		cure.performClick();
		Host.waitFor("closed", () -> "爱情疗伤服务已关闭".equals(ShadowToast.getTextOfLatestToast()) && profile(me).contains("\"is_heal\":\"3\""));
		cure.performClick();
		Host.waitFor("open", () -> "爱情疗伤服务已开启".equals(ShadowToast.getTextOfLatestToast()) && profile(me).contains("\"is_heal\":\"2\""));
	}

	/** Types a value into a NumberPicker's field and leaves it, as a user with a keyboard does. */
	static void pick(NumberPicker np, int value) {
		EditText in = null;
		for (int i = 0; i < np.getChildCount(); i++)
			if (np.getChildAt(i) instanceof EditText) in = (EditText) np.getChildAt(i);
		in.requestFocus();
		in.setText(String.valueOf(value));
		in.clearFocus();
		assertEquals(value, np.getValue());
	}

	/** A member offering the four services (applied through the requests MyxfkActivity sends, approved), 0-24h. */
	static void provider(String phone, String nick) throws Exception {
		Members.signUp(phone, "secret1", nick, "1");
		HappyRequestData r = HappyRequestData.getInstance();
		String js = "{\"imid\":\"" + phone + "\"}";
		r.getLovehealing(phone, phone, "secret1", "2", js);
		r.getLovecourage(phone, phone, "secret1", "2", js);
		r.getlovehappy(phone, phone, "secret1", "2", js);
		r.getlovegreen(phone, phone, "secret1", "2", js);
		r.getanswerperiod(phone, phone, "secret1", phone, "0:00-24:00");
		review(phone);
	}

	/** The row of a list whose text view {@code id} shows {@code imid}. */
	static View row(AdapterView<?> list, int id, String imid) {
		Host.waitFor("the list", () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (imid.equals(((TextView) v.findViewById(id)).getText().toString())) {
				v.setTag(R.id.tag_second, i);
				return v;
			}
		}
		throw new AssertionError(imid + " not listed");
	}

	/** Taps a listed row: the screen it opens (as the started intent). */
	static Intent tap(Activity a, AdapterView<?> list, View row) {
		int i = (Integer) row.getTag(R.id.tag_second);
		list.performItemClick(row, i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void providerLists() throws Exception {
		String pro = Members.newPhone(), me = Members.newPhone();
		provider(pro, "小雨");
		HappyRequestData.getInstance().getcity(pro, pro, "secret1", "1", "1", "{\"imid\":\"" + pro
				+ "\",\"business_id\":\"1\",\"theme\":\"看电影\",\"title\":\"周末看电影\",\"url_pic1\":\"\",\"url_pic2\":\"\","
				+ "\"url_pic3\":\"\",\"parti_sex\":\"0\",\"time_events_held\":\"2030-01-01 20:00\",\"payment_exp\":\"0\"}");
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_love).performClick();

		main.findViewById(R.id.ib_cure).performClick();
		CureActivity cure = Host.next(main, CureActivity.class);
		View r = row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, pro);
		assertEquals("小雨 0:00-24:00", ((TextView) r.findViewById(R.id.tv_name)).getText() + " " + ((TextView) r.findViewById(R.id.tv_time)).getText());
		r.findViewById(R.id.ib_start_im).performClick();
		Intent chat = shadowOf(cure).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName() + " " + pro, chat.getComponent().getClassName() + " " + chat.getStringExtra("to_group_chat"));
		assertEquals("22", tap(cure, cure.findViewById(R.id.lv_cure), r).getStringExtra("calltype"));

		int[][] grids = { { R.id.ib_bravery, R.id.gv_br, R.id.tv_br_imid, R.id.tv_br_time, 33 },
				{ R.id.ib_advisory, R.id.gv_ad, R.id.tv_ad_imid, R.id.tv_ad_time, 44 },
				{ R.id.ib_years, R.id.gv_ye, R.id.tv_ye_imid, R.id.tv_ye_time, 55 } };
		Class<?>[] screens = { BraveryActivity.class, AdvisoryActivity.class, YesrsActivity.class };
		for (int i = 0; i < 3; i++) {
			main.findViewById(grids[i][0]).performClick();
			Activity a = Host.next(main, screens[i].asSubclass(Activity.class));
			AdapterView<?> gv = a.findViewById(grids[i][1]);
			View cell = row(gv, grids[i][2], pro);
			assertEquals("0:00-24:00", ((TextView) cell.findViewById(grids[i][3])).getText().toString());
			Intent profile = tap(a, gv, cell);
			assertEquals(UserinfoActivity.class.getName() + " " + pro + " " + grids[i][4], profile.getComponent().getClassName()
					+ " " + profile.getStringExtra("sele_imid") + " " + profile.getStringExtra("calltype"));
		}

		main.findViewById(R.id.ib_special).performClick();
		SpecialActivity special = Host.next(main, SpecialActivity.class);
		ListView lv = special.findViewById(R.id.lv_special);
		View ev = row(lv, R.id.tv_lo_jianjie, "周末看电影");
		assertEquals(pro, tap(special, lv, ev).getStringExtra("imid"));
	}

	/** The POST CureActivity / UserinfoActivity send to the call server. */
	static void call(String from, String to, String type) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://call.voip-server.example/Call1?account=" + from + "&called=" + to + "&type=" + type).openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void histories() throws Exception {
		String pro = Members.newPhone(), me = Members.newPhone();
		provider(pro, "小雨");
		Fragment_main main = member(me, "小明", "0");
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
			list.findViewById(R.id.btn_history).performClick();
			HistoryActivity h = Host.next(list, HistoryActivity.class);
			assertEquals(titles[i], text(h, R.id.title));
			ListView lv = h.findViewById(R.id.lv_history_cure);
			int rows = i == 0 ? 20 : 1;
			Host.waitFor("the history", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
			View r = lv.getAdapter().getView(0, null, lv);
			assertEquals("小雨 1分钟 -1.0元", ((TextView) r.findViewById(R.id.item_history_name)).getText() + " "
					+ ((TextView) r.findViewById(R.id.item_history_time)).getText() + " " + ((TextView) r.findViewById(R.id.item_history_price)).getText());
			if (i == 0) { // pulled up: the next page, then nothing more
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
		main.findViewById(R.id.ib_phone).performClick();
		AnonymousActivity anon = Host.next(main, AnonymousActivity.class);
		((EditText) anon.findViewById(R.id.editTextnum)).setText("12345");
		anon.findViewById(R.id.btn_call).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) anon.findViewById(R.id.editTextnum)).setText("13800000000");
		anon.findViewById(R.id.btn_call).performClick();
		Host.waitFor("the call", anon::isFinishing);
		assertEquals("呼叫成功，请等待来电", ShadowToast.getTextOfLatestToast());
		// a provider's call entry: confirm, call placed, recorded in the comfort history
		main.findViewById(R.id.ib_cure).performClick();
		CureActivity cure = Host.next(main, CureActivity.class);
		row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, pro).findViewById(R.id.ib_cure_call).performClick();
		int toasts = ShadowToast.shownToastCount();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
		Host.waitFor("the call", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("呼叫成功，请等待来电", ShadowToast.getTextOfLatestToast());
		String h = HappyRequestData.getInstance().getLovehealing(me, me, "secret1", "4", "{\"imid\":\"" + me + "\",\"pageindex\":\"1\",\"pagesize\":\"20\"}");
		assertTrue(h, h.contains("小雨"));
	}

	@Test
	public void escapeCall() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_love).performClick();
		main.findViewById(R.id.ib_run).performClick();
		RunActivity run = Host.next(main, RunActivity.class);
		run.findViewById(R.id.rl_1).performClick(); // the delay: 2 s on the wheel
		AlertDialog delay = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView wheel = delay.findViewById(R.id.wheel_view_wv);
		ShadowLooper.idleMainLooper();
		wheel.scrollTo(0, 2 * (int) (40 * run.getResources().getDisplayMetrics().density)); // rows of 40dp
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		delay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2", text(run, R.id.tv_time));
		run.findViewById(R.id.btn_run_ok).performClick();
		RuncallActivity ring = Host.next(run, RuncallActivity.class);
		assertEquals(View.VISIBLE, ring.findViewById(R.id.lay_call).getVisibility());
		ring.findViewById(R.id.iv_ok).performClick(); // answer
		assertEquals(View.VISIBLE, ring.findViewById(R.id.lay_stop).getVisibility());
		Host.waitFor("talking", () -> text(ring, R.id.tv_time).equals("00:01"));
		ring.findViewById(R.id.iv_stop).performClick(); // hang up
		assertTrue(ring.isFinishing());
	}
}

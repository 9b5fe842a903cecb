package com.galdalia.other.jobs;

import static com.galdalia.other.jobs.ServicesJobsTest.member;
import static com.galdalia.other.jobs.ServicesJobsTest.profile;
import static com.galdalia.other.jobs.ServicesJobsTest.row;
import static com.galdalia.other.jobs.ServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galdalia.other.alipay.ExternalPartner;
import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.calriza.im.ui.IMSystemHistoryActivity;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.BuyDetailsActivity;
import com.galdalia.other.ui.CureActivity;
import com.galdalia.other.ui.GetGiftsActivity;
import com.galdalia.other.ui.OutGiftsActivity;
import com.galdalia.other.ui.OutGiftsAlipayActivity;
import com.galdalia.other.ui.BuyGiftsActivity;
import com.galdalia.other.ui.GoldActivity;
import com.galdalia.other.ui.GoldAlipayActivity;
import com.galdalia.other.ui.GoldBankActivity;
import com.galdalia.other.ui.MyxfkActivity;
import com.galdalia.other.ui.R;
import com.galdalia.other.ui.RechargeCardActivity;
import com.galdalia.other.ui.RechargeChooseActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftsJobsTest {

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	/** A fresh recharge card worth {@code gold}, bought from the operator (GET /_card/<gold>). */
	static String card(int gold) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://server.example/_card/" + gold).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("cname");
		}
	}

	static void topUp(String phone, int gold) throws Exception {
		assertTrue(HappyRequestData.getInstance().recharge(phone, phone, "secret1", phone, card(gold), "123456").contains("\"errcode\":0"));
	}

	static String shown(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The texts of the items of a gift strip (name and count). */
	static String strip(Activity a) {
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			b.append(((TextView) row.getChildAt(i).findViewById(R.id.tv_gifts_name)).getText())
					.append(((TextView) row.getChildAt(i).findViewById(R.id.tv_gifts_num)).getText()).append(' ');
		return b.toString().trim();
	}

	static BuyDetailsActivity open(BuyGiftsActivity shop, String gift) {
		AdapterView<?> grid = shop.findViewById(R.id.gridview_allGifts);
		View cell = row(grid, R.id.tv_gifts_name, gift);
		int i = (Integer) cell.getTag(R.id.tag_second);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return Host.next(shop, BuyDetailsActivity.class);
	}

	@Test
	public void giftShop() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_more).performClick();
		main.findViewById(R.id.lay_gifts).performClick();
		BuyGiftsActivity shop = Host.next(main, BuyGiftsActivity.class);
		BuyDetailsActivity ring = open(shop, "钻戒");
		assertEquals("50000", text(ring, R.id.buy_pirce));
		ring.findViewById(R.id.btn_buy).performClick();
		Host.waitFor("the refusal", () -> "余额不足,请充值".equals(ShadowToast.getTextOfLatestToast()));
		ring.finish();

		topUp(me, 100);
		BuyDetailsActivity rose = open(shop, "玫瑰");
		rose.findViewById(R.id.btn_buy_right).performClick();
		assertEquals("2000", text(rose, R.id.buy_pirce));
		rose.findViewById(R.id.btn_buy).performClick();
		Host.waitFor("the purchase", rose::isFinishing);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		Host.waitFor("my gifts", () -> strip(shop).equals("玫瑰x2"));
		assertTrue(profile(me).contains("\"gold_num\":\"80\""));
	}

	@Test
	public void topUpByCardOrAlipay() throws Exception {
		String me = Members.newPhone(), card = card(100);
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_more).performClick();
		for (String[] c : new String[][] { { "12345678", "充值失败,充值卡号或密码错误" }, { card, "充值成功" }, { card, "充值失败,充值卡号或密码错误" } }) {
			main.findViewById(R.id.lay_recharge).performClick();
			RechargeChooseActivity choose = Host.next(main, RechargeChooseActivity.class);
			choose.findViewById(R.id.chongzhi_card).performClick();
			RechargeCardActivity r = Host.next(choose, RechargeCardActivity.class);
			type(r, R.id.et_cardno, c[0]);
			type(r, R.id.et_password, "123456");
			int toasts = ShadowToast.shownToastCount();
			r.findViewById(R.id.btn_chongzhi).performClick();
			Host.waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(profile(me).contains("\"gold_num\":\"100\""));

		main.findViewById(R.id.lay_recharge).performClick();
		RechargeChooseActivity choose = Host.next(main, RechargeChooseActivity.class);
		choose.findViewById(R.id.chongzhi_alipay).performClick();
		ExternalPartner alipay = Host.next(choose, ExternalPartner.class);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
		assertTrue(profile(me).contains("\"gold_num\":\"100\""));
	}

	@Test
	public void cashOutGold() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小明", "0");
		topUp(me, 100);
		MyxfkActivity x = ServicesJobsTest.myServices(main);
		assertEquals("10000", text(x, R.id.tv_jinbi));
		for (int way = 0; way < 2; way++) {
			x.findViewById(R.id.btn_money).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.et_jinbi)).setText("1500");
			d.findViewById(R.id.btn_ok).performClick();
			GoldActivity gold = Host.next(x, GoldActivity.class);
			Activity form;
			if (way == 0) {
				gold.findViewById(R.id.rl_alipay).performClick();
				form = Host.next(gold, GoldAlipayActivity.class);
				type(form, R.id.et_alipaycode, "xiaoming@example.com");
				type(form, R.id.et_alipayname, "王小明");
			} else {
				gold.findViewById(R.id.rl_bankcards).performClick();
				form = Host.next(gold, GoldBankActivity.class);
				type(form, R.id.et_bankcode, "6222021234567890123");
				assertEquals("中国工商银行", text(form, R.id.et_bankname));
				type(form, R.id.et_bankusername, "王小明");
			}
			form.findViewById(R.id.btn_ok).performClick();
			Host.waitFor("the request", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok) != null);
			assertEquals("提现申请已提交", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_title)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
			Host.waitFor("both closed", () -> form.isFinishing() && gold.isFinishing());
		}
		x.finish();
		assertEquals("7000", text(ServicesJobsTest.myServices(main), R.id.tv_jinbi));
	}

	@Test
	public void giveInChat() throws Exception {
		String to = Members.newPhone(), me = Members.newPhone();
		ServicesJobsTest.provider(to, "小雨");
		Members.signUp(me, "secret1", "小明", "0");
		topUp(me, 100);
		HappyRequestData.getInstance().buygift(me, me, "secret1", "1", "1");
		Fragment_main main = Members.signIn(me, "secret1");
		main.findViewById(R.id.lay_love).performClick();
		main.findViewById(R.id.ib_cure).performClick();
		CureActivity cure = Host.next(main, CureActivity.class);
		row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, to).findViewById(R.id.ib_start_im).performClick();
		GroupChatActivity chat = Host.next(cure, GroupChatActivity.class);
		Host.waitFor("my gifts", () -> strip(chat).equals("玫瑰x1"));
		chat.findViewById(R.id.btn_gifts).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.giftslayout).getVisibility());
		((ViewGroup) ((ViewGroup) chat.findViewById(R.id.id_horizontalScrollView)).getChildAt(0)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
		Host.waitFor("the gift sent", () -> "恭喜您礼物已经送出".equals(ShadowToast.getTextOfLatestToast()));
		Host.waitFor("my gifts", () -> strip(chat).isEmpty());
		String theirs = HappyRequestData.getInstance().getGifts(to, to, "secret1", to);
		assertTrue(theirs, theirs.contains("\"lw_name\":\"玫瑰\",\"lw_pic\":\"\",\"num\":\"1\""));
	}

	final List<ServiceController<?>> services = new ArrayList<>();

	@After
	public void servicesOff() {
		for (ServiceController<?> s : services) s.destroy();
	}

	/** What the phone does with the services the app asked for: create each once, start it. */
	void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String name = app.getPackageManager().resolveService(i, 0).serviceInfo.name;
			ServiceController<?> running = null;
			for (ServiceController<?> s : services)
				if (s.get().getClass().getName().equals(name)) running = s;
			if (running == null) services.add(running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
			running.startCommand(0, 0);
		}
	}

	@Test
	public void claimOrRefundGift() throws Exception {
		String from = Members.newPhone(), me = Members.newPhone();
		Members.signUp(from, "secret1", "小雨", "1");
		topUp(from, 100);
		HappyRequestData r = HappyRequestData.getInstance();
		r.buygift(from, from, "secret1", "2", "2");
		Members.signUp(me, "secret1", "小明", "0");
		Members.signIn(me, "secret1");
		runServices();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int way = 0; way < 2; way++) {
			nm.cancelAll();
			assertTrue(r.give(from, from, "secret1", "2", me, "1").contains("恭喜您"));
			Notification[] n = new Notification[1];
			Host.waitFor("the notice", () -> (n[0] = shadowOf(nm).getNotification(0)) != null);
			n[0].contentIntent.send();
			IMSystemHistoryActivity notices = Robolectric.buildActivity(IMSystemHistoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			ListView lv = notices.findViewById(R.id.listViewHistory);
			assertEquals(1, lv.getAdapter().getCount());
			View notice = lv.getAdapter().getView(0, null, lv);
			assertEquals("小雨送给您1个巧克力", shown(notice, R.id.new_content));
			notice.findViewById(way == 0 ? R.id.btn_reception : R.id.btn_returns).performClick();
			Intent[] started = new Intent[1];
			Host.waitFor("the gift screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
			Activity form;
			if (way == 0) {
				form = Robolectric.buildActivity(GetGiftsActivity.class, started[0]).setup().get();
				type(form, R.id.ed_address, "北京市东城区");
				type(form, R.id.ed_details_address, "东直门大街1号");
				type(form, R.id.ed_name, "王小明");
				type(form, R.id.ed_phone, "13800000000");
				type(form, R.id.ed_zip, "100000");
			} else {
				OutGiftsActivity how = Robolectric.buildActivity(OutGiftsActivity.class, started[0]).setup().get();
				how.findViewById(R.id.rl_alipay).performClick();
				form = Host.next(how, OutGiftsAlipayActivity.class);
				type(form, R.id.et_alipaycode, "xiaoming@example.com");
				type(form, R.id.et_alipayname, "王小明");
			}
			form.findViewById(R.id.btn_ok).performClick();
			Host.waitFor("done", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok) != null);
			assertEquals(way == 0 ? "领取成功" : "退款成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_title)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok).performClick();
			notices.finish();
			IMSystemHistoryActivity again = Robolectric.buildActivity(IMSystemHistoryActivity.class).setup().get();
			assertEquals(0, ((ListView) again.findViewById(R.id.listViewHistory)).getAdapter().getCount());
		}
		assertTrue(r.getGifts(me, me, "secret1", me).contains("\"data\":[]"));
	}
}

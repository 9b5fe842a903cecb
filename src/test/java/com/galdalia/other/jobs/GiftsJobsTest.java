/*
 * Drives the gift and gold flows against the backend started before each test: buying in the shop,
 * giving from a chat, claiming or refunding a received gift, cashing out gold and topping up.
 * Members come from Members and ServicesJobsTest helpers. Balances and holdings are set up or
 * checked directly through APP's backend requests, while screens are reached through Host.next and
 * clicks. Amounts in the app's screens appear to be 100 times the gold count: 100 gold is shown as
 * 10000.
 */
package com.galdalia.other.jobs;

import static com.galdalia.other.jobs.ServicesJobsTest.APP;
import static com.galdalia.other.jobs.ServicesJobsTest.go;
import static com.galdalia.other.jobs.ServicesJobsTest.has;
import static com.galdalia.other.jobs.ServicesJobsTest.member;
import static com.galdalia.other.jobs.ServicesJobsTest.row;
import static com.galdalia.other.jobs.ServicesJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.calriza.im.ui.IMSystemHistoryActivity;
import com.galdalia.other.alipay.ExternalPartner;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.host.*;
import com.galdalia.other.oldim.GroupChatActivity;
import com.galdalia.other.ui.*;

/** The gift shop, giving a gift in a chat, claiming or refunding it, cashing out gold, top-up. */
@RunWith(RobolectricTestRunner.class)
public class GiftsJobsTest {
	/**
	 * Services built by runServices, destroyed in servicesOff.
	 */
	final List<ServiceController<?>> services = new ArrayList<>();

	@Before
	public void backend() throws Exception {
		Host.startBackend();
	}

	@After
	public void servicesOff() {
		for (ServiceController<?> s : services) s.destroy();
	}

	/** A fresh recharge card worth {@code gold}, bought from the operator (GET /_card/<gold>). */
	static String card(int gold) throws Exception {
		// The operator answers JSON whose cname field is the card number.
		try (InputStream in = new URL("http://server.example/_card/" + gold).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("cname");
		}
	}

	static void topUp(String phone, int gold) throws Exception {
		// Recharges with password 123456, which the card form in topUpByCardOrAlipay also accepts,
		// and requires errcode 0.
		assertTrue(APP.recharge(phone, phone, "secret1", phone, card(gold), "123456").contains("\"errcode\":0"));
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** What a gift strip shows: name and count of each item. */
	static String strip(Activity a) {
		// Each child of the scroll view's first child is one gift; name and count text are joined,
		// for example "玫瑰x2", and items are separated by spaces.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		String s = "";
		for (int i = 0; i < row.getChildCount(); i++)
			s += text(row.getChildAt(i), R.id.tv_gifts_name) + text(row.getChildAt(i), R.id.tv_gifts_num) + " ";
		return s.trim();
	}

	static BuyDetailsActivity open(BuyGiftsActivity shop, String gift) {
		AdapterView<?> grid = shop.findViewById(R.id.gridview_allGifts);
		// Finds the grid row showing the gift's name and reads its adapter position from
		// tag_second, then clicks it at that position.
		int i = (Integer) row(grid, R.id.tv_gifts_name, gift).getTag(R.id.tag_second);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return Host.next(shop, BuyDetailsActivity.class);
	}

	/** The dialog the screen shows last: its title, after pressing OK. */
	static String confirm() {
		// Waits until the latest dialog is the app's OK dialog, clicks OK, then reads the title,
		// which stays readable after the click.
		Host.waitFor("the dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xfk_ok) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_xfk_ok).performClick();
		return ((TextView) d.findViewById(R.id.dialog_xfk_title)).getText().toString();
	}

	@Test
	public void giftShop() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_more).performClick();
		BuyGiftsActivity shop = go(main, R.id.lay_gifts, BuyGiftsActivity.class);
		BuyDetailsActivity ring = open(shop, "钻戒");
		// With no gold the ring, shown as 50000, is refused with a top-up toast.
		assertEquals("50000", text(ring, R.id.buy_pirce));
		ring.findViewById(R.id.btn_buy).performClick();
		Host.waitFor("the refusal", () -> "余额不足,请充值".equals(ShadowToast.getTextOfLatestToast()));
		ring.finish();

		topUp(me, 100);
		BuyDetailsActivity rose = open(shop, "玫瑰");
		// The right button raises the quantity to 2: two roses at 10 gold are shown as 2000,
		// leaving 80 of the 100 gold.
		rose.findViewById(R.id.btn_buy_right).performClick();
		assertEquals("2000", text(rose, R.id.buy_pirce));
		rose.findViewById(R.id.btn_buy).performClick();
		// A successful purchase closes the details screen, and the shop's strip then lists the two
		// roses.
		Host.waitFor("the purchase", rose::isFinishing);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		Host.waitFor("my gifts", () -> strip(shop).equals("玫瑰x2"));
		assertTrue(has(me, "gold_num", "80"));
	}

	@Test
	public void giveInChat() throws Exception {
		String to = Members.newPhone(), me = Members.newPhone();
		// The recipient is a provider, so it appears in the list behind ib_cure, whose row opens a
		// chat with it.
		ServicesJobsTest.provider(to, "小雨");
		Members.signUp(me, "secret1", "小明", "0");
		topUp(me, 100);
		APP.buygift(me, me, "secret1", "1", "1");
		Fragment_main main = Members.signIn(me, "secret1");
		main.findViewById(R.id.lay_love).performClick();
		CureActivity cure = go(main, R.id.ib_cure, CureActivity.class);
		row(cure.findViewById(R.id.lv_cure), R.id.tv_lw, to).findViewById(R.id.ib_start_im).performClick();
		GroupChatActivity chat = Host.next(cure, GroupChatActivity.class);
		Host.waitFor("my gifts", () -> strip(chat).equals("玫瑰x1"));
		chat.findViewById(R.id.btn_gifts).performClick();
		// Taps the first gift in the strip, then confirms; afterwards the strip is empty and the
		// recipient holds one rose.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.giftslayout).getVisibility());
		((ViewGroup) ((ViewGroup) chat.findViewById(R.id.id_horizontalScrollView)).getChildAt(0)).getChildAt(0).performClick();
		confirm();
		Host.waitFor("the gift sent", () -> "恭喜您礼物已经送出".equals(ShadowToast.getTextOfLatestToast()) && strip(chat).isEmpty());
		String theirs = APP.getGifts(to, to, "secret1", to);
		assertTrue(theirs, theirs.contains("\"lw_name\":\"玫瑰\",\"lw_pic\":\"\",\"num\":\"1\""));
	}

	/** What the phone does with the services the app asked for: create each once, start it. */
	void runServices() throws Exception {
		// Same as ChatJobsTest's runServices but with no filter: every started service is built
		// once by its resolved class name and started on each request.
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
		// The sender buys two of gift 2 so that each of the two rounds can give one.
		APP.buygift(from, from, "secret1", "2", "2");
		Members.signUp(me, "secret1", "小明", "0");
		Members.signIn(me, "secret1");
		runServices();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int way = 0; way < 2; way++) { // by post, then refunded to Alipay
			// Clears the previous round's notification so notification 0 is the new one.
			nm.cancelAll();
			assertTrue(APP.give(from, from, "secret1", "2", me, "1").contains("恭喜您"));
			Notification[] n = new Notification[1];
			Host.waitFor("the notice", () -> (n[0] = shadowOf(nm).getNotification(0)) != null);
			n[0].contentIntent.send();
			// The notification's intent lands in the started-activity queue; the history screen is
			// launched from it.
			IMSystemHistoryActivity notices = Robolectric.buildActivity(IMSystemHistoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			ListView lv = notices.findViewById(R.id.listViewHistory);
			assertEquals(1, lv.getAdapter().getCount());
			View notice = lv.getAdapter().getView(0, null, lv);
			assertEquals("小雨送给您1个巧克力", text(notice, R.id.new_content));
			// Round 0 claims by post with an address form, round 1 refunds through the payment
			// account form; both end in a confirm dialog.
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
			assertEquals(way == 0 ? "领取成功" : "退款成功", confirm());
			notices.finish();
			// A fresh history screen is empty, so a handled notice is removed.
			assertEquals(0, ((ListView) Robolectric.buildActivity(IMSystemHistoryActivity.class).setup().get().findViewById(R.id.listViewHistory)).getAdapter().getCount());
		}
		assertTrue(APP.getGifts(me, me, "secret1", me).contains("\"data\":[]"));
	}

	@Test
	public void cashOutGold() throws Exception {
		String me = Members.newPhone();
		Fragment_main main = member(me, "小明", "0");
		topUp(me, 100);
		MyxfkActivity x = ServicesJobsTest.myServices(main);
		// 100 gold is shown as 10000.
		assertEquals("10000", text(x, R.id.tv_jinbi));
		x.findViewById(R.id.btn_money).performClick(); // more than the balance: capped to it
		Dialog over = ShadowDialog.getLatestDialog();
		((EditText) over.findViewById(R.id.et_jinbi)).setText("20000");
		// Asking for 20000 shows the shortage toast and resets the field to the balance; both are
		// checked in one assertion.
		assertEquals("金币不足 10000", ShadowToast.getTextOfLatestToast() + " " + ((EditText) over.findViewById(R.id.et_jinbi)).getText());
		over.findViewById(R.id.btn_exit).performClick();
		for (int way = 0; way < 2; way++) { // to Alipay, then to a bank card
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
				// The bank name is filled in from the card number.
				assertEquals("中国工商银行", text(form, R.id.et_bankname));
				type(form, R.id.et_bankusername, "王小明");
			}
			form.findViewById(R.id.btn_ok).performClick();
			assertEquals("提现申请已提交", confirm());
			Host.waitFor("both closed", () -> form.isFinishing() && gold.isFinishing());
		}
		x.finish();
		// A new services screen is opened to read the updated balance.
		assertEquals("7000", text(ServicesJobsTest.myServices(main), R.id.tv_jinbi));
	}

	@Test
	public void topUpByCardOrAlipay() throws Exception {
		String me = Members.newPhone(), card = card(100);
		Fragment_main main = member(me, "小明", "0");
		main.findViewById(R.id.lay_more).performClick();
		String fail = "充值失败,充值卡号或密码错误";
		// The same form is tried three times: an unknown card number, a fresh card, then that card
		// again. Only the fresh card succeeds.
		for (String[] c : new String[][] { { "12345678", fail }, { card, "充值成功" }, { card, fail } }) { // unknown, held, used
			RechargeChooseActivity choose = go(main, R.id.lay_recharge, RechargeChooseActivity.class);
			RechargeCardActivity r = go(choose, R.id.chongzhi_card, RechargeCardActivity.class);
			type(r, R.id.et_cardno, c[0]);
			type(r, R.id.et_password, "123456");
			// Counts toasts before the click, so two identical failure toasts in a row are still
			// told apart.
			int toasts = ShadowToast.shownToastCount();
			r.findViewById(R.id.btn_chongzhi).performClick();
			Host.waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(has(me, "gold_num", "100"));

		RechargeChooseActivity choose = go(main, R.id.lay_recharge, RechargeChooseActivity.class);
		choose.findViewById(R.id.chongzhi_alipay).performClick();
		// The other payment route opens ExternalPartner, and the balance stays at 100.
		Host.next(choose, ExternalPartner.class); // the billing stand-in answers unpaid: nothing is added
		assertTrue(has(me, "gold_num", "100"));
	}
}

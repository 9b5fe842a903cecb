package com.galdalia.other.jobs;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.*;

import com.galdalia.other.comm.HappyRequestData;
import com.galdalia.other.fragment.Fragment_main;
import com.galdalia.other.fragment.Fragment_party;
import com.galdalia.other.host.Host;
import com.galdalia.other.host.Members;
import com.galdalia.other.ui.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchPartiesTest {
	@Before
	public void b() throws Exception { Host.startBackend(); }

	@org.junit.Ignore @Test
	public void publish() throws Exception {
		long t0 = System.currentTimeMillis();
		String host = Members.newPhone();
		Members.signUp(host, "pw1234", "派对主人", "0");
		System.out.println("SIGNUP ms " + (System.currentTimeMillis() - t0));
		HappyRequestData r = HappyRequestData.getInstance();
		String card = new String(new java.net.URL("http://server.example/_card/500").openStream().readAllBytes(), "UTF-8");
		String cname = new org.json.JSONObject(card).getString("cname");
		System.out.println(card + r.recharge(host, host, "pw1234", host, cname, "123456"));
		System.out.println(r.golebean(host, host, "pw1234", host, 50000f));
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("username", host).putString("password", "pw1234").commit();
		Fragment_party party = org.robolectric.Robolectric.buildActivity(Fragment_party.class).setup().get();
		party.findViewById(R.id.btn_py_invite).performClick();
		InvitePartyActivity inv = Host.next(party, InvitePartyActivity.class);
		inv.findViewById(R.id.layout_py_theme).performClick();
		ThemePartyActivity th = Host.next(inv, ThemePartyActivity.class);
		GridView gv = th.findViewById(R.id.gv_party_theme);
		Host.waitFor("themes", () -> gv.getAdapter() != null);
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		th.findViewById(R.id.btn_ok).performClick();
		Host.waitFor("theme", () -> ((TextView) inv.findViewById(R.id.tv_thenme)).getText().length() > 0);
		System.out.println("THEME " + ((TextView) inv.findViewById(R.id.tv_thenme)).getText());
		inv.findViewById(R.id.layout_py_address).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = d.findViewById(R.id.lv_busin);
		Host.waitFor("venues", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		System.out.println("ADDR " + ((TextView) inv.findViewById(R.id.tv_address)).getText());
		inv.findViewById(R.id.layout_py_num).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_10)).setChecked(true);
		inv.findViewById(R.id.layout_py_pay).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_pay2)).setChecked(true);
		inv.findViewById(R.id.layout_py_date).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Dialog dd = ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance(); c.add(java.util.Calendar.DAY_OF_MONTH, 2);
		((DatePicker) dd.findViewById(R.id.date_picker)).updateDate(c.get(1), c.get(2), c.get(5));
		dd.findViewById(R.id.tv_time).performClick();
		System.out.println("TIME " + ((TextView) inv.findViewById(R.id.tv_patytime)).getText());
		((EditText) inv.findViewById(R.id.et_neirong)).setText("周末一起聚餐");
		inv.findViewById(R.id.layout_yp_money).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		System.out.println("FEE " + ((TextView) inv.findViewById(R.id.tv_chemafei)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
		java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "party.png");
		java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/bg_party.png").toPath(), pic.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		inv.findViewById(R.id.iv_py_pic).performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(inv).receiveResult(shadowOf(inv).getNextStartedActivity(), -1, new android.content.Intent().setData(android.net.Uri.fromFile(pic)));
		Host.waitFor("upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		inv.findViewById(R.id.btn_party).performClick();
		Fragment_party p2 = Host.next(inv, Fragment_party.class);
		ListView l1 = p2.findViewById(R.id.lv_party1);
		Host.waitFor("list", () -> l1.getAdapter() != null && l1.getAdapter().getCount() > 0);
		System.out.println("LIST " + ((TextView) l1.getAdapter().getView(0, null, l1).findViewById(R.id.tv_py_theme)).getText());
	}

	static void dev(String who) {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("username", who).putString("password", "pw1234").commit();
	}
	static void idle() { org.robolectric.shadows.ShadowLooper.idleMainLooper(); }

	@org.junit.Ignore @Test
	public void invite() throws Exception {
		String host = Members.newPhone(), guest = Members.newPhone();
		Members.signUp(host, "pw1234", "约会女主", "1");
		Members.signUp(guest, "pw1234", "应约男生", "0");
		dev(host);
		LocalActivity local = org.robolectric.Robolectric.buildActivity(LocalActivity.class).setup().get();
		local.findViewById(R.id.btn_release).performClick();
		ReleasedActivity rel = Host.next(local, ReleasedActivity.class);
		rel.findViewById(R.id.layout_theme).performClick();
		ThemeActivity th = Host.next(rel, ThemeActivity.class);
		GridView gv = th.findViewById(R.id.gv_theme);
		Host.waitFor("themes", () -> gv.getAdapter() != null);
		gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 2);
		th.findViewById(R.id.btn_ok).performClick();
		Host.waitFor("theme", () -> ((TextView) rel.findViewById(R.id.tv_theme)).getText().length() > 0);
		rel.findViewById(R.id.layout_response).performClick();
		ResponseActivity rs = Host.next(rel, ResponseActivity.class);
		rs.findViewById(R.id.tv_sex).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_reg_man)).setChecked(true);
		rs.findViewById(R.id.tv_cty).performClick();
		Dialog city = ShadowDialog.getLatestDialog();
		Host.waitFor("cities", () -> ((Spinner) city.findViewById(R.id.shi)).getCount() > 0);
		city.findViewById(R.id.btn_city_ok).performClick();
		((EditText) rs.findViewById(R.id.et_age1)).setText("18");
		((EditText) rs.findViewById(R.id.et_age2)).setText("40");
		rs.findViewById(R.id.tv_ok).performClick();
		Host.waitFor("audience", () -> ((TextView) rel.findViewById(R.id.tv_saixuan)).getText().length() > 0);
		System.out.println("AUD " + ((TextView) rel.findViewById(R.id.tv_saixuan)).getText());
		rel.findViewById(R.id.layout_address).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = d.findViewById(R.id.lv_busin);
		Host.waitFor("venues", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		rel.findViewById(R.id.layout_pay).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_pay1)).setChecked(true);
		rel.findViewById(R.id.layout_date).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
		idle();
		Dialog dd = ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance(); c.add(java.util.Calendar.DAY_OF_MONTH, 3);
		((DatePicker) dd.findViewById(R.id.date_picker)).updateDate(c.get(1), c.get(2), c.get(5));
		dd.findViewById(R.id.tv_time).performClick();
		((EditText) rel.findViewById(R.id.et_neirong)).setText("一起去KTV唱歌");
		java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "yy1.png");
		java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/bg_party.png").toPath(), pic.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		rel.findViewById(R.id.iv_pic3).performClick();
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(rel).receiveResult(shadowOf(rel).getNextStartedActivity(), -1, new android.content.Intent().setData(android.net.Uri.fromFile(pic)));
		Host.waitFor("upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		rel.findViewById(R.id.btn_yaoyue).performClick();
		LocalActivity l2 = Host.next(rel, LocalActivity.class);
		ListView lo = l2.findViewById(R.id.lv_lo);
		Host.waitFor("list", () -> lo.getAdapter() != null && lo.getAdapter().getCount() > 0);
		View row = lo.getAdapter().getView(0, null, lo);
		System.out.println("LIST " + ((TextView) row.findViewById(R.id.tv_lo_theme)).getText() + " " + ((TextView) row.findViewById(R.id.tv_lo_jianjie)).getText());
		// guest applies
		dev(guest);
		LocalActivity l3 = org.robolectric.Robolectric.buildActivity(LocalActivity.class).setup().get();
		ListView lo3 = l3.findViewById(R.id.lv_lo);
		Host.waitFor("list", () -> lo3.getAdapter() != null && lo3.getAdapter().getCount() > 0);
		lo3.performItemClick(lo3.getAdapter().getView(0, null, lo3), 0, 0);
		CanjiayaoyueActivity cj = Host.next(l3, CanjiayaoyueActivity.class);
		Host.waitFor("detail", () -> ((TextView) cj.findViewById(R.id.tv_lo_theme)).getText().length() > 0);
		cj.findViewById(R.id.btn_yaoyue).performClick();
		Host.waitFor("applied", () -> cj.isFinishing());
		System.out.println("APPLY " + ShadowToast.getTextOfLatestToast());
		// host picks
		dev(host);
		MyyaoyueActivity my = org.robolectric.Robolectric.buildActivity(MyyaoyueActivity.class).setup().get();
		ListView lm = my.findViewById(R.id.lv_myyaoyue);
		Host.waitFor("mine", () -> lm.getAdapter() != null && lm.getAdapter().getCount() > 0);
		lm.performItemClick(lm.getAdapter().getView(0, null, lm), 0, 0);
		MyyaoyueitemActivity item = Host.next(my, MyyaoyueitemActivity.class);
		Host.waitFor("item", () -> ((TextView) item.findViewById(R.id.tv_lo_theme)).getText().length() > 0);
		item.findViewById(R.id.iv_canjia).performClick();
		CanjiarenshuActivity cr = Host.next(item, CanjiarenshuActivity.class);
		ListView lc = cr.findViewById(R.id.lv_canjiarenshu);
		Host.waitFor("applicants", () -> lc.getAdapter() != null && lc.getAdapter().getCount() > 0);
		lc.getAdapter().getView(0, null, lc).findViewById(R.id.item_cb).performClick();
		idle();
		cr.findViewById(R.id.btn_ok).performClick();
		idle();
		item.findViewById(R.id.btn_yaoyue).performClick();
		Host.waitFor("date", () -> item.isFinishing());
		System.out.println("DATE " + ShadowToast.getTextOfLatestToast());
		dev(guest);
		TadeyaoyueActivity ta = org.robolectric.Robolectric.buildActivity(TadeyaoyueActivity.class, new android.content.Intent().putExtra("userimid", host)).setup().get();
		ListView lt = ta.findViewById(R.id.lv_tadeyaoyue);
		Host.waitFor("hers", () -> lt.getAdapter() != null && lt.getAdapter().getCount() > 0);
		MyyaoyueActivity my2 = org.robolectric.Robolectric.buildActivity(MyyaoyueActivity.class).setup().get();
		my2.findViewById(R.id.layout_my).performClick();
		ListView lj = my2.findViewById(R.id.lv_mycanyu);
		Host.waitFor("joined", () -> lj.getAdapter() != null && lj.getAdapter().getCount() > 0);
	}

	static String hold(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance(); c.add(java.util.Calendar.DAY_OF_MONTH, days);
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}
	static void publishParty(String host, String theme) throws Exception {
		HappyRequestData r = HappyRequestData.getInstance();
		String card = new String(new java.net.URL("http://server.example/_card/500").openStream().readAllBytes(), "UTF-8");
		r.recharge(host, host, "pw1234", host, new org.json.JSONObject(card).getString("cname"), "123456");
		r.golebean(host, host, "pw1234", host, 50000f);
		System.out.println(r.getpartyadd(host, host, "pw1234", "{\"la_imid\":\"" + host + "\",\"theme\":\"" + theme + "\",\"descri\":\"d\",\"peo_num\":\"10\",\"party_pic1\":\"\",\"hold_time\":\"" + hold(2) + "\",\"business_id\":\"3\",\"toll\":\"0\",\"cost\":\"500\"}"));
	}

	@Test
	public void detail() throws Exception {
		String host = Members.newPhone(), guest = Members.newPhone();
		Members.signUp(host, "pw1234", "派对主人", "0");
		Members.signUp(guest, "pw1234", "派对客人", "1");
		publishParty(host, "唱歌");
		dev(guest);
		Fragment_party fp = org.robolectric.Robolectric.buildActivity(Fragment_party.class).setup().get();
		ListView l1 = fp.findViewById(R.id.lv_party1);
		Host.waitFor("list", () -> l1.getAdapter() != null && l1.getAdapter().getCount() > 0);
		l1.performItemClick(l1.getAdapter().getView(0, null, l1), 0, 0);
		PartyxiangqingActivity d = Host.next(fp, PartyxiangqingActivity.class);
		Host.waitFor("detail", () -> ((TextView) d.findViewById(R.id.tv_py_theme)).getText().length() > 0);
		d.findViewById(R.id.btn_canjiaparty).performClick();
		Host.waitFor("signed", () -> d.isFinishing());
		System.out.println("SIGNED " + ShadowToast.getTextOfLatestToast());
		PartyxiangqingActivity d2 = org.robolectric.Robolectric.buildActivity(PartyxiangqingActivity.class, new android.content.Intent().putExtra("party_id", ((java.util.List<String>) l1.getAdapter().getView(0, null, l1).getTag()).get(0)).putExtra("imid", host)).setup().get();
		com.galdalia.other.widgets.MyHorizontalScrollView2 strip = d2.findViewById(R.id.id_horizontalScrollView3);
		Host.waitFor("strip", () -> ((android.view.ViewGroup) strip.getChildAt(0)).getChildCount() > 0);
		d2.findViewById(R.id.btn_jubao).performClick();
		JubaoActivity jb = Host.next(d2, JubaoActivity.class);
		System.out.println("JUBAO " + jb.getIntent().getStringExtra("userimid"));
		// host
		dev(host);
		Fragment_party hp = org.robolectric.Robolectric.buildActivity(Fragment_party.class).setup().get();
		hp.findViewById(R.id.layout_py_my).performClick();
		ListView l3 = hp.findViewById(R.id.lv_party3);
		Host.waitFor("mine", () -> l3.getAdapter() != null && l3.getAdapter().getCount() > 0);
		l3.performItemClick(l3.getAdapter().getView(0, null, l3), 0, 0);
		PartyxiangqingActivity2 h = Host.next(hp, PartyxiangqingActivity2.class);
		Host.waitFor("hdetail", () -> ((TextView) h.findViewById(R.id.tv_py_theme)).getText().length() > 0);
		h.findViewById(R.id.iv_canjia).performClick();
		PartyrenshuActivity pr = Host.next(h, PartyrenshuActivity.class);
		ListView lc = pr.findViewById(R.id.lv_canjiarenshu);
		Host.waitFor("people", () -> lc.getAdapter() != null && lc.getAdapter().getCount() > 0);
		lc.getAdapter().getView(0, null, lc).findViewById(R.id.lay_lin).performClick();
		pr.findViewById(R.id.btn_ok).performClick();
		idle();
		h.findViewById(R.id.btn_canjiaparty).performClick();
		Host.waitFor("sure", () -> h.isFinishing());
		System.out.println("SURE " + ShadowToast.getTextOfLatestToast());
		PartyxiangqingActivity2 h2 = org.robolectric.Robolectric.buildActivity(PartyxiangqingActivity2.class, new android.content.Intent().putExtra("party_id", (String) l3.getAdapter().getView(0, null, l3).getTag())).setup().get();
		Host.waitFor("hdetail2", () -> ((TextView) h2.findViewById(R.id.tv_py_theme)).getText().length() > 0);
		h2.findViewById(R.id.del).performClick();
		Host.waitFor("del", () -> h2.isFinishing());
		System.out.println("DEL " + ShadowToast.getTextOfLatestToast());
		// guest joined tab
		dev(guest);
		Fragment_party gp = org.robolectric.Robolectric.buildActivity(Fragment_party.class).setup().get();
		gp.findViewById(R.id.layout_py_join).performClick();
		ListView l2 = gp.findViewById(R.id.lv_party2);
		Host.waitFor("joined", () -> l2.getAdapter() != null);
		System.out.println("JOINED " + l2.getAdapter().getCount());
	}
}

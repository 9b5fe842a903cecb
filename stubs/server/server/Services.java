// Backend replacement: certification, the paid services members offer (and their switches, prices, hours, call
// history), money (recharge cards, gold -> 幸福豆, cash-out), gifts (shop, buy, give, claim, refund), rankings, the
// game list, reports and penalties, and the operator's review (GET /_review/<imid>).
// Amounts are kept in the units the server sends; the screens show them x100.
package server;

import static server.Backend.err;
import static server.Backend.js;
import static server.Backend.num;
import static server.Backend.ok;
import static server.Backend.page;

import server.Backend.Rec;
import server.Backend.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Services {
	/** certification path -> upload suffix, status field, URL field */
	static final String[][] CERTS = { { "memberman/photo", "pho", "v_photo", "url_photo" },
			{ "memberman/video", "video", "v_video", "url_video" }, { "memberman/angel", "ang", "v_angle", "url_angle" },
			{ "memberman/student", "stu", "v_stu", "url_stu" } };
	/** service path -> status field, call type of Call1 */
	static final String[][] SERVICES = { { "otherman/lovehealing", "is_heal", "22" },
			{ "otherman/lovecourage", "is_love_gall", "33" }, { "otherman/lovehappy", "is_consu", "44" },
			{ "otherman/lovegreen", "is_gre_years", "55" } };
	/** switch path -> field; getup and supervisor need the operator's approval, the others are plain on/off */
	static final String[][] SWITCHES = { { "memberman/getup", "is_godd_up" }, { "memberman/supervisor", "is_superv" },
			{ "memberman/phone", "is_phone" }, { "memberman/isVideo", "is_video" }, { "memberman/sms", "is_sms" } };
	static final String[] PROVIDER = { "imid", "nickname", "headmax", "headmid", "headmin", "sex", "age", "answe_sess" };
	static final String[] FLAGS = { "is_heal", "is_love_gall", "is_consu", "is_gre_years", "is_godd_up", "is_superv",
			"v_photo", "v_video", "v_angle", "v_stu" };

	static void routes(Backend b) {
		Store db = b.db;

		// ---- 2.3 certification: links the member's latest upload of that kind, pending review
		for (String[] c : CERTS)
			b.on(c[0], r -> {
				Rec me = db.user(r.who());
				String url = me == null ? null : db.certUploads.get(me.s("imid") + "|" + c[1]);
				if (url == null) return err(-1, "请先上传认证文件");
				me.put(c[2], "1");
				me.put(c[3], url);
				return ok("提交成功,等待审核", null);
			});

		// ---- 2.4 paid services
		for (String[] s : SERVICES)
			b.on(s[0], r -> service(db, r, s[1], s[2]));
		for (String[] s : SWITCHES)
			b.on(s[0], r -> {
				Rec me = db.user(r.who());
				if (me == null) return err(-1, "用户不存在");
				boolean on = r.p(4).equals("1"), review = s[1].equals("is_godd_up") || s[1].equals("is_superv");
				me.put(s[1], review ? (on ? open(me.s(s[1])) : close(me.s(s[1]))) : on ? "1" : "0");
				return ok("设置成功", null);
			});
		b.on("memberman/price", r -> {
			Rec me = db.user(r.who());
			if (me == null || !r.p(4).matches("[0-9.]+-min")) return err(-1, "设置失败");
			me.put("answe_price", r.p(4));
			return ok("设置成功", null);
		});
		// 特别活动 (code = imid only): the open invitations of other members that this member may join
		b.on("happylessonmanagement/earchSpecialEvents", r -> {
			Rec me = db.user(r.p(0));
			if (me == null) return err(-1, "用户不存在");
			List<Rec> out = new ArrayList<>();
			for (Rec c : db.invites.values())
				if (c.s("status").equals("8") && !c.s("imid").equals(me.s("imid"))
						&& (!c.s("parti_sex").matches("[01]") || c.s("parti_sex").equals(me.s("sex"))))
					out.add(0, Activities.invite(db, c));
			return ok("成功查询", out);
		});
		b.on("memberman/answerperiod", r -> {
			Rec me = db.user(r.who());
			if (me == null || !r.p(4).matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) return err(-1, "设置失败");
			me.put("answe_sess", r.p(4));
			return ok("设置成功", null);
		});

		// ---- money
		b.on("financeman/recharge", r -> {
			Rec me = db.user(r.who()), card = db.cards.get(r.p(4).trim());
			if (me == null || card == null || !card.s("cpass").equals(r.p(5).trim())) return err(-1, "充值失败,卡号或密码错误");
			if (card.s("used").equals("1")) return err(-1, "充值失败,该卡已使用");
			card.put("used", "1");
			db.add(me, "gold_num", Store.parse(card.s("gold")));
			return ok("充值成功", me.s("gold_num"));
		});
		b.on("financeman/golebean", r -> {
			Rec me = db.user(r.who());
			double n = Store.parse(r.p(4)) / 100; // the screen sends display units
			if (me == null || n < 5) return err(-1, "兑换数量不能少于500");
			if (!db.add(me, "gold_num", -n)) return err(-1, "金币不足");
			db.add(me, "xingfudou", n);
			return ok("兑换成功", null);
		});
		b.on("financeman/goldCoinsCash", r -> {
			Rec me = db.user(r.who());
			double n = Store.parse(r.p(4)) / 100;
			if (me == null || n <= 0) return err(-1, "提现失败");
			if (r.p(5).isEmpty() && r.p(8).isEmpty()) return err(-1, "请填写收款账号");
			if (!db.add(me, "gold_num", -n)) return err(-1, "金币不足");
			db.cashouts.add(new Rec("imid", me.s("imid"), "amount", Store.fmt(n), "alipay", r.p(5), "name", r.p(6),
					"bank", r.p(7), "account", r.p(8), "bname", r.p(9), "time", Store.now()));
			return ok("提现申请成功", null);
		});

		// ---- 2.11 gifts
		b.on("businessman/product", r -> ok("恭喜您,成功查询", db.products));
		b.on("businessman/productdel", r -> {
			Rec p = Store.byId(db.products, r.p(3));
			return p == null ? err(-1, "该礼物不存在") : ok("恭喜您,成功查询", p);
		});
		b.on("businessman/buygift", r -> {
			Rec me = db.user(r.p(0)), p = Store.byId(db.products, r.p(3));
			int n = num(r.p(4), 0);
			if (me == null || p == null || n <= 0) return err(-1, "购买失败");
			if (num(p.s("pro_num"), 0) < n) return err(-1, "库存不足");
			if (!db.add(me, "gold_num", -Store.parse(p.s("pirce")) * n)) return err(-1, "余额不足");
			db.add(p, "pro_num", -n);
			gifts(db, me.s("imid")).merge(p.s("id"), n, Integer::sum);
			return ok("恭喜您,购买成功", null);
		});
		b.on("giftman/sele", r -> {
			List<Rec> out = new ArrayList<>();
			for (Map.Entry<String, Integer> e : gifts(db, r.who()).entrySet()) {
				Rec p = Store.byId(db.products, e.getKey());
				if (e.getValue() > 0 && p != null)
					out.add(new Rec("liwu_id", p.s("id"), "lw_name", p.s("lw_name"), "lw_pic", p.s("lw_pic"), "num", String.valueOf(e.getValue())));
			}
			return ok("成功查询", out);
		});
		b.on("giftman/give", r -> { // imid|nickname|password|liwu_id|user_imid|time|lunum
			Rec me = db.user(r.p(0)), to = db.user(r.p(4)), p = Store.byId(db.products, r.p(3));
			int n = num(r.p(6), 1);
			if (me == null || to == null || p == null || n <= 0) return err(-1, "赠送失败");
			if (!take(db, me.s("imid"), p.s("id"), n)) return err(-1, "您的礼物数量不足");
			gifts(db, to.s("imid")).merge(p.s("id"), n, Integer::sum);
			db.add(to, "charm_num", Store.parse(p.s("charisma")) * n);
			Accounts.notice(b, to.s("imid"), me.s("nickname") + "送给您" + n + "个" + p.s("lw_name") + "-xfk-fromimid="
					+ me.s("imid") + ",num=" + n + ",liwu_id=" + p.s("id") + ",toimid=" + to.s("imid"));
			return ok("恭喜您,赠送成功", null);
		});
		// imid|fromimid|num|liwu_id|toimid|... : the receiver (toimid) has the gift posted, or refunded as money
		b.on("financeman/receivingGifts", r -> claim(db, r, "post", "area", "address", "name", "tel", "postno"));
		b.on("financeman/giftRefundA", r -> claim(db, r, "alipay", "alipay", "name"));
		b.on("financeman/giftRefundB", r -> claim(db, r, "bank", "bank", "account", "bname"));

		// ---- 2.7 rankings and games
		// RankActivity labels the rank list 财富值 (wealth) and the cRank list 魅力 (charm)
		b.on("gameman/cRank", r -> rank(db, "charm_num"));
		b.on("gameman/rank", r -> rank(db, "xingfudou"));
		b.on("gameman/allgame", r -> {
			Rec j = js(r.p(4));
			List<Rec> pg = page(db.games, num(j.s("pageindex"), 1), num(j.s("pagesize"), 5));
			return pg.isEmpty() ? err(-1, "暂无数据") : ok("成功查询", pg);
		});

		// ---- 2.13 reports and penalties
		b.on("penaltiesmanagement/add", r -> {
			Rec j = js(r.p(3));
			String who = j.s("report").isEmpty() ? r.p(0) : j.s("report");
			if (db.user(who) == null || db.user(j.s("been_reported")) == null || j.s("reason").trim().isEmpty())
				return err(-1, "举报失败");
			db.reports.add(new Rec("report", who, "been_reported", j.s("been_reported"), "reason", j.s("reason"),
					"reason_time", j.s("reason_time").isEmpty() ? Store.now() : j.s("reason_time"), "status", "0"));
			return ok("举报成功", "举报成功,等待审核");
		});
		b.on("penaltiesmanagement/sele", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : db.penalties) {
				Rec u = db.user(p.s("imid"));
				Rec v = u == null ? new Rec() : u.pick("headmax", "sex", "age", "address");
				v.put("name", u == null ? p.s("imid") : u.s("nickname"));
				v.putAll(p.pick("reason", "penalties", "penalties_time"));
				out.add(0, v);
			}
			return ok("成功查询", out);
		});
	}

	/** GET /_review/<imid>: the operator approves what the member has pending and acts on reports against them. */
	static Object review(Backend b, String imid) {
		Rec u = b.db.user(imid);
		if (u == null) return err(-1, "用户不存在");
		List<String> done = new ArrayList<>();
		for (String f : FLAGS)
			if (u.s(f).equals("1")) {
				u.put(f, "2");
				done.add(f);
			}
		for (Rec rep : b.db.reports)
			if (rep.s("been_reported").equals(imid) && rep.s("status").equals("0")) {
				rep.put("status", "1");
				b.db.penalties.add(new Rec("imid", imid, "reason", rep.s("reason"), "penalties", "警告", "penalties_time", Store.now()));
				done.add("report " + rep.s("reason"));
			}
		if (!done.isEmpty()) Accounts.notice(b, imid, "您的申请已通过审核");
		return ok("审核完成", done);
	}

	/** The four paid services; ope_type 2 open, 3 close, 4 call history, 5 list of members offering it. */
	static Rec service(Store db, Req r, String flag, String callType) {
		Rec j = js(r.p(4));
		Rec me = db.user(r.p(0));
		switch (r.p(3)) {
		case "2":
		case "3": {
			Rec u = db.user(j.s("imid").isEmpty() ? r.p(0) : j.s("imid"));
			if (u == null) return err(-1, "用户不存在");
			u.put(flag, r.p(3).equals("2") ? open(u.s(flag)) : close(u.s(flag)));
			return ok(r.p(3).equals("2") ? "申请成功" : "关闭成功", u.s(flag));
		}
		case "4": {
			String who = j.s("imid").isEmpty() ? r.p(0) : j.s("imid");
			List<Rec> all = new ArrayList<>();
			for (Rec c : db.calls) {
				if (!c.s("type").equals(callType) || !(c.s("account").equals(who) || c.s("called").equals(who))) continue;
				Rec other = db.user(c.s("account").equals(who) ? c.s("called") : c.s("account"));
				Rec callee = db.user(c.s("called"));
				all.add(0, new Rec("headmax", other == null ? "" : other.s("headmax"), "nickname",
						other == null ? c.s("called") : other.s("nickname"), "calledrate",
						callee == null ? "0" : callee.s("answe_price").replace("-min", ""), "lovetime", c.s("lovetime").isEmpty() ? "0" : c.s("lovetime"),
						"time", c.s("time")));
			}
			List<Rec> pg = page(all, num(j.s("pageindex"), 1), num(j.s("pagesize"), 20));
			return ok("成功查询", pg.isEmpty() ? null : pg);
		}
		case "5": {
			List<Rec> all = new ArrayList<>();
			for (Rec u : db.users.values())
				if (u.s(flag).equals("2") && u != me) all.add(0, u.pick(PROVIDER)); // newest members first
			return ok("成功查询", page(all, num(j.s("pageindex"), 1), num(j.s("pagesize"), 10)));
		}
		default:
			return err(-1, "未知操作");
		}
	}

	/** Switching on: a first application waits for review ("1"); a service closed after approval reopens ("2"). */
	static String open(String v) {
		return v.equals("3") || v.equals("2") ? "2" : "1";
	}

	static String close(String v) {
		return v.equals("2") ? "3" : v.equals("1") ? "0" : v;
	}

	static Rec rank(Store db, String field) {
		List<Rec> all = new ArrayList<>(db.users.values());
		all.sort((x, y) -> Double.compare(Store.parse(y.s(field)), Store.parse(x.s(field))));
		List<Rec> out = new ArrayList<>();
		for (Rec u : all.subList(0, Math.min(50, all.size())))
			out.add(u.pick("imid", "nickname", "headmax", "sex", "age").with("money", u.s(field)));
		return out.isEmpty() ? err(-1, "暂无数据") : ok("成功查询", out);
	}

	static Map<String, Integer> gifts(Store db, String imid) {
		return db.gifts.computeIfAbsent(imid, k -> new HashMap<>());
	}

	static boolean take(Store db, String imid, String liwuId, int n) {
		Map<String, Integer> g = gifts(db, imid);
		if (g.getOrDefault(liwuId, 0) < n) return false;
		g.put(liwuId, g.get(liwuId) - n);
		return true;
	}

	/** A received gift leaves the receiver's holdings: posted to an address, or paid out (alipay / bank). */
	static Rec claim(Store db, Req r, String how, String... fields) {
		String to = r.p(4), liwu = r.p(3);
		int n = num(r.p(2), 0);
		Rec p = Store.byId(db.products, liwu);
		if (db.user(to) == null || p == null || n <= 0) return err(-1, "操作失败");
		if (!take(db, to, liwu, n)) return err(-1, "您的礼物数量不足");
		Rec c = new Rec("how", how, "fromimid", r.p(1), "toimid", to, "liwu_id", liwu, "num", String.valueOf(n),
				"amount", Store.fmt(Store.parse(p.s("pirce")) * n), "time", Store.now());
		for (int i = 0; i < fields.length; i++) c.put(fields[i], r.p(5 + i));
		db.giftClaims.add(c);
		return ok("提交成功", null);
	}
}

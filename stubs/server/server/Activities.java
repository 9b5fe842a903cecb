// Backend replacement: what members publish and join: parties (派对), city invitations (邀约), help posts (帮帮忙),
// the kiss cards (like / skip) and goddess wake-up orders.
package server;

import static server.Backend.err;
import static server.Backend.js;
import static server.Backend.num;
import static server.Backend.ok;
import static server.Backend.page;

import server.Backend.Rec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class Activities {
	static final String[] PERSON = { "imid", "nickname", "headmax", "sex", "age" };

	static void routes(Backend b) {
		Store db = b.db;

		// ---- 2.8 parties
		b.on("happylessonmanagement/partyadd", r -> {
			Rec me = db.user(r.p(0)), j = js(r.p(3));
			if (me == null || j.s("theme").isEmpty() || j.s("hold_time").isEmpty()) return Backend.fail("参数错误");
			if (Store.time(j.s("hold_time")) < System.currentTimeMillis()) return Backend.fail("派对时间已过");
			Rec venue = Store.byId(db.venues, j.s("business_id"));
			if (venue == null) return Backend.fail("请选择商家");
			double cost = Store.parse(j.s("cost"));
			if (!db.add(me, "xingfudou", -cost)) return Backend.fail("您的幸福豆不足");
			Rec p = new Rec("party_id", db.id(), "la_imid", me.s("imid"), "la_time", j.s("la_time").isEmpty() ? Store.now() : j.s("la_time"),
					"theme", j.s("theme"), "descri", j.s("descri"), "hold_time", j.s("hold_time"), "peo_num", j.s("peo_num"),
					"toll", j.s("toll"), "cost", j.s("cost"), "party_pic1", j.s("party_pic1"), "business_id", venue.s("id"),
					"business_name", venue.s("business_name"), "business_address", venue.s("business_address"),
					"supervisor", supervisor(db), "partici", "", "city", me.s("address"));
			db.parties.put(p.s("party_id"), p);
			return ok("发布成功", party(db, p));
		});
		b.on("happylessonmanagement/partysele", r -> {
			String[] pg = r.p(4).split("-");
			List<Rec> all = new ArrayList<>();
			for (Rec p : db.parties.values()) all.add(0, party(db, p));
			return ok("成功查询", page(all, num(pg[0], 1), pg.length > 1 ? num(pg[1], 10) : 10));
		});
		b.on("happylessonmanagement/partyselemy", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : db.parties.values())
				if (Store.set(db.partyApplicants, p.s("party_id")).contains(r.p(3))) out.add(0, party(db, p));
			return ok("成功查询", out);
		});
		b.on("happylessonmanagement/partyselemyrel", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec p : db.parties.values())
				if (p.s("la_imid").equals(r.p(3))) out.add(0, party(db, p));
			return ok("成功查询", out);
		});
		b.on("happylessonmanagement/partyseleall", r -> {
			Rec p = db.parties.get(r.p(3));
			return p == null ? err(-1, "该派对不存在") : ok("成功查询", party(db, p));
		});
		b.on("happylessonmanagement/partyselepeo", r -> {
			if (!db.parties.containsKey(r.p(3))) return err(-1, "该派对不存在");
			return ok("成功查询", people(db, Store.set(db.partyApplicants, r.p(3))));
		});
		b.on("happylessonmanagement/partyapp", r -> {
			Rec p = db.parties.get(r.p(3));
			String who = r.p(4).isEmpty() ? r.p(0) : r.p(4);
			Rec u = db.user(who);
			if (p == null || u == null) return err(-1, "申请失败");
			Set<String> apps = Store.set(db.partyApplicants, p.s("party_id"));
			if (p.s("la_imid").equals(who)) return err(1, "您是派对发起人");
			if (apps.contains(who)) return err(1, "您已经报名了");
			if (apps.size() >= num(p.s("peo_num"), 0)) return err(1, "派对人数已满");
			apps.add(who);
			Accounts.notice(b, p.s("la_imid"), u.s("nickname") + "报名了您的派对:" + p.s("theme"));
			return ok("报名成功,等待发起人确认", null);
		});
		b.on("happylessonmanagement/partysurepeo", r -> {
			Rec p = db.parties.get(r.p(3));
			if (p == null || !p.s("la_imid").equals(r.p(0))) return err(-1, "只有发起人可以确认参与者");
			List<String> chosen = new ArrayList<>();
			for (String s : r.p(4).split(","))
				if (!s.trim().isEmpty() && Store.set(db.partyApplicants, p.s("party_id")).contains(s.trim())) chosen.add(s.trim());
			if (chosen.isEmpty()) return err(-1, "请选择报名的用户");
			p.put("partici", String.join(",", chosen));
			for (String s : chosen) Accounts.notice(b, s, "您已被确认参加派对:" + p.s("theme") + " " + p.s("hold_time"));
			return ok("操作成功", null);
		});
		b.on("happylessonmanagement/delparty", r -> {
			Rec p = db.parties.get(r.p(3));
			if (p == null || !p.s("la_imid").equals(r.p(0))) return err(-1, "只有发起人可以删除派对");
			db.parties.remove(p.s("party_id"));
			db.add(db.user(r.p(0)), "xingfudou", Store.parse(p.s("cost")));
			return ok("删除成功", null);
		});
		b.on("businessman/partyselegold", r -> ok("成功查询", db.venues));
		b.on("happylessonmanagement/cityaddth", r -> ok("成功查询", new Rec("city_theme", String.join(",", db.themes))));

		// ---- 2.9 city invitations; status 8 = waiting for applicants, 0 = date fixed, 6 = deleted
		b.on("happylessonmanagement/city", r -> {
			Rec me = db.user(r.p(0)), j = js(r.p(5));
			if (me == null) return err(-1, "用户不存在");
			switch (r.p(4)) {
			case "1": {
				if (j.s("theme").isEmpty() || j.s("title").isEmpty() || j.s("time_events_held").isEmpty()) return err(-1, "参数不能为空");
				Rec venue = Store.byId(db.venues, j.s("business_id"));
				Rec c = new Rec("city_id", db.id(), "imid", me.s("imid"), "status", "8", "end_user", "", "opstatus", "0");
				c.putAll(j);
				c.put("imid", me.s("imid"));
				c.put("content", j.s("title"));
				c.put("business_name", venue == null ? "" : venue.s("business_name"));
				c.put("business_address", venue == null ? "" : venue.s("business_address"));
				if (c.s("published").isEmpty()) c.put("published", Store.now());
				db.invites.put(c.s("city_id"), c);
				return ok("发布成功", c.s("city_id"));
			}
			case "2": {
				Rec c = db.invites.get(j.s("status"));
				if (c == null || !c.s("imid").equals(me.s("imid"))) return err(-1, "删除失败");
				c.put("status", "6");
				return ok("删除成功", null);
			}
			case "4": {
				List<Rec> all = new ArrayList<>();
				for (Rec c : db.invites.values())
					if (c.s("status").equals("8") && matches(db, me, c, j)) all.add(0, invite(db, c));
				int size = num(j.s("pagesize"), 100);
				return ok("成功查询", page(all, num(j.s("pageindex"), 1), size));
			}
			default:
				return err(-1, "未知操作");
			}
		});
		b.on("happylessonmanagement/cityseleall", r -> {
			Rec c = db.invites.get(r.p(3));
			return c == null ? err(-1, "该邀约不存在") : ok("成功查询", invite(db, c));
		});
		b.on("happylessonmanagement/cityapp", r -> {
			Rec c = db.invites.get(r.p(5));
			String who = r.p(4).isEmpty() ? r.p(0) : r.p(4);
			Rec u = db.user(who);
			if (c == null || u == null) return err(-1, "提交申请失败");
			if (c.s("imid").equals(who)) return err(1, "您不能申请自己的邀约");
			if (!c.s("status").equals("8")) return err(1, "该邀约已结束");
			if (c.s("parti_sex").matches("[01]") && !c.s("parti_sex").equals(u.s("sex"))) return err(1, "性别不符合要求");
			int age = num(u.s("age"), -1), lo = num(c.s("mix_age_parti"), -1), hi = num(c.s("max_age_parti"), -1);
			if (age >= 0 && ((lo >= 0 && age < lo) || (hi > 0 && age > hi))) return err(1, "年龄不符合要求");
			if (!Store.set(db.inviteApplicants, c.s("city_id")).add(who)) return err(1, "您已经申请过了");
			Accounts.notice(b, c.s("imid"), u.s("nickname") + "申请了您的邀约:" + c.s("title"));
			return ok("提交申请成功", null);
		});
		b.on("happylessonmanagement/citycheck", r -> {
			if (!db.invites.containsKey(r.p(3))) return err(-1, "该邀约不存在");
			return ok("成功查询", people(db, Store.set(db.inviteApplicants, r.p(3))));
		});
		b.on("happylessonmanagement/citydate", r -> {
			Rec c = db.invites.get(r.p(3));
			if (c == null || !c.s("imid").equals(r.p(0))) return err(-1, "只有发起人可以确定约会");
			if (!Store.set(db.inviteApplicants, c.s("city_id")).contains(r.p(4))) return err(-1, "该用户没有申请");
			c.put("status", "0");
			c.put("end_user", r.p(4));
			Accounts.notice(b, r.p(4), "您的约会申请已被接受:" + c.s("title") + " " + c.s("time_events_held"));
			return ok("提交成功", null);
		});
		b.on("memberman/selecity", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec c : db.invites.values())
				if (c.s("imid").equals(r.p(0))) out.add(0, invite(db, c));
			return ok("成功查询", out);
		});
		b.on("memberman/seleparcity", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec c : db.invites.values())
				if (Store.set(db.inviteApplicants, c.s("city_id")).contains(r.p(0)))
					out.add(0, invite(db, c).with("status", c.s("end_user").equals(r.p(0)) ? "2"
							: c.s("status").equals("8") ? "1" : "5"));
			return ok("成功查询", out);
		});
		b.on("memberman/seleclist", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec c : db.invites.values())
				if (c.s("imid").equals(r.p(3)) && !c.s("status").equals("6")) out.add(0, invite(db, c));
			return ok("成功查询", out);
		});

		// ---- 2.10 help posts
		b.on("happylessonmanagement/vhelpl", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec h : db.helps.values())
				if (!r.p(4).equals("0") || h.s("imid").equals(r.who())) out.add(0, help(db, h));
			return out.isEmpty() ? err(-1, "暂无数据") : ok("恭喜您,已成功查询", out);
		});
		b.on("happylessonmanagement/release", r -> {
			Rec me = db.user(r.p(0)), j = js(r.p(3));
			if (me == null || j.s("content").trim().isEmpty()) return err(-1, "发布失败,内容不能为空");
			Rec h = new Rec("id", db.id(), "imid", me.s("imid"), "content", j.s("content"),
					"time", j.s("time").isEmpty() ? Store.now() : j.s("time"), "bang_pic", url(j.s("bang_pic")),
					"gifts_des", j.s("gifts_des"), "liwu_pic", url(j.s("liwu_pic")), "lw_name", j.s("gifts_des"),
					"bang_status", "0", "finaluser", "");
			db.helps.put(h.s("id"), h);
			return ok("恭喜您,已成功发布帮帮忙", h.s("id"));
		});
		b.on("happylessonmanagement/details", r -> {
			Rec h = db.helps.get(r.p(3));
			if (h == null) return err(-1, "该帮帮忙不存在");
			List<Rec> out = new ArrayList<>();
			out.add(help(db, h));
			for (Rec rep : db.helpReplies.getOrDefault(h.s("id"), new ArrayList<>())) {
				Rec u = db.user(rep.s("imid"));
				Rec v = u == null ? new Rec() : u.pick("nickname", "headmax", "sex");
				v.putAll(rep);
				out.add(v);
			}
			return ok("恭喜您,已成功查询", out);
		});
		b.on("happylessonmanagement/comments", r -> {
			Rec j = js(r.p(4));
			Rec h = db.helps.get(j.s("bang_id"));
			String who = j.s("reply_imid").isEmpty() ? r.p(0) : j.s("reply_imid");
			if (h == null || db.user(who) == null) return err(-1, "操作失败");
			if (r.p(3).equals("1")) {
				if (j.s("jilu_content").trim().isEmpty()) return err(-1, "评论不能为空");
				db.helpReplies.computeIfAbsent(h.s("id"), k -> new ArrayList<>()).add(new Rec("imid", who,
						"jilu_content", j.s("jilu_content"), "reply_time",
						j.s("reply_time").isEmpty() ? Store.now() : j.s("reply_time"), "reply_chan", "0"));
				if (!who.equals(h.s("imid"))) Accounts.notice(b, h.s("imid"), "有人回复了您的帮帮忙");
				return ok("评论成功", null);
			}
			if (!Store.set(db.helpLikes, h.s("id")).add(who)) return err(-1, "您已经赞过了");
			return ok("点赞成功", null);
		});
		b.on("happylessonmanagement/adoption", r -> {
			Rec h = db.helps.get(r.p(3));
			if (h == null || !h.s("imid").equals(r.p(0))) return err(-1, "只有发布人可以采纳");
			if (h.s("bang_status").equals("1")) return err(-1, "已经采纳过了");
			h.put("bang_status", "1");
			h.put("finaluser", r.p(4));
			Accounts.notice(b, r.p(4), "您的回复被采纳了:" + h.s("content"));
			return ok("恭喜您,采纳成功", null);
		});
		b.on("happylessonmanagement/delbang", r -> {
			Rec h = db.helps.get(r.p(3));
			if (h == null || !h.s("imid").equals(r.p(0))) return err(-1, "只有发布人可以删除");
			db.helps.remove(h.s("id"));
			db.helpReplies.remove(h.s("id"));
			return ok("恭喜您,删除成功", null);
		});

		// ---- 2.5 kiss cards: photo-certified members see the other sex one by one and like them
		b.on("memberman/boyibo", r -> {
			Rec me = db.user(r.p(0));
			if (me == null) return err(-1, "用户不存在");
			if (me.s("v_photo").equals("1")) return err(1, "您的照片认证正在审核中,请耐心等待");
			if (!me.s("v_photo").equals("2")) return err(1, "您还没有进行照片认证");
			List<Rec> cards = new ArrayList<>();
			Set<String> liked = Store.set(db.likes, me.s("imid")), seen = Store.set(db.skipped, me.s("imid"));
			for (Rec u : db.users.values())
				if (u != me && !liked.contains(u.s("imid")) && !u.s("sex").equals(me.s("sex"))) cards.add(u);
			if (cards.isEmpty()) return ok("没有此信息", null);
			Rec next = null;
			for (Rec u : cards)
				if (!seen.contains(u.s("imid"))) {
					next = u;
					break;
				}
			if (next == null) { // every card was shown: start the round again
				seen.clear();
				next = cards.get(0);
			}
			seen.add(next.s("imid"));
			return ok("成功", next.pick("imid", "nickname", "headmax", "sex", "age", "address", "mote"));
		});
		b.on("memberman/boyixia", r -> {
			Rec me = db.user(r.p(0)), j = js(r.p(3));
			Rec to = db.user(j.s("to_imid"));
			if (me == null || to == null) return err(-1, "用户不存在");
			if (!me.s("v_photo").equals("2")) return err(1, "您还没有进行照片认证");
			if (!Store.set(db.likes, me.s("imid")).add(to.s("imid"))) return err(1, "您已经喜欢过TA了");
			db.add(to, "charm_num", 1);
			if (Store.set(db.likes, to.s("imid")).contains(me.s("imid"))) {
				Accounts.notice(b, to.s("imid"), me.s("nickname") + "也喜欢你,你们互相喜欢了");
				Accounts.notice(b, me.s("imid"), to.s("nickname") + "也喜欢你,你们互相喜欢了");
			}
			return ok("成功", null);
		});
		b.on("memberman/selebo", r -> {
			String me = r.who();
			List<Rec> out = new ArrayList<>();
			if (r.p(4).equals("1")) {
				for (Rec u : db.users.values())
					if (Store.set(db.likes, u.s("imid")).contains(me)) out.add(kissmy(u));
			} else {
				for (String s : Store.set(db.likes, me))
					if (db.user(s) != null) out.add(kissmy(db.user(s)));
			}
			return ok("成功查询", out);
		});

		// ---- 2.6 goddess wake-up: members with is_godd_up "2" can be booked
		b.on("happylessonmanagement/selecried", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec u : db.users.values())
				if (u.s("is_godd_up").equals("2") && !u.s("imid").equals(r.p(0))) out.add(u.pick(PERSON));
			if (r.p(3).isEmpty()) Collections.shuffle(out);
			return ok("成功查询", out);
		});
		b.on("happylessonmanagement/addcried", r -> {
			Rec me = db.user(r.p(0)), j = js(r.p(5));
			if (me == null) return err(-1, "用户不存在");
			String mode = r.p(4);
			List<String> chosen = new ArrayList<>();
			for (String s : j.s("sele_imid").split(","))
				if (db.user(s.trim()) != null && db.user(s.trim()).s("is_godd_up").equals("2")) chosen.add(s.trim());
			if (chosen.isEmpty() || (mode.equals("3") && chosen.size() > 10)) return err(-1, "请选择女神");
			if (Store.time(j.s("time_app")) == 0) return err(-1, "时间格式错误");
			double cost = mode.equals("1") ? 5 : 50; // the screen shows 500 / 5000 (display units = x100)
			if (!db.add(me, "xingfudou", -cost)) return err(-1, "余额不足");
			Rec w = new Rec("id", db.id(), "type", mode, "time_app", j.s("time_app"), "sele_imid", String.join(",", chosen),
					"lau_imid", me.s("imid"), "status", "0", "time_stop", "", "time_do", "", "cost", Store.fmt(cost));
			db.wakeups.add(w);
			for (String s : chosen) Accounts.notice(b, s, me.s("nickname") + "预约了您的叫醒服务:" + j.s("time_app"));
			return ok("开通成功", w.s("id"));
		});
		b.on("happylessonmanagement/goddessRecord", r -> {
			List<Rec> out = new ArrayList<>();
			for (Rec w : db.wakeups)
				if (!w.s("status").equals("2") && (w.s("lau_imid").equals(r.p(0)) || w.s("sele_imid").contains(r.p(0)))) out.add(0, w);
			return out.isEmpty() ? err(-1, "暂无数据") : ok("成功查询", out);
		});
		b.on("happylessonmanagement/stopcried", r -> {
			for (Rec w : db.wakeups)
				if (w.s("id").equals(r.p(3)) && w.s("lau_imid").equals(r.p(0))) {
					if (!w.s("status").equals("0")) return err(-2, "该预约已结束");
					w.put("status", "2");
					w.put("time_stop", Store.now());
					return ok("取消成功", null);
				}
			return err(-1, "没有该预约");
		});
	}

	/** A picture field as the app sends it: the text "null" when no picture was uploaded. */
	static String url(String s) {
		return s.equals("null") ? "" : s;
	}

	static String supervisor(Store db) {
		for (Rec u : db.users.values())
			if (u.s("is_superv").equals("2")) return u.s("nickname");
		return "";
	}

	/** A record as listed: its own fields plus the publisher's nickname, age, sex, head photo, address. */
	static Rec withOwner(Store db, Rec x, String ownerKey) {
		Rec v = new Rec();
		Rec u = db.user(x.s(ownerKey));
		if (u != null) v.putAll(u.pick("nickname", "age", "sex", "headmax", "headmid", "headmin", "address"));
		v.putAll(x);
		return v;
	}

	static Rec party(Store db, Rec p) {
		return withOwner(db, p, "la_imid").with("numberpeople",
				String.valueOf(Store.set(db.partyApplicants, p.s("party_id")).size()));
	}

	static Rec invite(Store db, Rec c) {
		return withOwner(db, c, "imid");
	}

	static Rec help(Store db, Rec h) {
		return withOwner(db, h, "imid").with("help_nun",
				String.valueOf(db.helpReplies.getOrDefault(h.s("id"), new ArrayList<>()).size()))
				.with("chan_num", String.valueOf(Store.set(db.helpLikes, h.s("id")).size()));
	}

	static Rec kissmy(Rec u) {
		return u.pick("imid", "nickname", "headmax", "sex", "age", "address", "interests");
	}

	static List<Rec> people(Store db, Set<String> imids) {
		List<Rec> out = new ArrayList<>();
		for (String s : imids)
			if (db.user(s) != null) out.add(db.user(s).pick(PERSON));
		return out;
	}

	/** The filters of LocalActivity: theme, wanted sex, city, publishing day, distance (km from the viewer). */
	static boolean matches(Store db, Rec me, Rec c, Rec f) {
		String theme = f.s("theme"), sex = f.s("parti_sex"), city = f.s("city_events_held"), day = f.s("published");
		if (!theme.isEmpty() && !theme.equals("不限") && !theme.equals(c.s("theme"))) return false;
		if (sex.matches("[01]") && !sex.equals(c.s("parti_sex"))) return false;
		if (!city.isEmpty() && !city.equals("不限") && !city.equals(c.s("city_events_held"))) return false;
		if (!day.isEmpty() && !day.equals("不限")) {
			long d = Store.time(day), p = Store.time(c.s("published"));
			if (d == 0 || p < d || p >= d + 86400000L) return false;
		}
		Rec owner = db.user(c.s("imid"));
		if (!f.s("distance").isEmpty() && !me.s("lat").isEmpty() && owner != null && !owner.s("lat").isEmpty())
			return Accounts.dist(Store.parse(me.s("lat")), Store.parse(me.s("lon")), owner) <= Store.parse(f.s("distance")) * 1000;
		return true;
	}
}

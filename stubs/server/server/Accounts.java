// Backend replacement: accounts (sign-up with SMS code, login, passwords, version), member profiles, album and
// crush list, chat (nmsg/pmsg over XMPP, qzim_search), nearby members, call-back requests and file uploads.
package server;

import static server.Backend.err;
import static server.Backend.js;
import static server.Backend.num;
import static server.Backend.ok;
import static server.Backend.page;

import server.Backend.Part;
import server.Backend.Rec;
import server.Backend.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class Accounts {
	static final String[] PROFILE = { "imid", "nickname", "sex", "age", "birthday", "height", "weight", "constell",
			"profess", "vehicle", "relation", "love_views", "address", "interests", "mote", "life_views" };
	static final String[] FRIEND = { "imid", "nickname", "headmax", "sex", "phone", "birthday", "mote", "address" };
	static final String[] NEARBY = { "imid", "nickname", "headmax", "mote", "lat", "lon", "age", "sex", "lbs_updatetime" };
	static final String[] SUFFIXES = { "image", "video", "reco", "ang", "pho", "stu" };
	static final Random RND = new Random();
	/** How near (metres) a member must be to be listed by qzim_lbs_userlist (the app's distance "1" says nothing). */
	static final double NEAR_M = Double.parseDouble(System.getProperty("backend.nearbyMetres", "50000"));

	static void routes(Backend b) {
		Store db = b.db;

		// ---- 2.1 account
		b.on("memberman/numcheck", r -> db.user(r.p(0)) != null ? err(-1, "该手机号已注册") : ok("该手机号可以注册", null));
		b.on("memberman/pcode", r -> {
			String phone = r.p(0);
			if (!phone.matches("\\d{11}")) return err(-1, "手机号格式错误");
			String code = String.format("%06d", RND.nextInt(1000000));
			db.pcodes.put(phone, code);
			b.sendSms(phone, code);
			return ok("验证码已发送", null);
		});
		b.on("memberman/check", r -> {
			String code = db.pcodes.get(r.p(0));
			if (code == null || !code.equals(r.p(1).trim())) return err(-1, "验证码错误");
			db.verified.add(r.p(0));
			return ok("验证成功", null);
		});
		b.on("memberman/signUp", r -> {
			Rec j = js(r.p(0));
			String imid = j.s("imid"), pass = j.s("password");
			if (db.user(imid) != null) return err(-1, "该手机号已注册");
			if (!db.verified.contains(imid)) return err(-2, "手机号未验证");
			if (pass.isEmpty()) return err(-3, "密码不能为空");
			String sex = j.s("sex").equals("1") ? "1" : "0";
			String nick = j.s("nickname").isEmpty() ? imid : j.s("nickname");
			Rec u = db.newUser(imid, pass, nick, sex, j.s("birthday"), j.s("address"));
			u.put("reci_mid", j.s("reci_mid"));
			db.verified.remove(imid);
			db.pcodes.remove(imid);
			b.xmpp.register(imid, pass);
			return ok("恭喜您,注册成功", null);
		});
		b.on("memberman/accisleg", r -> {
			Rec u = db.user(r.p(0));
			if (u == null) return err(-1, "该用户不存在");
			if (!r.p(1).equals(db.passwords.get(r.p(0)))) return err(-2, "密码错误");
			if ("1".equals(u.s("isdelete"))) return err(-3, "该账号已被停用");
			u.put("last_time", Store.now());
			String self = "127.0.0.1:" + b.port;
			return ok("登录成功", new Rec("Ip1", self,
					"Ip2", new Rec("ip", "127.0.0.1", "account", r.p(0), "pass", r.p(1))));
		});
		b.on("memberman/forgotpass", r -> {
			String pass = db.passwords.get(r.p(0));
			if (pass == null) return err(-1, "该手机号未注册");
			b.sendSms(r.p(0), pass);
			return ok("密码已发送至您的手机", null);
		});
		b.on("memberman/chanpass", r -> {
			String imid = r.who(), old = db.passwords.get(imid), nw = r.p(4);
			if (old == null || !old.equals(r.p(2)) || nw.isEmpty()) return err(-1, "修改失败");
			db.passwords.put(imid, nw);
			b.xmpp.changePassword(imid, old, nw);
			return ok("修改成功", null);
		});
		b.on("otherman/checkversion", r -> ok("成功", new Rec("versioncode", System.getProperty("backend.versionCode", "1"),
				"versionname", System.getProperty("backend.versionName", "1.0"),
				"url", "http://server.example/apk/app-" + System.getProperty("backend.versionName", "1.0") + ".apk")));
		b.on("otherman/feedback", r -> {
			if (db.user(r.p(0)) == null || r.p(4).trim().isEmpty()) return err(-1, "反馈失败");
			db.feedback.add(new Rec("imid", r.p(0), "title", r.p(3), "content", r.p(4), "time", Store.now()));
			return ok("反馈成功", null);
		});
		b.on("happylessonmanagement/isfreeact", r -> ok("成功", db.announcement));

		// ---- 2.2 profile, album, crush
		b.on("memberman/selesinmember", r -> {
			Rec u = db.user(r.who());
			return u == null ? err(-1, "用户不存在") : ok("成功查询", view(db, u, r.p(0)));
		});
		b.on("memberman/seleallmember", r -> {
			Rec u = db.user(r.p(3));
			return u == null ? err(-1, "用户不存在") : ok("成功查询", view(db, u, r.p(0)));
		});
		b.on("memberman/updamem", r -> {
			Rec u = db.user(r.p(0));
			Rec j = js(r.p(3));
			if (u == null || j.isEmpty()) return err(-1, "修改失败");
			for (String k : PROFILE)
				if (!k.equals("imid") && j.containsKey(k)) u.put(k, j.s(k));
			if (j.containsKey("nickname")) u.put("name", j.s("nickname"));
			String age = Store.age(u.s("birthday"));
			if (!age.isEmpty()) u.put("age", age);
			return ok("修改成功", null);
		});
		b.on("memberman/album", r -> {
			if (db.user(r.p(3)) == null) return err(-1, "用户不存在");
			List<Rec> out = new ArrayList<>();
			for (String url : db.albums.getOrDefault(r.p(3), new ArrayList<>())) out.add(new Rec("photoaddr", url));
			return ok("成功查询", out);
		});
		b.on("memberman/depic", r -> {
			List<String> a = db.albums.get(r.who());
			return a != null && a.remove(r.p(4)) ? ok("删除成功", null) : err(-1, "fail");
		});
		b.on("memberman/aclist", r -> {
			if (db.user(r.p(0)) == null || db.user(r.p(3)) == null) return err(-1, "用户不存在");
			if (r.p(0).equals(r.p(3))) return err(-1, "不能暗恋自己");
			if (!Store.set(db.crushes, r.p(0)).add(r.p(3))) return err(-1, "已在暗恋列表中");
			return ok("添加成功", null);
		});
		b.on("memberman/crush", r -> {
			String me = r.who();
			String[] pg = r.p(4).split("-");
			List<Rec> all = new ArrayList<>();
			for (String other : Store.set(db.crushes, me)) {
				Rec u = db.user(other);
				if (u != null) all.add(u.pick("imid", "nickname", "headmax", "age", "sex", "mote").with("bo_status", crush(db, me, other)));
			}
			return ok("成功查询", page(all, num(pg[0], 1), pg.length > 1 ? num(pg[1], 10) : 10));
		});
		b.on("memberman/isIpAddress", r -> {
			Rec u = db.user(r.p(0));
			if (u == null || !"1".equals(u.s("is_video"))) return err(-1, "对方没有开通视频服务");
			return ok("成功", new Rec("account", u.s("imid")));
		});

		// ---- 3 chat
		b.on("nmsg", r -> chat(b, r, false));
		b.on("pmsg", r -> chat(b, r, true));
		b.on("qzim_search", r -> {
			Rec u = db.user(r.p(3));
			return u == null ? err(-1, "用户不存在") : ok("success", u.pick(FRIEND));
		});
		b.on("Call1", r -> {
			String from = r.param("account"), to = r.param("called");
			if (from == null || db.user(from) == null) return err(-1, "主叫账号不存在");
			if (to == null || to.isEmpty()) return err(-1, "被叫号码为空");
			db.calls.add(new Rec("account", from, "called", to, "type", r.param("type"), "time", Store.now()));
			return ok("呼叫成功", null);
		});

		// ---- 2.12 nearby: the caller's position is stored, others within NEAR_M are listed nearest first
		b.on("qzim_lbs_userlist", r -> {
			Rec me = db.user(r.p(1));
			if (me == null) return err(-1, "暂无附近用户");
			double lat = Store.parse(r.p(2)), lon = Store.parse(r.p(3));
			me.put("lat", r.p(2));
			me.put("lon", r.p(3));
			me.put("lbs_coord", r.p(2) + "," + r.p(3));
			me.put("lbs_updatetime", Store.now());
			String type = r.p(8);
			List<Rec> all = new ArrayList<>();
			for (Rec u : db.users.values())
				if (u != me && !u.s("lat").isEmpty() && (!type.matches("[01]") || type.equals(u.s("sex")))
						&& dist(lat, lon, u) <= NEAR_M) all.add(u);
			all.sort((x, y) -> Double.compare(dist(lat, lon, x), dist(lat, lon, y)));
			int no = num(r.p(7), 1);
			List<Rec> pg = page(all, no, num(r.p(9), 10));
			List<Rec> out = new ArrayList<>();
			for (Rec u : pg) out.add(u.pick(NEARBY));
			if (out.isEmpty()) return no <= 1 ? err(-1, "暂无附近用户") : ok("success", null);
			return ok("success", out);
		});

		// ---- 4 uploads
		b.on("hphoto.do", r -> upload(b, r, "photo", true));
		b.on("photo.do", r -> upload(b, r, "photo", false));
		b.on("file.do", r -> upload(b, r, "up", false));
	}

	/** A member as another member (viewer) sees it: every field, the crush state, jinbi (shown as 魅力) = charm. */
	static Rec view(Store db, Rec u, String viewer) {
		Rec v = new Rec();
		v.putAll(u);
		v.put("bo_status", crush(db, viewer, u.s("imid")));
		v.put("jinbi", u.s("charm_num"));
		return v;
	}

	/** "2" = a crushes b, "4" = both ways, "0" = not at all. */
	static String crush(Store db, String a, String b) {
		if (!Store.set(db.crushes, a).contains(b)) return "0";
		return Store.set(db.crushes, b).contains(a) ? "4" : "2";
	}

	static double dist(double lat, double lon, Rec u) {
		double la = Math.toRadians(Store.parse(u.s("lat"))), lo = Math.toRadians(Store.parse(u.s("lon")));
		double l0 = Math.toRadians(lat), dl = la - l0, dn = lo - Math.toRadians(lon);
		double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(l0) * Math.cos(la) * Math.pow(Math.sin(dn / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** nmsg / pmsg: appid|sender|to|type|content|time|sign| delivered over XMPP as the ChatMsg body. */
	static Rec chat(Backend b, Req r, boolean burn) {
		String from = r.p(1), to = r.p(2);
		if (b.db.user(from) == null) return err(-1, "发送者不存在");
		if (b.db.user(to) == null) return err(-1, "对方不存在");
		if (r.p(4).isEmpty()) return err(-1, "消息内容为空");
		Rec m = message(b, from, to, r.p(3), r.p(4), burn ? "private/msg" : "normal/msg",
				r.p(5).isEmpty() ? Store.now() : r.p(5));
		if (!b.xmpp.send(to, Backend.GSON.toJson(m))) return err(-1, "消息服务器不可用,发送失败");
		return ok("发送成功", m.s("msgid"));
	}

	/** The ChatMsg body IMClient.saveChatMsgToMe parses, with a new msgid. */
	static Rec message(Backend b, String from, String to, String type, String content, String tag, String time) {
		return new Rec("msg_content", content, "msg_type", type, "msgid", b.db.id(), "msgtag", tag, "send_time", time,
				"sender_imid", from, "to_imid", to);
	}

	/** A system notice to a member over XMPP (the body carries "notice", which the app files as a system message). */
	static boolean notice(Backend b, String to, String text) {
		try {
			return b.xmpp.send(to, Backend.GSON.toJson(message(b, Xmpp.SYSTEM, to, "text", text, "system/notice", Store.now())));
		} catch (Exception e) {
			System.err.println("backend: notice to " + to + " failed: " + e);
			return false;
		}
	}

	/**
	 * photo.do / hphoto.do / file.do: every file part is stored under <dir>/<imid>/<file name>. The member comes from
	 * the imid (or account) field, else from the part's name; the part's name = imid + a suffix telling what it is.
	 */
	static Rec upload(Backend b, Req r, String dir, boolean head) {
		String url = null;
		for (Part f : r.parts) {
			if (f.filename == null) continue;
			String id = r.param("imid") != null ? r.param("imid")
					: r.param("account") != null ? r.param("account") : r.param("accout");
			String who = strip(id != null ? id : f.name);
			String kind = f.name.startsWith(who) ? f.name.substring(who.length()) : id != null ? id.substring(who.length()) : "";
			if (who.isEmpty() || f.filename.isEmpty()) continue;
			url = b.store(r, dir, who, f);
			uploaded(b.db, who, kind, url, head);
		}
		return url == null ? err(-1, "上传失败,没有文件") : ok("上传成功", url);
	}

	static String strip(String name) {
		for (String s : SUFFIXES)
			if (name.endsWith(s) && name.length() > s.length()) return name.substring(0, name.length() - s.length());
		return name;
	}

	/** What an upload means for its owner: head photo, album photo, voice intro, or a certification file. */
	static void uploaded(Store db, String imid, String kind, String url, boolean head) {
		Rec u = db.user(imid);
		if (u == null) return;
		if (head) {
			u.put("headmax", url);
			u.put("headmid", url);
			u.put("headmin", url);
		} else if (kind.equals("image")) {
			db.albums.computeIfAbsent(imid, k -> new ArrayList<>()).add(url);
		} else if (kind.equals("reco")) {
			u.put("url_recor", url);
		} else if (!kind.isEmpty()) {
			db.certUploads.put(imid + "|" + kind, url);
		}
	}
}

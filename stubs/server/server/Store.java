// Backend replacement: its data, held in memory for the life of the server (users, albums, parties, invitations,
// help posts, gifts, money). Also the catalogue a real backend would hold from the start: venues, shop products,
// games, party/invitation themes and recharge cards.
package server;

import server.Backend.Rec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
	// accounts
	final Map<String, Rec> users = new LinkedHashMap<>();
	final Map<String, String> passwords = new HashMap<>();
	final Map<String, String> pcodes = new HashMap<>();
	final Set<String> verified = new LinkedHashSet<>();
	// profile
	final Map<String, List<String>> albums = new HashMap<>();
	final Map<String, Set<String>> crushes = new HashMap<>();
	final Map<String, String> certUploads = new HashMap<>(); // imid|kind -> URL of the latest upload
	final List<Rec> feedback = new ArrayList<>(), calls = new ArrayList<>(), reports = new ArrayList<>();
	// kiss cards
	final Map<String, Set<String>> likes = new HashMap<>(), skipped = new HashMap<>();
	// parties, invitations, help posts (id -> record, in publishing order)
	final Map<String, Rec> parties = new LinkedHashMap<>(), invites = new LinkedHashMap<>(), helps = new LinkedHashMap<>();
	final Map<String, Set<String>> partyApplicants = new HashMap<>(), inviteApplicants = new HashMap<>(),
			helpLikes = new HashMap<>();
	final Map<String, List<Rec>> helpReplies = new HashMap<>();
	// wake-up orders, penalties, cash-outs, claimed gifts, gifts owned (imid -> liwu_id -> count)
	final List<Rec> wakeups = new ArrayList<>(), penalties = new ArrayList<>(),
			cashouts = new ArrayList<>(), giftClaims = new ArrayList<>();
	final Map<String, Map<String, Integer>> gifts = new HashMap<>();
	// catalogue
	final List<Rec> venues = new ArrayList<>(), products = new ArrayList<>(), games = new ArrayList<>();
	final Map<String, Rec> cards = new LinkedHashMap<>();
	final List<String> themes = new ArrayList<>();
	String announcement = System.getProperty("backend.announcement", "暂无活动公告");
	private int seq = 1000;

	Store() {
		String[][] v = { { "1", "幸福咖啡馆", "人民路1号" }, { "2", "星光KTV", "中山路88号" }, { "3", "湖畔餐厅", "滨湖路6号" } };
		for (String[] x : v)
			venues.add(new Rec("id", x[0], "business_id", x[0], "business_name", x[1], "business_address", x[2]));
		String[][] p = { { "1", "玫瑰", "10", "1", "100" }, { "2", "巧克力", "20", "2", "100" }, { "3", "钻戒", "500", "50", "10" } };
		for (String[] x : p)
			products.add(new Rec("id", x[0], "lw_name", x[1], "lw_pic", "", "details", x[1], "charisma", x[3],
					"business_id", "1", "business_name", "幸福礼品店", "deliver_date", "3", "pirce", x[2],
					"aftermarket", "七天退换", "pro_num", x[4]));
		String[][] g = { { "连连看", "休闲", "经典消除游戏", "3.2M" }, { "斗地主", "棋牌", "三人扑克", "8.5M" },
				{ "中国象棋", "棋牌", "楚河汉界", "4.1M" }, { "跑酷", "动作", "城市奔跑", "25M" }, { "消消乐", "休闲", "三消闯关", "12M" },
				{ "五子棋", "棋牌", "五子连珠", "1.8M" }, { "赛车", "竞速", "极速狂飙", "40M" } };
		for (int i = 0; i < g.length; i++)
			games.add(new Rec("id", String.valueOf(i + 1), "game_icon", "", "game_name", g[i][0], "game_cate", g[i][1],
					"game_exp", g[i][2], "game_size", g[i][3], "game_add", "http://server.example/game/" + (i + 1) + ".apk",
					"game_pos", String.valueOf(i + 1), "game_adtime", "2014-01-01", "is_rec", i < 3 ? "1" : "0"));
		for (String t : new String[] { "吃饭", "看电影", "唱歌", "运动", "旅游" }) themes.add(t);
		for (int i = 1; i <= 99; i++) // each card pays once: enough for the runs of one server
			card(String.valueOf(88000000 + i), "100");
	}

	String id() {
		return String.valueOf(++seq);
	}

	Rec user(String imid) {
		return users.get(imid);
	}

	/** A new recharge card (password 123456) worth `gold`, not yet used. */
	Rec card(String no, String gold) {
		Rec c = new Rec("cname", no, "cpass", "123456", "gold", gold, "used", "0");
		cards.put(no, c);
		return c;
	}

	/** The catalogue entry (venue, product) with this id, null if none. */
	static Rec byId(List<Rec> list, String id) {
		for (Rec x : list)
			if (x.s("id").equals(id)) return x;
		return null;
	}

	/** A new member with every Userinfo field filled (callers compare them with equals). */
	Rec newUser(String imid, String password, String nickname, String sex, String birthday, String address) {
		Rec u = new Rec("imid", imid, "nickname", nickname, "name", nickname, "phone", imid, "sex", sex,
				"birthday", birthday, "age", age(birthday), "address", address, "height", "", "weight", "",
				"constell", "", "profess", "", "vehicle", "", "relation", "", "love_views", "", "life_views", "",
				"interests", "", "mote", "", "intro", "", "emailaddress", "", "headmax", "", "headmid", "", "headmin", "",
				"bo_status", "0", "url_recor", "0", "url_photo", "0", "url_video", "0", "url_angle", "0", "url_stu", "0",
				"v_photo", "0", "v_video", "0", "v_stu", "0", "v_angle", "0", "v_vip", "0", "is_heal", "0",
				"is_love_gall", "0", "is_consu", "0", "is_gre_years", "0", "is_godd_up", "0", "is_superv", "0",
				"is_phone", "1", "is_video", "1", "answe_sess", "8:00-22:00", "answe_price", "1-min", "gold_num", "0",
				"xingfudou", "0", "charm_num", "0", "account_balance", "0", "account_status", "0", "isdelete", "0",
				"createdate", now(), "reg_time", now(), "last_time", now(), "lbs_coord", "");
		users.put(imid, u);
		passwords.put(imid, password);
		return u;
	}

	/** Adds to a numeric field; false (and no change) when it would go below zero. */
	boolean add(Rec u, String field, double amount) {
		double v = parse(u.s(field)) + amount;
		if (v < 0) return false;
		u.put(field, fmt(v));
		return true;
	}

	/** An amount as text: "50", "12.5". */
	static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static Set<String> set(Map<String, Set<String>> m, String k) {
		return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static final Pattern YMD = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	/** Age in years from a birthday such as "1990-5-1" ("" when it can't be read). */
	static String age(String birthday) {
		Matcher m = YMD.matcher(birthday == null ? "" : birthday);
		if (!m.find()) return "";
		Calendar c = Calendar.getInstance();
		int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
		int a = c.get(Calendar.YEAR) - y;
		if (c.get(Calendar.MONTH) + 1 < mo || (c.get(Calendar.MONTH) + 1 == mo && c.get(Calendar.DAY_OF_MONTH) < d)) a--;
		return String.valueOf(Math.max(a, 0));
	}

	/** Epoch millis of "yyyy-MM-dd HH:mm[:ss]" (0 when it can't be read). */
	static long time(String s) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d H:mm", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(f);
				df.setLenient(false);
				return df.parse(s.trim()).getTime();
			} catch (Exception e) {
				// next format
			}
		}
		return 0;
	}
}

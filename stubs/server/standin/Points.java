package standin;

import standin.Accounts.User;
import standin.StandInServer.Refused;
import standin.StandInServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app server's points, shop and offer-wall part: api/jifenlist.do (awardJifen, convertJifen,
 * jifenGroup, awardAppJifen), api/giftrule.do (listGiftRule, convertRule), api/goods.do
 * (listGoods), api/pay.do (addOrder, cancelanOrder), api/platformconf.do (listPlatformConf) and
 * api/orderdp.do (addOrderDP). Points live on the accounts (User jifen, jifenSum, level, realTime
 * in hours) and change only through these calls and {@link #invited}. Orders paid with money stay
 * unpaid: nothing here takes a payment.
 */
public class Points {
	/** A points rule: its points once per limitDay days (0: once only). */
	public static class Rule {
		public String code, desp, note;
		public int score, limitDay;

		Rule(String code, int score, int limitDay, String desp, String note) {
			this.code = code;
			this.score = score;
			this.limitDay = limitDay;
			this.desp = desp;
			this.note = note;
		}
	}

	/** What one user earned, per rule or platform code, and by invitations. */
	static class Earned {
		final Map<String, Integer> byCode = new LinkedHashMap<>();
		final Map<String, LocalDate> last = new LinkedHashMap<>();
		int inviteCount, inviteJifen, jInviteCount, jInviteJifen;
	}

	/** One order: status "0" unpaid, "1" paid, "2" cancelled. */
	public static class Order {
		public String orderId, userName, purId, paymentMethod, status;
	}

	public final List<Rule> rules = new ArrayList<>(List.of(
			new Rule("GR001", 50, 0, "注册成功送", "注册奖励："),
			new Rule("GR002", 20, 0, "邀请好友注册，双方各送", "邀请奖励："),
			new Rule("GR003", 10, 1, "每天分享应用送", "分享奖励："),
			new Rule("GR004", 20, 0, "升级新版本送", "升级奖励："),
			new Rule("GR005", 5, 1, "每天登录送", "登录奖励："),
			new Rule("GR006", 2, 1, "每天阅读新闻送", "阅读奖励：")));
	/** Convert rule: unit points buy minute minutes of online time (DBUtil counts hours as points*minute/60). */
	public int unit = 1, minute = 6;
	public final List<Map<String, Object>> goods = List.of(
			goods(1, "100积分", "0", "充值100积分", 1.0, 1, 0),
			goods(2, "国内WiFi包天", "1", "国内热点不限时上网一天", 5.0, 10, 50),
			goods(3, "亚太WiFi包天", "2", "亚太热点不限时上网一天", 15.0, 30, 150),
			goods(4, "欧美WiFi包天", "3", "欧美热点不限时上网一天", 20.0, 40, 200));
	public final List<Map<String, Object>> platforms = List.of(
			Map.of("name", "万普积分墙", "code", "APP001", "appShow", 0),
			Map.of("name", "有米积分墙", "code", "APP002", "appShow", 0),
			Map.of("name", "大众点评", "code", "APP003", "appShow", 0, "multiple", 1.5));
	public final Map<String, Order> orders = new ConcurrentHashMap<>();
	/** Dianping order ids already rewarded. */
	public final Map<String, String> dpOrders = new ConcurrentHashMap<>();
	private final Map<String, Earned> earned = new ConcurrentHashMap<>();
	/** What jifenGroup calls each code's points. */
	private final Map<String, String> notes = new ConcurrentHashMap<>();
	private final Accounts accounts;
	private int nextOrder = 1;

	Points(StandInServer server) {
		accounts = server.accounts;
		server.api("giftrule.do", "listGiftRule", r -> {
			List<Map<String, Object>> rs = new ArrayList<>();
			for (Rule rule : rules) {
				rs.add(Map.of("code", rule.code, "score", rule.score, "desp", rule.desp, "limitDay", rule.limitDay,
						"giftrShow", "0"));
			}
			return rs;
		});
		server.api("giftrule.do", "convertRule", r -> Map.of("unit", unit, "minute", minute));
		server.api("jifenlist.do", "awardJifen", r -> award(user(r, "101001"), r.param("giftrCode")));
		server.api("jifenlist.do", "convertJifen", this::convert);
		server.api("jifenlist.do", "jifenGroup", this::group);
		server.api("jifenlist.do", "awardAppJifen", r -> {
			Map<String, Object> platform = platform(r.param("platCode"));
			return credit(user(r, "101001"), r.param("platCode"), number(r.param("number"), "101002"),
					platform.get("name") + "：");
		});
		server.api("goods.do", "listGoods", r -> goods);
		server.api("pay.do", "addOrder", this::addOrder);
		server.api("pay.do", "cancelanOrder", this::cancel);
		server.api("platformconf.do", "listPlatformConf", r -> platforms);
		server.api("orderdp.do", "addOrderDP", this::addOrderDP);
	}

	private static Map<String, Object> goods(int id, String name, String type, String desp, double rmb, int original,
			int jifen) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("purId", id);
		m.put("purName", name);
		m.put("purType", type);
		m.put("purDesp", desp);
		m.put("purConsumeRMB", rmb);
		m.put("purRechargeRMB", rmb);
		m.put("originalPrice", original);
		m.put("jifen", jifen);
		return m;
	}

	/** The account with the userId (or uId) sent, and the userName when one is sent; else the refusal. */
	private User user(Request r, String refusal) throws Refused {
		String name = r.param("userName"), id = r.param("userId") != null ? r.param("userId") : r.param("uId");
		for (User u : accounts.all()) {
			if (u.userId.equals(id) && (name == null || u.userName.equals(name))) {
				return u;
			}
		}
		throw new Refused(refusal);
	}

	private Rule rule(String code) {
		return rules.stream().filter(rule -> rule.code.equals(code)).findFirst().orElse(null);
	}

	private static int number(String s, String refusal) throws Refused {
		try {
			int n = Integer.parseInt(s);
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
		}
		throw new Refused(refusal);
	}

	private Map<String, Object> platform(String code) throws Refused {
		for (Map<String, Object> p : platforms) {
			if (p.get("code").equals(code)) {
				return p;
			}
		}
		throw new Refused("101003");
	}

	private Earned earned(User u) {
		return earned.computeIfAbsent(u.userName, k -> new Earned());
	}

	/** Adds earned points under a code; replies the three score fields the app reads. */
	private synchronized Map<String, Object> credit(User u, String code, int score, String note) {
		u.jifen += score;
		u.jifenSum += score;
		u.level = u.jifenSum / 100;
		earned(u).byCode.merge(code, score, Integer::sum);
		notes.put(code, note);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userJifen", u.jifen);
		m.put("userJifenSum", u.jifenSum);
		m.put("userJifenLevel", u.level);
		m.put("score", score);
		return m;
	}

	/** A rule's points, once per its limit (101003 unknown rule, 101004 already had). */
	public synchronized Map<String, Object> award(User u, String code) throws Refused {
		Rule rule = rule(code);
		if (rule == null) {
			throw new Refused(code == null ? "101002" : "101003");
		}
		LocalDate today = LocalDate.now(), last = earned(u).last.get(code);
		if (last != null && (rule.limitDay <= 0 || last.plusDays(rule.limitDay).isAfter(today))) {
			throw new Refused("101004");
		}
		earned(u).last.put(code, today);
		return credit(u, code, rule.score, rule.note);
	}

	/** An account registered with the invite code of another: both get the invitation rule's points. */
	public synchronized void invited(User inviter, User invitee) {
		Rule rule = rule("GR002");
		int score = rule.score;
		credit(inviter, rule.code, score, rule.note);
		credit(invitee, rule.code, score, rule.note);
		earned(inviter).inviteCount++;
		earned(inviter).inviteJifen += score;
		earned(invitee).jInviteCount++;
		earned(invitee).jInviteJifen += score;
	}

	private synchronized Object convert(Request r) throws Refused {
		User u = user(r, "101001");
		int number = number(r.param("number"), "101005");
		if (number > u.jifen) {
			throw new Refused("101006");
		}
		u.jifen -= number;
		u.realTime += number / unit * minute / 60.0;
		return Map.of("userJifen", u.jifen, "realTime", u.realTime);
	}

	private synchronized Object group(Request r) throws Refused {
		Earned e = earned(user(r, "101001"));
		List<Map<String, Object>> rs = new ArrayList<>();
		e.byCode.forEach((code, score) -> rs.add(Map.of("code", code, "note", notes.get(code), "score", score)));
		rs.add(Map.of("code", "", "inviteCount", "" + e.inviteCount, "inviteJifenSum", "" + e.inviteJifen,
				"jInviteCount", "" + e.jInviteCount, "jInviteJifenSum", "" + e.jInviteJifen));
		return rs;
	}

	private synchronized Object addOrder(Request r) throws Refused {
		User u = user(r, "101001");
		Map<String, Object> g = null;
		for (Map<String, Object> x : goods) {
			if (x.get("purId").toString().equals(r.param("purId"))) {
				g = x;
			}
		}
		String method = r.param("paymentMethod");
		if (g == null || method == null || !method.matches("[123]")) {
			throw new Refused("103001");
		}
		Order o = new Order();
		o.orderId = "JX" + (10000 + nextOrder++);
		o.userName = u.userName;
		o.purId = r.param("purId");
		o.paymentMethod = method;
		o.status = "0";
		Map<String, Object> rs = new LinkedHashMap<>();
		if (method.equals("3")) {
			int jifen = (Integer) g.get("jifen");
			if (jifen <= 0 || g.get("purType").equals("0")) {
				throw new Refused("101005");
			}
			if (jifen > u.jifen) {
				throw new Refused("101006");
			}
			u.jifen -= jifen;
			addDay(u, new String[] { "gn", "yt", "om" }[Integer.parseInt((String) g.get("purType")) - 1]);
			o.status = "1";
			rs.putAll(accounts.json(u));
		}
		orders.put(o.orderId, o);
		rs.put("oId", o.orderId.substring(2));
		rs.put("orderId", o.orderId);
		rs.put("orderUserName", u.userName);
		rs.put("orderUid", u.userId);
		rs.put("paymentMethod", method);
		rs.put("currentStatus", o.status);
		rs.put("orderTitle", g.get("purName"));
		rs.put("orderDescription", g.get("purDesp"));
		rs.put("consumeRMB", g.get("purConsumeRMB").toString());
		rs.put("upmpSerialNumber", method.equals("2") ? "TN" + o.orderId : "");
		return rs;
	}

	/** One more day of a service (gn, yt, om) on the account. */
	private static void addDay(User u, String type) {
		for (Map<String, Object> s : u.services) {
			if (type.equals(s.get("serviceType"))) {
				s.put("days", (Integer) s.get("days") + 1);
				s.put("dOverDate", LocalDate.parse((String) s.get("dOverDate")).plusDays(1).toString());
				return;
			}
		}
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("serviceType", type);
		s.put("isShow", true);
		s.put("status", "1");
		s.put("dOverDate", LocalDate.now().plusDays(1).toString());
		s.put("days", 1);
		u.services.add(s);
	}

	private synchronized Object cancel(Request r) throws Refused {
		String id = r.param("orderId");
		if (id == null || id.isEmpty()) {
			throw new Refused("103002");
		}
		Order o = orders.get(id);
		if (o == null) {
			throw new Refused("103003");
		}
		if (o.status.equals("1")) {
			throw new Refused("103004");
		}
		o.status = "2";
		return "";
	}

	private synchronized Object addOrderDP(Request r) throws Refused {
		User u = user(r, "101001");
		String id = r.param("orderId");
		double amount;
		try {
			amount = Double.parseDouble(r.param("amount"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		if (id == null || id.isEmpty() || amount <= 0) {
			throw new Refused("101002");
		}
		if (dpOrders.putIfAbsent(id, u.userName) != null) {
			throw new Refused("101004");
		}
		Map<String, Object> dianping = platform("APP003");
		return credit(u, "APP003", (int) (amount * (Double) dianping.get("multiple")), dianping.get("name") + "：");
	}
}

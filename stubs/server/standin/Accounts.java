package standin;

import standin.StandInServer.Refused;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app server's accounts (api/user.do), shared by every part that checks an account or
 * changes its points: the app's login, the WISPr portal and the CMCC account server.
 */
public class Accounts {
	/** One account as the server keeps it. */
	public static class User {
		public String userId, userName, password, nick = "", sex = "2", year = "", email = "";
		public String inviteCode, regType = "1";
		public int jifen, jifenSum, level;
		public double realTime;
		public List<Map<String, Object>> services = new ArrayList<>();
	}

	private final Map<String, User> byName = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(10001);
	public String shareContent = "Free Wi-Fi everywhere";
	public String smsShareContent = "Free Wi-Fi everywhere, try it";

	Accounts(StandInServer server) {
		server.api("user.do", "login", r -> {
			String name = r.param("userName"), password = r.param("userPWD");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				throw new Refused("100009");
			}
			User u = find(name);
			if (!u.password.equals(password)) {
				throw new Refused("100030");
			}
			return json(u);
		});
		server.api("user.do", "getAccountInfo", r -> json(find(r.param("userName"))));
	}

	/** Adds an account with a new id and invite code. */
	public User add(String userName, String password) {
		User u = new User();
		u.userId = String.valueOf(nextId.getAndIncrement());
		u.userName = userName;
		u.password = password;
		u.inviteCode = "IV" + u.userId;
		byName.put(userName, u);
		return u;
	}

	/** The account of that user name, else the one with that e-mail (forgot password takes either). */
	public User get(String userName) {
		User u = userName == null ? null : byName.get(userName);
		for (User v : byName.values()) {
			if (u == null && !v.email.isEmpty() && v.email.equals(userName)) {
				u = v;
			}
		}
		return u;
	}

	public java.util.Collection<User> all() {
		return byName.values();
	}

	/** The account of that name, or the refusal "bad account". */
	public User find(String userName) throws Refused {
		User u = get(userName);
		if (u == null) {
			throw new Refused("100014");
		}
		return u;
	}

	/** The user object that JsonUtils.getUser reads. */
	public Map<String, Object> json(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userId", u.userId);
		m.put("userName", u.userName);
		m.put("userPWD", u.password);
		m.put("userJifen", u.jifen);
		m.put("userJifenSum", u.jifenSum);
		m.put("userLevel", u.level);
		m.put("userJifenLevel", u.level);
		m.put("realTime", u.realTime);
		m.put("sex", u.sex);
		m.put("year", u.year);
		m.put("inviteCode", u.inviteCode);
		m.put("sourceRegType", u.regType);
		List<Map<String, String>> attrs = new ArrayList<>();
		attrs.add(Map.of("AttributesName", "nick", "AttributesValue", u.nick));
		attrs.add(Map.of("AttributesName", "email", "AttributesValue", u.email));
		m.put("userAttrList", attrs);
		m.put("shareContent", shareContent);
		m.put("smsshareContent", smsShareContent);
		m.put("services", u.services);
		return m;
	}
}

package standin;

import standin.Accounts.User;
import standin.StandInServer.Refused;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app server's account methods beside login (api/user.do): third-party login, register and
 * forgot password in two steps with a verification code, change password, edit profile; and
 * api/feedback.do, which stores what users send. A code "sent by SMS or e-mail" is kept here
 * (tests read it with {@link #code}) and printed.
 */
public class AccountApi {
	/** A verification code for one user name and purpose ("register" or "forgot"). */
	static class Code {
		String code;
		long expires;
	}

	/** One feedback message as stored. */
	public static class Feedback {
		public String userId, userName, text;
	}

	/** Seconds a verification code stays valid (sent to the app as validTime). */
	public int validSeconds = 120;
	public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
	private final Map<String, Code> codes = new ConcurrentHashMap<>();
	private final Map<String, String> thirdParty = new ConcurrentHashMap<>();
	private final Random random = new Random();

	AccountApi(StandInServer server) {
		Accounts accounts = server.accounts;
		server.api("user.do", "thirdPartyRegister", r -> {
			String uid = r.param("uid"), type = r.param("sourceRegType");
			if (empty(uid) || empty(r.param("access_token")) || empty(type)) {
				throw new Refused("100013");
			}
			if (!type.matches("200[1-4]01")) {
				throw new Refused("100018");
			}
			String name = thirdParty.get(type + ":" + uid);
			User u = name == null ? null : accounts.get(name);
			if (u == null) {
				String password = String.format("%08d", random.nextInt(100000000));
				u = accounts.add("u" + type + "_" + uid.replaceAll("\\W", ""), password);
				u.regType = type;
				u.nick = u.userName;
				thirdParty.put(type + ":" + uid, u.userName);
			}
			return accounts.json(u);
		});
		server.api("user.do", "register", r -> {
			String name = r.param("userName");
			if (name == null || !name.matches("1\\d{10}")) {
				throw new Refused("100031");
			}
			if (accounts.get(name) != null) {
				throw new Refused("100002");
			}
			return send("register", name);
		});
		server.api("user.do", "validateRegister", r -> {
			String name = r.param("userName"), password = r.param("password");
			if (accounts.get(name) != null) {
				throw new Refused("100002");
			}
			checkPassword(password, "100006");
			check("register", name, r.param("code"));
			User u = accounts.add(name, password);
			for (User inviter : accounts.all()) {
				if (inviter != u && inviter.inviteCode.equals(r.param("inviteCode"))) {
					server.points.invited(inviter, u);
				}
			}
			server.points.award(u, "GR001");
			return accounts.json(u);
		});
		server.api("user.do", "forgotPWD", r -> {
			String name = r.param("userName");
			if (name == null || !name.matches("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw new Refused("100008");
			}
			accounts.find(name);
			return send("forgot", name);
		});
		server.api("user.do", "forgotPWDSetNew", r -> {
			User u = accounts.find(r.param("userName"));
			checkPassword(r.param("newPWD"), "100016");
			check("forgot", r.param("userName"), r.param("code"));
			u.password = r.param("newPWD");
			return "";
		});
		server.api("user.do", "updatePWD", r -> {
			User u = accounts.find(r.param("userName"));
			if (!u.password.equals(r.param("oldPWD"))) {
				throw new Refused("100017");
			}
			checkPassword(r.param("newPWD"), "100016");
			u.password = r.param("newPWD");
			return "";
		});
		server.api("user.do", "updateUser", r -> {
			User u = accounts.find(r.param("userName"));
			String nick = r.param("nick"), email = r.param("email"), sex = r.param("iSex"), year = r.param("year");
			if (nick != null && nick.length() > 20) {
				throw new Refused("100020");
			}
			if (!empty(email) && (email.length() > 80 || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))) {
				throw new Refused("100019");
			}
			if (sex != null && !sex.matches("[012]") || year != null && !year.matches("(\\d{4})?")) {
				throw new Refused("100026");
			}
			u.nick = nick == null ? "" : nick;
			u.email = email == null ? "" : email;
			u.sex = sex == null ? "2" : sex;
			u.year = year == null ? "" : year;
			return "";
		});
		server.api("feedback.do", "feedback", r -> {
			User u = accounts.find(r.param("userName"));
			Feedback f = new Feedback();
			f.userId = u.userId;
			f.userName = u.userName;
			f.text = r.param("text");
			feedback.add(f);
			return "";
		});
	}

	/** The code last sent to that user name (register or forgot password), or null. */
	public String code(String userName) {
		Code c = codes.get("register:" + userName);
		Code f = codes.get("forgot:" + userName);
		return f != null && (c == null || f.expires >= c.expires) ? f.code : c == null ? null : c.code;
	}

	private Map<String, String> send(String purpose, String name) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + validSeconds * 1000L;
		codes.put(purpose + ":" + name, c);
		System.out.println("[stand-in] " + purpose + " verification code for " + name + ": " + c.code + " (valid "
				+ validSeconds + " s)");
		return Map.of("validTime", String.valueOf(validSeconds));
	}

	private void check(String purpose, String name, String code) throws Refused {
		Code c = codes.get(purpose + ":" + name);
		if (c == null || !c.code.equals(code) || c.expires < System.currentTimeMillis()) {
			throw new Refused("100007");
		}
		codes.remove(purpose + ":" + name);
	}

	/** 6 to 16 letters or digits; longer answers "too long", anything else the given code. */
	private static void checkPassword(String password, String otherwise) throws Refused {
		if (password != null && password.length() > 16) {
			throw new Refused("100015");
		}
		if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
			throw new Refused(otherwise);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}

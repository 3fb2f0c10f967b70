package standin;

import standin.StandInServer.Refused;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the CMCC account server (Config.CMCC_BASE_URL, AccountSvc.*.action): it rents
 * hotspot (portal) accounts to app users. authKey is "t:1;n:<app user>;p:<app password>;" under
 * the app's cipher (DESede/ECB/PKCS5Padding, key = first 24 UTF-8 bytes of the sessionLabel,
 * Base64); the app account is checked against server.accounts. Accounts come from a pool that the
 * portal also accepts; a request holds one until it is confirmed online (a lease, kept alive by
 * heartbeats) or freed; going offline, a free request or a lease without heartbeats for two
 * intervals gives it back. Refusals use the app's CmccCodeMap codes: 101006 bad account, 101007
 * empty pool or session time used up, 102004 already online on another session; 101001 an unknown
 * request or lease.
 */
public class CmccAccountServer {
	/** One rented account: the request that got it and, once online, its lease. */
	public static class Lease {
		public String appUser, account, password, session, requestId, leaseId;
		public long start, lastBeat;
		public int heartbeats;
	}

	public static final String HOST = "cmcc-account.example";

	/** Seconds handed to the app (SessionTimeOut, heartBeatTime); a test or run may change them. */
	public volatile int sessionTimeOut = 3600, heartBeatTime = 900;

	private final StandInServer server;
	private final Deque<String[]> pool = new ArrayDeque<>();
	private final Map<String, Lease> byRequest = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	CmccAccountServer(StandInServer server) {
		this.server = server;
		for (int i = 1; i <= 3; i++) {
			addPoolAccount("cmcc-pool-" + i, "pool" + i + "pwd");
		}
		action("get", this::get);
		action("affirmAndSendOnLine", r -> {
			Lease l = find(user(r), "reqId", r.param("reqId"));
			if (l.leaseId == null) {
				l.leaseId = "L" + nextId.getAndIncrement();
				l.start = l.lastBeat = System.currentTimeMillis();
			}
			return Map.of("LeaseId", l.leaseId);
		});
		action("sendHeartBeat", r -> {
			Lease l = find(user(r), "leaseId", r.param("leaseId"));
			if (System.currentTimeMillis() - l.start > sessionTimeOut * 1000L) {
				release(l);
				throw new Refused("101007");
			}
			l.lastBeat = System.currentTimeMillis();
			l.heartbeats++;
			return null;
		});
		action("sendDownLine", r -> {
			release(find(user(r), "leaseId", r.param("leaseId")));
			return null;
		});
		action("freeRequest", r -> {
			release(find(user(r), "reqId", r.param("lastReqId")));
			return null;
		});
	}

	/** Puts an account into the pool; the portal accepts it from now on. */
	public synchronized void addPoolAccount(String account, String password) {
		pool.add(new String[] { account, password });
		server.portal.addAccount(account, password);
	}

	/** Accounts free to rent. */
	public synchronized int poolSize() {
		return pool.size();
	}

	/** The account this app user holds (requested or online), or null. */
	public Lease leaseOf(String appUser) {
		expire();
		for (Lease l : byRequest.values()) {
			if (l.appUser.equals(appUser)) {
				return l;
			}
		}
		return null;
	}

	/** Takes every account out of the pool (an empty pool); returns them for {@link #addPoolAccount}. */
	public synchronized String[][] drainPool() {
		String[][] all = pool.toArray(new String[0][]);
		pool.clear();
		return all;
	}

	private Object get(Request r) throws Exception {
		String appUser = user(r);
		Lease held = leaseOf(appUser);
		if (held != null && held.leaseId != null && !held.session.equals(r.param("sessionLabel"))) {
			throw new Refused("102004");
		}
		if (held != null) {
			release(held);
		}
		Lease last = byRequest.get(String.valueOf(r.param("lastReqId")));
		if (last != null && last.appUser.equals(appUser)) {
			release(last);
		}
		String[] account;
		synchronized (this) {
			account = pool.poll();
		}
		if (account == null) {
			throw new Refused("101007");
		}
		Lease l = new Lease();
		l.appUser = appUser;
		l.account = account[0];
		l.password = account[1];
		l.session = r.param("sessionLabel");
		l.requestId = "R" + nextId.getAndIncrement();
		byRequest.put(l.requestId, l);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("PAccountName", encrypt(l.account, l.session));
		result.put("PAccountPassword", encrypt(l.password, l.session));
		result.put("RequestId", l.requestId);
		result.put("SessionTimeOut", String.valueOf(sessionTimeOut));
		result.put("heartBeatTime", String.valueOf(heartBeatTime));
		return result;
	}

	/** The app user whose name and password authKey carries, or 101006. */
	private String user(Request r) throws Refused {
		String plain;
		try {
			plain = new String(cipher(Cipher.DECRYPT_MODE, r.param("sessionLabel"))
					.doFinal(Base64.getMimeDecoder().decode(r.param("authKey"))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Refused("101006");
		}
		Map<String, String> f = new LinkedHashMap<>();
		for (String part : plain.split(";")) {
			int i = part.indexOf(':');
			if (i > 0) {
				f.put(part.substring(0, i), part.substring(i + 1));
			}
		}
		Accounts.User u = server.accounts.get(f.get("n"));
		if (u == null || !u.password.equals(f.get("p"))) {
			throw new Refused("101006");
		}
		return u.userName;
	}

	/** This user's request (by reqId) or lease (by leaseId), or 101001. */
	private Lease find(String appUser, String kind, String id) throws Refused {
		expire();
		for (Lease l : byRequest.values()) {
			if (l.appUser.equals(appUser) && id != null && id.equals("reqId".equals(kind) ? l.requestId : l.leaseId)) {
				return l;
			}
		}
		throw new Refused("101001");
	}

	/** Gives back the accounts of leases that missed two heartbeats. */
	private void expire() {
		long now = System.currentTimeMillis();
		for (Lease l : byRequest.values()) {
			if (l.leaseId != null && now - l.lastBeat > 2000L * heartBeatTime) {
				release(l);
			}
		}
	}

	private synchronized void release(Lease l) {
		if (byRequest.remove(l.requestId) != null) {
			pool.add(new String[] { l.account, l.password });
		}
	}

	private static String encrypt(String text, String session) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, session).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** SecretUtil's cipher: DESede/ECB/PKCS5Padding under the first 24 UTF-8 bytes of the session id. */
	private static Cipher cipher(int mode, String session) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(session.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
		return c;
	}

	private interface Action {
		Object call(Request r) throws Exception;
	}

	/** POST AccountSvc.<name>.action → {"MsgCode":"000000","result":..} or {"MsgCode":<code>}. */
	private void action(String name, Action action) {
		server.route(HOST + "/AccountSvc." + name + ".action", r -> {
			Map<String, Object> out = new LinkedHashMap<>();
			try {
				Object result = action.call(r);
				out.put("MsgCode", "000000");
				if (result != null) {
					out.put("result", result);
				}
			} catch (Refused e) {
				out.put("MsgCode", e.code);
			}
			return Reply.json(out);
		});
	}
}

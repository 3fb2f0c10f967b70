package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the app server, the CMCC
 * account server, the WISPr portal and its internet probe, the phonebook update server, the hotspot
 * data server, the log server and the two RSS feeds. One in-process program on the JDK's HTTP
 * server, listening on 127.0.0.1 at the ports the app's URLs name (8080, and 80); stubs/hosts
 * points every host the code names here. Each part keeps real state in memory.
 *
 * Tests call {@link #start()} (one server per JVM) and read or set the state of its parts; run it
 * alone with {@code main}.
 */
public class StandInServer {
	public static final int[] PORTS = { 8080, 80 };

	/** One request: its path (slashes collapsed), query, form fields and raw body. */
	public static class Request {
		public String method, host, path;
		public Map<String, String> query = new HashMap<>();
		public Map<String, String> form = new HashMap<>();
		public byte[] body;
		public HttpExchange exchange;

		public String param(String name) {
			String v = form.get(name);
			return v != null ? v : query.get(name);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}
	}

	/** One reply: status, content type, body and extra headers. */
	public static class Reply {
		public int status = 200;
		public String type;
		public byte[] body;
		public Map<String, String> headers = new LinkedHashMap<>();
		/** When set, writes the body itself (e.g. in parts) in place of one write; body gives its length. */
		public Body writer;

		public static Reply of(int status, String type, byte[] body) {
			Reply r = new Reply();
			r.status = status;
			r.type = type;
			r.body = body;
			return r;
		}

		public static Reply text(String type, String body) {
			return of(200, type, body.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(Object o) {
			return text("application/json;charset=UTF-8", o instanceof String ? (String) o : GSON.toJson(o));
		}
	}

	public interface Body {
		void write(OutputStream out) throws Exception;
	}

	public interface Route {
		Reply handle(Request r) throws Exception;
	}

	/** An app-server method: returns the "rs" of a success reply, or throws {@link Refused}. */
	public interface Api {
		Object call(Request r) throws Exception;
	}

	/** A refusal with one of the codes the app knows (Constants.ServerCodeMap). */
	public static class Refused extends Exception {
		public final String code;

		public Refused(String code) {
			super(code);
			this.code = code;
		}
	}

	public static final Gson GSON = new Gson();
	private static StandInServer running;

	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();

	public final Accounts accounts = new Accounts(this);
	public final Portal portal = new Portal(this);
	public final CmccAccountServer cmcc = new CmccAccountServer(this);
	public final LogServer logs = new LogServer(this);
	public final Updates updates = new Updates(this);
	public final AccountApi accountApi = new AccountApi(this);
	public final HotspotSearch hotspotSearch = new HotspotSearch(this);
	public final Points points = new Points(this);
	public final HotspotData hotspotData = new HotspotData(this);
	public final Feeds feeds = new Feeds(this);
	public final Activities activities = new Activities(this);

	private StandInServer() {
	}

	/** Starts the server once per JVM and returns it; later calls return the running one. */
	public static synchronized StandInServer start() {
		if (running == null) {
			StandInServer s = new StandInServer();
			try {
				for (int port : PORTS) {
					HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
					h.createContext("/", s::serve);
					h.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
					h.start();
					s.servers.add(h);
				}
			} catch (Exception e) {
				s.stop();
				throw new IllegalStateException("stand-in server can't listen", e);
			}
			running = s;
		}
		return running;
	}

	public synchronized void stop() {
		for (HttpServer h : servers) {
			h.stop(0);
		}
		servers.clear();
		if (running == this) {
			running = null;
		}
	}

	/** Serves {@code path} on every host; "host/path" serves it on one host only. */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** An app-server method: POST {@code /api/<file>?m=<m>}, reply {"MsgCode":..,"rs":..}. */
	public void api(String file, String m, Api api) {
		Route old = routes.get("/api/" + file);
		Map<String, Api> methods = old instanceof ApiFile ? ((ApiFile) old).methods : new ConcurrentHashMap<>();
		methods.put(m, api);
		if (!(old instanceof ApiFile)) {
			routes.put("/api/" + file, new ApiFile(methods));
		}
	}

	private static class ApiFile implements Route {
		final Map<String, Api> methods;

		ApiFile(Map<String, Api> methods) {
			this.methods = methods;
		}

		@Override
		public Reply handle(Request r) throws Exception {
			Api api = methods.get(r.query.get("m"));
			if (api == null) {
				return Reply.of(404, "text/plain", new byte[0]);
			}
			Map<String, Object> out = new LinkedHashMap<>();
			try {
				Object rs = api.call(r);
				out.put("MsgCode", "000000");
				out.put("rs", rs == null ? "" : rs);
			} catch (Refused e) {
				out.put("MsgCode", e.code);
			}
			return Reply.json(out);
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Request r = new Request();
			r.exchange = ex;
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
			r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			parse(ex.getRequestURI().getRawQuery(), r.query);
			r.body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(r.body, StandardCharsets.UTF_8), r.form);
			}
			Route route = routes.get(r.host + r.path);
			if (route == null) {
				route = routes.get(r.path);
			}
			Reply reply = route == null ? Reply.of(404, "text/plain", new byte[0]) : route.handle(r);
			if (reply.type != null) {
				ex.getResponseHeaders().set("Content-Type", reply.type);
			}
			reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
			boolean head = "HEAD".equals(r.method);
			byte[] body = reply.body == null ? new byte[0] : reply.body;
			ex.sendResponseHeaders(reply.status, head ? -1 : body.length == 0 ? -1 : body.length);
			if (!head && body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					if (reply.writer != null) {
						reply.writer.write(out);
					} else {
						out.write(body);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the stand-in server alone until killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1 ports 8080 and 80; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}

package standin;

import standin.StandInServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The versions the servers hold for the app to update to: the app server's api/start.do
 * m=appRun (the app version it holds, or "" for none, and LogSwitch) with the APK served at its
 * versionPath under the app server; and the WISPr phonebook update service
 * (http://hot.update-server.example:8080/csp/smartClient/smartClientService?profileId=&type=1&version=)
 * answering {"version":N,"url":".../pb-N.zip"} for the phonebook it holds ({"version":0,"url":""}
 * for none, and for type 0, the app, which it never holds), with that zip (wisprrules.dat) served.
 */
public class Updates {
	public static final String PB_HOST = "hot.update-server.example";
	public static final String PB_SERVICE = "/csp/smartClient/smartClientService";

	/** The app version held: versionCode 0 = none. */
	public volatile int versionCode;
	public volatile String versionName = "", versionPath = "", versionDesp = "";
	public volatile int forcedUpgrade;
	/** Whether the app is to upload its logs in the background (appRun's LogSwitch). */
	public volatile boolean logSwitch;
	/** The phonebook version held: 0 = none. */
	public volatile int pbVersion;

	private final StandInServer server;

	Updates(StandInServer server) {
		this.server = server;
		server.api("start.do", "appRun", r -> {
			Map<String, Object> rs = new LinkedHashMap<>();
			if (versionCode == 0) {
				rs.put("AppVersion", "");
			} else {
				Map<String, Object> v = new LinkedHashMap<>();
				v.put("versionCode", versionCode);
				v.put("versionName", versionName);
				v.put("versionPath", versionPath);
				v.put("versionDesp", versionDesp);
				v.put("forcedUpgrade", forcedUpgrade);
				rs.put("AppVersion", v);
			}
			rs.put("LogSwitch", logSwitch);
			return rs;
		});
		server.route(PB_HOST + PB_SERVICE, r -> {
			Map<String, Object> out = new LinkedHashMap<>();
			boolean held = "1".equals(r.query.get("type")) && pbVersion > 0;
			out.put("version", held ? pbVersion : 0);
			out.put("url", held ? "http://" + PB_HOST + ":8080/csp/pb-" + pbVersion + ".zip" : "");
			return Reply.json(out);
		});
	}

	/** Holds a new app version, its APK served at apps/<versionName>. */
	public void publishApp(int code, String name, String desp, int forced, byte[] apk) {
		versionPath = "apps/" + name;
		server.route("/" + versionPath, r -> Reply.of(200, "application/vnd.android.package-archive", apk));
		versionName = name;
		versionDesp = desp;
		forcedUpgrade = forced;
		versionCode = code;
	}

	/** Holds a new phonebook: "version=N" and then one SSID line each ("SSID\tkey" for a keyed one). */
	public void publishPhonebook(int version, String... ssids) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("wisprrules.dat"));
			out.write(("version=" + version + "\n" + String.join("\n", ssids) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		byte[] bytes = zip.toByteArray();
		server.route(PB_HOST + "/csp/pb-" + version + ".zip", r -> Reply.of(200, "application/zip", bytes));
		pbVersion = version;
	}
}

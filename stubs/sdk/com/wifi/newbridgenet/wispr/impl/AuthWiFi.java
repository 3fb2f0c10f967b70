/*
 * Stand-in for the WISPr engine SDK (com.wifi.newbridgenet.wispr.impl.AuthWiFi), which can't be
 * had: a small working replacement with only the members the app's controllers call. It does
 * WISPr 1.0 over HTTP (probe, the gateway's redirect XML, login at its LoginURL, the reply's
 * ResponseCode, logoff at its LogoffURL), keeps the login cache file, reads its phonebook from the
 * app's files folder and checks and downloads phonebook updates from the update server.
 *
 * Phonebook (files/wisprrules.dat, UTF-8 text): first line "version=N", then one WISPr SSID a
 * line, "SSID<TAB>key" for one with a WEP/WPA key. A default one (version 1) is installed when
 * none exists. A phonebook update is a zip holding wisprrules.dat, unzipped by the app.
 *
 * Update server: GET <server>?profileId=<id>&type=<1 pb, 0 app>&version=<current> answers
 * {"version":N,"url":"<zip url>"} (url "" when it holds none); the app compares the offered
 * version (the URL's "-N.zip") with its own and asks for the download.
 */
package com.wifi.newbridgenet.wispr.impl;

import android.content.Context;
import android.os.Environment;

import com.fenlalia.jiaxinwifi.Config;
import com.wifi.newbridgenet.wispr.Roamings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AuthWiFi implements Roamings {
	/** The internet probe (the app's Constants.TEST_NET_URL) and the stand-in portal's marker for online. */
	public static final String PROBE_URL = "http://sniff.gslb.ipass.com/";
	public static final String PROBE_RESPONSE = "Stand-in internet: online";
	public static final String UPDATE_SERVER = "http://hot.update-server.example:8080/csp/smartClient/smartClientService";
	public static final String PB_FILE = "wisprrules.dat";
	private static final String DEFAULT_PB = "version=1\nCMCC\nCMCC-WEB\nChinaNet\n";
	private static final int TIMEOUT = 10000;

	/** The session logged in on this device: its SSID and the gateway's logoff URL. */
	private static String s_SSID = null;
	private static String s_LogoffURL = null;

	private final Context mContext;
	private String mProfileId = "";
	private String mStoragePath = Environment.getExternalStorageDirectory() + "/newbridge/";
	private String mUpdateServer = UPDATE_SERVER;
	private String mVersion = "";
	private final Map<String, String> mSSIDs = new HashMap<String, String>();
	private String mDownloadFile = "";
	private int mStatus;

	public AuthWiFi(Context context) {
		mContext = context;
	}

	/** Loads the phonebook, installing the default one when there is none: 0, or -1. */
	public int initialize() {
		File pb = new File(mContext.getFilesDir(), PB_FILE);
		if (!pb.exists()) {
			try {
				write(pb, DEFAULT_PB);
			} catch (IOException e) {
				return -1;
			}
		}
		return load();
	}

	public void release() {
		mSSIDs.clear();
	}

	/** Selects the profile and (re)loads the phonebook from the files folder. */
	public void setProfileId(String profileId) {
		mProfileId = profileId;
		load();
	}

	public void setStoragePath(String path) {
		mStoragePath = path;
	}

	public void setUpdateServer(String url) {
		mUpdateServer = url;
	}

	public int isWISPrSSID(String ssid) {
		return ssid != null && mSSIDs.containsKey(ssid) ? 1 : 0;
	}

	/** The phonebook's key for the SSID, or null. */
	public String getSecureKey(String ssid) {
		String key = ssid == null ? null : mSSIDs.get(ssid);
		return key == null || key.length() == 0 ? null : key;
	}

	public String getPackageVersion() {
		return mVersion;
	}

	/** After a check the update's URL, after a download the local file. */
	public String getDownloadFile() {
		return mDownloadFile;
	}

	/**
	 * WISPr 1.0 login: 0 when the probe already reaches the internet, 1 when logged in; -ResponseCode
	 * when the gateway refuses (-100 rejected, -102 RADIUS error, -255 gateway error), -3 on a network
	 * error, -4 when no WISPr gateway answers.
	 */
	public int login(String ssid, String user, String pwd) {
		try {
			String page = request(PROBE_URL, null, true);
			if (mStatus == 200 && page.contains(PROBE_RESPONSE)) {
				return 0;
			}
			String redirect = tag(page, "Redirect");
			String loginUrl = tag(redirect, "LoginURL");
			if (loginUrl == null || !"100".equals(tag(redirect, "MessageType"))) {
				return -4;
			}
			String form = "UserName=" + enc(user) + "&Password=" + enc(pwd) + "&button=Login&FNAME=0&OriginatingServer="
					+ enc(PROBE_URL);
			String reply = tag(request(loginUrl, form, true), "AuthenticationReply");
			int code = code(reply);
			if (code != 50) {
				return code < 0 ? -4 : -code;
			}
			s_SSID = ssid;
			s_LogoffURL = tag(reply, "LogoffURL");
			return 1;
		} catch (IOException e) {
			return -3;
		}
	}

	/** Logs off at the gateway's LogoffURL: 0, -1 with no session, -ResponseCode, -3 or -4 as login. */
	public int logoff() {
		if (s_LogoffURL == null) {
			return -1;
		}
		try {
			int code = code(tag(request(s_LogoffURL, null, true), "LogoffReply"));
			if (code != 150) {
				return code < 0 ? -4 : -code;
			}
			s_SSID = null;
			s_LogoffURL = null;
			return 0;
		} catch (IOException e) {
			return -3;
		}
	}

	/** 1 when the URL (default the probe) answers 200 with the expected text, 0 when not, -1 on error. */
	public int StartProbeNetwork(String url, String expected) {
		try {
			String body = request(url == null ? PROBE_URL : url, null, false);
			return mStatus == 200 && body.contains(expected == null ? PROBE_RESPONSE : expected) ? 1 : 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Writes the session (SSID, time, logoff URL) to the cache file: 0, or -1. */
	public int WriteLoginResult(String file) {
		if (s_LogoffURL == null) {
			return -1;
		}
		Properties p = new Properties();
		p.setProperty("ssid", s_SSID);
		p.setProperty("time", String.valueOf(System.currentTimeMillis()));
		p.setProperty("logoffURL", s_LogoffURL);
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** 1 and the session restored when the cache is for this SSID and at most maxSeconds old, else -1. */
	public int ReadLoginResult(String file, String ssid, int maxSeconds) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
			long age = System.currentTimeMillis() - Long.parseLong(p.getProperty("time", "0"));
			if (ssid == null || !ssid.equals(p.getProperty("ssid")) || p.getProperty("logoffURL") == null
					|| age > maxSeconds * 1000L) {
				return -1;
			}
			s_SSID = ssid;
			s_LogoffURL = p.getProperty("logoffURL");
			return 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Asks the update server: 1 nothing offered; 2 offered, its URL in getDownloadFile (forceDownload 0);
	 * 0 downloaded into the storage path, the file in getDownloadFile (forceDownload 1); -1 on error.
	 */
	public int update(int checkType, int currentVersion, int forceDownload) {
		try {
			String query = mUpdateServer + "?profileId=" + enc(mProfileId) + "&type=" + checkType + "&version="
					+ currentVersion;
			String body = request(query, null, false);
			if (mStatus != 200) {
				return -1;
			}
			JSONObject reply = new JSONObject(body);
			String url = reply.optString("url");
			if (url.length() == 0) {
				return 1;
			}
			if (forceDownload == 0) {
				mDownloadFile = url;
				return 2;
			}
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() != 200) {
				return -1;
			}
			File dir = new File(mStoragePath);
			dir.mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			}
			mDownloadFile = file.getPath();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private int load() {
		mSSIDs.clear();
		mVersion = "";
		try (InputStream in = new FileInputStream(new File(mContext.getFilesDir(), PB_FILE))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			for (String line : out.toString("UTF-8").split("\r?\n")) {
				if (line.startsWith("version=")) {
					mVersion = line.substring(8).trim();
				} else if (line.length() > 0) {
					int tab = line.indexOf('\t');
					mSSIDs.put(tab < 0 ? line : line.substring(0, tab), tab < 0 ? "" : line.substring(tab + 1));
				}
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** GET (form null) or POST the form; the body, with the status in mStatus; logged when asked. */
	private String request(String url, String form, boolean log) throws IOException {
		HttpURLConnection conn = open(url);
		if (form != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		mStatus = conn.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = mStatus >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in != null) {
			try {
				copy(in, body);
			} finally {
				in.close();
			}
		}
		String text = body.toString("UTF-8");
		if (log) {
			File logFile = new File(Config.LOG_WISPFILE_PATH);
			logFile.getParentFile().mkdirs();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			try (FileWriter w = new FileWriter(logFile, true)) {
				w.write(time + " " + (form == null ? "GET " : "POST ") + url + " " + mStatus + "\n" + text + "\n");
			}
		}
		return text;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** The text inside the first <name>…</name> of xml (entities &amp; undone), or null. */
	private static String tag(String xml, String name) {
		if (xml == null) {
			return null;
		}
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">", start);
		if (start < 0 || end < 0) {
			return null;
		}
		return xml.substring(start + name.length() + 2, end).trim().replace("&amp;", "&");
	}

	private static int code(String reply) {
		try {
			return Integer.parseInt(tag(reply, "ResponseCode"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static void write(File file, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}

package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.bramelor.util.Constant;
import com.bramelor.util.FileSharePreferenceUtils;
import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.JxwifiApplication;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.FileUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import standin.LogServer;
import standin.StandInServer;

/** Job 23: the log zips of failed portal logins and the CMCC running log, sent from the logs screen. */
@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// Starts with no online user; each test sets one before sending, since a null onlineUser
		// is the case the last test expects to be reported as no network.
		server.portal.onlineUser = null;
		app = RuntimeEnvironment.getApplication();
		// Storage must be mounted for sending; the last test shows that removed storage stops it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DialogUtils.popupWindow = null;
		// mkdirs comes first because listFiles returns null for a folder that does not exist,
		// which would break the loop.
		new File(Constant.logsDir).mkdirs();
		for (File f : new File(Constant.logsDir).listFiles()) {
			f.delete();
		}
		// The local user's name becomes the account in upload records, and its id 777 leads the
		// sent CMCC log.
		User user = new User();
		user.setUserId("777");
		user.setUserName("logsuser");
		user.setPassWord("unknown1");
		SharedPreferencesUtils.setUserName(app, "logsuser");
		DBUtil.addUser(app, user);
	}

	@Test
	public void failedPortalLoginLeavesAZipThatSendLogsUploads() throws Exception {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// A single ChinaNet result with only [ESS] is an open network, and it becomes row 0 of the
		// wifi list.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("ChinaNet", "00:00:00:00:00:03", "[ESS]", -70, 2462)));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_wifilist_btn).performClick();
		// Gives the list time to fill from the scan before its first row is clicked.
		pump(500);
		shadowOf((android.widget.ListView) main.findViewById(R.id.wifi_listView)).performItemClick(0);
		associate(wifi, "ChinaNet");
		waitForToast("登录无线网络失败，请稍后重试");
		File[] zips = new File(Constant.logsDir).listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);

		// Sets an online user so the send check does not report a missing network.
		server.portal.onlineUser = "someone_else";
		main.findViewById(R.id.more_send).performClick();
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast("日志上传成功");
		// Uploaded zips are removed from the folder.
		assertEquals(0, new File(Constant.logsDir).listFiles((d, n) -> n.endsWith(".zip")).length);
		LogServer.Upload upload = server.logs.uploads.get(server.logs.uploads.size() - 1);
		assertEquals(zips[0].getName(), upload.fileName);
		// The five record fields are joined into one string, so a mismatch shows all of them at
		// once.
		assertEquals("ChinaNet/logsuser/Login/-100/StandIn_Hotspot", upload.record.get("ssid").getAsString() + "/"
				+ upload.record.get("account").getAsString() + "/" + upload.record.get("errorStep").getAsString() + "/"
				+ upload.record.get("errorCode").getAsString() + "/" + upload.record.get("locationName").getAsString());
		// ZipFile reads from a file, so the uploaded bytes are written to a temporary one first.
		File got = File.createTempFile("upload", ".zip");
		Files.write(got.toPath(), upload.zip);
		try (ZipFile zip = new ZipFile(got)) {
			assertTrue(new String(zip.getInputStream(zip.getEntry("wispr_engine.log")).readAllBytes(), "UTF-8")
					.contains("<ResponseCode>100</ResponseCode>"));
		}
	}

	@Test
	public void zipsInTheLogFolderAndItsSubfoldersAllGoUpWithOneSuccessMessage() throws Exception {
		// The count is taken first because the server keeps uploads from earlier tests.
		int uploaded = server.logs.uploads.size();
		File sub = new File(Constant.logsDir, "older");
		sub.mkdirs();
		for (File zip : new File[] { new File(Constant.logsDir, "1700000000001.zip"), new File(sub, "1700000000002.zip") }) {
			Files.write(zip.toPath(), zip.getName().getBytes("UTF-8"));
			// Each zip gets a saved entry keyed by its file name, so 1700000000001.zip maps to
			// 1700000000001_p_CMCC_alice.
			FileSharePreferenceUtils.setFile(app, zip.getName(), zip.getName().replace(".zip", "_p_CMCC_alice"));
		}
		server.portal.onlineUser = "someone_else";
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast("日志上传成功");
		assertEquals(uploaded + 2, server.logs.uploads.size());
		// Waits a further second so a toast after the success message has time to appear before
		// the count.
		pump(1000);
		// The one success message and the one saying there is no CMCC log.
		assertEquals(2, ShadowToast.shownToastCount());
		// Both the top-level zip and the one in older are gone after sending.
		assertEquals(0, sub.list().length + new File(Constant.logsDir).listFiles((d, n) -> n.endsWith(".zip")).length);
	}

	@Test
	public void theCmccLogGoesToTheAppServerOnceThenNothingIsLeftToSend() throws Exception {
		((JxwifiApplication) app).getWLanController();
		server.portal.onlineUser = "someone_else";
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast(app.getString(R.string.logs_text0));
		// The sent entry's values, joined by single spaces, must equal this exact text.
		assertEquals("777 cmcc WLanAndUpdateController is create\n", String.join(" ",
				server.logs.sentLogs.get(server.logs.sentLogs.size() - 1).values()));
		// The log file is emptied after sending, so the second press finds nothing and shows
		// logs_text4.
		assertEquals("", FileUtils.readFileSdcard(Config.LOG_CMCCFILE_PATH));

		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast(app.getString(R.string.logs_text4));
	}

	@Test
	public void nothingToSendNoNetworkOrNoStorageEachShowItsMessage() throws Exception {
		// Snapshots the server's counters; none of the three presses below may add to them.
		int sent = server.logs.sentLogs.size(), uploaded = server.logs.uploads.size();
		server.portal.onlineUser = "someone_else";
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast(app.getString(R.string.logs_text4));

		server.portal.onlineUser = null;
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast(app.getString(R.string.logs_text2));

		server.portal.onlineUser = "someone_else";
		// Storage is removed only after the network case, so each press fails for exactly one
		// reason.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		logs.findViewById(R.id.logs_send_logs_btn).performClick();
		waitForToast(app.getString(R.string.logs_text3));
		assertEquals(sent + "/" + uploaded, server.logs.sentLogs.size() + "/" + server.logs.uploads.size());
	}

	static void pump(int ms) throws Exception {
		// Sleeps and idles in 100 ms steps using integer division: pump(250) runs two steps, and
		// anything under 100 runs none.
		for (int i = 0; i < ms / 100; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** Lets the app and the server work until the toast has shown (at most 20 s). */
	static void waitForToast(String text) throws Exception {
		// 200 rounds of pump(100) give the 20 s limit; the message passed to assertTrue names the
		// missing toast when it fails.
		for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
			pump(100);
		}
		assertTrue(text, ShadowToast.showedToast(text));
	}

	/** The radio joins ssid and reports it. */
	private void associate(WifiManager wifi, String ssid) throws Exception {
		// Fakes a completed association with an address, marks wifi as connected in
		// ConnectivityManager, then broadcasts the state change; the broadcast goes last so
		// receivers read state that is already set.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
	}
}

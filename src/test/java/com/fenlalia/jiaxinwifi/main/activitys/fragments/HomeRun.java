package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.MainActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCAuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.StandInServer;

/**
 * The home tab as a user meets it: an account logged in, the shadow radio holding a few networks
 * (HomeOpen open, HomeWPA with a key, the WISPr SSIDs ChinaNet and CMCC) and the stand-in servers.
 */
public class HomeRun {
	public final StandInServer server = StandInServer.start();
	public final Application app = RuntimeEnvironment.getApplication();
	public final WifiManager wifi = app.getSystemService(WifiManager.class);
	public Accounts.User user;
	public ActivityController<MainActivity> screen;

	/** A user who logged in as userName (the app keeps localPassword) in range of the four networks. */
	public HomeRun(String userName, String localPassword) throws Exception {
		// One process, one CMCCAuthManager: a new test's app must not reach the last test's context.
		Field single = CMCCAuthManager.class.getDeclaredField("camm");
		single.setAccessible(true);
		single.set(null, null);
		server.portal.onlineUser = null;
		server.feeds.down = false;
		server.updates.versionCode = 0;
		server.updates.pbVersion = 0;
		DialogUtils.popupWindow = null;
		user = server.accounts.add(userName, "pw123456");
		SharedPreferencesUtils.setUserName(app, userName);
		DBUtil.clearDH(app);
		com.fenlalia.jiaxinwifi.main.bean.User local = JsonUtils.getUser(
				StandInServer.GSON.toJson(Map.of("MsgCode", "000000", "rs", server.accounts.json(user))), app);
		local.setPassWord(localPassword);
		DBUtil.addUser(app, local);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeOpen", "00:00:00:00:00:01", "[ESS]", -40, 2412),
				ShadowScanResult.newInstance("HomeWPA", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
				ShadowScanResult.newInstance("ChinaNet", "00:00:00:00:00:03", "[ESS]", -70, 2462),
				ShadowScanResult.newInstance("CMCC", "00:00:00:00:00:04", "[ESS]", -80, 2412)));
	}

	/** Starts the app's main screen and lets its start-up probe finish. */
	public MainActivity open() {
		return open(new Intent(app, MainActivity.class));
	}

	public MainActivity open(Intent intent) {
		screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		waitFor(() -> !text(R.id.home_wifistate_text).startsWith("正在探测"));
		return screen.get();
	}

	/** The radio has joined ssid (the one the app asked for, if any) and reports it. */
	public void associate(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo up = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, up);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
	}

	public String text(int id) {
		TextView view = screen.get().findViewById(id);
		return view.isShown() ? view.getText().toString() : "";
	}

	public void click(int id) {
		screen.get().findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** The scheduled alarm whose intent has this action, or null. */
	public ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/** Lets the app and the servers work (main looper clock kept with real time) until done. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}

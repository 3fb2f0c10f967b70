package com.fenlalia.jiaxinwifi.nibri_wispr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.fenlalia.jiaxinwifi.main.JxwifiApplication;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanController.WLAN_Network_State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The shared Wi-Fi controller against the stand-in captive portal, with the shadow radio. */
@RunWith(RobolectricTestRunner.class)
public class WLanLoginCacheControllerTest {
	private StandInServer server;
	private JxwifiApplication app;
	private WLanLoginCacheController controller;
	private final List<Message> messages = new ArrayList<>();

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.portal.onlineUser = null;
		app = (JxwifiApplication) RuntimeEnvironment.getApplication();
		controller = app.getWLanController();
		controller.setHandler(new Handler(getMainLooper(), m -> messages.add(Message.obtain(m))));
		controller.setProfileId("86-0001-111111111111-AND-20");
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(
				Arrays.asList(ShadowScanResult.newInstance("ChinaNet", "00:11:22:33:44:55", "[ESS]", -50, 2412)));
	}

	@Test
	public void connectLoginProbeAndLogoffThroughThePortal() throws Exception {
		server.accounts.add("wispr_user1", "secret1");
		join("ChinaNet");
		assertTrue(controller.isWISPrSSID("ChinaNet"));
		controller.StartProbeNetwork(null, null);
		assertEquals(0, await(WLanLoginCacheController.EVENT_TYPE_PROBE_NETWORK).arg1);

		controller.Login("ChinaNet", "wispr_user1", "secret1");
		assertEquals(1, await(WLanController.EVENT_TYPE_LOGIN).arg1);
		assertEquals("wispr_user1", server.portal.onlineUser);
		assertTrue(controller.isNetworkAvailable());
		controller.StartProbeNetwork(null, null);
		assertEquals(1, await(WLanLoginCacheController.EVENT_TYPE_PROBE_NETWORK).arg1);

		controller.Logoff();
		assertEquals(0, await(WLanController.EVENT_TYPE_LOGOFF).arg1);
		assertNull(server.portal.onlineUser);
		assertFalse(controller.isNetworkAvailable());
	}

	@Test
	public void refusedLoginAndAStaleLoginCacheLeaveTheNetworkUnavailable() throws Exception {
		server.accounts.add("wispr_user2", "secret2");
		join("ChinaNet");
		controller.Login("ChinaNet", "wispr_user2", "wrong");
		Message error = await(WLanController.EVENT_TYPE_ERROR);
		assertEquals(-100, error.arg1);
		assertEquals(WLAN_Network_State.ENetwork_DoLogin.ordinal(), error.arg2);
		assertNull(server.portal.onlineUser);
		assertFalse(controller.isNetworkAvailable());

		controller.Login("ChinaNet", "wispr_user2", "secret2");
		assertEquals(1, await(WLanController.EVENT_TYPE_LOGIN).arg1);
		String cache = app.getFilesDir() + "/login_cache.txt";
		assertEquals(0, controller.writeLoginResult(cache));
		WLanLoginCacheController restarted = new WLanLoginCacheController(app);
		assertEquals(-1, restarted.readLoginResult(cache, "OtherSSID", 7200));
		assertFalse(restarted.isNetworkAvailable());
		assertEquals(1, restarted.readLoginResult(cache, "ChinaNet", 7200));
		assertTrue(restarted.isNetworkAvailable());
		restarted.Release();

		controller.Logoff();
		assertEquals(0, await(WLanController.EVENT_TYPE_LOGOFF).arg1);
	}

	/** Connect through the controller, then let the radio report the association. */
	private void join(String ssid) throws Exception {
		assertTrue(controller.Connect(ssid, ""));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
		assertEquals(0, await(WLanController.EVENT_TYPE_CONNECT).arg1);
		assertEquals("192.168.1.23", controller.getIpAddress());
	}

	private Message await(int what) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idle();
			for (Message m : messages) {
				if (m.what == what) {
					messages.remove(m);
					return m;
				}
			}
			Thread.sleep(50);
		}
		fail("no message " + what + ", got " + messages.size());
		return null;
	}
}

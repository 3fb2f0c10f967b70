/*
 * Robolectric tests run the application's WLanLoginCacheController against StandInServer's portal
 * and the shadow Wi-Fi service. setUp clears the portal's online user and routes the controller's
 * handler messages into a list. It also sets a profile id and offers one scan result, ChinaNet.
 * Each step makes a controller call or sends a network-state broadcast, then await takes the first
 * message of the expected type and checks arg1 as the result and arg2 as the state. The tests
 * cover connect, login, probe and logoff, the login cache file, failed connects, disconnects, and
 * the timeout flag m_bTimeoutTimerBegin.
 */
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
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.StandInServer.Reply;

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
		// Message.obtain(m) copies each message, because the looper recycles the original after
		// dispatch and its fields would be lost.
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
		// Before login the probe reports 0; after a portal login the same probe reports 1.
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
		// A wrong password arrives as an error of -100, with arg2 the ordinal of ENetwork_DoLogin,
		// and leaves no user online.
		assertEquals(-100, error.arg1);
		assertEquals(WLAN_Network_State.ENetwork_DoLogin.ordinal(), error.arg2);
		assertNull(server.portal.onlineUser);
		assertFalse(controller.isNetworkAvailable());

		controller.Login("ChinaNet", "wispr_user2", "secret2");
		assertEquals(1, await(WLanController.EVENT_TYPE_LOGIN).arg1);
		String cache = app.getFilesDir() + "/login_cache.txt";
		// writeLoginResult returns 0 once the cache is written. A new controller reading it
		// reports -1 for another SSID and 1 for ChinaNet within 7200, and network availability
		// follows each result.
		assertEquals(0, controller.writeLoginResult(cache));
		WLanLoginCacheController restarted = new WLanLoginCacheController(app);
		assertEquals(-1, restarted.readLoginResult(cache, "OtherSSID", 7200));
		assertFalse(restarted.isNetworkAvailable());
		assertEquals(1, restarted.readLoginResult(cache, "ChinaNet", 7200));
		assertTrue(restarted.isNetworkAvailable());
		// The second controller is released so it does not outlive the test beside the shared one.
		restarted.Release();

		controller.Logoff();
		assertEquals(0, await(WLanController.EVENT_TYPE_LOGOFF).arg1);
	}

	@Test
	public void aFailedConnectAndADoneDisconnectAreReportedAndEndTheirTimeout() throws Exception {
		// Connect starts the timeout; a FAILED broadcast must arrive as error -1 in the
		// ENetwork_Connecting state and clear the timeout flag.
		assertTrue(controller.Connect("ChinaNet", ""));
		app.sendBroadcast(network(DetailedState.FAILED));
		Message error = await(WLanController.EVENT_TYPE_ERROR);
		assertEquals(-1, error.arg1);
		assertEquals(WLAN_Network_State.ENetwork_Connecting.ordinal(), error.arg2);
		assertFalse(controller.m_bTimeoutTimerBegin);

		join("ChinaNet");
		controller.Disconnect();
		// Disconnect followed by a DISCONNECTED broadcast reports 0 and must also clear the
		// timeout flag.
		app.sendBroadcast(network(DetailedState.DISCONNECTED));
		assertEquals(0, await(WLanController.EVENT_TYPE_DISCONNECT).arg1);
		assertFalse(controller.m_bTimeoutTimerBegin);
	}

	@Test
	public void aLoginRefusedForItsParametersLeavesConnectOpen() throws Exception {
		join("ChinaNet");
		// An empty password is refused as a login result of -1, not as an error, and Connect is
		// still accepted afterwards.
		controller.Login("ChinaNet", "wispr_user3", "");
		assertEquals(-1, await(WLanController.EVENT_TYPE_LOGIN).arg1);
		assertTrue(controller.Connect("ChinaNet", ""));
	}

	@Test
	public void releaseAfterEnteringTheBackgroundEndsThePendingTimeout() {
		// Connect sets the timeout flag; entering the background and then releasing the controller
		// must clear it.
		assertTrue(controller.Connect("ChinaNet", ""));
		controller.enterBackground();
		controller.Release();
		assertFalse(controller.m_bTimeoutTimerBegin);
	}

	/** The update server holds each request until the test answers it. */
	@Test
	public void aTimedOutUpdateEndingLateLeavesTheNextUpdateItsTimeout() throws Exception {
		// asked is released when a request reaches the route; answer lets that request reply. The
		// first update is held and forced to time out with -5. A second update starts, and the
		// first request is then let finish late. The second's forced timeout must still report -5.
		// The last release frees the second held request.
		Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
		server.route("/held-update", r -> {
			asked.release();
			answer.acquire();
			return Reply.json(Map.of("version", 0, "url", ""));
		});
		join("ChinaNet");
		controller.setUpdateServerUrl("http://127.0.0.1:8080/held-update");
		assertTrue(controller.updateConfiguration(1, 1));
		assertTrue(asked.tryAcquire(10, TimeUnit.SECONDS));
		controller.OnExecuteTimeout();
		assertEquals(-5, await(WLanAndUpdateController.EVENT_TYPE_UPDATE_ERROR).arg2);
		assertTrue(controller.updateConfiguration(1, 1));
		answer.release();
		assertTrue(asked.tryAcquire(10, TimeUnit.SECONDS));
		shadowOf(getMainLooper()).idle();
		controller.OnExecuteTimeout();
		assertEquals(-5, await(WLanAndUpdateController.EVENT_TYPE_UPDATE_ERROR).arg2);
		answer.release();
	}

	/**
	 * Builds the broadcast a Wi-Fi state change sends, carrying a Wi-Fi NetworkInfo in the given
	 * state.
	 */
	private static Intent network(DetailedState state) {
		return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	/** Connect through the controller, then let the radio report the association. */
	private void join(String ssid) throws Exception {
		assertTrue(controller.Connect(ssid, ""));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		app.sendBroadcast(network(DetailedState.CONNECTED));
		assertEquals(0, await(WLanController.EVENT_TYPE_CONNECT).arg1);
		assertEquals("192.168.1.23", controller.getIpAddress());
	}

	private Message await(int what) throws InterruptedException {
		// Up to 300 rounds of 50 ms, about 15 seconds. Each round idles the main looper and
		// removes the first message of the type, so a later await for the same type sees only
		// newer messages. Returning right after the remove avoids iterating a changed list.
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

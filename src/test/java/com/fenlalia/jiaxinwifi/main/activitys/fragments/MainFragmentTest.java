/*
 * Exercises the home tab through HomeRun. Each test creates a HomeRun with its own user name,
 * which resets the shared statics, registers the account and fills the shadow scan with four
 * networks. The test calls associate before or after open to decide whether the app starts already
 * on a network. It then drives the Wi-Fi list, the state button and dialogs, and checks the state
 * text, the configured networks and the portal's onlineUser on the server. pick opens the list and
 * clicks the row whose ScanResult SSID matches. logoff taps the state button and waits until
 * ChinaNet shows offline with no portal user.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The home tab: Wi-Fi list, connect, WISPr portal login and logoff, daily points, home news, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	@Test
	public void theListShowsTheNetworksCurrentFirstAndMarksTheWisprOnes() throws Exception {
		HomeRun run = new HomeRun("home_list", "pw123456");
		// Associating before open makes the start-up probe find HomeWPA as the current network, so
		// it must be listed first.
		run.associate("HomeWPA");
		run.open();
		assertEquals("HomeWPA在线", run.text(R.id.home_wifistate_text));
		run.click(R.id.home_wifilist_btn);
		ListView list = run.screen.get().findViewById(R.id.wifi_listView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds every row afresh, so rows outside the visible
			// area are checked as well.
			View row = list.getAdapter().getView(i, null, list);
			// getCreatedFromResId yields the drawable's resource id; it is turned into its entry
			// name below, so the expected string holds names such as signal44.
			int signal = shadowOf(((ImageView) row.findViewById(R.id.signal_img)).getDrawable()).getCreatedFromResId();
			// The WISPr mark is appended only when the row's text_text view is visible.
			rows.append(((TextView) row.findViewById(R.id.SSID_text)).getText())
					.append(row.findViewById(R.id.text_text).getVisibility() == View.VISIBLE ? "(WISPr)" : "")
					.append(':').append(run.app.getResources().getResourceEntryName(signal)).append(' ');
		}
		// Current first; open networks get the green signal set (signal00..44), keyed ones the plain one
		// (the shadow radio gives every network the top level).
		assertEquals("HomeWPA:signal4 ChinaNet(WISPr):signal44 CMCC(WISPr):signal44 HomeOpen:signal44 ", rows.toString());
	}

	@Test
	public void pickingAnOpenNetworkConnects() throws Exception {
		HomeRun run = new HomeRun("home_open", "pw123456");
		run.open();
		assertEquals("未连接网络", run.text(R.id.home_wifistate_text));
		pick(run, "HomeOpen");
		assertEquals("正在连接：HomeOpen", run.text(R.id.home_wifistate_text));
		// Android stores a configured SSID in double quotes, hence the quoted value; a null
		// preSharedKey shows the open network was added without a key.
		WifiConfiguration joined = run.wifi.getConfiguredNetworks().get(0);
		assertEquals("\"HomeOpen\"", joined.SSID);
		assertNull(joined.preSharedKey);
		run.associate("HomeOpen");
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("HomeOpen在线"));
	}

	@Test
	public void aPasswordNetworkAsksForTheKey() throws Exception {
		HomeRun run = new HomeRun("home_wpa", "pw123456");
		run.open();
		pick(run, "HomeWPA");
		View dialog = DialogUtils.popupWindow.getContentView();
		assertTrue(DialogUtils.popIsShowing());
		assertEquals("请输入WiFi密码", ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		((EditText) dialog.findViewById(R.id.dialog_editText)).setText("wpa-key-88");
		dialog.findViewById(R.id.dialog_left_btn).performClick();
		// The key typed in the dialog is saved quoted, the form a WPA passphrase takes in
		// WifiConfiguration.
		assertEquals("\"wpa-key-88\"", run.wifi.getConfiguredNetworks().get(0).preSharedKey);
		run.associate("HomeWPA");
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("HomeWPA在线"));
	}

	@Test
	public void onAWisprNetworkTheAppLogsInWithTheUsersAccount() throws Exception {
		HomeRun run = new HomeRun("home_wispr", "pw123456");
		run.open();
		pick(run, "ChinaNet");
		run.associate("ChinaNet");
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet在线"));
		// The portal records the logged-in name, so this proves the login used this test's
		// account.
		assertEquals("home_wispr", run.server.portal.onlineUser);
		assertEquals("下线", run.text(R.id.home_wifistate_btn));
		logoff(run);
	}

	@Test
	public void offlineLogsOffAndOnlineLogsInAgain() throws Exception {
		HomeRun run = new HomeRun("home_off", "pw123456");
		run.associate("ChinaNet");
		run.open();
		// The network is associated before open but no portal login has happened yet, so the
		// start-up probe reports ChinaNet offline.
		assertEquals("ChinaNet离线", run.text(R.id.home_wifistate_text));
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet在线"));
		assertEquals("home_off", run.server.portal.onlineUser);
		logoff(run);
		assertEquals("上线", run.text(R.id.home_wifistate_btn));
	}

	@Test
	public void pickingAnotherNetworkWhileOnlineLogsOffFirst() throws Exception {
		HomeRun run = new HomeRun("home_switch", "pw123456");
		run.associate("ChinaNet");
		run.open();
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet在线"));
		pick(run, "HomeOpen");
		// Logoff and the new connection run asynchronously; once a network is configured, the
		// portal user must already be gone.
		HomeRun.waitFor(() -> !run.wifi.getConfiguredNetworks().isEmpty());
		assertNull(run.server.portal.onlineUser);
		assertEquals("\"HomeOpen\"", run.wifi.getConfiguredNetworks().get(0).SSID);
		run.associate("HomeOpen");
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("HomeOpen在线"));
	}

	@Test
	public void aWrongAccountShowsThePortalsRefusal() throws Exception {
		// The local password differs from the server's pw123456, so the portal login is refused
		// and the state stays offline.
		HomeRun run = new HomeRun("home_wrong", "stale-password");
		run.associate("ChinaNet");
		run.open();
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet离线"));
		assertEquals("登录无线网络失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(run.server.portal.onlineUser);
	}

	@Test
	public void homeShowsUserNamePointsAndTheLatestNewsAndOpeningAwardsPointsOnceADay() throws Exception {
		HomeRun run = new HomeRun("home_news", "pw123456");
		// Starting from 40 on the server, the expected 45 after open means opening adds 5 points.
		run.user.jifen = 40;
		run.associate("HomeOpen");
		// A non-null portal user is what lets the connectivity probe succeed, as
		// ServerAccessServiceTest's setUp also relies on, so the screen can reach the servers for
		// points and news.
		run.server.portal.onlineUser = "someone";
		run.open();
		HomeRun.waitFor(() -> run.text(R.id.home_news_text3).length() > 0);
		assertEquals("用户名：home_news", run.text(R.id.home_username_text));
		assertEquals("积分：45", run.text(R.id.home_jifen_text));
		assertEquals(45, run.user.jifen);
		List<String> served = new ArrayList<>();
		run.server.feeds.gw.forEach(item -> served.add(item.title));
		run.server.feeds.gn.forEach(item -> served.add(item.title));
		for (int id : new int[] { R.id.home_news_text1, R.id.home_news_text2, R.id.home_news_text3 }) {
			assertTrue(served.contains(run.text(id)));
		}
		// Closing and reopening the screen within the same day must not award again, so jifen
		// stays at 45.
		run.screen.pause().stop().destroy();
		run.open();
		assertEquals(45, run.user.jifen);
	}

	@Test
	public void exitLogsOffFirstThenEndsTheApp() throws Exception {
		HomeRun run = new HomeRun("home_exit", "pw123456");
		run.associate("ChinaNet");
		run.open();
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet在线"));
		// The back key shows the exit dialog; its left button confirms the exit below.
		run.screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// This SecurityManager permits everything except System.exit, which it turns into a
		// SecurityException carrying the status, so the test survives the app's exit and can check
		// the status was 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_left_btn).performClick();
			// waitFor(() -> false) keeps pumping until the exit call throws out of the looper; if
			// the app never exits, waitFor fails with "timed out" after its 400 rounds.
			HomeRun.waitFor(() -> false);
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The manager is removed even on failure, so later code in the same process can exit
			// normally.
			System.setSecurityManager(null);
		}
		assertNull(run.server.portal.onlineUser);
		assertTrue(run.screen.get().isFinishing());
	}

	/**
	 * Fails the test when no row carries the SSID; otherwise the first matching row is clicked and
	 * the looper drained.
	 */
	private static void pick(HomeRun run, String ssid) {
		run.click(R.id.home_wifilist_btn);
		ListView list = run.screen.get().findViewById(R.id.wifi_listView);
		for (int i = 0; i < list.getCount(); i++) {
			if (ssid.equals(((android.net.wifi.ScanResult) list.getItemAtPosition(i)).SSID)) {
				shadowOf(list).performItemClick(i);
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		fail(ssid + " not listed");
	}

	/**
	 * Assumes the current network is ChinaNet, as in every test that calls it.
	 */
	private static void logoff(HomeRun run) {
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("ChinaNet离线"));
		assertNull(run.server.portal.onlineUser);
	}
}

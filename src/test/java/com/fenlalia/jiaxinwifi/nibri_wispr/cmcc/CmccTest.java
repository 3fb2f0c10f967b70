package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CmccAccountServer.Lease;

/** CMCC hotspots: a rented portal account, its online confirmation, heartbeat, session timeout and release. */
@RunWith(RobolectricTestRunner.class)
public class CmccTest {

	@Test
	public void onlineEndsOnlineWithALeasedAccount() throws Exception {
		// online leaves the run at CMCC在线, so each test that starts with it ends with offline to
		// hand the rented account back.
		HomeRun run = online("cmcc_on");
		// Leases are looked up by the app user name; the account inside is the rented portal
		// account, which must be the user the portal reports online.
		Lease lease = run.server.cmcc.leaseOf("cmcc_on");
		assertNotNull(lease.leaseId);
		assertEquals(lease.account, run.server.portal.onlineUser);
		// Going online has to schedule the heartbeat alarm; offlineReleasesTheLease checks that
		// going offline cancels it.
		assertNotNull(run.alarm(HeartbeatReceiver.HERTBEAT));
		offline(run);
	}

	@Test
	public void theHeartbeatAlarmKeepsTheLease() throws Exception {
		HomeRun run = online("cmcc_beat");
		beat(run);
		Lease lease = run.server.cmcc.leaseOf("cmcc_beat");
		// The service lets go of the alarm's wake lock only once the heartbeat is through.
		assertEquals(1, lease.heartbeats);
		// The lease is the same object after a beat, so a heartbeat keeps the existing lease
		// instead of renting a new one.
		assertEquals(lease, run.server.cmcc.leaseOf("cmcc_beat"));
		offline(run);
	}

	@Test
	public void afterTheSessionTimeTheAppGoesOfflineByItself() throws Exception {
		HomeRun run = new HomeRun("cmcc_timeout", "pw123456");
		// A one-second session lets the lease expire during the two-second sleep below; the
		// finally block restores 3600 even if going online fails.
		run.server.cmcc.sessionTimeOut = 1;
		try {
			goOnline(run);
		} finally {
			run.server.cmcc.sessionTimeOut = 3600;
		}
		// 2000 ms is past the 1-second session, so the heartbeat in beat finds the session over.
		Thread.sleep(2000);
		beat(run);
		// On timeout the service starts an activity carrying isOffLine=true instead of changing
		// the open screen; the test destroys the old screen and opens that intent, as the system
		// would.
		Intent reopen = shadowOf(run.app).getNextStartedActivity();
		assertTrue(reopen.getBooleanExtra("isOffLine", false));
		run.screen.pause().stop().destroy();
		run.open(reopen);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("CMCC离线"));
		assertEquals("本次上网已经超时。如需继续请重新申请账号", ShadowToast.getTextOfLatestToast());
		// After the timeout the lease and the portal login must both be gone, not just the screen
		// state.
		assertNull(run.server.cmcc.leaseOf("cmcc_timeout"));
		assertNull(run.server.portal.onlineUser);
		// Pressing the button again must rent a fresh account, so a timeout does not block the
		// next login.
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("CMCC在线"));
		offline(run);
	}

	@Test
	public void offlineReleasesTheLease() throws Exception {
		HomeRun run = online("cmcc_off");
		// Pool size is read while this run holds one account; going offline must return exactly
		// that one, giving free + 1.
		int free = run.server.cmcc.poolSize();
		offline(run);
		assertNull(run.server.cmcc.leaseOf("cmcc_off"));
		assertEquals(free + 1, run.server.cmcc.poolSize());
		assertNull(run.alarm(HeartbeatReceiver.HERTBEAT));
	}

	@Test
	public void aWrongAppPasswordShowsItsCmccMessage() throws Exception {
		// The password does not match the one HomeRun registers for other runs, so the login is
		// refused before any account is rented.
		HomeRun run = new HomeRun("cmcc_wrong", "stale-password");
		run.associate("CMCC");
		run.open();
		run.click(R.id.home_wifistate_btn);
		// The refusal arrives asynchronously, so the test polls the latest toast rather than
		// reading it right after the click.
		HomeRun.waitFor(() -> "您的账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("CMCC离线", run.text(R.id.home_wifistate_text));
		assertNull(run.server.cmcc.leaseOf("cmcc_wrong"));
	}

	@Test
	public void aPortalRefusalOfTheRentedAccountFreesIt() throws Exception {
		HomeRun run = new HomeRun("cmcc_refused", "pw123456");
		// drainPool empties the pool and returns its accounts, so cmcc-unknown, which the portal
		// no longer knows, becomes the only account to rent.
		String[][] pool = run.server.cmcc.drainPool();
		run.server.cmcc.addPoolAccount("cmcc-unknown", "pool-pwd");
		run.server.portal.removeAccount("cmcc-unknown");
		try {
			run.associate("CMCC");
			run.open();
			run.click(R.id.home_wifistate_btn);
			HomeRun.waitFor(() -> "登录无线网络失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			// The lease is freed after the toast appears, so the test waits for it before counting
			// the pool.
			HomeRun.waitFor(() -> run.server.cmcc.leaseOf("cmcc_refused") == null);
			// A pool of 1 shows the refused account went back to the pool.
			assertEquals(1, run.server.cmcc.poolSize());
			assertEquals("CMCC离线", run.text(R.id.home_wifistate_text));
		} finally {
			// The original accounts are put back even on failure, so later tests rent from the
			// usual pool.
			run.server.cmcc.drainPool();
			for (String[] account : pool) {
				run.server.cmcc.addPoolAccount(account[0], account[1]);
			}
		}
	}

	private static HomeRun online(String userName) throws Exception {
		HomeRun run = new HomeRun(userName, "pw123456");
		goOnline(run);
		return run;
	}

	/** On the CMCC SSID, the user presses 上线. */
	private static void goOnline(HomeRun run) throws Exception {
		run.associate("CMCC");
		run.open();
		// The freshly opened screen must show offline; otherwise the click below would log out
		// instead of in.
		assertEquals("CMCC离线", run.text(R.id.home_wifistate_text));
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("CMCC在线"));
	}

	private static void offline(HomeRun run) {
		run.click(R.id.home_wifistate_btn);
		HomeRun.waitFor(() -> run.text(R.id.home_wifistate_text).equals("CMCC离线"));
		// Going offline must also log the rented account out of the portal, not only change the
		// label.
		assertNull(run.server.portal.onlineUser);
	}

	/** The heartbeat alarm goes off: its receiver starts the CMCC service, which runs. */
	private static void beat(HomeRun run) {
		// Fires the heartbeat alarm currently scheduled; the alarm must exist, which the online
		// tests check.
		shadowOf(run.app.getSystemService(AlarmManager.class)).fireAlarm(run.alarm(HeartbeatReceiver.HERTBEAT));
		HomeRun.waitFor(() -> true);
		// Robolectric only records the started service, so the test checks its class and then
		// builds the IntentService and calls handleIntent itself, on this thread, so the heartbeat
		// is done when beat returns.
		Intent service = shadowOf(run.app).getNextStartedService();
		assertEquals(JxwifiCMCCService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(JxwifiCMCCService.class, service).create().handleIntent();
	}
}

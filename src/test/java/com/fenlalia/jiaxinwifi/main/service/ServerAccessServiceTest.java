/*
 * Tests the background sync that starts from the boot broadcast. setUp starts the server, gives
 * the portal a user so the internet probe answers, and signs in; tearDown clears that user again.
 * bootAndFireTheAlarm sends BOOT_COMPLETED, reads the alarm the receiver scheduled, fires its
 * PendingIntent, and runs the started ServerAccessService's intent synchronously. The tests then
 * check that a new notice is stored and notified, that a run broadcasts exactly one log upload,
 * that no upload happens with the log switch off, and that a cached award survives a failing
 * points server.
 */
package com.fenlalia.jiaxinwifi.main.service;

import static android.os.Looper.getMainLooper;
import static com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivityTest.signIn;
import static com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.bramelor.util.Constant;
import com.bramelor.util.FileSharePreferenceUtils;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.MainActivity;
import com.fenlalia.jiaxinwifi.main.activitys.MessageActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

/** The server-access alarm: after boot it is armed; when it fires, new notices are stored and notified. */
@RunWith(RobolectricTestRunner.class)
public class ServerAccessServiceTest {
	private StandInServer server;
	private Application app;
	private AlarmManager alarms;

	@After
	public void tearDown() {
		server.portal.onlineUser = null; // as the other tests expect the portal
	}

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.portal.onlineUser = "sync"; // the internet probe answers
		app = RuntimeEnvironment.getApplication();
		alarms = app.getSystemService(AlarmManager.class);
		signIn(server, app);
	}

	/** After boot the alarm is armed, every 3 h; fired, it starts the service, which runs its one intent. */
	private void bootAndFireTheAlarm() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(ServerAccessReceiver.SERVER_ACCESS, shadowOf(alarm.operation).getSavedIntent().getAction());
		// 3 * 60 * 60 * 1000 = 10,800,000 ms, compared with the interval of the repeating alarm.
		assertEquals(3 * 60 * 60 * 1000, alarm.getIntervalMs());
		// Robolectric only records a started service, so after the receiver runs, the service is
		// built from that recorded intent and its handler is called directly.
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		Robolectric.buildIntentService(ServerAccessService.class, shadowOf(app).getNextStartedService()).create()
				.handleIntent();
	}

	@Test
	public void aNewNoticeIsStoredAndNotifiedAndTheNotificationOpensTheMessageList() throws Exception {
		// The nanoTime suffix keeps the title distinct from notices added by other tests on the
		// same server.
		Map<String, Object> notice = server.activities.addNotice("新公告" + System.nanoTime(), "服务器的新公告");
		bootAndFireTheAlarm();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The app posts the notice under the id R.string.app_name; waiting for it lets the
		// service's HTTP reply arrive.
		waitFor(() -> shadowOf(nm).getNotification(R.string.app_name) != null);
		assertEquals(notice.get("title"), DBUtil.queryNewNotify(app).getTitle());
		Notification shown = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals(notice.get("title"), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(notice.get("content"), shown.extras.getString(Notification.EXTRA_TEXT));

		// The notification's saved intent is replayed into MainActivity, which must go on to start
		// MessageActivity.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRunAsksForOneLogUploadOnly() throws Exception {
		bootAndFireTheAlarm();
		// Five seconds of looper time let any delayed broadcasts run before the "sendlog"
		// broadcasts are counted.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "sendlog".equals(i.getAction())).count());
	}

	@Test
	public void withTheLogSwitchOffARunUploadsNoLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A unique idFlag names the zip and its entry, so the final check can find this file among
		// the server's log records.
		String idFlag = String.valueOf(System.nanoTime());
		new File(Constant.logsDir).mkdirs();
		new File(Constant.logsDir, idFlag + ".zip").createNewFile();
		// Registering the zip gives a run something to upload, so the absence of a record shows
		// the switch, not an empty queue, stopped it.
		FileSharePreferenceUtils.setFile(app, idFlag + ".zip", idFlag + "_p_ChinaNet_me_Login_-100");
		SharedPreferencesUtils.setIsUpdateLog(app, false);
		bootAndFireTheAlarm();
		// About three seconds of both real time and looper time let any upload thread reach the
		// server.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertFalse(server.logs.records.values().stream().anyMatch(r -> idFlag.equals(r.get("idFlag").getAsString())));
	}

	@Test
	public void aCachedAwardLeftUnansweredStaysCachedForTheNextRun() throws Exception {
		DBUtil.addCacheScore(app, "GR006");
		// The finally block removes the null rule, so later tests see the points server answer
		// normally.
		server.points.rules.add(0, null); // the points server fails: its replies are 500s
		try {
			bootAndFireTheAlarm();
			// A size of 1 means the unanswered award was neither dropped nor duplicated.
			waitFor(() -> DBUtil.queryAllCacheScore(app).size() == 1);
		} finally {
			server.points.rules.remove(0);
		}
		assertEquals("GR006", DBUtil.queryAllCacheScore(app).get(0).getValue());
	}
}

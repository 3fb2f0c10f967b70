/*
 * Tests UpdateActivity's two update paths against the StandInServer. The app update checks the
 * version, downloads the APK into Config.BASE_Path/apps and starts the package installer; the
 * configuration update replaces wisprrules.dat in the files directory. setUp mounts external
 * storage and gives the WifiManager a completed connection before opening the screen, and tearDown
 * resets both published versions because the server outlives each test. Dialogs are read from the
 * static DialogUtils popup through waitForPopup, and runUntilExit turns the app's System.exit call
 * into a returned string.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import standin.StandInServer;

/** Job 24: the app update (version check, APK download, installer) and the phonebook update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	private StandInServer server;
	private UpdateActivity screen;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DialogUtils.popupWindow = null;
		WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("ChinaNet");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(wifi).setConnectionInfo(info);
		// The screen is opened only after the connection info is set, so it sees the completed
		// connection from its first call.
		screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
	}

	/** Other screens check for updates too: the servers hold no newer version again. */
	@After
	public void tearDown() {
		server.updates.versionCode = 0;
		server.updates.pbVersion = 0;
	}

	@Test
	public void updateAppDownloadsTheNewerApkAndOpensTheInstaller() throws Exception {
		byte[] apk = "a newer APK".getBytes("UTF-8");
		// Version 2 is newer than the 1.0 shown on the screen; flag 0 makes it a normal update,
		// unlike flag 1 in the forced test.
		server.updates.publishApp(2, "jiaxinwifi-2.apk", "修复若干问题", 0, apk);
		assertEquals("当前应用版本：1.0", text(screen, R.id.update_current_app_version));
		screen.findViewById(R.id.update_app_btn).performClick();
		waitForPopup("修复若干问题");
		assertEquals("取消", text(DialogUtils.popupWindow.getContentView(), R.id.dialog_left_btn));
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_right_btn).performClick();
		// After accepting, the download runs until the app exits with status 0; runUntilExit pumps
		// 100 ms at a time until that exit.
		assertEquals("exit 0", runUntilExit(() -> LogsActivityTest.pump(100)));

		File saved = new File(Config.BASE_Path + "/apps/", "jiaxinwifi-2.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(screen).getNextStartedActivity();
		// Action, file path and MIME type are joined into one string so a mismatch shows all three
		// at once.
		assertEquals(Intent.ACTION_VIEW + " " + saved.getPath() + " application/vnd.android.package-archive",
				install.getAction() + " " + install.getData().getPath() + " " + install.getType());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void updatePhonebookInstallsTheNewerOneThenSaysItIsTheLatest() throws Exception {
		server.updates.publishPhonebook(2, "CMCC", "CMCC-WEB", "ChinaNet", "StandIn_Free");
		assertEquals("当前配置文件版本：1", text(screen, R.id.update_current_phonebook_version));
		screen.findViewById(R.id.update_phonebook_btn).performClick();
		waitForPopup("发现新的配置文件，是否更新？");
		// In this dialog the left button is the one that accepts the update.
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_left_btn).performClick();
		waitForPopup("配置文件已更新到版本：2");
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_middle_btn).performClick();
		assertEquals("当前配置文件版本：2", text(screen, R.id.update_current_phonebook_version));
		assertTrue(new String(Files.readAllBytes(new File(screen.getFilesDir(), "wisprrules.dat").toPath()), "UTF-8")
				.contains("StandIn_Free"));

		// A second check against the same server version must now report the installed version 2
		// as the latest.
		screen.findViewById(R.id.update_phonebook_btn).performClick();
		waitForPopup("配置文件已是最新版本：2");
	}

	@Test
	public void sameVersionIsUpToDateAndAForcedUpdateCanOnlyBeQuit() throws Exception {
		// Version 1 equals the installed version, so no download is offered.
		server.updates.publishApp(1, "jiaxinwifi-1.apk", "当前版本", 0, new byte[1]);
		screen.findViewById(R.id.update_app_btn).performClick();
		waitForPopup("当前已是最新版本");
		// Three seconds of looper time pass before the next check, so anything the first result
		// scheduled has run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

		// Flag 1 makes version 3 forced, so its left button quits the app with exit status 0
		// instead of cancelling.
		server.updates.publishApp(3, "jiaxinwifi-3.apk", "必须升级", 1, new byte[1]);
		screen.findViewById(R.id.update_app_btn).performClick();
		waitForPopup("必须升级");
		View quit = DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_left_btn);
		assertEquals("退出", ((TextView) quit).getText().toString());
		assertEquals("exit 0", runUntilExit(quit::performClick));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withTheServersDownBothUpdatesSayTheyFailed() throws Exception {
		// With the server stopped, both checks must show their failure text; finally starts it
		// again so tearDown and later tests find a running server.
		server.stop();
		try {
			screen.findViewById(R.id.update_app_btn).performClick();
			waitForPopup("检查更新失败，请稍后重试");
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			screen.findViewById(R.id.update_phonebook_btn).performClick();
			waitForPopup("配置文件更新失败");
		} finally {
			server = StandInServer.start();
		}
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs step until the app calls System.exit, which a SecurityManager turns into an exception here. */
	static String runUntilExit(Step step) throws Exception {
		// The manager allows every permission and vetoes only exit, throwing a SecurityException
		// whose message carries the exit status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Runs step up to 200 times; if nothing exits, "no exit" is returned so the assertion
			// shows it.
			for (int i = 0; i < 200; i++) {
				step.run();
			}
			return "no exit";
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			// Removing the manager in finally keeps it from vetoing exits outside this call.
			System.setSecurityManager(null);
		}
	}

	/** Lets the app and the servers work until a dialog shows this text (at most 20 s). */
	static void waitForPopup(String content) throws Exception {
		// 200 pumps of 100 ms each give the 20 s limit.
		for (int i = 0; i < 200 && !content.equals(popupText()); i++) {
			LogsActivityTest.pump(100);
		}
		assertEquals(content, popupText());
	}

	static String popupText() {
		// Null when there is no popup or it is hidden, so waitForPopup keeps pumping until a
		// visible dialog shows the text.
		return DialogUtils.popupWindow == null || !DialogUtils.popupWindow.isShowing() ? null
				: text(DialogUtils.popupWindow.getContentView(), R.id.dialog_content_text);
	}

	static String text(Object root, int id) {
		// Accepts either a View or the UpdateActivity, both of which offer findViewById; any other
		// object fails the cast.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((UpdateActivity) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}

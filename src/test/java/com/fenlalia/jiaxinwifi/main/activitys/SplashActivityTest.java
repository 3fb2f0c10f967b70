/*
 * Tests SplashActivity's start-up routing: after its delay it opens the guide on a version's first
 * start, later the login screen, or the main screen when a user name is saved. splash pins the
 * delay by idling the main looper 900 ms with nothing started and then 100 ms more. The first test
 * also checks that a leftover License.dat is deleted and that the button on the guide's last page
 * leads to login.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The start: splash for 1 s, the guide on a version's first start, then login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the splash and returns the screen it opens after its delay. */
	private static String splash() {
		// Nothing may start within 900 ms, and something must start within the next 100 ms, so the
		// delay lies in that window.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideWhoseButtonLeadsToLogin() throws Exception {
		File oldLicence = new File(app.getFilesDir(), "License.dat");
		// A file of this name in the files directory must be gone after the first start.
		oldLicence.createNewFile();
		assertEquals(GuideActivity.class.getName(), splash());
		assertFalse(oldLicence.exists());

		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2, false);
		// After the jump to page 2, idling lets the pager settle so the start button on that page
		// can be clicked.
		shadowOf(getMainLooper()).idle();
		guide.findViewById(R.id.help_start_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// the next start of the same version skips the guide
		assertEquals(LoginActivity.class.getName(), splash());
	}

	@Test
	public void aStartWithASavedUserOpensTheMainScreen() {
		// Storing the current version code marks this version's guide as seen, and the saved user
		// name skips login.
		SharedPreferencesUtils.setVersion(app, Utils.getVersionCode(app));
		SharedPreferencesUtils.setUserName(app, "13800000001");
		assertEquals(MainActivity.class.getName(), splash());
	}
}

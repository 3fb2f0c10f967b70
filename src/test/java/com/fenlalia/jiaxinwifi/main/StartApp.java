package com.fenlalia.jiaxinwifi.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start command (README: mvn -q test -Dtest=StartApp), not a test of a job: its name keeps it
 * out of the normal test run. With the stand-in server up, it launches the manifest's launcher
 * activity under Robolectric with the app's own Application, lets the splash delay pass and prints
 * each screen reached with its visible texts; on the guide it pages to the end and presses its button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StandInServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).getComponentInfo().getComponentName()));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		while ((launch = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = open(launch);
			ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
			for (int page = 1; pager != null && page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page, false);
				shadowOf(getMainLooper()).idle();
				print(screen, " page " + (page + 1) + "/" + pager.getAdapter().getCount());
			}
			View button = screen.findViewById(R.id.help_start_button);
			if (button != null) {
				System.out.println("-> press " + ((TextView) button).getText());
				button.performClick();
				shadowOf(getMainLooper()).idle();
			}
		}
	}

	private static Activity open(Intent intent) {
		Activity activity;
		try {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(getMainLooper()).idle();
		print(activity, "");
		return activity;
	}

	private static void print(Activity activity, String where) {
		System.out.println("== " + activity.getClass().getSimpleName() + where);
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			TextView text = (TextView) view;
			// an empty input shows its hint, in brackets
			if (text.getText().length() > 0 || text.getHint() != null) {
				System.out.println("   " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

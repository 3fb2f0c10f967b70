/*
 * Covers ShareActivity and ShareActivity2 against the StandInServer, using PointsTest's signIn,
 * waitFor and text. The first test registers one installed app that accepts plain-text ACTION_SEND
 * intents, so the share dialog's grid has a single entry. Sharing twice must send the invite code
 * both times but raise the points from 55 to 65 only once. The second test records two invited
 * accounts on the server and checks the counts the statistics screen loads.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.signIn;
import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.waitFor;
import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.Accounts;
import standin.StandInServer;

/** Inviting: sharing the app through an installed app (share points once a day) and the invite statistics. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void sharingSendsTheInviteTextAndAwardsTheSharePointsOnce() throws Exception {
		Accounts.User account = signIn(55);
		// Only an intent with this action, category and type resolves to the entry, so the grid
		// count of 1 also checks the query the share screen makes.
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.Send";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		chat.activityInfo.applicationInfo.nonLocalizedLabel = "聊天";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), chat);

		ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Two rounds of the same share: each sends the invite text, and each ends at 65 points
		// because the second award is refused.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.share_btn).performClick();
			GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
			assertEquals(1, apps.getCount());
			shadowOf(apps).performItemClick(0);
			Intent sent = shadowOf(screen).getNextStartedActivity();
			assertEquals("com.example.chat.Send", sent.getComponent().getClassName());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(account.inviteCode));
			// 65 is the 55 from signIn plus the share award; the first round waits for it, and the
			// second round finds it already there.
			waitFor(() -> account.jifen == 65 && DBUtil.queryScoreCount(RuntimeEnvironment.getApplication()).getCurrentScore() == 65);
		}
		Thread.sleep(500); // the second share's award is refused (once a day)
		// The real-time sleep lets the second award request finish, and idling the main looper
		// runs its callback before the final check.
		ShadowLooper.idleMainLooper();
		assertEquals(65, account.jifen);
	}

	@Test
	public void inviteStatisticsShowTheServersCounts() throws Exception {
		Accounts.User account = signIn(55);
		StandInServer server = StandInServer.start();
		// Each call records one account invited by this user; the statistics screen must then show
		// 2 people and 40 points.
		server.points.invited(account, server.accounts.add("ptsf" + System.nanoTime(), "secret1"));
		server.points.invited(account, server.accounts.add("ptsg" + System.nanoTime(), "secret1"));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.findViewById(R.id.share_record_btn).performClick();
		// The statistics screen is built from the intent the share screen started, so the extras
		// it passes are kept.
		ShareActivity2 stats = Robolectric.buildActivity(ShareActivity2.class, shadowOf(share).getNextStartedActivity()).setup().get();
		assertEquals("邀请码：" + account.inviteCode, text(stats, R.id.share_invitecode_text));
		// The invite code comes from the local user and is checked at once, while the counts
		// arrive from the server later, hence the wait.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		waitFor(() -> text(stats, R.id.share_jifen_text).equals("40"));
		assertEquals("2", text(stats, R.id.share_people_text));
		assertEquals("0", text(stats, R.id.share_people_text2));
	}
}

/*
 * Drives the activity tab of MainActivity against StandInServer. An account is signed in, the tab
 * host is switched to the "activity" tab, and the test waits until the list holds as many rows as
 * the server's activity list before it checks the first row's title and status. It then clicks
 * that row, builds ActActivity from the captured intent and taps join. It checks the share dialog,
 * the server's joined set and the locally stored score, then taps join again and waits for the
 * refusal toast. DialogUtils.popupWindow is a static field, so it is cleared before any screen
 * opens; otherwise a popup left by another test could satisfy the dialog checks.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import static com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivityTest.signIn;
import static com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.ActActivity;
import com.fenlalia.jiaxinwifi.main.activitys.MainActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Accounts;
import standin.StandInServer;

/** The activity tab: the server's activities listed; joining one shows the share dialog, joining again the refusal. */
@RunWith(RobolectricTestRunner.class)
public class ActFragmentTest {

	@Test
	public void listsTheServersActivitiesAndAJoinIsTakenOnce() throws Exception {
		StandInServer server = StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Accounts.User account = signIn(server, app);
		DialogUtils.popupWindow = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// what a tap on the tab does (Robolectric's TabHost keeps no indicator views)
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("activity");
		ListView list = main.findViewById(R.id.act_listView);
		// The list fills from a server reply, so reading row 0 before the counts match could find
		// an empty list; waitFor pumps the main looper until they agree.
		waitFor(() -> list.getCount() == server.activities.activities.size());
		Map<String, Object> first = server.activities.activities.get(0);
		View row = list.getChildAt(0);
		assertEquals(first.get("title"), ((TextView) row.findViewById(R.id.activity_title_text)).getText().toString());
		assertEquals("进行中", ((TextView) row.findViewById(R.id.activity_status_text)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(main).getNextStartedActivity();
		// getIntExtra returns the default 0 when "actid" is absent, so a missing extra fails here
		// unless the first activity's id is itself 0.
		assertEquals(first.get("id"), open.getIntExtra("actid", 0));
		ActActivity act = Robolectric.buildActivity(ActActivity.class, open).setup().get();
		assertEquals(first.get("title"), ((TextView) act.findViewById(R.id.act_title_text)).getText().toString());
		act.findViewById(R.id.act_btn).performClick();
		// The join reply arrives asynchronously, so the test waits for a showing popup whose
		// content has a dialog_sure_btn before reading its text.
		waitFor(() -> DialogUtils.popIsShowing() && DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_sure_btn) != null);
		TextView share = DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_context_text);
		assertTrue(share.getText().toString().contains((String) first.get("title")));
		assertTrue(server.activities.joined.get(first.get("id")).contains(account.userName));
		// After the join, the score stored in the local database must equal the account's jifen on
		// the server.
		assertEquals(account.jifen, DBUtil.queryScoreCount(app).getCurrentScore());

		// The share dialog is dismissed first; the server now lists the user as joined, so the
		// second tap's reply is the refusal toast.
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_cancel_btn).performClick();
		act.findViewById(R.id.act_btn).performClick();
		waitFor(() -> "您已经参与过该活动了".equals(ShadowToast.getTextOfLatestToast()));
	}
}

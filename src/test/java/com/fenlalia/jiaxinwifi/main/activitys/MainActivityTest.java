package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.ActFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.FindFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.MainFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.MapFragment;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Accounts;
import standin.StandInServer;

/** The main screen after a login: tabs, title bar, both side menus and what their rows open, back and quit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
		// Clears static DBUtil state and any leftover popup so a previous test's user or quit
		// dialog cannot affect this one.
		DBUtil.clearDH(RuntimeEnvironment.getApplication());
		DialogUtils.popupWindow = null;
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	private ActivityController<MainActivity> login(Accounts.User account) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_editText)).setText(account.userName);
		((EditText) login.findViewById(R.id.login_password_editText)).setText(account.password);
		login.findViewById(R.id.login_login_btn).performClick();
		// The login reply arrives asynchronously, so the test waits for the started intent before
		// taking it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Returns the controller rather than the activity so a test can pause, stop or destroy it.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static Fragment tab(MainActivity main, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Checking added and not detached after switching by tag shows the tab host attached this
		// fragment; the tab left behind is detached, as the home check after the find tab shows.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(f.isAdded() && !f.isDetached());
		return f;
	}

	@Test
	public void afterLoginTheTabsAndBothMenusWork() throws Exception {
		// nanoTime keeps the user name unique across runs against the same server.
		Accounts.User account = server.accounts.add("main" + System.nanoTime(), "secret1");
		account.nick = "小明";
		account.jifen = 120;
		account.jifenSum = 120;
		account.level = 1;
		// The second service row starts hidden and appears only after the services row is clicked.
		account.services.add(Map.of("serviceType", "gn", "isShow", true, "status", "1", "dOverDate", "2030-01-01", "days", 30));
		account.services.add(Map.of("serviceType", "om", "isShow", true, "status", "2", "dOverDate", "", "days", 0));
		MainActivity main = login(account).get();

		assertEquals("home", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		assertTrue(tab(main, "map") instanceof MapFragment);
		assertTrue(tab(main, "activity") instanceof ActFragment);
		assertTrue(tab(main, "find") instanceof FindFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isDetached());
		// These rows belong to the find tab, so they are clicked while that tab is attached.
		opens(main, R.id.find_layout1, JifenActivity.class);
		opens(main, R.id.find_layout3, ShopActivity.class);
		assertTrue(tab(main, "home") instanceof MainFragment);

		// the day's first start also awards the open-app points
		waitFor(() -> !DBUtil.queryUser(main).getUserJifen().equals("120"));
		main.findViewById(R.id.back_btn).performClick();
		// The back button opens only the primary menu.
		assertTrue(main.mMenu.isMenuShowing() && !main.mMenu.isSecondaryMenuShowing());
		assertEquals("昵称：小明", text(main, R.id.my_nickName_text));
		assertEquals("用户名：" + account.userName, text(main, R.id.my_userName_text));
		assertEquals("积分：" + account.jifen, text(main, R.id.my_jifen_text));
		assertEquals("等级：" + account.level, text(main, R.id.my_dengji_text));
		assertEquals("邀请码：" + account.inviteCode, text(main, R.id.my_inviteCode_text));
		LinearLayout services = main.findViewById(R.id.my_goods_item_layout);
		assertEquals(2, services.getChildCount());
		assertEquals(View.GONE, services.getChildAt(1).getVisibility());
		main.findViewById(R.id.my_goods_layout).performClick();
		assertEquals(View.VISIBLE, services.getChildAt(1).getVisibility());
		// text(View) joins the row's fields in the order text1, text2, text4, text3.
		assertEquals("国内漫游（30天）已开通到期时间：2030-01-01", text(services.getChildAt(0)));
		opens(main, R.id.my_edit_layout, ChangeUserInfoActivity.class);
		opens(main, R.id.my_invite_layout, ShareActivity.class);
		opens(main, R.id.my_changePwd_layout, ChangePWDActivity.class);
		opens(main, R.id.my_changeUser_layout, ChangeUserActivity.class);

		main.findViewById(R.id.more_btn).performClick();
		assertTrue(main.mMenu.isSecondaryMenuShowing());
		opens(main, R.id.more_send, LogsActivity.class);
		opens(main, R.id.more_update, UpdateActivity.class);
		opens(main, R.id.more_download, com.fenlalia.jiaxinwifi.map.hotspot.DownloadOfflineHotspotDataActivity.class);
		opens(main, R.id.more_feedback, FeedbackActivity.class);
		opens(main, R.id.more_about, AboutActivity.class);
		opens(main, R.id.more_help, HelpActivity.class);
		opens(main, R.id.message_btn, MessageActivity.class);

		// The first back press only closes the menu and shows no popup; the second shows the quit
		// popup, whose middle button sends the user to the home screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.mMenu.isMenuShowing());
		assertFalse(DialogUtils.popIsShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(DialogUtils.popIsShowing());
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_middle_btn).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aRecreatedMainScreenTakesTheNotificationExtrasOnItsOwnTabs() throws Exception {
		Accounts.User account = server.accounts.add("again" + System.nanoTime(), "secret1");
		account.regType = "200201"; // a QQ login: no user name, profile or password rows
		ActivityController<MainActivity> first = login(account);
		Fragment oldHome = first.get().getSupportFragmentManager().findFragmentByTag("home");
		// Destroying the first screen must detach its home fragment, so the old fragment no longer
		// points at an activity.
		first.pause().stop().destroy();
		// messageType 2 (an activity notification): the activities tab
		MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("messageType", 2)).setup().get();
		assertNull(oldHome.getActivity());
		assertTrue(second.getSupportFragmentManager().findFragmentByTag("activity").isVisible());

		// messageType 1: the message list, once; isOffLine (the CMCC session is over): the home tab logs off
		ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("messageType", 1).putExtra("isOffLine", true)).setup();
		assertEquals(MessageActivity.class.getName(), shadowOf(third.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("本次上网已经超时。如需继续请重新申请账号"));
		assertEquals("home", ((TabHost) third.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// Pausing and resuming must not start the message list a second time.
		third.pause().resume();
		assertNull(shadowOf(third.get()).getNextStartedActivity());

		// The title click opens the menu, where each row the QQ account lacks must be GONE, not
		// just empty.
		third.get().findViewById(R.id.title_text).performClick();
		for (int id : new int[] { R.id.my_userName_text, R.id.my_edit_layout, R.id.my_changePwd_layout }) {
			assertEquals(View.GONE, third.get().findViewById(id).getVisibility());
		}
	}

	@Test
	public void aboutAndHelpPagesShowAndGoBack() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("关于", text(about, R.id.title_text));
		// The about text includes the version line.
		assertTrue(text(about, R.id.about_text).contains("版本：1.0"));
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertEquals("帮助", text(help, R.id.title_text));
		// On the help page a click on the title finishes the screen.
		help.findViewById(R.id.title_text).performClick();
		assertTrue(help.isFinishing());
	}

	private static String text(View row) {
		// Builds one string from the service row's four text views, in the order the row's
		// assertion expects.
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.myservices_text1, R.id.myservices_text2, R.id.myservices_text4, R.id.myservices_text3 }) {
			s.append(((TextView) row.findViewById(id)).getText());
		}
		return s.toString();
	}
}

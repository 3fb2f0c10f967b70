/*
 * Tests the points screens: the rules list in JifenRuleActivity and the exchange of points for
 * online hours in JifenActivity, checked against both the StandInServer account and the local
 * database. The static signIn creates a server account, awards it two rules and stores a local
 * User whose point balance is chosen separately, so the app and the server can disagree. setUp
 * then runs ServerAccessService once, so the rules and the exchange rate are stored before any
 * screen opens. signIn, waitFor and text are shared with the share and shop tests.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.service.ServerAccessService;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.StandInServer;

/** The points rules and the points-to-online-time exchange, with the rules fetched by the server sync. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private Accounts.User account;

	/** A new account with 55 points (registered, logged in today), signed in on the app. */
	public static Accounts.User signIn(int localPoints) throws Exception {
		StandInServer server = StandInServer.start();
		DBUtil.clearDH(RuntimeEnvironment.getApplication());
		DialogUtils.popupWindow = null;
		Accounts.User account = server.accounts.add("pts" + System.nanoTime(), "secret1");
		// These two awards give the server account its 55 points; the local balance comes from
		// localPoints instead.
		server.points.award(account, "GR001");
		server.points.award(account, "GR005");
		User me = new User();
		me.setUserId(account.userId);
		me.setUserName(account.userName);
		me.setInviteCode(account.inviteCode);
		// Local point balances are held as strings on the User.
		me.setUserJifen("" + localPoints);
		me.setUserJifenSum("" + account.jifenSum);
		DBUtil.addUser(RuntimeEnvironment.getApplication(), me);
		return account;
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		NewsHomeActivityTest.waitFor(done);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Appends each child's text followed by a bar, so expected strings end in a bar; every child
	 * must be a TextView or the cast fails.
	 */
	static String texts(ViewGroup group) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			b.append(((TextView) group.getChildAt(i)).getText()).append('|');
		}
		return b.toString();
	}

	@Before
	public void setUp() throws Exception {
		account = signIn(55);
		// the 3-hourly server sync stores the rules and the convert rule
		StandInServer.start().portal.onlineUser = "points";
		// handleIntent runs the service's work once on this thread; the wait then covers any work
		// handed to other threads and ends when the stored convert rule has a non-zero minute
		// value.
		Robolectric.buildIntentService(ServerAccessService.class).create().handleIntent();
		waitFor(() -> DBUtil.queryScoreConvertRull(RuntimeEnvironment.getApplication()).getMinute() != 0);
	}

	@Test
	public void rulesScreenListsTheRulesAndMyPointsPerCategory() throws Exception {
		JifenRuleActivity screen = Robolectric.buildActivity(JifenRuleActivity.class).setup().get();
		assertEquals("注册成功送50积分|邀请好友注册，双方各送20积分|每天分享应用送10积分|升级新版本送20积分|每天登录送5积分|每天阅读新闻送2积分|",
				texts(screen.findViewById(R.id.jifenrule_layout1)));
		// The per-category totals arrive after the static rules, so the looper is advanced and the
		// second layout is polled until both groups are there.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ViewGroup groups = screen.findViewById(R.id.jifenrule_layout2);
		waitFor(() -> groups.getChildCount() == 2);
		// Exactly two groups, matching the two rules that signIn awarded.
		assertEquals("注册奖励：50积分|登录奖励：5积分|", texts(groups));
	}

	@Test
	public void exchangingHoursTakesThePointsAndAddsOnlineTime() throws Exception {
		JifenActivity screen = Robolectric.buildActivity(JifenActivity.class).setup().get();
		// With 55 points at the synced rate the screen offers 5 hours; two taps on + select 2
		// hours, so the exchange costs 20 points and leaves 35 on the server and in the local
		// score.
		assertEquals("(注：10积分兑换1小时上网时长)", text(screen, R.id.jifen_rule_text));
		assertEquals("剩余积分：55分", text(screen, R.id.jifen_mjifen_text));
		assertEquals("可兑换上网时长：5小时", text(screen, R.id.jifen_mtime_text));
		screen.findViewById(R.id.jifen_enlarge_btn).performClick();
		screen.findViewById(R.id.jifen_enlarge_btn).performClick();
		// The explain button only starts the rules screen, and the 2 hours chosen before it are
		// still what the exchange below uses.
		screen.findViewById(R.id.jifen_explain_btn).performClick();
		assertEquals(JifenRuleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.jifen_exchange_btn).performClick();
		// The screen finishes itself after a successful exchange, so waitFor polls until it is
		// finishing.
		waitFor(screen::isFinishing);
		assertEquals("您已使用20积分兑换了2小时上网时长", ShadowToast.getTextOfLatestToast());
		assertEquals(35, account.jifen);
		assertEquals(2.0, account.realTime, 0);
		assertEquals(35, DBUtil.queryScoreCount(RuntimeEnvironment.getApplication()).getCurrentScore());
	}

	@Test
	public void hoursAreBoundedByThePointsAndTheServerRefusesPointsItDoesNotHold() throws Exception {
		JifenActivity screen = Robolectric.buildActivity(JifenActivity.class).setup().get();
		View more = screen.findViewById(R.id.jifen_enlarge_btn);
		// The + button disables itself at the limit the local 55 points allow, which the text
		// shows as 5.
		while (more.isEnabled()) { // a user taps + until it greys out
			more.performClick();
		}
		assertEquals("5", text(screen, R.id.jifen_changetime_text));
		// Lowering the server balance after the screen has read the local 55 leaves the refusal to
		// the server: the toast comes from its answer, and neither points nor time change.
		account.jifen = 15; // spent elsewhere since the last sync
		screen.findViewById(R.id.jifen_exchange_btn).performClick();
		waitFor(() -> "兑换积分时要数量超过能兑换数量".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals(15, account.jifen);
		assertEquals(0, account.realTime, 0);
	}
}

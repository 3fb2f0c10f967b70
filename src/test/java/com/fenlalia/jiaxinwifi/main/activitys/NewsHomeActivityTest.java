/*
 * Exercises the news feature against the StandInServer. RssUtils fetches both feeds into the local
 * database, NewsHomeActivity lists them in two ListViews inside a ViewPager, and
 * BrowserViewActivity opens an item, marks it read and gets reading points from the server. setUp
 * makes the portal report an online user so the app's internet probe answers, brings the feeds up
 * and clears the database; tearDown removes the online user again. The static waitFor and signIn
 * helpers are reused by the other screen tests in this package.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.CrashHandler;
import com.fenlalia.jiaxinwifi.main.utils.RssUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Accounts;
import standin.StandInServer;

/** The news: both feeds stored and listed, the reader marking read and awarding points, an unreachable feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeActivityTest {
	private StandInServer server;
	private Application app;

	@After
	public void tearDown() {
		server.portal.onlineUser = null; // as the other tests expect the portal
	}

	@Before
	public void setUp() {
		server = StandInServer.start();
		server.portal.onlineUser = "news_reader"; // the internet probe answers (Utils.netIsAccess)
		// A previous test may have left the feeds down, so each test starts with them reachable.
		server.feeds.down = false;
		app = RuntimeEnvironment.getApplication();
		DBUtil.clearDH(app);
	}

	/**
	 * Polls up to 150 times, each time sleeping 100 ms of real time for background threads and
	 * then advancing the main looper 100 ms so posted callbacks run; after about 15 s it fails
	 * with an assertion instead of hanging.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	/** A server account, signed in on the device as the login screen leaves it. */
	public static Accounts.User signIn(StandInServer server, Application app) {
		// The nanoTime suffix gives every call a fresh user name, so repeated sign-ins against the
		// same server never collide.
		Accounts.User account = server.accounts.add("u" + System.nanoTime(), "secret1");
		SharedPreferencesUtils.setUserName(app, account.userName);
		// The database is cleared before the user row is added, so the app finds exactly this one
		// signed-in user.
		DBUtil.clearDH(app);
		User me = new User();
		me.setUserId(account.userId);
		me.setUserName(account.userName);
		me.setPassWord(account.password);
		DBUtil.addUser(app, me);
		return account;
	}

	/**
	 * Runs one full feed fetch and blocks until its callback reports success; only success() sets
	 * the flag, so if failed() is called instead, waitFor times out and fails the test.
	 */
	private void fetch() throws InterruptedException {
		// A one-element array lets the anonymous callback set a flag the method can read, because
		// captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		new RssUtils(app).getAllRss(new RssCallBakcInterface() {
			public void success() {
				done[0] = true;
			}

			public void failed() {
			}
		});
		waitFor(() -> done[0]);
	}

	/**
	 * Joins a row's title and status text with a bar so one assertion checks both; it reads child
	 * views, so the row must already be laid out.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.news_title_text)).getText() + "|"
				+ ((TextView) list.getChildAt(i).findViewById(R.id.news_status_text)).getText();
	}

	@Test
	public void bothListsShowAndReadingAnUnreadItemMarksItAndAwardsPoints() throws Exception {
		Accounts.User account = signIn(server, app);
		fetch();

		ActivityController<NewsHomeActivity> screen = Robolectric.buildActivity(NewsHomeActivity.class).setup();
		NewsHomeActivity news = screen.get();
		ViewPager pager = news.findViewById(R.id.pager);
		// The pager's first child is taken as the gw list and the second as the gn list, and their
		// counts must match the server's two feeds.
		ListView gw = (ListView) pager.getChildAt(0), gn = (ListView) pager.getChildAt(1);
		assertEquals(server.feeds.gw.size(), gw.getCount());
		assertEquals(server.feeds.gn.size(), gn.getCount());
		assertEquals(server.feeds.gw.get(0).title + "|未读", row(gw, 0));
		// Tapping the second radio button must move the pager to page 1; idling the looper lets
		// the page change run first.
		news.findViewById(R.id.radio_gn).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		// Tapping the unread first row starts the reader with that item's link as its url extra.
		shadowOf(gw).performItemClick(0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(server.feeds.gw.get(0).link, open.getStringExtra("url"));
		BrowserViewActivity reader = Robolectric.buildActivity(BrowserViewActivity.class, open).setup().get();
		WebView web = reader.findViewById(R.id.webview);
		assertEquals(server.feeds.gw.get(0).link, shadowOf(web).getLastLoadedUrl());
		// Progress 100 is the event under test: after it, the points of rule GR006 must appear
		// both on the server account and in the local score count.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		int points = server.points.rules.stream().filter(r -> r.code.equals("GR006")).findFirst().get().score;
		waitFor(() -> account.jifen == points && DBUtil.queryScoreCount(app).getCurrentScore() == points);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

		reader.finish();
		// Pausing and resuming the list screen must make the first row show its changed status
		// text.
		screen.pause().resume(); // back on the list
		shadowOf(getMainLooper()).idle();
		assertEquals(server.feeds.gw.get(0).title + "|已读", row(gw, 0));
		shadowOf(gw).performItemClick(0);
		// Once the item has been read, opening it again passes a status extra of "1".
		assertEquals("1", shadowOf(news).getNextStartedActivity().getStringExtra("status"));
	}

	@Test
	public void backAfterFollowingALinkInTheReaderGoesBackInThePage() {
		// The reader is started directly with a url, an id and status "1", so neither the list
		// screen nor the server is involved.
		Intent open = new Intent().putExtra("url", "http://news.qq.com/a").putExtra("id", "1").putExtra("status", "1");
		BrowserViewActivity reader = Robolectric.buildActivity(BrowserViewActivity.class, open).setup().get();
		WebView web = reader.findViewById(R.id.webview);
		shadowOf(web).pushEntryToHistory("http://news.qq.com/a"); // the page loaded, then a link in it
		// Passing the second URL through the WebViewClient makes it a navigation inside the page,
		// so back must call goBack on the WebView once and leave the activity running.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.qq.com/b");
		shadowOf(web).pushEntryToHistory("http://news.qq.com/b");
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void aFeedThatCannotBeFetchedLeavesTheStoredListsAsTheyWere() throws Exception {
		fetch();
		// Counts of the stored items for types 1 and 2, taken after a successful fetch, as the
		// baseline for the failing one.
		int gw = DBUtil.queryNewsByType(app, 1).size(), gn = DBUtil.queryNewsByType(app, 2).size();
		server.feeds.down = true;
		// The new item is added while the feeds are down, so the counts would grow if the failing
		// fetch stored anything.
		server.feeds.add(server.feeds.gw, "不会出现的新闻 " + System.nanoTime(), "");
		fetch();
		assertEquals(gw, DBUtil.queryNewsByType(app, 1).size());
		assertEquals(gn, DBUtil.queryNewsByType(app, 2).size());
		// No crash file means the failed fetch never reached the crash handler.
		assertFalse(new File(CrashHandler.CRASH_FILE).exists());
	}
}

/*
 * Robolectric tests of the points wall against the server the tests sign in to. dianping() opens
 * IntegralActivity, waits for its platform list to fill, clicks the third row and builds the
 * DZDPActivity from the intent that click started. submit() fills in an order number, an amount
 * and a quantity of 1, then presses submit. The first test checks that the wall's earn button adds
 * 10 points to both the account record and the local score store, and that a 20-yuan order then
 * adds 30 points. The second test checks that a reused order number and an empty amount are each
 * refused and leave the points unchanged.
 */
package com.fenlalia.jiaxinwifi.integral.wall;

import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.signIn;
import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.waitFor;
import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.integral.dianping.DZDPActivity;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/** The integral wall: the server's platforms, its earn button, and the Dianping page that turns an order into points. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Set by dianping() so a test can still reach the wall, for example to press its earn button
	 * after the Dianping page is open.
	 */
	private IntegralActivity wall;

	private DZDPActivity dianping() throws Exception {
		wall = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		ListView list = wall.findViewById(R.id.listView);
		// The platform list fills asynchronously from the server, so the test waits for all three
		// rows before touching them.
		waitFor(() -> list.getCount() == 3);
		// Creates the list's child views; without this getChildAt(2) has no view to read the
		// platform name from.
		shadowOf(list).populateItems();
		assertEquals("大众点评", ((TextView) list.getChildAt(2).findViewById(R.id.platform_name)).getText().toString());
		shadowOf(list).performItemClick(2);
		// Building the page from the intent the click started passes that intent's extras on to
		// DZDPActivity.
		Intent open = shadowOf(wall).getNextStartedActivity();
		return Robolectric.buildActivity(DZDPActivity.class, open).setup().get();
	}

	private void submit(DZDPActivity page, String order, String amount) {
		((EditText) page.findViewById(R.id.dzdp_order_edit)).setText(order);
		((EditText) page.findViewById(R.id.dzdp_amount_edit)).setText(amount);
		((EditText) page.findViewById(R.id.dzdp_quantity_edit)).setText("1");
		page.findViewById(R.id.dzdp_submit_btn).performClick();
	}

	@Test
	public void listsThePlatformsAndTheDianpingPageTurnsAnOrderIntoPoints() throws Exception {
		Accounts.User account = signIn(55);
		DZDPActivity page = dianping();
		wall.findViewById(R.id.makeIntegral).performClick(); // the wall's own earn button: 10 points
		// 55 at sign-in plus the button's 10 gives 65, and both the account and the local count
		// must reach it.
		waitFor(() -> account.jifen == 65 && DBUtil.queryScoreCount(app).getCurrentScore() == 65);
		assertEquals(account.jifenSum, DBUtil.queryScoreCount(app).getAllScore());
		assertEquals("在大众点评消费每1元可获得1.5积分", text(page, R.id.dzdp_multiple_text));
		// A nanoTime order number stays unique across runs, so the duplicate-order rule does not
		// refuse it.
		submit(page, "DP" + System.nanoTime(), "20");
		waitFor(page::isFinishing);
		assertEquals("订单已提交，积分已到账", ShadowToast.getTextOfLatestToast());
		// The 20-yuan order at 1.5 points per yuan adds 30, taking 65 to 95.
		assertEquals(95, account.jifen);
		assertEquals(95, DBUtil.queryScoreCount(app).getCurrentScore());
	}

	@Test
	public void anOrderReportedTwiceOrWithoutAnAmountEarnsNothing() throws Exception {
		Accounts.User account = signIn(55);
		String order = "DP" + System.nanoTime();
		submit(dianping(), order, "20");
		// 55 plus 30 for the 20-yuan order gives 85; each later refusal must leave it there.
		waitFor(() -> account.jifen == 85);
		DZDPActivity again = dianping();
		submit(again, order, "20");
		waitFor(() -> "超出积分规则限制".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh order number isolates the empty-amount check from the duplicate check above.
		submit(again, "DP" + System.nanoTime(), "");
		waitFor(() -> "奖励积分参数有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertEquals(85, account.jifen);
	}
}

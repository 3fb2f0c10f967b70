/*
 * Tests ShopActivity's goods list and pay dialog against the StandInServer's points and orders.
 * open signs in with a chosen local balance, opens the shop and waits for its list to show.
 * payDialog expands a group, taps a goods row and returns the static DialogUtils popup's content,
 * and answer waits for that popup's button row and returns its text. The tests compare the server
 * account, its orders and the local user for a points purchase, two payment buttons whose orders
 * end unpaid, and a points purchase the local balance allows but the server refuses.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.signIn;
import static com.fenlalia.jiaxinwifi.main.activitys.PointsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Points;
import standin.StandInServer;

/** The shop: goods by group, buying with points, with Alipay and UnionPay (the billing stand-ins answer unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
	private Points points;
	private ShopActivity shop;
	private ExpandableListView list;

	/**
	 * The account is handed back through a one-element array because open also sets the fields
	 * used by the other helpers.
	 */
	private void open(int localPoints, Accounts.User[] account) throws Exception {
		account[0] = signIn(localPoints);
		// points is the server's record of goods and orders that the assertions read.
		points = StandInServer.start().points;
		shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		list = shop.findViewById(R.id.shop_listview);
		// The list becomes visible once the goods have loaded.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a goods row and returns the pay dialog. */
	private View payDialog(int group, int child) {
		list.expandGroup(group);
		// performItemClick takes a flat position, so the packed child position is converted; the
		// group is expanded first so its child row is part of the flat list.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return DialogUtils.popupWindow.getContentView();
	}

	private String answer() throws Exception {
		View[] dialog = new View[1];
		// The assignment inside the condition keeps the popup content last seen; the dialog counts
		// as answered only once its button row is visible.
		waitFor(() -> DialogUtils.popIsShowing() && (dialog[0] = DialogUtils.popupWindow.getContentView())
				.findViewById(R.id.dialog_btn_layout).getVisibility() == View.VISIBLE);
		return text(dialog[0], R.id.dialog_content_text);
	}

	@Test
	public void listsTheGoodsByGroup() throws Exception {
		open(55, new Accounts.User[1]);
		ExpandableListAdapter goods = list.getExpandableListAdapter();
		// Five groups in all; the first four are checked for title, exactly one goods row each,
		// and a row name equal to the server's goods in the same order.
		assertEquals(5, goods.getGroupCount());
		String[] titles = { "积分产品（购买）", "国内WiFi包天产品（购买/兑换）", "亚太WiFi包天产品（购买/兑换）", "欧美WiFi包天产品（购买/兑换）" };
		for (int g = 0; g < 4; g++) {
			assertEquals(titles[g], text(goods.getGroupView(g, false, null, list), R.id.good_group_titleText));
			assertEquals(1, goods.getChildrenCount(g));
			assertEquals(points.goods.get(g).get("purName"),
					text(goods.getChildView(g, 0, false, null, list), R.id.good_child_titleText));
		}
		assertEquals("5.0元/50积分", text(goods.getChildView(1, 0, false, null, list), R.id.good_child_consumeText));
		// Group 0's pay dialog keeps dialog_jifen_layout2 hidden.
		assertEquals(View.GONE, payDialog(0, 0).findViewById(R.id.dialog_jifen_layout2).getVisibility());
	}

	@Test
	public void buyingWithPointsLowersThePointsAndAddsTheDayPass() throws Exception {
		Accounts.User[] account = new Accounts.User[1];
		open(55, account);
		// Paying group 1's item with points takes 50 of the 55, leaving 5 on the server and
		// locally, and gives the local user a service of type gn.
		payDialog(1, 0).findViewById(R.id.dialog_jifen_btn).performClick();
		assertEquals("积分兑换成功", answer());
		assertEquals(5, account[0].jifen);
		assertEquals("5", DBUtil.queryUser(RuntimeEnvironment.getApplication()).getUserJifen());
		assertEquals("gn", DBUtil.queryUser(RuntimeEnvironment.getApplication()).getSevices().get(0).getServiceType());
	}

	@Test
	public void buyingWithAlipayOrUnionPayLeavesTheOrderUnpaidAndThePointsAsTheyWere() throws Exception {
		Accounts.User[] account = new Accounts.User[1];
		open(55, account);
		// Each payment button gets back a cancelled payment, so each leaves one order on the
		// server ending in status 2, with no points taken.
		payDialog(2, 0).findViewById(R.id.dialog_zfb_btn).performClick();
		assertEquals("您已取消支付", answer());
		// This user's only order so far is the one the first payment button created.
		Points.Order alipay = points.orders.values().stream().filter(o -> o.userName.equals(account[0].userName)).findFirst().get();
		waitFor(() -> alipay.status.equals("2")); // the cancelled payment cancels its order
		// The result dialog is closed before the second purchase so payDialog opens a fresh popup.
		DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_middle_btn).performClick();

		payDialog(2, 0).findViewById(R.id.dialog_yl_btn).performClick();
		assertEquals("您已取消支付，订单已取消", answer());
		// The second order is told apart by paymentMethod 2, since the first one also ends in
		// status 2.
		waitFor(() -> points.orders.values().stream().anyMatch(o -> o.userName.equals(account[0].userName)
				&& o.paymentMethod.equals("2") && o.status.equals("2")));
		assertEquals(55, account[0].jifen);
		assertEquals("55", DBUtil.queryUser(RuntimeEnvironment.getApplication()).getUserJifen());
	}

	@Test
	public void pointsTooFewLocallyDisableThePointsButtonAndTooFewOnTheServerAreRefused() throws Exception {
		Accounts.User[] account = new Accounts.User[1];
		// With 40 local points, below the item's 50, the dialog shows its insufficient-points
		// notice.
		open(40, account);
		View dialog = payDialog(1, 0);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_jifen_insufficient).getVisibility());
		dialog.findViewById(R.id.dialog_delete_img).performClick();

		DBUtil.updateScoreCount(RuntimeEnvironment.getApplication(), 55, 55, 0, 0); // the app believes 55
		// The server holds only 40, so the dialog now allows points payment, but the server must
		// refuse it, create no order and leave the signed-in user in place.
		account[0].jifen = 40;
		View again = payDialog(1, 0);
		assertEquals(View.GONE, again.findViewById(R.id.dialog_jifen_insufficient).getVisibility());
		again.findViewById(R.id.dialog_jifen_btn).performClick();
		waitFor(() -> "兑换积分时要数量超过能兑换数量".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(40, account[0].jifen);
		assertTrue(points.orders.values().stream().noneMatch(o -> o.userName.equals(account[0].userName)));
		assertEquals(account[0].userId, DBUtil.queryUser(RuntimeEnvironment.getApplication()).getUserId());
	}
}

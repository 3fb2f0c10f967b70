/*
 * Hosts the app's main screen: a four-tab bar whose tabs swap fragments into one container, plus a
 * sliding menu on each side for account and app actions. Startup builds the title bar, then the
 * tabs, then the menus, whose click listeners all route to the shared onClick switch. TabManager
 * keeps the current tab and detaches the old fragment when a new one is attached; it reaches the
 * tab underline and icon tables through static fields. onResume reads one-shot intent extras to
 * open messages or jump to a tab, then clears them. Opening a menu reloads the stored user and
 * rebuilds the services list in a collapsed state.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.ActFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.FindFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.MainFragment;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.MapFragment;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.bean.UserService;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.utils.AnimationUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DensityUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.view.slidingmenu.SlidingMenu;
import com.fenlalia.jiaxinwifi.map.hotspot.DownloadOfflineHotspotDataActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext = this;
	private LinearLayout serviceLayout;
	/**
	 * Static so the static nested TabManager can animate this underline. It holds only the view of
	 * the most recently created activity.
	 */
	private static ImageView imageView;
	public SlidingMenu mMenu;
	private TabHost mTabHost;
	private TabManager mTabManager;
	/**
	 * Unselected and selected tab icons, indexed by tab position 0 to 3. The position comes from
	 * each indicator's view tag, so these arrays must stay in tab order.
	 */
	private static int[] tabImg = { R.drawable.tabitem_1, R.drawable.tabitem_2,
			R.drawable.tabitem_3, R.drawable.tabitem_4 };
	private static int[] tabImgSelected = { R.drawable.tabitem_1_selected,
			R.drawable.tabitem_2_selected, R.drawable.tabitem_3_selected,
			R.drawable.tabitem_4_selected };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.i("MainActivity", "----------------onCreate--------------");
		Utils.removeAllActivity();
		setTitle();
		// The tabs must exist before initMenu and onResume, because onResume switches tabs and
		// looks up the "home" fragment by tag.
		InitUI();
		initMenu();
	}

	// NEW MESSAGE----------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MainActivity", "----------------onResume--------------");
		StatService.onResume(this);
		// The message type is a one-shot request carried by the launch intent. Writing 0 back
		// means a later onResume on the same intent, such as after returning from MessageActivity,
		// does not open the screen again.
		int type = getIntent().getIntExtra(Constants.MESSAGE_TYPE, 0);
		getIntent().putExtra(Constants.MESSAGE_TYPE, 0);
		Log.i("MESSAGE_TYPE", "MESSAGE_TYPE is :--------------  " + type);
		switch (type) {
		case 0:
			break;
		case Constants.TYPE_NOTIFY:
			Intent m = new Intent().setClass(mContext, MessageActivity.class);
			startActivity(m);
			break;
		case Constants.TYPE_ACTIVITY:
			mTabHost.setCurrentTabByTag("activity");
			break;
		case 3:
			break;
		}
		// The offline flag is also one-shot: it is cleared before acting, then the home fragment
		// is told to go offline and its tab is shown. The cast assumes the "home" fragment was
		// already added by TabManager.
		Bundle b = getIntent().getExtras();
		if (b != null && b.getBoolean("isOffLine", false)) {
			Log.i("==", "isOffLine=" + b.getBoolean("isOffLine", false));
			getIntent().putExtra("isOffLine", false);
			((MainFragment) getSupportFragmentManager().findFragmentByTag(
					"home")).setOffLine(true);
			mTabHost.setCurrentTabByTag("home");
		}
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void setTitle() {
		findViewById(R.id.back_btn).setBackgroundResource(
				R.drawable.my_button_bg);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.title_text).setOnClickListener(this);
		findViewById(R.id.message_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.message_btn).setOnClickListener(this);
		findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.more_btn).setOnClickListener(this);
	}

	private void InitUI() {
		// The underline is a quarter of the screen wide and 2dp tall, one width per tab. On a
		// 1080px-wide screen it is 270px, and sliding it by whole widths moves it under the chosen
		// tab.
		imageView = (ImageView) findViewById(R.id.tab_line);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				DensityUtil.getDisplay(mContext).widthPixels / 4,
				DensityUtil.dip2px(mContext, 2)));
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
		// The position argument becomes the indicator's tag and indexes tabImg and tabImgSelected,
		// so tags and array order must match.
		mTabManager.addTab(mTabHost.newTabSpec("home"),
				getIndicator(tabImg[0], R.string.main_tabitem_1), 0,
				MainFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("map"),
				getIndicator(tabImg[1], R.string.main_tabitem_2), 1,
				MapFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("activity"),
				getIndicator(tabImg[2], R.string.main_tabitem_3), 2,
				ActFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("find"),
				getIndicator(tabImg[3], R.string.main_tabitem_4), 3,
				FindFragment.class, null);
		// Adding the first tab already makes it current through TabHost, which runs onTabChanged
		// and creates MainFragment. Selecting "home" again leaves the tab unchanged.
		mTabHost.setCurrentTabByTag("home");
	}

	/**
	 * Builds one tab indicator from a layout holding an icon and a label. TabManager later changes
	 * the icon and label color in place to show selection.
	 */
	private View getIndicator(int id, int str) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tabwidget_item_layout, null);
		ImageView img = (ImageView) layout.findViewById(R.id.tabwidget_img);
		img.setBackgroundResource(id);
		TextView text = (TextView) layout.findViewById(R.id.tabwidget_text);
		text.setText(getString(str));
		return layout;
	}

	/**
	 * 初始化SlidingMenu数据
	 */
	private void initMenu() {
		// Two menus share one SlidingMenu: the primary one holds account items, opened from the
		// back button or title, and the secondary one holds app items, opened from the more
		// button.
		mMenu = new SlidingMenu(this);
		// left and right menus, full-screen touch, attached to the content
		mMenu.setMode(2);
		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mMenu.setFadeEnabled(false);
		mMenu.setFadeDegree(0f);
		mMenu.attachToActivity(this, 1);
		mMenu.setMenu(R.layout.menu_my_layout);
		mMenu.setSecondaryMenu(R.layout.menu_more_layout);
		// The listener repopulates the account menu from the database each time a menu opens, so
		// the fields reflect the latest stored user.
		mMenu.setOnOpenListener(new menuopen());
		// The services container stores its collapsed or expanded state as a Boolean view tag,
		// read by onClick and reset to collapsed in menuopen.onOpen.
		serviceLayout = (LinearLayout) findViewById(R.id.my_goods_item_layout);
		findViewById(R.id.my_edit_layout).setOnClickListener(this);
		findViewById(R.id.my_goods_layout).setOnClickListener(this);
		findViewById(R.id.my_invite_layout).setOnClickListener(this);
		findViewById(R.id.my_changePwd_layout).setOnClickListener(this);
		findViewById(R.id.my_changeUser_layout).setOnClickListener(this);
		findViewById(R.id.more_send).setOnClickListener(this);
		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_download).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_help).setOnClickListener(this);
		findViewById(R.id.more_quit).setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_send:
			Intent logsIntent = new Intent()
					.setClass(mContext, LogsActivity.class);
			startActivity(logsIntent);
			break;
		case R.id.more_update:
			Intent updateIntent = new Intent().setClass(mContext,
					UpdateActivity.class);
			startActivity(updateIntent);
			break;
		case R.id.more_download:
			Intent downloadHotspotsIntent = new Intent().setClass(this,
					DownloadOfflineHotspotDataActivity.class);
			startActivity(downloadHotspotsIntent);
			break;
		case R.id.more_feedback:
			StatService
					.onEvent(mContext, BdAnalytics.UI, BdAnalytics.FEEDBACK,
							1);
			Intent f = new Intent().setClass(mContext, FeedbackActivity.class);
			startActivity(f);
			break;
		case R.id.more_about:
			Intent a = new Intent().setClass(mContext, AboutActivity.class);
			startActivity(a);
			break;
		case R.id.more_help:
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.HELP,
					1);
			Intent H = new Intent().setClass(mContext, HelpActivity.class);
			startActivity(H);
			break;
		case R.id.more_quit:
			// The menu is closed first so the quit dialog shows over the main screen instead of a
			// half-open menu.
			mMenu.toggle();
			showQuitDialog();
			break;
		case R.id.my_edit_layout:
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.EDIT_START,
					1);
			Intent c1 = new Intent().setClass(mContext,
					ChangeUserInfoActivity.class);
			startActivity(c1);
			break;
		case R.id.my_goods_layout:
			// Tag true means collapsed, with only the first row visible. A click on a collapsed
			// list shows every row and sets the tag to false; a click on an expanded list hides
			// all rows after index 0. With three services, rows 1 and 2 alternate between VISIBLE
			// and GONE while row 0 stays visible.
			if ((Boolean) serviceLayout.getTag()) {
				serviceLayout.setTag(false);
				findViewById(R.id.my_goods_img).setBackgroundResource(
						R.drawable.my_up_img);
				for (int i = 0; i < serviceLayout.getChildCount(); i++) {
					serviceLayout.getChildAt(i).setVisibility(View.VISIBLE);
				}
			} else {
				serviceLayout.setTag(true);
				findViewById(R.id.my_goods_img).setBackgroundResource(
						R.drawable.my_down_img);
				for (int i = 0; i < serviceLayout.getChildCount(); i++) {
					if (i == 0)
						serviceLayout.getChildAt(i).setVisibility(View.VISIBLE);
					else
						serviceLayout.getChildAt(i).setVisibility(View.GONE);
				}
			}
			break;
		case R.id.my_invite_layout:
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.INVITE,
					1);
			Intent c2 = new Intent().setClass(mContext, ShareActivity.class);
			startActivity(c2);
			break;
		case R.id.my_changePwd_layout:
			Intent c3 = new Intent().setClass(mContext,
					ChangePWDActivity.class);
			startActivity(c3);
			break;
		case R.id.my_changeUser_layout:
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.CHANGEUSER,
					1);
			Intent c4 = new Intent().setClass(mContext,
					ChangeUserActivity.class);
			startActivity(c4);
			break;
		case R.id.back_btn:
		case R.id.title_text:
			mMenu.showMenu();
			break;
		case R.id.message_btn:
			Intent m = new Intent().setClass(mContext, MessageActivity.class);
			startActivity(m);
			break;
		case R.id.more_btn:
			mMenu.showSecondaryMenu();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it closes whichever menu is open, or else asks to quit. Other
		// keys go to the default handling, and its result is returned.
		boolean quitFlag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMenu != null
					&& (mMenu.isSecondaryMenuShowing() || mMenu.isMenuShowing())) {
				mMenu.toggle();
			} else {
				showQuitDialog();
			}
		} else {
			quitFlag = super.onKeyDown(keyCode, event);
		}
		return quitFlag;
	}

	/**
	 * 显示退出对话框
	 */
	private void showQuitDialog() {
		// Button one asks the home fragment to exit the app. Button two starts the launcher with a
		// HOME intent, which sends the app to the background without finishing this activity.
		DialogUtils.show_quit_dialog(mContext,
				new DialogUtils.BtnClick_callback() {
					@Override
					public void onBtn1Click(String ad_url) {
						MainFragment f = (MainFragment) (getSupportFragmentManager()
								.findFragmentByTag("home"));
						f.exitApp();
					}

					@Override
					public void onBtn2Click() {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				});
	}

	/**
	 * Swaps fragments into one container as tabs change: the previous tab's fragment is detached
	 * and the new one is attached, or created on first use. It also recolors the tab indicators
	 * and slides the shared underline.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		public TabInfo mLastTab;
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, View view, int position,
				Class<?> clss, Bundle args) {
			// TabHost demands content for each tab, so each gets an empty placeholder view; the
			// visible content is the fragment inside mContainerId.
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();
			view.setTag(position);
			tabSpec.setIndicator(view);
			TabInfo info = new TabInfo(tag, clss, args, (LinearLayout) view);
			// A fragment with this tag may already exist, for example after the activity is
			// recreated. Detaching it keeps it from showing until its tab is selected again.
			info.fragment = mActivity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		public void onTabChanged(String tabId) {
			TabInfo newTab = mTabs.get(tabId);
			// Reselecting the current tab does nothing. On the first change mLastTab is null, so
			// the underline animation starts from position 0.
			if (mLastTab != newTab) {
				int start = 0;
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				if (mLastTab != null) {
					// The previous tab's position comes from its indicator tag. It picks the
					// unselected icon and is the start of the underline move.
					start = Integer.parseInt(mLastTab.linearLayout.getTag()
							.toString());
					mLastTab.linearLayout.findViewById(R.id.tabwidget_img)
							.setBackgroundResource(tabImg[start]);
					TextView text = (TextView) mLastTab.linearLayout
							.findViewById(R.id.tabwidget_text);
					text.setTextColor(mActivity.getResources().getColor(
							R.color.c2e2e2e));
					if (mLastTab.fragment != null) {
						ft.detach(mLastTab.fragment);
					}
				}
				if (newTab != null) {
					int end = Integer.parseInt(newTab.linearLayout.getTag()
							.toString());
					// The tab count 4 and the old and new positions go to the animation helper.
					// Moving from "map" to "find" passes start 1 and end 3.
					imageView.startAnimation(AnimationUtils.getTrAnimation(4,
							start, end, mActivity));
					newTab.linearLayout.findViewById(R.id.tabwidget_img)
							.setBackgroundResource(tabImgSelected[end]);
					TextView text = (TextView) newTab.linearLayout
							.findViewById(R.id.tabwidget_text);
					text.setTextColor(mActivity.getResources().getColor(
							R.color.cbc051b));
					// A tab's fragment is created lazily the first time it is selected and reused
					// by attach after that, so its instance is kept across switches.
					if (newTab.fragment == null) {
						newTab.fragment = Fragment.instantiate(mActivity,
								newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
				mLastTab = newTab;
				// Allowing state loss lets a switch run even after state has been saved. The
				// pending transaction is run at once so the new fragment can be looked up by tag
				// right away, as onResume does for "home".
				ft.commitAllowingStateLoss();
				mActivity.getSupportFragmentManager()
						.executePendingTransactions();
			}
		}

		/**
		 * Supplies the empty zero-size view that each tab uses as its nominal content.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Per-tab record: the tag, the fragment class and arguments used to create it, the
		 * fragment once created, and the indicator layout whose tag gives the tab position.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;
			private final LinearLayout linearLayout;

			TabInfo(String _tag, Class<?> _class, Bundle _args,
					LinearLayout _linearLayout) {
				tag = _tag;
				clss = _class;
				args = _args;
				linearLayout = _linearLayout;
			}
		}
	}

	/**
	 * 更多界面开启监听给数据赋值
	 * 
	 */
	class menuopen implements SlidingMenu.OnOpenListener {
		@Override
		public void onOpen() {
			// The user is read fresh from the database on each open, so changes made in other
			// screens show up the next time a menu slides out.
			User user = DBUtil.queryUser(mContext);
			((TextView) findViewById(R.id.my_nickName_text))
					.setText(getString(R.string.my_nick) + user.getNick());
			((TextView) findViewById(R.id.my_userName_text))
					.setText(getString(R.string.my_username) + user.getUserName());
			((TextView) findViewById(R.id.my_jifen_text))
					.setText(getString(R.string.my_jifen) + user.getUserJifen());
			((TextView) findViewById(R.id.my_dengji_text)).setText(getString(R.string.my_dengji)
					+ user.getUserJifenLevel());
			((TextView) findViewById(R.id.my_inviteCode_text))
					.setText(getString(R.string.my_inviteCode) + user.getInviteCode());
			// For registration type codes in this list, the username line, the edit entry and the
			// password change entry are hidden; any other code shows all three.
			String retType = user.getRegType();
			if (retType.equals("200101") || retType.equals("200201")
					|| retType.equals("200301") || retType.equals("200401")) {
				findViewById(R.id.my_userName_text).setVisibility(View.GONE);
				findViewById(R.id.my_edit_layout).setVisibility(View.GONE);
				findViewById(R.id.my_changePwd_layout).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.my_userName_text).setVisibility(View.VISIBLE);
				findViewById(R.id.my_edit_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.my_changePwd_layout).setVisibility(
						View.VISIBLE);
			}
			// The services list is rebuilt from scratch and left collapsed, matching tag true and
			// the down arrow. This keeps it in sync with the toggle in onClick.
			serviceLayout.removeAllViews();
			serviceLayout.setTag(true);
			findViewById(R.id.my_goods_img).setBackgroundResource(
					R.drawable.my_down_img);
			ArrayList<UserService> list = user.getSevices();
			for (int i = 0; i < list.size(); i++) {
				View convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_myservices_listitem, null);
				// Each service row is a fixed 65dp tall and fills the container's width.
				convertView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil
								.dip2px(mContext, 65)));
				TextView text1 = (TextView) convertView
						.findViewById(R.id.myservices_text1);
				TextView text2 = (TextView) convertView
						.findViewById(R.id.myservices_text2);
				TextView text3 = (TextView) convertView
						.findViewById(R.id.myservices_text3);
				TextView text4 = (TextView) convertView
						.findViewById(R.id.myservices_text4);
				UserService ser = list.get(i);
				// Only "gn", "yt" and "om" set a type label. Any other type leaves the first text
				// as the layout defines it.
				if (ser.getServiceType().equals("gn")) {
					text1.setText(getString(R.string.my_services_type_gn));
				} else if (ser.getServiceType().equals("yt")) {
					text1.setText(getString(R.string.my_services_type_yt));
				} else if (ser.getServiceType().equals("om")) {
					text1.setText(getString(R.string.my_services_type_om));
				}
				// A day count of 0 leaves the second text unset; 30 shows as "（30天）".
				if (ser.getDays() != 0) {
					text2.setText("（" + ser.getDays() + "天）");
				}
				// Status "0" and "2" hide the expiry line. Status "1" shows it with the expiry
				// date, and "2" also colors the status text with the highlight color used for
				// selected tabs.
				if (ser.getStatus().equals("0")) {
					text3.setVisibility(View.GONE);
					text4.setText(getString(R.string.my_services_status0));
				} else if (ser.getStatus().equals("1")) {
					text3.setVisibility(View.VISIBLE);
					text3.setText(getString(R.string.my_services_dOverDate)
							+ ser.getdOverDate());
					text4.setText(getString(R.string.my_services_status1));
				} else if (ser.getStatus().equals("2")) {
					text3.setVisibility(View.GONE);
					text4.setText(getString(R.string.my_services_status2));
					text4.setTextColor(getResources()
							.getColor(R.color.cbc051b));
				}
				// Rows after the first start hidden so the list opens collapsed; the goods toggle
				// shows or hides them.
				if (i != 0) {
					convertView.setVisibility(View.GONE);
				}
				serviceLayout.addView(convertView);
			}
		}

	}
}

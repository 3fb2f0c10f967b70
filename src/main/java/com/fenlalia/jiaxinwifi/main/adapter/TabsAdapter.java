/*
 * Keeps a TabHost, a ViewPager and a RadioGroup on the same index. The constructor installs this
 * object as the pager's adapter and as both the tab and page listeners. addTab appends a fragment
 * class and its arguments at the next index, so the caller must add tabs and radio buttons in that
 * same order. onTabChanged uses the current tab index and ignores tabId.
 */
package com.fenlalia.jiaxinwifi.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 页签与 ViewPager 联动：切换页签时翻到对应页，翻页时选中 radioGroup 中对应位置的按钮
 * （其选中监听再切换页签）。页签本身由调用者加入 tabHost，这里只记下每页的 Fragment
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private final Context mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
	private final RadioGroup mRadioGroup;
	private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	@SuppressWarnings("deprecation")
	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, RadioGroup radioGroup) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		mRadioGroup = radioGroup;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		mClasses.add(clss);
		mArgs.add(args);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Makes a new fragment from the stored class name and arguments; FragmentPagerAdapter
		// calls this only for positions that have no fragment yet.
		return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	@Override
	public void onPageSelected(int position) {
		// Picks the radio button by child position, so the group's children must be in page order
		// and at least as many as the pages.
		mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

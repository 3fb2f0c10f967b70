/*
 * News screen with two tabs, switched by a radio group and marked by a sliding underline. InitView
 * registers the same two fragment classes, NewsGW then NewsGN, with both the FragmentTabHost and a
 * TabsAdapter tied to the ViewPager and radio group, so index 0 and 1 mean the same page in both.
 * onCheckedChanged moves the tab host, animates the underline from mLastTab to the new index, and
 * then records that index.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.NewsGN;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.NewsGW;
import com.fenlalia.jiaxinwifi.main.adapter.TabsAdapter;
import com.fenlalia.jiaxinwifi.main.utils.AnimationUtils;
import com.fenlalia.jiaxinwifi.main.utils.DensityUtil;

/**
 * 新闻模块
 * 
 */
public class NewsHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private ViewPager mViewPage;
	private ImageView imageView;
	private RadioGroup radioGroup;
	private TabsAdapter mTabsAdapter;
	/**
	 * Index of the tab the underline currently sits under. It is the start point of the next
	 * animation.
	 */
	private int mLastTab = 0;

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);
		setTitle();
		InitView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}

	private void setTitle(){
		View title = findViewById(R.id.title_layout);
		TextView title_text = (TextView)title.findViewById(R.id.title_text);
		title_text.setText(getString(R.string.news_title));
		title_text.setOnClickListener(new Back());
		title.findViewById(R.id.back_btn).setOnClickListener(new Back());
	}

	@SuppressWarnings("deprecation")
	private void InitView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager());

		mViewPage = (ViewPager) findViewById(R.id.pager);

		mTabHost.setCurrentTab(0);
		RadioButton radio = (RadioButton)findViewById(R.id.radio_gw);
		// Checked before the listener is attached at the end of InitView, so this first check
		// moves no tab and plays no animation.
		radio.setChecked(true);
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPage,radioGroup);
		imageView = (ImageView)findViewById(R.id.tab_line);
		// The underline is half the screen width, one tab's share, and 2dp tall converted to
		// pixels. On a 1080-pixel-wide display it is 540 pixels wide.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getDisplay(mContext).widthPixels / 2, DensityUtil.dip2px(mContext, 2)));

		mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator("0"),NewsGW.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("1"),NewsGN.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("0").setIndicator("0"),NewsGW.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("1").setIndicator("1"),NewsGN.class, null);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_gw:
			mTabHost.setCurrentTab(0);
			// Animates from the previous index to 0 before mLastTab is updated. The order matters
			// because the old value is the start position.
			imageView.startAnimation(AnimationUtils.getTrAnimation(2, mLastTab, 0, mContext));
			mLastTab=0;
			break;
		case R.id.radio_gn:
			mTabHost.setCurrentTab(1);
			imageView.startAnimation(AnimationUtils.getTrAnimation(2, mLastTab, 1, mContext));
			mLastTab=1;
			break;
		}
	}
}

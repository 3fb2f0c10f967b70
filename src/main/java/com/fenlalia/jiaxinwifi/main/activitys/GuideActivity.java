/*
 * Shows a three-page swipeable introduction, then sends the user to the main screen or the login
 * screen. InitUI attaches a fragment adapter to the ViewPager and computes two static layout sizes
 * from the screen height. Each DetailsFragment reads those static fields when it inflates its
 * page, so they must be set before any page view is built. Only the third page has a start button.
 * That button, like any key press while the third page is showing, calls goMainActivity, which
 * picks the target by whether a user name is saved and then finishes the guide.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.utils.DensityUtil;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

public class GuideActivity extends BaseActivity {

	
	private ViewPager viewPager;  //页卡内容
	
	/**
	 * These fields are static so the static DetailsFragment class can read them. params sizes the
	 * guide image on every page and params2 sizes the start button on the last page.
	 */
	private static LayoutParams params;
	
	private static LayoutParams params2;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		InitUI();
	}

	private void InitUI() {
		//初始化viewPager
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
		
		DisplayMetrics dm = DensityUtil.getDisplay(mContext);
		// The image height is 599/1280 of the screen height; for example, a screen 1280 px tall
		// gives 599 px. The width is then derived from that height through DensityUtil using the
		// 578 and 599 pair.
		double h = dm.heightPixels * 599d / 1280d;
		double w = DensityUtil.getWidth(578d, 599d, h);
		params = new LayoutParams((int)w, (int)h);
		// These margins are raw pixels, while params2's 42 is converted from dip.
		params.setMargins(0, 100, 0, 100);
		
		params2 = new LayoutParams((int)w, DensityUtil.dip2px(mContext, 42));
	}

	/**
	 * 页卡适配器
	*/
	public class GuideAdapter extends FragmentPagerAdapter {

	    public GuideAdapter(FragmentManager fm) {
	    	super(fm);
	    }

	    @Override
	    public int getCount() {
	        // This count must match the cases in DetailsFragment.onCreateView, which builds pages
	        // 0 to 2.
	        return 3;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return DetailsFragment.newInstance(position);
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	    }
	}
	
	/**
	 * 引导页的单个页面，按index显示不同的布局
	 */
	public static class DetailsFragment extends Fragment  {

		private int index;
		private View view;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the page falls back to index 1.
			index = getArguments() != null ? getArguments().getInt("index") : 1;
		}
	
		public static DetailsFragment newInstance(int index) {
			DetailsFragment fragment = new DetailsFragment();
			Bundle args = new Bundle();
			args.putInt("index", index);
			fragment.setArguments(args);
			return fragment;
		}
		
		/*
		 * 保存状态时将页面设为对用户可见
		 */
		@Override
		public void onSaveInstanceState(Bundle outState) {
		    super.onSaveInstanceState(outState);
		    setUserVisibleHint(true);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// An index outside 0 to 2 leaves view unchanged, so a freshly created fragment would
			// return null.
			switch (index) {
			case 0:
				view = getLayoutInflater(savedInstanceState).inflate(R.layout.guide1, null);
				view.findViewById(R.id.guide_img1).setLayoutParams(params);
				view.setOnClickListener(null);
				break;
			case 1:
				view = getLayoutInflater(savedInstanceState).inflate(R.layout.guide2, null);
				view.findViewById(R.id.guide_img2).setLayoutParams(params);
				view.setOnClickListener(null);
				break;
			case 2:
				view = getLayoutInflater(savedInstanceState).inflate(R.layout.guide3, null);
				view.findViewById(R.id.guide_img3).setLayoutParams(params);
				view.findViewById(R.id.help_start_button).setLayoutParams(params2);
				view.findViewById(R.id.help_start_button).setOnClickListener(new goHome());
				view.setOnClickListener(null);
				break;
			default:
				break;
			}
			
			return view;
		}

		class goHome implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				((GuideActivity)getActivity()).goMainActivity();
			}
		}
	}
	
	/*
	 * 判断是否需要进入登录页面 or 主页
	 */
	private void goMainActivity() {
		Intent intent;
		String userName = SharedPreferencesUtils.getUserName(this);
		// A saved non-empty user name sends the guide straight to MainActivity; otherwise it goes
		// to LoginActivity.
		if(userName != null && !userName.equals("")){
			intent = new Intent().setClass(this,
			MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			intent = new Intent().setClass(this,
			LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		// Finishing removes the guide, so pressing back on the next screen does not return to it.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed by returning true. Only on the last page does a key leave
		// the guide, so back does nothing on the first two pages.
		if(viewPager.getCurrentItem() == 2){
			goMainActivity();
		}
		return true;
	}

}

/*
 * Wires four rows of the tab layout to one click handler, which maps the clicked row's id to an
 * activity class and starts that activity.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlalia.jiaxinwifi.integral.wall.IntegralActivity;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.JifenActivity;
import com.fenlalia.jiaxinwifi.main.activitys.ShareActivity2;
import com.fenlalia.jiaxinwifi.main.activitys.ShopActivity;

/**
 * 发现：积分兑换上网时长、赚积分、积分商城、邀请统计
 */
public class FindFragment extends Fragment implements View.OnClickListener {

	/**
	 * Row ids in the order they are registered; adding a row needs an id here and a matching case
	 * in onClick.
	 */
	private static final int[] ROWS = { R.id.find_layout1, R.id.find_layout2, R.id.find_layout3, R.id.find_layout4 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_find_layout, container, false);
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		// Each case must match an id in ROWS; the four cases cover exactly the four registered
		// ids.
		switch (v.getId()) {
		case R.id.find_layout1:
			target = JifenActivity.class;
			break;
		case R.id.find_layout2:
			target = IntegralActivity.class;
			break;
		case R.id.find_layout3:
			target = ShopActivity.class;
			break;
		case R.id.find_layout4:
			target = ShareActivity2.class;
			break;
		}
		startActivity(new Intent().setClass(getActivity(), target));
	}
}

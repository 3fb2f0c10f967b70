/*
 * Offers three buttons that start a map, a city list or the offline-hotspot download screen, plus
 * a checkbox that stores whether the device supports GoogleMapActivity. The checkbox writes its
 * preference immediately. The open button reads that preference and the last chosen map at click
 * time, so a change takes effect on the next click.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.gmap.GoogleMapActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.DownloadOfflineHotspotDataActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.MajorCitiesListActivity;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;

/**
 * 地图tab：打开地图（百度地图，或已选择且设备支持的Google地图）、主要城市、离线热点数据
 */
public class MapFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_fragment, container, false);
		view.findViewById(R.id.map_open_btn).setOnClickListener(this);
		view.findViewById(R.id.map_cities_btn).setOnClickListener(this);
		view.findViewById(R.id.map_offline_btn).setOnClickListener(this);
		// 设备是否支持Google地图，由用户勾选；地图的切换按钮据此决定能否切换到Google地图
		CheckBox googleCheck = (CheckBox) view.findViewById(R.id.map_google_check);
		// The saved state is restored before the listener is attached, so restoring it does not
		// trigger a write back.
		googleCheck.setChecked(PreferenceUtils.getIsSupportGoogleMap(getActivity()));
		googleCheck.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.map_open_btn:
			// 打开上次选择的地图：2为Google地图（须设备支持），否则百度地图
			boolean google = PreferenceUtils.getCurrentMap(getActivity()) == 2
					&& PreferenceUtils.getIsSupportGoogleMap(getActivity());
			target = google ? GoogleMapActivity.class : BaiduMapActivity.class;
			break;
		case R.id.map_cities_btn:
			target = MajorCitiesListActivity.class;
			break;
		// Any id other than the first two, map_offline_btn included, opens the offline download
		// screen.
		default:
			target = DownloadOfflineHotspotDataActivity.class;
			break;
		}
		startActivity(new Intent(getActivity(), target));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored at once; unchecking also makes map_open_btn open BaiduMapActivity even when the
		// stored current map is 2.
		PreferenceUtils.setIsSupportGoogleMap(getActivity(), isChecked);
	}
}

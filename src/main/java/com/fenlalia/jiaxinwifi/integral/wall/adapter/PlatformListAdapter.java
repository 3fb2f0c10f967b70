/*
 * Backs a list of integral wall platforms with one row per platform, inflated from the given
 * layout, showing the platform's icon resource and name. The list is kept by reference, so changes
 * made to it show after notifyDataSetChanged.
 */
package com.fenlalia.jiaxinwifi.integral.wall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.integral.wall.bean.Platform;
import com.fenlalia.jiaxinwifi.main.R;

import java.util.ArrayList;

/**
 * 积分墙平台列表：每行图标和名称
 */
public class PlatformListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Platform> list;
	private int layout;

	public PlatformListAdapter(Context context, ArrayList<Platform> list, int layout) {
		this.mContext = context;
		this.list = list;
		this.layout = layout;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no recycled view; every row gets its icon and name
		// set again below.
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
		}
		Platform platform = list.get(position);
		((ImageView) convertView.findViewById(R.id.platform_icon)).setImageResource(platform.getIcon());
		((TextView) convertView.findViewById(R.id.platform_name)).setText(platform.getName());
		return convertView;
	}
}

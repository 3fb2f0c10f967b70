/*
 * Renders NotifyBean rows, reusing a recycled row view when the list supplies one.
 */
package com.fenlalia.jiaxinwifi.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.NotifyBean;

import java.util.List;

/**
 * 公告列表：每行显示标题和内容（列表由调用者持有并刷新）
 */
public class MessageListAdapter extends ArrayAdapter<NotifyBean> {

	public MessageListAdapter(Context context, List<NotifyBean> list) {
		// Resource 0 is never used, because getView inflates its own layout; ArrayAdapter keeps
		// the caller's list, so edits to it show after notifyDataSetChanged.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row root's own layout params are not applied.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message_listitem, null);
		}
		NotifyBean notify = getItem(position);
		((TextView) convertView.findViewById(R.id.message_title_text)).setText(notify.getTitle());
		((TextView) convertView.findViewById(R.id.message_content_text)).setText(notify.getContent());
		return convertView;
	}
}

/*
 * Lists the news rows of one type from the database and marks each one read or unread. The row
 * maps from DBUtil.queryNewsByType feed a SimpleAdapter whose binder renders the status column.
 * onResume reloads the rows, so a status changed elsewhere shows when the fragment is resumed. A
 * tap passes the row's link, id and status to BrowserViewActivity.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.BrowserViewActivity;
import com.fenlalia.jiaxinwifi.main.db.DBHelper;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 国际新闻列表（news 表 type 1），标出已读/未读；点击打开 BrowserViewActivity 阅读
 */
public class NewsGW extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Subclasses set this in their constructor; it is read on each onResume, after construction,
	 * so the subclass value wins.
	 */
	protected int type = DBHelper.GW_TYPE;
	private List<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.news_list, container, false);
		adapter = new SimpleAdapter(getActivity(), newsList, R.layout.item_news_listitem,
				new String[] { "title", "status" }, new int[] { R.id.news_title_text, R.id.news_status_text });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false lets SimpleAdapter bind the title text itself.
				if (view.getId() != R.id.news_status_text) {
					return false;
				}
				// Only an Integer equal to 1 counts as read; 0, null, or a 1 held as a Long or
				// String shows as unread.
				boolean read = Integer.valueOf(1).equals(data);
				((TextView) view).setText(read ? R.string.news_read : R.string.news_unread);
				((TextView) view).setTextColor(getResources().getColor(read ? R.color.cb2b2b2 : R.color.cbc051b));
				return true;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		newsList.clear();
		newsList.addAll(DBUtil.queryNewsByType(getActivity(), type));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> news = newsList.get(position);
		Intent intent = new Intent(getActivity(), BrowserViewActivity.class);
		intent.putExtra("url", (String) news.get("link"));
		// String.valueOf turns a missing id or status into the text "null".
		intent.putExtra("id", String.valueOf(news.get("id")));
		intent.putExtra("status", String.valueOf(news.get("status")));
		startActivity(intent);
	}
}

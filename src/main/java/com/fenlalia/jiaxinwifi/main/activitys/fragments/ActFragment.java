/*
 * Shows the activity list from the local database and, when that list is empty on resume, asks the
 * server for it. The adapter wraps the same actList instance that showList refills in place, so
 * every refresh is clear, addAll, then notify. A server reply goes to JsonUtils.getActivity, and
 * the list is then reread from the database, so it fills only if that parse stored rows. Tapping a
 * row opens ActActivity with that row's id.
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

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.ActActivity;
import com.fenlalia.jiaxinwifi.main.adapter.ActivityListAdapter;
import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页签：列出本地保存的活动，本地没有时向服务器获取；点击打开活动详情（ActActivity，int 参数 actid）
 */
public class ActFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Empty-state text, shown in place of the list whenever actList is empty.
	 */
	private View nullText;
	private ListView listView;
	private List<ActivityBean> actList = new ArrayList<ActivityBean>();
	private ActivityListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_act_layout, container, false);
		nullText = view.findViewById(R.id.act_null_text);
		listView = (ListView) view.findViewById(R.id.act_listView);
		listAdapter = new ActivityListAdapter(getActivity(), actList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume that finds the database empty sends a new request; a failed request leaves
		// the empty text showing until the next resume.
		if (!showList()) {
			HttpController.getInstance().exe(
					ParametersUtils.getActivityListParam(DBUtil.queryUser(getActivity()).getUserName(), CommonUtils.getDeviceModel()),
					Constants.ACTIVITY_LIST_INTEGERFACE, new HttpCallBack() {
						@Override
						public void onSuccess(String response) {
							// The reply can arrive after the fragment is detached; getActivity is
							// then null and the reply is dropped.
							if (getActivity() != null) {
								JsonUtils.getActivity(response, getActivity());
								showList();
							}
						}

						@Override
						public void onFail(String response) {
						}
					});
		}
	}

	/** 从数据库刷新列表，没有活动时显示提示；返回是否有活动 */
	private boolean showList() {
		actList.clear();
		actList.addAll(DBUtil.queryActivitys(getActivity()));
		listAdapter.notifyDataSetChanged();
		nullText.setVisibility(actList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(actList.isEmpty() ? View.GONE : View.VISIBLE);
		return !actList.isEmpty();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ActActivity.class);
		intent.putExtra("actid", actList.get(position).getId());
		startActivity(intent);
	}
}

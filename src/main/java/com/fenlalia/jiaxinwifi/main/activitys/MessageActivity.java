/*
 * Shows the stored notifications and opens one in a dialog when tapped. Each onResume reloads the
 * shared messageList from DBUtil.queryNotifys, and the adapter reads that list. If nothing is
 * stored, the empty layout is shown and the list is fetched from the notify interface. A
 * successful fetch hands the response to JsonUtils.getNotify, then signals listHandler, which
 * reloads from the database and toggles the same views. initView, run from onCreate, must come
 * before onResume because it creates messageList and the adapter.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.adapter.MessageListAdapter;
import com.fenlalia.jiaxinwifi.main.bean.NotifyBean;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{

	private LinearLayout null_layout;
	private ListView listView;
	private MessageListAdapter listAdapter;
	/**
	 * Backing list given to the adapter. It is cleared and refilled in place rather than replaced,
	 * so the adapter keeps the same object and notifyDataSetChanged is enough.
	 */
	private List<NotifyBean> messageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		setTitle();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ActFragment", "----onResume-----");
		StatService.onResume(this);
		messageList.clear();
		messageList.addAll(DBUtil.queryNotifys(mContext));
		if(messageList.size() == 0) {
			null_layout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			// The server is asked only when nothing is stored locally, so a non-empty database
			// skips the request.
			listRequest();
		} else {
			null_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void setTitle() {
		View title = findViewById(R.id.title_layout);
		TextView title_text = (TextView) title.findViewById(R.id.title_text);
		title_text.setText(getString(R.string.messages_title));
		title_text.setOnClickListener(new Back());
		title.findViewById(R.id.back_btn).setOnClickListener(new Back());
	}

	private void initView() {
		null_layout = (LinearLayout) findViewById(R.id.message_null_layout);
		listView = (ListView) findViewById(R.id.messages_listView);
		messageList = new ArrayList<NotifyBean>();
		listAdapter = new MessageListAdapter(mContext, messageList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int id, long position) {
		// The item is looked up by casting the long argument to int and using it as the adapter
		// index.
		NotifyBean message = listAdapter.getItem((int)position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with a null parent because the view is attached by
		// DialogUtils.show_view_dialog, not here.
		View layout = inflater.inflate(R.layout.pop_activity_layout, null);
		((TextView)layout.findViewById(R.id.dialog_title_text)).setText(message.getTitle());
		((TextView)layout.findViewById(R.id.dialog_content_text)).setText(message.getContent());
		layout.findViewById(R.id.dialog_delete_img).setOnClickListener(DialogUtils.CANCEL);
		DialogUtils.show_view_dialog(mContext, layout, true);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				messageList.clear();
				messageList.addAll(DBUtil.queryNotifys(mContext));
				if(messageList.size() == 0) {
					null_layout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					null_layout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	private void listRequest() {
		HttpController.getInstance().exe(null, Constants.NOTIFY_LIST_INTERFACE, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				JsonUtils.getNotify(response, mContext);
				// The reload is posted rather than done here so the view changes run on the
				// handler's thread. Failures are ignored and leave the empty layout showing.
				listHandler.sendEmptyMessage(0);
			}
			@Override
			public void onFail(String response) {}
		});
	}
	
}

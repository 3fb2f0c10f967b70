/*
 * Shows the user's invite code under a label and passes that text to ShareUtils when the share
 * button is tapped. The record button opens ShareActivity2. Resume and pause are reported to Baidu
 * statistics.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.ShareUtils;

/**
 * 邀请好友：显示我的邀请码，分享应用（ShareUtils），进入邀请统计
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private String inviteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity_layout);
		TextView title = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
		title.setText(getString(R.string.share_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());

		// Built once in onCreate from the stored user, shown on screen and reused as the share
		// text.
		inviteText = getString(R.string.my_inviteCode) + DBUtil.queryUser(mContext).getInviteCode();
		((TextView) findViewById(R.id.share_invitecode_text)).setText(inviteText);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.share_record_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			// 服务器下发的分享文字优先（ShareUtils），没有时分享邀请码
			ShareUtils.shareApp(inviteText, this);
		} else {
			// Only share_btn and share_record_btn use this listener, so any click that is not the
			// share button is the record button.
			startActivity(new Intent(mContext, ShareActivity2.class));
		}
	}
}

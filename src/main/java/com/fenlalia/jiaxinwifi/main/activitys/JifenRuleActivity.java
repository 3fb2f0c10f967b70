/*
 * Shows how points are earned and what they can be spent on. The earning rules come from the local
 * database and are listed in layout1 straight away. Half a second later netRequest asks the server
 * for the exchange groups, and setScoreGroup appends one line per entry to layout2. Both lists are
 * built from plain TextViews added in the order received.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.ScoreBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreGroupBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class JifenRuleActivity extends BaseActivity{

	private LinearLayout layout1;
	private LinearLayout layout2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenrule_layout);

		// title部分
		setTitle();
		
		// 规则
		layout1 = (LinearLayout)findViewById(R.id.jifenrule_layout1);
		// getrule fills layout1 and setScoreGroup fills layout2, so both layouts are looked up
		// before either method runs.
		layout2 = (LinearLayout)findViewById(R.id.jifenrule_layout2);
		
		getrule();
		
		// 延迟发送请求
		Handler mHandler = new Handler();
		// The Handler is created on the UI thread in onCreate, so the request and its loading
		// dialog start on that thread 500 ms after the screen is created.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 积分兑换讨论组
				netRequest();
			}
		}, 500);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setTitle() {
		TextView title = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
		title.setText(getString(R.string.jifen_rule_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());

	}
	
	private void getrule() {
		ArrayList<ScoreBean> list = DBUtil.queryScoreRull(mContext);
		for (ScoreBean sb : list) {
			TextView text = new TextView(mContext);
			text.setPadding(0, 5, 0, 5);
			text.setTextColor(getResources().getColor(R.color.cb2b2b2));
			text.setTextSize(16);
			// A score of 0 shows the description followed only by the points suffix; otherwise the
			// number sits between the description and the suffix.
			if(sb.getScore() == 0){
				text.setText(sb.getDesc() + "积分");
			}else{
				text.setText(sb.getDesc() + sb.getScore() + "积分");
			}
			
			layout1.addView(text);
		}
	}
	
	/*
	 * 积分兑换讨论组
	 */
	private void setScoreGroup(List<ScoreGroupBean> list) {
		// Lines are appended without clearing layout2, so each call adds to what is already shown.
		for (ScoreGroupBean sgb : list) {
			TextView text = new TextView(mContext);
			text.setPadding(0, 5, 0, 5);
			text.setTextColor(getResources().getColor(R.color.cb2b2b2));
			text.setTextSize(16);
			text.setText(sgb.getNote() + sgb.getScore() + "积分");
			
			layout2.addView(text);
		}
	}
	
	/*
	 * 获取积分兑换讨论组列表
	 */
	private void netRequest() {
		DialogUtils.show_loading_dialog(mContext);
		// The request needs the stored user's id, so a user record must exist in the database.
		User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> parameters = ParametersUtils.getScoreGroupParam(user.getUserId());
		HttpController.getInstance().exe(parameters, Constants.SCORE_GROUP_INTERFACE, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				DialogUtils.dismiss_dialog();
				List<ScoreGroupBean> list = JsonUtils.getScoreGroup(result);
				setScoreGroup(list);
			}

			@Override
			public void onFail(String result) {
				DialogUtils.dismiss_dialog();
				// An empty result shows a generic request error; any other result is looked up in
				// ServerCodeMap for the message shown.
				if(result.equals("")){
					Toast.makeText(mContext, R.string.request_exception,
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(result),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}

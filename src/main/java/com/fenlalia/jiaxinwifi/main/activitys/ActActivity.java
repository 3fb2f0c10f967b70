/*
 * Shows one activity loaded from the local database by the "actid" intent extra and lets the user
 * join it. Joining is a chain: the join button posts a request, a successful join stores the
 * server's share text in shareString and then refreshes the account record, and either outcome of
 * that refresh opens a share dialog whose buttons route back into onClick. One loading dialog
 * spans both requests and is dismissed by whichever callback ends the chain.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.ShareUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 活动详情界面
 * */

public class ActActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title;//标题
	private TextView endDate;//结束时间
	private TextView context;//内容
	private Button btn;//参与按钮
	private int actId;//活动ID
	/**
	 * Filled from the join response and read later by the share dialog text and by the share
	 * action, so it stays empty until a join succeeds.
	 */
	private String shareString = "";
	
	/**
	 * Starts as an empty bean so onClick can still read a title when no stored activity matches
	 * actId.
	 */
	private ActivityBean activityBean = new ActivityBean();//当前活动
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_layout);
		
		// A missing extra gives 0, which then matches only a stored activity whose id is 0.
		actId = getIntent().getIntExtra("actid", 0);
		
		setTitle();
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setTitle(){
		TextView title = (TextView)findViewById(R.id.title_layout).findViewById(R.id.title_text);
		title.setText(getString(R.string.activitys_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.act_title_text);
		endDate = (TextView)findViewById(R.id.act_endDate_text);
		context = (TextView)findViewById(R.id.act_context_text);
		btn = (Button)findViewById(R.id.act_btn);
		btn.setOnClickListener(this);
		
		// Linear scan of every stored activity that stops at the first id match; if none match,
		// the views keep their layout defaults.
		List<ActivityBean> actsList = DBUtil.queryActivitys(mContext);
		for(ActivityBean actBean : actsList){
			if(actBean.getId() == actId){
				activityBean = actBean;
				title.setText(activityBean.getTitle());
				String endDateText = activityBean.getEndDate();
				// Keeps only the text before the first space, so a stored end value of the form "A
				// B" is shown as "A".
				endDate.setText(endDateText.substring(0,endDateText.indexOf(" ")));
				context.setText(activityBean.getDesc());
				// Status 0 shows the join button; any other status hides it.
				if(activityBean.getStatus() == 0){
					btn.setVisibility(View.VISIBLE);
				}else{
					btn.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_btn://参与活动
			// Logs an analytics event labelled ACT_START followed by the activity title before the
			// request is sent.
			StatService.onEvent(mContext, BdAnalytics.ACTIVITY, BdAnalytics.ACT_START+activityBean.getTitle(), 1);
			netRequest();
			break;
		// Cancel and sure come from the share dialog built in showShareDialog, which registers
		// this activity as their click listener.
		case R.id.dialog_cancel_btn:
			DialogUtils.dismiss_dialog();
			break;
		case R.id.dialog_sure_btn:
			DialogUtils.dismiss_dialog();
			ShareUtils.shareApp(shareString,mContext);
			break;
		default:
			break;
		}
	}
	
	//参加活动请求
	private void netRequest(){
		DialogUtils.show_loading_dialog(mContext);
		User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> parameters = ParametersUtils.getActivityParam(String.valueOf(actId), user.getUserName(), CommonUtils.getDeviceModel());
		HttpController.getInstance().exe(parameters, Constants.JOIN_ACTIVITY_INTERFACE, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				// The loading dialog is left open here; getAccountInfo dismisses it when the
				// second request finishes.
				shareString = JsonUtils.joinActivity(response);
				getAccountInfo();
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// An empty failure response shows a generic request error; any other response is
				// used as a key into Constants.ServerCodeMap for the message.
				if(response.equals(""))
					Toast.makeText(mContext, R.string.request_exception,Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//查看积分信息
	private void getAccountInfo(){
		// Final so the callback can copy its stored user name and password onto the refreshed
		// record.
		final User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> parameters = ParametersUtils.getAccountInfoParam(user.getUserName());
		HttpController.getInstance().exe(parameters, Constants.ACCOUNT_INFO, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				DialogUtils.dismiss_dialog();
				User newUser = JsonUtils.getUser(response,mContext);
				// The record parsed from the account response is given the locally stored
				// credentials before addUser saves it.
				newUser.setUserName(user.getUserName());
				newUser.setPassWord(user.getPassWord());
				DBUtil.addUser(mContext, newUser);
				showShareDialog();
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// The share dialog still opens when the refresh fails, since the join itself had
				// already succeeded.
				showShareDialog();
			}
		});
	}
	
	//显示分享
	private void showShareDialog(){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_actshare_layout, null);
		TextView text = (TextView)layout.findViewById(R.id.dialog_context_text);
		text.setText(shareString);
		layout.findViewById(R.id.dialog_sure_btn).setOnClickListener(this);
		layout.findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
		DialogUtils.show_view_dialog(mContext, layout, true);
	}

}

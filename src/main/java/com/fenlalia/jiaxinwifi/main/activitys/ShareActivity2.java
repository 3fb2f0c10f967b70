/*
 * Shows the current user's invite code and, after a short delay, fetches invite statistics from
 * the server to fill in two invite counts and a combined points total. The user record read
 * through DBUtil supplies both the invite code shown at once and the user id sent in the request.
 * Request failures appear only as a toast.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.ShareJifenBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ShareActivity2 extends BaseActivity {
	private TextView peopleText, peopleText2, jifenText, invitecodeText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity_layout2);
		setTitle();
		initUI();
	}
	
	@Override
	public void onResume(){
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
		title.setText(getString(R.string.share_title2));
		// The title text and the back button both get a Back listener, so either one leaves the
		// screen.
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
	
	private void initUI(){
		peopleText = (TextView)findViewById(R.id.share_people_text);
		peopleText2 = (TextView)findViewById(R.id.share_people_text2);
		jifenText = (TextView)findViewById(R.id.share_jifen_text);
		invitecodeText = (TextView)findViewById(R.id.share_invitecode_text);
		User user = DBUtil.queryUser(mContext);
		invitecodeText.setText(new StringBuilder(getString(R.string.my_inviteCode)).append(user.getInviteCode()).toString());
		
		// The Handler binds to the main looper because initUI runs from onCreate, so netRequest
		// starts on the UI thread 500 ms after the screen is set up rather than inside onCreate.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				netRequest();
			}
		}, 500);
		
	}
	
	private void netRequest(){
		ArrayList<NameValuePair> parameters = ParametersUtils.getScoreGroupParam(DBUtil
				.queryUser(mContext).getUserId());
		HttpController.getInstance().exe(parameters,
				Constants.SCORE_GROUP_INTERFACE, new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						ShareJifenBean bean = JsonUtils.getShareScoreGroup(response);
						peopleText.setText(bean.getInviteCount());
						peopleText2.setText(bean.getjInviteCount());
						// The total adds two string fields from the response, e.g. "30" and "15"
						// give 45; a non-numeric value throws NumberFormatException.
						int jifen = Integer.parseInt(bean.getInviteJifenSum()) + Integer.parseInt(bean.getjInviteJifenSum());
						jifenText.setText(String.valueOf(jifen));
					}

					@Override
					public void onFail(String response) {
						// An empty response selects the generic request-error text; any other
						// value is used as a key into Constants.ServerCodeMap to find the message.
						if(response.equals("")){
							Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}

/*
 * Lets the user spend points on internet time. It shows the points-per-hour rate, the remaining
 * points and the maximum hours from the local database, lets the user pick a whole number of
 * hours, and sends the exchange to the server. getData fills the labels and maxHour, onClick moves
 * hour up or down, and updateHour keeps the buttons in step with hour. netRequest turns hour into
 * points using the stored rule, posts the request, writes the returned score and time to the
 * database, and closes the screen.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.ScoreConvertRullBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreCountBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class JifenActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 积分规则
	 */
	private TextView jifenRule;
	/**
	 * 剩余积分
	 */
	private TextView mJfen;
	/**
	 * 剩余上网时长
	 */
	private TextView mTime;
	/**
	 * 兑换时长
	 */
	private TextView changeTime;
	/**
	 * 减少
	 */
	private ImageButton reduce_btn ;
	/**
	 * 增加
	 */
	private ImageButton enlarge_btn;
	/**
	 * 兑换上网
	 */
	private Button exchange_btn;
	
	/**
	 * This button starts JifenRuleActivity.
	 */
	private Button explain_btn;
	/**
	 * 当前剩余兑换上网时长
	 */
	private int maxHour = 0;
	/**
	 * 选定时长
	 */
	private int hour = 0;
	
	/**
	 * 兑换所需积分
	 */
	private int unitNumbers = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_layout);
		
		setTitle();
		
		initUI();
		
		getData();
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
		title.setText(getString(R.string.jifen_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());

	}
	
	private void initUI() {
		jifenRule = (TextView)findViewById(R.id.jifen_rule_text);
		mJfen = (TextView)findViewById(R.id.jifen_mjifen_text);
		mTime = (TextView)findViewById(R.id.jifen_mtime_text);
		changeTime = (TextView)findViewById(R.id.jifen_changetime_text);
		reduce_btn = (ImageButton)findViewById(R.id.jifen_reduce_btn);
		reduce_btn.setOnClickListener(this);
		enlarge_btn = (ImageButton)findViewById(R.id.jifen_enlarge_btn);
		enlarge_btn.setOnClickListener(this);
		explain_btn = (Button)findViewById(R.id.jifen_explain_btn);
		explain_btn.setOnClickListener(this);
		exchange_btn = (Button)findViewById(R.id.jifen_exchange_btn);
		exchange_btn.setOnClickListener(this);
	}
	
	private void getData() {
		// rule is points per hour, because unit points buy minute minutes. With unit 10 and minute
		// 30 it is 10*60/30 = 20; a minute of 0 leaves it at 0.
		int rule = 0;
		// 规则
		ScoreConvertRullBean rb = DBUtil.queryScoreConvertRull(mContext);
		if(rb.getMinute() != 0){
			rule = rb.getUnit() * 60 / rb.getMinute();
		}
		jifenRule.setText("(注："+ rule +"积分兑换1小时上网时长)");
		// 积分兑换
		HashMap<String, String> map = DBUtil.queryCurentScoreConvert(mContext);
		// The remaining-points label is set only when the database returns a scores value.
		if(map.get("scores") != null){
			mJfen.setText(getString(R.string.jifen_text1) + map.get("scores") + "分");
		}
		// maxHour is the upper limit for hour. It stays 0 when no hours value is stored, which
		// keeps the plus button disabled and hour at 0.
		if(map.get("hours") != null){
			maxHour = Integer.parseInt(map.get("hours"));
		}
		mTime.setText(getString(R.string.jifen_text2) + maxHour + getString(R.string.jifen_text3));
		
		// This sets the initial button states for hour 0.
		updateHour();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jifen_reduce_btn: {
			hour--;
			updateHour();
		}break;
		case R.id.jifen_enlarge_btn: {
			hour++;
			updateHour();
		}break;
		case R.id.jifen_exchange_btn: {
			// At 0 hours the exchange button is only restyled, not disabled, so this check is what
			// stops an empty exchange.
			if(hour != 0)
				netRequest();
		}break;
		case R.id.jifen_explain_btn:
			startActivity(new Intent(mContext, JifenRuleActivity.class));
			break;

		default:
			break;
		}
	}
	
	/*
	 * 判断是显示红色或灰色
	 */
	private void updateHour() {
		// hour stays between 0 and maxHour because minus is disabled at 0 or below and plus at
		// maxHour or above. For example, with maxHour 3, plus turns off after three taps.
		if(hour <= 0){
			reduce_btn.setEnabled(false);
			reduce_btn.setImageResource(R.drawable.reduce2);
			exchange_btn.setBackgroundResource(R.drawable.button2_select);
		}else{
			reduce_btn.setEnabled(true);
			reduce_btn.setImageResource(R.drawable.reduce);
			exchange_btn.setBackgroundResource(R.drawable.button_red_bg);
		}
		
		if(hour >= maxHour){
			enlarge_btn.setEnabled(false);
			enlarge_btn.setImageResource(R.drawable.enlarge2);
		}else{
			enlarge_btn.setEnabled(true);
			enlarge_btn.setImageResource(R.drawable.enlarge);
		}
		
		changeTime.setText(String.valueOf(hour));
	}
	
	private void netRequest() {
		DialogUtils.show_loading_dialog(mContext);

		// The user is read before the request so the success callback can reuse the stored total
		// and level.
		final User user = DBUtil.queryUser(mContext);
		// 规则
		ScoreConvertRullBean rb = DBUtil.queryScoreConvertRull(mContext);
		unitNumbers = 0;
		if(rb != null && rb.getMinute() > 0){
			// The multiplication happens first, as in the rule shown above. For example, 2 hours
			// with minute 30 and unit 10 gives 120*10/30 = 40. With minute 45 it gives
			// 1200/45 = 26. A missing rule, or less time than one point buys, gives 0.
			unitNumbers = hour * 60 * rb.getUnit() / rb.getMinute();
		}
		
		// Zero points, whether from hour 0 or from a missing or zero rule, shows a generic error
		// and sends nothing.
		if(unitNumbers == 0){
			DialogUtils.dismiss_dialog();
			Toast.makeText(mContext, R.string.request_exception,
					Toast.LENGTH_SHORT).show();
		}else{
			// unitNumbers is kept in a field so the success message can report the points spent.
			ArrayList<NameValuePair> parameters = ParametersUtils.getJifenParam(user.getUserId(), String.valueOf(unitNumbers));
			HttpController.getInstance().exe(parameters, Constants.SCORE_CONVERT_NETTIME_INTERFACE, new HttpCallBack() {
				@Override
				public void onSuccess(String result) {
					DialogUtils.dismiss_dialog();
					
					ScoreCountBean scb = JsonUtils.getJifen(result);
					// The new score and time come from the response, while the total and level are
					// parsed from the stored user's strings and written back unchanged.
					DBUtil.updateScoreCount(mContext, scb.getCurrentScore(),
							Integer.parseInt(user.getUserJifenSum()),
							Integer.parseInt(user.getUserJifenLevel()),
							scb.getRealTime());

					String text = getString(R.string.jifen_text5) + unitNumbers +
							getString(R.string.jifen_text6) + hour + getString(R.string.jifen_text7);
					Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
					finish();
					
				}

				@Override
				public void onFail(String result) {
					DialogUtils.dismiss_dialog();
					// An empty result shows a generic request error; any other result is looked up
					// in ServerCodeMap for the message shown.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Collects a phone number or email for either registration or password recovery, checks it, and
 * asks the server to send a verification code. The mode comes from the ISREGIST extra and sets the
 * title, which fields show, which checks apply and which endpoint is called. Pressing next runs
 * checkUsername and then getVerificationCode. Only a successful response moves on to
 * Regist_ForgetActivity, carrying the user name, the mode and, when registering, the invite code.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ValidateUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GetVerificationCodeActivity extends BaseActivity{

	
	/**
	 * These are intent extra keys: this activity reads ISREGIST and writes all three into the
	 * intent for Regist_ForgetActivity, so both screens must use the same strings.
	 */
	public static final String USER_NAME = "userName";
	
	public static final String INVITECODE = "inviteCode";
	
	public static final String ISREGIST = "is_regist";
	
	private View errorLayout;
	
	private TextView errorText;
	
	private EditText userIDEditText;
	
	private EditText inviteCodeEditText;
	
	private boolean isRegist;	 // true 注册 ， false 忘记密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_code);
		Utils.addActivity(this);

		// A missing extra gives false, so the screen opens in password recovery mode by default.
		isRegist = getIntent().getBooleanExtra(ISREGIST, false);

		//标题部分，判断isRegist
		setTitle();
		
		initUI();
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
		if(isRegist) {
			title.setText(getString(R.string.regist_title));
		}else {
			title.setText(getString(R.string.forget_title));
		}
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());

	}

	private void initUI() {
		
		errorLayout = findViewById(R.id.error_layout);
		errorText = (TextView)findViewById(R.id.error_textView);
		userIDEditText = (EditText) findViewById(R.id.login_username_editText);
		inviteCodeEditText = (EditText) findViewById(R.id.login_inviteCode_editText);
		
		// 设置注册/忘记密码的界面
		if(isRegist){
			// Registration mode shows the invite code row and hides the recovery hint; the else
			// branch does the reverse.
			userIDEditText.setHint(this.getString(R.string.regist_hint_editText));
			findViewById(R.id.inviteCode_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.forgetPWD_hint_text).setVisibility(View.GONE);
		}else{
			userIDEditText.setHint(this.getString(R.string.forget_hint_editText));
			findViewById(R.id.inviteCode_layout).setVisibility(View.GONE);
			findViewById(R.id.forgetPWD_hint_text).setVisibility(View.VISIBLE);
		}
		
		setEditTextFocusChange(userIDEditText, R.id.login_username_line);
		setEditTextFocusChange(inviteCodeEditText, R.id.login_inviteCode_line);
		
		/*
		 * 下一步，判断输入是否正确 
		 * 若错误，在输入框下方显示错误信息
		 */
		findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The analytics event is counted only for registration, and only after the input
				// passes checkUsername.
				if(checkUsername()){	
					if(isRegist){
						StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.M_GETCODE, 1);
					}
					getVerificationCode();
				}
			}
		});
	}

	/*
	 * 检查输入数据是否正确
	 */
	private Boolean checkUsername() {
		
		// Registration rejects only an empty entry, while recovery also requires a mobile number
		// or an email; any failure shows its message in errorLayout and returns false.
		String username = userIDEditText.getText().toString();
		
		if(isRegist){
			// 验证输入是否为空
			if(username.equals("")){
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(R.string.regist_username_null);
				return false;
			}
		}else{
			// 忘记密码
			if(username.equals("")){
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(R.string.forget_username_null);
				return false;
			}
			
			// 验证输入是否为邮箱或手机号码
			if(!ValidateUtils.isMobile(username) && !ValidateUtils.isEmail(username)){
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(R.string.forget_username_error);
				return false;
			}
		}
		// INVISIBLE rather than GONE hides the message but keeps its space, so the layout does not
		// shift between attempts.
		errorLayout.setVisibility(View.INVISIBLE);
		return true;
	}
	
	/**
	 * 获取验证码（注册/忘记密码）
	 */
	private void getVerificationCode(){
		// The loading dialog is dismissed in both callbacks, so every request must end in
		// onSuccess or onFail for it to close.
		DialogUtils.show_loading_dialog(mContext);
		// 注册 or 忘记密码
		final String userName = userIDEditText.getText().toString();
		// Both values are captured when the request starts, so edits made while it runs do not
		// change what is forwarded. The invite code is not sent in this request; it is only passed
		// on to the next screen.
		final String inviteCode = inviteCodeEditText.getText().toString();
		String version = String.valueOf(Utils.getVersionCode(mContext));
		// The request holds just the entered name and the app's version code; only the endpoint
		// differs between registration and recovery.
		ArrayList<NameValuePair> parameters = ParametersUtils.getFirstParam(userName, version);
		
		String URL_API = "";
		if(isRegist){
			URL_API = Constants.USER_REGISTER_FIRST_INTERFACE;
		}else{
			URL_API = Constants.PWD_FORGET_FIRST_INTERFACE;
		}
		
		HttpController.getInstance().exe(parameters, URL_API, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				DialogUtils.dismiss_dialog();
				
				// The response is passed to JsonUtils.setValidTime before the screen changes.
				JsonUtils.setValidTime(result);
				
				Intent intent = new Intent().setClass(mContext, Regist_ForgetActivity.class);
				intent.putExtra(USER_NAME, userName);
				if(isRegist){
					intent.putExtra(INVITECODE, inviteCode);
					intent.putExtra(ISREGIST, true);
				}else{
					intent.putExtra(ISREGIST, false);
				}
				startActivity(intent);
			}
	
			@Override
			public void onFail(String result) {
				DialogUtils.dismiss_dialog();
				// An empty result shows a generic request error; any other result is used as a key
				// into ServerCodeMap to find the message shown.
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

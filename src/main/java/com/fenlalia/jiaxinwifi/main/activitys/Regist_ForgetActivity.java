/*
 * Second step of registering or resetting a password, chosen by the is_regist extra: the user
 * enters a verification code and a new password twice. A countdown driven by mHandler keeps the
 * get-code button disabled until the valid time runs out, and it starts as soon as onCreate runs.
 * On submit, checkPWD validates the input. Registration then posts the code, user name, password
 * and invite code, while reset posts the code and password and then logs in with the new password.
 * Either success stores the user and goes to MainActivity, and any failure closes the loading
 * dialog and shows a toast.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.ComponentFactory;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ValidateUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class Regist_ForgetActivity extends BaseActivity implements View.OnClickListener{

	private TextView hint_text;
	private EditText code_editText ,pwd_editText1 ,pwd_editText2;
	private Button getCodeButton ,okButton;
	private String userName ,inviteCode;
	private boolean isRegist;
	/**
	 * Seconds left on the get-code countdown. mHandler is its only writer.
	 */
	private int time;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time--;
				if(time > 0) {
					getCodeButton.setText(time+getString(R.string.forget_getcode_btn_sec));
					Message messages = mHandler.obtainMessage(0);
					mHandler.sendMessageDelayed(messages, 1000);
				} else {
					getCodeButton.setText(R.string.forget_getcode_btn_text);
					getCodeButton.setEnabled(true);
				}
				break;
			case 1:
				time = ComponentFactory.getValidTime();
				getCodeButton.setText(time+getString(R.string.forget_getcode_btn_sec));
				// Disabled while counting so another code cannot be requested until the countdown
				// ends.
				getCodeButton.setEnabled(false);
				Message message = mHandler.obtainMessage(0);
				mHandler.sendMessageDelayed(message, 1000);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_forget);

		Utils.addActivity(this);
		// The extras are read before setTitle and initUI because both pick their texts from
		// isRegist.
		isRegist = getIntent().getBooleanExtra("is_regist", false);
		userName = getIntent().getStringExtra("userName");
		inviteCode = getIntent().getStringExtra("inviteCode");

		setTitle();
		initUI();
		// Starts the countdown at once, with the button disabled, before any code has been
		// requested from this screen.
		mHandler.sendEmptyMessage(1);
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

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops pending ticks so the countdown stops updating views once the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void setTitle(){
		View title = findViewById(R.id.title_layout);
		TextView title_text = (TextView)title.findViewById(R.id.title_text);
		if(isRegist){
			title_text.setText(getString(R.string.regist_title));
		}else{
			title_text.setText(getString(R.string.forget_title));
		}
		title_text.setOnClickListener(new Back());
		title.findViewById(R.id.back_btn).setOnClickListener(new Back());
	}

	private void initUI() {
		hint_text = (TextView)findViewById(R.id.hint_text);
		code_editText = (EditText)findViewById(R.id.forget_code_editText);
		pwd_editText1 = (EditText)findViewById(R.id.forget_pwd_editText1);
		pwd_editText2 = (EditText)findViewById(R.id.forget_pwd_editText2);
		getCodeButton = (Button)findViewById(R.id.forget_getCode_btn);
		okButton = (Button)findViewById(R.id.forget_ok_btn);
		if(isRegist){
			hint_text.setText(getString(R.string.regist_hint_text));
		}else{
			hint_text.setText(getString(R.string.forget_hint_text2));
		}
		setEditTextFocusChange(code_editText, R.id.forget_code_editText_line);
		setEditTextFocusChange(pwd_editText1, R.id.forget_pwd_editText1_line);
		setEditTextFocusChange(pwd_editText2, R.id.forget_pwd_editText2_line);
		setCheckBox();
		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/*
	 * 设置密码显示按钮
	 */
	private void setCheckBox() {
		CheckBox forCBox = (CheckBox)findViewById(R.id.forget_CheckBox);
		forCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both password fields follow the box together: plain text when checked, masked
				// otherwise.
				if(isChecked){
					pwd_editText1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwd_editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					pwd_editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwd_editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_getCode_btn:
			getVerificationCode();
			break;
		case R.id.forget_ok_btn:
			// Nothing is sent unless checkPWD passes. The analytics submit event is counted only
			// for registration.
			if(checkPWD()){
				if(isRegist){
					StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.M_SUBMIT, 1);
					netRequest_regist();
				}else{
					netRequest_forget();
				}
			}
			break;
		}
	}

	/**
	 * Checks run in order: code present, both passwords present, passwords equal, then
	 * ValidateUtils.isPassword on the first. The first failure shows its toast and skips the rest,
	 * so at most one message appears.
	 */
	private Boolean checkPWD() {
		Boolean flag = true;
		String code = code_editText.getText().toString();
		if(code.equals("")){
			Toast.makeText(mContext, R.string.regist_check_text1, Toast.LENGTH_SHORT).show();
			flag = false;
		}else{
			String pwd1 = pwd_editText1.getText().toString();
			String pwd2 = pwd_editText2.getText().toString();
			if(pwd1.equals("")||pwd2.equals("")){
				Toast.makeText(mContext, R.string.login_password_hint, Toast.LENGTH_SHORT).show();
				flag = false;
			}else{
				if(!pwd1.equals(pwd2)){
					Toast.makeText(mContext, R.string.regist_check_text2, Toast.LENGTH_SHORT).show();
					flag = false;
				}else{
					if(!ValidateUtils.isPassword(pwd1)){
						Toast.makeText(mContext, R.string.regist_check_text3, Toast.LENGTH_SHORT).show();
						flag = false;
					}
				}
			}
		}
		return flag;
	}
	
	private void getVerificationCode(){
		DialogUtils.show_loading_dialog(mContext);
		// The app version code is sent as a string along with the user name.
		String version = String.valueOf(Utils.getVersionCode(mContext));
		ArrayList<NameValuePair> params = ParametersUtils.getFirstParam(userName, version);
		String url ="";
		if(isRegist){
			url = Constants.USER_REGISTER_FIRST_INTERFACE;
		}else{
			url = Constants.PWD_FORGET_FIRST_INTERFACE;
		}
		HttpController.getInstance().exe(params, url, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				DialogUtils.dismiss_dialog();
				// The response goes to JsonUtils.setValidTime before message 1 is sent, so the
				// restarted countdown reads ComponentFactory.getValidTime after that call.
				JsonUtils.setValidTime(response);
				mHandler.sendEmptyMessage(1);
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// An empty response string is reported as a request exception. Anything else is
				// used as a key into Constants.ServerCodeMap, and the mapped text is shown. The
				// requests below handle failure the same way.
				if(response.equals("")){
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 注册
	 */
	private void netRequest_regist(){
		DialogUtils.show_loading_dialog(mContext);
		String code = code_editText.getText().toString();
		// Final so the callback can store it on the user record.
		final String pwd = pwd_editText1.getText().toString();
		ArrayList<NameValuePair> params = ParametersUtils.getRegistParam(code, userName, pwd, inviteCode);
		HttpController.getInstance().exe(params, Constants.USER_REGISTER_SECOND_INTERFACE, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				// The loading dialog is not closed here. goMainActivity closes it after the user
				// is saved.
				SharedPreferencesUtils.setUserName(mContext, userName);
				User user = JsonUtils.getUser(response, mContext);
				user.setUserName(userName);
				user.setPassWord(pwd);
				DBUtil.clearDH(mContext);
				DBUtil.addUser(mContext, user);
				StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.M_SUCCESS, 1);
				String[] strings;
				// A points value of "0" gives one success toast, and any other value adds a second
				// toast.
				if(user.getUserJifen().equals("0")){
					strings = new String[]{getString(R.string.regist_success)};
				}else{
					strings = new String[]{getString(R.string.regist_success),getString(R.string.regist_convertJifen_success)};
				}
				goMainActivity(strings);
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				if(response.equals("")){
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/*
	 * 忘记密码
	 */
	private void netRequest_forget() {
		DialogUtils.show_loading_dialog(mContext);
		String code = code_editText.getText().toString();
		final String pwd = pwd_editText1.getText().toString();
		ArrayList<NameValuePair> params = ParametersUtils.getForgetParam(code, userName, pwd);
		HttpController.getInstance().exe(params, Constants.PWD_FORGET_SENCND_INTERFACE, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				// The loading dialog stays open across the reset and the login that follows. It is
				// closed by goMainActivity or by either onFail.
				loginToServer(pwd);
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				if(response.equals("")){
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Logs in with the password just set. Unlike registration, it adds the user without first
	 * calling DBUtil.clearDH.
	 */
	private void loginToServer(final String password){
		String version = String.valueOf(Utils.getVersionCode(mContext));
		ArrayList<NameValuePair> params = ParametersUtils.getLoginParam(userName, password, version);
		HttpController.getInstance().exe(params, Constants.LOGIN_INTERFACE_NEW, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				SharedPreferencesUtils.setUserName(mContext, userName);
				User user = JsonUtils.getUser(response, mContext);
				user.setUserName(userName);
				user.setPassWord(password);
				DBUtil.addUser(mContext, user);
				String[] strings = { getString(R.string.forget_success) };
				goMainActivity(strings);
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				if(response.equals("")){
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void goMainActivity(String[] strings){
		DialogUtils.dismiss_dialog();
		// Toasts are queued in array order, so the success message shows before the points
		// message.
		for (int i = 0; i < strings.length; i++) {
			Toast.makeText(mContext, strings[i], Toast.LENGTH_LONG).show();
		}
		// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
		// above it, this one included, are finished.
		Intent intent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


}

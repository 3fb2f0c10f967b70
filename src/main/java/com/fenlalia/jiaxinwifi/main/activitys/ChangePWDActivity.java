/*
 * Lets the logged-in user change the password: three fields are validated locally by check, and
 * only when every rule passes does netRequest send the user name with the old and new passwords to
 * the server. On success the new password is written into the locally stored user and the screen
 * closes two seconds later; on failure a toast shows a generic or server-code message and the form
 * stays open.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.ValidateUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 修改密码
 * */

public class ChangePWDActivity extends BaseActivity{
	/**
	 * Loaded in netRequest and kept as a field so the success callback can update and save the
	 * same record.
	 */
	private User user;//当前登录用户
	
	private EditText oldpwdEditText;//旧密码输入框
	private EditText newpwdEditText;//新密码
	private EditText newpwdEditText2;//重复密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_layout);
		setTitle();
		initUI();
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
		title.setText(getString(R.string.changepwd_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
	
	
	private void initUI(){
		oldpwdEditText = (EditText)findViewById(R.id.changepwd_oldpwd_editText);
		newpwdEditText = (EditText)findViewById(R.id.changepwd_newpwd_editText);
		newpwdEditText2 = (EditText)findViewById(R.id.changepwd_newpwd2_editText);
		
		// Each field is paired with its underline view through the base class helper
		// setEditTextFocusChange.
		setEditTextFocusChange(oldpwdEditText, R.id.changepwd_oldpwd_line);
		setEditTextFocusChange(newpwdEditText, R.id.changepwd_newpwd_line);
		setEditTextFocusChange(newpwdEditText2, R.id.changepwd_newpwd2_line);
		
		setCheckBox();
		
		//提交修改
		findViewById(R.id.changepwd_submit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check())
					netRequest();
			}
		});
	}
	
	//设置复选框
	private void setCheckBox(){
		CheckBox checkBox = (CheckBox)findViewById(R.id.changepwd_CheckBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the two new-password fields toggle between plain and masked text; the
				// old-password field is left as it is.
				if(isChecked){
					newpwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					newpwdEditText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					newpwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					newpwdEditText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
	}
	
	
	//验证输入信息
	private Boolean check(){
		String old = oldpwdEditText.getText().toString();
		String pwd1 = newpwdEditText.getText().toString();
		String pwd2 = newpwdEditText2.getText().toString();
		if(old.equals("")){
			Toast.makeText(mContext, R.string.changepwd_text1, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(pwd1.equals("") || pwd2.equals("")){
			Toast.makeText(mContext, R.string.changepwd_text2, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!pwd1.equals(pwd2)){
			Toast.makeText(mContext, R.string.changepwd_text3, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!ValidateUtils.isPassword(pwd1)){
			Toast.makeText(mContext, R.string.changepwd_text4, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	//修改密码请求
	private void netRequest(){
		DialogUtils.show_loading_dialog(mContext);
		user = DBUtil.queryUser(mContext);
		// Field values are read again here rather than passed from check, so they reflect the text
		// at submit time.
		String oldpwd = oldpwdEditText.getText().toString();
		// Final so the success callback can store it on the user record.
		final String newpwd = newpwdEditText.getText().toString();
		ArrayList<NameValuePair> parameters = ParametersUtils.getChangePWDParam(user.getUserName(), oldpwd, newpwd);
		HttpController.getInstance().exe(parameters, Constants.PWD_UPDATE_INTERFACE, new HttpCallBack() {
					
					@Override
					public void onSuccess(String response) {
						DialogUtils.dismiss_dialog();
						// Keeps the stored password in step with the server, since ActActivity
						// copies the password from the stored user when it saves a refreshed
						// account record.
						user.setPassWord(newpwd);
						DBUtil.updateUser(mContext, user);
						Toast.makeText(mContext, R.string.changepwd_success, Toast.LENGTH_SHORT).show();
						// The two-second delay leaves the success toast on screen before the
						// activity finishes.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 2000);
					}
					
					@Override
					public void onFail(String response) {
						DialogUtils.dismiss_dialog();
						// An empty response gives the generic request_exception message; anything
						// else is looked up in Constants.ServerCodeMap.
						if(response.equals(""))
							Toast.makeText(mContext, R.string.request_exception,Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
					}
		});
	}

}

/*
 * Runs the login screen, where the user signs in either with a typed user ID and password or
 * through a third-party platform authorized via ShareSDK. Clicks go through onClick: the login
 * button validates the two fields and calls loginToServer, while the social buttons call
 * authorize, whose listener posts results to mHandler, which then calls other_login. Both server
 * calls show a loading dialog first and dismiss it in their HttpCallBack. On success, both save
 * the user name to shared preferences, store the parsed User with DBUtil and open MainActivity.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.OtherLoginBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** UI */
	private EditText userIDEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button regButton;
	private TextView forgetPDButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Utils.addActivity(this);
		// initUI must run after setContentView, because it looks up views inside the inflated
		// login layout.
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics library can time this screen;
		// keep the two calls matched.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * init ui
	 */
	private void initUI() {
		View v = findViewById(R.id.title_layout);
		v.findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);// set
																	// visibility
		userIDEditText = (EditText) findViewById(R.id.login_username_editText);
		passwordEditText = (EditText) findViewById(R.id.login_password_editText);
		setEditTextFocusChange(userIDEditText, R.id.login_username_line);
		setEditTextFocusChange(passwordEditText, R.id.login_password_line);
		forgetPDButton = (TextView) findViewById(R.id.login_forgetPWD_textView);

		forgetPDButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.login_login_btn);
		loginButton.setOnClickListener(this);
		regButton = (Button) findViewById(R.id.login_reg_btn);
		regButton.setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_QQ).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
	}

	/**
	 * onclick method
	 */
	@Override
	public void onClick(View v) {

		// Registration and forgot-password both open GetVerificationCodeActivity. The three
		// platform buttons each fetch a ShareSDK Platform by name and hand it to authorize.
		switch (v.getId()) {
		case R.id.login_reg_btn:
			StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.M_START, 1);
			Intent t = new Intent().setClass(this, GetVerificationCodeActivity.class);
			// The forgot-password case below opens the same screen; only this boolean extra
			// differs (true here, false there).
			t.putExtra("is_regist", true);
			startActivity(t);
			break;
		case R.id.login_sina:
			StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.SINA_START, 1);
			Platform sina = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			authorize(sina);
			break;

		case R.id.login_QQ:
			StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.QQ_START, 1);
			Platform QQpf = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
			authorize(QQpf);
			break;

		case R.id.login_wechat:
			Platform wechat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.login_forgetPWD_textView:
			Intent intent = new Intent().setClass(this, GetVerificationCodeActivity.class);
			intent.putExtra("is_regist", false);
			startActivity(intent);
			break;
		case R.id.login_login_btn:
			String userID = userIDEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			// The fields are checked in order, so if both are empty only the user ID hint shows
			// and focus goes there. A value of " " is not equal to "", so whitespace-only input
			// still reaches loginToServer.
			if (userID.equals("")) {
				Toast.makeText(mContext, R.string.login_userid_hint, Toast.LENGTH_SHORT).show();
				userIDEditText.requestFocus();
			} else if (password.equals("")) {
				Toast.makeText(mContext, R.string.login_password_hint, Toast.LENGTH_SHORT).show();
				passwordEditText.requestFocus();
			} else {
				loginToServer(userID, password);
			}
			break;
		}

	}

	/**
	 * A Handler made with no arguments binds to the thread that creates it, which here is the
	 * activity's main thread. Messages from the platform listener are therefore handled on the UI
	 * thread. Any other what value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUT_SUCCESS:
				other_login((OtherLoginBean) msg.obj);
				break;
			case AUT_ERROR_CANCEL:
				DialogUtils.dismiss_dialog();
				break;
			}
		}
	};

	/**
	 * AUT_SUCCESS carries an OtherLoginBean in msg.obj. AUT_ERROR_CANCEL covers both error and
	 * cancel, and it only dismisses the loading dialog.
	 */
	private static final int AUT_SUCCESS = 1;
	private static final int AUT_ERROR_CANCEL = 2;

	/**
	 * Any existing authorization is removed first, so each tap asks the platform again. The
	 * listener is installed before authorize() so that every callback of this attempt reaches it.
	 */
	private void authorize(Platform plat) {
		DialogUtils.show_loading_dialog(mContext);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable t) {
				// 失败的回调，platform:平台对象，action:表示当前的动作，t:异常信息
				Log.i("PlatformActionListener", "-------------onError-----------------------");
				mHandler.sendEmptyMessage(AUT_ERROR_CANCEL);
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// 成功的回调
				// 拿取数据的例子，不同的平台返回的数据不同，可以根据不同的平台来获取不同的数据
				Log.i("PlatformActionListener", "-------------onComplete-----------------------");
				OtherLoginBean bean = new OtherLoginBean();
				// The platform name picks the type code sent to the server. A name matching none
				// of the three branches leaves the type unset on the bean.
				String type = platform.getName();
				if (type.equals("SinaWeibo"))
					bean.setType("200101");
				else if (type.equals("QQ"))
					bean.setType("200201");
				else if (type.equals(Wechat.NAME))
					bean.setType("200401");
				// The user ID and token come from the platform's own stored record, which
				// authorization has just filled.
				bean.setUid(platform.getDb().getUserId());
				bean.setToken(platform.getDb().getToken());
				// The bean goes through mHandler instead of a direct call, so other_login runs on
				// the handler's thread whichever thread delivers this callback.
				Message msg = new Message();
				msg.what = AUT_SUCCESS;
				msg.obj = bean;
				mHandler.sendMessage(msg);

			}

			public void onCancel(Platform platform, int action) {
				// 取消
				Log.i("PlatformActionListener", "-------------onCancel-----------------------");
				mHandler.sendEmptyMessage(AUT_ERROR_CANCEL);
			}
		});
		plat.authorize();

	}

	/**
	 * log to server with a third-party account
	 * 
	 * @param bean
	 */
	private void other_login(final OtherLoginBean bean) {
		DialogUtils.show_loading_dialog(mContext);
		// The integer version code becomes its decimal string, for example 12 becomes "12".
		final String versionCode = new StringBuilder(String.valueOf(Utils.getVersionCode(mContext))).toString();
		// The uid, token and type from the bean and the version string are sent to the third-party
		// register interface.
		ArrayList<NameValuePair> parameters = ParametersUtils.getOtherLoginParam(bean.getUid(), bean.getToken(),
				bean.getType(), versionCode);
		Log.i("other_login", "uid:" + bean.getUid() + "  ~~~~  type:" + bean.getType());

		HttpController.getInstance().exe(parameters, Constants.THIRD_REGISTER_INTERFACE, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {

				User user = JsonUtils.getUser(response, mContext);
				// The parsed User is tagged with the bean's type code before it is stored, which
				// records which platform created it.
				user.setRegType(bean.getType());
				SharedPreferencesUtils.setUserName(mContext, user.getUserName());
				DBUtil.addUser(mContext, user);
				// Success events are sent only for the first two type codes; the third type
				// records none.
				if (bean.getType().equals("200101")) {
					StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.SINA_SUCCESS, 1);
				} else if (bean.getType().equals("200201")) {
					StatService.onEvent(mContext, BdAnalytics.REGIST, BdAnalytics.QQ_SUCCESS, 1);
				}
				// start main activity and add Flags
				Intent intent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				DialogUtils.dismiss_dialog();
				Toast.makeText(mContext, R.string.login_success, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// An empty response is treated as a failed request with no server code, so a
				// generic message shows. Any other value is used as a key into ServerCodeMap to
				// pick the message text.
				if (response.equals("")) {
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/***
	 * log to server
	 * 
	 * @param username
	 * @param password
	 */
	private void loginToServer(final String username, final String password) {
		DialogUtils.show_loading_dialog(mContext);
		final String versionCode = new StringBuilder(String.valueOf(Utils.getVersionCode(mContext))).toString();
		ArrayList<NameValuePair> parameters = ParametersUtils.getLoginParam(username, password, versionCode);

		HttpController.getInstance().exe(parameters, Constants.LOGIN_INTERFACE_NEW, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				// Store username for next time as default
				SharedPreferencesUtils.setUserName(mContext, username);
				// create user
				User user = JsonUtils.getUser(response, mContext);
				user.setUserName(username);
				user.setPassWord(password);
				// add user information to database
				DBUtil.addUser(mContext, user);

				// start main activity and add Flags
				Intent intent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				DialogUtils.dismiss_dialog();
				Toast.makeText(mContext, R.string.login_success, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				if (response.equals("")) {
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}

		});

	}
}

/*
 * Lets the signed-in user switch to another account, either by typing a user name and password or
 * by authorizing with Sina Weibo, QQ or WeChat through ShareSDK. The password path runs onClick,
 * then check, then netRequest, which posts to the login endpoint. The third-party path runs
 * authorize, whose listener posts its outcome to mHandler, which then calls other_login or closes
 * the loading dialog. Both successful server replies follow the same sequence: save the user name
 * in shared preferences, call DBUtil.clearDH, add the new User, and return to MainActivity.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class ChangeUserActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText userName_editText, PWD_editText;
	/**
	 * Message codes used between the ShareSDK listener and mHandler; AUT_ERROR_CANCEL covers both
	 * error and cancel, since both only need the dialog closed.
	 */
	private static final int AUT_SUCCESS = 1;
	private static final int AUT_ERROR_CANCEL = 2;

	/**
	 * Created on the main thread with no Looper argument, so every message, whatever thread sends
	 * it, is handled on the main thread, where the UI and the dialog can be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUT_SUCCESS:
				// The OtherLoginBean built in onComplete travels in msg.obj.
				other_login((OtherLoginBean) msg.obj);
				break;
			case AUT_ERROR_CANCEL:
				// Closes the loading dialog that authorize opened.
				DialogUtils.dismiss_dialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_user_layout);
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
		TextView title = (TextView) findViewById(R.id.title_layout)
				.findViewById(R.id.title_text);
		title.setText(getString(R.string.changeuser_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn)
				.setOnClickListener(new Back());
	}

	private void initUI() {
		// A stored user is expected to exist here; its registration type decides whether the
		// current user name is shown.
		User user = DBUtil.queryUser(mContext);
		String retType = user.getRegType();
		// Third-party accounts have no own user name to show
		if (retType.equals("200101") || retType.equals("200201")
				|| retType.equals("200301") || retType.equals("200401")) {
			// INVISIBLE rather than GONE, so the rows below keep their place in the layout.
			findViewById(R.id.oldUserLayout).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.oldUserLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.changeuser_username_text))
					.setText(user.getUserName());
		}

		userName_editText = (EditText) findViewById(R.id.changeuser_username_editText);
		PWD_editText = (EditText) findViewById(R.id.changeuser_pwd_editText);
		setEditTextFocusChange(userName_editText, R.id.changeuser_username_line);
		setEditTextFocusChange(PWD_editText, R.id.changeuser_pwd_line);
		findViewById(R.id.changeuser_sure_btn).setOnClickListener(this);
		findViewById(R.id.login_reg_btn).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_QQ).setOnClickListener(this);
		findViewById(R.id.login_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeuser_sure_btn:
			// The login request is sent only when check accepts the input; check shows its own
			// toast when it rejects it.
			if (check()) {
				netRequest();
			}
			break;
		case R.id.login_reg_btn:
			StatService.onEvent(mContext, BdAnalytics.REGIST,
					BdAnalytics.M_START, 1);
			Intent t = new Intent().setClass(this,
					GetVerificationCodeActivity.class);
			// Passes is_regist=true to the verification-code screen.
			t.putExtra("is_regist", true);
			startActivity(t);
			break;
		case R.id.login_sina: {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(sina);
		}
			break;
		case R.id.login_QQ: {
			Platform QQpf = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(QQpf);
		}
			break;
		case R.id.login_wechat: {
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wechat);
		}
			break;
		}
	}

	/**
	 * Opens the loading dialog before the platform's own authorization screen appears. Any cached
	 * authorization is removed, so the platform prompts again instead of reusing the previous
	 * account.
	 */
	private void authorize(Platform platform) {
		DialogUtils.show_loading_dialog(mContext);
		if (platform.isValid()) {
			platform.removeAccount();
		}
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.i("PlatformActionListener",
						"-------------onError-----------------------");
				mHandler.sendEmptyMessage(AUT_ERROR_CANCEL);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Log.i("PlatformActionListener",
						"-------------onComplete-----------------------");
				OtherLoginBean bean = new OtherLoginBean();
				String type = platform.getName();
				// Maps the platform name to the type code sent to the server, for example QQ to
				// 200201. A name that matches none of the three branches leaves the type unset.
				if (type.equals("SinaWeibo")) {
					bean.setType("200101");
				} else if (type.equals("QQ")) {
					bean.setType("200201");
				} else if (type.equals(Wechat.NAME)) {
					bean.setType("200401");
				}
				// The platform's user id and token are read after authorization has completed;
				// other_login sends them to the server.
				bean.setUid(platform.getDb().getUserId());
				bean.setToken(platform.getDb().getToken());

				// Instead of calling other_login directly, the bean goes through mHandler so the
				// login request starts on the main thread.
				Message msg = new Message();
				msg.what = AUT_SUCCESS;
				msg.obj = bean;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.i("PlatformActionListener",
						"-------------onCancel-----------------------");
				mHandler.sendEmptyMessage(AUT_ERROR_CANCEL);
			}
		});
		// Returns at once; the outcome arrives later through the listener set above.
		platform.authorize();
	}

	/**
	 * Opens a fresh loading dialog and sends the platform uid, token, type code and app version
	 * code to the third-party register endpoint.
	 */
	private void other_login(final OtherLoginBean bean) {
		DialogUtils.show_loading_dialog(mContext);
		// Turns the integer version code into text, so 12 becomes "12".
		String versionCode = new StringBuilder(
				String.valueOf(Utils.getVersionCode(mContext))).toString();
		ArrayList<NameValuePair> parameters = ParametersUtils
				.getOtherLoginParam(bean.getUid(), bean.getToken(),
						bean.getType(), versionCode);
		Log.i("other_login", "uid:" + bean.getUid() + "  ~~~~  type:"
				+ bean.getType());
		HttpController.getInstance().exe(parameters,
				Constants.THIRD_REGISTER_INTERFACE, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismiss_dialog();
						User user = JsonUtils.getUser(response, mContext);
						// The reply's user gets the platform type code as its registration type,
						// so initUI later hides the old-user row for this account.
						user.setRegType(bean.getType());
						SharedPreferencesUtils.setUserName(mContext,
								user.getUserName());
						// The stored user is replaced: clearDH runs first and the new record is
						// added after it.
						DBUtil.clearDH(mContext);
						DBUtil.addUser(mContext, user);
						Toast.makeText(mContext, R.string.changeuser_text2, Toast.LENGTH_SHORT)
								.show();
						// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivity
						// in the task are closed; finish then removes this screen.
						Intent intent = new Intent(mContext, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFail(String response) {
						DialogUtils.dismiss_dialog();
						// An empty response is shown as a generic request error; any other
						// response is treated as a server code and looked up in ServerCodeMap for
						// its message.
						if (response.equals("")) {
							Toast.makeText(mContext, R.string.request_exception,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	/**
	 * Returns false at the first failed rule, and each rule has its own toast. The rules are, in
	 * order: empty user name, user name equal to the one saved in preferences, empty password. For
	 * example, if the saved name is "user1" and "user1" is typed, changeuser_text1 is shown and no
	 * request is sent.
	 */
	private Boolean check() {
		String userID = userName_editText.getText().toString();
		String password = PWD_editText.getText().toString();
		Boolean b;
		if (userID.equals("")) {
			Toast.makeText(mContext, R.string.changeuser_text3, Toast.LENGTH_SHORT).show();
			b = false;
		} else if (userID.equals(SharedPreferencesUtils.getUserName(mContext))) {
			Toast.makeText(mContext, R.string.changeuser_text1, Toast.LENGTH_SHORT).show();
			b = false;
		} else if (password.equals("")) {
			Toast.makeText(mContext, R.string.changeuser_text4, Toast.LENGTH_SHORT).show();
			b = false;
		} else {
			b = true;
		}
		return b;
	}

	private void netRequest() {
		DialogUtils.show_loading_dialog(mContext);
		// The typed values are captured before the request, so the success callback stores exactly
		// what was sent.
		final String userName = userName_editText.getText().toString();
		final String pwd = PWD_editText.getText().toString();
		String versionCode = new StringBuilder(
				String.valueOf(Utils.getVersionCode(mContext))).toString();
		ArrayList<NameValuePair> parameters = ParametersUtils.getLoginParam(
				userName, pwd, versionCode);
		HttpController.getInstance().exe(parameters,
				Constants.LOGIN_INTERFACE_NEW, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismiss_dialog();
						// The typed name is saved to preferences and overrides the name in the
						// parsed reply; the typed password is kept in the stored User.
						SharedPreferencesUtils.setUserName(mContext, userName);
						User user = JsonUtils.getUser(response, mContext);
						user.setUserName(userName);
						user.setPassWord(pwd);
						DBUtil.clearDH(mContext);
						DBUtil.addUser(mContext, user);
						Toast.makeText(mContext, R.string.changeuser_text2, Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(mContext, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFail(String response) {
						DialogUtils.dismiss_dialog();
						if (response.equals("")) {
							Toast.makeText(mContext, R.string.request_exception,
									Toast.LENGTH_SHORT).show();
						} else if (response.equals("100014")) {
							Toast.makeText(mContext,
									R.string.changeuser_text5, Toast.LENGTH_SHORT).show();
						} else if (response.equals("100030")) {
							Toast.makeText(mContext,
									R.string.changeuser_text6, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext,
									Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});
	}

}

/*
 * Edits the stored user's nickname, sex, age and email. getUserInfo fills the form from the local
 * database, and the save button calls netRequest, which reads the form and posts it. Only after
 * the server accepts does setUserInfo write the same values to the local User and close the
 * screen. The screen shows an age, but the stored value is a birth year, so both directions
 * subtract from the current calendar year.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;

public class ChangeUserInfoActivity extends BaseActivity {

	private EditText nick_editText, age_editText, email_editText;
	private RadioButton radio1, radio2;
	private User user;
	/**
	 * Hold the values from the most recent request, so setUserInfo writes to the database exactly
	 * what the server accepted.
	 */
	private String nick = "", sex = "", myear = "", mEmail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_userinfo_layout);
		setTitle();
		initUI();
		getUserInfo();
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
		title.setText(getString(R.string.changeuserinfo_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn)
				.setOnClickListener(new Back());
	}

	private void initUI() {
		radio1 = (RadioButton) findViewById(R.id.radio_btn1);
		radio2 = (RadioButton) findViewById(R.id.radio_btn2);
		nick_editText = (EditText) findViewById(R.id.changeuserinfo_nick_editText);
		age_editText = (EditText) findViewById(R.id.changeuserinfo_age_editText);
		email_editText = (EditText) findViewById(R.id.changeuserinfo_email_editText);
		setEditTextFocusChange(nick_editText, R.id.changeuserinfo_nick_line);
		setEditTextFocusChange(age_editText, R.id.changeuserinfo_age_line);
		setEditTextFocusChange(email_editText, R.id.changeuserinfo_email_line);
		findViewById(R.id.changeuserinfo_save_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatService.onEvent(mContext, BdAnalytics.UI,
								BdAnalytics.EDIT_SUBMIT, 1);
						netRequest();
					}

				});
	}

	private void getUserInfo() {
		user = DBUtil.queryUser(mContext);
		nick_editText.setText(user.getNick());
		// Sex code "0" checks radio1 and "1" checks radio2; any other code leaves both unchecked.
		if (user.getSex().equals("0")) {
			radio1.setChecked(true);
		} else if (user.getSex().equals("1")) {
			radio2.setChecked(true);
		}
		// The stored value is the birth year; the screen shows the age
		if (!user.getYear().equals("") && !user.getYear().equals("0")) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// If the current year is Y and the stored year is Y-30, the age box shows 30.
			int myear = Integer.parseInt(user.getYear());
			String age = new StringBuilder(String.valueOf(year - myear))
					.toString();
			age_editText.setText(age);
		}
		email_editText.setText(user.getEmail());
	}

	private void setUserInfo() {
		// Copies the values sent in the last request into the cached user and saves it.
		user.setNick(nick);
		user.setSex(sex);
		user.setYear(myear);
		user.setEmail(mEmail);
		DBUtil.updateUser(mContext, user);
	}

	private void netRequest() {
		DialogUtils.show_loading_dialog(mContext);
		nick = nick_editText.getText().toString();
		sex = "";
		// An unselected sex is sent as "2".
		if (radio1.isChecked()) {
			sex = "0";
		} else if (radio2.isChecked()) {
			sex = "1";
		} else {
			sex = "2";
		}
		// An empty age box leaves myear as it was, either empty or set by an earlier attempt.
		// Otherwise an age of 30 gives the current year minus 30.
		if (!age_editText.getText().toString().equals("")) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int age = Integer.parseInt(age_editText.getText().toString());
			myear = new StringBuilder(String.valueOf(year - age)).toString();
		}
		mEmail = email_editText.getText().toString();
		// The update is keyed by the stored user name.
		ArrayList<NameValuePair> parameters = ParametersUtils.getUserInfoParam(
				user.getUserName(), nick, sex, myear, mEmail);
		HttpController.getInstance().exe(parameters,
				Constants.UPDATE_USER_INF_INTERFACE, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismiss_dialog();
						// The local record changes only after the server succeeds, so a failed
						// request leaves the database untouched.
						setUserInfo();
						Toast.makeText(mContext, R.string.changeuserinfo_text,
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFail(String response) {
						DialogUtils.dismiss_dialog();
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
}

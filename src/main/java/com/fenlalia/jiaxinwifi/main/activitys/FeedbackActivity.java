/*
 * Sends user feedback made of a chosen category and free text to the feedback endpoint, together
 * with the stored user's id and name. A loading dialog covers the request, and a toast reports the
 * result; the screen stays open afterwards.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class FeedbackActivity extends BaseActivity {

	private EditText editText;
	private RadioGroup radio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_layout);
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
		TextView title = (TextView) findViewById(R.id.title_layout).findViewById(
				R.id.title_text);
		title.setText(getString(R.string.feedback_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn)
				.setOnClickListener(new Back());
	}

	private void initUI() {
		editText = (EditText) findViewById(R.id.feedback_editText);
		radio = (RadioGroup) findViewById(R.id.feedback_radioGroup);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netRequest();

					}
				});
	}
	
	private void netRequest(){
		DialogUtils.show_loading_dialog(mContext);
		// A checked button in the group is required, because its id is looked up directly and its
		// label becomes the category. For example, the label "Bug" with the message "slow" gives
		// "Bug slow".
		RadioButton ra = (RadioButton)findViewById(radio.getCheckedRadioButtonId());
		// Feedback text is the chosen category followed by the user's message
		String text = new StringBuilder().append(ra.getText().toString()).append(" ").append(editText.getText().toString()).toString();
		User user = DBUtil.queryUser(mContext);
		// The stored user supplies the id and name sent with the feedback.
		ArrayList<NameValuePair> parameters = ParametersUtils.getFeedBackParam(text, user.getUserId(), user.getUserName());
		HttpController.getInstance().exe(parameters, Constants.USER_FEEDBACK_INTERFACE, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				DialogUtils.dismiss_dialog();
				// On success the screen and the typed text stay as they are; only a toast confirms
				// the submission.
				Toast.makeText(mContext, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// An empty response is shown as a generic request error; any other response is
				// treated as a server code and mapped through ServerCodeMap.
				if (response.equals("")){
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

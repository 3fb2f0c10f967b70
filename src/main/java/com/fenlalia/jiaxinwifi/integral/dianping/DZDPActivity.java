/*
 * Shows the score multiple passed in the "multible" extra and collects an order number, amount and
 * quantity. On submit, it posts these with the stored user's id and name to the Dianping order
 * interface. A loading dialog covers the request. Success confirms the score from the response,
 * shows a toast and closes the screen. Failure looks the server code up as a message, or shows a
 * generic error when the response is empty.
 */
package com.fenlalia.jiaxinwifi.integral.dianping;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;

/**
 * 大众点评：把在点评消费的订单提交到服务器，按积分墙给的倍数（extra "multible"）换得积分
 */
public class DZDPActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read only on submit; the text is trimmed but not checked, so an empty field is sent as an
	 * empty string.
	 */
	private EditText orderEdit, amountEdit, quantityEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dzdp_layout);
		// The title text and the back button are looked up inside the included title layout, and
		// both close the screen through Back.
		TextView title = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
		title.setText(getString(R.string.dzdp_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());

		// The extra key is spelled "multible"; when the extra is missing, 0 is shown.
		double multiple = getIntent().getDoubleExtra("multible", 0);
		((TextView) findViewById(R.id.dzdp_multiple_text)).setText(getString(R.string.dzdp_multiple, multiple));
		orderEdit = (EditText) findViewById(R.id.dzdp_order_edit);
		amountEdit = (EditText) findViewById(R.id.dzdp_amount_edit);
		quantityEdit = (EditText) findViewById(R.id.dzdp_quantity_edit);
		findViewById(R.id.dzdp_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user is read from the database on each click, so the user stored at the moment of
		// submit is the one sent.
		User user = DBUtil.queryUser(mContext);
		DPOrder order = new DPOrder();
		order.setUserId(user.getUserId());
		order.setUserName(user.getUserName());
		order.setOrderId(orderEdit.getText().toString().trim());
		order.setAmount(amountEdit.getText().toString().trim());
		order.setQuantity(quantityEdit.getText().toString().trim());
		// Dismissed in both callbacks, so the dialog comes down whether the request succeeds or
		// fails.
		DialogUtils.show_loading_dialog(mContext);
		HttpController.getInstance().exe(ParametersUtils.getDPOrderParam(order), Constants.DIANPING_ORDER, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				DialogUtils.dismiss_dialog();
				JsonUtils.confirmScore(response, mContext);
				Toast.makeText(mContext, R.string.dzdp_success, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onFail(String response) {
				DialogUtils.dismiss_dialog();
				// An empty response means no server code came back; otherwise the response is the
				// key looked up in ServerCodeMap.
				if (response.equals("")) {
					Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, Constants.ServerCodeMap.get(response), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

// Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay): a billing service,
// not rebuilt. pay() answers unpaid (the user cancelled). It posts nothing to the handler.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

// Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay): a billing service,
// not rebuilt. pay() answers unpaid (the user cancelled) unless a test's own call to answerPaid(true)
// set it to answer paid. It posts nothing to the handler.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: make pay() answer paid (true) or cancelled (false, the default). */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

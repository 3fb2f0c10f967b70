// Stand-in for the UnionPay payment plug-in (com.unionpay.UPPayAssistEx): a billing service, not
// rebuilt. startPay() returns 0 (plug-in present) and hands the host activity's onActivityResult a
// result with pay_result=cancel: the payment is never made.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static int startPay(final Context context, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent().putExtra("pay_result", "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(context, 10, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}
}

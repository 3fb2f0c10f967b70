/*
 * Stand-in for xUtils' com.lidroid.xutils.util.LogUtils (outside code no registry serves): the
 * project's own copy, com.bramelor.util.LogUtils, with the error-and-cause form added.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils extends com.bramelor.util.LogUtils {

	public static void e(String msg, Throwable tr) {
		Log.e(tag(), msg, tr);
	}
}

package com.bramelor.util;

import android.util.Log;

/**
 * Logs under the simple name of the class that logs.
 */
public class LogUtils {

	public static void e(String msg) {
		Log.e(tag(), msg);
	}

	public static void w(String msg) {
		Log.w(tag(), msg);
	}

	public static void i(String msg) {
		Log.i(tag(), msg);
	}

	/** The class of the caller of the LogUtils method that asks. */
	protected static String tag() {
		String className = new Throwable().getStackTrace()[2].getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
}

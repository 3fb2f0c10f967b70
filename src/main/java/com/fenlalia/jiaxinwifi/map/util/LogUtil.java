/*
 * Passes tag and message straight to android.util.Log at info or error level.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.util.Log;

/**
 * 地图模块日志
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}

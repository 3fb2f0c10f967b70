/*
 * Installs itself as the process-wide uncaught exception handler and remembers the handler it
 * replaced. On a crash it writes one record of time, model, system release, version code, thread
 * name and stack trace to CRASH_FILE, then passes the exception to the replaced handler, if any.
 * Nothing is recorded until init has run.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.os.Build;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 未捕获异常处理：把异常连同机型、系统和应用版本追加到崩溃日志 CRASH_FILE，再交给原来的默认处理器
 */
public class CrashHandler implements UncaughtExceptionHandler {
	public static final String CRASH_FILE = Config.BASE_Path + "/crash.log";

	/**
	 * Single shared instance, created lazily under the class lock.
	 */
	private static CrashHandler instance;
	private Context mContext;
	private UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 再次 init 时不能把自己记作原处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Log.writeToFile(CRASH_FILE, Utils.getCurrentTime() + " model=" + Build.MODEL + " android=" + Build.VERSION.RELEASE
				+ " versionCode=" + Utils.getVersionCode(mContext) + " thread=" + thread.getName() + "\n" + trace);
		// With no earlier handler, the exception is only logged here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

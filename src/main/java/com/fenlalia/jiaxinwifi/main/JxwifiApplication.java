/*
 * Application entry point that stores itself in a static field so getInstance can return it. It
 * installs the crash handler only when Config.IS_TEST is false, then initialises ShareSDK. The map
 * SDK's permission callback updates m_bKeyRight through that static instance. getWLanController
 * lazily creates one WLanLoginCacheController per application and reuses it.
 */
package com.fenlalia.jiaxinwifi.main;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.utils.CrashHandler;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanLoginCacheController;

/**
 * 程序入口类
 * 
 */
public class JxwifiApplication extends Application {
	/**
	 * 无线控制类
	 */
	WLanLoginCacheController wlcontrllor;

	private static JxwifiApplication mInstance = null;
	/**
	 * Starts true; onGetPermissionState sets it false for any non-zero error code and true again
	 * for 0.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {

		super.onCreate();
		Log.i("JxwifiApplication", "JxwifiApplication  onCreate--"
				+ Utils.getCurrentTime());
		// Assigned before the crash handler and ShareSDK setup, so getInstance returns this object
		// during and after onCreate.
		mInstance = this;

		if (!Config.IS_TEST) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}

		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
	}

	public static JxwifiApplication getInstance() {
		return mInstance;
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {

		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				JxwifiApplication.getInstance().m_bKeyRight = false;

			} else {
				JxwifiApplication.getInstance().m_bKeyRight = true;
			}

		}
	}

	public WLanLoginCacheController getWLanController() {

		// The log line is written on every call, not only when the controller is created.
		Log.writeToFile(Config.LOG_CMCCFILE_PATH,
				"WLanAndUpdateController is create");
		if (null == wlcontrllor) {
			wlcontrllor = new WLanLoginCacheController(JxwifiApplication.this);
		}
		return wlcontrllor;
	}

}

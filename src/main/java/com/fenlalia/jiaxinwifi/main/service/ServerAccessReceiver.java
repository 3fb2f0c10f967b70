/*
 * Sets up a repeating wake-up alarm, and when its broadcast arrives hands the work to
 * ServerAccessService under a wake lock. startAlarm fires the SERVER_ACCESS action about every
 * Constants.ACCESS_SERVER_TIME milliseconds. onReceive starts the service through
 * startWakefulService, so the service must call completeWakefulIntent to release the lock.
 */
package com.fenlalia.jiaxinwifi.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCAuthUtils;

public class ServerAccessReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = "ServerAccessReceiver";
	public static final String SERVER_ACCESS = "com.fenlalia.jiaxinwifi.wifi.serveraccess";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "----onReceive-----");
		Intent schIntent = new Intent(context, ServerAccessService.class);
		startWakefulService(context, schIntent);
	}

	/**
	 * 启动定时访问服务器的闹钟
	 * 
	 * @param context
	 */
	public void startAlarm(Context context) {
		Log.i(TAG, "----startAlarm  start-----");
		Intent intent = new Intent(SERVER_ACCESS);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is 1000 ms of elapsed time since boot, which has always passed
		// already, so the alarm fires at once. After that it repeats, and the system may shift or
		// batch each firing.
		mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, Constants.ACCESS_SERVER_TIME, pi);
		CMCCAuthUtils.notKill(context);
	}
}

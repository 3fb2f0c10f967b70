/*
 * Receives the repeating heartbeat alarm and hands each one to JxwifiCMCCService under a wake
 * lock, which the service releases with completeWakefulIntent when done. startAlarm schedules that
 * alarm from the saved heartbeat interval, and CMCCAuthUtils.stopHeatbeat cancels it.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;

public class HeartbeatReceiver extends WakefulBroadcastReceiver {

	private static final String TAG = "TimmerRecever";

	/**
	 * Action of the alarm broadcast; startAlarm and stopHeatbeat both build their intent from it
	 * so the cancel matches.
	 */
	public static final String HERTBEAT = "com.fenlalia.jiaxinwifi.wifi.heartbeatnew";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "-----------onReceive -----------");
		Intent service = new Intent(context, JxwifiCMCCService.class);
		startWakefulService(context, service);
	}

	public void startAlarm(Context context) {
		Log.i(TAG, "----startAlarm  start-----");
		Intent intent = new Intent(HeartbeatReceiver.HERTBEAT);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		int heartBeatTime = CMCCAuthUtils.getHeartBeatTime(context)*1000;
		Log.i(TAG, "心跳间隔时间（heartBeatTime）=" + heartBeatTime + "毫秒");
		Log.writeToFile(Config.LOG_CMCCFILE_PATH, "心跳间隔时间（heartBeatTime）="
				+ heartBeatTime + "毫秒");
		// The first trigger, 1000 ms on the since-boot clock, is already past, so it fires at
		// once; later ones repeat inexactly and wake the device, e.g. every 900 000 ms for the 900
		// s default.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000,
				heartBeatTime, pi);
		
		//启用开机运行的广播 
        CMCCAuthUtils.notKill(context);
	}
}

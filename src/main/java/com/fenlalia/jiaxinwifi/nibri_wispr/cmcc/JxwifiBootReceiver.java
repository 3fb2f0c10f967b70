/*
 * Ignores every action except BOOT_COMPLETED, and hands the context to a new ServerAccessReceiver
 * instance instead of keeping one.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalia.jiaxinwifi.main.service.ServerAccessReceiver;

/**
 * 开机广播（由 CMCCAuthUtils.notKill 启用）：开机后重新启动定时访问服务器的闹钟
 */
public class JxwifiBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			new ServerAccessReceiver().startAlarm(context);
		}
	}
}

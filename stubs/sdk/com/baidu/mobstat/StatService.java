// Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat.StatService): an analytics service, not
// rebuilt. Every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}

/*
 * Shows a toast whose length depends on time: 0 gives LENGTH_SHORT, and any other value, negative
 * included, gives LENGTH_LONG.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void toast(Context context, String content, int time) {
		if (time == 0)
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}

// Stand-in for the Baidu map SDK's engine manager (a renderer, not rebuilt): init succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}

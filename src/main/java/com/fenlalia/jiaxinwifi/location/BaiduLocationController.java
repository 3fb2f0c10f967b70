/*
 * Wraps a Baidu LocationClient. The constructor registers one listener that passes each fix to the
 * main thread and reports it as success for a GPS or network fix and as failure for every other
 * type. start sets the scan interval and starts the client if it is not already running; stop
 * stops it.
 */
package com.fenlalia.jiaxinwifi.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位结果在主线程回调LocationCallBack
 */
public class BaiduLocationController extends LocationManager {

	private final LocationClient locationClient;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BaiduLocationController(Context context, final LocationCallBack callBack) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Posting means callBack always runs on the main thread, whatever thread the SDK
				// calls the listener from.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (location.getLocType() == BDLocation.TypeGpsLocation
								|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
							callBack.locationSuccess(location);
						} else {
							callBack.locationFail(location);
						}
					}
				});
			}
		});
	}

	/**
	 * 启动定位，每timeSec秒定位一次；已启动时只改间隔
	 */
	@Override
	public void start(int timeSec) {
		LocationClientOption option = new LocationClientOption();
		// Converts seconds to milliseconds: start(5) gives a 5000 ms scan span.
		option.setScanSpan(timeSec * 1000);
		locationClient.setLocOption(option);
		// Starting only when stopped keeps a second start call from restarting the client; the new
		// option is still set.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	@Override
	public void stop() {
		locationClient.stop();
	}
}

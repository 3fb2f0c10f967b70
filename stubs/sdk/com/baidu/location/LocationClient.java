// Stand-in for the Baidu location SDK's LocationClient (a device, not rebuilt): once started it reports on
// the main thread, at once and then every scan span (if 1000 ms or more), the last known location of android.location.LocationManager
// (GPS, then network), or a BDLocation of type TypeCriteriaException when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation bdLocation = lastKnownLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(bdLocation);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation lastKnownLocation() {
		BDLocation bdLocation = new BDLocation();
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int type = BDLocation.TypeGpsLocation;
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		bdLocation.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(location == null ? System.currentTimeMillis() : location.getTime()));
		if (location != null) {
			bdLocation.locType = type;
			// Coordinates are copied unconverted from LocationManager; the Baidu SDK converts them
			// to its configured coordinate type, such as GCJ-02 or BD-09.
			bdLocation.setLatitude(location.getLatitude());
			bdLocation.setLongitude(location.getLongitude());
			bdLocation.radius = location.getAccuracy();
			bdLocation.speed = location.getSpeed();
			bdLocation.satelliteNumber = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
		}
		return bdLocation;
	}
}

// Stand-in for Google Maps' UiSettings: keeps the settings.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean rotateGesturesEnabled = true;
	private boolean compassEnabled = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}

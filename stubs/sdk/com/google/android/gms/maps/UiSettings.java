// Stand-in for Google Maps' UiSettings: the stand-in map has no gestures or compass to set.
package com.google.android.gms.maps;

public class UiSettings {

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}

// Stand-in for Google Maps' BitmapDescriptor: a marker icon (a type only: the stand-in map draws none).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}

// Stand-in for Google Play services' ConnectionResult (a type only: the stand-in always connects).
package com.google.android.gms.common;

public class ConnectionResult {
}

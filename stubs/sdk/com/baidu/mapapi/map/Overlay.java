// Stand-in for the Baidu map SDK's Overlay: the common type of what a MapView keeps in getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}

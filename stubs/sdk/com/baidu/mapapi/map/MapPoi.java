// Stand-in for the Baidu map SDK's MapPoi (a type only: the stand-in map has no POIs).
package com.baidu.mapapi.map;

public class MapPoi {
}

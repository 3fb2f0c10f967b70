// Stand-in for the Baidu map SDK's MKWalkingRouteResult (a type only: the project requests no such search).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}

// Stand-in for the Baidu location SDK's client options: the scan span (ms between reports).
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

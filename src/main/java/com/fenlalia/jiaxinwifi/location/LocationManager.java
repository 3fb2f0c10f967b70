package com.fenlalia.jiaxinwifi.location;

/**
 * 定位管理器
 * 
 */
public abstract class LocationManager {

	/**
	 * 启动定位
	 */
	public abstract void start(int timeSec);

	/**
	 * 停止定位
	 */
	public abstract void stop();

}

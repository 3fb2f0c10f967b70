/*
 * Abstract callback type whose subclasses must supply both the success and the failure handler.
 */
package com.prinevex.wifi.hotspots.search;

/**
 * 离线热点数据下载地址回调：地址与数据版本；失败时为 SearchHotspot 的结果码
 */
public abstract class GetDownloadUrlCallBack {

	public abstract void onSuccess(String url, int version);

	public abstract void onFail(int code);
}

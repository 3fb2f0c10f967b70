/*
 * Gson maps a stored JSON record onto these two fields: when the last free request failed, in
 * epoch milliseconds, and that request's id.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

public class FreeSSIDBean {
	// 失败时间
	private long freeFailTime;
	// 请求ID
	private String lastReqId;
	
	public long getFreeFailTime() {
		return freeFailTime;
	}

	public void setFreeFailTime(long freeFailTime) {
		this.freeFailTime = freeFailTime;
	}

	public String getLastReqId() {
		return lastReqId;
	}

	public void setLastReqId(String lastReqId) {
		this.lastReqId = lastReqId;
	}
	
	
}

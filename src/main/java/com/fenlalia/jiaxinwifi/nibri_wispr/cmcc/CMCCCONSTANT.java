/*
 * Shared constants for the CMCC flow: default session and heartbeat times in seconds, retry
 * counts, millisecond timeouts, the success code, service endpoints built on Config.CMCC_BASE_URL,
 * and integer codes.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import com.fenlalia.jiaxinwifi.Config;

public class CMCCCONSTANT {

	// 默认会话超时时间
	public static final int DEFAULT_SESSIONTIMEOUT = 60;
	// 心跳
	public static final int HEATBEAT_DEFAULT_TIME = 900;

	/**
	 * Fields without final can be reassigned at run time, and readers such as the HTTP helpers
	 * pick up the current value each time they run.
	 */
	public static int RE_TRY_GET_SERVER_ACCOUNT_TIMES = 3;
	
	public static int RE_TRY_GET_SERVER_OTHERS_TIMES = 2;

	/**
	 * Millisecond values: 15 000 ms for connect and read, 5 000 ms between heartbeat retries.
	 */
	public static int CONN_TIMEOUT = 15 * 1000;

	public static int RE_TRY_INTERVAL = 5 * 1000;
	
	public static int WIFI_RET_TIME = 4 * 1000;
	
	public static int GPRS_RET_TIME = 8 * 1000;

	// 成功代码
	public static final String SUCCESS_CODE = "000000";

	/**
	 * Each endpoint is the base URL joined directly to an action name; no separator is added, so
	 * the base supplies it.
	 */
	public static final String ACCOUNT_URL = Config.CMCC_BASE_URL
			+ "AccountSvc.get.action";

	public static final String FREE_REQUEST = Config.CMCC_BASE_URL
			+ "AccountSvc.freeRequest.action";

	public static final String ONLINE_URL = Config.CMCC_BASE_URL
			+ "AccountSvc.affirmAndSendOnLine.action";

	public static final String OFFlINE_URL = Config.CMCC_BASE_URL
			+ "AccountSvc.sendDownLine.action";

	public static final String HEARTBEAT_URL = Config.CMCC_BASE_URL
			+ "AccountSvc.sendHeartBeat.action";

	// 接口版本
	public static String PROTOCOL_VERSION = "1";

	public static final String CMCC_ACCOUNT = "cmccAccount";
	public static final String CMCC_PWD = "cmccPwd";
	public static final int DOMAIN = 1;

	/**
	 * Distinct int codes, 0x00b through 0x010 in steps of one.
	 */
	public static final int ACCOUNT_CMCC = 0x00b;

	public static final int GET_CMCCACCOUNT_ERROR = 0x00c;
	public static final int ONLINE_SUCCESS = 0x00d;
	public static final int ONLINE_ERROR = 0x00e;
	public static final int OFFLINE_SUCCESS = 0x00f;
	public static final int OFFLINE_ERROR = 0x0010;

	public static int CMCC_TYPEID = 1;
	public static String DEV_TYPE = "android";

}

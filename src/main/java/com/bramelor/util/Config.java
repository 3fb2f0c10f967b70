/*
 * Mutable static settings for the log upload service: the server base URL, the two log API
 * endpoints built on it, the server domain and a key.
 */
package com.bramelor.util;

public class Config {
	public static boolean Debug = false;

	public static String SERVER_URL= "http://update.examplevendor.example:8080/vms";
	/**
	 * Built once when the class loads, so changing SERVER_URL later does not change either
	 * endpoint.
	 */
	public static String FILE_UPLOAD_REQUESTID = SERVER_URL + "/logapi.i?m=reqLogId"; // 请求日志ReqID
	public static String FILE_UPLOAD = SERVER_URL + "/logapi.i?m=uploadLog";         //上传log
	public static String SERVER_DOMAIN = "update.examplevendor.example";
	public static String key="YOUR_LOG_API_SECRET";
}

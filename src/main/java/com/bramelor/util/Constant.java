/*
 * Shared constants for the log files: the storage folder, the upload-success prefix with its
 * expiry age, and tag pairs marking the location name and login URL.
 */
package com.bramelor.util;

import android.os.Environment;

public class Constant {
	public static String spacer = "_";
	public static String zipfileSuffix = ".zip";
	
	/**
	 * Read from external storage once, when the class is first loaded.
	 */
	public final static String BASE_Path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/examplevendor/";
	
	public static String logsDir = BASE_Path ;
	public static String logsFilePath = BASE_Path + "wispr_engine.log";
	//文件上传成功后加此前缀，超时后删除
	public static String uploadsuccess = "uploadsuccess";
	/**
	 * Age in milliseconds after which deleteFiles removes prefixed files; at 0, any such file
	 * modified at least a millisecond ago is deleted.
	 */
	public static long outtime = 0L;

	public static String locationNameStart = "<LocationName>";
	public static String locationNameEnd = "</LocationName>";
	public static String loginUrlStart = "<LoginURL>";
	public static String loginUrlEnd = "</LoginURL>";
	
	
}

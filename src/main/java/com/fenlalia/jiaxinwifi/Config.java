package com.fenlalia.jiaxinwifi;

import android.os.Environment;

import com.bramelor.util.Constant;

/**
 * 应用配置：服务器地址、存储目录、日志文件
 */
public class Config {
	/** 测试模式下不安装崩溃日志处理 */
	public static final boolean IS_TEST = false;

	/** 应用服务器（以 "/" 结尾） */
	public static final String BASE_URL = "http://app-server.example:8080/";
	/** 移动热点账号服务器（以 "/" 结尾） */
	public static final String CMCC_BASE_URL = "http://cmcc-account.example:8080/";

	/** 外部存储上的应用目录（不以 "/" 结尾） */
	public static final String BASE_Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jiaxinwifi";

	/** WISPr 引擎日志，LogsSeparate 从中读取 LocationName 和 LoginURL */
	public static final String LOG_WISPFILE_PATH = Constant.logsFilePath;
	/** 移动账号日志 */
	public static final String LOG_CMCCFILE_PATH = Constant.logsDir + "cmcc.log";
}

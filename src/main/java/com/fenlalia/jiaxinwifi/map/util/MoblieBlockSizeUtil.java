/*
 * Reports free space on the data partition and on external storage in whole megabytes, read
 * through StatFs.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间(MB)
 */
public class MoblieBlockSizeUtil {

	/** 手机内部存储可用空间 */
	public static long readSystem() {
		return freeMegabytes(Environment.getDataDirectory().getPath());
	}

	/** SD卡可用空间 */
	public static long readSDCard() {
		return freeMegabytes(Environment.getExternalStorageDirectory().getPath());
	}

	private static long freeMegabytes(String path) {
		StatFs statFs = new StatFs(path);
		// Integer division floors the result: 1,572,864 bytes available gives 1.
		return statFs.getAvailableBytes() / (1024 * 1024);
	}
}

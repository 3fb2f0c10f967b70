/*
 * Forwards to the main ZipUtils.unZip, so failures are printed there and returned as false.
 */
package com.prinevex.wifi.base.util;

/**
 * 解压：与com.fenlalia.jiaxinwifi.main.utils.ZipUtils相同
 */
public class ZipUtils {

	public static boolean unZip(String zipFilePath, String destDir) {
		return com.fenlalia.jiaxinwifi.main.utils.ZipUtils.unZip(zipFilePath, destDir);
	}
}

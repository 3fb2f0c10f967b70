/*
 * Thin file helpers: unpacking a zip archive through the zt-zip library, and deleting a file only
 * when it exists.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;

/**
 * 解压与删除文件
 */
public class ZipUtils {

	/** 把 zipFile 解压到 destDir，成功返回 true */
	public static boolean unZip(String zipFile, String destDir) {
		try {
			ZipUtil.unpack(new File(zipFile), new File(destDir));
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing or corrupt archive, is printed and reported as false
			// instead of thrown.
			e.printStackTrace();
			return false;
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}

/*
 * File helpers on java.io.File; deletion goes through the main ZipUtils helper, which deletes only
 * when the file exists.
 */
package com.fenlalia.jiaxinwifi.map.util;

import com.fenlalia.jiaxinwifi.main.utils.ZipUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 文件存在且大小不小于size(字节)
	 */
	public static boolean isAssetsSizeFile(String path, long size) {
		File file = new File(path);
		// Directories and missing paths give false; a size of 0 only checks that a regular file is
		// there.
		return file.isFile() && file.length() >= size;
	}

	/**
	 * 文件大小(字节)
	 */
	public static long getFileSizes(File file) {
		return file.length();
	}

	public static void deleteFile(File file) {
		ZipUtils.deleteFile(file);
	}

	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	public static void renameFile(String oldPath, String newPath) {
		new File(oldPath).renameTo(new File(newPath));
	}
}

/*
 * Reads a whole file into one string, or overwrites a file with one, both as UTF-8; IOExceptions
 * are printed instead of thrown.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写存储卡上的文本文件（UTF-8）
 */
public class FileUtils {

	/** 读出整个文件；读不到时返回 "" */
	public static String readFileSdcard(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoded once at the end, so a multi-byte character split across two 4096-byte reads
			// stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/** 用 content 覆盖文件 */
	public static void writeFileSdcard(String path, String content) {
		OutputStream out = null;
		try {
			// Opening without append truncates any existing content; a missing parent directory
			// fails here and nothing is written.
			out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

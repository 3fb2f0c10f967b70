/*
 * Wraps logcat with four level methods and adds a file writer that appends one line per call.
 */
package com.fenlalia.jiaxinwifi.main.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 日志工具：输出到 logcat，writeToFile 在日志文件末尾追加一行
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	/**
	 * 在 path 文件末尾追加一行 text，目录不存在时创建；写入失败只记在 logcat 中
	 */
	public static synchronized void writeToFile(String path, String text) {
		Writer writer = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so no directory is made.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// true opens the file in append mode; the file is created if missing.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(text + "\n");
		} catch (IOException e) {
			android.util.Log.e("Log", "writeToFile " + path + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

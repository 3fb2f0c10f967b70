/*
 * Packs a log file or directory into a timestamped zip under the logs directory and records the
 * metadata that upload needs for it. separateLog reads two marked substrings from the log and
 * Base64-encodes them. It joins them with the timestamp, profile, SSID, account, error step and
 * error code, using the spacer. It stores that string in file-backed preferences keyed by the
 * zip's name, where LogsUpload later splits it back. Results go to the SeparateCallback, and
 * resetLog deletes the source log so recording starts fresh.
 */
package com.bramelor.log.upload;

import android.content.Context;
import android.os.Environment;

import com.bramelor.util.Base64;
import com.bramelor.util.Constant;
import com.bramelor.util.FileSharePreferenceUtils;
import com.bramelor.util.FileUtils;
import com.bramelor.util.LogUtils;
import com.bramelor.zip.ZipUtil;

import java.io.File;

public class LogsSeparate {
	public enum LogsState {
		/**
		 * toString returns the label, so for the last constant it gives the hyphenated label
		 * rather than name().
		 */
		None("None"), Login("Login"), Logout("Logout"), RequestCMCCAccount("Request-CMCC-Account");
		public String state;

		private LogsState(String state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return String.valueOf(state);
		}
	}

	private Context mContext;
	private String externalStorageState;
	private SeparateCallback mCallback;

	public LogsSeparate(Context context, SeparateCallback callBack) {
		this.mContext = context;
		this.mCallback = callBack;
		this.externalStorageState = Environment.getExternalStorageState();

	}

	/**
	 * 分割日志，压缩到日志目录
	 * 
	 * @param curLogSrc
	 * @return 始终为 false
	 */
	public boolean separateLog(String curLogSrc, String profileId, String ssid, String account, String error_code,
			String error_step) {
		try {
			File curLogSrcFile = new File(curLogSrc);
			if (curLogSrcFile.exists()) {
				String locationValue = FileUtils.getStrFromFile(curLogSrc, Constant.locationNameStart,
						Constant.locationNameEnd);
				String locationName = Base64.encode(locationValue.getBytes());

				String loginUrlvalue = FileUtils.getStrFromFile(curLogSrc, Constant.loginUrlStart, Constant.loginUrlEnd);
				String loginUrl = Base64.encode(loginUrlvalue.getBytes());

				/** 文件名 */
				String fileName = "";

				String spacer = Constant.spacer;
				/** 客户端时间戳，作为服务器识别的唯一标识码 */
				long timeMillis = System.currentTimeMillis();
				// The field order here must match the index switch in LogsUpload.upload: 0
				// timestamp, 1 profile, 2 SSID, 3 account, 4 error step, 5 error code, 6 location,
				// 7 login URL.
				fileName += String.valueOf(timeMillis) + spacer;
				fileName += profileId + spacer;
				fileName += ssid + spacer;
				fileName += account + spacer;
				fileName += error_step + spacer;
				fileName += error_code + spacer;
				fileName += locationName + spacer;
				// Only the login URL goes through the symbol replacement; LogsUpload reverses it
				// with handlerNormalSymbol2Special before Base64 decoding.
				fileName += FileUtils.handlerSpecialSymbol2Normal(loginUrl);
				// The key is built from the same timestamp and suffix as the zip created below, so
				// LogsUpload can find this string from the zip's file name.
				FileSharePreferenceUtils.setFile(mContext, timeMillis + Constant.zipfileSuffix, fileName);

				File curLogDestFile = new File(Constant.logsDir + timeMillis + Constant.zipfileSuffix);
				// A directory is zipped whole, while a single file is packed as one entry.
				if (curLogSrcFile.isDirectory()) {
					ZipUtil.pack(curLogSrcFile, curLogDestFile);
				} else {
					ZipUtil.packEntry(curLogSrcFile, curLogDestFile);
				}
				// Success is reported only after zipping returns; a missing source, or any
				// exception while reading or zipping, reports onFailed instead.
				mCallback.onSuccess();
			} else {
				mCallback.onFailed();
			}
		} catch (Exception e) {
			mCallback.onFailed();
		}
		return false;
	}

	/**
	 * 重新记录日志
	 * 
	 * @param logFile
	 */
	public static void resetLog(String logFile) {
		try {
			File file = new File(logFile);
			if (file.exists()) {
				// 重置log
				LogUtils.e("delete: " + logFile);
				// The delete result is ignored, and a missing file is skipped silently.
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

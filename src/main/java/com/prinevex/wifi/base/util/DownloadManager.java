package com.prinevex.wifi.base.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prinevex.wifi.base.bean.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of the process, in the order added. Each runs through xUtils' HttpUtils, and
 * its DownloadInfo follows the state and progress its handler reports. The tasks are kept in
 * memory only; a task added again resumes its partly loaded file.
 */
public class DownloadManager {

	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	private final HttpUtils http = new HttpUtils();

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** Downloads url into the file fileName in the folder target. */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo(url, target + fileName, autoResume, autoRename);
		downloadInfoList.add(downloadInfo);
		resumeDownload(downloadInfo, callback);
	}

	/** Starts the task again with a new handler, reporting to callback; the old handler falls silent. */
	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
				downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
	}

	public void stopAllDownload() throws DbException {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.getHandler() != null) {
				downloadInfo.getHandler().cancel();
			}
		}
	}

	public void removeAllDownload() throws DbException {
		stopAllDownload();
		downloadInfoList.clear();
	}

	/**
	 * Keeps a task's DownloadInfo up to date with what its handler reports, then hands the report
	 * on to the base callback, if any.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {

		private final DownloadInfo downloadInfo;

		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/** Whether this reports for the task's current handler, whose state the task then takes. */
		private boolean isCurrent() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler == null || handler.getRequestCallBack() != this) {
				return false;
			}
			downloadInfo.setState(handler.getState());
			return true;
		}

		@Override
		public void onStart() {
			if (isCurrent() && baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (isCurrent()) {
				downloadInfo.setFileLength(total);
				downloadInfo.setProgress(current);
				if (baseCallBack != null) {
					baseCallBack.onLoading(total, current, isUploading);
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (isCurrent() && baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (isCurrent() && baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			if (isCurrent() && baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}
}

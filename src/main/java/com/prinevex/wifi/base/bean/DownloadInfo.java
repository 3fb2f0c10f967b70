/*
 * Holds one download's fixed request settings together with the live handler, state and byte
 * counts that DownloadManager updates as its callback reports.
 */
package com.prinevex.wifi.base.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download task: where it loads from and to, the handler that runs it now, and its state and
 * progress as last reported.
 */
public class DownloadInfo {

	private final String downloadUrl;
	/**
	 * Built by DownloadManager as target plus file name with no separator added, so the target
	 * folder must end with one.
	 */
	private final String fileSavePath;
	private final boolean autoResume;
	private final boolean autoRename;
	/**
	 * Replaced on each resume; reports from an earlier handler then no longer update this object.
	 */
	private HttpHandler<File> handler;
	/**
	 * Stays WAITING until DownloadManager attaches a handler and copies its state.
	 */
	private HttpHandler.State state = HttpHandler.State.WAITING;
	/**
	 * Bytes loaded and total bytes, both taken from the handler's onLoading report; zero before
	 * the first report.
	 */
	private long progress;
	private long fileLength;

	public DownloadInfo(String downloadUrl, String fileSavePath, boolean autoResume, boolean autoRename) {
		this.downloadUrl = downloadUrl;
		this.fileSavePath = fileSavePath;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}

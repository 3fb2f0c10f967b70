/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils (outside code no registry serves): download()
 * only, a real HTTP GET into a file that resumes with a Range request. It is the project's own copy
 * of the same library, com.bramelor.HttpUtils, with the download added.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpHandler.State;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils extends com.bramelor.HttpUtils {

	/**
	 * Downloads run one after another, so a resumed one never writes beside one that is stopping. The
	 * thread ends after a minute without work.
	 */
	private static final Executor DOWNLOADS = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** Least time between two progress reports, in ms. */
	private static final long RATE = 300;

	/**
	 * Downloads url into the file target. With autoResume a partly loaded file goes on from its
	 * length; a server that ignores the Range sends the whole file again. autoRename (naming the
	 * file as the server does) is not offered: the file keeps its name.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		DOWNLOADS.execute(new Runnable() {
			@Override
			public void run() {
				if (handler.isCancelled()) {
					handler.update(State.CANCELLED, null);
					return;
				}
				handler.update(State.STARTED, new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				HttpException failure;
				try {
					load(handler, url, new File(target), autoResume);
					return;
				} catch (HttpException e) {
					failure = e;
				} catch (IOException e) {
					failure = new HttpException(e);
				}
				final HttpException error = failure;
				handler.update(State.FAILURE, new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(error, error.getMessage());
					}
				});
			}
		});
		return handler;
	}

	private void load(final HttpHandler<File> handler, String url, final File file, boolean autoResume)
			throws IOException, HttpException {
		long start = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = open(url);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = conn.getResponseCode();
		// 416: nothing lies past the file's end, so it is whole already.
		if (code >= 300 && !(code == 416 && start > 0)) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			start = 0;
		}
		long current = start;
		if (code != 416) {
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : start + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buffer = new byte[8192];
				long reported = 0;
				int n;
				while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					if (System.currentTimeMillis() - reported >= RATE) {
						reported = System.currentTimeMillis();
						loading(handler, total, current);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (handler.isCancelled()) {
				handler.update(State.CANCELLED, null);
				return;
			}
			loading(handler, total, current);
		}
		handler.update(State.SUCCESS, new Runnable() {
			@Override
			public void run() {
				handler.getRequestCallBack().onSuccess(new ResponseInfo<File>(file));
			}
		});
	}

	private static void loading(final HttpHandler<File> handler, final long total, final long current) {
		handler.update(State.LOADING, new Runnable() {
			@Override
			public void run() {
				handler.getRequestCallBack().onLoading(total, current, false);
			}
		});
	}
}

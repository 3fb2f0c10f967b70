/*
 * Runs each request on a shared cached thread pool and reports back through a Handler bound to the
 * main looper, so every callback runs on the main thread. send posts onStart, then the worker
 * calls open, which sets both timeouts and adds matching cookies from the store set by
 * configCookieStore. The worker then writes the RequestParams body and reads the answer with read.
 * A status under 300 gives onSuccess with the body text; any other status, or an IOException,
 * gives onFailure. HttpUtils reads the cookie store but never writes to it.
 */
package com.bramelor;

import android.os.Handler;
import android.os.Looper;

import com.bramelor.exception.HttpException;
import com.bramelor.http.RequestParams;
import com.bramelor.http.ResponseInfo;
import com.bramelor.http.callback.RequestCallBack;
import com.bramelor.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Sends requests on background threads and reports on the main thread: onStart, then onSuccess
 * with the body as UTF-8 text for a 2xx answer, or onFailure for any other answer or an I/O error.
 */
public class HttpUtils {

	/**
	 * Used for both the connect and the read timeout, in milliseconds: 15 * 1000 = 15 seconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Static, so it is shared by all instances; a cached pool starts a new thread when none is
	 * idle, so concurrent sends do not queue behind each other.
	 */
	private static final Executor EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Null until configCookieStore is called; while it is null, open sends no Cookie header.
	 */
	private CookieStore cookieStore;

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Every callback is posted through this handler, which puts it on the main thread whatever
		// thread send was called from.
		final Handler main = new Handler(Looper.getMainLooper());
		// Queued before the worker can post its result, so onStart runs ahead of onSuccess or
		// onFailure.
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Set on each path that does not return early, then reported once through
				// onFailure.
				HttpException failure;
				try {
					HttpURLConnection conn = open(url);
					// POST is the only HttpMethod value, so this always sends "POST".
					conn.setRequestMethod(method.name());
					HttpEntity entity = params.getEntity();
					// Output is always enabled and the entity is always written, so a
					// RequestParams with no fields still sends an empty form body.
					conn.setDoOutput(true);
					// Taken from the entity: a url-encoded form when there are no files, or
					// multipart with its boundary once a file is added.
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
					// Codes below 300 count as success, so a 201 or 204 body is read too; 300 and
					// up go to onFailure with the status and reason.
					if (conn.getResponseCode() < 300) {
						// The whole body is read here on the worker thread, and only the finished
						// string is posted to the main thread.
						final ResponseInfo<String> responseInfo = new ResponseInfo<String>(read(conn.getInputStream()));
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(responseInfo);
							}
						});
						// Returning skips the failure post, so only one of onSuccess or onFailure
						// is sent.
						return;
					}
					// The message is the status code and reason, for example "404 Not Found".
					failure = new HttpException(conn.getResponseCode() + " " + conn.getResponseMessage());
				} catch (IOException e) {
					// Covers timeouts, unknown hosts and a malformed url, because
					// MalformedURLException and SocketTimeoutException are both IOExceptions.
					failure = new HttpException(e);
				}
				// Copied into a final local so that the anonymous Runnable can capture it.
				final HttpException error = failure;
				main.post(new Runnable() {
					@Override
					public void run() {
						// For a wrapped IOException, getMessage gives the cause's toString,
						// because the Throwable(cause) constructor builds the message that way.
						callBack.onFailure(error, error.getMessage());
					}
				});
			}
		});
	}

	/** Opens url with the timeouts, sending the cookies of the store that match it. */
	protected HttpURLConnection open(String url) throws IOException {
		// A malformed url throws here, and send reports that as a failure.
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (cookieStore != null) {
			StringBuilder header = new StringBuilder();
			// getCookies returns every stored cookie; matches keeps only those that fit this host
			// and path and have not expired.
			for (Cookie cookie : cookieStore.getCookies()) {
				if (matches(cookie, u)) {
					// Builds "a=1; b=2": the "; " separator is added only when the header already
					// holds a cookie.
					header.append(header.length() > 0 ? "; " : "").append(cookie.getName()).append('=')
							.append(cookie.getValue());
				}
			}
			// When no cookie matches, no header is set at all, rather than an empty Cookie line.
			if (header.length() > 0) {
				conn.setRequestProperty("Cookie", header.toString());
			}
		}
		return conn;
	}

	/** A cookie goes to its domain's host and the hosts below it, under its path, until it expires. */
	private static boolean matches(Cookie cookie, URL url) {
		// A cookie with a null domain never matches.
		String domain = cookie.getDomain();
		String host = url.getHost();
		String path = url.getPath().length() > 0 ? url.getPath() : "/";
		// With domain "a.com", hosts "a.com" and "x.a.com" match, but "ba.com" does not, because
		// the suffix checked is ".a.com". A null cookie path is treated as "/".
		return domain != null && (host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain))
				&& path.startsWith(cookie.getPath() != null ? cookie.getPath() : "/") && !cookie.isExpired(new Date());
	}

	/**
	 * Reads to end of stream in 4096-byte chunks, closes the stream, and decodes as UTF-8 whatever
	 * charset the response declares.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}

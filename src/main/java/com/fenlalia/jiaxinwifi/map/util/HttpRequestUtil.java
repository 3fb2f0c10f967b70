package com.fenlalia.jiaxinwifi.map.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http Utility Class
 */
public class HttpRequestUtil {
	/**
	 * Send Get Request
	 * @param url
	 * @return the response parsed as JSON, or null if the status is not 200
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject sendGetRequest(String url)
			throws ClientProtocolException, IOException, JSONException {
		// Each call creates its own client and shuts its connection manager down after the body
		// has been read, or reading or parsing it has failed.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		JSONObject json = null;

		HttpResponse httpResponse = httpclient.execute(httpGet);
		try {
			// Any status other than 200 returns null instead of throwing, so callers must check
			// for null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				String result = EntityUtils.toString(httpEntity);
				Log.e("HttpRequestUtil", "返回数据：" + result);
				json = new JSONObject(result);
				Log.e("HttpRequestUtil", url + "  json:" + json.toString());
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * Send Get Request to get strings
	 * @param url
	 * @return the response body, or null if the status is not 200
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws HttpHostConnectException
	 */
	public static String sendGetRequest2(String url)
			throws ClientProtocolException, IOException, JSONException,
			HttpHostConnectException {
		Log.e("HttpRequestUtil", "接口：" + url);

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		String result = null;

		HttpResponse httpResponse = httpclient.execute(httpGet);
		try {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				result = EntityUtils.toString(httpEntity);
				Log.e("HttpRequestUtil", httpResponse.getStatusLine()
						.getStatusCode()
						+ "返回数据：" + result);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Send Post Request
	 * @param url
	 * @param obj
	 * @return the response body, or null if the status is not 200
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws HttpHostConnectException
	 */
	public static String sendPostRequest2(String url, JSONObject obj)
			throws ClientProtocolException, IOException, JSONException,
			HttpHostConnectException {
		Log.e("HttpRequestUtil", obj.toString() + " 接口：" + url);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		String result = null;

		// The JSON text is sent as the request body, encoded in UTF-8.
		httpPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
		HttpResponse httpResponse = httpclient.execute(httpPost);
		try {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				result = EntityUtils.toString(httpEntity);

				Log.e("HttpRequestUtil", httpResponse.getStatusLine()
						.getStatusCode()
						+ "返回数据：" + result);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Get Download File Length
	 * @param url
	 * @return the content length, or 0 on failure
	 */
	public static long getDownloadFileLength(String url) {
		Log.e("getDownloadFileLength", "接口：" + url);
		// Stays 0 for a non-200 status or any exception. A 200 response with an unknown length
		// gives a negative value from getContentLength.
		long size = 0;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpclient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				size = httpEntity.getContentLength();
				Log.e("getDownloadFileLength", httpResponse.getStatusLine()
						.getStatusCode()
						+ "下载文件长度：" + size);
				httpclient.getConnectionManager().shutdown();
			} else {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return size;
	}

	/**
	 * Downloads the response into a .wav file on external storage.
	 * @return the file path, or null if the status is not 200
	 */
	public static String sendGetRequest3(String url)
			throws ClientProtocolException, IOException, JSONException {
		Log.e("HttpRequestUtil", "接口：" + url);

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		// The path is built before the request, with a millisecond timestamp as the file name, and
		// is replaced by null on a non-200 status.
		String path = Environment.getExternalStorageDirectory() + "/lanpo/"
				+ System.currentTimeMillis() + ".wav";
		HttpResponse httpResponse = httpclient.execute(httpGet);
		try {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				byte[] result = EntityUtils.toByteArray(httpEntity);
				File file = new File(path);
				// Creates the lanpo directory on external storage if it does not exist yet.
				file.getParentFile().mkdirs();
				try (FileOutputStream outputStream = new FileOutputStream(file)) {
					outputStream.write(result);
				}
			} else {
				path = null;
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return path;
	}
}
